package com.teldalia.kt.loc.video.rtc;

/**
 * Where a room call would connect; the socket signaling does not use rooms.
 */
public class RoomConnectionParameters {
}
