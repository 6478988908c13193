package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.NewFamilyNumData;

import java.util.ArrayList;

/**
 * This has the same dialog, toast, back and notifyIntent calls as INewFamilyNumSettingView, but
 * refreshes through notifyAdapter instead of updateAdapterInfo.
 */
public interface INewFamilyNumSetting2View {
    /**
     * notify adapter change
     * @param showList showlist
     * */
    void notifyAdapter(ArrayList<NewFamilyNumData> showList);

    /**
     * finish page to last
     * */
    void notifyToBack();

    /**
     * intent to other view
     * @param flag fg
     * @param size siz
     * */
    void notifyIntent(int flag, int size);

    /**
     * dismiss dialog
     * */
    void notifyDismissDialog();

    /**
     * show dialog
     * */
    void notifyShowDialog(String msg);

    /**
     * toast
     * */
    void notifyToast(String msg);
}
