/*
 * Chooses how to handle a real-name check from a schema: it stores the caller's callback in a
 * static field that NameAuthActivity later uses. It then shows a dialog leading to that activity,
 * reports back to the caller at once, or reports the user as already verified.
 */
package com.fentenix.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.fentenix.interfaces.NameAuthInterface;
import com.fentenix.interfaces.callback.INameAuthCallback;
import com.fentenix.interfaces.network.protocol.schemas.RealName_Auth_Schema;
import com.fentenix.interfaces.network.protocol.schemas.RealName_Auth_Toast_Schema;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;

/**
 * 实名认证的入口类
 */
public class NameAuthHandler implements NameAuthInterface {

	public static final String TAG = NameAuthHandler.class.getSimpleName();
	
	// 实名认证入口Activity
	public Activity mActivity;
	
	// 实名认证结果回调
	public static INameAuthCallback mNameAuthCallBack;
	
	/**
	 * 相应实名认证服务需求
	 *	@param activity 互调Activity 必须
	 *	@param Schema 实名认证schema 必须
	 *	@param email 三星邮箱 非必须
	 *	@param globalId 三星id  非必须
	 *	@param nameAuthCallBack 实名认证回调 必须
	 **/
	@Override
	public void startNameAuth(Activity activity, RealName_Auth_Schema Schema,
			final String email, final String globalId,
			INameAuthCallback nameAuthCallBack) {

		// Stored statically so NameAuthActivity, started through an Intent, can reach it; a later
		// call replaces the callback of an earlier one.
		NameAuthHandler.mNameAuthCallBack = nameAuthCallBack;
		mActivity = activity;
		
		Logger.debug("进行 实名认证逻辑");
		// Schema中的结果数据
		int schemaResult = Schema.Result.Result;
		int schemaResultType =  Schema.Result.Type;
		
		// 是否强认证
		int schemaType = Schema.Type;	
		// Result 2 with Type 1 shows the dialog; Result 2 with Type 2, or Result 1 with
		// Result.Type 1 and Type 2, returns to the caller with a message; any other combination,
		// e.g. Result 1 with Type 1, calls onHasAuth.
		if (schemaResult == 2 && schemaType == 1) {
			// 弹窗认证
			RealName_Auth_Toast_Schema schemaToast = Schema.Toast;
			Logger.debug("进行 实名认证弹窗");
			CommonDialog.Builder mBuilder = new CommonDialog.Builder(mActivity);
			mBuilder.setTitle(schemaToast.Title).setCancelable(false)
					.setMessage(schemaToast.Desc)
					.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Intent intent = new Intent(
												NameAuthHandler.this.mActivity,
												NameAuthActivity.class);
										// 传入三星相关信息
										intent.putExtra("SAMSUNG_USER_EMAIL", email);
										// email and globalId travel as extras and are read back in
										// NameAuthActivity.onCreate, where either may be null.
										intent.putExtra("SAMSUNG_USER_GLOBALID", globalId);
										mActivity.startActivity(intent);
									} catch (Exception e) {
										// A failure to start the activity is only logged; the
										// dialog still closes and no callback method is called.
										Logger.debug("调起NameAuthActivity发生异常：" + e.getMessage());
									}
									dialog.dismiss();
									dialog.cancel();
								}
		});
			// Unless IsForce is 1 the dialog has only the confirm button and cannot be cancelled,
			// so the user can only continue to the verification screen.
			if (schemaToast.IsForce == 1) {
				// IsForce为1时显示取消按钮
				mBuilder.setNegativeButton("取消 ", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mNameAuthCallBack.onAuthCancel();
						dialog.dismiss();
						dialog.cancel();
					}
				});
			}
			mBuilder.show();
			
		} else if (schemaResult == 2 && schemaType == 2) {
			// 强认证暂不支持，直接返回
			mNameAuthCallBack.onBackToCp("该版本还没有添加强认证逻辑");
		} else if (schemaResult == 1 && schemaResultType == 1 && schemaType == 2) {
			// 需要强认证时同样直接返回
			mNameAuthCallBack.onBackToCp("该版本还没有添加强认证逻辑");
		} else {
			// 其他情况视为已认证
			mNameAuthCallBack.onHasAuth();
		}
	}

}
