package com.teldalia.kt.loc.video.sdp;

/**
 * VP8 settings: only the shared bitrate settings of VideoCodecParameter.
 */
public class Vp8CodecParameter extends VideoCodecParameter {
}
