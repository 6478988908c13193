/*
 * Android screen for searching story albums, which hands searching, list clicks and paging to
 * StorySearchPresenter and implements IStorySearchView so the presenter can drive the list, its
 * adapter and footer, progress dialogs and toasts. Before any search it shows a panel of
 * play-history tags taken from the presenter; tapping a tag opens AuditionActivity with the access
 * token and the tag text. A title-bar button mirrors AudioPlayer state and is refreshed on resume
 * and after the history is cleared. onRestart and clearing the history both reload intent extras
 * and rebuild the views, and onResume and onPause report the page to MobclickAgent.
 */
package com.teldalia.kt.loc.activity.story;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.flow.layout.FlowLayout;
import com.teldalia.kt.flow.layout.TagAdapter;
import com.teldalia.kt.flow.layout.TagFlowLayout;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.adapter.StorySearchAdapter;
import com.teldalia.kt.loc.data.SearchStoryBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.story.IStorySearchView;
import com.teldalia.kt.loc.presenter.story.StorySearchPresenter;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Set;

public class StorySearchActivity extends BaseStoryActivity implements View.OnClickListener, IStorySearchView {

    /**
     * Created in onCreate and released then nulled in onDestroy, so the listeners that call it
     * only work while the activity is alive.
     */
    private StorySearchPresenter storySearchPresenter;
    private ListView mSearch_list;
    private StorySearchAdapter mAdapter;
    /**
     * mFooter is inflated again on each findView call; the field keeps the current instance so the
     * footer callbacks remove and re-add the same view.
     */
    private View mFooter, mHeader;
    private TextView mGetMore;
    private ImageView mAdd_more_imv, mPlaying;
    private Animation mDrawable;
    /**
     * Starts empty and is replaced by the presenter's local tags; the tag click listener indexes
     * it by position, so it must line up with the tags shown.
     */
    private String[] mPlayHistoryRecord = {};
    private EditText mInputKeyword;

    private TagFlowLayout mPlayRecord;

    private RelativeLayout mPlayRecordView;

    private TextView mSearch;

