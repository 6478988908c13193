package com.teldalia.kt.JCWrapper.JCEvent;

/**
 * A media channel was stopped.
 */
public class JCConfStopEvent extends JCEvent {
    public final boolean result;

    public JCConfStopEvent(boolean result, int reason) {
        super(EventType.CONFERENCE_STOP, reason);
        this.result = result;
    }
}
