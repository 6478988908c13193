/*
 * Loads the tracks of one story album page by page from one of two sources, chosen by the intent
 * flag "isZSHK", and sends chosen tracks to the current wearer over the socket. Network callbacks
 * parse each response into a bean field and post message 1 for the first page or message 2 for
 * later ones. The handler then filters and stores the list and hands it to the view, so list state
 * changes only on the handler's thread. initFromIntent must run before loading or sending, since
 * it sets the album id, token, wearer and source. A receiver registered in the constructor reports
 * send results, and onDestroy unregisters it and drops the context and view.
 */
package com.teldalia.kt.loc.presenter.story;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.ZSHKAlbumChildBean;
import com.teldalia.kt.loc.data.ZSHKApiBean;
import com.teldalia.kt.loc.inf.story.IStoryAlbumListView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.BasePresenter;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.Utils;
import com.teldalia.kt.utils.ZSHKApiUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryAlbumListPresenter implements BasePresenter {

    private static final String TAG = "AlbumListActivity";

    private Context context;

    private IStoryAlbumListView view;

    private String albumTitle;

    /**
     * For the story source this holds the server's total page count, but the ZSHK path sets it
     * from data.total, the item total.
     */
    private int totalPages;

    private Wearer wearer;

    /**
     * Last parsed response for each source; the callbacks write these fields and the handler reads
     * them when it runs the posted message.
     */
    private StoryAlbumChildListBean storyAlbumBean;

    private ZSHKAlbumChildBean zshkAlbumBean;

    /**
     * Message codes posted by the callbacks: 1 replaces the list with the first page, 2 appends a
     * later page.
     */
    private final int firstLoadMessage = 1;

    private final int appendLoadMessage = 2;

    /**
     * Holds only tracks with a non-empty 64 play URL; sendSelectedTracks indexes this list by the
     * view's selection positions, so those must be built from it.
     */
    private List<StoryAlbumChildListBean.TracksBean> tracks;

    private List<ZSHKAlbumChildBean.DataBean.ListBean> zshkPrograms;

    private boolean isZshk = false;

    /**
     * Next page to ask for. loadNextPage increments it before requesting, and onLoadFailed
     * decrements it after a failed later page so a retry asks for the same page; story responses
     * overwrite it with the server's current_page.
     */
    private int currentPage = 1;

    /**
     * Page number sent by requestAlbumList for the first story page; later pages use currentPage
     * instead.
     */
    private String pageParam = "1";

    private String accessToken;

    private String albumId;

    /**
     * Chooses between messages 1 and 2 in the callbacks; cleared after the first parsed response
     * and set again only in onDestroy.
     */
    private boolean firstLoad = true;

    /**
     * Supplies userMobile for ZSHK requests; wearer, not this field, picks the imei used when
     * sending.
     */
    private Wearer currentWearer;

    private String userId;

    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * presenter and applies list updates there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case firstLoadMessage:
                    if (view != null) {
                        view.notifyDismissDialog();
                    }
                    // The ZSHK list is taken as returned; when its size already reaches
                    // data.total, e.g. 8 of 8, the load-more footer is removed.
                    if (isZshk) {
                        if (zshkAlbumBean != null) {
                            zshkPrograms = zshkAlbumBean.data.list;
                            if (zshkPrograms.size() >= zshkAlbumBean.data.total && view != null) {
                                view.notifyRemoveFooterView();
                            }
                            totalPages = zshkAlbumBean.data.total;
                            if (view != null) {
                                view.notifyZSHKCreateAdapter(zshkPrograms);
                            }
                        }
                    } else {
                        if (storyAlbumBean != null) {
                            // Drops tracks whose 64 play URL is empty, so a page of 20 with 2 such
                            // tracks yields 18, and the footer check compares that filtered size
                            // with total_count.
                            List<StoryAlbumChildListBean.TracksBean> tempTracks = new ArrayList<>();
                            List<StoryAlbumChildListBean.TracksBean> temp = storyAlbumBean.getTracks();
                            for (StoryAlbumChildListBean.TracksBean bean : temp) {
                                if (!TextUtils.isEmpty(bean.getPlay_url_64())) {
                                    tempTracks.add(bean);
                                }
                            }
                            tracks = tempTracks;
                            if (tracks.size() >= storyAlbumBean.getTotal_count() && view != null) {
                                view.notifyRemoveFooterView();
                            }
                            currentPage = storyAlbumBean.getCurrent_page();
                            totalPages = storyAlbumBean.getTotal_page();
                            if (view != null) {
                                view.notifyCreateAdapter(tracks);
                            }
                        }
                    }

                    break;
                case appendLoadMessage:
                    // Skips the message when the active source's bean is null, e.g. when the
                    // response body parsed to null.
                    if (isZshk ? zshkAlbumBean == null : storyAlbumBean == null) {
                        break;
                    }
                    if (isZshk) {
                        totalPages = zshkAlbumBean.data.total;
                        // count, the number of rows this page adds, goes to the view along with
                        // the whole list.
                        zshkPrograms.addAll(zshkAlbumBean.data.list);
                        int count = zshkAlbumBean.data.list.size();
                        if (zshkPrograms.size() >= zshkAlbumBean.data.total && view != null) {
                            view.notifyRemoveFooterView();
                        }
                        if (view != null) {
                            view.notifyZSHKAdapterDataChanged(zshkPrograms, count);
                        }
                    } else {
                        currentPage = storyAlbumBean.getCurrent_page();
                        totalPages = storyAlbumBean.getTotal_page();
                        List<StoryAlbumChildListBean.TracksBean> tempTracks = new ArrayList<>();
                        List<StoryAlbumChildListBean.TracksBean> temp = storyAlbumBean.getTracks();
                        for (StoryAlbumChildListBean.TracksBean bean : temp) {
                            if (!TextUtils.isEmpty(bean.getPlay_url_64())) {
                                tempTracks.add(bean);
                            }
                        }
                        // Same filter as the first page; new tracks are appended to the existing
                        // list, so earlier rows keep their positions.
                        tracks.addAll(tempTracks);
                        int count = tempTracks.size();
                        if (tracks.size() >= storyAlbumBean.getTotal_count() && view != null) {
                            view.notifyRemoveFooterView();
                        }
                        if (view != null) {
                            view.notifyAdapterDataChanged(tracks, count);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Registers the send-result receiver right away, so onDestroy must run to unregister it.
     */
    public StoryAlbumListPresenter(Context context, IStoryAlbumListView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.sendstoryset");
        context.registerReceiver(storyReceiver, filter);
    }

    /**
     * 加载专辑节目列表
     */
    private void requestAlbumList() {
        // Shows the loading dialog; the first-load handler case or onLoadFailed dismisses it.
        view.notifyShowDialog(context.getString(R.string.is_loading));
        OkHUtils.getChildStoryList(context, accessToken, albumId, pageParam,
                new GetAlbumListCallBack());
    }

    /**
     * Shows no dialog; currentPage is raised first, and onLoadFailed lowers it again if the
     * request fails, since firstLoad is false by then.
     */
    public void loadNextPage() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        currentPage++;
        if (isZshk) {
            requestZshkAlbum();
        } else {
            // The story source gets the raised page number as a string.
            OkHUtils.getChildStoryList(context, accessToken, albumId, String.valueOf(currentPage), new GetAlbumListCallBack());
        }
    }

    /**
     * Reads the active source's list, which is first set when the first page is handled, so call
     * this only after that.
     */
    public int getItemCount() {
        int count;
        if (isZshk)
            count = zshkPrograms.size();
        else
            count = tracks.size();

        return count;
    }

    /**
     * Reads the album extras and the source flag, fills the header, then starts the first load
     * from the matching source.
     */
    public void initFromIntent(Intent intent) {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        albumTitle = intent.getStringExtra("title");
        accessToken = intent.getStringExtra("accessToken");
        albumId = intent.getStringExtra("albumId");
        isZshk = intent.getBooleanExtra("isZSHK", false);
        // Prefers the currentWearer field and falls back to getCurrentWearer() when it is null.
        currentWearer = LoveSdk.getLoveSdk().currentWearer;
        if (currentWearer == null) {
            currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }
        // userId is the first ZSHKApiBean argument in requestZshkAlbum.
        userId = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);


        String coverUrlLarge = intent.getStringExtra("coverUrlLarge");
        String includeTrackCount = intent.getStringExtra("includeTrackCount");
        String playCount = intent.getStringExtra("playCount");

        view.updateTitle(albumTitle, coverUrlLarge, includeTrackCount, playCount);

        if (isZshk) {
            requestZshkAlbum();
        } else {
            loadAlbum();
        }
    }

    public boolean isZshk() {
        return isZshk;
    }

    public void sendTrack(StoryAlbumChildListBean.TracksBean bean) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (bean == null)
            return;

        // Builds a one-element array of {n: title, u: 64 play URL, s: download size as text}; a
        // JSONException leaves it empty, which sendStorySet reports as a send error.
        JSONArray dataArray = new JSONArray();
        String n = bean.getTrack_title();
        String u = bean.getPlay_url_64();
        String s = String.valueOf(bean.getDownload_size());
        JSONObject obj = new JSONObject();
        try {
            obj.put("n", n);
            obj.put("u", u);
            obj.put("s", s);
            dataArray.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendStorySet(dataArray);
    }

    public void sendZshkProgram(ZSHKAlbumChildBean.DataBean.ListBean bean) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (bean == null)
            return;

        JSONArray dataArray = new JSONArray();
        String n = bean.albumName;
        String u = bean.programUrl;
        String s = String.valueOf(bean.fileSize);
        JSONObject obj = new JSONObject();
        try {
            // Extends the n/u/s entry with a zshk object holding album id and name, the wearer
            // imei when a wearer is known, the user id and a one-item programList; here n carries
            // the album name.
            JSONObject zshkObj = new JSONObject();
            zshkObj.put("albumId", bean.albumId);
            zshkObj.put("albumName", bean.albumName);
            if (LoveSdk.getLoveSdk().currentWearer != null) {
                zshkObj.put("imei", LoveSdk.getLoveSdk().currentWearer.imei);
            }
            // The user id is the stored login value with a fixed prefix.
            zshkObj.put("userId", "acme-" + Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod));
            JSONArray jsonArray = new JSONArray();
            JSONObject childObj = new JSONObject();
            childObj.put("programName", bean.programName);
            childObj.put("programId", bean.programId);
            jsonArray.put(childObj);
            zshkObj.put("programList", jsonArray);

            obj.put("n", n);
            obj.put("u", u);
            obj.put("s", s);
            obj.put("zshk", zshkObj);
            dataArray.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendStorySet(dataArray);
    }

    public void sendSelectedTracks(List<Boolean> selectTracks) {

        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        if (selectTracks == null)
            return;
        JSONArray dataArray = new JSONArray();
        // Selection index i maps to tracks index i, e.g. [false, true, true] sends tracks 1 and 2;
        // selectTracks must not be longer than tracks.
        for (int i = 0; i < selectTracks.size(); i++) {
            if (selectTracks.get(i).equals(true)) {
                Log.i(TAG, "select position :" + i);
                String n = tracks.get(i).getTrack_title();
                String u = tracks.get(i).getPlay_url_64();
                String s = String.valueOf(tracks.get(i).getDownload_size());
                JSONObject obj = new JSONObject();
                try {
                    obj.put("n", n);
                    obj.put("u", u);
                    obj.put("s", s);
                    dataArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.i(TAG, dataArray.toString());
        sendStorySet(dataArray);
    }

    public void showSearchView() {
        view.showStorySearchView(accessToken);
    }

    public void loadAlbum() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
        } else {
            requestAlbumList();
        }
    }

    /**
     * Requests currentPage; the mobile argument is empty when there is no wearer or it has no
     * userMobile.
     */
    public void requestZshkAlbum() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (currentWearer == null || currentWearer.userMobile == null) {
            ZSHKApiUtils.getZSHKAlbumChildList(new ZSHKApiBean(userId, "", String.valueOf(currentPage),
                    albumId), new GetZSHKAlbumListCallBack());
        } else {
            ZSHKApiUtils.getZSHKAlbumChildList(new ZSHKApiBean(userId, currentWearer.userMobile, String.valueOf(currentPage),
                    albumId), new GetZSHKAlbumListCallBack());
        }
    }

    /**
     * Rolls back the increment made by loadNextPage only after the first page has loaded; a failed
     * first load leaves currentPage at its start value.
     */
    private void onLoadFailed() {
        if (!firstLoad) {
            currentPage--;
        }
        if (view != null) {
            view.notifyDismissDialog();
            view.notifyToast(context.getString(R.string.err_network));
        }
    }

    /**
     * Handles every ZSHK page, first and later, via the same firstLoad switch as the story
     * callback.
     */
    public class GetZSHKAlbumListCallBack extends AbstractStringCallback {

        @Override
        public void onError(Call call, Exception e) {
            e.getCause();
            onLoadFailed();
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            try {
                // This callback parses into whichever bean the active source uses. A parse failure
                // posts no message and is reported as a failed load.
                if (isZshk) {
                    zshkAlbumBean = gson.fromJson(response, ZSHKAlbumChildBean.class);
                    // Clearing firstLoad here turns every later response into an append.
                    if (firstLoad) {
                        handler.sendEmptyMessage(firstLoadMessage);
                        firstLoad = false;
                    } else {
                        handler.sendEmptyMessage(appendLoadMessage);
                    }
                } else {
                    storyAlbumBean = gson.fromJson(response, StoryAlbumChildListBean.class);
                    if (firstLoad) {
                        handler.sendEmptyMessage(firstLoadMessage);
                        firstLoad = false;
                    } else {
                        handler.sendEmptyMessage(appendLoadMessage);
                    }
                }

            } catch (Exception e) {
                e.getCause();
                onLoadFailed();
            }

        }
    }

    /**
     * Handles story pages, both the first from requestAlbumList and later ones from loadNextPage.
     */
    public class GetAlbumListCallBack extends AbstractStringCallback {

        @Override
        public void onError(Call call, Exception e) {
            e.getCause();
            onLoadFailed();
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            try {
                // A response that fails to parse posts nothing to the handler and is reported as a
                // failed load.
                storyAlbumBean = gson.fromJson(response, StoryAlbumChildListBean.class);
                if (firstLoad) {
                    handler.sendEmptyMessage(firstLoadMessage);
                    firstLoad = false;
                } else {
                    handler.sendEmptyMessage(appendLoadMessage);
                }
            } catch (Exception e) {
                e.getCause();
                onLoadFailed();
            }

        }
    }

    /**
     * An empty array shows the send-error toast, and a missing wearer returns silently; otherwise
     * the package is queued for the wearer's imei and the sending dialog stays up until the
     * receiver dismisses it.
     */
    private void sendStorySet(JSONArray storyArray) {
        if (storyArray.length() == 0) {
            view.notifyToast(context.getString(R.string.send_error));
            return;
        }
        if (wearer == null)
            return;
        SocketManager.addSendStorySetPkg(wearer.imei, storyArray);
        view.notifyShowDialog(context.getString(R.string.is_sending));
    }

    @Override
    public void init() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Drops queued messages, resets firstLoad, unregisters the receiver, then nulls context and
     * view; the view checks in the handler and receiver rely on that null.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        firstLoad = true;
        context.unregisterReceiver(storyReceiver);
        context = null;
        view = null;
    }

    /**
     * Status "0" is success: it shows msg when present or the default success text and clears the
     * selection. A status that Utils.isNotOnLine accepts shows the not-online text, and any other
     * status shows msg only when it is non-empty.
     */
    BroadcastReceiver storyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teldalia.kt.sendstoryset".equals(intent.getAction())) {
                if (view != null) {
                    view.notifyDismissDialog();
                }
                String status = intent.getStringExtra("status");
                String description = intent.getStringExtra("msg");

                if ("0".equals(status)) {
                    String tmp = context.getString(R.string.sending_success);
                    if (!TextUtils.isEmpty(description)) {
                        tmp = description;
                    }
                    if (view != null) {
                        view.updateAdapterSelectList(false);
                        view.notifyToast(tmp);
                    }
                } else if (Utils.isNotOnLine(status)) {
                    String strWearerName = "";
                    if (wearer != null) {
                        strWearerName = wearer.getWearerName();
                    }

                    // The wearer name is formatted into not_online and is empty when no wearer was
                    // set.
                    String tmp = String.format(context.getString(R.string.not_online), strWearerName);

                    if (view != null) {
                        view.notifyToast(tmp);
                    }
                } else {
                    if (view != null)
                        if (!TextUtils.isEmpty(description)) {
                            view.notifyToast(description);
                        }
                }

            }
        }
    };

}
