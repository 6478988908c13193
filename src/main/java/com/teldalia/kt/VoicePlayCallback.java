package com.teldalia.kt;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.utils.MyMediaPlayer;

/**
 * Follows the playing of one chat record: while it plays it is the playingIndex (and a voice from
 * the watch counts as heard); when it ends, stops or fails the list is redrawn.
 */
class VoicePlayCallback implements MyMediaPlayer.OnSetPress {
    private final ActivityChat activity;
    private final int index;
    private final ChatBean bean;

    VoicePlayCallback(ActivityChat activity, int index, ChatBean bean) {
        this.activity = activity;
        this.index = index;
        this.bean = bean;
    }

    @Override
    public void onPrepared2(int duration) {
        activity.playingIndex = index;
        bean.isPlay = false;
        if (bean.getSourceSend() == 0 && bean.getHasRead() == 0) {
            bean.setHasRead(1);
        }
        activity.chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete() {
        done();
    }

    @Override
    public void onError() {
        done();
    }

    @Override
    public void onStop() {
        done();
    }

    @Override
    public void onStateChanged(int state) {
    }

    private void done() {
        bean.isPlay = true;
        activity.handler.sendEmptyMessage(ChatHandler.MSG_PLAY_DONE);
    }
}
