/*
 * Builds and shows a centered protocol-style dialog. Callers set texts, listeners and optional
 * content on ProtoalDialog.Builder, then call show(). show() inflates the "aipay_protocal_dialog"
 * layout and fills in the title, up to three buttons, one body (a message, a list or a custom
 * view) and an optional check line. It then shows a new dialog using the builder's cancelable
 * flag. Button and item listeners receive that dialog plus a DialogInterface button constant or a
 * list position, and getCheckStat() reads the check line that show() stored back into the builder.
 */
package com.fentenix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.ui.resource.ResourceHelper;

/**
 * 协议样式的中间弹出框
 */
public class ProtoalDialog extends Dialog
{
    /**
     * Uses the given theme resource id directly; the one-argument constructor supplies the
     * default.
     */
    public ProtoalDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public ProtoalDialog(Context context)
    {
        // The default theme is the style id ResourceHelper returns for the name "ipay_dialog";
        // show() always goes through this constructor.
        this(context, ResourceHelper.getStyle(context, "ipay_dialog"));
    }

    /**
     * Holds configuration only and inflates nothing until show(), so setters may be called in any
     * order and a later call to the same setter overwrites the earlier value.
     */
    public static class Builder
    {
        private Context context;

        private CharSequence title;

        private CharSequence message;

        private CharSequence positiveButtonText;

        private CharSequence negativeButtonText;

        private CharSequence neutralButtonText;

        /**
         * Text of the optional check line; show() displays that line only when this is neither
         * null nor empty.
         */
        private CharSequence checkMessageTips;

        private OnClickListener positiveListener;

        private OnClickListener negativeListener;

        private OnClickListener neutralListener;

        private View contentView;

        /**
         * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called.
         */
        private boolean cancelable = true;

        /**
         * Assigned by show() from the inflated layout rather than by a setter; it stays null until
         * show() runs with non-empty check tips.
         */
        private CheckedTextView checkBox;

        private ListAdapter adapter;

        /**
         * Receives the dialog and the clicked row position as its second argument, in place of a
         * button constant.
         */
        private OnClickListener itemClickListener;

        public Builder(Context context)
        {
            this.context = context;
        }

        /**
         * Precondition: show() must already have run with non-empty check tips, because that is
         * where checkBox is assigned; after a second show() it reads the newest dialog's check
         * line.
         */
        public boolean getCheckStat()
        {
            return checkBox.isChecked();
        }

        public Builder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(CharSequence text)
        {
            this.message = text;
            return this;
        }

        public Builder setMessage(int resId)
        {
            // The string resource is resolved at once through the builder's context, so the text
            // is fixed when the setter is called.
            this.message = context.getText(resId);
            return this;
        }

        public Builder setCheckMesssageTips(CharSequence text)
        {
            this.checkMessageTips = text;
            return this;
        }

        public Builder setCheckMesssageTips(int resId)
        {
            this.checkMessageTips = context.getText(resId);
            return this;
        }

        public Builder setTitle(int resId)
        {
            this.title = context.getText(resId);
            return this;
        }

        public Builder setTitle(CharSequence text)
        {
            this.title = text;
            return this;
        }

