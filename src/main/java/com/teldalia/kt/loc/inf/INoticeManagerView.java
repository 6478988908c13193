package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.NoticeManagerBean;

import java.util.List;

public interface INoticeManagerView {

    public void notifyCreateAdapter(List<NoticeManagerBean> data);

    public void notifyShowDialog(String tips);
    public void notifyDismissDialog();
    public void notifyToast(String text);

    void updateRightView(int res);

    void notifyShowDelAllDialog();
}
