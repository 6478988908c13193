/*
 * Keeps at most one current call object for one-to-one calling, created either to answer an
 * incoming call or to place an outgoing one, each with its own AbardeenClient attached as
 * signaling client. Both create methods take a shared atomic flag without blocking, and a caller
 * that finds it already taken gets null at once. Answering replaces an existing call only when
 * that call reports it can be replaced, and hands the new call to the old call's client, while
 * placing a call always replaces current. callingEnd clears current, and getRtcCalling returns it
 * only when its CallingId matches.
 */
package com.teldalia.kt.loc.video.rtc;

import androidx.annotation.NonNull;

import com.teldalia.kt.loc.video.webrtc.CallingId;
import com.teldalia.kt.loc.video.webrtc.RtcCalling;

import java.util.concurrent.atomic.AtomicBoolean;

public class One2OneRtcCallingMananger {
    private static final One2OneRtcCallingMananger INSTANCE = new One2OneRtcCallingMananger();
    private RtcCalling current;
    /**
     * Set by compareAndSet in both create methods and reset in their finally blocks, so two
     * creations never overlap; a concurrent second caller gets null rather than waiting.
     */
    private static final AtomicBoolean CALLINGIN_LOCK = new AtomicBoolean(false);

    @NonNull
    private RtcCalling createRtcCalling4AnswerInternal(CallingId callingId) {
        RtcCalling newRtcCalling;
        newRtcCalling = RtcCalling.instance4Answer(callingId);
        newRtcCalling.setSignalingClient(AbardeenClient.in(newRtcCalling));
        return newRtcCalling;
    }

    private One2OneRtcCallingMananger() {
    }

    public static synchronized One2OneRtcCallingMananger getInstance() {
        return INSTANCE;
    }

    public void callingEnd() {
        current = null;
    }

    public RtcCalling createRtcCalling4Answer(CallingId callingId) {
        RtcCalling newRtcCalling;
        if (CALLINGIN_LOCK.compareAndSet(false, true)) {
            newRtcCalling = null;
            try {
                if (current == null) {
                    newRtcCalling = createRtcCalling4AnswerInternal(callingId);
                    current = newRtcCalling;
                } else {
                    // When the existing call cannot be replaced, newRtcCalling stays null, current
                    // is kept and null is returned.
                    if (current.canBeReplaced()) {
                        newRtcCalling = createRtcCalling4AnswerInternal(callingId);
                        // The cast throws ClassCastException if the existing call's client is of
                        // another type; the finally block still resets the flag.
                        AbardeenClient client4AnswerWaiting = (AbardeenClient) current.getSignalingClient();
                        client4AnswerWaiting.insertNewInCalling(newRtcCalling);
                        current = newRtcCalling;
                    }
                }
            } finally {
                CALLINGIN_LOCK.set(false);
            }
            return newRtcCalling;
        } else {
            return null;
        }
    }

    /**
     * Unlike the answer path, this overwrites current whatever call it held.
     */
    public RtcCalling createRtcCalling4Initiator(String remoteNumber, String remotePlatform) {
        RtcCalling newRtcCalling = null;
        if (CALLINGIN_LOCK.compareAndSet(false, true)) {
            try {
                newRtcCalling = RtcCalling.instance4Initiator(remoteNumber, remotePlatform);
                newRtcCalling.setSignalingClient(AbardeenClient.out(newRtcCalling));
                current = newRtcCalling;
            } finally {
                CALLINGIN_LOCK.set(false);
            }
            return newRtcCalling;
        } else {
            return null;
        }
    }

    public RtcCalling getCurrent() {
        return current;
    }

    public RtcCalling getRtcCalling(CallingId callingId) {
        // Reading current once into a local keeps the null check and the id comparison on the same
        // object even if callingEnd runs in between.
        RtcCalling calling = current;
        if (calling == null) {
            return null;
        } else {
            if (calling.getCallingId().equals(callingId)) {
                return calling;
            } else {
                return null;
            }
        }
    }
}
