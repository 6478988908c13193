package com.teldalia.kt.loc.video.sdp;

/**
 * VP9 settings: only the shared bitrate settings of VideoCodecParameter.
 */
public class Vp9CodecParameter extends VideoCodecParameter {
}
