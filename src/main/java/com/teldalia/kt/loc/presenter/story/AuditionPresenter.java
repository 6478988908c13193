/*
 * Drives story-album playback for the current wearer. It pages an album's tracks from the server,
 * keeps an index into the accumulated list, steps that index backward and forward, and sends a
 * chosen track to the wearer's device. reportPlayEvent() requests the next page;
 * ChildStoryCallback appends it, updates totalPages and calls indexOfTrack() to re-find
 * currentTrack, which may request yet another page. Shared preferences hold the last track id,
 * album id and token. A broadcast receiver turns send-result intents into view toasts.
 */
package com.teldalia.kt.loc.presenter.story;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.ZSHKAlbumChildBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.story.AuditionContact;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.player.AudioPlayer;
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

public class AuditionPresenter implements AuditionContact.Presenter {

    private Context context;

    private AuditionContact.View view;

    /**
     * Captured once in the constructor and not refreshed. The not-online message and the device
     * send both use it.
     */
    private Wearer wearer;

    private final static String PREFERENCE_KEY_TRACK = "track_id";//歌曲id

    private final static String PREFERENCE_KEY_PROGRAM = "program_id";//专辑id

    private final static String PREFERENCE_KEY_TOKEN = "accessToken";//token

    private final static String BUNDLE_KEY_TRACK = "playing_track";

    private SharedPreferences preferences;
    /**
     * Set by each reportPlayEvent() call; removeTrack() and removeItem() save it to preferences.
     */
    private String accessToken;
    /**
     * Album id of the last page request, reused for every follow-up page request.
     */
    private String programId;
    /**
     * The most recently parsed page; getTotalPage() reads its page count.
     */
    private StoryAlbumChildListBean albumInfo;
    /**
     * Null until the first page arrives, then grows by one page per successful response.
     */
    private List<StoryAlbumChildListBean.TracksBean> tracks;
    /**
     * Position of currentTrack in tracks; indexOfTrack() sets it to -1 when nothing matches.
     */
    private int trackIndex;
    private StoryAlbumChildListBean.TracksBean currentTrack;
    /**
     * Counts the pages requested so far. It also gives the next page number: the first reportPlayEvent() call
     * sends "1".
     */
    private int requestCount = 0;
    /**
     * Zero until a page is parsed, so every "totalPages > requestCount" check is false before the
     * first response.
     */
    private int totalPages = 0;
    /**
     * Set when previous/next hit the first or last track; read through isPlaying().
     */
    private boolean atBoundary = false;
    /**
     * Set when indexOfTrack() matched by id after the equals lookup failed.
     */
    private boolean matchFound = false;

