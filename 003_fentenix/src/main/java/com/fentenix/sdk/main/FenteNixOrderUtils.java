/*
 * Builds and checks signed key-value strings for payment and login. Order setters fill instance
 * fields; getTransdata checks the required ones, writes them as JSON, signs that with RSAHelper
 * and URL-encodes the result into transdata, sign and signtype pairs. checkPayResult reads that
 * same format back through parseData and decode and verifies it with a public key. getLoginParams
 * signs the appid joined to a timestamp it saves in SDKMain, and checkLoginResult verifies a
 * signValue string and returns the user fields only when the signature matches.
 */
package com.fentenix.sdk.main;

import android.text.TextUtils;

import com.fentenix.utils.RSAHelper;
import com.fentenix.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 用来生成订单以及一些签名、校验工作
 * 
 */
public class FenteNixOrderUtils {

	public static final String TAG = FenteNixOrderUtils.class.getSimpleName();

	private String appId;
	/**
	 * Defaults of -1 and 0 make an unset ware id fail the check in getTransdata and an unset price
	 * be left out of the JSON.
	 */
	private Integer waresId = -1;
	private String cpOrderId;
	private String appUserId;
	private Float price = 0.0f;
	private String waresName;
	private String notifyUrl;
	private String cpPrivateInfo;

	public FenteNixOrderUtils() {

	}

	/**
	 * 应用id
	 * 
	 * @param appId
	 */
	public void setAppid(String appId) {
		this.appId = appId;
	}

	/**
	 * appid下的商品id
	 * 
	 * @param waresId
	 */
	public void setWaresid(Integer waresId) {
		this.waresId = waresId;
	}

