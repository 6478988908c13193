/*
 * Shows a grid of story albums for one category, in either regular or ZSHK mode, with a "more"
 * button for loading the next page. onCreate creates the presenter, sets up the title bar and the
 * grid, and then hands the launching Intent to the presenter. The presenter picks the mode, builds
 * the matching adapter through notifyCreateAdapter or notifyCreateZSHKAdapter, and refreshes it
 * through the data-changed callbacks as pages arrive. Scroll events go to the presenter together
 * with the current "more" visibility, and the presenter sets that visibility through
 * updateShowMoreGvVisible. Item taps go to the presenter when a network is available, and it
 * answers with one of the two show methods that open the album's track list.
 */
package com.teldalia.kt.loc.activity.story;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.adapter.StoryAlbumClassifyAdapter;
import com.teldalia.kt.loc.data.StoryAlbumClassifyBean;
import com.teldalia.kt.loc.data.ZSHKAlbumBean;
import com.teldalia.kt.loc.inf.story.IStoryAlbumClassifyView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.story.StoryAlbumClassifyPresenter;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @类名： StoryAlbumClassifyActivity
 * @描述：儿童故事专辑列表界面
 */
public class StoryAlbumClassifyActivity extends BaseStoryActivity implements IStoryAlbumClassifyView, View.OnClickListener {

    private StoryAlbumClassifyPresenter mPresenter;
    /**
     * Stays null until a create callback runs, so the data-changed callbacks must not come before
     * notifyCreateAdapter or notifyCreateZSHKAdapter.
     */
    private StoryAlbumClassifyAdapter mAdapter;

    private GridView mAlbumList;
    private TextView mTitle;
    private ImageView mPlaying;
    private Animation mDrawable;
    private TextView mShowMoreGv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        mPresenter = new StoryAlbumClassifyPresenter(getApplicationContext(), this);

        initTitleBar();

        findView();

