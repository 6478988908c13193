package com.teldalia.kt.JCWrapper.JCEvent;

import com.juphoon.cloud.JCMessageChannelItem;

/**
 * A message-channel message: one received (isSender false) or one of ours whose sending state changed (true).
 */
public class JCMessageEvent extends JCEvent {
    public final boolean isSender;
    public final JCMessageChannelItem item;

    public JCMessageEvent(boolean isSender, JCMessageChannelItem item) {
        super(EventType.MESSAGE);
        this.isSender = isSender;
        this.item = item;
    }
}
