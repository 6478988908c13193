/*
 * Shows heart-rate data in three tabs (day, week, month) that share one frame, with one fragment
 * per tab and a single presenter shared by all three. onCreate builds the action bar and tab
 * buttons, then creates and attaches the presenter before initFragment, so each fragment gets a
 * live presenter, and finally opens tab 0. The presenter calls back through the HeartRateView
 * methods. These pass chart data to the matching fragment, store the alert limit and switch, and
 * show dialogs or toasts. onResume asks the presenter for the limit, and the settings button
 * passes the last stored values to HeartRateSetActivity.
 */
package com.teldalia.kt.loc.activity.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.QueryHeartTldBean;
import com.teldalia.kt.loc.health.HeartRatePresenter;
import com.teldalia.kt.loc.health.HeartRateView;
import com.teldalia.kt.res.CustomProgressDialog;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class HeartRateActivity extends FragmentActivity implements View.OnClickListener,HeartRateView {

    private TextView heart_today,heart_week,heart_month;
    /**
     * Stays -1 until initFragment calls changeTab(0), and after that always holds 0, 1 or 2.
     */
    private int currentIndex = -1;
    /**
     * Records each tab index selected at least once; an index is added only when it is absent, so
     * it never appears twice.
     */
    private List<Integer> indexList = new ArrayList<>();
    /**
     * Set by changeTab to true when the chosen tab was already in indexList, which makes changeTab
     * show the fragment instead of adding it.
     */
    private boolean isAdded = false;//是否已经添加了tab

    private List<Fragment> fragmentList;
    /**
     * The fragment shown last, which the next changeTab hides; it is null only before the first
     * switch.
     */
    private Fragment mCurrentFrgment;
    private HeartRateDayFragment heartDayFragment;
    private HeartRateWeekFragment heartWeekFragment;
    private HeartRateMonthFragment heartMonthFragment;
    private HeartRatePresenter presenter;
    private CustomProgressDialog dialog;

    /**
     * Written only by updateLimitLine, so it stays false, and the limit below stays 0.0, until the
     * presenter reports the limit; both are sent to the settings screen.
     */
    boolean kaiguan;  //心率开关
    double hightTemper;  //心率上限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate);

        initCustomActionBar();
        initView();
        // The presenter must exist before initFragment runs, because every fragment receives it
        // through setPresenter.
        presenter=new HeartRatePresenter();
        presenter.attachView(this);
        presenter.init();

        initFragment();
    }
    /**
     *初始化自定义Actionbar
     */
    private void initCustomActionBar(){
        // The exit image and the action text both go through onClick; the action text opens the
        // settings screen, and the menu image is hidden.
        findViewById(R.id.img_exit).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_activity_title)).setText(com.teldalia.kt.loc.R.string.heart_rate);
        TextView tvTemperatureSet= ((TextView) findViewById(R.id.txt_action));
        tvTemperatureSet.setVisibility(View.VISIBLE);
        tvTemperatureSet.setText(com.teldalia.kt.loc.R.string.app_store_set);
        tvTemperatureSet.setOnClickListener(this);
        ((ImageView) findViewById(R.id.img_menu)).setVisibility(View.GONE);
    }

    private void initFragment(){
        // After the activity is recreated, the fragment manager has already restored the fragments
        // under their class-name tags. Reusing them keeps a second copy from being added to
        // frame_heart, because changeTab adds fragments under the same tags.
        Fragment restoredDay = getSupportFragmentManager().findFragmentByTag(HeartRateDayFragment.class.getName());
        Fragment restoredWeek = getSupportFragmentManager().findFragmentByTag(HeartRateWeekFragment.class.getName());
        Fragment restoredMonth = getSupportFragmentManager().findFragmentByTag(HeartRateMonthFragment.class.getName());
        heartDayFragment = restoredDay != null ? (HeartRateDayFragment) restoredDay : HeartRateDayFragment.newInstance();
        heartWeekFragment = restoredWeek != null ? (HeartRateWeekFragment) restoredWeek : HeartRateWeekFragment.newInstance();
        heartMonthFragment = restoredMonth != null ? (HeartRateMonthFragment) restoredMonth : HeartRateMonthFragment.newInstance();

        // Every fragment, whether restored or new, is handed the presenter created in this
        // onCreate.
        heartMonthFragment.setPresenter(presenter);
        heartWeekFragment.setPresenter(presenter);
        heartDayFragment.setPresenter(presenter);

        // The list order fixes the tab indexes (0 day, 1 week, 2 month), and onClick and
        // updateButton use the same numbers.
        fragmentList=new ArrayList<>();
        fragmentList.add(heartDayFragment);
        fragmentList.add(heartWeekFragment);
        fragmentList.add(heartMonthFragment);
        changeTab(0);
    }

    private void initView(){
        heart_today=findViewById(R.id.heart_today);
        heart_week=findViewById(R.id.heart_week);
        heart_month=findViewById(R.id.heart_month);
        heart_month.setOnClickListener(this);
        heart_today.setOnClickListener(this);
        heart_week.setOnClickListener(this);
    }

    private void changeTab(int index) {
        if (indexList.contains(index)) {//Tab 已存在
            isAdded = true;
        } else {//Tab 不存在
            isAdded = false;
            indexList.add(index);
        }
        currentIndex = index;
        updateButton(currentIndex);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Looking up by tag finds a restored fragment even when indexList is still empty, as it is
        // on a recreated activity.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                fragmentList.get(currentIndex).getClass().getName());
        Fragment selectedFragment = null;
        try {
            selectedFragment = fragmentList.get(currentIndex);
            if (selectedFragment.isAdded() || fragment != null || isAdded) {
                if (mCurrentFrgment != null) {//显示当前Tab
                    fragmentTransaction.hide(mCurrentFrgment);
                    fragmentTransaction.show(selectedFragment);
                } else {
                    // Only reached while nothing is current yet, for example just after
                    // recreation, when several restored fragments may be visible at once. If the
                    // week tab was showing, the first changeTab(0) hides week and shows day.
                    for (Fragment other : fragmentList) {
                        if (other != selectedFragment && other.isAdded()) {
                            fragmentTransaction.hide(other);
                        }
                    }
                    fragmentTransaction.show(selectedFragment);
                }
            } else {
                if (mCurrentFrgment != null) {//添加Tab
                    fragmentTransaction.hide(mCurrentFrgment);
                    // The class-name tag lets both the lookup above and initFragment find this
                    // fragment later.
                    fragmentTransaction.add(R.id.frame_heart, selectedFragment,
                            selectedFragment.getClass().getName());
                } else {
                    fragmentTransaction.add(R.id.frame_heart, selectedFragment,
                            selectedFragment.getClass().getName());
                }
            }
        } catch (IllegalStateException ex) {
            ex.getCause();
        }
        mCurrentFrgment = selectedFragment;
        // commitNowAllowingStateLoss runs synchronously, so isAdded() already reflects this commit
        // on the next switch. It also does not throw after state has been saved, and the commit is
        // skipped once the activity is finishing.
        if(!isFinishing()){
            fragmentTransaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including when the user comes back from HeartRateSetActivity, so
        // the limit request is sent again each time.
        if(presenter !=null){
            presenter.requestHealthLimit();
        }
    }

    /**
     * Gives the selected tab an orange bottom background and orange text, and turns the other two
     * gray; an index other than 0, 1 or 2 changes nothing.
     */
    private void updateButton(int currentIndex){
        switch (currentIndex){
            case 0:
                heart_today.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rect_bottom_orenge);
                heart_week.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rectangle_gray_no_stroke);
                heart_month.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rectangle_gray_no_stroke);
                heart_today.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.orenge));
                heart_week.setTextColor(getResources().getColor(R.color.color_gray_text));
                heart_month.setTextColor(getResources().getColor(R.color.color_gray_text));
                break;
            case 1:
                heart_today.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rectangle_gray_no_stroke);
                heart_week.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rect_bottom_orenge);
                heart_month.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rectangle_gray_no_stroke);
                heart_today.setTextColor(getResources().getColor(R.color.color_gray_text));
                heart_week.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.orenge));
                heart_month.setTextColor(getResources().getColor(R.color.color_gray_text));
                break;
            case 2:
                heart_today.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rectangle_gray_no_stroke);
                heart_week.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rectangle_gray_no_stroke);
                heart_month.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rect_bottom_orenge);
                heart_today.setTextColor(getResources().getColor(R.color.color_gray_text));
                heart_week.setTextColor(getResources().getColor(R.color.color_gray_text));
                heart_month.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.orenge));
                break;
        }
    }

    @Override
    public void updateDayFragment(List<Entry> yValues, boolean isReal) {
        // The fragments stay null until initFragment, which runs after presenter.init, so any
        // chart data delivered during init is dropped here.
        if (heartDayFragment != null) {
            heartDayFragment.setDayData(yValues, isReal);
        }
    }

    @Override
    public void updateWeekFragment(List<CandleEntry> values, boolean isReal) {
        if (heartWeekFragment != null) {
            heartWeekFragment.setDayData(values,isReal);
        }
    }

    @Override
    public void updateMonthFragment(List<CandleEntry> values, boolean isReal) {
        if (heartMonthFragment != null) {
            heartMonthFragment.setDayData(values,isReal);
        }
    }

    @Override
    public void updateLimitLine(double limit, boolean kg) {
        // These values are only stored here, to be read when the settings screen is opened.
        this.kaiguan =kg;
        this.hightTemper =limit;
    }

    @Override
    public void insertData(QueryHeartTldBean bean) {
        // Only the day fragment receives single inserted readings.
        if (heartDayFragment != null) {
            heartDayFragment.insertData(bean);
        }
    }

    @Override
    public void notifyLoadAnimate(boolean isShow) {
        // The loading animation exists only on the day fragment, and the week and month tabs are
        // not told.
        if (heartDayFragment != null) {
            heartDayFragment.waitForSendSuccess(isShow);
        }
    }

    @Override
    public void notifyShowDialog(String msg) {
        this.showProgressDlg(msg);
    }

    @Override
    public void notifyShowDialog(int strId) {
        this.showProgressDlg(getString(strId));
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String toast) {
        Toast.makeText(this,toast,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToast(int strId) {
        Toast.makeText(this,getString(strId),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyFinish() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View view) {
        int viewId=view.getId();
        if(R.id.heart_today==viewId){
            changeTab(0);
        }
        else if(R.id.heart_week==viewId){
            changeTab(1);
        }
        else if(R.id.heart_month==viewId){
            changeTab(2);
        }else if(R.id.img_exit==viewId){
            finish();
        }
        else if(R.id.txt_action==viewId){
            Intent intent=new Intent(this, HeartRateSetActivity.class);
            intent.putExtra("kaiguan", kaiguan);
            // The limit is cut down to an int, so 120.9 is passed as 120.
            intent.putExtra("hightTemper",(int)hightTemper);
            startActivity(intent);
        }
    }

    public void showProgressDlg(String strMsg) {
        // Each call builds a new dialog, and the field keeps only the most recent one, which is
        // the one dismissProgressDlg closes.
        dialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(strMsg);
        dialog.show();
    }

    public void dismissProgressDlg() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing the reference makes a second dismiss call do nothing.
        dialog = null;
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity is torn down, and the presenter is released
        // after super.onDestroy.
        dismissProgressDlg();
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public String getClassName() {
        // Returns the runtime class name, which also works for subclasses.
        return this.getClass().getName();
    }
}
