/*
 * Drives account registration with a username, password and image captcha. getAuthCodeImage
 * fetches a captcha bitmap for the activity. finishRegister validates the fields, shows a progress
 * indicator and sends them to the model, and the results return to the activity through
 * registerSuccess and registerFailed.
 */
package com.garrovio.freesdk.ylpresenter;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.garrovio.freesdk.activity.YLNormalRegisterActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLNormalRegisterModel;
import com.garrovio.freesdk.util.YLUtil;

public class YLNormalRegisterPresenter {

    private YLNormalRegisterActivity activity;
    private YLNormalRegisterModel model;

    public YLNormalRegisterPresenter(YLNormalRegisterActivity activity) {
        this.activity = activity;
        model = new YLNormalRegisterModel(activity);
    }

    /**
     * There are no checks or indicator here; whatever bitmap the model delivers goes straight to
     * the activity.
     */
    public void getAuthCodeImage() {
        model.getAuthCodeImage(new YLNormalRegisterModel.ImageResult() {

            @Override
            public void result(Bitmap bitmap) {
                activity.setAuthCodeImage(bitmap);
            }
        });
    }

    public void finishRegister(String username, String password, String code) {
        // Username and password need at least 6 characters after trimming, and the captcha must be
        // non-blank. The first check that fails toasts and returns.
        if (username.trim().equals("") || username.trim().length() < 6) {
            YLUtil.showToast(activity, "用户名不得少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }
        if (password.trim().equals("") || password.trim().length() < 6) {
            YLUtil.showToast(activity, "密码不能少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }
        if (code.trim().equals("")) {
            YLUtil.showToast(activity, "请输入正确的验证码", Toast.LENGTH_SHORT);
            return;
        }
        YLUtil.showActivityIndicator(activity, "正在注册,请稍候...", false);
        model.finishRegister(new FreeModelCallBack() {

            @Override
            public void success(String username, String phone, String password, String extra, String errordesc) {
                // These username and password values are the callback's parameters, not the typed
                // ones.
                activity.registerSuccess(username, password);
            }

            @Override
            public void failed(String errordesc, String extra) {
                activity.registerFailed(errordesc);
            }
        }, username, password, code);
    }
}
