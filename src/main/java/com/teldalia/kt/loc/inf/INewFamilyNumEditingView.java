package com.teldalia.kt.loc.inf;

import android.content.Intent;

public interface INewFamilyNumEditingView {
    void notifyEditFamilyName3Property(String familyName);

    void notifyEditFamilyName4Property(String name,int selection);

    void notifyEditFamilyNum2Property(String num,int selection);

    void notifyToBack(Intent familyEdit);

    void notifyToast(String detailText);

    void updateImgAdapter();
}
