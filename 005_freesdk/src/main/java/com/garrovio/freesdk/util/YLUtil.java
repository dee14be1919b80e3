/*
 * Holds static helpers shared by the SDK screens: password visibility, network and overlay checks,
 * bitmap sampling, device ids, progress dialogs, toasts, the update dialog and appending text to a
 * file. getUrl is the init step. It sends the saved app, channel and platform ids to the config
 * endpoint and stores every returned key and value in shared preferences. It then reports the
 * outcome through FreePlatform's global callback. Some helpers read shared state:
 * FreePlatform.sActivity for connectivity, FreePlatform.freeCallback for init results, and the
 * static indicators map keyed by screen.
 */
package com.garrovio.freesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.bean.YLConfigration;
import com.garrovio.freesdk.callback.FreeCallback;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.port.FreePlatform;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * task:通用工具类
 */
public class YLUtil {
    /**
     * 悬浮窗服务是否在运行
     */
    public static boolean isService = false;

    /**
     * 每个界面一个加载框
     */
    private static final Map<Context, ProgressDialog> indicators = new WeakHashMap<Context, ProgressDialog>();

    /**
     * 切换密码明文/密文显示，并切换眼睛图标
     */
    public static void changePwdVisible(ImageView ivVisible, EditText etPassword) {
        // The current transformation decides the direction: a PasswordTransformationMethod means
        // the text is masked, so it switches to plain text with the open-eye icon, and otherwise
        // back to masked with the closed-eye icon.
        boolean hidden = etPassword.getTransformationMethod() instanceof PasswordTransformationMethod;
        if (hidden) {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        ivVisible.setImageResource(YLCPResourceUtil.getDrawableId(ivVisible.getContext(),
                hidden ? "yl1_eye_open" : "yl1_eye_close"));
        // Places the cursor at the end of the text after the switch, so typing continues where it
        // left off.
        etPassword.setSelection(etPassword.getText().length());
    }

    /**
     * 网络是否可用
     */
    public static boolean checkNetState() {
        // Uses the activity stored on FreePlatform rather than a parameter; until one is stored,
        // the network is reported as unavailable.
        Context context = FreePlatform.sActivity;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 是否为11位手机号
     */
    public static boolean checkPhone(String phone) {
        // Delegates to the login screen's rule so every screen validates phone numbers the same
        // way.
        return YLLoginActivity.checkPhoneNumber(phone);
    }

    /**
     * 按目标尺寸采样解码图片资源
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        // Doubles the sample size while the next halving still meets both targets. E.g. a 1000x800
        // image with 200x200 requested gives 2 (500x400), then 4 (250x200), then stops because
        // 1000/8=125 < 200. The result never goes below the request. A non-positive requested size
        // keeps 1.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * 手机标识（参数 id）
     */
    public static String getPhoneID(Context context) {
        // An empty or null ANDROID_ID falls back to the locally stored random UUID.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getUUID(context) : id;
    }

    /**
     * 设备唯一标识（参数 mac），首次生成后保存
     */
    public static String getUUID(Context context) {
        String uuid = YLSPUtil.getSPString(context, "uuid");
        // An empty stored value means no id has been generated yet. After the first call the same
        // UUID is returned for as long as the preference is kept.
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            YLSPUtil.putSPString(context, "uuid", uuid);
        }
        return uuid;
    }

    /**
     * 获取各接口地址并保存，完成后回调 INIT_SUCCESS / INIT_FAILURE
     */
    public static void getUrl(final Activity activity) {
        // All three ids are read from preferences, so they must be saved before init calls this.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app_id", YLSPUtil.getSPString(activity, "appid"));
        params.put("channel_id", YLSPUtil.getSPString(activity, "channelid"));
        params.put("platform_id", YLSPUtil.getSPString(activity, "platformid"));
        YLOkHttpHelper.getInstance().get(YLConfigration.GET_URL, params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                JsonObject json = JsonParser.parseString(t.toString()).getAsJsonObject();
                // Only errorcode "1" counts as success; any other value reports a configuration
                // error and stores nothing.
                if (!"1".equals(json.get("errorcode").getAsString())) {
                    initResult(FreeCallbackCode.INIT_FAILURE, YLCommonWord.CONFIGER_ERROR);
                    return;
                }
                Map<String, String> urls = new HashMap<String, String>();
                // Each entry of "data" is saved under its own key, with its value read as a
                // string, so a new endpoint name is stored without any code change.
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("data").entrySet()) {
                    urls.put(entry.getKey(), entry.getValue().getAsString());
                }
                YLSPUtil.putSPString(activity, urls);
                initResult(FreeCallbackCode.INIT_SUCCESS, YLCommonWord.INIT_SUCCESS);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // onError and onFailure both report INIT_FAILURE; they differ only in the message
                // passed to the game.
                initResult(FreeCallbackCode.INIT_FAILURE, YLCommonWord.INIT_FAILURE);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                initResult(FreeCallbackCode.INIT_FAILURE, YLCommonWord.NET_ERROR);
            }
        });
    }

    /**
     * Does nothing when the game has not registered a callback.
     */
    private static void initResult(int code, String msg) {
        if (FreePlatform.freeCallback != null) {
            FreePlatform.freeCallback.onResult(code, msg);
        }
    }

    /**
     * 显示加载框；isAccount 为 true 时 msg 是正在自动登录的账号
     */
    public static void showActivityIndicator(Context context, String msg, boolean isAccount) {
        // Closes any dialog already shown for this context first, so repeated calls never stack
        // dialogs.
        hideActivityIndicator(context);
        ProgressDialog dialog = new ProgressDialog(context);
        // E.g. msg "player01" with isAccount true shows "player01 正在登录...".
        dialog.setMessage(isAccount ? msg + " 正在登录..." : msg);
        // Cannot be dismissed by the user; only hideActivityIndicator closes it.
        dialog.setCancelable(false);
        dialog.show();
        indicators.put(context, dialog);
    }

    public static void hideActivityIndicator(Context context) {
        // remove returns null when nothing was shown, and the isShowing check skips a dialog that
        // is already closed.
        ProgressDialog dialog = indicators.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * 版本更新提示；canSkip 为 false 时只能更新，跳过时回调 SUCCESS(20)
     */
    public static void showUpdate(final Activity activity, boolean canSkip, final FreeCallback callback,
                                  final String url, String content) {
        // Not cancelable, so the user must press a button; when canSkip is false the update button
        // is the only one.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YLPackageUtil.downloadApk(activity, null, url);
                    }
                });
        if (canSkip) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // callback is used only by this skip button, so with canSkip false it is never
                    // called.
                    callback.onResult(FreeCallbackCode.SUCCESS, "");
                }
            });
        }
        builder.show();
    }

    /**
     * 是否允许显示悬浮窗
     */
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        // Below API 23 the overlay permission comes with installation, so this returns true; from
        // 23 it follows the user's overlay setting.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * 在文件末尾追加文本
     */
    public static void writeFile(String path, String text) {
        File file = new File(path);
        // Creates missing parent directories; if that fails, the FileOutputStream constructor
        // below throws and the error is logged.
        file.getParentFile().mkdirs();
        OutputStreamWriter writer = null;
        try {
            // Append mode adds each call's text to the end of the file, encoded as UTF-8.
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(text);
            writer.close();
        } catch (IOException e) {
            // Failures are only logged, so callers cannot tell whether the text was written.
            YLLog.e(YLUtil.class, "writeFile failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
