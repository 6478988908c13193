package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.PhoneBillBean;

import java.util.List;

public interface ISettingSMSReceiveView {
    void notifyDismissDialog();

    void notifyShowDialog(String text);

    void notifyToast(String text);

    void notifyToast(int textId);

    void updateBtnStatus(int status);

    void updateData(List<PhoneBillBean> list);
}
