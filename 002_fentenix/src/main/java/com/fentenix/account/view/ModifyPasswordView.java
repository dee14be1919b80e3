/*
 * Change-password panel for an existing account. setupView shows the panel and binds two masked
 * fields capped at 24 characters plus a shared error hint. onClick checks the entries before
 * submitNewPassword sends the new password with the account string through ProtocolClient. The
 * root view and dialog come from the UiHolder singleton, so setupView does nothing when no root
 * view is set. The loading dialog opened in onClick is closed on every outcome: mismatch, server
 * reply or failure. A successful reply goes to the callback and closes the dialog, while an error
 * reply only shows a toast.
 */
package com.fentenix.account.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.AppContextProvider;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.interfaces.network.protocol.response.RegisterResponse;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.ToastUtils;
import com.fentenix.utils.Logger;
import com.fentenix.account.auth.login.AuthNavigator;
import com.fentenix.account.auth.login.net.api.AuthResponseListener;
import com.fentenix.account.auth.login.net.api.ProtocolClient;

import org.json.JSONObject;

public class ModifyPasswordView extends BaseAuthView implements View.OnClickListener {
    public static final String TAG = ModifyPasswordView.class.getSimpleName();
    private EditText newPasswordInput;
    private EditText repeatPasswordInput;
    private TextView errorHint;
    private String account;
    /**
     * Static so that a later setupView can detach the watcher an earlier call attached before
     * adding a new one.
     */
    private static TextWatcher newPasswordWatcher;
    private static TextWatcher repeatPasswordWatcher;

    /**
     * The info argument is the account string sent with the password change; nothing is built
     * until setupView runs.
     */
    public ModifyPasswordView(Context context, String info, IAuthCallback callback) {
        super();
        hostContext = context;
        rootView = UiHolder.getInstance().getRootView();
        dialog = UiHolder.getInstance().getDialog();
        account = info;
        this.callback = callback;
    }

