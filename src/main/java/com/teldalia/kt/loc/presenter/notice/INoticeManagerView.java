/*
 * Callbacks for a notice-manager screen: building the list adapter from NoticeManagerBean items,
 * the progress dialog, toasts, the delete-all dialog and the right-hand button.
 */
package com.teldalia.kt.loc.presenter.notice;

import com.teldalia.kt.loc.data.NoticeManagerBean;

import java.util.List;

public interface INoticeManagerView {

    public void notifyCreateAdapter(List<NoticeManagerBean> list);

    public void notifyDismissDialog();

    public void notifyShowDialog(String msg);

    public void notifyToast(String msg);

    public void notifyShowDelAllDialog();//show dialog

    public void updateRightView(int viewId);//更新mRight
}
