package com.teldalia.kt.JCWrapper.JCEvent;

import com.juphoon.cloud.JCCallItem;

/**
 * A message received during a call.
 */
public class JCCallMessageEvent extends JCEvent {
    public final String type;
    public final String content;
    public final JCCallItem item;

    public JCCallMessageEvent(String type, String content, JCCallItem item) {
        super(EventType.CALL_MESSAGE);
        this.type = type;
        this.content = content;
        this.item = item;
    }
}
