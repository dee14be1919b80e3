/*
 * Presenter for the phone registration screen. It checks the phone number locally, then asks the
 * model to handle the number and auth code, and routes the model's result to the activity's
 * loginSuccess or authCodeFailed.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;

import com.garrovio.freesdk.activity.YLPhoneRegisterActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLPhoneNumRegisterModel;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;

public class YLPhoneNumRegisterPresenter {
    private YLPhoneRegisterActivity activity;
    private YLPhoneNumRegisterModel model;
    public YLPhoneNumRegisterPresenter(YLPhoneRegisterActivity activity){
        this.activity = activity;
        this.model = new YLPhoneNumRegisterModel(activity);
    }
    /**
     * The auth code is not checked here and goes to the model unchanged. A null phoneNum throws on
     * equals.
     */
    public void getAuthCode(String phoneNum,String authcode){
        YLLog.i(this.getClass(),"check phoneNum "+phoneNum);
        // An empty number or one that YLUtil.checkPhone rejects shows a long toast and never
        // reaches the model.
        if(phoneNum.equals("")||!YLUtil.checkPhone(phoneNum)){
            YLUtil.showToast(this.activity,"请输入正确的手机号",Toast.LENGTH_LONG);
            return;
        }
        this.model.getAuthCode(new FreeModelCallBack() {
            @Override
            public void success(String username, String phone, String password, String usertoken, String errordesc) {
                // A success result is handled as a completed login using the account data the
                // model supplies.
                activity.loginSuccess(username,phone,password,usertoken);
            }

            @Override
            public void failed(String errordesc, String extra) {
                activity.authCodeFailed(errordesc);
            }
        },phoneNum,authcode);
    }



}
