package com.teldalia.kt.loc.activity.xinyan.schedule;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.loc.inf.schedule.IScheduleView;
import com.teldalia.kt.loc.presenter.schedule.SchedulePresenter;

/**
 * 日程界面，由首页的图表区域进入。SchedulePresenter 注册它的接收器时要求已经有界面，
 * 所以先 attachView 再 initReceiver。
 */
public class ScheduleActivity extends BaseActivity implements View.OnClickListener, IScheduleView {

    private SchedulePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        findViewById(R.id.img_exit).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.txt_activity_title);
        titleText.setText(R.string.calendar);
        presenter = new SchedulePresenter();
        presenter.attachView(this);
        presenter.initReceiver();
        presenter.setIntentData(getIntent().getExtras());
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_exit) {
            finish();
        }
    }

    @Override
    public void notifyFinish() {
        finish();
    }

    @Override
    public void notifyToast(String msg) {
        showToast(msg);
    }

    @Override
    public void notifyToast(int msg) {
        showToast(getString(msg));
    }

    @Override
    public void notifyShowDialog(String msg) {
        showWait(msg, null);
    }

    @Override
    public void notifyShowDialog(int msg) {
        showWait(getString(msg), null);
    }

    @Override
    public void notifyDismissDialog() {
        dismissDialog();
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
