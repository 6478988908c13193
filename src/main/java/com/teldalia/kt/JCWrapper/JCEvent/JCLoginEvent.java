package com.teldalia.kt.JCWrapper.JCEvent;

/**
 * The answer of a login: result, and the SDK's reason on failure.
 */
public class JCLoginEvent extends JCEvent {
    public final boolean result;

    public JCLoginEvent(boolean result, int reason) {
        super(EventType.LOGIN, reason);
        this.result = result;
    }
}
