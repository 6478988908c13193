/*
 * Declares the callbacks a voice chat screen offers to the object driving it. They cover toasts,
 * dialogs, recording state, input panels, the message list and its adapter, emoji panels, and
 * navigation to map, photo and connect screens. Two methods return values to the caller: one
 * creates an ImageView from an int, the other reports whether a long-click dialog is showing.
 */
package com.teldalia.kt.loc.inf;

import android.widget.ImageView;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.GroupInfoData;
import com.teldalia.kt.loc.data.Wearer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface IVoiceChatNewView {
    void notifyInitTakePicBtn();

    void notifyLongToast(String content);

    void notifyToBack();

    void updateTitle(String content);

    void notifyToast(String content);

    void notifyDismissDialog();

    void updateImgRecordState(int state);

    void updateBtnRecord(String data);

    void notifyRecordCurTime(int time);

    void notifyShowDialog(String content);

    void updateTextInputUI(boolean isClick);

    void updateFaceChooseVisible(int visible);

    void updateFunLLVisible(int visible);

    void removeAllViews();

    void notifyHidekeyboard();

    void notifyInitData();

    void notifyInitViewPager(int size);

    void updateListSetSelection();

    /**
     * Overloads the no-argument updateListSetSelection with an explicit index.
     */
    void updateListSetSelection(int index);

    void notifyListSetAdapter();

    void updateRightViewTextVisible(int visible);

    /**
     * Coordinates arrive as two doubles with an address, a flag for auto-showing a dialog, and a
     * mac string.
     */
    void notifyGo2MapActivity(double lat, double lot, String address, boolean autoShowIwDialog, String mac);

    void notifyShowCheckDialog();

    void notifyShowCheckDialog1();

    void notifyShowSelectImageDialog(File file);

    void notifyAdapterDataChanged(ArrayList<ChatBean> list);

    void notifyInitExpress(String path);

    void notifyChatExpressAdapter(List<List<String>> data);

    /**
     * Lets the caller query dialog state before acting.
     */
    boolean isItemLongClickDialogShown();

    void notifyGo2PhotoViewActivity(ChatBean chatBean);

    void notifyGo2ConnectActivity(int chatMode);

    void notifyLocationToTracker(int chatMode);

    void notifyShowConfirmDialog();

    void notifyShowNoWifiDialog();

    /**
     * One of three notifyAdapterDataChanged overloads: no argument, a new ArrayList, or one int
     * position.
     */
    void notifyAdapterDataChanged();

    /**
     * Returns the created ImageView, so the caller owns adding it to a layout.
     */
    ImageView notifyCreateImageView(int path);

    void addAliosDataEvent(Wearer account, ChatBean bean);

    void notifyAdapterDataChanged(int position);

    void updateChatGroupHead(List<GroupInfoData> infoData);
}
