/*
 * Find-watch screen: a time value to show, a button text refresh, toasts and dialogs.
 */
package com.teldalia.kt.loc.inf;

/**
 * 查找手表view接口
 * */
public interface IFindWatchView {

    void notifyShowTime(int time);

    void notifyToast(String msg);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void updateFindWatchTv();
}
