/*
 * Callbacks for a list of ChatBean items: a result code, toasts, two confirm dialogs, creating and
 * refreshing the adapter, selection state, and opening one item as a photo or a video.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.ChatBean;

import java.util.ArrayList;

public interface IPhotoRecordListView {

    void notifySetResult(int mResultCode);

    void notifyToast(String tipRecordExist);

    /**
     * Builds the adapter from the records plus a device id and a user id passed alongside them.
     */
    void notifyCreateAdapter(ArrayList<ChatBean> listRecord, String deviceId, String userId);

    void updateSelectState(boolean isSelect);

    void updateTitle(String objectName);

    void notifyShowDelConfirmDialog(String msg);

    void notifyShowConfirmDialog(String msg);

    void notifyAdapterDataChanged(ArrayList<ChatBean> newRecords);

    /**
     * Passes the chosen bean, its position and the whole list, so the next screen can page through
     * the list.
     */
    void notifyGo2PhotoShowActivity(ChatBean bean, int position, ArrayList<ChatBean> list);

    void notifyGo2VideoShowActivity(ChatBean bean, int position, ArrayList<ChatBean> list);

    void notifyAdapterFresh();
}
