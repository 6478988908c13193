package com.teldalia.kt;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the finger while talking: sliding off the button marks the recording as cancelled (and
 * back on undoes that); lifting the finger ends the talk, saving and sending the voice unless it
 * was cancelled.
 */
class TalkTouchListener implements View.OnTouchListener {
    private final ActivityChat activity;

    TalkTouchListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!activity.recording) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                boolean outside = event.getY() < 0 || event.getX() < 0 || event.getX() > v.getWidth();
                if (outside != activity.recordCanceled) {
                    activity.recordCanceled = outside;
                    activity.stateIcon.setBackgroundResource(outside ? R.drawable.action_move_cancel_bg
                            : ActivityChat.VOICE_LEVEL_ICONS[0]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.recording = false;
                activity.stopTalking(activity.currentImei, activity.userKey,
                        !activity.recordCanceled && event.getAction() == MotionEvent.ACTION_UP);
                break;
            default:
                break;
        }
        return false;
    }
}
