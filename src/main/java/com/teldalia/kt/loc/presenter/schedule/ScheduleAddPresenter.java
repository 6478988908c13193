/*
 * Presenter for the schedule-add screen whose only work is one broadcast receiver tied to the
 * attached view's context. init() registers it through initReceiver(), and onDestroy() unregisters
 * it. Both steps run only while isViewAttached() is true.
 */
package com.teldalia.kt.loc.presenter.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.teldalia.kt.loc.inf.schedule.IScheduleAddView;
import com.teldalia.kt.loc.mvpbase.BasePresenter;

public class ScheduleAddPresenter extends BasePresenter<IScheduleAddView>{
    @Override
    public void init() {
        initReceiver();
    }

    @Override
    public void setIntentData(Bundle extras) {

    }

    @Override
    public void initReceiver() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("");
        if (isViewAttached()){
            // Registration goes through the view's context. onDestroy() reaches the same context
            // to unregister, so the view must still be attached at both points.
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
            getView().getContext().unregisterReceiver(receiver);
        }
    }
}
