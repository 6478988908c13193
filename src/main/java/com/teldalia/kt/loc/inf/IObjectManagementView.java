package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.Wearer;

import java.util.List;

/**
 * Callbacks for a wearer list screen: a progress dialog, a list update, an empty state, a toast
 * and starting another activity. It extends no base interface.
 */
public interface IObjectManagementView {

    void notifyShowCustomProgressDialog();

    void notifyDismissDialog();

    void updateObjectList(List<Wearer> list);

    void notifyStartActivity();

    void notifyToast(String toast);

    void showEmptyState();
}
