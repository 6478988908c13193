/*
 * Lets the user pick a start time and an end time of day and returns them to the activity that
 * launched this screen. onCreate wires the action bar and the two time fields. It then creates an
 * AutoTimeSetPresenter bound to this activity and lets it read the launching Intent;
 * updateCurrentInfo fills the fields. A tap on either field hands that view to the presenter, and
 * notifyShowTimePickerDialog opens a picker for a given view and writes the chosen time straight
 * into it. Saving sends both trimmed texts to the presenter's submitTimeRange, and notifyBack
 * returns them with result code 11.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.AutoTimeSetView;
import com.teldalia.kt.loc.presenter.AutoTimeSetPresenter;
import com.teldalia.kt.res.TimePickerDialog;
import com.teldalia.kt.res.datepicker.TimePicker;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;

/**
 * description:自动时间设置界面
 *
 */
public class AutoTimeSetActivity extends BaseActivity implements AutoTimeSetView, View.OnClickListener {

    /**
     * Created in onCreate only after every click listener is attached. onClick and onDestroy use
     * it without a null check, so it must stay assigned for the whole life of the activity.
     */
    private AutoTimeSetPresenter presenter;

    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView centerView;
    // 完成
    private TextView mAction;
    private Button btn_save;
    // 开始时间
    private TextView openTime;
    // 结束时间
    private TextView closeTime;
    /**
     * Title passed to the time picker. It is reassigned only when the picked view is openTime or
     * closeTime, so any other view reuses the title from the previous call.
     */
    String timeTitle = "";

    /**
     * The action text is hidden here, so on this screen saving goes through btn_save. Tapping
     * img_exit closes the screen through onClick.
     */
    private void initCustomActionBar() {
        //返回
        findViewById(R.id.img_exit).setOnClickListener(this);
        //标题
        TextView tv = (TextView) findViewById(R.id.txt_activity_title);
        tv.setText(com.teldalia.kt.loc.R.string.auto_hint4);
        //完成
        mAction = (TextView) findViewById(R.id.txt_action);
        // 隐藏
        mAction.setVisibility(View.GONE);
        // 设置完成文字
        mAction.setText(R.string.btn_save);
        // 监听
        mAction.setOnClickListener(this);
        //菜单
        findViewById(R.id.img_menu).setVisibility(View.GONE);
    }

    /**
     * Sets up the alternative title bar. Its right button is hidden but keeps a listener whose
     * click submits the same way as btn_save.
     */
    private void initTitleBar() {
        //标题
        centerView = (TextView)findViewById(R.id.ivTitleName);
        centerView.setText(com.teldalia.kt.loc.R.string.auto_hint4);
        //返回
        mLeftImageView = (ImageView)findViewById(R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);
        //提交
        mRightImageView = (ImageView)findViewById(R.id.ivTitleBtnRightButton);
        mRightImageView.setVisibility(View.GONE);
        mRightImageView.setOnClickListener(this);
    }

    private void initView() {
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        closeTime = (TextView) findViewById(com.teldalia.kt.loc.R.id.setting_timing_start_stoptime_tv1);
        openTime = (TextView) findViewById(com.teldalia.kt.loc.R.id.setting_timing_start_starttime_tv1);
        closeTime.setOnClickListener(this);
        openTime.setOnClickListener(this);
        closeTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        openTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Returns the current, trimmed text of both fields under the keys "startTime" and "endTime",
     * plus "state" set to true. The caller must check for result code 11 and read these exact
     * keys.
     */
    @Override
    public void notifyBack() {
        Intent result = new Intent();
        result.putExtra("startTime", openTime.getText().toString().trim());
        result.putExtra("endTime", closeTime.getText().toString().trim());
        result.putExtra("state", true);
        setResult(11, result);
        finish();
    }

    @Override
    public void notifyDialog(String msg) {
        showProgressDlg(msg);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    /**
     * v must be openTime or closeTime, because it is cast to TextView and the picked time is
     * written back into it. hour and minute only set the time the picker starts at.
     */
    @Override
    public void notifyShowTimePickerDialog(View v, int hour, int minute) {
        TextView r = (TextView) v;
        if (r == openTime) {
            timeTitle = getString(com.teldalia.kt.loc.R.string.dskgj_startTime);
        } else if (r == closeTime) {
            timeTitle = getString(com.teldalia.kt.loc.R.string.dskgj_endTime);
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(AutoTimeSetActivity.this,
                3, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, final int hour, final int minute) {
                // The text produced here is what notifyBack and submitTimeRange later read back
                // from the field.
                String time = Utils.getFormartTime(hour, minute);
                TextView r = (TextView) v;
                r.setText(time); // 设置显示时间
            }
        }, hour, minute, true, timeTitle);

        timePickerDialog.show();
    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches by view id. The two time fields open a picker through the presenter. btn_save,
     * the title bar's right button and the action text all submit the same trimmed start and end
     * texts. Both back controls call finish without calling setResult.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.loc.R.id.setting_timing_start_stoptime_tv1) {
            presenter.pickStopTime(v);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.setting_timing_start_starttime_tv1) {
            presenter.pickStartTime(v);
        } else if (v.getId() == R.id.ivTitleBtnRightButton
                || v.getId() == R.id.txt_action) {
            presenter.submitTimeRange(openTime.getText().toString().trim(), closeTime.getText().toString().trim());
        } else if (v.getId() == R.id.ivTitleBtnLeftButton
                || v.getId() == R.id.img_exit) {
            finish();
        } else if (v.getId() == R.id.btn_save) {
            presenter.submitTimeRange(openTime.getText().toString().trim(), closeTime.getText().toString().trim());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_auto_time_set);
        initCustomActionBar();
        initView();
        // Created after initView, so openTime and closeTime already exist if initFromIntent fills
        // them through updateCurrentInfo.
        presenter = new AutoTimeSetPresenter(this,this);
        presenter.initFromIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down after the activity's own onDestroy has run.
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Overwrites both fields, including any time picked earlier on this screen.
     */
    @Override
    public void updateCurrentInfo(String startTime, String endTime, int isOpen) {
        openTime.setText(startTime);
        closeTime.setText(endTime);
    }
}
