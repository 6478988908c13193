/*
 * Loads a paged list of story albums for a classify screen from one of two sources, chosen by an
 * intent flag, and pushes the results to the view interface. initFromIntent reads the wearer,
 * flag, title, tag and token, then requests the first page. Each network callback parses the JSON
 * with Gson into a shared bean field and posts a message to the Handler, which either builds the
 * adapter (first load) or appends to the held list (later loads). Scroll callbacks track dragging
 * and list end so the load-more view shows only while fewer albums are held than the reported
 * total. onDestroy drops pending messages, context and view, which is why callbacks check view for
 * null.
 */
package com.teldalia.kt.loc.presenter.story;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryAlbumClassifyBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.ZSHKAlbumBean;
import com.teldalia.kt.loc.data.ZSHKApiBean;
import com.teldalia.kt.loc.inf.story.IStoryAlbumClassifyView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.presenter.BasePresenter;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.player.Preferences;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.Utils;
import com.teldalia.kt.utils.ZSHKApiUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import java.util.List;

import okhttp3.Call;

public class StoryAlbumClassifyPresenter implements BasePresenter{

    private Context context;
    private IStoryAlbumClassifyView view;

    private String accessToken;

    private Wearer wearer;
    /**
     * Selects the data source for every request, scroll check and click; set once in
     * initFromIntent.
     */
    private boolean isZshk = false;
    private ZSHKAlbumBean zshkAlbumBean;
    /**
     * Read from shared preferences with SocketManager.loginMethod as the default, and sent with
     * every request to the second source.
     */
    private String nameEx = "";
    private List<ZSHKAlbumBean.DataBean.ListBean> zshkAlbums;
    private String title;
    private String tag;
    /**
     * Used as switch case labels in the Handler, so they must stay compile-time constants.
     */
    private final int messageFirstLoad = 1;
    private final int messageLoadMore = 2;
    /**
     * Holds total_page for the default source but data.total for the other source.
     */
    private  int totalPage ;
    private static final String TAG = "AlbumClassifyActivity";
    private String firstPage = "1";
    /**
     * Decides whether the next parsed response builds the adapter or appends to it; onDestroy
     * resets it to true.
     */
    private boolean firstLoad = true;
    /**
     * Starts at 1 and is pre-incremented by loadNextPage; on the default source the first load
     * overwrites it with the server's current_page, so a reported page 1 makes the next request
     * ask for "2".
     */
    private int currentPage = 1;
    /**
     * Holds only the latest parsed response; albums is the list that accumulates across pages.
     */
    private StoryAlbumClassifyBean classifyBean;
    private List<StoryAlbumClassifyBean.AlbumsBean> albums;

    // Scroll tracking used to decide when the load-more view is shown.
    private int lastPosition = 0;
    /**
     * Set when a touch scroll starts and cleared once an end-of-list idle is handled, so scroll
     * positions are ignored while not dragging.
     */
    private boolean dragging = false;
    private boolean atListEnd = false;

