/*
 * Hosts the day, week and month blood-oxygen views as three fragments stacked in one FrameLayout
 * and switches between them by hiding and showing rather than replacing. The presenter is created,
 * attached and initialised before the fragments exist, then handed to each of them. The view
 * callbacks forward chart entries and records to the matching fragment, and they drop the data if
 * that fragment is still null. onResume asks the presenter for the health limit, and
 * updateLimitLine stores the threshold and switch state. A tap on the action text passes those
 * stored values to the settings screen as extras.
 */
package com.teldalia.kt.loc.activity.health;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.QueryBloodTldBean;
import com.teldalia.kt.loc.health.BloodOxyPresenter;
import com.teldalia.kt.loc.health.BloodOxyView;
import com.teldalia.kt.res.CustomProgressDialog;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 血氧饱和度数据连接类
 * 1.完成整个以日,周,月的血氧饱和度数据共享
 * 2.使用Presenter层完成数据下载和模块间的命令传输
 */

public class BloodOxyActivity extends FragmentActivity implements BloodOxyView, View.OnClickListener {
    private TextView blood_today;
    private TextView blood_week;
    private TextView blood_month;
    private FrameLayout frame_blood;
    private BloodDayFragment bloodDayFragment;
    private BloodWeekFragment bloodWeekFragment;
    private BloodMonthFragment bloodMonthFragment;
    private List<Fragment> fragmentList;
    /**
     * Stays -1 until the first changeTab call and afterwards holds the selected tab: 0 day, 1
     * week, 2 month.
     */
    private int currentIndex = -1;
    private BloodOxyPresenter presenter;
    private CustomProgressDialog dialog;
    /**
     * The fragment made visible by the last changeTab call, which the next switch hides; it is
     * null only before the first switch.
     */
    private Fragment mCurrentFrgment;
    /**
     * Positions already selected at least once in this activity instance; changeTab uses them to
     * choose between adding and showing.
     */
    private List<Integer> indexList = new ArrayList<>();
    private boolean isAdded = false;
    /**
     * Switch state and threshold received in updateLimitLine; they stay false and 0.0 until the
     * presenter reports them.
     */
    boolean kaiguan;
    double hightTemper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_oxy);
        initCustomActionBar();
        //以下初始化View，Presenter和Fragment
        initView();
        // The presenter must exist before initFragment runs, because each fragment receives it
        // through setPresenter there.
        presenter = new BloodOxyPresenter();
        presenter.attachView(this);
        presenter.init();
        initFragment();
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the activity is torn down so it does not outlive
        // the activity window.
        dismissProgressDlg();
        super.onDestroy();
        presenter.onDestroy();
    }

    private void initView() {
        blood_today = (TextView) findViewById(R.id.blood_today);
        blood_week = (TextView) findViewById(R.id.blood_week);
        blood_month = (TextView) findViewById(R.id.blood_month);
        blood_month.setOnClickListener(this);
        blood_today.setOnClickListener(this);
        blood_week.setOnClickListener(this);
        frame_blood = (FrameLayout) findViewById(R.id.frame_blood);
    }

    private void initCustomActionBar() {
        ((ImageView) findViewById(R.id.img_exit)).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.txt_activity_title);
        title.setText(com.teldalia.kt.loc.R.string.blood);
        TextView txtAction = (TextView) findViewById(R.id.txt_action);
        txtAction.setVisibility(View.VISIBLE);
        txtAction.setText(com.teldalia.kt.loc.R.string.app_store_set);
        txtAction.setOnClickListener(this);
        ((ImageView) findViewById(R.id.img_menu)).setVisibility(View.GONE);
    }

    /**
     * On recreation the FragmentManager may already hold fragments under their class-name tags, so
     * those are reused instead of adding duplicates. The list order fixes the tab indices used by
     * changeTab and updateButton.
     */
    private void initFragment() {
        // 这里获取Fragment时，直接实例化创建
        // 若FragmentManager已恢复同Tag的Fragment则复用
        Fragment day = getSupportFragmentManager().findFragmentByTag(BloodDayFragment.class.getName());
        Fragment week = getSupportFragmentManager().findFragmentByTag(BloodWeekFragment.class.getName());
        Fragment month = getSupportFragmentManager().findFragmentByTag(BloodMonthFragment.class.getName());
        bloodDayFragment = day != null ? (BloodDayFragment) day : BloodDayFragment.newInstance();
        bloodWeekFragment = week != null ? (BloodWeekFragment) week : BloodWeekFragment.newInstance();
        bloodMonthFragment = month != null ? (BloodMonthFragment) month : BloodMonthFragment.newInstance();
        bloodMonthFragment.setPresenter(presenter);
        bloodWeekFragment.setPresenter(presenter);
        bloodDayFragment.setPresenter(presenter);
        //这里创建fragment集合来管理各自的fragment
        fragmentList = new ArrayList<>();
        fragmentList.add(bloodDayFragment);
        fragmentList.add(bloodWeekFragment);
        fragmentList.add(bloodMonthFragment);
        // Opens on the day tab.
        changeTab(0);
    }


    /**
     * A fragment is added only when it is not attached, no fragment carries its tag and its
     * position has not been selected before; otherwise the previous fragment is hidden and the
     * target is shown. Example: at launch changeTab(0) adds the day fragment. Tapping week adds it
     * with tag BloodWeekFragment and hides the day fragment. Tapping day again finds 0 in
     * indexList, so the week fragment is hidden and the day fragment is shown.
     */
    private void changeTab(int position) {
        //这里需要先判断indexList是集合是否含有这个点击点的index
        if (indexList.contains(position)) {
            //若含有则置为true
            isAdded = true;
        } else {
            //若不含有置为false并且将该点击点的位置添加到indexList中
            isAdded = false;
            indexList.add(position);
        }
        //更换currentIndex方便下面fragment替换时使用
        currentIndex = position;
        updateButton(position);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 通过Tag在FragmentManager中找到当前点击项的Fragment
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentList.get(currentIndex).getClass().getName());
        Fragment fragmentTo = null;
        // 若当前点击项的Fragment不存在或不在显示范围, 则添加
        try {
            fragmentTo = fragmentList.get(currentIndex);
            //判断当前点击项的Fragment是否已经被add或者替换过，若没有就add
            if (!fragmentTo.isAdded() && fragment == null && isAdded != true) {
                if (mCurrentFrgment != null) {
                    ft.hide(mCurrentFrgment);
                    ft.add(R.id.frame_blood, fragmentTo, fragmentTo.getClass().getName());
                } else {
                    ft.add(R.id.frame_blood, fragmentTo, fragmentTo.getClass().getName());
                }
            }
            // 若当前点击项的Fragment在显示范围却被禁用了, 则启用
            else {
                if (mCurrentFrgment != null) {
                    ft.hide(mCurrentFrgment);
                    ft.show(fragmentTo);
                } else {
                    // With no previously shown fragment, for example after a restore where several
                    // fragments come back attached, every other attached fragment in the list is
                    // hidden so only the target stays visible.
                    for (Fragment f : fragmentList) {
                        if (f != fragmentTo && f.isAdded()) {
                            ft.hide(f);
                        }
                    }
                    ft.show(fragmentTo);
                }
            }
        } catch (IllegalStateException e) {
            e.getCause();
        }
        // 记录当前Fragment
        mCurrentFrgment = fragmentTo;
        if (!isFinishing()) {
            // commitNow runs synchronously, so isAdded() is already true on the next tab switch.
            // The transaction is skipped while the activity is finishing.
            ft.commitNowAllowingStateLoss();
        }
    }

    /**
     * Gives the selected tab the green bottom-border background and green text, and the other two
     * a gray background and gray text; positions other than 0 to 2 change nothing.
     */
    private void updateButton(int position) {
        //提供按钮绑定事件样式
        switch (position) {
            case 0:
                blood_today.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rect_bottom_green);
                blood_week.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rectangle_gray_no_stroke);
                blood_month.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rectangle_gray_no_stroke);
                blood_today.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.green));
                blood_week.setTextColor(getResources().getColor(R.color.color_gray_text));
                blood_month.setTextColor(getResources().getColor(R.color.color_gray_text));
                break;
            case 1:
                blood_today.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rectangle_gray_no_stroke);
                blood_week.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rect_bottom_green);
                blood_month.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rectangle_gray_no_stroke);
                blood_today.setTextColor(getResources().getColor(R.color.color_gray_text));
                blood_week.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.green));
                blood_month.setTextColor(getResources().getColor(R.color.color_gray_text));
                break;
            case 2:
                blood_today.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rectangle_gray_no_stroke);
                blood_week.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rectangle_gray_no_stroke);
                blood_month.setBackgroundResource(com.teldalia.kt.loc.R.drawable.bg_rect_bottom_green);
                blood_today.setTextColor(getResources().getColor(R.color.color_gray_text));
                blood_week.setTextColor(getResources().getColor(R.color.color_gray_text));
                blood_month.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.green));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.blood_today == viewId) {
            changeTab(0);
        } else if (R.id.blood_week == viewId) {
            changeTab(1);
        } else if (R.id.blood_month == viewId) {
            changeTab(2);
        } else if (R.id.img_exit == viewId) {
            finish();
        } else if (R.id.txt_action == viewId) {
            // The threshold is cast to int for the extra, so 94.7 arrives as 94.
            startActivity(new Intent(this,BloodOxySetActivity.class).putExtra("kaiguan",kaiguan).putExtra("hightTemper",(int)hightTemper));
        }
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    @Override
    public void notifyToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyShowDialog(int resourcesId) {
        showProgressDlg(getString(resourcesId));
    }

    @Override
    public void notifyToast(int resourcesId) {
        Toast.makeText(this, getString(resourcesId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyLoadAnimate(boolean isShowAnimate) {
        // Only the day fragment receives the loading animation.
        if (bloodDayFragment != null) {
            bloodDayFragment.waitForSendSuccess(isShowAnimate);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            // Re-requests the limit each time the activity comes to the front, so the values
            // passed to the settings screen are fetched again after returning from it.
            presenter.requestHealthLimit();
        }
    }

    @Override
    public void notifyFinish() {
        this.finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    public void showProgressDlg(String message) {
        // Each call builds a new dialog and stores it in the field that dismissProgressDlg reads.
        dialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(message);
        dialog.show();
    }

    @Override
    public void updateLimitLine(double hightTemper,boolean kaiguan) {
        this.kaiguan = kaiguan;
        this.hightTemper = hightTemper;
    }

    public void dismissProgressDlg() {
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // The field is cleared in every case, so a second call does nothing.
        this.dialog = null;
    }

    @Override
    public void updateWeekFragment(List<CandleEntry> list, boolean isAnimate) {
        // presenter.init() runs before initFragment, so a callback made during init finds the
        // fragments null and its data is dropped. Week and month take candle entries, while day
        // takes bar entries.
        if (bloodWeekFragment != null) {
            bloodWeekFragment.setDayData(list, isAnimate);
        }
    }

    @Override
    public void updateDayFragment(List<BarEntry> list, boolean isAnimate) {
        if (bloodDayFragment != null) {
            bloodDayFragment.setDayData(list, isAnimate);
        }
    }

    @Override
    public void insertData(QueryBloodTldBean bean) {
        // Individual records are only inserted into the day fragment.
        if (bloodDayFragment != null) {
            bloodDayFragment.insertData(bean);
        }
    }

    @Override
    public void updateMonthFragment(List<CandleEntry> list, boolean isAnimate) {
        if (bloodMonthFragment != null) {
            bloodMonthFragment.setDayData(list, isAnimate);
        }
    }
}