    @Override
    public void setupView() {
        if (rootView == null) {
            return;
        }

        // Switches the shared dialog to the change-password panel before its widgets are looked
        // up.
        AuthNavigator.showPanel(hostContext, "rl_set_password_modify_layout");

        rootView.findViewById(ResourceHelper.getId(hostContext, "tv_set_password_modify_ui_cancel")).setOnClickListener(this);
        rootView.findViewById(ResourceHelper.getId(hostContext, "tv_set_password_modify_ui_confirm")).setOnClickListener(this);

        TextView titleView = (TextView) rootView.findViewById(ResourceHelper.getId(hostContext, "tv_set_password_modify_title"));
        titleView.setText("修改登录密码");
        newPasswordInput = (EditText) rootView.findViewById(ResourceHelper.getId(hostContext, "et_set_password_modify_ui_input_password"));
        newPasswordInput.setHint("请输入新的6-24位登录密码");
        newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The length filter stops input past 24 characters; the 6-character minimum is checked
        // only when confirm is tapped.
        InputFilter[] filter1 = new InputFilter[1];
        filter1[0] = new InputFilter.LengthFilter(24);
        newPasswordInput.setFilters(filter1);
        focusAndShowKeyboard(newPasswordInput);

        repeatPasswordInput = (EditText) rootView.findViewById(ResourceHelper.getId(hostContext, "et_set_password_modify_ui_input_password_repeat"));
        repeatPasswordInput.setHint("请再次输入登录密码");
        repeatPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        InputFilter[] filter2 = new InputFilter[1];
        filter2[0] = new InputFilter.LengthFilter(24);
        repeatPasswordInput.setFilters(filter2);

        errorHint = (TextView) rootView.findViewById(ResourceHelper.getId(hostContext,"tv_set_password_modify_error_hint"));
        // The hint text stays fixed to the empty-password message; the watchers and onClick only
        // toggle its visibility.
        errorHint.setText("密码不能为空");
        errorHint.setVisibility(View.INVISIBLE);

        // Removing the earlier watcher keeps repeated setups from stacking listeners on the same
        // field.
        if (newPasswordWatcher != null) {
            newPasswordInput.removeTextChangedListener(newPasswordWatcher);
        }
        newPasswordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only this field is checked, so the hint is hidden while it has text even if the
                // repeat field is empty.
                String newPassword = newPasswordInput.getText().toString();
                if (!TextUtils.isEmpty(newPassword)) {
                    errorHint.setVisibility(View.INVISIBLE);
                } else {
                    errorHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        newPasswordInput.addTextChangedListener(newPasswordWatcher);

        if (repeatPasswordWatcher != null) {
            repeatPasswordInput.removeTextChangedListener(repeatPasswordWatcher);
        }
        repeatPasswordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Mirrors the first watcher for the repeat field, so whichever field changed last
                // decides whether the hint shows.
                String confirmPassword = repeatPasswordInput.getText().toString();
                if (!TextUtils.isEmpty(confirmPassword)) {
                    errorHint.setVisibility(View.INVISIBLE);
                } else {
                    errorHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        repeatPasswordInput.addTextChangedListener(repeatPasswordWatcher);
    }

    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceHelper.getId(hostContext, "tv_set_password_modify_ui_cancel")) {
            dismissDialog(dialog);
        } else if (viewId == ResourceHelper.getId(hostContext, "tv_set_password_modify_ui_confirm")) {
            String newPassword = newPasswordInput.getText().toString();
            String confirmPassword = repeatPasswordInput.getText().toString();
            // Both fields must hold at least 6 characters, and equality is left to
            // submitNewPassword. Example: "abc123" and "abc12" give the 6-character toast and send
            // no request.
            if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
                if (newPassword.length() >= 6 && confirmPassword.length()>=6) {
                    IPayLoadingDialog.showDialog((Activity) hostContext, "正在设置新密码...");
                    errorHint.setVisibility(View.INVISIBLE);
                    submitNewPassword(confirmPassword);
                } else {
                    ToastUtils.showLong(hostContext, "请输入至少6位数密码");
                }
            } else if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
                errorHint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Compares the passed repeat text with the current new-password text, and only a match sends
     * the request. Example: "abc123" and "abc124" pass onClick's length check, then land in the
     * mismatch branch, which closes the loading dialog and shows a toast.
     */
    private void submitNewPassword(String confirmPassword) {
        String newPassword = newPasswordInput.getText().toString();

        if (!TextUtils.isEmpty(newPassword) && newPassword.equals(confirmPassword)) {

            ProtocolClient.getInstance().modifyPassword(confirmPassword, account, new AuthResponseListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    IPayLoadingDialog.dismissDialog();
                    RegisterResponse mResponse = RegisterResponse.decodeJson(RegisterResponse.class, result);

                    Logger.info(TAG, result.toString());
                    // Only RetCode 0 counts as success. A null decode or any other code falls to
                    // the error toast and leaves the dialog open for another try.
                    if ((mResponse != null) && (mResponse.getmHeader().RetCode == 0)) {
                        if (callback != null) {
                            callback.onSuccess(mResponse);
                        }
                        ToastUtils.showShort(hostContext, "修改成功");
                        dismissDialog(dialog);

                    } else {
                        String errorInfo;
                        if (mResponse != null) {
                            errorInfo = mResponse.getmHeader().ErrMsg;
                        } else {
                            // Without a decoded response there is no server message, so a string
                            // resource read through the application context is shown instead.
                            errorInfo = ResourceHelper.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent");
                        }
                        ToastUtils.showLong(hostContext, errorInfo);
                    }
                }

                @Override
                public void onFailure(JSONObject error) {
                    IPayLoadingDialog.dismissDialog();
                    Logger.debug(TAG, error.toString());
                    // When a callback is present it receives the failure JSON, and no toast is
                    // shown here.
                    if (callback != null) {
                        callback.onFail(error);
                    } else {
                        ToastUtils.showLong(hostContext, "网络连接失败");
                    }
                }

            });

        } else {
            IPayLoadingDialog.dismissDialog();
            ToastUtils.showShort(hostContext, "新密码输入不一致");
        }
    }
}
