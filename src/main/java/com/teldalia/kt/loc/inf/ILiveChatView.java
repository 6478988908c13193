/*
 * Chat screen whose message list the presenter changes in several ways: replace, append, insert,
 * prepend, replace at an index, remove and load history, along with refresh and load-more states,
 * an unread count, toasts and dialogs.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.ChatBean;

import java.util.ArrayList;

/**
 * 聊天View接口
 * */
public interface ILiveChatView {

    void updateChatList(ArrayList<ChatBean> beenList);

    void updateRefreshState(boolean isRefresh);

    void updateLoadMoreState(boolean isLoadmore);

    void appendChatList(ArrayList<ChatBean> beenList);

    void insertChatList(ArrayList<ChatBean> beenList);

    void updateHistoryList(ArrayList<ChatBean> beenList);

    void prependChatList(ArrayList<ChatBean> beenList);

    void updateUnreadCount(int unreadCount);

    void updateChatListAt(ArrayList<ChatBean> beenList, int index);

    void removeChatList(ArrayList<ChatBean> beenList);

    void notifyToast(String msg);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();
}
