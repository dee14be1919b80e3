/*
 * Base class for every request. execute builds one JSON root by writing the header fields, then
 * the subclass body through buildBody, then the Auth object through addAuth, and returns it as a
 * string. With a cryptor, the plain JSON is replaced by {"data": AES output, "encryptkey":
 * protocol version + public key number + RSA output}. Without a cryptor it is wrapped as {"data":
 * json}. Subclasses override buildBody, and some also override addAuth to log in with an account
 * they are given.
 */
package com.fentenix.interfaces.network.framwork;

import android.text.TextUtils;

import com.fentenix.interfaces.Cryptor.ABSCryptor;
import com.fentenix.interfaces.Cryptor.Cryptor;
import com.fentenix.interfaces.Cryptor.RSAConfig;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有协议的基类. 自带AES和RSA加密.
 * 
 * 
 */
public abstract class Request {

	private final String tag = Request.class.getSimpleName();

	/** 协议head字段相关 */
	protected ABSHeader header = new ABSHeader();

	protected static int flagOne = 1;
	protected static int flagTwo = 2;
	protected static int flagFour = 4;

	/** 加密接口 */
	protected Cryptor cryptor = new ABSCryptor();;

	protected String bodyKey = "Body";
	protected String authKey = "Auth";

	/**
	 * 构造除去header和cryptor的请求body部分
	 * 
	 * @param object
	 *            已写入header的json
	 * @return
	 */
	protected abstract JSONObject buildBody(final JSONObject object);

	/**
	 * 用本地的账号信息把auth加上
	 * 
	 * @param object
	 *            json格式请求
	 * @return
	 * @throws JSONException
	 */
	protected JSONObject addAuth(final JSONObject object) throws JSONException {

		if (object == null) {
			return null;
		}

		// Auth uses the first case that applies. A cached login token sends Token and UserID.
		// Otherwise a cached voucher sends LoginType 2 with the name and the voucher as PassWord.
		// Otherwise it sends LoginType 100. A missing account counts as having both values empty.
		AccountBean accountBean = AccountCacheHelper.getInstance()
				.getCurAccount();

		String voucher = accountBean == null ? "" : accountBean.getVoucher();

		String token = accountBean == null ? "" : accountBean.getLoginToken();

		JSONObject authObj = new JSONObject();

		if (TextUtils.isEmpty(token)) {
			if (TextUtils.isEmpty(voucher)) {
				// 游客
				authObj.put("LoginType", 100);
			} else {
				authObj.put("LoginType", 2);
				authObj.put("LoginName", accountBean.getLoginName());
				authObj.put("PassWord", accountBean.getVoucher());
			}
		} else {
			authObj.put("Token", token);
			authObj.put("UserID", accountBean.getUserID());
		}
		object.put(authKey, authObj);
		return object;
	}

	/**
	 * 把 key, value 成对写入 Body, 值为 null 的不写
	 */
	protected JSONObject putBody(final JSONObject hdrObj, Object... keyValues) {
		if (hdrObj == null) {
			return null;
		}
		JSONObject bodyObj = new JSONObject();
		try {
			// keyValues is read as key, value pairs. A trailing key with no value is skipped, so
			// ("A", 1, "B") writes only A.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				bodyObj.put((String) keyValues[i], keyValues[i + 1]);
			}
			hdrObj.put(bodyKey, bodyObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hdrObj;
	}

	public void setToken(String token) {
		header.TokenID = token;
	}

	/**
	 * 构造请求的json，并且用密钥加密。
	 * 
	 * @return
	 */
	public String execute() {

		try {

			JSONObject oRoot = new JSONObject();

			JSONObject object = header.writeTo(oRoot);
			object = buildBody(object);

			// If buildBody returned null, addAuth returns null and toString throws; the catch
			// below then makes execute return null.
			String jsonStr = addAuth(object).toString();

			Logger.debug("请求数据长度:" + jsonStr.length());

			if (object != null && object.length() > 0 && jsonStr != null
					&& jsonStr.length() > 0) {

				if (cryptor != null) {
					Map encMap = cryptor.encrypt(jsonStr);

					JSONObject enKeyObj = new JSONObject();
					enKeyObj.put("data", encMap.get("AES_DATA"));
					enKeyObj.put("encryptkey", RSAConfig.instance()
							.getProtocolVer()
							+ RSAConfig.instance().getPublicKeyNum(5)
							+ encMap.get("RSA_DATA"));
					return enKeyObj.toString();
				} else {
					JSONObject obj = new JSONObject();
					obj.put("data", jsonStr);
					return obj.toString();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		} catch(Error e){
			e.printStackTrace();
		}

		// Reached after any caught exception or Error while building or encrypting.
		return null;

	}

	public ABSHeader getmHeader() {
		return header;
	}

}
