/*
 * Shows and edits a wearer's usage-time limits, using a main panel with an on/off switch and an
 * entry row, and a settings panel that takes its place while isEdit is true. onClick dispatches
 * every click by view id. Switch and time changes go to the TimeManagementPresenter, which reports
 * stored values back through the ITimeManagementView callbacks, with seconds shown as whole
 * minutes. Time values are picked in a MyDialog and written into both the settings row and the
 * summary text, and the summary's trimmed text is then handed to the presenter. The presenter is
 * created in onCreate before loadSettings, and it is detached and dropped in onDestroy; page and
 * click analytics go to MobclickAgent under the "FCM" key.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.ITimeManagementView;
import com.teldalia.kt.loc.presenter.TimeManagementPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.FunUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Serves both as the click listener for every view it binds and as the view the presenter reports
 * to.
 */
public class TimeManagementActivity extends BaseActivity implements ITimeManagementView {
    // 顶部的标题TextView
    private TextView title;
    // 是否处于时间设置状态
    private boolean isEdit = false;
    private RelativeLayout fcm_set_rl;//setting layout
    private Button btn_save;
    private LinearLayout fcm_ll; //main layout
    private TextView fcm_rest_time_tv;
    private TextView fcm_use_time_tv;
    private RelativeLayout fcm_rest_time_rl;
    private RelativeLayout fcm_use_time_rl;
    private ImageView mTimeControl;//控制开关
    private RelativeLayout fcm_time_set_rl;// 进入时间设置的入口

    /**
     * Summary texts for single-use and rest time; their displayed text, not a stored number, is
     * what gets passed to the presenter.
     */
    private TextView use_time_tv;
    private TextView rest_time_tv;

    private TimeManagementPresenter timeManagementPresenter;

    /**
     * 自定义ActionBar内容
     */
    private void initCustomActionBar() {
        ImageView img_exit = (ImageView) findViewById(R.id.img_exit);
        img_exit.setOnClickListener(this);
        title = (TextView) findViewById(R.id.txt_activity_title);
        title.setText(com.teldalia.kt.loc.R.string.function_time_manager);
        // The generic time-manager title is replaced by the anti-addiction title only when a
        // current wearer exists and its imei is reported as supporting anti-addiction;
        // restoreTitle repeats this same check.
        if (LoveSdk.getLoveSdk().getCurrentWearer() != null &&
                FunUtils.isTrackerSupportAntiAddiction(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
            title.setText(R.string.setting_antiaddiction);
        }
        // The save action is hidden but still routed to onClick, where it would trigger
        // saveSettings.
        TextView txt_action = (TextView) findViewById(R.id.txt_action);
        txt_action.setText(R.string.action_bar_save);
        txt_action.setVisibility(View.GONE);
        txt_action.setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // 标题
        TextView tv = (TextView) findViewById(R.id.ivTitleName);
        tv.setText(com.teldalia.kt.loc.R.string.function_time_manager);
        if (LoveSdk.getLoveSdk().getCurrentWearer() != null &&
                FunUtils.isTrackerSupportAntiAddiction(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
            tv.setText(R.string.setting_antiaddiction);
        }

        ImageView btnback = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        btnback.setVisibility(View.VISIBLE);
        btnback.setOnClickListener(this);

        TextView btnSchedule = (TextView) findViewById(R.id.ivTitleBtnRightText);
        btnSchedule.setVisibility(View.GONE);
        btnSchedule.setText(getString(R.string.setting_save));
        btnSchedule.setOnClickListener(this);

        ImageView btnDeviceManager = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        btnDeviceManager.setVisibility(View.GONE);
        btnDeviceManager.setOnClickListener(this);
    }

    /**
     * 初始化界面的基础控件等
     */
    private void initView() {
        btn_save = (Button) findViewById(R.id.btn_save);
        fcm_set_rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.fcm_set_rl);
        fcm_ll = (LinearLayout) findViewById(com.teldalia.kt.loc.R.id.fcm_ll);
        fcm_use_time_tv = (TextView) findViewById(com.teldalia.kt.loc.R.id.fcm_use_time_tv);
        fcm_rest_time_tv = (TextView) findViewById(com.teldalia.kt.loc.R.id.fcm_rest_time_tv);
        fcm_use_time_rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.fcm_use_time_rl);
        fcm_rest_time_rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.fcm_rest_time_rl);
        // Each row, the switch and the settings entry use this activity as click listener, so
        // onClick can tell them apart by view id.
        fcm_use_time_rl.setOnClickListener(this);
        fcm_rest_time_rl.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        mTimeControl = (ImageView) findViewById(com.teldalia.kt.loc.R.id.btn_time_control);
        mTimeControl.setOnClickListener(this);

