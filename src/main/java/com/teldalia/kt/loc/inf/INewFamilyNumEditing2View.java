package com.teldalia.kt.loc.inf;

import android.content.Intent;

public interface INewFamilyNumEditing2View {
    /**
     * A preset relation name: shown and not editable.
     */
    void notifyEditFamilyName3Property(String name);

    void notifyEditFamilyName4Property(String name, int position);

    void notifyEditFamilyNum2Property(String num, int position);

    void notifyToBack(Intent data);

    void notifyToast(String hint);

    void updateImgAdapter();
}
