package com.teldalia.kt.loc.inf;

public interface IMusicPushView {
    void updateMusicInfo(String name, String content);

    /**
     * 1 playing, 2 paused, 3 playing again, 4 stopped.
     */
    void notifyMusicPlayAnim(int anim);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyToBack();
}
