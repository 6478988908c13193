package com.teldalia.kt.loc.inf;

import java.util.Map;

public interface ISettingFamilyNumView {
    void notifyAdapterDataChanged(Map<Integer, String> familyNumList);

    void notifyDismissDialog();

    void notifyShowDialog(String tips);

    void notifyToBack();

    void notifyToast(String tips);
}
