/*
 * Declares the callbacks of a voice chat screen, much like IVoiceChatNewView without its
 * group-head, emoji-adapter and data-event calls, but adding updatePlayState, updateRecordTime and
 * updateInputHint. Besides void notifications, it returns an ImageView built from an int and a
 * boolean reporting whether a long-click dialog is showing.
 */
package com.teldalia.kt.loc.inf;

import android.widget.ImageView;

import com.teldalia.kt.loc.data.ChatBean;

import java.io.File;
import java.util.ArrayList;

public interface IVoiceChatView {
    void notifyToast(String content);

    void notifyLongToast(String content);

    void notifyListSetAdapter();

    /**
     * Overloaded below with a version that takes a replacement list.
     */
    void notifyAdapterDataChanged();

    void notifyAdapterDataChanged(ArrayList<ChatBean> list);

    void notifyInitTakePicBtn();

    void notifyShowDialog(String content);

    void notifyDismissDialog();

    void updateBtnRecord(String data);

    void updatePlayState(int state);

    void updateRecordTime(int time);

    void updateTextInputUI(boolean isClick);

    void updateInputHint(String hint);

    void notifyHidekeyboard();

    void removeAllViews();

    void updateFaceChooseVisible(int visible);

    void updateFunLLVisible(int visible);

    void updateListSetSelection();

    /**
     * Overload of updateListSetSelection that takes an index.
     */
    void updateListSetSelection(int index);

    void updateRightViewTextVisible(int visible);

    void notifyGo2PhotoViewActivity(final ChatBean chatBean);

    void notifyGo2ConnectActivity(int chatMode);

    void notifyLocationToTracker(int chatMode);

    void notifyShowCheckDialog();

    void notifyShowCheckDialog1();

    void notifyShowSelectImageDialog(File tempFile);

    void notifyShowConfirmDialog();

    void notifyShowNoWifiDialog();

    /**
     * Returns the ImageView, leaving placement to the caller.
     */
    ImageView notifyCreateImageView(int path);

    void notifyInitData();

    /**
     * Takes latitude and longitude as doubles, an address, a flag, and the current wearer's mac
     * string.
     */
    void notifyGo2MapActivity(double lat, double lot, String address, boolean autoShowNaviDialog, String currentWearMac);

    void notifyInitViewPager(int size);
    
    void updateTitle(final String name);

    boolean isItemLongClickDialogShown();

    void notifyInitExpress(String filePath);

    void notifyToBack();

}
