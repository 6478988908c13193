package com.teldalia.kt;

import android.content.DialogInterface;

/**
 * The cancel button of the chat screen's avatar dialog: closes it.
 */
class CancelListener implements DialogInterface.OnClickListener {
    private final ActivityChat activity;

    CancelListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
