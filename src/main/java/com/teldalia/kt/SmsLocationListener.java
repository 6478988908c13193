package com.teldalia.kt;

import android.content.Intent;
import android.net.Uri;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on asking an offline watch for its place by text message: the messages app opens with the
 * location command addressed to the watch's number.
 */
class SmsLocationListener implements ConfirmDialog.OnConfirmListener {
    private final BaseMapFragment fragment;

    SmsLocationListener(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmClick() {
        Child child = BaseMapFragment.selectedChild;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + child.getPhone()));
        intent.putExtra("sms_body", "kt*cxwz*" + child.getImei() + "*");
        fragment.startActivity(intent);
    }
}
