package com.teldalia.kt;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * A place picked in the share panel: the share text goes out through the phone's share chooser.
 */
class ShareHandler extends Handler {
    private final ActivityAboutUs activity;

    ShareHandler(ActivityAboutUs activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_title));
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_content_ins));
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_title)));
    }
}