    private TextView mSearchNull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_search);
        // The presenter must exist before findView, which asks it for the local tags.
        storySearchPresenter = new StorySearchPresenter(getApplicationContext(),this);
        initTitleBar();
        findView();
        // Runs last, once the title bar, list, footer and tag panel have all been set up.
        storySearchPresenter.loadIntentExtras(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release() comes before the field is nulled, because after nulling the presenter can no
        // longer be reached.
        storySearchPresenter.release();
        storySearchPresenter = null;
    }


    private void findView() {
        mSearch_list = findViewById(R.id.search_story_list);
        mSearchNull = findViewById(R.id.search_null);
        // On the first call mFooter is null and nothing is removed; on later calls the old footer
        // is removed first, so the list never holds two footers.
        if (mFooter != null) {
            mSearch_list.removeFooterView(mFooter);
        }
        // Inflated with no parent; the ListView attaches it as a footer.
        mFooter = LayoutInflater.from(this).inflate(R.layout.layout_list_footer, null);
        mAdd_more_imv = mFooter.findViewById(R.id.add_more_imv);
        mAdd_more_imv.setVisibility(View.GONE);
        mGetMore = mFooter.findViewById(R.id.showMore);
        mGetMore.setVisibility(View.VISIBLE);
        mSearch_list.addFooterView(mFooter);
        mSearch_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                storySearchPresenter.onItemClick(position);
            }
        });

        // Hidden while the play-record panel is shown, until updateListUI() or
        // updateSearchListVisible() shows it.
        if (mPlayRecordView == null || mPlayRecordView.getVisibility() != View.GONE) {
            // On the first call mPlayRecordView is still null because it is looked up further
            // down, so the list always starts hidden; on later calls it is hidden only when
            // updateListUI has not yet set the panel to GONE.
            mSearch_list.setVisibility(View.GONE);
        }


        ImageView delete_all = (ImageView)findViewById(R.id.img_delete_all_record);
        delete_all.setOnClickListener(this);
        TextView album_play_record_title = (TextView)findViewById(R.id.txt_play_record_title);
        album_play_record_title.setText(R.string.track_lat_play_title);

        mPlayRecordView = (RelativeLayout)findViewById(R.id.rel_play_record);
        mPlayRecord = (TagFlowLayout)findViewById(R.id.tfl_flow_layout);
        // Any non-null array, even an empty one, shows the flow layout and the delete icon; null
        // hides both and switches the title to the no-record text.
        if(!(storySearchPresenter.getLocalTags() == null)){

            // Kept so the tag click listener can turn a position back into the record text.
            mPlayHistoryRecord = storySearchPresenter.getLocalTags();
            mPlayRecord.setVisibility(View.VISIBLE);
            delete_all.setVisibility(View.VISIBLE);
            mPlayRecord.setAdapter(new TagAdapter<String>(storySearchPresenter.getLocalTags()) {

                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    // attachToRoot is false because TagFlowLayout adds the returned view itself.
                    TextView tv = (TextView)getLayoutInflater().inflate(R.layout.flow_item_layout,mPlayRecord,false);
                    tv.setText(o);
                    return tv;
                }
            });
        }else{

            mPlayRecord.setVisibility(View.GONE);
            delete_all.setVisibility(View.GONE);
            album_play_record_title.setText(R.string.no_track_record);
        }
        // Registered in both branches; when there are no tags, nothing can be clicked.
        mPlayRecord.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                String trackRecord = mPlayHistoryRecord[position];
                String access_token = storySearchPresenter.getAccessToken();


                // Unlike the title-bar playing button, this passes the tapped record as a
                // "trackRecord" extra; returning true marks the tap as handled.
                Intent go2Audition = new Intent(StorySearchActivity.this,AuditionActivity.class);
                go2Audition.putExtra("accessToken",access_token);
                go2Audition.putExtra("trackRecord",trackRecord);
                startActivity(go2Audition);
                return true;
            }
        });
        mPlayRecord.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_btn:
                this.finish();
                break;
            case R.id.txt_search_btn:
                // The raw text, possibly empty, is passed as is; the presenter decides what an
                // empty keyword does.
                final String key_south_String = mInputKeyword.getText().toString();
                storySearchPresenter.search(key_south_String);
                break;
            case R.id.edt_keywords:
                // The cursor stays hidden until the field is tapped, unless a keyword extra was
                // supplied.
                mInputKeyword.setCursorVisible(true);
                break;
            case R.id.img_playing_btn:
                Intent playing = new Intent(this,AuditionActivity.class);
                playing.putExtra("accessToken",storySearchPresenter.getAccessToken());
                startActivity(playing);
                mInputKeyword.setCursorVisible(true);
                break;
            case R.id.img_delete_all_record:
                // Clears the stored play records. onChange reloads the extras and rebuilds the tag
                // panel, then refreshes the playing button's animation and visibility; errors are
                // ignored and leave the screen unchanged.
                LoveAroundDataBase.getInstance(this).resetAllTrackPlay(new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... params) {
                        storySearchPresenter.loadIntentExtras(getIntent());
                        findView();
                        animation();
                        initPlayView();
                    }

                    @Override
                    public void err(int... errCode) {

                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback may have changed while another screen such as AuditionActivity was in front, so
        // both the visibility and the animation are recomputed here.
        initPlayView();
        animation();
        MobclickAgent.onPageStart("SS");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SS");
        MobclickAgent.onPause(this);

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs before onResume, so the tag history is rebuilt with plays made elsewhere
        // before the play button is refreshed.
        storySearchPresenter.loadIntentExtras(getIntent());
        findView();
    }

    private void initTitleBar() {
        ImageView story_icon = (ImageView) findViewById(R.id.img_search_icon);
        story_icon.setImageResource(R.drawable.controller_search);
        ImageView back_btn = (ImageView) findViewById(R.id.img_back_btn);
        back_btn.setImageResource(R.drawable.new_back_all);
        back_btn.setOnClickListener(this);
        mPlaying = (ImageView)findViewById(R.id.img_playing_btn);
        mPlaying.setVisibility(View.VISIBLE);
        mPlaying.setOnClickListener(this);
        mDrawable = AnimationUtils.loadAnimation(this, R.anim.story_state_anim);
        mDrawable.setInterpolator(new LinearInterpolator());
        mPlaying.setBackgroundResource(R.drawable.story_state_pause);
        mInputKeyword = (EditText) findViewById(R.id.edt_keywords);
        mInputKeyword.setCursorVisible(false);
        mInputKeyword.setOnClickListener(this);
        // An optional "keyword" extra pre-fills the field and puts the cursor at its end; it does
        // not start a search.
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            mInputKeyword.setCursorVisible(true);
            mInputKeyword.setText(keyword);
            mInputKeyword.setSelection(keyword.length());
        }

        mSearch = (TextView)findViewById(R.id.txt_search_btn);
        mSearch.setTextColor(getResources().getColor(com.teldalia.kt.R.color.color_common_text_grey));
        mSearch.setOnClickListener(this);
        // Only visibility is set here; the animation first starts in onResume.
        initPlayView();
    }

    private void animation() {
        // The animation follows isPlaying or isPreparing, while initPlayView's visibility follows
        // isPlaying or isPaused. When paused, the button is shown with the static pause image;
        // when only preparing, it is animated but left GONE.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing()) {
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

    private void initPlayView() {
        // The null checks only matter if this runs before initTitleBar has found mPlaying.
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

    @Override
    public void notifyDismissDialog() {
        this.dismissProgressDlg();
    }

    @Override
    public void updateSearchListVisible(final int visible) {
        // visible is one of View.VISIBLE, INVISIBLE or GONE and is applied as given.
        mSearch_list.setVisibility(visible);

    }

    @Override
    public void updateSearchNullVisible(int visible) {
        mSearchNull.setVisibility(visible);
    }

    @Override
    public void updateListUI() {
        // Once the history panel is GONE, later findView calls no longer hide the list.
        mPlayRecordView.setVisibility(View.GONE);
        if (mSearch_list.getVisibility() == View.GONE) {

            mSearch_list.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void notifyShowDialog(String msg) {
        this.showProgressDlg(msg);
    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyCreateAdapter(List<SearchStoryBean.AlbumsBean> data) {

        // A fresh adapter replaces any earlier one; notifyAdapterDataChanged uses mAdapter, so
        // this must have run first.
        mAdapter = new StorySearchAdapter(this, data);
        mSearch_list.setAdapter(mAdapter);
    }

    @Override
    public void notifyAdapterDataChanged(List<SearchStoryBean.AlbumsBean> data) {
        mAdapter.setAlbums(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyRemoveFooterView() {
        // Removes only while a footer is attached, so repeated calls have no effect.
        if (mSearch_list.getFooterViewsCount() > 0) {
            mSearch_list.removeFooterView(mFooter);
        }
    }

    @Override
    public void notifyAddFooterView() {
        // Adds only when no footer is attached, so the footer is never added twice.
        if(mSearch_list.getFooterViewsCount()==0){
            mSearch_list.addFooterView(mFooter);
        }
    }

    @Override
    public void notifyGo2StoryAlbumListActivity(String accessToken, SearchStoryBean.AlbumsBean albumBean) {
        String album_title = albumBean.getAlbum_title();
        // The album id is sent as a String, while the track and play counts stay ints; each goes
        // out as an extra under the key shown.
        String album_id = String.valueOf(albumBean.getId());
        String cover_url_large = albumBean.getCover_url_large();
        int include_track_count = albumBean.getInclude_track_count();
        int play_count = albumBean.getPlay_count();
        Intent intent = new Intent(this, StoryAlbumListActivity.class);
        intent.putExtra("title", album_title);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("albumId", album_id);
        intent.putExtra("coverUrlLarge", cover_url_large);
        intent.putExtra("includeTrackCount", include_track_count);
        intent.putExtra("playCount", play_count);
        StorySearchActivity.this.startActivity(intent);
    }

}
