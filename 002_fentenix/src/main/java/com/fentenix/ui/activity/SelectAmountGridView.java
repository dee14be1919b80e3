/*
 * Builds and drives the amount grid for SelectAmountActivity. initLayout wraps a full-height
 * GridView in a LinearLayout, and ImageAdapter renders each amount as a text cell except the last,
 * which becomes a digits-only input field. selectedAmount is the state shared with the activity:
 * taps, the rendering of the highlighted preset and the input's TextWatcher write it, and
 * getSelectedAmount reads it. Each change is reported through OnCallBackGridView, and the
 * activity's handler calls notifyDataSetChanged, which redraws the highlight. initLayout must run
 * before setDataList or getImageAdapter are used.
 */
package com.fentenix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.ui.resource.ResourceHelper;

import java.util.List;

public class SelectAmountGridView implements AdapterView.OnItemClickListener {
	private MyGridView gridView;
	private ImageAdapter adapter;
	private LayoutInflater inflater = null;
	/**
	 * Current choice in whole units; stays 0 until initLayout fires the default selection.
	 */
	private int selectedAmount = 0;
	private Context context;
	private SelectAmountActivity.OnCallBackGridView callback;
	/**
	 * Same list instance the activity built; its last index is treated as the custom-input cell
	 * throughout.
	 */
	private List<Integer> amounts;