        use_time_tv = (TextView) findViewById(com.teldalia.kt.loc.R.id.use_time_tv);
        rest_time_tv = (TextView) findViewById(com.teldalia.kt.loc.R.id.rest_time_tv);
        fcm_time_set_rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.fcm_time_set_rl);
        fcm_time_set_rl.setOnClickListener(this);
    }

    /**
     * Writes the picked minutes into the settings row and the summary text, then reads the summary
     * back so the presenter gets the same formatted string; the setText calls must come first or
     * the presenter would read the previous value. For example, picking 15 formats 15 into both
     * strings before the summary is passed on.
     */
    private void updateRestTimeTv(int testTime) {
        fcm_rest_time_tv.setText(String.format(getString(com.teldalia.kt.loc.R.string.fcm_hint5), testTime));
        rest_time_tv.setText(String.format(getString(com.teldalia.kt.loc.R.string.fcm_hint2), testTime));
        timeManagementPresenter.setRestTimeFromHint(rest_time_tv.getText().toString().trim());
    }

    /**
     * Same steps as updateRestTimeTv for single-use time, using the fcm_hint1 format and
     * setOnceTimeFromHint.
     */
    private void updateUseTimeTv(int testTime) {
        fcm_use_time_tv.setText(String.format(getString(com.teldalia.kt.loc.R.string.fcm_hint5), testTime));
        use_time_tv.setText(String.format(getString(com.teldalia.kt.loc.R.string.fcm_hint1), testTime));
        timeManagementPresenter.setOnceTimeFromHint(use_time_tv.getText().toString().trim());
    }

    @Override
    public void addAliosDataEvent(String tag, int index, int xLabelcount, int gravity) {

    }

    @Override
    public void notify2FcmHome() {
        // Does nothing unless the settings panel is open; otherwise it slides the main panel back
        // in, hides the settings panel with its exit animation and restores the title, just as the
        // exit image does.
        if (isEdit) {
            isEdit = false;
            Animation leftInAnim = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.left_in);
            fcm_ll.setAnimation(leftInAnim);
            fcm_ll.setVisibility(View.VISIBLE);

            Animation rightGoneAnim = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.right_gone);
            fcm_set_rl.setAnimation(rightGoneAnim);
            fcm_set_rl.setVisibility(View.GONE);

            restoreTitle();
        }
    }

    private void restoreTitle() {
        title.setText(com.teldalia.kt.loc.R.string.function_time_manager);
        if (LoveSdk.getLoveSdk().getCurrentWearer() != null &&
                FunUtils.isTrackerSupportAntiAddiction(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
            title.setText(R.string.setting_antiaddiction);
        }
    }

    @Override
    public void notifyInitRestSeekbar(int second, int[] hints) {
        // Integer division drops leftover seconds, so 150 seconds shows as 2 and anything under 60
        // shows as 0.
        int progress = second / 60;
        rest_time_tv.setText(String.format(getString(com.teldalia.kt.loc.R.string.fcm_hint2), progress));
        fcm_rest_time_tv.setText(String.format(getString(com.teldalia.kt.loc.R.string.fcm_hint5), progress));
    }

    @Override
    public void notifyInitSeekbar(int second, int[] hints) {
        // Same minute conversion as notifyInitRestSeekbar, written to the single-use texts.
        int progress = second / 60;
        use_time_tv.setText(String.format(getString(com.teldalia.kt.loc.R.string.fcm_hint1), progress));
        fcm_use_time_tv.setText(String.format(getString(com.teldalia.kt.loc.R.string.fcm_hint5), progress));
    }

    @Override
    public void updateControlBtnStatus(int controlStatus) {
        // Only status 1 shows the switch as on; 0, negative or any other value shows it off.
        if (controlStatus == 1) {
            mTimeControl.setImageResource(R.drawable.new_switch_on);
        } else {
            mTimeControl.setImageResource(R.drawable.new_switch_off);
        }
    }

    @Override
    public void updateRestTimeText(int[] hints) {
        // Re-sends the rest summary text exactly as it is currently shown.
        timeManagementPresenter.setRestTimeFromHint(rest_time_tv.getText().toString().trim());
    }

    @Override
    public void updateUseTimeText(int[] hints) {
        timeManagementPresenter.setOnceTimeFromHint(use_time_tv.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        // The left title button leaves the settings panel without animation when it is open, and
        // otherwise closes the screen.
        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            if (isEdit) {
                isEdit = false;
                fcm_ll.setVisibility(View.VISIBLE);
                fcm_set_rl.setVisibility(View.GONE);
                restoreTitle();
            } else {
                finish();
            }
        } else if (v.getId() == com.teldalia.kt.loc.R.id.btn_time_control) {
            // The switch is toggled in the presenter first and then saved at once, so each tap
            // stores the new state.
            timeManagementPresenter.toggleDurationControl();

            MobclickAgent.onEvent(this, "FCM");
            timeManagementPresenter.saveSettings();
        } else if (v.getId() == R.id.ivTitleBtnRightButton) {
            MobclickAgent.onEvent(this, "FCM");
            timeManagementPresenter.saveSettings();
        } else if (v.getId() == R.id.img_exit) {
            if (isEdit) {
                isEdit = false;
                Animation leftInAnim = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.left_in);
                fcm_ll.setAnimation(leftInAnim);
                fcm_ll.setVisibility(View.VISIBLE);

                Animation rightGoneAnim = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.right_gone);
                fcm_set_rl.setAnimation(rightGoneAnim);
                fcm_set_rl.setVisibility(View.GONE);
                restoreTitle();

            } else {
                this.finish();
            }
        } else if (v.getId() == R.id.txt_action) {
            MobclickAgent.onEvent(this, "FCM");
            timeManagementPresenter.saveSettings();
        } else if (v.getId() == com.teldalia.kt.loc.R.id.fcm_time_set_rl) {
            // isEdit is set here so a later back or exit click returns to the main panel instead
            // of finishing.
            isEdit = true;
            title.setText(com.teldalia.kt.loc.R.string.fcm_hint13);
            Animation leftGoneAnim = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.left_gone);
            fcm_ll.setAnimation(leftGoneAnim);
            fcm_ll.setVisibility(View.GONE);

            Animation sportAnim = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.sport_anim);
            fcm_set_rl.setAnimation(sportAnim);
            fcm_set_rl.setVisibility(View.VISIBLE);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.fcm_use_time_rl) {
            // true selects the single-use-time dialog; the listener updates both texts and the
            // presenter, then closes the dialog after each selection.
            final MyDialog dialog = new MyDialog(this).createFCMGDialog(true);
            dialog.setOnFCMtimeListener(new MyDialog.IFCMtimeListener() {
                @Override
                public void selectTime(int value) {
                    updateUseTimeTv(value);

                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (v.getId() == com.teldalia.kt.loc.R.id.fcm_rest_time_rl) {
            // false selects the rest-time dialog, handled the same way through updateRestTimeTv.
            final MyDialog dialog = new MyDialog(this).createFCMGDialog(false);
            dialog.setOnFCMtimeListener(new MyDialog.IFCMtimeListener() {
                @Override
                public void selectTime(int value) {
                    updateRestTimeTv(value);

                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.btn_save) {
            MobclickAgent.onEvent(this, "FCM");
            // Unlike the other save paths, this button calls enableAndSaveSettings rather than
            // saveSettings.
            timeManagementPresenter.enableAndSaveSettings();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_timemanagement);
        // The presenter gets the application context, while this activity itself is passed as the
        // view.
        timeManagementPresenter = new TimeManagementPresenter(getApplicationContext(), this);
        initCustomActionBar();
        initView();
        // loadSettings runs only after every view field is bound, because the view callbacks write
        // into those fields.
        timeManagementPresenter.loadSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached before the reference is dropped so it stops reporting to this
        // destroyed view.
        timeManagementPresenter.detachView();
        timeManagementPresenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FCM"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FCM"); // 统计页面
        MobclickAgent.onResume(this);  //统计时长
    }

}
