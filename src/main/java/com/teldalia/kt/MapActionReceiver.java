package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * News for the map page: another watch chosen, a position arrived (or none could be had), steps,
 * a command's answer, the socket back up, the Bluetooth state, a new watch image.
 */
class MapActionReceiver extends BroadcastReceiver {
    private final BaseMapFragment fragment;

    MapActionReceiver(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (fragment.getActivity() == null || fragment.rootView == null || action == null) {
            return;
        }
        String imei = intent.getStringExtra("imei");
        boolean current = BaseMapFragment.selectedChild != null
                && (imei == null || imei.equals(BaseMapFragment.selectedChild.getImei()));
        if (BaseMapFragment.ACTION_LOCATION_PAGER.equals(action) || ActivityPager.IMEI_INDEX_KEY.equals(action)
                || "com.example.utils.imageuploadok".equals(action)) {
            fragment.refreshCurrentChild();
        } else if ("com.example.utils.location".equals(action) || "com.example.utils.location2".equals(action)
                || "com.teldalia.kt.use.mobile.location".equals(action)) {
            if (current) {
                stopWaiting();
                fragment.refreshDisplay();
            }
        } else if ("com.example.utils.location.null".equals(action)) {
            stopWaiting();
        } else if ("com.example.utils.location.message".equals(action)) {
            if (current) {
                fragment.showMessageText(imei);
            }
        } else if ("com.example.utils.steps".equals(action)) {
            if (current) {
                fragment.stepHandler.obtainMessage(0, intent.getIntExtra(Constants.STEPS, 0), 0).sendToTarget();
            }
        } else if ("com.example.utils.sendcmdRespone".equals(action) || "com.example.utils.sendcmdResponeSuccess".equals(action)
                || "com.example.utils.setPager_stata".equals(action) || "com.example.utils.trackerEnableChange".equals(action)) {
            fragment.refreshIcons();
            fragment.refreshBattery();
        } else if ("com.example.utils.longScoketContectSuccess".equals(action)) {
            fragment.refreshAll();
        } else if (action.startsWith("com.teldalia.kt.ACTION_BLE_")) {
            fragment.refreshIcons();
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            if (BaseMapFragment.slidingMenu != null) {
                BaseMapFragment.slidingMenu.showContent();
            }
        }
    }

    private void stopWaiting() {
        if (fragment.blinkTimer != null) {
            fragment.blinkTimer.cancel();
        }
        fragment.loadingView.setVisibility(View.INVISIBLE);
    }
}
