/*
 * Binds a phone number to an account in two steps: getAuthCode requests a verification code for
 * the number, then bindPhone sends account, phone, code and password to the model. Both methods
 * first validate the phone with YLUtil.checkPhone and pass the model's results to the activity.
 * Neither shows a progress indicator.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;
import com.garrovio.freesdk.activity.YLPhoneNumBindingActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLPhoneNumBindingModel;
import com.garrovio.freesdk.util.YLUtil;

public class YLPhoneNumBindingPresenter {
    private YLPhoneNumBindingActivity activity;
    private YLPhoneNumBindingModel model;

    public YLPhoneNumBindingPresenter(YLPhoneNumBindingActivity activity) {
        this.activity = activity;
        model = new YLPhoneNumBindingModel(activity);
    }

    public void getAuthCode(String phoneNum) {
        // The empty test compares the raw string, so padded input is left for checkPhone to judge.
        if (phoneNum.equals("") || (!YLUtil.checkPhone(phoneNum))) {
            YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_SHORT);
            return;
        }
        // The fixed "bindphone" argument goes to the model with the number. On success the message
        // arrives in errordesc, and that is what the activity receives.
        model.getAuthCode(new FreeModelCallBack() {
            @Override
            public void success(String username, String phone, String password, String extra, String errordesc) {
                activity.authCodeSuccess(errordesc);
            }

            @Override
            public void failed(String errordesc, String extra) {
                activity.authCodeFailed(errordesc);
            }
        }, phoneNum, "bindphone");
    }

    public void bindPhone(String username, String phone, String code, String password) {
        if (phone.equals("") || (!YLUtil.checkPhone(phone))) {
            YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_SHORT);
            return;
        }
        // Only phone and code are checked; username and password reach the model as given.
        if (code.equals("")) {
            YLUtil.showToast(activity, "请输入正确的验证码", Toast.LENGTH_SHORT);
            return;
        }
        model.bindPhone(new FreeModelCallBack() {
            @Override
            public void success(String username, String phone, String password, String extra, String errordesc) {
                activity.bindSuccess(errordesc, phone, password);
            }

            @Override
            public void failed(String errordesc, String extra) {
                activity.bindFailed(errordesc);
            }
        }, username, phone, code, password);
    }

}
