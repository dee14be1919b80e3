/*
 * Password step of registration. setupView shows the set-password panel and binds two masked
 * fields capped at 24 characters, a hidden error hint and a disabled submit button. Two text
 * watchers enable submit when the entries look valid. Submitting stores the confirmed password in
 * the RegisterBean given to the constructor, sends it through ProtocolClient.register and reports
 * the result to the callback. The root view and dialog come from the UiHolder singleton. The
 * loading dialog opened in onClick is closed on every outcome of submitRegistration.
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

import com.fentenix.account.auth.login.AuthNavigator;
import com.fentenix.account.auth.login.net.api.AuthResponseListener;
import com.fentenix.account.auth.login.net.api.ProtocolClient;
import com.fentenix.AppContextProvider;
import com.fentenix.interfaces.bean.RegisterBean;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.interfaces.network.protocol.response.RegisterResponse;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.ToastUtils;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

public class RegisterPasswordView extends BaseAuthView implements View.OnClickListener {
    public static final String TAG = RegisterPasswordView.class.getSimpleName();
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView submitButton;
    private TextView errorHint;
    private RegisterBean registerBean;
    /**
     * Static so that the next setupView can detach the watchers an earlier call attached before
     * adding new ones.
     */
    private static TextWatcher newPasswordWatcher;
    private static TextWatcher confirmPasswordWatcher;

    public RegisterPasswordView(Context context, RegisterBean info, IAuthCallback callback) {
        super();
        hostContext = context;
        rootView = UiHolder.getInstance().getRootView();
        dialog = UiHolder.getInstance().getDialog();
        // The bean is what register sends; this view only fills in its password, right before the
        // request.
        registerBean = info;
        this.callback = callback;
    }

    @Override
    public void setupView() {
        if (rootView == null) {
            return;
        }
        // Only rl_set_password_layout stays visible.
        AuthNavigator.showPanel(hostContext, "rl_set_password_layout");

        rootView.findViewById(ResourceHelper.getId(hostContext, "iv_set_password_ui_close")).setOnClickListener(this);

        TextView titleView = (TextView) rootView.findViewById(ResourceHelper.getId(hostContext, "tv_set_password_ui_title"));
        titleView.setText("设置密码");

        newPasswordInput = (EditText) rootView.findViewById(ResourceHelper.getId(hostContext, "et_set_password_ui_input_password"));
        newPasswordInput.setHint("请输入6~24位登录密码");
        newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        InputFilter[] filter2 = new InputFilter[1];
        filter2[0] = new InputFilter.LengthFilter(24);
        newPasswordInput.setFilters(filter2);
        focusAndShowKeyboard(newPasswordInput);

        confirmPasswordInput = (EditText) rootView.findViewById(ResourceHelper.getId(hostContext, "et_set_password_ui_input_confirm_password"));
        confirmPasswordInput.setHint("请再次输入登录密码");
        confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        InputFilter[] filter3 = new InputFilter[1];
        filter3[0] = new InputFilter.LengthFilter(24);
        confirmPasswordInput.setFilters(filter3);

        errorHint = (TextView) rootView.findViewById(ResourceHelper.getId(hostContext, "tv_set_password_ui_error_hint"));
        // The hint is GONE rather than INVISIBLE, so it takes no space until a watcher shows it.
        errorHint.setVisibility(View.GONE);

        submitButton = (TextView) rootView.findViewById(ResourceHelper.getId(hostContext, "tv_set_password_ui_submit"));
        submitButton.setText("注册");
        // Submit starts disabled, and only a watcher that sees two equal entries of at least 6
        // characters enables it.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        if (newPasswordWatcher != null) {
            newPasswordInput.removeTextChangedListener(newPasswordWatcher);
        }
        newPasswordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String newPassword = newPasswordInput.getText().toString();
                String confirmPassword = confirmPasswordInput.getText().toString();
                // Submit is enabled only when this field has at least 6 characters and equals the
                // confirm field. The later checks then set the hint: a non-empty entry shorter
                // than 6 shows the minimum-length message and disables submit, and any other entry
                // hides the hint. Example: "abc" shows the hint and disables submit, while
                // "abc123" with "abc123" in the confirm field enables submit and hides the hint.
                if (!TextUtils.isEmpty(newPassword) && (newPassword.length() >= 6) &&
                        newPassword.equals(confirmPassword)) {
                    errorHint.setVisibility(View.GONE);
                    submitButton.setEnabled(true);
                }
                if (!TextUtils.isEmpty(newPassword) && newPassword.length() < 6) {
                    errorHint.setVisibility(View.VISIBLE);
                    errorHint.setText("请输入至少6位数密码");
                    submitButton.setEnabled(false);
                } else {
                    errorHint.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(newPassword) && newPassword.length() < 6) {
                    errorHint.setVisibility(View.VISIBLE);
                    errorHint.setText("请输入至少6位数密码");
                    submitButton.setEnabled(false);
                } else {
                    errorHint.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        newPasswordInput.addTextChangedListener(newPasswordWatcher);

        if (confirmPasswordWatcher != null) {
            confirmPasswordInput.removeTextChangedListener(confirmPasswordWatcher);
        }
        confirmPasswordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String newPassword = newPasswordInput.getText().toString();
                String confirmPassword = confirmPasswordInput.getText().toString();
                // The checks run in order, and the last one that applies sets the hint text.
                // Example: confirm "abc12" with new "abc12" fails the first check (mismatch text,
                // submit disabled) and passes the equality check. The length check then replaces
                // the text with the minimum-length message. An empty confirm field takes the first
                // else branch and shows the mismatch text.
                if (!TextUtils.isEmpty(confirmPassword) && (confirmPassword.length() >= 6)
                        &&confirmPassword.equals(newPassword)) {
                    errorHint.setVisibility(View.GONE);
                    submitButton.setEnabled(true);
                } else {
                    errorHint.setVisibility(View.VISIBLE);
                    errorHint.setText("两次密码输入不一致");
                    submitButton.setEnabled(false);
                }
                if (!TextUtils.isEmpty(confirmPassword) && !confirmPassword.equals(newPassword)) {
                    errorHint.setVisibility(View.VISIBLE);
                    errorHint.setText("两次密码输入不一致");
                    submitButton.setEnabled(false);
                }
                if (!TextUtils.isEmpty(confirmPassword) && (confirmPassword.length() < 6)) {
                    errorHint.setVisibility(View.VISIBLE);
                    errorHint.setText("请输入至少6位数密码");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        confirmPasswordInput.addTextChangedListener(confirmPasswordWatcher);
    }

    public void onClick(View v) {
        int viewId = v.getId();
        // Closing goes through AuthNavigator rather than dismissDialog.
        if (viewId == ResourceHelper.getId(hostContext, "iv_set_password_ui_close")) {
            AuthNavigator.close(hostContext);
        } else if (viewId == ResourceHelper.getId(hostContext, "tv_set_password_ui_submit")) {
            // There is no length check here, because the button only responds after a watcher
            // enabled it; submitRegistration still checks that both entries match.
            IPayLoadingDialog.showDialog((Activity) hostContext,"正在设置密码...");
            String confirmPassword = confirmPasswordInput.getText().toString();
            submitRegistration(confirmPassword);
            // The event is recorded on every submit tap, including taps that end in the mismatch
            // toast.
            EventTracker.trackEvent("register_submit");
        }
    }

    private void submitRegistration(String confirmPassword) {
        String newPassword = newPasswordInput.getText().toString();

        // Re-reads the new-password field so the comparison uses its current text. A mismatch
        // closes the loading dialog and shows a toast without sending anything.
        if (!TextUtils.isEmpty(newPassword) && newPassword.equals(confirmPassword)) {
            registerBean.setPwd(confirmPassword);

            ProtocolClient.getInstance().register(registerBean, new AuthResponseListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    IPayLoadingDialog.dismissDialog();
                    Logger.debug(TAG, result.toString());
                    RegisterResponse mResponse = RegisterResponse.decodeJson(RegisterResponse.class, result);
                    // On RetCode 0 the response goes to the callback and the dialog closes before
                    // the success toast.
                    if ((mResponse != null) && (mResponse.getmHeader().RetCode == 0)) {
                        if (callback != null) {
                            callback.onSuccess(mResponse);
                        }
                        dismissDialog(dialog);
                        ToastUtils.showLong(hostContext, "注册成功");
                    } else {
                        // Unlike the change-password view, an error reply also closes the dialog
                        // after its toast, which ends the registration panel.
                        String errorInfo;
                        if (mResponse != null) {
                            errorInfo = mResponse.getmHeader().ErrMsg;
                        } else {
                            // Without a decoded response, a string resource read through the
                            // application context replaces the server message.
                            errorInfo = ResourceHelper.getString(AppContextProvider.getInstance().getContext(),"ipay_network_unconnent");
                        }
                        ToastUtils.showLong(hostContext, errorInfo);
                        dismissDialog(dialog);
                    }
                }

                @Override
                public void onFailure(JSONObject error) {
                    IPayLoadingDialog.dismissDialog();
                    Logger.debug(TAG, error.toString());
                    // A transport failure leaves the dialog open; the callback gets the error
                    // JSON, or a toast appears when no callback was given.
                    if(callback != null) {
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