        // Must come last, because the presenter's callbacks use the title, grid and "more" views
        // set up above.
        mPresenter.initFromIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        // Setting this to null is why the grid listeners check for null, since list callbacks can
        // still arrive after destruction.
        mPresenter = null;

    }


    @Override
    protected void onPause() {
        super.onPause();
        //友盟数据
        MobclickAgent.onPageEnd("SC");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initPlayView();
        animation();
        //友盟数据
        MobclickAgent.onPageStart("SC");
        MobclickAgent.onResume(this);
    }


    private void animation() {
        // Spins while playing or preparing; otherwise it shows the still pause image.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing()) {
            if (mPlaying != null) {
                mPlaying.setBackgroundResource(R.drawable.story_state_playing);
                mPlaying.setAnimation(mDrawable);
                mPlaying.startAnimation(mDrawable);
                mDrawable.start();
            }
        } else {
            if (mPlaying != null) {
                mPlaying.clearAnimation();
                mPlaying.setBackgroundResource(R.drawable.story_state_pause);
            }
        }
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    @Override
    public void notifyAdapterDataChanged(List<StoryAlbumClassifyBean.AlbumsBean> albums) {
        mAdapter.setAlbums(albums);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyCreateAdapter(List<StoryAlbumClassifyBean.AlbumsBean> albums) {
        // Each create call replaces the adapter and the grid's adapter, dropping any earlier album
        // list.
        mAdapter = new StoryAlbumClassifyAdapter(StoryAlbumClassifyActivity.this, albums);
        mAlbumList.setAdapter(mAdapter);
    }

    @Override
    public void notifyCreateZSHKAdapter(List<ZSHKAlbumBean.DataBean.ListBean> albums) {
        // The extra true flag makes the adapter read ZSHK album beans instead of regular ones.
        mAdapter = new StoryAlbumClassifyAdapter(StoryAlbumClassifyActivity.this, albums, true);//ZSHK专辑adapter
        mAlbumList.setAdapter(mAdapter);
    }

    @Override
    public void notifyZSHKAdapterDataChanged(List<ZSHKAlbumBean.DataBean.ListBean> albums) {
        mAdapter.setZshkAlbums(albums);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyToast(String message) {

    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void notifyGo2SearchActivity(String accessToken) {
        // No keyword is passed here, unlike the search launched from the category screen.
        Intent intent = new Intent(StoryAlbumClassifyActivity.this, StorySearchActivity.class);
        intent.putExtra("accessToken", accessToken);
        startActivity(intent);


    }

    @Override
    public void notifyGo2StoryAlbumListActivity(String title, String accessToken, String albumId) {
        Intent intent = new Intent(StoryAlbumClassifyActivity.this, StoryAlbumListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("albumId", albumId);
        startActivity(intent);
    }


    @Override
    public void updateTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 更新“更多”按钮的显示状态
     */
    @Override
    public void updateShowMoreGvVisible(int visible) {
        mShowMoreGv.setVisibility(visible);
    }

    /**
     * 显示ZSHK专辑
     */
    @Override
    public void showZSHKStoryAlbumListActivity(ZSHKAlbumBean.DataBean.ListBean zshkBean) {
        Intent intent = new Intent(StoryAlbumClassifyActivity.this, StoryAlbumListActivity.class);
        String title = zshkBean.albumName;
        // Titles longer than 10 characters become their first 9 characters plus "...". For
        // example, a 15-character title becomes 12 characters, while a title of exactly 10 is
        // kept.
        if (title.length() > 10) {
            title = title.substring(0, 9) + "...";
        }
        // The numeric id becomes a String through concatenation, matching the albumId extra type
        // used in the regular path.
        String albumId = zshkBean.albumId + "";
        String coverUrlLarge = zshkBean.thumbnailUrl;
        // In this path the two counts are int extras, while showStoryAlbumListActivity puts String
        // values under the same keys. This path also sends no accessToken.
        int includeTrackCount = zshkBean.pcount;
        int playCount = zshkBean.times;

        intent.putExtra("title", title);
        intent.putExtra("albumId", albumId);
        intent.putExtra("coverUrlLarge", coverUrlLarge);
        intent.putExtra("includeTrackCount", includeTrackCount);
        intent.putExtra("playCount", playCount);
        intent.putExtra("isZSHK", true);
        startActivity(intent);
    }

    @Override
    public void showStoryAlbumListActivity(String accessToken, final StoryAlbumClassifyBean.AlbumsBean album) {
        Intent intent = new Intent(StoryAlbumClassifyActivity.this, StoryAlbumListActivity.class);
        String title = album.getAlbum_title();
        if (title.length() > 10) {
            title = title.substring(0, 9) + "...";
        }
        String albumId = album.getId() + "";
        String coverUrlLarge = album.getCover_url_large();
        String includeTrackCount = album.getInclude_track_count();
        String playCount = album.getPlay_count();

        intent.putExtra("accessToken", accessToken);
        intent.putExtra("title", title);
        intent.putExtra("albumId", albumId);
        intent.putExtra("coverUrlLarge", coverUrlLarge);
        intent.putExtra("includeTrackCount", includeTrackCount);
        intent.putExtra("playCount", playCount);
        startActivity(intent);
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitle = (TextView) findViewById(R.id.txt_view_title);
        ((ImageView) findViewById(R.id.img_back_btn)).setOnClickListener(this);
        ImageView searchBtn = (ImageView) findViewById(R.id.img_search_btn);
        // The search button is hidden, but its listener is still set, so a layout change that
        // shows it would work.
        searchBtn.setVisibility(View.GONE);
        searchBtn.setOnClickListener(this);

        //播放状态图
        mPlaying = (ImageView) findViewById(R.id.img_playing_btn);
        // Made visible first; initPlayView then hides it unless audio is playing or paused.
        mPlaying.setVisibility(View.VISIBLE);
        mPlaying.setOnClickListener(this);
        mPlaying.setBackgroundResource(R.drawable.story_state_pause);
        mDrawable = AnimationUtils.loadAnimation(this, R.anim.story_state_anim);
        LinearInterpolator lin = new LinearInterpolator();
        mDrawable.setInterpolator(lin);

        //控制状态图显示或隐藏
        initPlayView();
    }

    /**
     * 控制播控图显示或隐藏
     */
    private void initPlayView() {
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPaused()) {
            if (mPlaying != null) {
                mPlaying.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPlaying != null) {
                mPlaying.setVisibility(View.GONE);
            }
        }
    }

    private void findView() {
        mAlbumList = (GridView) findViewById(R.id.list_albumclassify);
        mShowMoreGv = (TextView) findViewById(R.id.showMore_gv);
        mShowMoreGv.setOnClickListener(this);
        mAlbumList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mPresenter != null) {
                    // The current "more" visibility is passed along so the presenter can decide
                    // from the scroll position whether to change it.
                    mPresenter.onScrolled(firstVisibleItem, visibleItemCount, totalItemCount, mShowMoreGv.getVisibility());
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (mPresenter != null) {
                    mPresenter.onScrollStateChanged(scrollState, mShowMoreGv.getVisibility());
                }
            }

        });

        mAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network, the tap only shows the error toast and never reaches the
                // presenter.
                if (SocketUtils.hasNetwork(StoryAlbumClassifyActivity.this)) {
                    if (mPresenter != null)
                        mPresenter.onItemClick(position);
                } else {
                    ToastCustom.getToast(StoryAlbumClassifyActivity.this)
                            .showToast(StoryAlbumClassifyActivity.this.getString(com.teldalia.kt.R.string.err_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back_btn) {
            finish();
        } else if (v.getId() == R.id.img_search_btn) {

            mPresenter.goToSearch();


        } else if (v.getId() == R.id.img_playing_btn) {
            //进入试听界面
            Intent intent;
            // The mode the presenter reads from the Intent decides which audition screen opens.
            if (mPresenter.isZshkMode()) {
                intent = new Intent(StoryAlbumClassifyActivity.this, ZSHKAudionActivity.class);
            } else {
                intent = new Intent(StoryAlbumClassifyActivity.this, AuditionActivity.class);
            }

            intent.putExtra("accessToken", mPresenter.getAccessToken());
            startActivity(intent);
        }else if(v.getId()==R.id.showMore_gv){
            if (SocketUtils.hasNetwork(this)) {
                // The button is hidden before the page request, so a second tap cannot ask for the
                // same page. In this class only updateShowMoreGvVisible makes it visible again.
                mShowMoreGv.setVisibility(View.GONE);
                mPresenter.loadNextPage();
            } else {
                ToastCustom.getToast(this)
                        .showToast(getString(com.teldalia.kt.R.string.err_network), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

}
