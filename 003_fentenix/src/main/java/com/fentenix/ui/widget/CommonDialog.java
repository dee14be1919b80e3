/*
 * Builds and shows one dialog layout with a title, a message or custom content, and up to three
 * buttons. All setters on Builder only store values, and build does the inflating, binding and
 * showing. A button appears only when its text is non-null. If it has no listener, clicking it
 * closes the dialog. showCouponDialog also shows a success or failure icon and makes sure the
 * positive button appears.
 */
package com.fentenix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentenix.ui.resource.ResourceHelper;

/**
 * 通用提示框：标题、消息（或自定义内容）、最多三个按钮；优惠码结果框带成功/失败图标
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Context context) {
		// The theme is found by name, so a host app without an ipay_dialog style gets id 0.
		super(context, ResourceHelper.getStyle(context, "ipay_dialog"));
	}

	/**
	 * 按钮点击只回调监听器，由监听器自己关闭对话框
	 */
	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private boolean messageCenter;
		/**
		 * Defaults to true, so back and outside touches close the dialog unless
		 * setCancelable(false) is called.
		 */
		private boolean cancelable = true;
		private boolean couponFlag;
		private View contentView;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private CharSequence neutralText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener neutralListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int resId) {
			this.title = context.getText(resId);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessageCenter(boolean center) {
			this.messageCenter = center;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCouponFlag(boolean success) {
			this.couponFlag = success;
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			this.neutralText = text;
			this.neutralListener = listener;
			return this;
		}

		/** 确认框：确认按钮 */
		public Builder setConfirmButtonText(String text) {
			this.positiveText = text;
			// Changes only the label; the positive listener stays as set before.
			return this;
		}

		public Builder setConfirmButtonOnClickListener(DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		/** 确认框：关闭（取消）按钮 */
		public Builder setCloseButtonOnClickListener(DialogInterface.OnClickListener listener) {
			// The negative button always gets the fixed "取消" label, whatever was set with
			// setNegativeButton.
			this.negativeText = "取消";
			this.negativeListener = listener;
			return this;
		}

		public CommonDialog show() {
			return build(false);
		}

		/** 优惠码结果框：按 couponFlag 显示成功或失败图标 */
		public CommonDialog showCouponDialog() {
			return build(true);
		}

		private CommonDialog build(boolean coupon) {
			final CommonDialog dialog = new CommonDialog(context);
			View layout = LayoutInflater.from(context).inflate(
					ResourceHelper.getLayoutId(context, "aipay_protocal_dialog"), null);
			TextView tvTitle = (TextView) layout.findViewById(ResourceHelper.getId(context, "tv_title"));
			// A null or empty title hides the title view instead of leaving an empty line.
			if (TextUtils.isEmpty(title)) {
				tvTitle.setVisibility(View.GONE);
			} else {
				tvTitle.setText(title);
			}
			TextView tvMessage = (TextView) layout.findViewById(ResourceHelper.getId(context, "tv_message"));
			tvMessage.setText(message);
			// Coupon dialogs are always centered; other dialogs are centered only if
			// setMessageCenter(true) was called.
			tvMessage.setGravity(messageCenter || coupon ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// The message text is still set; contentView is added into fl_content after its
			// current children are removed.
			if (contentView != null) {
				FrameLayout content = (FrameLayout) layout.findViewById(ResourceHelper.getId(context, "fl_content"));
				content.removeAllViews();
				content.addView(contentView);
			}
			ImageView icon = (ImageView) layout.findViewById(ResourceHelper.getId(context, "iv_coupon_result"));
			if (coupon) {
				icon.setImageResource(ResourceHelper.getDrawableId(context,
						couponFlag ? "ipay_coupon_success" : "ipay_coupon_fail"));
				icon.setVisibility(View.VISIBLE);
				// Without this default a coupon dialog with no positive text would show no button
				// at all. The builder field is changed, so reusing the builder keeps the label.
				if (TextUtils.isEmpty(positiveText)) {
					positiveText = "确定";
				}
			}
			bindButton(dialog, layout, "b_positive_button", positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, layout, "b_negative_button", negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			bindButton(dialog, layout, "b_neutral_button", neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL);
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.show();
			return dialog;
		}

		private void bindButton(final CommonDialog dialog, View layout, String id, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button btn = (Button) layout.findViewById(ResourceHelper.getId(context, id));
			// Only null hides a button; an empty string still shows an empty button.
			if (text == null) {
				btn.setVisibility(View.GONE);
				return;
			}
			btn.setText(text);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener must dismiss the dialog itself; without one, clicking closes it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
