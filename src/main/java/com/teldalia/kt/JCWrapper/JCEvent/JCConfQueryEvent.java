package com.teldalia.kt.JCWrapper.JCEvent;

import com.juphoon.cloud.JCMediaChannelQueryInfo;

/**
 * The answer of a media channel query.
 */
public class JCConfQueryEvent extends JCEvent {
    public final int operationId;
    public final boolean result;
    public final JCMediaChannelQueryInfo queryInfo;

    public JCConfQueryEvent(int operationId, boolean result, int reason, JCMediaChannelQueryInfo queryInfo) {
        super(EventType.CONFERENCE_QUERY, reason);
        this.operationId = operationId;
        this.result = result;
        this.queryInfo = queryInfo;
    }
}
