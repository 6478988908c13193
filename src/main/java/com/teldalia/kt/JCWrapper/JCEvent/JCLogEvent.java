package com.teldalia.kt.JCWrapper.JCEvent;

/**
 * One line of JCManager's log.
 */
public class JCLogEvent extends JCEvent {
    public final String log;

    public JCLogEvent(String log) {
        super(EventType.LOG);
        this.log = log;
    }
}
