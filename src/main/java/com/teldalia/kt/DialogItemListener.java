package com.teldalia.kt;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * The avatar source chosen in the chat screen: 0 picks a picture from the gallery (request 0),
 * 1 takes one with the camera into the activity's photo file (request 1).
 */
class DialogItemListener implements DialogInterface.OnClickListener {
    private final ActivityChat activity;

    DialogItemListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent pick = new Intent(Intent.ACTION_PICK, null);
            pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(pick, 0);
        } else if (which == 1) {
            if (!activity.isSdCardMounted()) {
                Toast.makeText(activity, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                return;
            }
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.photoFile));
            activity.startActivityForResult(capture, 1);
        }
    }
}
