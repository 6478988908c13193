package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.ChatBean;

import java.io.File;
import java.util.ArrayList;

public interface IPhotoLocBrowserView {
    void notifyAdapterDataChanged(ArrayList<ChatBean> chatBeans);

    void notifyAdapterSelectPosition(int position);

    void notifyCreateAdapter(ArrayList<ChatBean> chatBeans, String imei);

    void notifyShowConfirmDialog(int position);

    void updatePhotoLineUI(int visibility);

    void updatePhotoLocPic(File picFile);

    void updatePhotoLocPicUI(int visibility);
}
