/*
 * Takes the speech-recognition text for one chat row. If the presenter's chatList and view still
 * exist and the index is in range, it marks the row converted (V2Tchanging 1), stores the text and
 * posts message 11 to redraw the list.
 */
package com.teldalia.kt.loc.presenter;

import com.teldalia.kt.loc.asr.SpeekManager;

class TextResultListener implements SpeekManager.OnRecognizerListener {
    final VoiceToTextCallback callback;
    TextResultListener(VoiceToTextCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResult(String result) {
        if (callback.presenter.chatList != null
                && callback.presenter.view != null
                && callback.presenter.chatList.size() > callback.index) {
            callback.presenter.chatList.get(callback.index).setVoice2Text(true);
            callback.presenter.chatList.get(callback.index).setV2Tchanging(1);
            callback.presenter.chatList.get(callback.index).setV2TText(result);
            callback.presenter.listHandler.sendEmptyMessage(11);
        }
    }}
