/*
 * Shows the audio tracks of one story album and lets the user open, page through, save and push
 * them to the current wearer. The activity is the view side of a presenter pair. onCreate builds
 * the presenter, wires the title bar and list, then hands the launching Intent to the presenter,
 * which calls back through the IStoryAlbumListView methods to fill the header, create or extend
 * the adapter, show dialogs or toasts and drop the footer. The presenter's isZshk() flag decides
 * which bean type, database save and player screen each path uses, and the title-bar icon mirrors
 * the shared AudioPlayer state on each resume.
 */
package com.teldalia.kt.loc.activity.story;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.adapter.StoryAlbumListAdapter;
import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.ZSHKAlbumChildBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.story.IStoryAlbumListView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.story.StoryAlbumListPresenter;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Description: 儿童故事--专辑里包含的音频列表
 */
public class StoryAlbumListActivity extends BaseStoryActivity implements IStoryAlbumListView, View.OnClickListener {

    /**
     * Holds the album's items, with mFooter appended as a trailing "show more" row.
     */
    private ListView mAlbumList;
    /**
     * Created in onCreate and set to null in onDestroy, so it is only usable between those two
     * calls.
     */
    private StoryAlbumListPresenter mPresenter;
    private View mFooter;

    /**
     * Title-bar icon reflecting the shared AudioPlayer state; tapping it opens the player screen
     * without a chosen track.
     */
    private ImageView mPlaying;
    /**
     * Loaded once in initTitleBar and run on mPlaying while the player is preparing or playing.
     */
    private Animation mDrawable;
    /**
     * Built by notifyCreateAdapter or notifyZSHKCreateAdapter and null until the presenter
     * delivers the first page, so several callbacks return early on null.
     */
    private StoryAlbumListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and findView look up their views.
        setContentView(R.layout.activity_album_list);
        mPresenter = new StoryAlbumListPresenter(getApplicationContext(), this);
        initTitleBar();
        findView();
        // Runs last because the presenter may call back into view methods that need mAlbumList and
        // the title bar already in place.
        mPresenter.initFromIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        mPresenter = null;
        // Clears the adapter's selection field when an adapter was ever created.
        if (mAdapter != null)
            mAdapter.selected = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every resume because playback may have started or stopped on another screen.
        initPlayView();
        animation();
        // The page key must match the one passed to onPageEnd in onPause so the page time pairs
        // up.
        MobclickAgent.onPageStart("SL");  //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SL");
        MobclickAgent.onPause(this);          //统计时长
    }

    /**
     * Sets the title text, back button and playing icon, and prepares the icon's animation; called
     * once from onCreate.
     */
    private void initTitleBar() {
        TextView textView = (TextView) findViewById(R.id.txt_view_title);
        textView.setText(R.string.push_view_title);
        ImageView imageView = (ImageView) findViewById(R.id.img_back_btn);
        imageView.setOnClickListener(this);
        ImageView search = (ImageView) findViewById(R.id.img_search_btn);
        search.setVisibility(View.GONE);
        search.setOnClickListener(this);
        mPlaying = (ImageView) findViewById(R.id.img_playing_btn);
        mPlaying.setVisibility(View.VISIBLE);
        mPlaying.setOnClickListener(this);
        // Starts with the pause image; animation() swaps in the playing image on resume if audio
        // is active.
        mPlaying.setBackgroundResource(R.drawable.story_state_pause);
        mDrawable = AnimationUtils.loadAnimation(this, R.anim.story_state_anim);
        // A linear interpolator runs the animation at a constant rate rather than the default
        // easing.
        LinearInterpolator lir = new LinearInterpolator();
        mDrawable.setInterpolator(lir);
        // Sets the icon's visibility right away at creation instead of waiting for onResume.
        initPlayView();
    }

    /**
     * Only the background and animation change here; visibility is decided separately in
     * initPlayView, which tests playing or paused rather than preparing or playing.
     */
    private void animation() {
        if (AudioPlayer.get().isPreparing() || AudioPlayer.get().isPlaying()) {
            if (mPlaying != null) {
                mPlaying.setBackgroundResource(R.drawable.story_state_playing);
                mPlaying.setAnimation(mDrawable);
                mPlaying.startAnimation(mDrawable);
            }
        } else {
            if (mPlaying != null) {
                mPlaying.clearAnimation();
                mPlaying.setBackgroundResource(R.drawable.story_state_pause);
            }
        }
    }

    /**
     * Keeps the shortcut visible while playing or paused and hides it when the player is in
     * neither state.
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

    //初始化相关组件
    private void findView() {
        mAlbumList = (ListView) findViewById(R.id.list_album);
        // Inflated with no parent; the ListView supplies layout params when the view is added as a
        // footer.
        mFooter = LayoutInflater.from(this).inflate(R.layout.layout_list_footer, null);
        View view = mFooter.findViewById(R.id.vi_split);
        view.setVisibility(View.VISIBLE);
        TextView showMoreView = (TextView) mFooter.findViewById(R.id.showMore);
        showMoreView.setVisibility(View.VISIBLE);
        //添加兴趣时间布局，隐藏
        View mHobbyTime = mFooter.findViewById(R.id.add_hobby_time_iv);
        mHobbyTime.setVisibility(View.GONE);
        // Added before any setAdapter call, which older Android versions require for footer views.
        mAlbumList.addFooterView(mFooter);
        mAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The network check blocks both paging and opening an item.
                if (!SocketUtils.hasNetwork(StoryAlbumListActivity.this)){
                    ToastCustom.getToast(StoryAlbumListActivity.this).showToast(getString(com.teldalia.kt.R.string.err_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                // With N items loaded, positions 0 to N-1 are items and N is the footer; for
                // example, with 20 tracks a tap at position 20 asks the presenter for the next
                // page.
                if (position == mPresenter.getItemCount()) {
                    mPresenter.loadNextPage();
                } else {
                    // The database save runs on a new thread so the click handler does not wait on
                    // storage; this path passes 0 and 1 where the push dialog passes 1 and 0.
                    if(mPresenter.isZshk()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The cast assumes the adapter holds the bean type matching
                                // isZshk(), which holds as long as the presenter built the adapter
                                // through the matching notify method.
                                LoveAroundDataBase.getInstance(StoryAlbumListActivity.this).saveStoryProgram((ZSHKAlbumChildBean.DataBean.ListBean) parent.getAdapter().getItem(position), 0, 1
                                        , new LoveAroundDataBase.InotifyDBhasChange() {
                                            @Override
                                            public void onChange(Object... objects) {
                                                // The save callback only logs; errors are ignored.
                                                Log.i("TAG", "insert");
                                            }

                                            @Override
                                            public void err(int... code) {
                                            }
                                        });
                            }
                        }).start();
                    }else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LoveAroundDataBase.getInstance(StoryAlbumListActivity.this).saveStoryTrack((StoryAlbumChildListBean.TracksBean) parent.getAdapter().getItem(position), 0, 1
                                        , new LoveAroundDataBase.InotifyDBhasChange() {
                                            @Override
                                            public void onChange(Object... objects) {
                                                Log.i("TAG", "insert");
                                            }

                                            @Override
                                            public void err(int... code) {
                                            }
                                        });
                            }
                        }).start();
                    }
                    // The player screen starts without waiting for the background save, so both
                    // run at the same time.
                    Intent intent;
                    if(mPresenter.isZshk()){
                        intent = new Intent(StoryAlbumListActivity.this, ZSHKAudionActivity.class);
                        intent.putExtra("isZSHK", true);
                        intent.putExtra("trackClick", (ZSHKAlbumChildBean.DataBean.ListBean) parent.getAdapter().getItem(position));
                    } else {
                        intent = new Intent(StoryAlbumListActivity.this, AuditionActivity.class);
                        intent.putExtra("trackClick", (StoryAlbumChildListBean.TracksBean) parent.getAdapter().getItem(position));
                    }
                    // The access token is forwarded so the player screen can make its own
                    // requests.
                    intent.putExtra("accessToken", mPresenter.getAccessToken());
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * Fills the album header; as the code stands the first argument is shown as the album name and
     * the second is loaded as the cover image.
     */
    @Override
    public void updateTitle(String albumUrl, String albumName, String albumCount, String albumPlayCount) {
        ImageView albumImage = (ImageView) findViewById(R.id.img_album_cover);
        TextView albumN = (TextView) findViewById(R.id.txt_album_name);
        TextView albumC = (TextView) findViewById(R.id.txt_album_stories);
        TextView albumP = (TextView) findViewById(R.id.txt_album_play_count);
        albumN.setText(albumUrl);
        // Glide decodes a bitmap, shows the default album icon while loading and on failure, and
        // keeps the source data in its disk cache.
        Glide.with(this).load(albumName).asBitmap().placeholder(com.teldalia.kt.R.drawable.album_default_fill_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(com.teldalia.kt.R.drawable.album_default_fill_icon).into(albumImage);
        // Counts arrive as strings and are inserted into the resource format strings.
        albumC.setText(String.format(getString(R.string.album_track_count),albumCount));
        albumP.setText(String.format(getString(R.string.album_play_count),albumPlayCount));
    }

    @Override
    public void notifyCreateAdapter(final List<StoryAlbumChildListBean.TracksBean> mList) {
        // A new adapter replaces any earlier one; its listener handles the per-row push button.
        mAdapter = new StoryAlbumListAdapter(StoryAlbumListActivity.this, mList);
        mAdapter.setListener(new StoryAlbumListAdapter.OnPushingClick() {
            @Override
            public void onPushingClickListener(int position) {
                // The position indexes mList directly, the same list handed to the adapter, so
                // both must stay the same object.
                final StoryAlbumChildListBean.TracksBean track = mList.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(StoryAlbumListActivity.this);
                String message = getResources().getString(R.string.pushing_to_watch_dialog_message);
                Wearer currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
                // With no current wearer the name in the message is empty rather than null.
                String wearerName = currentWearer == null ? "" : currentWearer.getWearerName();
                String messageContent = String.format(message, wearerName);
                builder.setMessage(messageContent);
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(com.teldalia.kt.R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pushes through the presenter first, then saves the track with flags 1
                        // and 0 and redraws the list once the save reports a change.
                        mPresenter.sendTrack(track);
                        LoveAroundDataBase.getInstance(StoryAlbumListActivity.this).saveStoryTrack(track,
                                1, 0, new LoveAroundDataBase.InotifyDBhasChange() {
                            @Override
                            public void onChange(Object... queryResults) {
                                // Skips the redraw if no adapter exists when the save completes.
                                if (mAdapter == null)
                                    return;
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void err(int... code) {

                            }
                        });
                        dialog.dismiss();
                    }
                });
                // The dialog is shown before its buttons are colored because AlertDialog creates
                // its buttons only once shown.
                AlertDialog alterDialog = builder.create();
                alterDialog.show();
                int blueColor = getResources().getColor(com.teldalia.kt.R.color.abardeen_blue);
                alterDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(blueColor);
                alterDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(blueColor);
            }
        });
        // Setting the adapter here also makes the footer row part of the list positions.
        mAlbumList.setAdapter(mAdapter);

    }

    //加载完成后更新adapter中的内容
    @Override
    public void notifyAdapterDataChanged(List<StoryAlbumChildListBean.TracksBean> tracksList, int pageNum) {
        // Pages delivered before an adapter exists are dropped.
        if (mAdapter == null) {
            return;
        }
        // The page number is passed along with the new tracks before the list is redrawn.
        mAdapter.appendTracks(tracksList, pageNum);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyRemoveFooterView() {
        // Called by the presenter when no further pages remain, so later taps cannot reach the
        // footer branch.
        mAlbumList.removeFooterView(mFooter);
    }

    @Override
    public void notifyToBack() {
    }

    @Override
    public void updateAdapterSelectList(boolean isSelectAll) {
        // Selection changes before an adapter exists are ignored.
        if (mAdapter == null) {
            return;
        }
        mAdapter.selectAll(isSelectAll);
    }

    @Override
    public void notifyShowDialog(String msg) {
        // Progress dialog handling is delegated to the base activity.
        showProgressDlg(msg);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String msg) {
        // Toasts are skipped once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        ToastCustom.getToast(StoryAlbumListActivity.this).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showStorySearchView(String accessToken) {
        // The search screen receives the same access token the presenter holds.
        Intent intent = new Intent(this, StorySearchActivity.class);
        intent.putExtra("accessToken", accessToken);
        StoryAlbumListActivity.this.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Handles the back, search and playing buttons by id; the right title button is checked
        // separately below.
        if (id == R.id.img_back_btn) {
            finish();
        } else if (id == R.id.img_search_btn) {
            mPresenter.showSearchView();
        } else if (id == R.id.img_playing_btn) {
            Intent intent;
            // The player screen opens with only the token, so it resumes whatever the shared
            // player holds.
            if(mPresenter.isZshk()){
                 intent = new Intent(StoryAlbumListActivity.this, ZSHKAudionActivity.class);
            } else {
                intent = new Intent(StoryAlbumListActivity.this, AuditionActivity.class);
            }
            intent.putExtra("accessToken", mPresenter.getAccessToken());
            StoryAlbumListActivity.this.startActivity(intent);
        }

        // This check sits outside the else-if chain and uses an id from the library resource
        // class; it sends the adapter's selected tracks, or returns if no adapter exists.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
            if (mAdapter == null) {
                return;
            }
            MobclickAgent.onEvent(this,"TSGS");
            mPresenter.sendSelectedTracks(mAdapter.selected);
        }
    }

    @Override
    public void notifyZSHKCreateAdapter(final List<ZSHKAlbumChildBean.DataBean.ListBean> list) {
        // The extra true argument builds the adapter in the alternate bean mode used when isZshk()
        // is true.
        mAdapter = new StoryAlbumListAdapter(StoryAlbumListActivity.this, list, true);
        mAdapter.setListener(new StoryAlbumListAdapter.OnPushingClick(){
            @Override
            public void onPushingClickListener(int position) {
                // As in the track path, the position indexes the list handed to the adapter.
                final ZSHKAlbumChildBean.DataBean.ListBean track = list.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(StoryAlbumListActivity.this);
                String message = getResources().getString(R.string.pushing_to_watch_dialog_message);
                Wearer currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
                String wearerName = currentWearer == null ? "" : currentWearer.getWearerName();
                String messageContent = String.format(message, wearerName);
                builder.setMessage(messageContent);
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(com.teldalia.kt.R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Mirrors the track path: pushes the program, saves it with flags 1 and 0,
                        // then redraws on change.
                        mPresenter.sendZshkProgram(track);
                        LoveAroundDataBase.getInstance(StoryAlbumListActivity.this).saveStoryProgram(track,
                                1, 0, new LoveAroundDataBase.InotifyDBhasChange() {
                                    @Override
                                    public void onChange(Object... queryResults) {
                                        if (mAdapter == null)
                                            return;
                                        mAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void err(int... code) {

                                    }
                                });
                        dialog.dismiss();
                    }
                });
                // Shown before coloring because the buttons are created only once the dialog is
                // shown.
                AlertDialog alterDialog = builder.create();
                alterDialog.show();
                int blueColor = getResources().getColor(com.teldalia.kt.R.color.abardeen_blue);
                alterDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(blueColor);
                alterDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(blueColor);
            }
        });
        // Replaces any earlier adapter, so the list restarts from this page.
        mAlbumList.setAdapter(mAdapter);
    }

    @Override
    public void notifyZSHKAdapterDataChanged(List<ZSHKAlbumChildBean.DataBean.ListBean> list, int page) {
        // Pages delivered before an adapter exists are dropped, as in the track path.
        if (mAdapter == null) {
            return;
        }
        // Appends the next page of ZSHK programs, then redraws the list.
        mAdapter.appendZshkPrograms(list, page);
        mAdapter.notifyDataSetChanged();
    }

}
