package com.teldalia.kt.loc.inf;

import android.graphics.Bitmap;

public interface IQRCodeView {
    void notifyToBack();

    void notifyToast(String msg);

    void updateIvQRCode(Bitmap bm);

    void updateRLEditCode();

    void updateRightImageView();

    void updateRightViewText(String text);

    void updateTvCreatedTime(String time);
}
