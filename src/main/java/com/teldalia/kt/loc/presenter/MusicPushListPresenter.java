/*
 * Shows the paged list of music bound to the current watch, plus an on/off switch for music push
 * notifications. init reads the saved switch state, requests page 1 through the socket manager and
 * registers the receiver. Replies arrive as pushmusicget broadcasts: the receiver hides the
 * loading dialog and passes successful JSON to handleResponse. handleResponse replaces or appends
 * items and tells the view whether more pages remain. loadNextPage advances the page before each
 * further request, and onDestroy unregisters the receiver and detaches the view.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.MusicPushItem;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.MusicPushListResp;
import com.teldalia.kt.loc.inf.IMusicPushListView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 音乐推送-绑定音乐列表页面
 */
public class MusicPushListPresenter implements BasePresenter{
    private Context context;
    private IMusicPushListView view;
    private Wearer wearer;
    private List<MusicPushItem> items = new ArrayList<>();
    /**
     * Total item count reported by the server, compared against pages already loaded.
     */
    private int totalCount;
    private String listUrl;
    /**
     * One-based page number; page 1 replaces the list and later pages append to it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    public MusicPushListPresenter(Context context, IMusicPushListView view) {
        this.context = context;
        this.view = view;
    }

    private void refreshMusicPushView() {
        if (PreferenceUtil.getMusicPushBtn(context)) {
            view.updateMusicPushView(true);
        } else {
            view.updateMusicPushView(false);
        }
    }

    @Override
    public void init() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();

        refreshMusicPushView();

        // With no current wearer no request is sent, but the receiver is still registered.
        if (wearer != null) {
            SocketManager.addTrackerPushMusicGetPkg(wearer.imei, pageIndex, pageSize);
        }

        registerReceiver();
    }

    public void toggleMusicPush() {
        // The push tag is removed when the switch is on and added when it is off; the preference
        // and view change at once, without waiting for the tag callback.
        if (PreferenceUtil.getMusicPushBtn(context)) {
            PushAgent.getInstance(context).getTagManager().deleteTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean isSuccess, ITagManager.Result result) {
                    if (result != null) {
                        String jsonString = result.jsonString;
                    }
                }
            }, "B108");
            PreferenceUtil.setMusicPushBtn(context, false);
            view.updateMusicPushView(false);
        } else {
            PushAgent.getInstance(context).getTagManager().addTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean isSuccess, ITagManager.Result result) {
                    if (result != null) {
                        String jsonString = result.jsonString;
                    }
                }
            }, "B108");
            PreferenceUtil.setMusicPushBtn(context, true);
            view.updateMusicPushView(true);
        }
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.pushmusicget");
        context.registerReceiver(receiver, filter);
    }

    public int getItemCount(){
        if (items != null){
            return items.size();
        }
        return 0;
    }

    public String getListUrl(){
        return listUrl;
    }

    public void loadNextPage() {
        // The page advances even when there is no wearer and no request is sent.
        pageIndex++;
        if(wearer != null){
            view.notifyShowDialog(R.string.common_loading);
            SocketManager.addTrackerPushMusicGetPkg(wearer.imei, pageIndex, pageSize);
        }
    }

    public void handleResponse(String msg){
        boolean hasMore = false;
        Gson gson = new Gson();
        try{
            MusicPushListResp response = gson.fromJson(msg,MusicPushListResp.class);
            // A null or empty page leaves both the list and the view untouched.
            if(response != null && response.data != null && response.data.size() > 0){
                totalCount = response.count;
                listUrl = response.url;
                if(pageIndex == 1){
                    items = response.data;
                }else{
                    items.addAll(response.data);
                }

                // With count 45 and page size 20, page 2 gives 45 > 40 so more pages remain; page
                // 3 gives 45 > 60, so none remain.
                if(totalCount > pageIndex * pageSize){
                    hasMore = true;
                }
                view.notifyDataChange(items,hasMore);
            }
        }catch (Exception ex){
            // Unparseable JSON is ignored and the view is not updated.
            return;
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.teldalia.kt.pushmusicget")) {
                // The loading dialog is hidden for every reply, whatever its status.
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    handleResponse(msg);
                } else if (Utils.isNotOnLine(status)) {
                    // Only messages longer than 15 characters are used; their first 15 characters
                    // look up the wearer name for the not-online toast.
                    if(!TextUtils.isEmpty(msg) && msg.length() > 15){
                        String notOnLine = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk().getWearerName(msg.substring(0, 15)));
                        view.notifyToast(notOnLine);
                    }
                } else {
                    // Any other failure status shows the server message.
                    view.notifyToast(msg);
                }
            }
        }
    };
}
