package com.teldalia.kt;

/**
 * Base of the socket message codes a watch screen handles (a code is baseMessage plus a
 * MessageType).
 */
class WatchUtils {
    static final int baseMessage = 0;
}
