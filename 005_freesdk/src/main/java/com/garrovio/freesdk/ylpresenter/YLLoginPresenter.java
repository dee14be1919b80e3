/*
 * Checks typed credentials and forwards login and guest-account requests to the model, passing
 * each callback result on to the login activity. login shows a progress indicator and sends both
 * outcomes to the activity, while touristAccount runs without checks or an indicator.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;
import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLLoginModel;
import com.garrovio.freesdk.util.YLUtil;

public class YLLoginPresenter {
    YLLoginActivity loginActivity;
    YLLoginModel loginModel;

    public YLLoginPresenter(YLLoginActivity loginActivity) {
        this.loginActivity = loginActivity;
        loginModel = new YLLoginModel(loginActivity);
    }

    public void login(String username, String password) {

        // Length is measured after trimming, so "  abc12 " counts as 5 characters and is rejected,
        // yet the model receives the untrimmed strings.
        if (username.trim().equals("") || username.trim().length() < 6) {
            YLUtil.showToast(loginActivity, "用户名不得少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }
        if (password.trim().equals("") || password.trim().length() < 6) {
            YLUtil.showToast(loginActivity, "密码不能少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }
        YLUtil.showActivityIndicator(loginActivity, "正在登录,请稍候...", false);
        loginModel.login(new FreeModelCallBack() {
            @Override
            public void success(String username, String phone, String password, String extra, String errordesc) {
                // The activity gets the username, phone, password and extra reported by the model;
                // these callback parameters shadow the method's own arguments of the same names.
                loginActivity.loginSuccess(username, phone, password, extra);
            }

            @Override
            public void failed(String errordesc, String extra) {
                // Both the description and extra go to the activity; unlike touristAccount, the
                // failure is not toasted here.
                loginActivity.loginFaired(errordesc, extra);
            }
        }, username, password);
    }

    public void touristAccount() {
        // Success reaches the activity; on failure the error description is shown as a toast.
        loginModel.touristAccount(new FreeModelCallBack() {
            @Override
            public void success(String username, String phone, String password, String extra, String errordesc) {
                loginActivity.setTouristAccount(username, password);
            }

            @Override
            public void failed(String errordesc, String extra) {
                YLUtil.showToast(loginActivity, errordesc, Toast.LENGTH_SHORT);
            }
        });
    }
}
