/*
 * Loads the tracks of one album page by page, keeps only tracks that have a play_url_64 address,
 * and sends one or several tracks to the current wearer's device through the socket layer.
 * loadIntentExtras must run before refreshAlbum, since the request uses the album id and token it
 * stores. GetAlbumListCallBack parses responses into albumResult and posts them to the handler,
 * which builds or extends tracks; on failure onLoadFailed rolls back the page counter. Sends are
 * queued through SocketManager, and their result comes back as a broadcast handled by
 * statusReceiver, registered in the constructor and unregistered in onDestroy.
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
import com.teldalia.kt.loc.inf.story.IStoryAlbumListView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.BasePresenter;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryZSHKAlbumListPresenter implements BasePresenter {

    private static final String TAG = "AlbumListActivity";
    private Context context;
    private IStoryAlbumListView view;
    private final int MSG_FIRST_PAGE = 1;
    private final int MSG_NEXT_PAGE = 2;
    /**
     * Current wearer, set in loadIntentExtras; its imei addresses sends and its name fills the
     * offline message.
     */
    private Wearer wearer;

    private int totalPage;
    /**
     * Page number from the last response; loadNextPage adds one, and onLoadFailed takes it back
     * after a failed next page.
     */
    private int currentPage = 1;
    private String sortOrder = "1";
    /**
     * Tells the callback whether the coming response replaces tracks or appends to them;
     * loadFirstPage sets it and a parsed first response clears it.
     */
    private boolean firstLoad = true;

    private StoryAlbumChildListBean albumResult;
    /**
     * Tracks that have a play_url_64, in display order; sendSelectedTracks indexes it with the
     * selection positions.
     */
    private List<StoryAlbumChildListBean.TracksBean> tracks;

    private String title;
    private String albumId;
    private String accessToken;

    public StoryZSHKAlbumListPresenter(Context context, IStoryAlbumListView view){
        this.context = context;
        this.view = view;
        // The receiver stays registered with the context for the presenter's whole life, so
        // onDestroy must run to unregister it.
        registerReceiver();
    }

    public String getAccessToken() {
        return accessToken;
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
     * Handles the outcome of a send queued by sendStories, reported under the sendstoryset action.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.teldalia.kt.sendstoryset")) {
                if (view != null){
                    // Any result closes the sending dialog opened by sendStories.
                    view.notifyDismissDialog();
                }
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // Status "0" is success: an empty message falls back to the default text and the
                // view's selection is cleared.
                if ("0".equals(status)) {
                    if (TextUtils.isEmpty(msg)){
                        msg = context.getString(R.string.sending_success);
                    }
                    if (view != null){
                        view.updateAdapterSelectList(false);
                        view.notifyToast(msg);
                    }
                } else if (Utils.isNotOnLine(status)) {
                    // An offline status replaces the message with a formatted string holding the
                    // wearer's name, or an empty name if no wearer is set.
                    msg = String.format(context.getString(R.string.not_online), wearer != null ? wearer.getWearerName() : "");
                    if (view != null){
                        view.notifyToast(msg);
                    }
                } else {
                    // Any other status shows the broadcast's own message.
                    if (view != null){
                        view.notifyToast(msg);
                    }
                }
            }
        }
    };

    @Override
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.sendstoryset");
        context.registerReceiver(statusReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        firstLoad = true;
        // context is cleared right after this, so onDestroy may run only once.
        context.unregisterReceiver(statusReceiver);
        context = null;
        view = null;
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_FIRST_PAGE:
                    if (view != null){
                        view.notifyDismissDialog();
                    }
                    // A null result leaves the list as it was; the dialog is already dismissed
                    // above.
                    if (albumResult != null){
                        List<StoryAlbumChildListBean.TracksBean> tracksTemp = new ArrayList<>();
                        // Tracks without a play_url_64 are dropped, so the list can be shorter
                        // than the page.
                        for (StoryAlbumChildListBean.TracksBean bean : albumResult.getTracks()) {
                            if (!TextUtils.isEmpty(bean.getPlay_url_64())) {
                                tracksTemp.add(bean);
                            }
                        }
                        tracks = tracksTemp;
                        // 当前数据量大于总数量时
                        if (tracks.size() >= albumResult.getTotal_count()) {
                            if (view != null){
                                 view.notifyRemoveFooterView();
                            }
                        }
                        currentPage = albumResult.getCurrent_page();
                        totalPage = albumResult.getTotal_page();
                        if (view != null){
                            view.notifyCreateAdapter(tracks);
                        }
                    }
                    break;
                case MSG_NEXT_PAGE:
                    // Next pages show no loading dialog, so a null result needs no cleanup.
                    if (albumResult == null) {
                        break;
                    }
                    currentPage = albumResult.getCurrent_page();
                    totalPage = albumResult.getTotal_page();
                    List<StoryAlbumChildListBean.TracksBean> tracksTemp  = new ArrayList<>();
                    for (StoryAlbumChildListBean.TracksBean bean: albumResult.getTracks()) {
                        if (!TextUtils.isEmpty(bean.getPlay_url_64())) {
                            tracksTemp.add(bean);
                        }
                    }
                    // Needs tracks from a first page; the filtered page is appended to it.
                    tracks.addAll(tracksTemp);
                    // Passes the size of this page after filtering. For example, a page of 20
                    // with 2 tracks lacking URLs appends 18 and passes 18.
                    int lastFirstVisible = tracksTemp.size();
                    // 当前数据量大于总数量时
                    if (tracks.size() >= albumResult.getTotal_count()) {
                        if (view != null){
                            view.notifyRemoveFooterView();
                        }
                    }
                    if (view != null){
                        view.notifyAdapterDataChanged(tracks, lastFirstVisible);
                    }
                    break;
            }

        }
    };

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        // Resets firstLoad so a refresh replaces the current tracks rather than appending to them.
        firstLoad = true;
        view.notifyShowDialog(context.getString(R.string.is_loading));
        // sortOrder, "1", fills the same argument that loadNextPage sets to the page number.
        OkHUtils.getChildStoryList(context, accessToken, albumId, sortOrder, new GetAlbumListCallBack());
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // Example: after current_page 2 the request asks for "3"; if it fails, onLoadFailed
        // returns currentPage to 2.
        currentPage += 1;
        OkHUtils.getChildStoryList(context, accessToken, albumId, String.valueOf(currentPage), new GetAlbumListCallBack());
    }

    public List<StoryAlbumChildListBean.TracksBean> getTracks() {
        return tracks;
    }

    private void onLoadFailed() {
        // Only a failed next page undoes the increment; a failed first load leaves currentPage
        // unchanged.
        if (!firstLoad) {
            currentPage -= 1;
        }
        if (view != null) {
            view.notifyDismissDialog();
            view.notifyToast(context.getString(R.string.err_network));
        }
    }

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
                // A parse failure goes to onLoadFailed, the same as a network error.
                albumResult = gson.fromJson(response, StoryAlbumChildListBean.class);
                if (firstLoad) {
                    handler.sendEmptyMessage(MSG_FIRST_PAGE);
                    // Cleared only after a successful parse, so a failed first load is retried as
                    // a first load.
                    firstLoad = false;
                } else {
                    handler.sendEmptyMessage(MSG_NEXT_PAGE);
                }
            } catch (Exception e) {
                e.getCause();
                onLoadFailed();
            }
        }
    }

    public void loadIntentExtras(Intent intent) {
        // The wearer is read once here, so sends go to whichever wearer was current when the
        // screen was set up.
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        title = intent.getStringExtra("title");
        accessToken = intent.getStringExtra("accessToken");
        albumId = intent.getStringExtra("albumId");
        String coverUrlLarge = intent.getStringExtra("coverUrlLarge");
        String includeTrackCount = intent.getStringExtra("includeTrackCount");
        String playCount = intent.getStringExtra("playCount");
        // Cover, track count and play count are passed to the view as strings.
        view.updateTitle(title, coverUrlLarge, includeTrackCount, playCount);
    }

    /**
     * 发单曲
     * @param track
     */
    public void sendTrack(StoryAlbumChildListBean.TracksBean track) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (track == null) {
            return;
        }
        // Builds a one-element array whose object holds the title under n, the play_url_64 under u
        // and the download size as a string under s.
        JSONArray jsonArray = new JSONArray();
        String name = track.getTrack_title();
        String url = track.getPlay_url_64();
        String size = String.valueOf(track.getDownload_size());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("n", name);
            jsonObject.put("u", url);
            jsonObject.put("s", size);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            // A put failure leaves the array empty, which sendStories reports as a send error.
            e.printStackTrace();
        }
        sendStories(jsonArray);
    }

    /**
     * 发送选中的单曲
     */
    public void sendSelectedTracks(List<Boolean> selectedList) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (selectedList == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // Index i of selectedList is read as tracks position i, so the selection list must not be
        // longer than tracks; selections at 0 and 3 send tracks 0 and 3 in that order.
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).equals(true)) {
                Log.i(TAG, "select position :" + i);
                String name = tracks.get(i).getTrack_title();
                String url = tracks.get(i).getPlay_url_64();
                String size = String.valueOf(tracks.get(i).getDownload_size());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("n", name);
                    jsonObject.put("u", url);
                    jsonObject.put("s", size);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, jsonArray.toString());
        sendStories(jsonArray);
    }

    /**
     * 发送故事机存储单曲
     */
    private void sendStories(JSONArray jsonArray) {
        // An empty array, such as nothing selected, shows the send error instead of sending.
        if (jsonArray.length() == 0) {
            view.notifyToast(context.getString(R.string.send_error));
            return;
        }
        // With no current wearer the send is dropped without a message.
        if (wearer == null) {
            return;
        }
        // The dialog opened next is closed when statusReceiver gets the result broadcast.
        SocketManager.addSendStorySetPkg(wearer.imei, jsonArray);
        view.notifyShowDialog(context.getString(R.string.is_sending));
    }

    public void openSearch() {
        view.showStorySearchView(accessToken);
    }

    /**
     * 刷新
     */
    public void refreshAlbum() {
        // When offline the current list stays and only a toast is shown; otherwise the first page
        // is reloaded from the top.
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
        } else {
            loadFirstPage();
        }
    }

}
