package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.ILiveChatView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The watch's live messages (chat type 9: a text with the place it was sent from), opened from the
 * "new live message" notification with the watch's imei. Messages are read from the chat store a
 * page at a time, oldest at the top; scrolling to the top loads the page before. Opening the screen
 * marks them played, and a message that arrives while it is shown is added at the bottom.
 */
public class LiveChatActivity extends BaseActivity implements ILiveChatView {

    private static final int PAGE_SIZE = 20;

    private String imei;
    private String myName;
    private ListView chatListView;
    private LiveChatAdapter adapter;
    private final ArrayList<ChatBean> chatList = new ArrayList<>();
    private boolean loading;
    private boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imei = getIntent().getStringExtra("imei");
        if (TextUtils.isEmpty(imei) && LoveSdk.getLoveSdk().getCurrentWearer() != null) {
            imei = LoveSdk.getLoveSdk().getCurrentWearer().imei;
        }
        myName = Utils.getStringSharedPreferences(this, "key_nameex", SocketManager.loginMethod);
        Wearer wearer = LoveSdk.getLoveSdk().getWearerByImei(imei);
        setTitle(wearer != null && !TextUtils.isEmpty(wearer.name) ? wearer.name : getString(R.string.notify_new_xd_voice));

        chatListView = new ListView(this);
        chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        adapter = new LiveChatAdapter();
        chatListView.setAdapter(adapter);
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    loadPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        setContentView(chatListView);

        IntentFilter filter = new IntentFilter(SendBroadcasts.ACTION_AUDIO_MSG_PUSH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(chatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(chatReceiver, filter);
        }
        loadPage();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(chatReceiver);
        super.onDestroy();
    }

    /** The next older page, put in front of what is shown. */
    private void loadPage() {
        if (loading || noMore || TextUtils.isEmpty(imei)) {
            updateLoadMoreState(false);
            return;
        }
        loading = true;
        updateRefreshState(true);
        ArrayList<ChatBean> page = LoveAroundDataBase.getInstance(this)
                .queryRecordVoiceList(myName, imei, new int[]{chatList.size(), PAGE_SIZE});
        noMore = page.size() < PAGE_SIZE;
        Collections.reverse(page);
        if (chatList.isEmpty()) {
            updateChatList(page);
        } else {
            prependChatList(page);
        }
        LoveAroundDataBase.getInstance(this).markVoicePlayedByType9(myName, imei);
        updateUnreadCount(0);
        loading = false;
        updateRefreshState(false);
    }

    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatBean bean = (ChatBean) intent.getSerializableExtra("ChatBean");
            if (bean == null || bean.getVoiceType() != 9 || imei == null || !imei.equals(bean.getImei())) {
                return;
            }
            ArrayList<ChatBean> added = new ArrayList<>();
            added.add(bean);
            appendChatList(added);
            LoveAroundDataBase.getInstance(LiveChatActivity.this).markVoicePlayedByType9(myName, imei);
        }
    };

    @Override
    public void updateChatList(ArrayList<ChatBean> beenList) {
        chatList.clear();
        chatList.addAll(beenList);
        adapter.notifyDataSetChanged();
        chatListView.setSelection(chatList.size() - 1);
    }

    @Override
    public void updateRefreshState(boolean isRefresh) {
    }

    @Override
    public void updateLoadMoreState(boolean isLoadmore) {
    }

    @Override
    public void appendChatList(ArrayList<ChatBean> beenList) {
        chatList.addAll(beenList);
        adapter.notifyDataSetChanged();
        chatListView.setSelection(chatList.size() - 1);
    }

    @Override
    public void insertChatList(ArrayList<ChatBean> beenList) {
        appendChatList(beenList);
    }

    @Override
    public void updateHistoryList(ArrayList<ChatBean> beenList) {
        prependChatList(beenList);
    }

    @Override
    public void prependChatList(ArrayList<ChatBean> beenList) {
        chatList.addAll(0, beenList);
        adapter.notifyDataSetChanged();
        chatListView.setSelection(beenList.size());
    }

    @Override
    public void updateUnreadCount(int unreadCount) {
    }

    @Override
    public void updateChatListAt(ArrayList<ChatBean> beenList, int index) {
        for (int i = 0; i < beenList.size() && index + i < chatList.size(); i++) {
            chatList.set(index + i, beenList.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeChatList(ArrayList<ChatBean> beenList) {
        chatList.removeAll(beenList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    /** One row a message: time, the text, and the place it was sent from. */
    private class LiveChatAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return chatList.size();
        }

        @Override
        public ChatBean getItem(int position) {
            return chatList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return chatList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            ChatBean chat = getItem(position);
            StringBuilder text = new StringBuilder(chat.getTimeNoSecond());
            if (!TextUtils.isEmpty(chat.getContent())) {
                text.append("  ").append(chat.getContent());
            }
            ((TextView) row.findViewById(android.R.id.text1)).setText(text);
            ((TextView) row.findViewById(android.R.id.text2)).setText(chat.getPositionAddr() == null ? "" : chat.getPositionAddr());
            return row;
        }
    }
}
