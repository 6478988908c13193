/*
 * Runs when AudioFormatToPCM finishes converting a voice file. It releases the presenter's
 * converter, then starts SpeekManager recognition on the converted file, and a TextResultListener
 * writes the result into the same chat index.
 */
package com.teldalia.kt.loc.presenter;

import com.teldalia.kt.loc.asr.AudioFormatToPCM;
import com.teldalia.kt.loc.asr.SpeekManager;

class VoiceToTextCallback implements AudioFormatToPCM.OnCompleteListener {
        final int index;
        final String fileName;
        final VoiceChatNewPresenter presenter;

        VoiceToTextCallback(VoiceChatNewPresenter presenter, int pos, String path)
        {
            this.presenter = presenter;
            this.index = pos;
            this.fileName = path;
        }

        @Override
        public void onComplete() {
            presenter.audioConverter.release();
            SpeekManager speech = new SpeekManager(presenter.context);
            speech.setListener(new TextResultListener(this));
            speech.startRecognition(fileName);
        }
    }
