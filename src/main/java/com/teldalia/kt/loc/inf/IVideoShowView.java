/*
 * Declares player callbacks for seeking, current time, play button, prepare and end events, plus a
 * gallery of ChatBean items.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.ChatBean;

import java.util.ArrayList;

public interface IVideoShowView {
    void notifyPlayComplete();

    void notifyToast(String content);

    void updatePlayerSeek(int progress);

    void updateVideoCurTime(String time);

    void updatePlayBtnBackground(int resId);

    /**
     * The duration is passed as an int.
     */
    void notifyOnPrepared(int duration);

    void notifyDismissDialog();

    /**
     * Receives the whole list together with pos, an index into it.
     */
    void updateGallery(ArrayList<ChatBean> arr, int pos);

    void notifyShowDialog(String content);

    void updateTitle(String title);

    void notifyPlayEnd();

    void notifyToBack();
}
