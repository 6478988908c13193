/*
 * Runs a keyword search for story albums and feeds the paged results to an IStorySearchView.
 * search, or loadIntentExtras when the intent carries a keyword, starts a request through
 * loadSearchPage. The network callback parses the JSON into searchResult and posts MSG_FIRST_PAGE
 * or MSG_NEXT_PAGE to the handler, which shows or hides the empty and list views, manages the
 * footer row and hands the growing albums list to the view. The firstLoad flag, set by search and
 * cleared by the callback, picks the message. Tapping the footer row pages on through onItemClick,
 * and release drops pending messages and the view.
 */
package com.teldalia.kt.loc.presenter.story;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.SearchStoryBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.story.IStorySearchView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class StorySearchPresenter {

    private static final String TAG = "StorySearchActivity";

    private Context context;
    private IStorySearchView view;
    private final int MSG_FIRST_PAGE = 1;
    private final int MSG_NEXT_PAGE = 2;
    /**
     * Passed as the second request argument on every fresh search, so the first request of a
     * search carries "1"; release resets it.
     */
    private String sortOrder = "1";
    /**
     * True while the coming response starts a new search; search sets it and the callback clears
     * it once the first page is posted.
     */
    private boolean firstLoad = true;
    private String[] localTags = null;
    /**
     * Page number taken from the last parsed response; loadNextPage adds one to it to build the
     * next request.
     */
    private int currentPage;
    private int totalPage;
    private String keyword;
    private String accessToken;

    /**
     * Latest parsed response, written by the network callback and read by the handler when its
     * message runs.
     */
    private SearchStoryBean searchResult;
    /**
     * Albums shown so far: the first page's list, with each later page appended to it.
     */
    private List<SearchStoryBean.AlbumsBean> albums;

    public String getAccessToken() {
        return accessToken;
    }

    public String[] getLocalTags() {
        return localTags;
    }

    public StorySearchPresenter(Context context, IStorySearchView storySearchView) {
        this.context = context;
        this.view = storySearchView;
        // Track titles read from the local database, exposed through getLocalTags and read again
        // in loadIntentExtras.
        localTags = LoveAroundDataBase.getInstance(context).queryTrackTitlesByPlay(1);
    }

    public void loadIntentExtras(Intent intent){
        // The token is read before any search starts, so loadSearchPage, which sends
        // this.accessToken, has it on the first request.
        accessToken = intent.getStringExtra("accessToken");
        localTags = LoveAroundDataBase.getInstance(context).queryTrackTitlesByPlay(1);

        String intentKeyword = intent.getStringExtra("keyword");
        // An empty or missing keyword extra leaves the screen idle instead of showing the
        // empty-keyword toast that search would give.
        if(!TextUtils.isEmpty(intentKeyword)){
            search(intentKeyword);
        }
    }

    /**
     * Created without a Looper, so messages run on the thread that built the presenter; the
     * callback posts here instead of calling the view directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_FIRST_PAGE:
                    try {
                        view.notifyDismissDialog();
                        albums = new ArrayList<>();
                        // albums becomes the list returned by getAlbums(), which later pages
                        // append into.
                        albums = searchResult.getAlbums();
                        // An empty first page shows the no-result view and drops the footer, then
                        // leaves the switch without reading any paging data.
                        if (albums == null || albums.size() == 0) {
                            view.updateSearchNullVisible(View.VISIBLE);
                            view.updateSearchListVisible(View.GONE);
                            //没有数据时
                            view.notifyRemoveFooterView();
                            break;
                        } else {
                            view.updateSearchNullVisible(View.GONE);
                            view.updateSearchListVisible(View.VISIBLE);
                        }
                        // 当前数据量大于总数量时
                        if (albums.size() >= searchResult.getTotal_count()) {
                            view.notifyRemoveFooterView();
                        } else {
                            view.notifyRemoveFooterView();
                            view.notifyAddFooterView();
                        }
                        currentPage = searchResult.getCurrent_page();
                        totalPage = searchResult.getTotal_page();
                        view.notifyCreateAdapter(albums);
                    } catch (Exception e) {
                        e.getCause();
                    }
                    break;
                case MSG_NEXT_PAGE:
                    try {
                        view.notifyDismissDialog();
                        currentPage = searchResult.getCurrent_page();
                        totalPage = searchResult.getTotal_page();
                        // Needs albums from a first page; for example 20 albums plus a page of 15
                        // gives 35, and with total_count 35 the footer is then removed below.
                        albums.addAll(searchResult.getAlbums());
                        // 当前数据量大于总数量时
                        if (albums.size() >= searchResult.getTotal_count()) {
                            view.notifyRemoveFooterView();
                        } else {
                            view.notifyRemoveFooterView();
                            view.notifyAddFooterView();
                        }
                        view.notifyAdapterDataChanged(albums);
                    } catch (Exception e) {
                        e.getCause();
                    }
                    break;
            }

        }
    };

    public void onItemClick(int position){
        // A position equal to albums.size() is the footer row after the last album: with 20
        // albums, position 20 loads the next page and 0 to 19 open an album.
        if (position == albums.size()) {
            // 判断有无网络
            if (!SocketUtils.hasNetwork(context)) {
                view.notifyToast(context.getString(R.string.err_network));
                return;
            }
            loadNextPage();
        } else {
            // 判断有无网络
            if (!SocketUtils.hasNetwork(context)) {
                view.notifyToast(context.getString(R.string.err_network));
                return;
            }
            openAlbum(position);
        }
    }

    public void release(){
        // Drops queued page messages so the handler does not reach the view after it is cleared;
        // callbacks still in flight check view for null.
        handler.removeCallbacksAndMessages(null);
        sortOrder = "1";
        context = null;
        view = null;
    }


    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Example: after a response with current_page 1, the next request asks for "2".
        currentPage += 1;

        // The page number goes in the same argument slot that search fills with sortOrder.
        loadSearchPage(keyword, String.valueOf(currentPage));
    }

    /**
     * 搜索
     * @param keyword
     */
    public void search(String keyword) {// 搜索页
        this.keyword = keyword;
        if (this.keyword.isEmpty() || this.keyword == null) {
            view.notifyToast(context.getString(R.string.notify_null));
            return;
        }
        // 判断有无网络
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        // Marks the coming response as a first page, so it replaces the list instead of appending
        // to it.
        firstLoad = true;
        loadSearchPage(this.keyword, sortOrder);
    }

    /**
     * 打开专辑单曲列表
     * @param albumPosition
     */
    private void openAlbum(int albumPosition) {
        String albumTitle = albums.get(albumPosition).getAlbum_title();
        if (albumTitle.length() > 10) {
            albumTitle = albumTitle.substring(0, 9) + "...";
        }
        // Passes the chosen album bean and the token to the view, which opens that album's track
        // list.
        view.notifyGo2StoryAlbumListActivity(accessToken, albums.get(albumPosition));
    }

    /**
     * 加载搜索页
     * @param keyword
     * @param sort
     */
    private void loadSearchPage(String keyword, String sort) {
        // The loading dialog shown here is dismissed either by the handler or by the callback's
        // error paths.
        view.updateListUI();
        view.notifyShowDialog(context.getString(R.string.is_loading));
        // 联网获取数据
        String accessToken = this.accessToken;
        OkHUtils.getSearchStoryAlbumList(context, accessToken, keyword, sort, new StorySearchPresenter.GetSearchAlbumCallBack());
    }


    public class GetSearchAlbumCallBack extends AbstractStringCallback {
        @Override
        public void onError(Call call, Exception e) {
            e.getCause();
            // view is null after release, so a late error is dropped.
            if (view != null) {
                view.notifyDismissDialog();
                view.notifyToast(context.getString(R.string.err_network));
            }
        }

        @Override
        public void onResponse(String response) {
            Log.e(TAG, response);

            Gson gson = new Gson();
            try {
                // A parse failure falls to the catch below, which dismisses the dialog and shows
                // the network error.
                searchResult = gson.fromJson(response, SearchStoryBean.class);
                // firstLoad is cleared after the first post, so every later response in this
                // search is treated as a next page.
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
                    view.notifyToast(context.getString(R.string.err_network));
                }
            }
        }
    }

}
