package com.teldalia.kt;

import com.teldalia.kt.longsocket.SocketClient;

/**
 * Socket message codes of the watch screens, on top of WatchUtils.baseMessage.
 */
class MessageType {
    /** A position of a watch arrived. */
    static final int LOCATIONINFO = SocketClient.LOCATION;
}
