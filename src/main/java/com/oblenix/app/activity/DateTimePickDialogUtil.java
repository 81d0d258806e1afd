/*
 * Shows a dialog with a date picker and a 24-hour time picker, and keeps the chosen moment as a
 * "yyyy-MM-dd HH:mm" string. dateTimePicKDialog seeds both pickers from the parsed start text and
 * registers this object as their change listener. Every change rebuilds dateTime from the two
 * pickers and mirrors it into the dialog title. The confirm button copies dateTime into the given
 * EditText, and cancelling unchecks the given CheckBox.
 */
package com.oblenix.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker dialog for the scheduled send of ReviseSendMessageAdminActivity. It starts
 * at initDateTime ("yyyy年MM月dd日 HH:mm"). "设置" writes the choice into the input as
 * "yyyy-MM-dd HH:mm"; "取消" (or back) unchecks the schedule box.
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	private final Activity activity;
	private final String initDateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Stays null until show() returns, so changes made while the dialog is being built update only
	 * dateTime and not a title.
	 */
	private AlertDialog ad;
	/**
	 * Always read back from both pickers by onDateChanged, so it reflects the pickers and not the
	 * values handed to the listener callbacks.
	 */
	private String dateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/** The starting values; an unreadable initDateTime starts at now. */
	private Calendar initCalendar() {
		Calendar calendar = Calendar.getInstance();
		// A null or empty initDateTime skips parsing, and a parse failure is only logged; in both
		// cases the calendar keeps the current time.
		if (initDateTime != null && initDateTime.length() > 0) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).parse(initDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return calendar;
	}

	/**
	 * The pickers must be found and initialised before onDateChanged runs, because it reads both
	 * of them; the returned dialog is already showing.
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate, final CheckBox checkBox) {
		LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.screensb_datetime_picker, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		Calendar calendar = initCalendar();
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);
		// Fills dateTime once before the builder runs, so the dialog opens with the start time as
		// its title rather than an empty one.
		onDateChanged(null, 0, 0, 0);

		// ad is assigned only after show(), which is why onDateChanged checks it for null before
		// setting the title.
		ad = new AlertDialog.Builder(activity)
				.setTitle(dateTime)
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						inputDate.setText(dateTime);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						checkBox.setChecked(false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						checkBox.setChecked(false);
					}
				})
				.show();
		return ad;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// A time change reuses the date handler, which reads both pickers, so one code path builds
		// the string.
		onDateChanged(null, 0, 0, 0);
	}

	/** Rebuilds dateTime from both pickers and shows it as the dialog title. */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// Seconds are set to 0 and the format drops them anyway; a time picked as 9:05 gives the
		// "HH:mm" part "09:05".
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(calendar.getTime());
		if (ad != null) {
			ad.setTitle(dateTime);
		}
	}
}
