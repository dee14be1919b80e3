/*
 * Checks whether a package is installed, and downloads an APK over HTTP to hand it to the system
 * installer. downloadApk shows a toast and runs the blocking request on a new thread. It streams a
 * successful response body into install. Any outcome short of a committed install session ends in
 * a failure toast, posted back to the UI thread. install writes the bytes into a PackageInstaller
 * session and registers a receiver for a package-scoped action before committing. The system's
 * status broadcast for that session can then open the user confirmation screen, and the receiver
 * unregisters itself on any other status.
 */
package com.garrovio.freesdk.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.callback.FreeCallback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * task:应用包查询、下载并安装apk
 */
public class YLPackageUtil {
    /**
     * Appended to the host package name to form the status broadcast action, e.g.
     * "com.example.game" gives "com.example.game.yl_install", so each embedding app listens on its
     * own action.
     */
    private static final String ACTION_INSTALL = ".yl_install";

    /**
     * 判断某个应用是否已安装
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flags 0 request no extra detail; reaching the next line at all means the package
            // manager knows the package, and an unknown name lands in the catch.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 下载apk并交给系统安装；下载失败时提示
     */
    public static void downloadApk(final Activity activity, final FreeCallback callback, final String url) {
        // Shown on the caller's thread before the worker starts; the worker itself shows toasts
        // only through runOnUiThread.
        YLUtil.showToast(activity, "正在下载，请稍候...", Toast.LENGTH_SHORT);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Becomes true only after install returns without throwing, so a non-2xx status,
                // an I/O error or an installer exception all lead to the failure toast.
                boolean ok = false;
                try {
                    // execute() blocks until the response headers arrive, which is why the whole
                    // download runs on its own thread.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        if (response.isSuccessful()) {
                            // install reads the body stream to its end while the response is still
                            // open; the body is closed only afterwards, in the finally.
                            install(activity, response.body().byteStream());
                            ok = true;
                        }
                    } finally {
                        // Runs on success, on a non-2xx status and when install throws, so the
                        // body's stream is closed on every path that got a response.
                        response.body().close();
                    }
                } catch (Exception e) {
                    YLLog.e(YLPackageUtil.class, "download failed: " + e);
                }
                if (!ok) {
                    // The worker thread cannot show a toast itself, so the failure message is
                    // posted to the activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YLUtil.showToast(activity, YLCommonWord.DOWNLOAD_FAILED, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 通过 PackageInstaller 安装，系统要求用户确认时打开确认界面
     */
    private static void install(final Activity activity, InputStream in) throws Exception {
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        // A full-install session; its id ties the later status broadcast back to this call.
        final int sessionId = installer.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        PackageInstaller.Session session = installer.openSession(sessionId);
        try {
            // Offset 0 and length -1 write the APK as one entry whose size is not known in
            // advance.
            OutputStream out = session.openWrite("update.apk", 0, -1);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Forces the written bytes to storage before the stream is closed and the session
                // committed.
                session.fsync(out);
            } finally {
                out.close();
            }
            in.close();
            String action = activity.getPackageName() + ACTION_INSTALL;
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action is the same for every session this app creates, so broadcasts for
                    // another session id, or with no id (default -1), are ignored.
                    if (intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1) != sessionId) {
                        return;
                    }
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1);
                    // Any status other than pending user action is final for this session, so the
                    // receiver unregisters from the same application context it was registered on.
                    if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        activity.getApplicationContext().unregisterReceiver(this);
                        return;
                    }
                    // For pending user action the installer supplies the confirmation screen as
                    // EXTRA_INTENT; NEW_TASK is needed because the receiver's context is not an
                    // activity.
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) {
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(confirm);
                    }
                }
            };
            // From API 33 a runtime receiver must declare whether it is exported; the
            // PendingIntent is sent under this app's identity, so a not-exported receiver still
            // gets it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The application context keeps the receiver registered after the activity
                // finishes.
                activity.getApplicationContext().registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.getApplicationContext().registerReceiver(receiver, new IntentFilter(action));
            }
            // From API 31 a PendingIntent must state its mutability; it has to be mutable so the
            // installer can add the status, session id and confirmation intent extras.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            // Using sessionId as the request code keeps each session's PendingIntent distinct, and
            // setPackage restricts the broadcast to this app.
            PendingIntent pending = PendingIntent.getBroadcast(activity, sessionId,
                    new Intent(action).setPackage(activity.getPackageName()), flags);
            // The commit result arrives later through the broadcast, which is why the receiver is
            // registered before this call.
            session.commit(pending.getIntentSender());
        } finally {
            // Releases this session handle after commit, and also when writing or committing
            // throws.
            session.close();
        }
    }
}
