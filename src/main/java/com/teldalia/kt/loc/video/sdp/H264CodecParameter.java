package com.teldalia.kt.loc.video.sdp;

/**
 * H264 settings: only the shared bitrate settings of VideoCodecParameter.
 */
public class H264CodecParameter extends VideoCodecParameter {
}
