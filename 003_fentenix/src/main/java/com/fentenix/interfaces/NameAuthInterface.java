package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.callback.INameAuthCallback;
import com.fentenix.interfaces.network.protocol.schemas.RealName_Auth_Schema;

/**
 * The method returns nothing; any outcome reaches the caller only through cb.
 */
public interface NameAuthInterface {
	
	/**
	 * 发起实名认证，结果通过回调返回
	 * @param act
	 * @param schema
	 * @param name
	 * @param id
	 * @param cb
	 */
	public void startNameAuth(Activity act,RealName_Auth_Schema schema,String name,String id,INameAuthCallback cb);
}
