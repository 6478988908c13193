// Stand-in for the Juphoon cloud SDK (not served): message channel callback.
package com.juphoon.cloud;

import java.util.List;

public interface JCMessageChannelCallback {
    void onMessageSendUpdate(JCMessageChannelItem item);

    void onMessageRecv(JCMessageChannelItem item);

    void onMessageListRecv(List<JCMessageChannelItem> items);

    void onRefreshConversation(int operationId, boolean result, List<JCMessageChannelConversation> conversations,
                               int reason, long updateTime, String conversationId);

    void onFetchMessageResult(int operationId, boolean result, int reason);

    void onMarkReadResult(int operationId, boolean result, int reason);

    void onMarkRecvResult(int operationId, boolean result, int reason);

    void onReceiveMarkRead(String conversationId, long serverUid);

    void onReceiveMarkRecv(String conversationId, long serverUid);

    void onDrawBackMessageResult(int operationId, boolean result, int reason);
}
