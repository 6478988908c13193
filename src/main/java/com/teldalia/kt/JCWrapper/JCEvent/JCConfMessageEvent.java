package com.teldalia.kt.JCWrapper.JCEvent;

/**
 * A message received in a media channel.
 */
public class JCConfMessageEvent extends JCEvent {
    public final String type;
    public final String content;
    public final String fromUserId;

    public JCConfMessageEvent(String type, String content, String fromUserId) {
        super(EventType.CONFERENCE_MESSAGE);
        this.type = type;
        this.content = content;
        this.fromUserId = fromUserId;
    }
}