    public StoryAlbumClassifyPresenter(Context context, IStoryAlbumClassifyView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {

    }

    @Override
    public void registerReceiver() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void loadFirstPage() {
        view.notifyShowDialog(context.getString(R.string.is_loading));
        OkHUtils.getChildStoryClassify(context, tag, accessToken, firstPage, new GetAlbumClassifyCallBack());
    }

    /**
     * Both branches send the incremented page, but only the second source shows a progress dialog
     * here; an empty mobile is sent when the wearer or its number is missing.
     */
    public void loadNextPage() {
        int nextPage = ++currentPage;
        if(isZshk){
            view.notifyShowDialog(context.getString(R.string.setting));
            ZSHKApiUtils.getZSHKAlbumList(new ZSHKApiBean(nameEx, (wearer != null && wearer.userMobile != null) ? wearer.userMobile : "", currentPage+""),new GetZSHKAlbumClassifyCallBack());
        }else{
            OkHUtils.getChildStoryClassify(context, tag, accessToken, String.valueOf(nextPage), new GetAlbumClassifyCallBack());
        }
    }

    public void goToSearch() {
        view.notifyGo2SearchActivity(accessToken);
    }

    /**
     * Must run before loadFirstPage or loadNextPage, because tag and accessToken come only from
     * this intent; if currentWearer is null, getCurrentWearer is tried as a fallback.
     */
    public void initFromIntent(Intent intent) {
        this.wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer == null) {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }
        isZshk = intent.getBooleanExtra("isZSHK",false);
        nameEx =  Utils.getStringSharedPreferences(context,"key_nameex", SocketManager.loginMethod);
        title = intent.getStringExtra("title");
        tag = intent.getStringExtra("tag");
        accessToken = intent.getStringExtra("accessToken");

        view.updateTitle(title);
        // The second source's first request uses currentPage, which is still 1 unless a load has
        // already advanced it.
        if(isZshk){
            view.notifyShowDialog(context.getString(R.string.setting));
            if(wearer != null && wearer.userMobile != null){
                ZSHKApiUtils.getZSHKAlbumList(new ZSHKApiBean(nameEx, wearer.userMobile, currentPage+""),new GetZSHKAlbumClassifyCallBack());
            }else{
                ZSHKApiUtils.getZSHKAlbumList(new ZSHKApiBean(nameEx, "", currentPage+""),new GetZSHKAlbumClassifyCallBack());
            }
        }else{
            loadFirstPage();
        }
    }

    public boolean isZshkMode() {
        return isZshk;
    }

    public void onScrolled(int dx, int dy, int lastVisibleItemPosition, int itemCount) {
        if(!dragging) {
            return;
        }
        // dx and dy are summed and compared with the last visible position; with dx 10, dy 0 and
        // last visible 10, atListEnd becomes true.
        int totalItemCount = dx + dy;
        if (totalItemCount == lastVisibleItemPosition && lastVisibleItemPosition > 0) {
            atListEnd = true;
        }
        if (dx > lastPosition) {
            Log.d("dc","上滑");
        }
        // When dx falls and the sum no longer matches a positive last visible position, the end
        // flag is cleared, and the load-more view is hidden if itemCount is 0.
        if (dx < lastPosition) {
            if (totalItemCount != lastVisibleItemPosition && lastVisibleItemPosition > 0) {
                atListEnd = false;
                if(itemCount == 0){
                    view.updateShowMoreGvVisible(View.GONE);
                }
            }
            Log.d("dc","下滑");
        }
        if (dx == lastPosition) {
            return;
        }
        lastPosition = dx;
    }

    /**
     * An idle state after reaching the end decides the load-more view: with 20 albums held and a
     * total_count of 45 it is shown; with 45 of 45 it is hidden only if itemCount is 0, otherwise
     * left unchanged.
     */
    public void onScrollStateChanged(int newState, int itemCount) {
        if(newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
            dragging = true;
        }
        if (atListEnd && newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            dragging = false;
            if(isZshk){
                // Relies on the first page having been handled, since zshkAlbums and zshkAlbumBean
                // are first set there.
                if(zshkAlbums.size()  >= zshkAlbumBean.data.total){
                    if(itemCount == 0){
                        view.updateShowMoreGvVisible(View.GONE);
                    }
                }else{
                    view.updateShowMoreGvVisible(View.VISIBLE);
                }
            }else{
                if(albums.size()  >= classifyBean.getTotal_count()){
                    if(itemCount == 0){
                        view.updateShowMoreGvVisible(View.GONE);
                    }
                }else{
                    view.updateShowMoreGvVisible(View.VISIBLE);
                }
            }
            atListEnd = false;
        }
    }

    /**
     * position indexes the accumulated list of the active source, so it covers every page appended
     * so far.
     */
    public void onItemClick(int position) {
        if(isZshk){
            view.showZSHKStoryAlbumListActivity(zshkAlbums.get(position));
        }else{
            view.showStoryAlbumListActivity(accessToken, albums.get(position));
        }
    }

