package com.teldalia.kt.JCWrapper.JCEvent;

/**
 * The answer of joining a media channel.
 */
public class JCJoinEvent extends JCEvent {
    public final boolean result;
    public final String channelId;

    public JCJoinEvent(boolean result, int reason, String channelId) {
        super(EventType.CONFERENCE_JOIN, reason);
        this.result = result;
        this.channelId = channelId;
    }
}
