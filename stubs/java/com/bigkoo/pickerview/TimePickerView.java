// Stand-in for the outside library com.bigkoo.pickerview (Android-PickerView): a date/time picker
// shown as a dialog of number wheels; OK reports the chosen date to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Wheels for the fields of its Type (year 1900-2100, month, day, hour, minute). The picked Date
 * keeps the fields the Type does not show from the time given by setTime (now if none); seconds
 * are 0.
 */
public class TimePickerView {

	public enum Type {
		ALL, YEAR_MONTH_DAY, HOURS_MINS, YEAR_MONTH
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private final Context context;
	private final Type type;
	private final Calendar time = Calendar.getInstance();
	private boolean cyclic = true;
	private boolean cancelable = true;
	private OnTimeSelectListener listener;

	public TimePickerView(Context context, Type type) {
		this.context = context;
		this.type = type;
	}

	public void setTime(Date date) {
		time.setTime(date == null ? new Date() : date);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public TimePickerView setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		boolean showDate = type != Type.HOURS_MINS;
		boolean showDay = type == Type.ALL || type == Type.YEAR_MONTH_DAY;
		boolean showTime = type == Type.ALL || type == Type.HOURS_MINS;
		final List<NumberPicker> all = new ArrayList<>();
		final NumberPicker year = wheel(wheels, all, showDate, START_YEAR, END_YEAR, time.get(Calendar.YEAR));
		final NumberPicker month = wheel(wheels, all, showDate, 1, 12, time.get(Calendar.MONTH) + 1);
		final NumberPicker day = wheel(wheels, all, showDay, 1, 31, time.get(Calendar.DAY_OF_MONTH));
		final NumberPicker hour = wheel(wheels, all, showTime, 0, 23, time.get(Calendar.HOUR_OF_DAY));
		final NumberPicker minute = wheel(wheels, all, showTime, 0, 59, time.get(Calendar.MINUTE));
		fitDays(year, month, day);
		NumberPicker.OnValueChangeListener dayFitter = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fitDays(year, month, day);
			}
		};
		year.setOnValueChangedListener(dayFitter);
		month.setOnValueChangedListener(dayFitter);

		// The wheels sit in a centred AlertDialog with its own 取消/确定 buttons, whereas the library
		// shows its picker as its own panel that slides up from the bottom of the screen.
		new AlertDialog.Builder(context)
				.setView(wheels)
				.setCancelable(cancelable)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (NumberPicker p : all) {
							p.clearFocus();
						}
						Calendar picked = Calendar.getInstance();
						picked.clear();
						picked.set(year.getValue(), month.getValue() - 1, 1, hour.getValue(), minute.getValue(), 0);
						picked.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
						time.setTime(picked.getTime());
						if (listener != null) {
							listener.onTimeSelect(picked.getTime());
						}
					}
				})
				.show();
	}

	private NumberPicker wheel(LinearLayout parent, List<NumberPicker> all, boolean visible, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(Math.max(min, Math.min(max, value)));
		picker.setWrapSelectorWheel(cyclic);
		if (visible) {
			parent.addView(picker);
		}
		all.add(picker);
		return picker;
	}

	private void fitDays(NumberPicker year, NumberPicker month, NumberPicker day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		day.setWrapSelectorWheel(cyclic);
	}
}
