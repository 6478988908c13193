/*
 * Callbacks the video call presenter uses to update the screen: call state, remote name and head,
 * ringing, in-call UI.
 */
package com.teldalia.kt.loc.presenter.jc;

import android.graphics.Bitmap;

import com.teldalia.kt.loc.mvpbase.IBaseView;

public interface T5VideoChatView extends IBaseView {

    void updateCallState(int type);

    void updateRemoteName(String nickName);

    void updateRemoteHead(Bitmap bitmap);

    void notifyRing();

    void updateJCUi();
}
