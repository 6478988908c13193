package com.teldalia.kt.JCWrapper.JCEvent;

import com.juphoon.cloud.JCCallItem;

/**
 * A DTMF key received during a call.
 */
public class JCCallDtmfReceivedEvent extends JCEvent {
    public final JCCallItem item;
    public final int value;

    public JCCallDtmfReceivedEvent(JCCallItem item, int value) {
        super(EventType.CALL_DTMF_RECEIVED);
        this.item = item;
        this.value = value;
    }
}
