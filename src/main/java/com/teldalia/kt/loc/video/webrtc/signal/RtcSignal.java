package com.teldalia.kt.loc.video.webrtc.signal;

/**
 * Marker of the signals exchanged for a call.
 */
public interface RtcSignal {
}
