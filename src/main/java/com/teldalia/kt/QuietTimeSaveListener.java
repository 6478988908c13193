package com.teldalia.kt;

import com.teldalia.kt.beens.QuietTime;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * OK on the quiet times to save: the valid rows go to the server; QuietTimeReceiver shows the
 * answer.
 */
class QuietTimeSaveListener implements ConfirmDialog.OnConfirmListener {
    private final ActivitySetQuietTime1 activity;
    private final List<QuietTime> quietTimes;

    QuietTimeSaveListener(ActivitySetQuietTime1 activity, List<QuietTime> quietTimes) {
        this.activity = activity;
        this.quietTimes = quietTimes;
    }

    @Override
    public void onConfirmClick() {
        // A row's time is start and end "HHmm" joined, e.g. "08301200".
        List<com.teldalia.kt.loc.data.QuietTime> list = new ArrayList<com.teldalia.kt.loc.data.QuietTime>();
        for (QuietTime quietTime : quietTimes) {
            list.add(new com.teldalia.kt.loc.data.QuietTime(quietTime.getNo(), quietTime.isOpen() ? 1 : 0,
                    quietTime.getTime().substring(0, 4), quietTime.getTime().substring(4, 8)));
        }
        SocketClient.setQuietTimes(activity.imei, list);
    }
}
