/*
 * Checks the registration input, shows a progress indicator and passes the request to the model.
 * The model's callbacks are routed back to the activity. The presenter builds one model from its
 * activity and uses it for both the verification image and registration. On success the activity
 * is told first, then any platform-wide callback receives a login-success code with the raw
 * result.
 */
package com.garrovio.freesdk.ylpresenter;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.garrovio.freesdk.activity.YLNormalRegisterActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLNormalRegisterModel;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.callback.FreeCallbackCode;

public class YLNormalRegisterPresenter {

    private YLNormalRegisterModel model;
    private YLNormalRegisterActivity activity;

    public YLNormalRegisterPresenter(YLNormalRegisterActivity activity) {
        this.activity = activity;
        this.model = new YLNormalRegisterModel(activity);
    }

    public void getAuthCodeImage() {
        this.model.getAuthCodeImage(new YLNormalRegisterModel.ImageResult() {
            @Override
            public void result(Bitmap bitmap) {
                // The fetched image is handed straight to the activity for display.
                YLNormalRegisterPresenter.this.activity.setAuthCodeImage(bitmap);
            }
        });
    }

    public void finishRegister(final String username
            , final String password, String code) {
        // A trimmed length under 6 is rejected, so "  abc  " (3 characters) fails; the argument
        // must be non-null.
        if (username.trim().equals("") || username.trim().length() < 6) {
            YLUtil.showToast(activity, "用户名不得少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }
        if (password.trim().equals("") || password.trim().length() < 6) {
            YLUtil.showToast(activity, "密码不能少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }

        // The code only needs to be non-blank; its length is not checked.
        if (code.trim().equals("")) {
            YLUtil.showToast(activity, "请输入正确的验证码", Toast.LENGTH_SHORT);
            return;
        }

        YLUtil.showActivityIndicator(activity, "正在注册,请稍候...", false);
        this.model.finishRegister(new FreeModelCallBack() {
            @Override
            public void success(String username, String phone, String password, String result, String errorDesc) {
                // These username and password are the callback's own parameters and shadow the
                // method's arguments.
                YLNormalRegisterPresenter.this.activity.registerSuccess(username, password);
                if (FreePlatform.freeCallback != null) {
                    Log.d("test", "regisiter success " + result);
                    FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS, result);
                }
            }

            @Override
            public void failed(String message, String fullMessage) {
                YLNormalRegisterPresenter.this.activity.registerFailed(message);
            }
        }, username, password, code);
    }
}
