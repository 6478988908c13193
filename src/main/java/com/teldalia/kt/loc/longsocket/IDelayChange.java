package com.teldalia.kt.loc.longsocket;

/**
 * Called when a request put on SocketManager's delay queue got no answer in time.
 */
public interface IDelayChange {
    void endDelay();
}
