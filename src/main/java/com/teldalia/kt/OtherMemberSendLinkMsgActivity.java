package com.teldalia.kt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

/**
 * Sends another family member the link to the watch's bind code, through the phone's messages app.
 */
class OtherMemberSendLinkMsgActivity {

    static void callMe(Context context, String imei) {
        String link = QRCodeActivity.qrUrlPrefix + Base64.encodeToString(imei.getBytes(), Base64.NO_WRAP);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", link);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
