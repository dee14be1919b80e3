/*
 * Shows a server error message in a single-button dialog on the given activity. The activity
 * itself is left open.
 */
package com.fentenix.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;

/**
 * 错误提示：把服务器返回的错误信息显示在提示框里，流程保持打开
 */
public class ErrorWrapper {

	private Activity activity;

	private ErrorWrapper(Activity activity) {
		this.activity = activity;
	}

	public static ErrorWrapper init(Activity activity) {
		return new ErrorWrapper(activity);
	}

	public void onWrapper(int retCode, String msg) {
		// Does nothing when there is no activity or it is finishing, so no dialog is put on a
		// closing window.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (TextUtils.isEmpty(msg)) {
			// An empty or null message is replaced by the ipay_network_unconnent string; retCode
			// is not used in the text.
			msg = ResourceHelper.getString(activity, "ipay_network_unconnent");
		}
		new CommonDialog.Builder(activity)
				.setTitle(ResourceHelper.getString(activity, "ipay_common_dialog_title"))
				.setMessage(msg)
				.setMessageCenter(true)
				.setPositiveButton(ResourceHelper.getString(activity, "ipay_ensure"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The only button just closes the dialog.
						dialog.dismiss();
					}
				}).show();
	}
}
