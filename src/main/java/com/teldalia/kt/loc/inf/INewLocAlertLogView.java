/*
 * Callbacks for a log screen: go back, show a toast, show or hide a wait dialog, and load entries
 * as separate time and log string lists.
 */
package com.teldalia.kt.loc.inf;

import java.util.List;

public interface INewLocAlertLogView {
    void notifyToBack();

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void updateAdapterInfo(List<String> mListTime, List<String> mListLog);
}
