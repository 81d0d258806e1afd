/*
 * Opens a date picker starting on the moment this object was built, blocks later dates, and writes
 * the chosen date into the given TextView.
 */
package com.oblenix.app.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

@SuppressLint("NewApi")
public class Dateutil {
	private final Calendar cd = Calendar.getInstance();
	private Context context;
	private TextView text;

	public Dateutil(Context context, TextView text) {
		this.context = context;
		this.text = text;
	}

	public void GetDate(){
		DatePickerDialog dialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1; parts are not zero-padded, so
						// month index 2 and day 5 appear as 3 and 5.
						text.setText(year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);

					}
				}, cd.get(Calendar.YEAR),
				cd.get(Calendar.MONTH),
				cd.get(Calendar.DAY_OF_MONTH));
		DatePicker dp = dialog.getDatePicker();
		dp.setMaxDate(cd.getTime().getTime());
		dialog.show();
	}
}
