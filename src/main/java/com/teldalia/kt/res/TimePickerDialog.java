/*
 * Time-setting dialog shown at the bottom of the screen around a custom TimePicker. A constructor
 * puts the initial hour, minute and 12/24-hour mode on the picker, registers this class as its
 * change listener and wires the OK and cancel text views. OK reads the picker and passes the hour
 * and minute to OnTimeSetListener, while cancel only dismisses. Every picker change and every
 * restore is copied into mCalendar through updateTitle. The two instance-state methods carry the
 * hour, minute and mode in a Bundle, so the picker keeps its values when the dialog is recreated.
 */
package com.teldalia.kt.res;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.datepicker.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;

public class TimePickerDialog extends Dialog implements TimePicker.OnTimeChangedListener{

    /**
     * The callback interface used to indicate the user is done filling in
     * the time (they clicked on the 'Set' button).
     */
    public interface OnTimeSetListener {

        /**
         * @param view The view associated with this listener.
         * @param hourOfDay The hour that was set.
         * @param minute The minute that was set.
         */
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    /**
     * Bundle keys: onSaveInstanceState writes the same three keys that onRestoreInstanceState
     * reads, so renaming one on only one side breaks restoring.
     */
    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";
    private static final String IS_24_HOUR = "is24hour";

    /**
     * May be null, in which case OK only dismisses.
     */
    private final OnTimeSetListener mCallback;

    private final TimePicker mTimePicker;
    private final DateFormat mDateFormat;

    private final Calendar mCalendar;

    /**
     * Constructor arguments that seed the picker once; later picker moves do not change them.
     */
    int mInitialHourOfDay;
    int mInitialMinute;
    boolean mIs24HourView;

    private TextView tv_title;
    /**
     * @param context Parent.
     * @param callBack How parent is notified.
     * @param hourOfDay The initial hour.
     * @param minute The initial minute.
     * @param is24HourView Whether this is a 24 hour view, or AM/PM.
     */
    public TimePickerDialog(Context context,
            OnTimeSetListener callBack,
            int hourOfDay, int minute, boolean is24HourView) {
        // Passes theme 0, which the target constructor ignores, and leaves the title text the
        // layout gives it.
        this(context, 0, callBack, hourOfDay, minute, is24HourView);
    }

    /**
     * Does nothing without a callback. Otherwise the picker's focus is dropped first, and then the
     * hour and minute it shows at that moment are passed on, so the listener gets the user's
     * choice rather than the initial values.
     */
    private void tryNotifyTimeSet() {
        if (mCallback != null) {
            mTimePicker.clearFocus();
            mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                    mTimePicker.getCurrentMinute());
        }
    }

    /**
     * @param context Parent.
     * @param theme Unused; the dialog always uses its own style.
     * @param callBack How parent is notified.
     * @param hourOfDay The initial hour.
     * @param minute The initial minute.
     */
    public TimePickerDialog(Context context,
            int theme,
            OnTimeSetListener callBack,
            int hourOfDay,
            int minute,
            boolean is24HourView) {
        super(context,R.style.NPWidget_NumberPicker);
        setContentView(R.layout.time_picker_dialog);
        mCallback = callBack;
        mInitialHourOfDay = hourOfDay;
        mInitialMinute = minute;
        mIs24HourView = is24HourView;

        mDateFormat = android.text.format.DateFormat.getTimeFormat(context);
        mCalendar = Calendar.getInstance();
        Utils.setParams(getWindow().getAttributes(),context,1.0);
        tv_title = (TextView) findViewById(R.id.timePicker_title);
        setCanceledOnTouchOutside(true);
        ((TextView)findViewById(R.id.timePicker_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryNotifyTimeSet();
                dismiss();
            }
        });
        ((TextView)findViewById(R.id.timePicker_can)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Called before mTimePicker is assigned; this works because updateTitle touches only
        // mCalendar.
        updateTitle(mInitialHourOfDay, mInitialMinute);

        mTimePicker = (TimePicker) findViewById(R.id.timePicker);
        mTimePicker.setCurrentHour(mInitialHourOfDay);
        mTimePicker.setCurrentMinute(mInitialMinute);
        mTimePicker.setIs24HourView(mIs24HourView);
        // Registered after the initial values are applied, so those settings cannot reach
        // onTimeChanged through this listener.
        mTimePicker.setOnTimeChangedListener(this);
        setCancelable(true);
        getWindow().setGravity(Gravity.BOTTOM);

    }

    /**
     * Same setup as the six-argument constructor, plus a caller-given title.
     */
    public TimePickerDialog(Context context,
                            int theme,
                            OnTimeSetListener callBack,
                            int hourOfDay,
                            int minute,
                            boolean is24HourView,String title) {
        super(context,R.style.NPWidget_NumberPicker);
        setContentView(R.layout.time_picker_dialog);
        mCallback = callBack;
        mInitialHourOfDay = hourOfDay;
        mInitialMinute = minute;
        mIs24HourView = is24HourView;

        mDateFormat = android.text.format.DateFormat.getTimeFormat(context);
        mCalendar = Calendar.getInstance();
        Utils.setParams(getWindow().getAttributes(),context,1.0);
        tv_title = (TextView) findViewById(R.id.timePicker_title);
        setCanceledOnTouchOutside(true);
        ((TextView)findViewById(R.id.timePicker_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryNotifyTimeSet();
                dismiss();
            }
        });
        ((TextView)findViewById(R.id.timePicker_can)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        updateTitle(mInitialHourOfDay, mInitialMinute);
        // Replaces whatever text the layout gave the title view.
        tv_title.setText(title);

        mTimePicker = (TimePicker) findViewById(R.id.timePicker);
        mTimePicker.setCurrentHour(mInitialHourOfDay);
        mTimePicker.setCurrentMinute(mInitialMinute);
        mTimePicker.setIs24HourView(mIs24HourView);
        mTimePicker.setOnTimeChangedListener(this);
        setCancelable(true);
        getWindow().setGravity(Gravity.BOTTOM);

    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        updateTitle(hourOfDay, minute);
    }

    /**
     * Changes only the picker; mInitialHourOfDay and mInitialMinute keep their constructor values.
     */
    public void updateTime(int hourOfDay, int minuteOfHour) {
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minuteOfHour);
    }

    /**
     * Sets only HOUR_OF_DAY and MINUTE on the shared calendar; for example, 14 and 5 give 14:05 on
     * the calendar's current date, and no view is changed.
     */
    private void updateTitle(int hour, int minute) {
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key and getBoolean returns false, so a bundle
        // without these keys restores 00:00 in 12-hour mode.
        final int hour = savedInstanceState.getInt(HOUR);
        final int minute = savedInstanceState.getInt(MINUTE);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        mTimePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
        // The listener is set again after the values are restored, and then updateTitle brings
        // mCalendar to the restored time.
        mTimePicker.setOnTimeChangedListener(this);
        updateTitle(hour, minute);
    }

    @Override
    public Bundle onSaveInstanceState() {
        // The picker values are added to the dialog's own saved state, under the keys that
        // onRestoreInstanceState reads back.
        Bundle state = super.onSaveInstanceState();
        state.putInt(HOUR, mTimePicker.getCurrentHour());
        state.putInt(MINUTE, mTimePicker.getCurrentMinute());
        state.putBoolean(IS_24_HOUR, mTimePicker.is24HourView());
        return state;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
