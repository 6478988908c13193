package com.teldalia.kt;

import android.widget.Toast;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.longsocket.CommandType;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on "the love area needs location": location tracking is switched on and the area with it.
 */
class OpenLocationListener implements ConfirmDialog.OnConfirmListener {
    private final BaseMapFragment fragment;

    OpenLocationListener(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmClick() {
        Child child = BaseMapFragment.selectedChild;
        SocketClient.send(CommandType.TRACK_ON, child.getImei(), "kt*wzgz*kq*" + child.getImei() + "*");
        AppUtils.setLoveAreaState(fragment.activity, 1, child);
        Toast.makeText(fragment.activity, fragment.getString(R.string.setting_message), Toast.LENGTH_SHORT).show();
    }
}
