package com.teldalia.kt;

import android.widget.Toast;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.longsocket.CommandType;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on the notice before closing location: tracking is switched off.
 */
class CloseLocationNoticeListener implements ConfirmDialog.OnConfirmListener {
    private final BaseMapFragment fragment;

    CloseLocationNoticeListener(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmClick() {
        Child child = BaseMapFragment.selectedChild;
        SocketClient.send(CommandType.TRACK_OFF, child.getImei(), "kt*wzgz*gb*" + child.getImei() + "*");
        Toast.makeText(fragment.activity, fragment.getString(R.string.setting_message), Toast.LENGTH_SHORT).show();
    }
}
