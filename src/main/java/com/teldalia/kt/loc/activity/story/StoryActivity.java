/*
 * Shows the children's story category screen: a fixed list of categories built from a string array
 * and paired with icons, a keyword field with a search button, and a playback indicator in the
 * title bar. onCreate creates the presenter, wires the title bar and the list, and then asks the
 * presenter for an access token. The presenter answers through the IStoryView callbacks, which
 * show dialogs and toasts and open the search or album screens with the token it supplies.
 * onResume re-reads the shared AudioPlayer state to show, hide or spin the indicator. onDestroy
 * stops any playing story and releases the presenter.
 */
package com.teldalia.kt.loc.activity.story;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryChildTagBean;
import com.teldalia.kt.loc.inf.story.IStoryView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.story.StoryPresenter;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.player.Preferences;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @类名： StoryActivity
 * @描述：儿童故事操作界面
 */
public class StoryActivity extends BaseStoryActivity implements IStoryView
{

    /**
     * Created in onCreate and set to null in onDestroy, so click and list handlers that
     * dereference it must only run between those two calls.
     */
    private StoryPresenter mPresenter;

    private EditText mInputKeyword;
    private StoryClassAdapter mAdapter;
    private ImageView mPlayingBtn;
    /**
     * Loaded once in initTitleBar and reused each time the indicator has to spin again.
     */
    private Animation mDrawable;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        // The presenter gets the application context plus this activity as its view.
        mPresenter = new StoryPresenter(getApplicationContext(), this);
        initTitleBar();
        // findView must run before the token request, because notifyAdapterDataChanged
        // dereferences mAdapter, which findView creates.
        findView();
        mPresenter.requestAccessToken();
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        // A story still playing is stopped when leaving this screen. The saved audition flag is
        // cleared so it agrees with the stopped player.
        if (AudioPlayer.get().isPlaying()) {
            AudioPlayer.get().stop();
            Preferences.saveAuditionState(false);
        }
        // 清理工作
        mPresenter.release();
        mPresenter = null;

    }

    @Override protected void onPause() {
        super.onPause();
        //友盟数据
        MobclickAgent.onPageEnd("TGS");
        MobclickAgent.onPause(this);
    }

    @Override protected void onResume() {
        super.onResume();
        // Both checks run on every resume because playback may have started, paused or stopped
        // while another screen was in front.
        initPlayView();
        animation();
        //友盟数据
        MobclickAgent.onPageStart("TGS");
        MobclickAgent.onResume(this);
    }

    private void animation() {
        // The icon spins while playing or preparing. Visibility is decided separately in
        // initPlayView, from playing or paused, so a visible icon can show the still pause
        // image.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing()) {
            if(mPlayingBtn!=null) {
                mPlayingBtn.setBackgroundResource(R.drawable.story_state_playing);
                // Calling startAnimation restarts the rotation from its first frame on each
                // resume.
                mPlayingBtn.setAnimation(mDrawable);
                mPlayingBtn.startAnimation(mDrawable);
            }
        } else {
            if(mPlayingBtn!=null) {
                mPlayingBtn.clearAnimation();
                mPlayingBtn.setBackgroundResource(R.drawable.story_state_pause);
            }
        }
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    /**
     * Does nothing here, so a back request from the presenter leaves this screen open.
     */
    @Override public void notifyToBack() {

    }

    @Override public void notifyToast(String message) {
        ToastCustom.getToast(StoryActivity.this).showToast(message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        ((ImageView) findViewById(R.id.img_back_btn)).setOnClickListener(this);
        // The colour comes from the com.teldalia.kt resources, not from this module's R class.
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.inc_story_title);
        titleLayout.setBackgroundColor(getResources().getColor(com.teldalia.kt.R.color.color_common_grey));

        //播放状态图
        mPlayingBtn = (ImageView) findViewById(R.id.img_playing_btn);
        // Starts on the still pause image; animation() in onResume swaps in the playing image when
        // audio is playing or preparing.
        mPlayingBtn.setBackgroundResource(R.drawable.story_state_pause);
        mPlayingBtn.setOnClickListener(this);
        mDrawable = AnimationUtils.loadAnimation(this, R.anim.story_state_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation speed even, so each loop does not ease in and
        // out.
        mDrawable.setInterpolator(lin);

        // 设置搜索按钮
        mInputKeyword = (EditText) findViewById(R.id.edt_keywords);
        // The cursor stays hidden until the field is tapped; onClick turns it on.
        mInputKeyword.setCursorVisible(false);
        mInputKeyword.setOnClickListener(this);
        TextView searchBtn = (TextView) findViewById(R.id.txt_search_btn);
        searchBtn.setOnClickListener(this);

        //控制状态图显示或隐藏
        initPlayView();
    }

    /**
     * 控制播控图显示或隐藏
     */
    private void initPlayView() {
        // The indicator is visible only while playing or paused. With the player only preparing,
        // it stays GONE even though animation() sets the spinning image.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPaused()) {
            if(mPlayingBtn!=null) {
                mPlayingBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if(mPlayingBtn!=null) {
                mPlayingBtn.setVisibility(View.GONE);
            }
        }
    }

    private void findView() {
        ListView mStoryClass = (ListView) findViewById(R.id.lsv_story_classes);
        mAdapter = new StoryClassAdapter(StoryActivity.this, R.layout.item_story_class);
        mStoryClass.setAdapter(mAdapter);
        mStoryClass.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position goes straight to the presenter, so the presenter's category
                    // order must match the storyClassNames array order.
                    mPresenter.openAlbumClassify(position);
                }
            }
        );
    }

    private void setTransparentStatusBar() {
        View view_space_20 = findViewById(R.id.story_space_20);
        //5.0以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消设置Translucent状态
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // These flags let content draw under the status bar. The spacer view made visible
            // below fills that area on 5.0 and later.
            window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            view_space_20.setVisibility(View.VISIBLE);
        } else {//5.0以下隐藏占位视图
            view_space_20.setVisibility(View.GONE);
        }
    }

    @Override public void onClick(View v) {
        // Ids not handled here fall through to the base class's onClick.
        switch(v.getId()) {
            case R.id.img_back_btn:
                finish();
                break;
            case R.id.txt_search_btn:
                // The presenter answers through notifyGo2SearchActivity, which reads the keyword
                // at that moment.
                mPresenter.openSearch();
                break;
            case R.id.edt_keywords:
                mInputKeyword.setCursorVisible(true);
                break;
            // Opens the audition screen with whatever token the presenter currently holds.
            case R.id.img_playing_btn: {
                Intent intent = new Intent(StoryActivity.this, AuditionActivity.class);
                intent.putExtra("accessToken", mPresenter.getAccessToken());
                startActivity(intent);
                break;
            }
            default:
                super.onClick(v);
                break;
        }
    }

    @Override public void notifyAdapterDataChanged(List<StoryChildTagBean> storyTags) {
        // The list argument is ignored. The rows come from the fixed string array, so this call
        // only redraws them.
        mAdapter.notifyDataSetChanged();
    }

    @Override public void notifyGo2SearchActivity(String accessToken) {
        // The text is passed as typed, including an empty string when nothing was entered.
        String keywords = mInputKeyword.getText().toString();
        Intent intent = new Intent(StoryActivity.this, StorySearchActivity.class);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("keyword", keywords);
        startActivity(intent);
    }

    @Override public void notifyGo2StoryAlbumClassifyActivity(String title, String chaildTagName, String accessToken) {
        Intent intent = new Intent(StoryActivity.this, StoryAlbumClassifyActivity.class);
       // Without a network, only the error toast is shown and no screen is opened.
       if (SocketUtils.hasNetwork(this)) {
            intent.putExtra("title", title);
            intent.putExtra("tag", chaildTagName);
            intent.putExtra("accessToken", accessToken);
            // false marks the regular album mode for the next screen, as opposed to the ZSHK mode
            // set by other callers.
            intent.putExtra("isZSHK", false);
            startActivity(intent);
        }else{
            ToastCustom.getToast(StoryActivity.this).showToast(StoryActivity.this.getString(com.teldalia.kt.R.string.err_network), Toast.LENGTH_SHORT).show();
        }
    }

    private class StoryClassAdapter extends ArrayAdapter<String>
    {
        /**
         * Holds one icon per row, indexed by position. The storyClassNames array must not have
         * more than these ten entries, or getView would index past the end (position 10 throws).
         */
        private final int[] mResIds = new int[]{
            R.drawable.story_class_love_story,
            R.drawable.story_class_ear_grind_english,
            R.drawable.story_class_population_science,
            R.drawable.story_class_parent_child_school,
            R.drawable.story_class_pocket_story,
            R.drawable.story_class_child_song,
            R.drawable.story_class_enlightement_sinology,
            R.drawable.story_class_school_neccessary,
            R.drawable.story_class_baby_show,
            R.drawable.story_class_cartoon
        };
        private String[] mStoryClassNames;
        private int mLayoutRes;

        public StoryClassAdapter(@NonNull Context context, int resource) {
            super(context, resource);
            mLayoutRes = resource;
            mStoryClassNames = context.getResources().getStringArray(com.teldalia.kt.R.array.storyClassNames);
            // Adding every name sets the adapter count, which decides how many rows the ListView
            // asks getView for.
            addAll(mStoryClassNames);
        }

        @NonNull @Override public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            View view = null;
            // A new row inflates the layout and caches its two child views in a holder stored as
            // the tag. A recycled row reuses that holder and skips the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = getLayoutInflater().inflate(mLayoutRes, parent, false);
                viewHolder.mStoryFlag = (ImageView) view.findViewById(R.id.img_item_story_flag);
                viewHolder.mStoryClassName = (TextView) view.findViewById(R.id.txt_item_story_class_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // Icon and name are read from the local arrays by position, not through getItem.
            viewHolder.mStoryFlag.setImageResource(mResIds[position]);
            viewHolder.mStoryClassName.setText(mStoryClassNames[position]);
            return view;
        }

        /**
         * Only forwards to ArrayAdapter.addAll.
         */
        @Override public void addAll(String... items) {
            super.addAll(items);
        }

        class ViewHolder
        {
            private ImageView mStoryFlag;
            private TextView mStoryClassName;
        }
    }
}