        public Builder setContentView(View v)
        {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int resId, OnClickListener listener)
        {
            this.positiveButtonText = context.getText(resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener)
        {
            this.positiveButtonText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, OnClickListener listener)
        {
            this.negativeButtonText = context.getText(resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener)
        {
            this.negativeButtonText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int resId, OnClickListener listener)
        {
            this.neutralButtonText = context.getText(resId);
            this.neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, OnClickListener listener)
        {
            this.neutralButtonText = text;
            this.neutralListener = listener;
            return this;
        }

        /**
         * Used only when no message is set, because show() checks the message first.
         */
        public Builder setAdapter(ListAdapter adapter, OnClickListener itemClickListener)
        {
            this.adapter = adapter;
            this.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * Each call inflates a new layout and creates and shows a new dialog from the same builder
         * state.
         */
        public ProtoalDialog show()
        {
            final Builder builder = this;
            LayoutInflater inflater = (LayoutInflater) builder.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ProtoalDialog dialog = new ProtoalDialog(builder.context);
            View layout = inflater.inflate(ResourceHelper.getLayout(builder.context, "aipay_protocal_dialog"), null);
            TextView tvTitle = (TextView) layout.findViewById(ResourceHelper.getId(builder.context, "tv_title"));
            // Set unconditionally, so a builder without a title shows an empty title view.
            tvTitle.setText(builder.title);
            // A null text hides the button with GONE, while an empty string still shows it; the
            // negative and neutral buttons below follow the same rule.
            if (builder.positiveButtonText != null)
            {
                Button btn = (Button) layout.findViewById(ResourceHelper.getId(builder.context, "b_positive_button"));
                btn.setText(builder.positiveButtonText);
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Button clicks never dismiss the dialog here, so a listener that wants
                        // the dialog closed must call dismiss() itself; with a null listener the
                        // button does nothing.
                        if (builder.positiveListener != null)
                        {
                            builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            }
            else
            {
                layout.findViewById(ResourceHelper.getId(builder.context, "b_positive_button")).setVisibility(View.GONE);
            }
            if (builder.negativeButtonText != null)
            {
                Button btn = (Button) layout.findViewById(ResourceHelper.getId(builder.context, "b_negative_button"));
                btn.setText(builder.negativeButtonText);
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        if (builder.negativeListener != null)
                        {
                            builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            }
            else
            {
                layout.findViewById(ResourceHelper.getId(builder.context, "b_negative_button")).setVisibility(View.GONE);
            }
            if (builder.neutralButtonText != null)
            {
                Button btn = (Button) layout.findViewById(ResourceHelper.getId(builder.context, "b_neutral_button"));
                btn.setText(builder.neutralButtonText);
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        if (builder.neutralListener != null)
                        {
                            builder.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }
                });
            }
            else
            {
                layout.findViewById(ResourceHelper.getId(builder.context, "b_neutral_button")).setVisibility(View.GONE);
            }
            // The body is exclusive, with priority message, then adapter, then contentView:
            // setting both a message and an adapter shows only the message and leaves the list
            // unpopulated.
            if (builder.message != null)
            {
                TextView tvMessage = ((TextView) layout.findViewById(ResourceHelper.getId(builder.context, "tv_message")));
                tvMessage.setText(builder.message);
                // Lets long protocol text scroll inside the TextView.
                tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            else if (builder.adapter != null)
            {
                // Hides the message container so the list takes its place.
                layout.findViewById(ResourceHelper.getId(builder.context, "ll_message")).setVisibility(View.GONE);
                ListView lvList = (ListView) layout.findViewById(ResourceHelper.getId(builder.context, "lv_list"));
                lvList.setAdapter(builder.adapter);
                lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        if (builder.itemClickListener != null)
                        {
                            builder.itemClickListener.onClick(dialog, position);
                        }
                        // Unlike the buttons, a list tap always dismisses the dialog after the
                        // listener runs, even when no listener was set.
                        dialog.dismiss();
                    }
                });
            }
            else if (builder.contentView != null)
            {
                FrameLayout frameLayout = (FrameLayout) layout.findViewById(ResourceHelper.getId(builder.context, "fl_content"));
                // Clears whatever the layout placed in the frame before adding the caller's view.
                frameLayout.removeAllViews();
                frameLayout.addView(builder.contentView);
            }

            // TextUtils.isEmpty treats null and "" alike, so either value leaves the check line as
            // the layout defines it.
            if (!TextUtils.isEmpty(builder.checkMessageTips))
            {
                builder.checkBox = (CheckedTextView) layout.findViewById(ResourceHelper.getId(builder.context, "ctv_checkbox"));
                builder.checkBox.setText(builder.checkMessageTips);
                builder.checkBox.setVisibility(View.VISIBLE);
                builder.checkBox.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // CheckedTextView does not change its checked state on click by itself, so
                        // the toggle is done here.
                        builder.checkBox.toggle();
                    }
                });
            }

            dialog.setContentView(layout);

            dialog.setCancelable(builder.cancelable);
            dialog.show();
            // The returned dialog is the same instance passed to every listener, so callers can
            // keep it and dismiss it later.
            return dialog;
        }
    }
}
