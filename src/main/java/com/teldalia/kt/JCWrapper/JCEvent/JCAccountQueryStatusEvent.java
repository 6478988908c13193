package com.teldalia.kt.JCWrapper.JCEvent;

import com.juphoon.cloud.JCAccountItem;

import java.util.List;

/**
 * The answer of a user-status query.
 */
public class JCAccountQueryStatusEvent extends JCEvent {
    public final boolean result;
    public final List<JCAccountItem> accountItemList;

    public JCAccountQueryStatusEvent(boolean result, List<JCAccountItem> accountItemList) {
        super(EventType.ACCOUNT_QUERY_STATUS);
        this.result = result;
        this.accountItemList = accountItemList;
    }
}
