package com.teldalia.kt.loc.video.sdp;

/**
 * Common base of the audio codec settings (iSAC, Opus).
 */
public abstract class AudioCodecParameter {
}
