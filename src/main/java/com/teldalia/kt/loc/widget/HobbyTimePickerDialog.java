/*
 * Thin subclass of the shared TimePickerDialog whose constructors pass every argument straight to
 * the parent, and whose time callbacks only delegate.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;

import com.teldalia.kt.res.TimePickerDialog;
import com.teldalia.kt.res.datepicker.TimePicker;

public class HobbyTimePickerDialog extends TimePickerDialog {

	public HobbyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
                                 boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);

	}

	public HobbyTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context, theme, callBack, hourOfDay, minute, is24HourView);

	}

	/**
	 * The body is empty and there is no super call, so whatever TimePickerDialog does when the
	 * dialog stops is skipped here.
	 */
	@Override
	protected void onStop() {

	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		super.onTimeChanged(view, hourOfDay, minute);
	}

	@Override
	public void updateTime(int hourOfDay, int minuteOfHour) {
		super.updateTime(hourOfDay, minuteOfHour);
	}
}
