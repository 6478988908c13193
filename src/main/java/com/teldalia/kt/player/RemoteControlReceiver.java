/*
 * Maps media button key events onto AudioPlayer play/pause, next and previous actions, but only
 * while the stored audition state is on.
 */
package com.teldalia.kt.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * 远程控制，如蓝牙控制器
 */
public class RemoteControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the key release is acted on, so a single press toggles once rather than twice.
        if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        try {
            // Preferences are initialised before the audition state is read; when that state is
            // false, every key is ignored.
            Preferences.init(context);
            if (!Preferences.getAuditionState()) {
                return;
            }

            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    AudioPlayer.get().togglePlay();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    AudioPlayer.get().playNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    AudioPlayer.get().playPrevious();
                    break;
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the broadcast never throws.
            e.printStackTrace();
        }
    }
}
