package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

/**
 * The safe area was saved on the server (obj {"id","lut"}): it is kept with the drawn points, as
 * the Google map version does.
 */
class ModeHandler extends Handler {
    private final ActivitySetAreaAMap activity;

    ModeHandler(ActivitySetAreaAMap activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SocketResponseHelper.FAMILY_AREA_SEND_BACk:
            case SocketResponseHelper.AREA_SEND_BACK:
                activity.handleUploadResponse(msg.obj, activity.getString(R.string.safety_area),
                        activity.polygon.getPoints(), "PG");
                break;
            default:
                break;
        }
    }
}
