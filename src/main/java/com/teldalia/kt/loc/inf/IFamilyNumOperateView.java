package com.teldalia.kt.loc.inf;

import android.content.Intent;

public interface IFamilyNumOperateView {
    void notifyEditFamilyName3Property(String name);

    void notifyEditFamilyName4Property(String name, int selection);

    void notifyEditFamilyNum2Property(String num, int selection);

    void notifyToBack(Intent data);

    void notifyToast(String msg);

    void updateImgAdapter();
}
