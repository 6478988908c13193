package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Map page work on the main thread: blink the loading wheel, end a wait that timed out, refresh the
 * battery and the icons.
 */
class MapUiHandler extends Handler {
    static final int MSG_BLINK = 1;
    static final int MSG_TIMEOUT = 2;
    static final int MSG_REFRESH = 3;
    private final BaseMapFragment fragment;

    MapUiHandler(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.getActivity() == null || fragment.loadingView == null) {
            return;
        }
        switch (msg.what) {
            case MSG_BLINK:
                fragment.loadingProgress.setVisibility(fragment.loadingProgress.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                break;
            case MSG_TIMEOUT:
                fragment.loadingView.setVisibility(View.INVISIBLE);
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.net_err_no_response), Toast.LENGTH_SHORT).show();
                break;
            case MSG_REFRESH:
                if (fragment.batteryView != null) {
                    fragment.refreshBattery();
                    fragment.refreshAllStates();
                }
                break;
            default:
                break;
        }
    }
}
