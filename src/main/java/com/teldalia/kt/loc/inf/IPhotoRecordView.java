/*
 * Callbacks for a screen that routes to photo, video and record lists by device id and shows an
 * unread count for each kind. It also reports the state of an ongoing operation.
 */
package com.teldalia.kt.loc.inf;

public interface IPhotoRecordView {
    void notifyToast(String toastStr);

    void notifyToBack();

    void notifyShowDialog(String toastStr);

    void notifyDismissDialog();

    void notifyGo2PhotoList(String deviceId);

    void notifyGo2RecordList(String deviceId);

    void notifyShowPhotoTypeDialog();

    void updatePhotoUnreadUI(int photoUnread);

    void updateVideoUnreadUI(int videoUnread);

    void updateRecordUnreadUI(int recordUnread);

    void updateOperateViewInit();

    void notifyStopAnimation(String deviceId);

    /**
     * The state arrives as an int, together with the name of the person operating; both come from
     * the caller.
     */
    void updateOperateState(int operateState, String operatePerson);

    /**
     * Receives a resource id, and the view loads the resource itself.
     */
    void updateFuncBtnBackground(int resId);

    void notifyOperateComplete(int resId);

    void hideVideoFunc();

    void updateShowInfoUI();

    void notifySendSuccess(String sendTip);

    void nofityGo2VideoList(String deviceId);
}
