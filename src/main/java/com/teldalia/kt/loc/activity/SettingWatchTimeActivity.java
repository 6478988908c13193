/*
 * Lets the user set a watch's date and time and switch between 12- and 24-hour display.
 * SettingWatchTimePresenter is created in onCreate and released in onDestroy. After loadState it
 * fills the date label, time label and hour-format views through the ISettingWatchTimeView
 * callbacks. It opens pickers by calling back notifyShowDatePickerDialog and
 * notifyShowTimePickerDialog with starting values. The two labels serve as both display and input:
 * the pickers write into them, and the save paths pass their trimmed text to setTime. Page
 * analytics start in onResume and end in onPause.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.ISettingWatchTimeView;
import com.teldalia.kt.loc.presenter.SettingWatchTimePresenter;
import com.teldalia.kt.res.DatePickerDialog;
import com.teldalia.kt.res.TimePickerDialog;
import com.teldalia.kt.res.datepicker.DatePicker;
import com.teldalia.kt.res.datepicker.TimePicker;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingWatchTimeActivity extends BaseActivity implements OnClickListener, ISettingWatchTimeView {

    private TextView mDateTv, mTime;
    private RelativeLayout mHourTime24Rl, locationtime_setDay_ll, locationtime_settime_ll;
    private ImageView mHourTime24Sel;

    private Button btn_save;
    /**
     * Created in onCreate and set to null in onDestroy; onClick uses it without a null check.
     */
    private SettingWatchTimePresenter settingWatchTimePresenter;

    /**
     * Binds the widgets and makes both labels and their rows tappable. The 24-hour row itself gets
     * no listener; only its selector image toggles the format.
     */
    private void findView() {

        btn_save = (Button) this.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        mDateTv = (TextView) this.findViewById(com.teldalia.kt.loc.R.id.set_watchtime_date);
        mDateTv.setEnabled(true);
        mDateTv.setOnClickListener(this);

        mTime = (TextView) this.findViewById(com.teldalia.kt.loc.R.id.set_watchtime_time);
        mTime.setEnabled(true);
        mTime.setOnClickListener(this);

        mHourTime24Rl = (RelativeLayout) this.findViewById(com.teldalia.kt.loc.R.id.locationtime_time_ll);

        mHourTime24Sel = (ImageView) this.findViewById(com.teldalia.kt.loc.R.id.settingtime_item_select);
        mHourTime24Sel.setOnClickListener(this);

        locationtime_setDay_ll = (RelativeLayout) this.findViewById(com.teldalia.kt.loc.R.id.locationtime_setDay_ll);
        locationtime_settime_ll = (RelativeLayout) this.findViewById(com.teldalia.kt.loc.R.id.locationtime_settime_ll);
        locationtime_setDay_ll.setOnClickListener(this);
        locationtime_settime_ll.setOnClickListener(this);
    }

    /**
     * The action text is hidden, yet it still gets the save label and this listener; onClick
     * treats txt_action the same as btn_save.
     */
    private void initCustomActionBar() {
        findViewById(R.id.img_exit).setOnClickListener(this);

        TextView mTitleNameView = (TextView) findViewById(R.id.txt_activity_title);
        mTitleNameView.setText(com.teldalia.kt.loc.R.string.set_watchtime_title);

        TextView mRightTextBtn = (TextView) findViewById(R.id.txt_action);
        mRightTextBtn.setVisibility(View.GONE);
        mRightTextBtn.setText(R.string.btn_save);
        mRightTextBtn.setOnClickListener(this);

        ImageView mMore = (ImageView) findViewById(R.id.img_menu);
        mMore.setVisibility(View.GONE);
    }

    private void initTitleBar() {
        TextView mTitleNameView = (TextView) findViewById(R.id.ivTitleName);
        mTitleNameView.setText(com.teldalia.kt.loc.R.string.set_watchtime_title);
        ImageView mLeftBtn = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);
        TextView mRightTextBtn = (TextView) findViewById(R.id.ivTitleBtnRightText);
        mRightTextBtn.setVisibility(View.GONE);
        mRightTextBtn.setText(getString(R.string.setting_save));
        mRightTextBtn.setOnClickListener(this);
        ImageView mRightButton = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setOnClickListener(this);
    }

    private void toBack() {
        this.finish();
    }

    /**
     * A label tap passes the label itself (v) to the picker method, and a row tap passes the label
     * field, so either way the picker writes into the label. Every save path sends the date text
     * first, then the time text.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnRightButton
                || v.getId() == R.id.txt_action) {
            settingWatchTimePresenter.setTime(mDateTv.getText().toString()
                    .trim(), mTime.getText().toString().trim());
        } else if (v.getId() == R.id.ivTitleBtnLeftButton
                || v.getId() == R.id.img_exit) {
            toBack();
        } else if (v.getId() == com.teldalia.kt.loc.R.id.set_watchtime_date) {
            settingWatchTimePresenter.showDatePicker(v);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.set_watchtime_time) {
            settingWatchTimePresenter.showTimePicker(v);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.settingtime_item_select) {
            // The 12/24-hour state is kept by the presenter; this screen only reflects it through
            // updateHourTime24SelBackground, updateTime and updateHourTime24RlVisible.
            settingWatchTimePresenter.toggleHour24();
        } else if (v.getId() == com.teldalia.kt.loc.R.id.locationtime_setDay_ll) {
            settingWatchTimePresenter.showDatePicker(mDateTv);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.locationtime_settime_ll) {
            settingWatchTimePresenter.showTimePicker(mTime);
        }else if (v.getId() == R.id.btn_save) {
            settingWatchTimePresenter.setTime(mDateTv.getText().toString()
                    .trim(), mTime.getText().toString().trim());
        }
    }


    /**
     * The presenter gets the application context and is built before the views are bound.
     * loadState runs last, so its update callbacks find mDateTv, mTime, mHourTime24Sel and
     * mHourTime24Rl already assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_set_watch_time);
        settingWatchTimePresenter = new SettingWatchTimePresenter(getApplicationContext(), this);

        initCustomActionBar();
        findView();

        settingWatchTimePresenter.loadState();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        settingWatchTimePresenter.destroy();
        settingWatchTimePresenter = null;
    }

    /**
     * Page tracking under "WT" here pairs with the matching end call in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WT");
        MobclickAgent.onResume(SettingWatchTimeActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WT");
        MobclickAgent.onPause(SettingWatchTimeActivity.this);
    }

    /**
     * Back closes the screen through toBack and returns false; other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * currentMonth is taken as 1-based: the picker is given currentMonth - 1, and the listener
     * adds 1 back. Month and day are zero-padded below 10 to build year-MM-dd. Example: picker
     * month 2 and day 5 become "03" and "05". view must be a TextView or the cast fails.
     */
    @Override
    public void notifyShowDatePickerDialog(final View view, int currentYear, int currentMonth, int currentDay) {
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(SettingWatchTimeActivity.this, 3, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view1, int year, int month, int dayOfMonth) {
                ((TextView) view).setText(new StringBuilder()
                        .append(year)
                        .append("-")
                        .append((month + 1) > 9 ? (month + 1) : "0" + (month + 1))
                        .append("-")
                        .append((dayOfMonth > 9) ? dayOfMonth : "0"
                                + dayOfMonth).toString());
            }
        }, currentYear, currentMonth - 1, currentDay);

        mDatePickerDialog.show();
    }

    /**
     * Opens the custom picker in 24-hour mode (the final true). The result is formatted with
     * Utils.getFormartTime, the same helper the auto-power screen uses, and written into view,
     * which must be a TextView.
     */
    @Override
    public void notifyShowTimePickerDialog(final View view, int currentHourOfDay, int currentMinute) {
        TimePickerDialog mTimePickerDialog = new TimePickerDialog(SettingWatchTimeActivity.this, 3,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        String times = Utils.getFormartTime(hourOfDay, minute);
                        ((TextView) view).setText(times);
                    }
                }, currentHourOfDay, currentMinute, true);

        mTimePickerDialog.show();
    }

    @Override
    public void updateDateTv(String text) {
        mDateTv.setText(text);
    }

    /**
     * resid is a drawable resource id for the 24-hour selector image.
     */
    @Override
    public void updateHourTime24SelBackground(int resid) {
        mHourTime24Sel.setImageResource(resid);
    }

    @Override
    public void updateTime(String hourTime24Text) {
        mTime.setText(hourTime24Text);
    }

    /**
     * visible is a View visibility constant applied to the whole 24-hour row.
     */
    @Override
    public void updateHourTime24RlVisible(int visible) {
        mHourTime24Rl.setVisibility(visible);
    }
}
