/*
 * Loads story albums for one category tag, page by page, and hands them to an
 * IStoryAlbumClassifyView. loadIntentExtras must run first to set the title, tag and token;
 * loadFirstPage then sends the request. The callback parses the response into classifyResult and
 * posts MSG_FIRST_PAGE or MSG_NEXT_PAGE to the handler, which fills or extends albums. onScroll
 * and onScrollStateChanged together track whether a drag has reached the end of the list and, when
 * scrolling stops there, show or hide a "more" control depending on whether albums remain.
 * onDestroy clears pending messages and the view.
 */
package com.teldalia.kt.loc.presenter.story;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryAlbumClassifyBean;
import com.teldalia.kt.loc.inf.story.IStoryAlbumClassifyView;
import com.teldalia.kt.loc.presenter.BasePresenter;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import java.util.List;

import okhttp3.Call;

public class StoryZSHKAlbumClassifyPresenter implements BasePresenter {
    private Context context;
    private IStoryAlbumClassifyView view;

    private static final String TAG = "AlbumClassifyActivity";
    private final int MSG_FIRST_PAGE = 1;
    private final int MSG_NEXT_PAGE = 2;
    private String sortOrder = "1";
    /**
     * Picks first or next page for the coming response; cleared by the callback after the first
     * page and reset in onDestroy.
     */
    private boolean firstLoad = true;
    private int totalPage;

    private StoryAlbumClassifyBean classifyResult;
    private List<StoryAlbumClassifyBean.AlbumsBean> albums;
    /**
     * Overwritten from each response; loadNextPage adds one to it before requesting.
     */
    private int currentPage = 1;
    /**
     * First visible position seen at the last scroll event, compared with the new one to tell the
     * scroll direction.
     */
    private int lastFirstVisible = 0;
    /**
     * Set when a touch scroll starts and cleared only when scrolling comes to rest with loadMore
     * set; onScroll ignores events while it is false.
     */
    private boolean isScroll = false;
    /**
     * True once the last item has come into view during a touch scroll; acted on when scrolling
     * stops.
     */
    private boolean loadMore = false;
    private String title; //分类标题头
    private String tag; //分类标签
    private String accessToken;


