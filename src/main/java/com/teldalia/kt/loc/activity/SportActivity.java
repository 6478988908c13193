/*
 * Step-count screen acting as the view for SportPresenter. The presenter holds the data; this
 * activity forwards taps on the target icon, the data panel, the chart bars and the no-watch hint
 * to it. It renders through the ISportView callbacks updateStepsOrTarget, updateChart,
 * updateDateAndStep, updateDistanceOrCalorie and updateNoWHView. onCreate builds the presenter
 * before initView, which seeds the chart from getDailySteps and getDateLabels, and only then calls
 * refreshData. Target edits go through an input dialog that checks the text before calling
 * updateTarget, and returning from ChildMessageActivity with request code 1 triggers another
 * refresh.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ISportView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.SportPresenter;
import com.teldalia.kt.loc.widget.InputDialog;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.widget.ShadowChart;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.CopyOnWriteArrayList;

public class SportActivity extends BaseActivity implements ShadowChart.SelectItem,
        ISportView {
    private ShadowChart mChart;

    private TextView mTitle;
    private TextView mCurrentSteps;
    private TextView mTargetSteps;
    private TextView mCurrentStepsHint;
    private TextView mTxtStepHint;
    private TextView mDate;
    private TextView mDateSteps;
    private TextView mDistance;
    private TextView mCalorie;
    private RelativeLayout has_wh;
    private TextView hint_no_wh_tv;

    private InputDialog inputDialog;

    private SportPresenter mPresenter;

    /**
     * True only while onSelectItem runs, so updateDateAndStep animates when it is called during a
     * chart tap, not on refreshes.
     */
    private boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_sport_new_layout);
        // Receives the application context, with this activity as the target of its view
        // callbacks.
        mPresenter = new SportPresenter(getApplicationContext(), this);
        initCustomActionBar();
        initView();
        // Loads data after initView, so the callbacks find the text views and the chart already
        // bound.
        mPresenter.refreshData();
        MobclickAgent.onEvent(this, "JBYM");
    }

    private void initCustomActionBar() {

        ImageView actionBarLeftImg = (ImageView) findViewById(R.id.img_exit);
        actionBarLeftImg.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.txt_activity_title);
        mTitle.setText(R.string.getmore_step);
        TextView txtAction = (TextView) findViewById(R.id.txt_action);
        // The calendar action keeps its text and listener but stays hidden.
        txtAction.setVisibility(View.GONE);
        txtAction.setText(com.teldalia.kt.loc.R.string.calendar);
        txtAction.setOnClickListener(this);
    }

    private void initView() {
        setHeadImage();
        mCurrentSteps = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_current_steps);
        mTargetSteps = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_current_target);
        mCurrentStepsHint = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_current_steps_hint);
        mTxtStepHint = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_step_hint);
        hint_no_wh_tv = (TextView) findViewById(com.teldalia.kt.loc.R.id.hint_no_wh_tv);
        hint_no_wh_tv.setOnClickListener(this);
        has_wh = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.has_wh);
        RelativeLayout rltSportData = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.rlt_sport_data);
        ImageView mTxtSetTarget = (ImageView) findViewById(com.teldalia.kt.loc.R.id.img_set_target);
        rltSportData.setOnClickListener(this);
        mTxtSetTarget.setOnClickListener(this);

        mDistance = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_distance);
        mCalorie = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_calorie);
        mDateSteps = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_step);
        mDate = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_date);
        mChart = (ShadowChart) findViewById(com.teldalia.kt.loc.R.id.sc_day_step);
        // Registers this activity as the chart's SelectItem listener, so a bar tap arrives in
        // onSelectItem with its index.
        mChart.inputData(mPresenter.getDailySteps(), mPresenter.getDateLabels(), this, 6);
    }

    /**
     * Uses getCurrentWearer() when it returns non-null, otherwise the currentWearer field, and
     * looks up a cached bitmap in mHeadImgMap by wearer id. Lookup errors are caught and leave bh
     * null.
     */
    private void setHeadImage() {
        CircleImageView headImage = (CircleImageView) findViewById(com.teldalia.kt.loc.R.id.civ_current_head);
        Wearer mCurrentWearer = null;
        Bitmap bh = null;
        if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
            try {
                mCurrentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
                bh = LoveSdk.mHeadImgMap.get(mCurrentWearer.getWearerId());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                mCurrentWearer = LoveSdk.getLoveSdk().currentWearer;
                bh = LoveSdk.mHeadImgMap.get(mCurrentWearer.getWearerId());
            } catch (Exception e) {
                e.getCause();
            }

        }

        // Without a cached picture, the default comes from the gender of the currentWearer field:
        // 0 gives the girl image and any other value the boy image. When there is no wearer at
        // all, the boy image is used too.
        if (bh == null) {
            if (LoveSdk.getLoveSdk().currentWearer != null) {
                if (LoveSdk.getLoveSdk().currentWearer.gender == 0) {//女
                    headImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_img_girl));
                } else { //男
                    headImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_img_boy));
                }
            } else {
                headImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_img_boy));
            }
        } else {
            headImage.setImageBitmap(bh);
        }
    }

    /**
     * 关闭弹出框
     */
    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    /**
     * 短时间进行Toast
     */
    @Override
    public void notifyShortToast(String msg) {
        ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示弹出框
     */
    @Override
    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

    /**
     * 显示弹出输入框
     */
    @Override
    public void notifyShowInputDialog() {
        // A new dialog is built on each call and prefilled with the presenter's current target
        // text.
        inputDialog = new InputDialog(this);
        inputDialog.setCancelable(true);
        inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is opened in onShow because the input view must be attached first.
                inputManager.showSoftInput(inputDialog.getInputView(), InputMethodManager.SHOW_IMPLICIT);
            }
        });

        inputDialog.buildDialog(getString(R.string.title_hint), getString(com.teldalia.kt.loc.R.string.text_set_recent_target), mPresenter.getTargetText(), getString(R.string.btn_ok), getString(R.string.btn_cancel), new InputDialog.PriorityListener() {

            @Override
            public void refreshPriorityUI(final String mPriority) {
                // Without a network, the entry is dropped with an error toast and nothing is
                // applied.
                if (!SocketUtils.hasNetwork(SportActivity.this)) {
                    String msg = getString(R.string.err_network);
                    ToastCustom.getToast(SportActivity.this).showToast(msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty entry, 0 and 1 are all rejected with the same toast. More than five
                // characters is rejected too, before parsing, so "99999" passes and "100000" does not.
                if (mPriority != null && "" != mPriority && mPriority.length() != 0) {
                    // Example: "8000" has four characters and parses to 8000, so the label shows
                    // it and the presenter receives "8000". "123456" fails the length check and
                    // gets the text_nozuonodie toast instead.
                    if (mPriority.length() > 5 || Integer.parseInt(mPriority) != 0 && Integer.parseInt(mPriority) != 1) {
                        if (mPriority.length() > 5) {
                            ToastCustom.getToast(SportActivity.this).showToast(getString(com.teldalia.kt.loc.R.string.text_nozuonodie), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String target = String.format(getString(com.teldalia.kt.loc.R.string.step_target_value), Integer.valueOf(mPriority));
                        // The label changes locally before the presenter stores the new target.
                        mTargetSteps.setText(target);
                        mPresenter.updateTarget(mPriority);
                    } else {
                        ToastCustom.getToast(SportActivity.this).showToast(getString(com.teldalia.kt.loc.R.string.target_no_zero), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastCustom.getToast(SportActivity.this).showToast(getString(com.teldalia.kt.loc.R.string.target_no_zero), Toast.LENGTH_SHORT).show();
                }
            }
        }, 2).show();
    }

    /**
     * Toast提示
     */
    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used to start ChildMessageActivity in onClick, so returning
        // from it reloads the data.
        if (requestCode == 1) {
            mPresenter.refreshData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The target icon and the data panel both open the target prompt through the presenter.
        if (id == com.teldalia.kt.loc.R.id.img_set_target) {
            mPresenter.promptTarget();
        } else if (id == com.teldalia.kt.loc.R.id.rlt_sport_data) {
            mPresenter.promptTarget();
        } else if (id == R.id.img_exit) {
            finish();
        } else if (id == com.teldalia.kt.loc.R.id.hint_no_wh_tv) {
            // Without a presenter or an imei there is no wearer to match, so the tap is ignored.
            if (mPresenter == null || TextUtils.isEmpty(mPresenter.getImei())) {
                return;
            }
            CopyOnWriteArrayList<Wearer> mWearers = LoveSdk.getLoveSdk().trackerData.mWearers;
            int position = 0;
            // Finds the index of the wearer whose imei matches the presenter's. If none matches,
            // position stays 0 and the first wearer is passed on.
            for (int i = 0; i < mWearers.size(); i++) {
                mWearers.get(i);
                if (mWearers.get(i).imei.equals(mPresenter.getImei())) {
                    position = i;
                    break;
                }
            }
            Intent intent = new Intent(this, ChildMessageActivity.class);
            intent.putExtra("position", position);
            // Passes ISFROMGETMORE as true and starts for result, so onActivityResult can refresh
            // on return.
            intent.putExtra("ISFROMGETMORE", true);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onSelectItem(int position) {
        // The flag is raised only around selectDay, so only an updateDateAndStep call made inside
        // it plays the animation.
        isClick = true;
        mPresenter.selectDay(position);
        isClick = false;
    }

    /**
     * 更新步数或者目标值
     */
    @Override
    public void updateStepsOrTarget(int steps, int target) {
        // Both numbers are filled into format strings; for example, steps 3500 fills the
        // step_current_value pattern with 3500.
        String currentStep = String.format(getString(com.teldalia.kt.loc.R.string.step_current_value), Integer.valueOf(steps));
        String targaet = String.format(getString(com.teldalia.kt.loc.R.string.step_target_value), Integer.valueOf(target));
        mCurrentSteps.setText(currentStep);
        mTargetSteps.setText(targaet);
    }

    /**
     * 更新图表
     */
    @Override
    public void updateChart() {
        mChart.updateDate(mPresenter.getDailySteps(), mPresenter.getDateLabels());
    }

    /**
     * 更新日期，步数
     */
    @Override
    public void updateDateAndStep(String date, int steps) {
        String dateStr = String.format(getString(com.teldalia.kt.loc.R.string.step_date), date);
        mDateSteps.setText(steps + "");
        mDate.setText(dateStr);

        // One animation object is attached to the hint, step and date views, so they move
        // together.
        if (isClick) {
            Animation mAnimation = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.sport_anim);
            mTxtStepHint.setAnimation(mAnimation);
            mDateSteps.setAnimation(mAnimation);
            mDate.setAnimation(mAnimation);
        }
    }

    /**
     * 更新距离或者卡路里
     */
    @Override
    public void updateDistanceOrCalorie(double distance, double calorie) {
        // A value of -1 is shown as "0" instead of being passed to formatDecimal.
        String distancStr =
                String.format(getString(com.teldalia.kt.loc.R.string.step_distance_value),
                        -1 == distance ? "0" : mPresenter.formatDecimal(distance));
        String calorieStr =
                String.format(getString(com.teldalia.kt.loc.R.string.step_calorie_value),
                        -1 == calorie ? "0" : mPresenter.formatDecimal(calorie));
        mDistance.setText(distancStr);
        mCalorie.setText(calorieStr);
    }

    /**
     * 更新有无表显示
     */
    @Override
    public void updateNoWHView(boolean isHasWh) {
        // true shows the data panel and hides the hint, and false does the reverse. Nothing
        // happens if the views are not bound yet.
        if (hint_no_wh_tv != null && has_wh != null) {
            hint_no_wh_tv.setVisibility(isHasWh ? View.GONE : View.VISIBLE);
            has_wh.setVisibility(isHasWh ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and drops the reference once the activity is destroyed.
        mPresenter.release();
        mPresenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing for "JBYM" ends here and starts again in onResume; onCreate logs an event
        // under the same name.
        MobclickAgent.onPageEnd("JBYM");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("JBYM");
        MobclickAgent.onResume(this);
    }
}
