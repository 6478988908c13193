/*
 * Callbacks the video call presenter uses to show the call type, remote name and head image, and
 * to close the screen.
 */
package com.teldalia.kt.loc.presenter.jc;

import android.graphics.Bitmap;

import com.teldalia.kt.loc.mvpbase.IBaseView;

public interface T5AliVideoView extends IBaseView {
    void updateType(String callType);

    void updateRemoteHead(Bitmap bitmap);

    void updateRemoteName(String remoteName);

    void notifyExit();
}