    /**
     * Status "0" counts as success: an empty msg is replaced with sending_success and the pushed
     * tag is shown. Any other status shows either the not_online text with the wearer's name (or
     * "" without a wearer) or the message as received.
     */
    private BroadcastReceiver sendStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.sendstoryset")) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.sending_success);
                    }
                    if (view != null) {
                        view.showPushedTag();
                        view.showToast(msg);
                    }
                } else {
                    if (Utils.isNotOnLine(status)) {
                        msg = String.format(context.getString(R.string.not_online),
                                wearer != null ? wearer.getWearerName()
                                        : "");
                        if (view != null) {
                            view.showToast(msg);
                        }

                    } else {
                        if (view != null) {
                            view.showToast(msg);
                        }
                    }
                }
            }
        }
    };

    public AuditionPresenter(AuditionContact.View view, Context context) {
        this.view = view;
        this.context = context;
        this.wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        // The default shared preferences hold the saved track id, album id and token.
        preferences = PreferenceManager.getDefaultSharedPreferences(AuditionPresenter.this.context);
    }

    @Override
    public void removeTrack(StoryAlbumChildListBean.TracksBean track) {
        if (track == null){
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // The saved id is what getNextTrack() later looks up in the database.
        editor.putInt(PREFERENCE_KEY_TRACK, track.getId());
        editor.putString(PREFERENCE_KEY_TOKEN, accessToken);
        editor.apply();
    }

    @Override
    public void removeItem(ZSHKAlbumChildBean.DataBean.ListBean listBean) {
        if (listBean == null){
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Saves the album id together with the current token.
        editor.putString(PREFERENCE_KEY_PROGRAM, listBean.albumId);
        editor.putString(PREFERENCE_KEY_TOKEN, accessToken);
        editor.apply();
    }

    @Override
    public void addToPlaylist(ZSHKAlbumChildBean.DataBean.ListBean podcast) {

    }

    @Override
    public StoryAlbumChildListBean.TracksBean getNextTrack() {
        // With no saved id the default 0 is looked up. currentTrack takes whatever findStoryById()
        // returns.
        String currentId = String.valueOf(preferences.getInt(PREFERENCE_KEY_TRACK, 0));
        currentTrack = LoveAroundDataBase.getInstance(context).findStoryById(currentId);
        return currentTrack;
    }

    @Override
    public StoryAlbumChildListBean.TracksBean getCurrentTrack() {
        // Steps back one track. At index 0 it sets atBoundary, toasts and returns the first track;
        // above 0 it decrements, e.g. 3 becomes 2. With no tracks loaded it returns currentTrack
        // unchanged.
        if (tracks != null && trackIndex == 0) {
            atBoundary = true;
            String msg = context.getResources().getString(R.string.album_first_track);
            view.showToast(msg);
            return tracks.get(trackIndex);
        } else if (tracks != null && trackIndex > 0) {
            atBoundary = false;
            trackIndex--;
            currentTrack = tracks.get(trackIndex);
        }
        return currentTrack;
    }

    @Override
    public StoryAlbumChildListBean.TracksBean getPreviousTrack() {
        // Prefetches the next page when more pages remain and the index is the second to last,
        // e.g. index 18 of 20 tracks. On the last track the branch below asks for it.
        if (totalPages > requestCount && trackIndex == tracks.size() - 2) {
            reportPlayEvent(accessToken, programId);
        }
        if (tracks != null && trackIndex == tracks.size() - 1) {
            // totalPages <= requestCount means every page has already been requested, so the last
            // track is final.
            if (totalPages <= requestCount) {
                atBoundary = true;
                String msg = context.getResources().getString(R.string.album_last_track);
                view.showToast(msg);
                return tracks.get(trackIndex);
            } else {
                // The page arrives asynchronously, so the current track is kept until it is loaded.
                atBoundary = true;
                reportPlayEvent(accessToken, programId);
                return tracks.get(trackIndex);
            }
        }
        // Steps forward one track, e.g. index 4 of 20 becomes 5, and clears atBoundary.
        if (tracks != null && trackIndex < tracks.size() - 1) {
            atBoundary = false;
            trackIndex++;
            currentTrack = tracks.get(trackIndex);
        }
        return currentTrack;
    }

    @Override
    public void selectAlbumItem(ZSHKAlbumChildBean.DataBean.ListBean podcast) {

    }

    @Override
    public ZSHKAlbumChildBean.DataBean.ListBean getCurrentItem() {
        return null;
    }

    @Override
    public List<ZSHKAlbumChildBean.DataBean.ListBean> getAlbumItems() {
        return null;
    }

    @Override
    public int indexOfItem(ZSHKAlbumChildBean.DataBean.ListBean track) {
        return 0;
    }

    @Override
    public ZSHKAlbumChildBean.DataBean.ListBean getNextItem() {
        return null;
    }

    @Override
    public ZSHKAlbumChildBean.DataBean.ListBean getPreviousItem() {
        return null;
    }

    @Override
    public void setCurrentTrack(StoryAlbumChildListBean.TracksBean track) {
        // The track is saved with a playing flag of 1 when AudioPlayer reports playback, otherwise
        // 0.
        LoveAroundDataBase.getInstance(context).saveStoryTrack(track, 0, AudioPlayer.get().isPlaying() ? 1 : 0,
                new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... obj) {
                    }

                    @Override
                    public void err(int... code) {
                    }
                });
    }

    @Override
    public int indexOfTrack(StoryAlbumChildListBean.TracksBean track) {
        if (tracks != null) {
            // When the track is not found by equals, this falls back to matching the track's
            // id. If that also fails and more pages remain, it requests the next page and stops.
            // onResponse calls indexOfTrack() again, so the search continues page by page.
            trackIndex = tracks.indexOf(track);
            matchFound = false;
            int i = 0;
            // If nothing matches and no pages remain, the loop ends with trackIndex still -1, and
            // that is returned.
            while (trackIndex == -1 && track != null) {
                currentTrack = track;
                for (StoryAlbumChildListBean.TracksBean bean : tracks) {
                    if (bean.getId() == track.getId()) {
                        trackIndex = tracks.indexOf(bean);
                        matchFound = true;
                        break;
                    }
                }
                if (totalPages > requestCount && !matchFound){
                    reportPlayEvent(accessToken, programId);
                    break;
                }
                i++;
                if (i >= tracks.size()) {
                    break;
                }
            }

            // 加载下一页
            if (totalPages > requestCount && trackIndex >= tracks.size() - 3) {
                reportPlayEvent(accessToken, programId);
            }
        } else {
            // With no page loaded, only the track is remembered, so the first onResponse() can
            // locate it.
            currentTrack = track;
        }
        return trackIndex;
    }

    @Override
    public List<StoryAlbumChildListBean.TracksBean> getTrackList() {
        // Returns the tracks accumulated from all loaded pages.
        return tracks;
    }

    /**
     * token 为空时使用已保存的 token
     *
     * @param token
     */
    @Override
    public void reportPlayEvent(String token, String albumId) {
        if (TextUtils.isEmpty(token)) {
            accessToken = preferences.getString(PREFERENCE_KEY_TOKEN, "");
        } else {
            accessToken = token;
        }
        // Kept so that paging calls from indexOfTrack() and the step methods can pass the same
        // album again.
        programId = albumId;
        int baseIndex;
        // Pre-increment, so every call requests a new page; onError() steps the count back so a
        // page whose request failed is requested again. After two calls the next page is 3.
        baseIndex = ++requestCount;
        // The request completes asynchronously and its result goes to ChildStoryCallback; the page
        // number is sent as a string.
        OkHUtils.getChildStoryList(context, accessToken, albumId, String.valueOf(baseIndex), new ChildStoryCallback());
    }

    @Override
    public boolean isPlaying() {
        return atBoundary;
    }

    @Override
    public void registerReceiver() {
        // Must run before start(): start() unregisters this receiver, and on Android unregistering
        // a receiver that was never registered throws IllegalArgumentException.
        IntentFilter sendStoryFilter = new IntentFilter();
        sendStoryFilter.addAction("com.teldalia.kt.sendstoryset");
        context.registerReceiver(sendStoryReceiver, sendStoryFilter);
    }

    @Override
    public void start() {
        context.unregisterReceiver(sendStoryReceiver);
    }

    @Override
    public void playTrack(StoryAlbumChildListBean.TracksBean track) {
        // The network check comes first; without a network the view shows err_network and nothing
        // is built.
        if (!SocketUtils.hasNetwork(context)) {
            view.showToast(context.getString(R.string.err_network));
            return;
        }
        if (track == null) return;
        // The payload is a one-element array holding the title under "n", the 64 play URL under
        // "u" and the download size as a string under "s".
        org.json.JSONArray array = new org.json.JSONArray();
        String title = track.getTrack_title();
        String url = track.getPlay_url_64();
        String size = String.valueOf(track.getDownload_size());
        org.json.JSONObject json_data = new org.json.JSONObject();
        try {
            json_data.put("n", title);
            json_data.put("u", url);
            json_data.put("s", size);
            array.put(json_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The array is empty only when a put() threw, so a failed JSON build shows send_error
        // instead of sending.
        if (array.length() == 0) {
            view.showToast(context.getString(R.string.send_error));//内容为空
            return;
        }
        if (wearer == null) return;
        // The send is queued through SocketManager, addressed by the wearer's IMEI.
        SocketManager.addSendStorySetPkg(wearer.imei,
                array);
    }

    private int getTotalPage() {
        // Needs albumInfo to be parsed; it is called only after parsing succeeds in onResponse().
        return albumInfo.getTotal_page();
    }

    private class ChildStoryCallback extends AbstractStringCallback {
        @Override
        public void onError(Call call, Exception e) {
            Throwable cause = e.getCause();
            requestCount--;
            // The view shows err_network for any failed page request.
            view.showToast(context.getString(R.string.err_network));
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            try {
                // Each page is appended in the order responses arrive. The first page is copied
                // into a new list, and indexOfTrack() then re-finds the current track's index in the larger
                // list.
                albumInfo = gson.fromJson(response, StoryAlbumChildListBean.class);
                if (tracks == null) {
                    tracks = new ArrayList<>(albumInfo.getTracks());
                } else {
                    tracks.addAll(albumInfo.getTracks());
                }
                // Updated from every page, so it reflects the latest response's page count.
                totalPages = getTotalPage();
                indexOfTrack(currentTrack);
            } catch (Exception e) {
                // A response that fails to parse leaves tracks and totalPages as they were, while
                // requestCount keeps its increment.
                Throwable cause = e.getCause();
            }
        }
    }
}