	/**
	 * 第三方订单号
	 * 
	 * @param cpOrderId
	 */
	public void setCporderid(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	/**
	 * 开发者用户id
	 * 
	 * @param appUserId
	 */
	public void setAppuserid(String appUserId) {
		this.appUserId = appUserId;
	}

	/**
	 * 设置人民币价格，单位是元
	 * 
	 * @param price
	 */
	public void setPrice(Float price) {
		this.price = price;
	}

	/**
	 * 商品名称
	 * 
	 * @param waresName
	 */
	public void setWaresname(String waresName) {
		this.waresName = waresName;
	}

	/**
	 * 回调地址
	 * 
	 * @param notifyUrl
	 */
	public void setNotifyurl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	/**
	 * 额外信息
	 * 
	 * @param cpPrivateInfo
	 */
	public void setCpprivateinfo(String cpPrivateInfo) {
		this.cpPrivateInfo = cpPrivateInfo;
	}

	/**
	 * 由已设置的字段生成json字符串，并用RSA私钥签名
	 * 
	 * @param privateKey
	 *            密钥
	 * @return
	 */
	public String getTransdata(String privateKey) {
		// Required fields are checked in the order appId, waresId, cpOrderId, appUserId; the first
		// one missing returns its message text itself in place of signed data.
		String transdata = "";

		String signData;

		String sign = "";

		JSONObject json = new JSONObject();

		try {

			if (TextUtils.isEmpty(appId)) {
				Logger.debug("appid is null");
				return "appid is null";
			}

			json.put("appid", appId);

			if (waresId <= 0) {
				Logger.debug("waresid 必须大于 0 ");
				return "waresid 必须大于 0 ";
			}

			json.put("waresid", waresId);

			if (TextUtils.isEmpty(cpOrderId)) {
				Logger.debug("cporderid is null ");
				return "cporderid is null";
			}

			json.put("cporderid", cpOrderId);

			if (TextUtils.isEmpty(appUserId)) {
				Logger.debug("appuserid is null ");
				return "appuserid is null";
			}

			json.put("appuserid", appUserId);

			json.put("currency", "RMB");

			// Optional fields are written only when non-empty, and price only when above zero.
			if (!TextUtils.isEmpty(waresName))
				json.put("waresname", waresName);

			if (price > 0.0f)
				json.put("price", price);

			if (!TextUtils.isEmpty(notifyUrl))
				json.put("notifyurl", notifyUrl);

			if (!TextUtils.isEmpty(cpPrivateInfo))
				json.put("cpprivateinfo", cpPrivateInfo);

			transdata = json.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A signing failure returns an empty string.
		try {
			sign = RSAHelper.signForPKCS1(transdata, privateKey);

		} catch (Exception e) {
			Logger.debug("数据加密失败。。。。：" + e.toString());
			return "";
		}

		// Example: transdata {"appid":"a"} becomes
		// transdata=%7B%22appid%22%3A%22a%22%7D&sign=<encoded sign>&signtype=RSA.
		signData = "transdata=" + URLEncoder.encode(transdata) + "&sign="
				+ URLEncoder.encode(sign) + "&signtype=RSA";

		return signData;

	}

	/**
	 * 纯客户端部分的支付结果验签方法：使用RSA公钥进行校验
	 * 
	 * @param resultData
	 *            支付结果
	 * @param publicKey
	 *            密钥
	 * 
	 * @return
	 */
	public static boolean checkPayResult(String resultData, String publicKey) {
		// Empty inputs and any exception during parsing or verifying all give false.
		if (TextUtils.isEmpty(publicKey)) {
			Logger.error("平台公钥为空，请检查!!");
			return false;
		}
		if (TextUtils.isEmpty(resultData)) {
			Logger.error("签名值为空，请检查!!");
			return false;
		}
		try {
			Map<String, String> resultMap = parseData(resultData);
			String transdata = decode(resultMap.get("transdata"));
			String sign = decode(resultMap.get("sign"));
			String signtype = resultMap.get("signtype");
			// signtype must equal "RSA" exactly, and the signature is checked against the
			// URL-decoded transdata.
			if (signtype.equals("RSA")
					&& RSAHelper.verify(transdata, publicKey, sign)) {
				return true;
			}
			Logger.error("wrong type ");
			return false;

		} catch (Exception e) {
			Logger.error(e.toString());
			return false;
		}
	}

	/**
	 * 生成登录所需的 签名sign
	 * 
	 * @param appid
	 *            应用id
	 * @param privatekey
	 *            密钥
	 * @return
	 */
	public static String getLoginParams(String appid, String privatekey) {
		// 使用rsa签名
		String sign = "";
		// Empty arguments are only logged; signing is still tried, and its failure returns "".
		if (TextUtils.isEmpty(appid))
			Logger.debug("FenteNixOrderUtils-getCTimeSign appid == null");
		if (TextUtils.isEmpty(privatekey))
			Logger.debug("FenteNixOrderUtils-getCTimeSign privateKey == null");
		try {
			// The timestamp is stored in SDKMain.curTime so the exact signed value can be read
			// again; example: appid A1 and time 12345 sign the text "A112345".
			SDKMain.getInstance().curTime = System.currentTimeMillis();
			String signContent = appid + SDKMain.getInstance().curTime ;
			Logger.debug("appid和时间戳的json串 ==" + signContent);
			sign = RSAHelper.signForPKCS1(signContent,
					privatekey);
			// The Base64-style signature is URL-encoded as UTF-8 so it can be placed in a query
			// string.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			Logger.debug("数据加密失败。。。。：" + e.toString());
			return "";
		}
		return sign;
	}

	/**
	 * 三方通信时的返回验证
	 * 
	 * @param resultMapStr
	 * @param publicKey
	 * @return
	 */
	public static Map<String, String> checkLoginResult(
			Map<String, String> resultMapStr, String publicKey) {
		// Every failure path returns this same empty map, so a non-empty result means the
		// signature was verified.
		Map<String, String> resultMap = new HashMap<String, String>();
		if (resultMapStr == null || resultMapStr.isEmpty()) {
			Logger.error("checkLoginResult 验签时resultMapStr为空，请检查!!");
			return resultMap;
		}
		String signValue = resultMapStr.get("signValue");
		String tokenMsg = resultMapStr.get("tokenMsg");
		if (TextUtils.isEmpty(publicKey)) {
			Logger.error("平台公钥为空，请检查!!");

			return resultMap;
		}
		if (TextUtils.isEmpty(signValue)) {
			Logger.error("签名值为空，请检查!!");
			return resultMap;
		}

		String useridLs, loginName, time, sign;
		Map<String, String> LsTomap;
		String consumer = "";
		try {
			// 验签 UserID LoginName t Sign
			LsTomap = parseData(signValue);
			useridLs = LsTomap.get("UserID");
			loginName = LsTomap.get("LoginName");
			time = LsTomap.get("t");
			Logger.debug("signValue : " + signValue);
			sign = LsTomap.get("Sign");
			consumer = useridLs + loginName + time;
			boolean signbln = RSAHelper.verify(consumer, publicKey, sign);
			if (signbln) {
				// Keys are renamed for callers; tokenMsg is copied from the input map as is and is
				// not part of the signed text.
				resultMap.put("fentenixUserid", useridLs);
				resultMap.put("samGlobalID", loginName);
				resultMap.put("tokenMsg", tokenMsg);
				// 验签通过
				return resultMap;
			} else {
				Logger.error("wrong type ");
				return resultMap;
			}
		} catch (Exception e) {
			Logger.error("验签登录信息 发生异常：" + e.toString());
			return resultMap;
		}
	}

	/**
	 * 解析URL请求结果
	 * 
	 * @param data
	 * @return
	 */
	public static Map<String, String> parseData(String data) {
		// Pairs with no '=' or an empty key are skipped, the value is everything after the first
		// '=', so "a=b=c" maps a to "b=c", and a repeated key keeps its last value.
		String[] params = data.split("&");
		if (params == null || params.length == 0) {
			return Collections.emptyMap();
		}
		Map<String, String> resultMap = new HashMap<String, String>();
		for (String param : params) {
			int index = param.indexOf('=');
			if (index <= 0) {
				continue;
			}
			resultMap.put(param.substring(0, index),
					param.substring(index + 1, param.length()));
		}
		return resultMap;
	}

	/**
	 * URL-decodes as UTF-8, so '+' becomes a space; an UnsupportedEncodingException yields an
	 * empty string.
	 */
	public static String decode(String s) {
		try {
			s = URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			s = "";
		}
		return s;
	}
}
