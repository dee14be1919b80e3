/*
 * Checks real-name verification input (name and ID number), shows a progress indicator and hands
 * the values to the model. The model's callback hides the indicator and toasts the returned
 * message in both outcomes, then calls onSuccess on the activity only on success. Any failed check
 * toasts and returns before the model is called.
 */
package com.garrovio.freesdk.ylpresenter;

import com.garrovio.freesdk.activity.YLAuthActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLAuthModel;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;
import android.text.TextUtils;
import android.widget.Toast;

public class YLAuthPresenter {

    private YLAuthModel model;
    private YLAuthActivity activity;

    public YLAuthPresenter(YLAuthActivity activity) {
        this.activity = activity;
        this.model = new YLAuthModel();
    }

    /**
     * All three arguments must be non-null, because trim and length are called on them directly.
     */
    public void auth(String account, String cardId, String roleName) {
        if (TextUtils.isEmpty(roleName.trim())) {
            YLUtil.showToast(activity, "请输入姓名", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(cardId.trim())) {
            YLUtil.showToast(activity, "请输入身份证号", Toast.LENGTH_SHORT);
            return;
        }
        // Length is taken on the untrimmed ID, so only 15 or 18 characters pass. A 5-character
        // entry is logged and rejected, and an 18-digit ID with a trailing space (19 characters)
        // is rejected too.
        if (cardId.length() != 15 && cardId.length() != 18) {
            YLLog.i(getClass(), "length:" + cardId.length());
            YLUtil.showToast(activity, "请输入有效的身份证号", Toast.LENGTH_SHORT);
            return;
        }
        YLUtil.showActivityIndicator(activity, "正在验证，请稍后...", false);
        model.auth(new FreeModelCallBack() {
            @Override
            public void success(String username, String phone, String password, String extra, String errordesc) {
                YLUtil.hideActivityIndicator(activity);
                YLUtil.showToast(activity, errordesc, Toast.LENGTH_SHORT);
                activity.onSuccess();
            }

            @Override
            public void failed(String errordesc, String extra) {
                YLUtil.hideActivityIndicator(activity);
                YLUtil.showToast(activity, errordesc, Toast.LENGTH_SHORT);
            }
        }, activity, account, cardId, roleName);
    }
}