    public StoryZSHKAlbumClassifyPresenter(Context context, IStoryAlbumClassifyView view){
        this.context = context;
        this.view = view;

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

    @Override
    public void registerReceiver() {

    }

    @Override
    public void onDestroy() {
        // Drops queued page messages; callbacks still in flight check view for null.
        handler.removeCallbacksAndMessages(null);
        firstLoad = true;
        context = null;
        view = null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FIRST_PAGE:
                    // A first page arriving after onDestroy is skipped.
                    if (view != null){
                        view.notifyDismissDialog();
                        // albums becomes the response's list, which later pages append into.
                        albums = classifyResult.getAlbums();
                        currentPage = classifyResult.getCurrent_page();
                        totalPage = classifyResult.getTotal_page();
                        view.notifyCreateAdapter(albums);
                    }
                    break;
                case MSG_NEXT_PAGE:
                    currentPage = classifyResult.getCurrent_page();
                    totalPage = classifyResult.getTotal_page();
                    // Needs albums from a first page; the new albums are appended before the view
                    // is told.
                    albums.addAll(classifyResult.getAlbums());
                    if (view != null){
                        view.notifyAdapterDataChanged(albums);
                    }
                    break;
            }
        }
    };


    /**
     * 加载第一页
     */
    public void loadFirstPage() {
        view.notifyShowDialog(context.getString(R.string.is_loading));
        // sortOrder, "1", goes in the argument slot that loadNextPage fills with the page number.
        OkHUtils.getChildStoryClassify(context, tag, accessToken, sortOrder, new GetAlbumClassifyCallBack());
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // Example: after a response with current_page 1 the request asks for "2"; no loading
        // dialog is shown for these pages.
        currentPage += 1;
        OkHUtils.getChildStoryClassify(context, tag, accessToken, String.valueOf(currentPage), new GetAlbumClassifyCallBack());
    }

    /**
     * 打开搜索页
     */
    public void openSearch() {
        view.notifyGo2SearchActivity(accessToken);
    }

    public class GetAlbumClassifyCallBack extends AbstractStringCallback {
        @Override
        public void onError(Call call, Exception e) {
            e.getCause();
            Log.i(TAG, "load album classify failed: " + e);
            if (view != null) {
                view.notifyDismissDialog();
            }
        }

        @Override
        public void onResponse(String response) {
            Log.i(TAG, response);
            try {
                Gson gson = new Gson();
                classifyResult = gson.fromJson(response, StoryAlbumClassifyBean.class);
                // firstLoad is cleared after the first post, so later responses append to albums.
                if (firstLoad) {
                    handler.sendEmptyMessage(MSG_FIRST_PAGE);
                    firstLoad = false;
                } else {
                    handler.sendEmptyMessage(MSG_NEXT_PAGE);
                }
            } catch (Exception e) {
                e.getCause();
                if (view != null) {
                    view.notifyDismissDialog();
                }
            }
        }
    }

    public void loadIntentExtras(Intent intent){
        title = intent.getStringExtra("title");
        tag = intent.getStringExtra("tag");
        accessToken = intent.getStringExtra("accessToken");
        view.updateTitle(title);
    }

    public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount, int gridViewVisibility){
        // Only events during a touch scroll count; reaching the end, for example first item 12
        // with 8 visible out of 20, sets loadMore for onScrollStateChanged to act on.
        if (isScroll) {
            /**
             * totalItemCount 总的item数
             * visibleItemCount 可见的item数
             * firstVisibleItem listView控制的第一个Item的位置(值一直在变)
             */
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                //控制正在载更多.
                loadMore = true;
            }
            if (firstVisibleItem > lastFirstVisible) {
                //在上滑
                Log.d("dc", "上滑");
            }
            // Moving back toward the top while the last item is out of view cancels loadMore and
            // hides the more control if it is shown.
            if (firstVisibleItem < lastFirstVisible) {
                //在下滑
                if (firstVisibleItem + visibleItemCount != totalItemCount && totalItemCount > 0) {//这里是避免listview回滚到顶部时loadMore变为true
                    loadMore = false;
                    if (gridViewVisibility == View.VISIBLE) {
                        view.updateShowMoreGvVisible(View.GONE);
                    }
                }
                Log.d("dc", "下滑");
            }
            // An unchanged position needs no update to lastFirstVisible.
            if (firstVisibleItem == lastFirstVisible) {
                return;
            }
            //修正上一个第一个可见listItem
            lastFirstVisible = firstVisibleItem;
        }
    }

    public void onScrollStateChanged(int scrollState, int gridViewVisibility){
        // Only a finger drag arms scroll tracking; a fling alone leaves isScroll as it was.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            isScroll = true;
        }
        /**
         * SCROLL_STATE_IDLE 停止滚动状态
         * SCROLL_STATE_TOUCH_SCROLL 正在滚动
         * SCROLL_STATE_FLING 即将进入停止滚动状态
         */
        if (loadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Runs when the list comes to rest after reaching the end; isScroll is cleared so
            // later events are ignored until the next drag.
            isScroll = false;
            // 当前数据量大于总数量时
            if (albums.size() >= classifyResult.getTotal_count()) {
                if (gridViewVisibility == View.VISIBLE) {
                    view.updateShowMoreGvVisible(View.GONE);
                }
            } else {
                //点击刷新
                view.updateShowMoreGvVisible(View.VISIBLE);
            }
            loadMore = false;
        }
    }

    public void onAlbumClick(int albumPosition){
        String albumTitle = albums.get(albumPosition).getAlbum_title();
        if (albumTitle.length() > 10) {
            albumTitle = albumTitle.substring(0, 9) + "...";
        }
        // Passes the chosen album bean and the token to the view, which opens that album's track
        // list.
        view.showStoryAlbumListActivity(accessToken, albums.get(albumPosition));
    }
}
