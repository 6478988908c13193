package com.teldalia.kt;

import android.widget.Toast;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.longsocket.CommandType;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on the warning that closing location also ends the love area: tracking goes off and the
 * area with it.
 */
class CloseLocationWarnListener implements ConfirmDialog.OnConfirmListener {
    private final BaseMapFragment fragment;

    CloseLocationWarnListener(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmClick() {
        Child child = BaseMapFragment.selectedChild;
        SocketClient.send(CommandType.TRACK_OFF, child.getImei(), "kt*wzgz*gb*" + child.getImei() + "*");
        AppUtils.setLoveAreaState(fragment.activity, 0, child);
        Toast.makeText(fragment.activity, fragment.getString(R.string.setting_message), Toast.LENGTH_SHORT).show();
    }
}
