/*
 * Drives playback navigation over a paged album listing and sends chosen programs to the current
 * wearer over the long socket. reportPlayEvent requests the next page, and AlbumChildCallback
 * appends each page to trackList, updates totalCount and calls indexOfItem to place the remembered
 * currentProgram in the grown list. getCurrentItem steps forward and getNextItem steps back
 * through trackList. Both share currentIndex and isEdgeTrack, and getCurrentItem requests another
 * page as the end nears. playTrack and addToPlaylist post a JSON story entry, and the broadcast
 * receiver turns the socket's send result into a toast and, on success, a pushed tag on the view.
 */
package com.teldalia.kt.loc.presenter.story;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.ZSHKAlbumChildBean;
import com.teldalia.kt.loc.data.ZSHKApiBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.story.AuditionContact;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.player.AudioPlayer;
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

public class ZSHKAuditionPresenter implements AuditionContact.Presenter {

    private static final String PREFERENCE_KEY_PROGRAM = "program_id";
    private static final String PREFERENCE_KEY_TOKEN = "accessToken";
    private static final String BUNDLE_KEY_TRACK = "playing_track";
    private static final String PREFERENCE_KEY_TRACK = "track_id";

    private AuditionContact.View view;
    private Context context;
    private Wearer wearer;
    private SharedPreferences preferences;
    private ZSHKAlbumChildBean albumChild;
    /**
     * Number of pages requested so far. reportPlayEvent increments it before sending, so the first
     * request asks for page 1, and onError takes it back so a failed page is asked for again.
     */
    private int pageNo = 0;
    private List<ZSHKAlbumChildBean.DataBean.ListBean> trackList;
    private int currentIndex;
    /**
     * Copied from the total of the latest response; more pages are requested only while it is
     * greater than pageNo.
     */
    private int totalCount = 0;
    /**
     * Set when navigation reaches either end of trackList and cleared on a normal step; isPlaying
     * returns it.
     */
    private boolean isEdgeTrack = false;
    private String token;
    private String albumId;
    private BroadcastReceiver sendStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Status "0" means success, with the success string used when msg is empty. An offline
            // status puts the wearer's name, or an empty name when there is no wearer, into the
            // not-online text. Any other status shows msg as it came.
            if (intent.getAction().equals("com.teldalia.kt.sendstoryset")) {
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
                } else if (Utils.isNotOnLine(status)) {
                    String notOnLineMsg = String.format(context.getString(R.string.not_online), wearer != null ? wearer.getWearerName() : "");
                    if (view != null) {
                        view.showToast(notOnLineMsg);
                    }
                } else {
                    if (view != null) {
                        view.showToast(msg);
                    }
                }
            }
        }
    };
    /**
     * Program the user last asked for; it is kept while its page is not loaded so onResponse can
     * look it up again.
     */
    private ZSHKAlbumChildBean.DataBean.ListBean currentProgram;
    private boolean matchedProgram = false;

    public ZSHKAuditionPresenter(AuditionContact.View view, Context context) {
        this.view = view;
        this.context = context;
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private int getTotalCount() {
        return albumChild.data.total;
    }

    @Override
    public void start() {
        // Unregisters the receiver installed by registerReceiver, so it must follow that call;
        // Context throws IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(sendStoryReceiver);
    }

    @Override
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.sendstoryset");
        // From Android 13 a runtime receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED lets only this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(sendStoryReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(sendStoryReceiver, filter);
        }
    }

    @Override
    public void playTrack(StoryAlbumChildListBean.TracksBean bean) {
        if (!SocketUtils.hasNetwork(context)) {
            view.showToast(context.getString(R.string.err_network));
            return;
        }
        if (bean == null) {
            return;
        }
        // Builds a one-entry array with the title as n, the play_url_64 URL as u and the download
        // size as text in s, then sends it to the wearer's IMEI.
        JSONArray storys = new JSONArray();
        String program = bean.getTrack_title();
        String url = bean.getPlay_url_64();
        String sizeStr = String.valueOf(bean.getDownload_size());

        JSONObject item = new JSONObject();
        try {
            item.put("n", program);
            item.put("u", url);
            item.put("s", sizeStr);
            storys.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The array can only be empty here when a put threw JSONException.
        if (storys.length() == 0) {
            view.showToast(context.getString(R.string.send_error));
            return;
        }

        // Without a wearer there is no IMEI to address, so nothing is sent.
        if (wearer == null) {
            return;
        }
        SocketManager.addSendStorySetPkg(wearer.imei, storys);
    }

    @Override
    public void selectAlbumItem(ZSHKAlbumChildBean.DataBean.ListBean bean) {
        // Persists the selection with 0 and a 1 or 0 flag taken from whether AudioPlayer is
        // playing at this moment; both database callbacks are empty, so success and errors go
        // unreported.
        LoveAroundDataBase.getInstance(context).saveStoryProgram(bean, 0, AudioPlayer.get().isPlaying() ? 1 : 0, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... params) {
            }

            @Override
            public void err(int... params) {
            }
        });
    }

    @Override
    public List<ZSHKAlbumChildBean.DataBean.ListBean> getAlbumItems() {
        // Returns every page merged so far, or null before the first page has loaded.
        return trackList;
    }

    @Override
    public void addToPlaylist(ZSHKAlbumChildBean.DataBean.ListBean bean) {
        if (!SocketUtils.hasNetwork(context)) {
            view.showToast(context.getString(R.string.err_network));
            return;
        }
        if (bean == null) {
            return;
        }
        JSONArray storys = new JSONArray();
        String program = bean.programName;
        String url = bean.programUrl;
        String sizeStr = String.valueOf(bean.fileSize);

        JSONObject item = new JSONObject();
        try {
            item.put("n", program);
            item.put("u", url);
            item.put("s", sizeStr);
            // The zshk object carries the album id and name, the wearer IMEI when a current wearer
            // exists, the user id prefixed with abardeen- and a one-entry programList holding the
            // program's name and id.
            JSONObject zshk = new JSONObject();
            zshk.put("albumId", bean.albumId);
            zshk.put("albumName", bean.albumName);
            if (LoveSdk.getLoveSdk().currentWearer != null) {
                zshk.put("imei", LoveSdk.getLoveSdk().currentWearer.imei);
            }
            zshk.put("userId", "abardeen-" + Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod));
            JSONArray programs = new JSONArray();
            JSONObject programId = new JSONObject();
            programId.put("programName", bean.programName);
            programId.put("programId", bean.programId);
            programs.put(programId);
            zshk.put("programList", programs);
            item.put("n", program);
            item.put("u", url);
            item.put("s", sizeStr);
            item.put("zshk", zshk);
            storys.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (storys.length() == 0) {
            view.showToast(context.getString(R.string.send_error));
            return;
        }

        if (wearer == null) {
            return;
        }
        SocketManager.addSendStorySetPkg(wearer.imei, storys);
    }

    @Override
    public int indexOfItem(ZSHKAlbumChildBean.DataBean.ListBean item) {
        if (trackList != null) {
            // indexOf matches by equals first; the loop below falls back to comparing programId
            // only when that misses.
            currentIndex = trackList.indexOf(item);
            int i = 0;
            matchedProgram = false;
            // Look the program up by id; request the next page while it is not loaded yet
            while (currentIndex == -1 && item != null) {
                currentProgram = item;
                for (ZSHKAlbumChildBean.DataBean.ListBean track : trackList) {
                    if (TextUtils.equals(track.programId, item.programId)) {
                        currentIndex = trackList.indexOf(track);
                        // matchedProgram is cleared before each lookup, so every miss can request
                        // a page.
                        matchedProgram = true;
                        break;
                    }
                }
                // Program still not found and more pages may exist, so the next page is requested;
                // onResponse will run indexOfItem again with currentProgram.
                if (totalCount > pageNo && !matchedProgram) {
                    reportPlayEvent(token,albumId);
                    break;
                }
                i++;
                if (i >= trackList.size()) {
                    break;
                }
            }
            // Prefetches when the index is in the last three positions: with 20 loaded tracks,
            // index 17, 18 or 19 requests a page while totalCount exceeds pageNo. An index of -1
            // never triggers this.
            if (totalCount > pageNo && currentIndex >= trackList.size() - 3) {
                reportPlayEvent(token,albumId);
            }

        } else {
            // No page yet, so the item is only remembered for onResponse to place; currentIndex
            // keeps its old value.
            currentProgram = item;
        }
        return currentIndex;
    }

    @Override
    public ZSHKAlbumChildBean.DataBean.ListBean getCurrentItem() {
        // Before the first page has loaded, the remembered program is kept.
        if (trackList == null) {
            return currentProgram;
        }
        // Prefetches one step before the end: with 20 tracks, being on index 18 requests the next
        // page before moving to 19.
        if (totalCount > pageNo && currentIndex == trackList.size() - 2) {
            reportPlayEvent(token,albumId);
        }
        if (currentIndex == trackList.size() - 1) {
            if (totalCount <= pageNo) {
                isEdgeTrack = true;
                String lastTip = context.getResources().getString(R.string.album_last_track);
                view.showToast(lastTip);
                return trackList.get(currentIndex);
            } else {
                // The page arrives asynchronously, so the current item is kept until it is loaded.
                isEdgeTrack = true;
                reportPlayEvent(token,albumId);
                return trackList.get(currentIndex);
            }
        }
        isEdgeTrack = false;
        // The pre-increment moves currentIndex forward and returns the new item, e.g. from 4 to 5.
        currentProgram = trackList.get(++currentIndex);
        return currentProgram;
    }

    @Override
    public StoryAlbumChildListBean.TracksBean getNextTrack() {
        return null;
    }

    @Override
    public ZSHKAlbumChildBean.DataBean.ListBean getNextItem() {
        // Moves one position back. At index 0 it flags the edge, shows the first-track tip and
        // returns the same item. Before the first page has loaded, the remembered program is kept.
        if (trackList == null) {
            return currentProgram;
        }
        if (currentIndex == 0) {
            isEdgeTrack = true;
            String firstTip = context.getResources().getString(R.string.album_first_track);
            view.showToast(firstTip);
            return trackList.get(currentIndex);
        }
        isEdgeTrack = false;
        currentProgram = trackList.get(--currentIndex);
        return currentProgram;
    }

    @Override
    public int indexOfTrack(StoryAlbumChildListBean.TracksBean item) {
        return 0;
    }

    @Override
    public List<StoryAlbumChildListBean.TracksBean> getTrackList() {
        return null;
    }

    @Override
    public StoryAlbumChildListBean.TracksBean getPreviousTrack() {
        return null;
    }

    @Override
    public StoryAlbumChildListBean.TracksBean getCurrentTrack() {
        return null;
    }

    @Override
    public void setCurrentTrack(StoryAlbumChildListBean.TracksBean bean) {
        LoveAroundDataBase.getInstance(context).saveStoryTrack(bean, 0, AudioPlayer.get().isPlaying() ? 1 : 0, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... params) {
            }

            @Override
            public void err(int... params) {
            }
        });
    }

    @Override
    public void removeItem(ZSHKAlbumChildBean.DataBean.ListBean bean) {
        if (bean == null) {
            return;
        }
        // Stores the program id together with token; getPreviousItem reads the program id back.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCE_KEY_PROGRAM, bean.programId);
        editor.putString(PREFERENCE_KEY_TOKEN, token);
        editor.apply();
    }

    @Override
    public void removeTrack(StoryAlbumChildListBean.TracksBean bean) {
        if (bean == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the numeric track id under its own key, separate from the program id, along with
        // token.
        editor.putInt(PREFERENCE_KEY_TRACK, bean.getId());
        editor.putString(PREFERENCE_KEY_TOKEN, token);
        editor.apply();
    }

    @Override
    public ZSHKAlbumChildBean.DataBean.ListBean getPreviousItem() {
        // Falls back to an empty id when nothing was stored; the database result, possibly null,
        // also becomes currentProgram.
        String programId = preferences.getString(PREFERENCE_KEY_PROGRAM, "");
        currentProgram = LoveAroundDataBase.getInstance(context).findStoryByProgramId(programId);
        return currentProgram;
    }

    @Override
    public void reportPlayEvent(String token,String albumId) {
        // albumId is kept so later prefetches from indexOfItem and getCurrentItem reuse it; the
        // token argument is not part of the request.
        this.albumId = albumId;
        Wearer currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        // Returns before pageNo changes, so a missing wearer does not skip a page number.
        if (currentWearer == null) {
            return;
        }
        pageNo++;
        ZSHKApiBean zshkApiBean = new ZSHKApiBean(Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod),
                currentWearer.userMobile,
                "" + pageNo,
                this.albumId);
        // The page number travels as a string; the reply arrives in AlbumChildCallback.
        ZSHKApiUtils.getZSHKAlbumChildList(zshkApiBean, new AlbumChildCallback());
    }

    @Override
    public boolean isPlaying() {
        return isEdgeTrack;
    }

    private class AlbumChildCallback extends AbstractStringCallback {

        @Override
        public void onError(Call call, Exception e) {
            e.getCause();
            // Undoes the increment from reportPlayEvent so the next request asks for the same page
            // again.
            pageNo--;
            view.showToast(context.getString(R.string.err_network));
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            try {
                albumChild = gson.fromJson(response, ZSHKAlbumChildBean.class);
                // The first page is copied into a new list and later pages are appended, so
                // indexes already handed out keep pointing at the same items.
                if (trackList == null) {
                    trackList = new ArrayList<>(albumChild.data.list);
                } else {
                    trackList.addAll(albumChild.data.list);
                }
                totalCount = albumChild.data.total;

                // Re-runs the lookup for the remembered program, which sets currentIndex in the
                // grown list or requests yet another page.
                indexOfItem(currentProgram);
            } catch (Exception e) {
                e.getCause();
            }

        }
    }
}
