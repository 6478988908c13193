/*
 * Presenter for the schedule screen that owns one broadcast receiver registered on the attached
 * view's context. The constructor calls initReceiver(), so registration happens only if
 * isViewAttached() is already true at construction. init() does nothing, and onDestroy()
 * unregisters under the same attached check.
 */
package com.teldalia.kt.loc.presenter.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.teldalia.kt.loc.inf.schedule.IScheduleView;
import com.teldalia.kt.loc.mvpbase.BasePresenter;

public class SchedulePresenter extends BasePresenter<IScheduleView> {

    public SchedulePresenter() {
        initReceiver();
    }

    @Override
    public void init() {

    }

    @Override
    public void setIntentData(Bundle extras) {

    }

    @Override
    public void initReceiver() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("");
        if (isViewAttached()){
            // Registers only while a view is attached; when nothing is attached, no registration
            // takes place.
            getView().getContext().registerReceiver(receiver,filter);
        }
    }

    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
        }
    };

    @Override
    public void onDestroy() {
        if (isViewAttached()){
            // Unregisters through the view's context, the same context initReceiver() registered
            // on.
            getView().getContext().unregisterReceiver(receiver);
        }
    }
}
