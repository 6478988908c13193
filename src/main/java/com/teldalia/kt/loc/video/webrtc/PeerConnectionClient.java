package com.teldalia.kt.loc.video.webrtc;

/**
 * The media side of a call, kept on its RtcCalling.
 */
public class PeerConnectionClient {
}