	public SelectAmountGridView(Context context, List<Integer> amountList,
			SelectAmountActivity.OnCallBackGridView callback) {
		this.context = context;
		this.amounts = amountList;
		this.callback = callback;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * defaultPosition must be a valid index into amounts, because the simulated click below reads
	 * amounts.get(defaultPosition).
	 */
	public LinearLayout initLayout(int col, int defaultPosition) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gridView = new MyGridView(context, null);
		gridView.setBackgroundResource(ResourceHelper.getColorId(
				context, "transparent_all"));
		gridView.setNumColumns(col);
		gridView.setHorizontalSpacing(20);
		gridView.setVerticalSpacing(20);
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageAdapter(context);
		adapter.setSelectPosition(defaultPosition);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		linearLayout.addView(gridView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The listener is called by hand with a null view, so the default cell's amount is stored
		// and the activity callback runs before the user touches anything. The activity's first
		// preview depends on this.
		AdapterView.OnItemClickListener listener = gridView.getOnItemClickListener();
		if (listener != null) {
			listener.onItemClick(gridView, null, defaultPosition, 0L);
		}
		return linearLayout;
	}

	public ImageAdapter getImageAdapter() {
		return adapter;
	}

	public MyGridView getGridView() {
		return gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (null == adapter) {
			return;
		}

		// A preset tap sets itemFocused, so the next redraw empties the input field and hides the
		// keyboard. Tapping the input cell clears the flag, so the cell shows its active stroke
		// background.
		if (position >= 0 && position < adapter.getCount() - 1) {
			hideKeyboard();
			adapter.setItemFocus(true);
		} else {
			adapter.setItemFocus(false);
		}
		adapter.setSelectPosition(position);
		// For the input cell this stores the list's last value, 1000 in the activity's lists,
		// until the user types something.
		selectedAmount = amounts.get(position);
		callback.onCallBack(position);
		// For preset cells, a grid touch listener takes focus back from the input on finger up and
		// hides the keyboard. setOnTouchListener replaces any earlier listener, and returning
		// false lets the grid still treat the tap as a click.
		if (position != adapter.getCount() - 1) {
			gridView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						gridView.setFocusable(true);
						gridView.setFocusableInTouchMode(true);
						gridView.requestFocus();
						hideKeyboard();
					}
					return false;
				}
			});
		}
	}

	private void hideKeyboard() {
		// context must be an Activity, or this cast fails.
		View localView = ((Activity) context).getCurrentFocus();
		if (localView != null) {
			InputMethodManager localInputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			localInputMethodManager.hideSoftInputFromWindow(
					localView.getWindowToken(), 0);
		}
	}

	/**
	 * adapter is created in initLayout, so that must have run first; a null list is ignored and
	 * the old data stays.
	 */
	public void setDataList(List<Integer> amountList) {
		if (null != amountList) {
			this.amounts = amountList;
			adapter.notifyDataSetChanged();
		}
	}

	public int getSelectedAmount() {
		return selectedAmount;
	}

	public void setSelectAmount(int amount) {
		this.selectedAmount = amount;
	}

	/**
	 * Draws one cell per amount. selectPosition marks the highlighted preset and is −1 while a
	 * typed amount is active; itemFocused tells whether a preset tap should empty the input field.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		private int selectPosition;
		private boolean itemFocused = false;
		
		public ImageAdapter(Context context) {
			this.context = context;
		}

		public void setSelectPosition(int selectPosition) {
			this.selectPosition = selectPosition;
		}

		public void setItemFocus(boolean focused) {
			this.itemFocused = focused;
		}

		@Override
		public int getCount() {
			// The count includes the input cell, so presets are indexes 0 to getCount() − 2.
			return amounts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final Integer amount = amounts.get(position);
			ViewHolder holder;
			// Views are recycled through the ViewHolder, so each step below has to reset the
			// visibility, text, background and listeners that another position may have changed.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(ResourceHelper.getLayoutId(context,
								"ipay_ui_select_amount_item"), parent, false);
				holder.textView = (TextView) convertView.findViewById(ResourceHelper.getId(
						context, "tv_select_amount"));
				holder.editText = (EditText) convertView.findViewById(ResourceHelper.getId(
						context, "et_input_amount"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// the last cell is the free amount input field
			if (position == getCount() - 1) {
				holder.textView.setVisibility(View.GONE);
				holder.editText.setVisibility(View.VISIBLE);
			} else {
				holder.textView.setVisibility(View.VISIBLE);
				holder.editText.setVisibility(View.GONE);
			}

			// Text is set even on the input cell, where it stays hidden.
			holder.textView.setText(amount + "元");

			configureInput(holder.editText);

			// A focused input keeps what the user typed; an unfocused one is emptied and shows the
			// hint. Setting empty text is harmless because the watcher ignores empty input.
			if (holder.editText.hasFocus()) {
				holder.editText
						.setBackgroundResource(ResourceHelper.getDrawableId(context,
								"ipay_bg_charge_input_color_stroke_7"));
				holder.editText.setHint("");
			} else {
				holder.editText.setBackgroundResource(ResourceHelper.getDrawableId(context,
						"ipay_bg_select_charge_item_color_1"));
				holder.editText.setText("");
				holder.editText.setHint("其他金额");
			}

			// This block runs after the focus check and overrides its background and hint, so a
			// preset tap empties the input even if the input had focus.
			if (itemFocused) {
				holder.editText.setBackgroundResource(ResourceHelper.getDrawableId(context,
						"ipay_bg_select_charge_item_color_1"));
				holder.editText.setText("");
				holder.editText.setHint("其他金额");
				View localView = ((Activity) SelectAmountGridView.this.context)
						.getCurrentFocus();
				if (localView != null) {
					InputMethodManager localInputMethodManager = (InputMethodManager) SelectAmountGridView.this.context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					localInputMethodManager.hideSoftInputFromWindow(
							holder.editText.getWindowToken(), 0);
				}
			}else{
				holder.editText
						.setBackgroundResource(ResourceHelper.getDrawableId(context,
								"ipay_bg_charge_input_color_stroke_7"));
				holder.editText.setHint("");
			}

			holder.editText.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// On finger down the parent is told not to intercept, so neither the grid nor
					// the scroll view takes the gesture away from the field. On finger up the
					// field switches to its active look and the keyboard is forced open. Returning
					// false keeps the normal EditText touch handling.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						holder.editText.getParent()
								.requestDisallowInterceptTouchEvent(true);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						ImageAdapter.this.itemFocused = false;
						holder.editText
								.setBackgroundResource(ResourceHelper.getDrawableId(context,
										"ipay_bg_charge_input_color_stroke_7"));
						holder.editText.setHint("");
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(holder.editText,
								InputMethodManager.SHOW_FORCED);
					}
					return false;
				}
			});

			// The previous watcher is removed first; otherwise a recycled view would gather one
			// watcher per bind, and each would fire on every change.
			if (holder.watcher != null) {
				holder.editText.removeTextChangedListener(holder.watcher);
			}
			holder.watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(final Editable s) {
					final String text = s.toString().trim();
					if (!TextUtils.isEmpty(text)) {
						// A leading zero is stripped by rewriting the text, which re-enters this
						// method. Typing 05 sets "5", and the second pass takes the else branch
						// and selects 5, while 0 or 00 empties the field.
						if (text.startsWith("0")) {
							final int result = Integer.parseInt(text);
							if (result <= 0) {
								holder.editText.setText("");
							} else {
								holder.editText.setText(String.valueOf(result));
							}
						} else {
							// The five-character filter keeps typed values at most 99999, well
							// inside int range.
							final int num = Integer.parseInt(text);
							if (num <= 0) {
								holder.editText.setText("");
							} else {
								setSelectAmount(num);
								// This setSelectPosition is the adapter's, so −1 unhighlights
								// every preset. The callback passes the input cell's position, so
								// the activity treats the value as a custom amount.
								setSelectPosition(-1);
								callback.onCallBack(position);
							}
						}
					}
				}
			};
			holder.editText.addTextChangedListener(holder.watcher);

			// Drawing the highlighted preset also writes selectedAmount, so the stored amount
			// matches what is shown; the input cell is excluded.
			if (position == selectPosition && position < getCount() - 1) {
				setSelectAmount(amount);
				holder.textView.setBackgroundResource(ResourceHelper.getDrawableId(context,
						"ipay_bg_select_charge_color_7"));
				holder.textView.setTextColor(context.getResources().getColor(
						ResourceHelper.getColorId(context,
								"ipay_color_value_1")));
			} else {
				holder.textView.setBackgroundResource(ResourceHelper.getDrawableId(context,
						"ipay_bg_select_charge_item_color_1"));
				holder.textView.setTextColor(context.getResources().getColor(
						ResourceHelper.getColorId(context,
								"ipay_color_value_5")));
			}

			return convertView;
		}
	}

	private class ViewHolder {
		TextView textView;
		EditText editText;
		TextWatcher watcher;
	}

	private void configureInput(EditText editText) {
		// At most five characters, digits only, on one line; this is what bounds the parse in
		// afterTextChanged.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		editText.setSingleLine(true);
		editText.setKeyListener(new NumberKeyListener() {

			public int getInputType() {
				return 2;
			}

			protected char[] getAcceptedChars() {
				return new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
						'8', '9' };
			}
		});
	}

	public class MyGridView extends GridView {
		public MyGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		// expand to full height so the grid can sit inside a ScrollView
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The size is MAX_VALUE shifted right by two because MeasureSpec keeps its mode in the
			// top two bits. AT_MOST with this size makes the grid report the height of all its
			// rows instead of scrolling itself.
			int expandSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}
	
}