    /**
     * Pauses playback and saves the audition state as off only in the second-source mode; removing
     * the queued messages keeps the Handler from reading beans after the view is dropped.
     */
    @Override
    public void onDestroy() {
        if(isZshk && AudioPlayer.get().isPlaying()){
            AudioPlayer.get().togglePlay();
            Preferences.saveAuditionState(false);
        }
        handler.removeCallbacksAndMessages(null);
        firstLoad = true;
        context = null;
        view = null;
    }

    /**
     * Unlike the other callback, a successful response does not close the dialog here; the
     * Handler's first-load branch closes it, and a parse failure closes it in the catch.
     */
    public class GetAlbumClassifyCallBack extends AbstractStringCallback {
        @Override
        public void onError(Call call, Exception e) {
            if(view != null){
                view.notifyDismissDialog();
            }
            e.getCause();
        }

        @Override
        public void onResponse(String response) {
            Log.i(TAG,response);
            try{
                Gson gson = new Gson();
                classifyBean = gson.fromJson(response, StoryAlbumClassifyBean.class);
                // Whichever response arrives first after construction or onDestroy is treated as
                // the first page.
                if (firstLoad) {
                    handler.sendEmptyMessage(messageFirstLoad);
                    firstLoad = false;
                } else {
                    handler.sendEmptyMessage(messageLoadMore);
                }
            }catch(Exception e){
                if(view != null){
                    view.notifyDismissDialog();
                }
                e.getCause();
            }
        }
    }
    /**
     * Closes the dialog on every response before parsing, so both first-page and load-more dialogs
     * are dismissed here.
     */
    public class GetZSHKAlbumClassifyCallBack extends AbstractStringCallback {
        @Override
        public void onError(Call call, Exception e) {
            if(view != null){
                view.notifyDismissDialog();
            }
            e.getCause();
        }

        @Override
        public void onResponse(String response) {
            if(view != null){
                view.notifyDismissDialog();
            }
            try{
                Gson gson = new Gson();
                zshkAlbumBean = gson.fromJson(response, ZSHKAlbumBean.class);
                if (firstLoad) {
                    handler.sendEmptyMessage(messageFirstLoad);
                    firstLoad = false;
                } else {
                    handler.sendEmptyMessage(messageLoadMore);
                }
            }catch(Exception e){
                e.getCause();
            }
        }
    }

    /**
     * Runs on the looper of the thread that built the presenter, so list and adapter updates
     * happen there rather than on the network callback thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageFirstLoad:
                    if(view != null){
                        if(isZshk){
                            view.notifyDismissDialog();
                            // The second source's first load takes the list and stores data.total
                            // as totalPage; currentPage is not updated from this response.
                            zshkAlbums = zshkAlbumBean.data.list;
                            totalPage = zshkAlbumBean.data.total;
                            view.notifyCreateZSHKAdapter(zshkAlbums);
                        }else{
                            view.notifyDismissDialog();
                            albums = classifyBean.getAlbums();
                            currentPage = classifyBean.getCurrent_page();
                            totalPage = classifyBean.getTotal_page();
                            view.notifyCreateAdapter(albums);
                        }
                    }
                    break;
                // Appends to the list created on the first load even when the view is gone, so the
                // held list keeps every page received; only the adapter notification is skipped.
                case messageLoadMore:
                    if(isZshk){
                        totalPage = zshkAlbumBean.data.total;
                        zshkAlbums.addAll(zshkAlbumBean.data.list);
                        if(view != null){
                            view.notifyZSHKAdapterDataChanged(zshkAlbums);
                        }
                    }else{
                        currentPage = classifyBean.getCurrent_page();
                        totalPage = classifyBean.getTotal_page();
                        albums.addAll(classifyBean.getAlbums());
                        if(view != null){
                            view.notifyAdapterDataChanged(albums);
                        }
                    }
                    break;
            }
        }
    };
}
