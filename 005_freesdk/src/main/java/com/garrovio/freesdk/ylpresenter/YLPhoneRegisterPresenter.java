/*
 * Registers an account by phone number. getAuthCode asks the model to send a code to a valid
 * number. finishRegister checks phone, code and password, shows a progress indicator and submits
 * them. Each model outcome goes to the matching activity method, and for the code request the
 * success message is carried in errordesc.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;
import com.garrovio.freesdk.activity.YLPhoneNumRegisterActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLPhoneRegisterModel;
import com.garrovio.freesdk.util.YLUtil;

public class YLPhoneRegisterPresenter {

    private YLPhoneNumRegisterActivity activity;
    private YLPhoneRegisterModel model;

    public YLPhoneRegisterPresenter(YLPhoneNumRegisterActivity activity) {
        this.activity = activity;
        model = new YLPhoneRegisterModel(activity);
    }

    public void getAuthCode(String phoneNum) {
        if (phoneNum.equals("") || (!YLUtil.checkPhone(phoneNum))) {
            // This rejection uses a long toast, while the checks in finishRegister use short ones.
            YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_LONG);
            return;
        }
        // Unlike the binding flow, only the number is passed to the model, with no extra tag.
        model.getAuthCode(new FreeModelCallBack() {

            @Override
            public void success(String username, String phone, String password, String extra, String errordesc) {
                activity.authCodeSuccess(errordesc);
            }

            @Override
            public void failed(String errordesc, String extra) {
                activity.authCodeFailed(errordesc);
            }
        }, phoneNum);
    }

    public void finishRegister(String phone, String code, String password) {
        if (phone.equals("") || (!YLUtil.checkPhone(phone))) {
            YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_SHORT);
            return;
        }
        if (code.equals("")) {
            YLUtil.showToast(activity, "请输入正确的验证码", Toast.LENGTH_SHORT);
            return;
        }
        // The password is not trimmed, so six spaces pass this length check while five characters
        // are rejected.
        if (password.equals("") || password.length() < 6) {
            YLUtil.showToast(activity, "密码不能少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }
        YLUtil.showActivityIndicator(activity, "正在注册,请稍候...", false);
        model.finishRegister(new FreeModelCallBack() {
            @Override
            public void success(String username, String phone, String password, String extra, String errordesc) {
                // Phone and password come from the callback parameters reported by the model.
                activity.registerSuccess(phone, password);
            }

            @Override
            public void failed(String errordesc, String extra) {
                activity.registerFailed(errordesc);
            }
        }, phone, code, password);
    }
}
