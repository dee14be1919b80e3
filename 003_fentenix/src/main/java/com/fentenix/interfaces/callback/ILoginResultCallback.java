package com.fentenix.interfaces.callback;

import java.util.Map;

public interface ILoginResultCallback {

    /**
     *<pre>登录成功</pre>
     * 
     * @param result
     * 							登录结果键值对
     */
    public void onSuccess(Map<String, String> result);
    /**
     * 
     * @param errcode 错误码
     * @param errmsg  错误描述
     */
    public void onFaild(String errcode, String errmsg);
    /**
     * 用户取消了登录
     */
    public void onCanceled();
    
}
