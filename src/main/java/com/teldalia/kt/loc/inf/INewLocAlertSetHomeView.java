/*
 * Callbacks for a screen that lists NewLocalertData entries: go back, toast, a wait dialog,
 * replacing the list, and turning a delete control on list items on or off.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.NewLocalertData;

import java.util.List;

public interface INewLocAlertSetHomeView {
    void notifyToBack();

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void updateAdapterData(List<NewLocalertData> list);

    void nofityAdapterShowDelete(boolean isBtnOnAlertOn);
}
