/*
 * Builds and checks the signed order string that starts a payment. The setters fill the order
 * fields. getTransdata checks them, writes them as JSON, signs that JSON with
 * RSAHelper.signForPKCS1 and returns transdata=<encoded JSON>&sign=<encoded
 * signature>&signtype=RSA. checkPayResult takes a string in that same layout, splits it apart
 * again and verifies the signature with a public key through RSAHelper.verify.
 */
package com.fentenix.sdk.main;

import android.text.TextUtils;

import com.fentenix.log.Logger;
import com.fentenix.utils.RSAHelper;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 支付调用参数组装工具 拼接签名参数
 * 
 */

public class FenteNixOrderUtils {
	public static final String TAG = FenteNixOrderUtils.class.getSimpleName();

	// 开发者AppId
	private String appId;
	// 道具Id
	private Integer waresId = -1;
	// 道具名称
	private String waresName;
	// 道具价格
	private Float price = 0.00f;
	// 支付结果通知地址
	private String notifyUrl;
	// 用户Id
	private String appUserId;
	// 应用的订单Id
	private String cpOrderId;
	// cp透传信息
	private String cpPrivateInfo;

	public void setAppid(String appId) {
		this.appId = appId;
	}

	public void setWaresid(Integer waresId) {
		this.waresId = waresId;
	}

	public void setCporderid(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setAppuserid(String userId) {
		this.appUserId = userId;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public void setWaresname(String wareName) {
		this.waresName = wareName;
	}

	public void setNotifyurl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setCpprivateinfo(String priInfo) {
		this.cpPrivateInfo = priInfo;
	}

	/**
	 * 获取transdata和签名数据 报文签名
	 * */
	public String getTransdata(String rsaPrivateKey) {
		// Required fields are checked in the order appid, waresid, cporderid, appuserid. The first
		// one that fails returns its message text in place of the query string, so the result does
		// not start with transdata=.
		String transdata = "";
		JSONObject contentSb = new JSONObject();
		try {

			if (TextUtils.isEmpty(appId)) {
				Logger.info(TAG, "appid is null");
				return "appid is null";
			}
			contentSb.put("appid", appId);

			// waresId starts at -1, so it has to be set to a positive id before this passes.
			if (waresId <= 0) {
				Logger.info(TAG, "waresid 必须大于 0 ");

				return "waresid 必须大于 0 ";
			}
			contentSb.put("waresid", waresId);

			if (TextUtils.isEmpty(cpOrderId)) {
				Logger.info(TAG, "cporderid is null ");
				return "cporderid is null";
			}
			contentSb.put("cporderid", cpOrderId);

			if (TextUtils.isEmpty(appUserId)) {
				Logger.info(TAG, "appuserid is null ");
				return "appuserid is null";
			}
			contentSb.put("appuserid", appUserId);

			// 币种目前为：RMB ，（RMB:人民币）
			String CurrensyType = "RMB";
			contentSb.put("currency", CurrensyType);

			if (!TextUtils.isEmpty(waresName)) {
				contentSb.put("waresname", waresName);
			}

			// price starts at 0, so it is left out of the JSON unless set above zero. waresname,
			// notifyurl and cpprivateinfo are likewise left out when empty.
			if (price > 0) {
				contentSb.put("price", price);

			}

			if (!TextUtils.isEmpty(notifyUrl)) {
				contentSb.put("notifyurl", notifyUrl);
			}
			if (!TextUtils.isEmpty(cpPrivateInfo)) {
				contentSb.put("cpprivateinfo", cpPrivateInfo);
			}

			transdata = contentSb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String sign = "";
		try {
			sign = RSAHelper.signForPKCS1(transdata,rsaPrivateKey);
		} catch (Exception e) {
			Logger.info(TAG, "数据加密失败。。。。：" + e.toString());
			// A signing failure returns an empty string, unlike the validation failures above,
			// which return message text.
			return "";
		}

		StringBuilder builder = new StringBuilder();
		// transdata and sign are URL-encoded, so any & or = inside them cannot break the
		// separators that checkPayResult splits on.
		builder.append("transdata=")
				.append(URLEncoder.encode(transdata)).append("&sign=")
				.append(URLEncoder.encode(sign))
				.append("&signtype=").append("RSA");

		return builder.toString();
	}

	/**
	 * 验证支付结果 RSA验签
	 * */
	public static boolean checkPayResult(String paramUrl, String publicKey) {
		boolean checksuccess = false;
		if(TextUtils.isEmpty(publicKey)){
			Logger.error(TAG, "平台公钥为空，请检查!!");
			return checksuccess;
		}
		
		if(TextUtils.isEmpty(paramUrl)){
			Logger.error(TAG, "签名值为空，请检查!!");
			return checksuccess;
		}
		
		try {
			// The input must start with transdata= and keep the order &sign= then &signtype=, which
			// is the layout getTransdata builds; any other input gives false.
			int signStart = paramUrl.indexOf("&sign=");
			// transdata is read from index 10, the length of "transdata=", up to the first &sign=.
			// If &sign= is absent, indexOf gives -1 and substring throws.
			String transdata = URLDecoder.decode(paramUrl.substring(
					"transdata=".length(), signStart));

			int signTypeStart = paramUrl.indexOf("&signtype=");
			String sign = URLDecoder.decode(paramUrl.substring(signStart
					+ "&sign=".length(), signTypeStart));

			// signtype is everything after &signtype= and must equal RSA exactly, so a trailing
			// parameter such as &x=1 makes the check fail.
			String signtype = paramUrl.substring(signTypeStart
					+ "&signtype=".length());

			if (signtype.equals("RSA")) {
				checksuccess = RSAHelper.verify(transdata, publicKey,sign);
				if (!checksuccess) {
					Logger.error(TAG, "wrong type ");
				}
			} else {
				Logger.error(TAG, "wrong type ");
			}

			if (checksuccess) {
				return true;
			}

		} catch (Exception e) {
			Logger.error(TAG , e.toString());
			checksuccess = false;
		}

		return checksuccess;
	}
}
