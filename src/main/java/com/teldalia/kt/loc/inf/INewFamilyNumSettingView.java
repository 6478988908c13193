package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.NewFamilyNumData;

import java.util.ArrayList;

/**
 * Shares notifyIntent(flag, size) with INewFamilyNumSetting2View, so keep both in step if the
 * intent arguments change.
 */
public interface INewFamilyNumSettingView {

    /**
     * notify dismiss dialog
     */
    void notifyDismissDialog();

    /**
     * toast
     */
    void notifyToast(String msg);


    /**
     * finish page to last
     * */
    void notifyToBack();

    /**
     * intent to other view
     *
     * @param flag fg
     * @param size siz
     */
    void notifyIntent(int flag, int size);

    /**
     * show dialog
     * */
    void notifyShowDialog(String msg);

    /**
     * 更新UserInfo
     * @param familyList familyList
     * */
    void updateAdapterInfo(ArrayList<NewFamilyNumData> familyList);
}
