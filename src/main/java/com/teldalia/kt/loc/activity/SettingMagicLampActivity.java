/*
 * Shows a list of wishes and lets the user play them. loadData leads to notifyAdapterDataChanged,
 * which either fills MagicLampAdapter or shows the empty placeholder. Every row reads the wearer
 * name and head image from the presenter, so the presenter must stay set while rows are drawn. A
 * tap passes the adapter's list and the tapped position to playWish. The play state lives in each
 * item's isPlay flag, which notifyAdapterFreshByCurpos clears for one item before redrawing. Both
 * click exits and onDestroy set result code 111.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.WishesData;
import com.teldalia.kt.loc.inf.ISettingMagicLampView;
import com.teldalia.kt.loc.presenter.SettingMagicLampPresenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SettingMagicLampActivity extends BaseActivity implements ISettingMagicLampView {

    private ListView mWishesList;
    private MagicLampAdapter mAdapter;
    /**
     * Placeholder shown in place of the list when there are no wishes.
     */
    private LinearLayout null_wish;

    private SettingMagicLampPresenter settingMagicLampPresenter;

    /**
     * Must run after setContentView. The click listener passes the adapter's own list, not a copy,
     * so playWish sees the same WishesData objects the rows are drawn from.
     */
    private void findView() {
        mWishesList = (ListView) findViewById(R.id.wishes_list);
        null_wish = (LinearLayout) findViewById(R.id.null_wish);
        mAdapter = new MagicLampAdapter(this);
        mWishesList.setAdapter(mAdapter);
        mWishesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                settingMagicLampPresenter.playWish(mAdapter.mWishesData, position);
            }
        });
    }

    /**
     * The exit image closes the screen through onClick, and the right-hand action text is hidden.
     */
    private void initCustomActionBar() {
        ImageView leftImg = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        leftImg.setOnClickListener(this);
        TextView title = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        title.setText(com.teldalia.kt.R.string.getmore_shendeng);
        TextView rightTxt = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        rightTxt.setVisibility(View.GONE);
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        title.setText(com.teldalia.kt.R.string.getmore_shendeng);
        ImageView leftImg = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(this);
    }

    /**
     * Holds one row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups. mDrawableLeft is the frame animation shown while an item's isPlay is set.
     */
    static class ViewHolder {
        TextView mWishesWho, mWishesTime, mWishesText;
        ImageView mWishesHead, mWishesAudioIv, mWishesGif;
        AnimationDrawable mDrawableLeft;
        FrameLayout mWishesAudioFl;
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

    @Override
    public void notifyToBack() {
    }

    @Override
    public void notifyAdapterFresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The size check skips positions past the end. With three wishes, curpos 2 clears the third
     * item's flag and redraws, while curpos 3 does nothing.
     */
    @Override
    public void notifyAdapterFreshByCurpos(int curpos) {
        if (mAdapter != null && mAdapter.mWishesData != null && mAdapter.mWishesData.size() > curpos) {
            mAdapter.mWishesData.get(curpos).isPlay = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyAdapterDataChanged(List<WishesData> wishes) {
        if (wishes != null && wishes.size() > 0) {
            null_wish.setVisibility(View.GONE);
            mWishesList.setVisibility(View.VISIBLE);
            mAdapter.setData(wishes);
        } else {
            null_wish.setVisibility(View.VISIBLE);
            mWishesList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magiclamp);

        // loadData is called last, so any callback finds the list, the placeholder and the adapter
        // already set. The "TDXY" event is logged once per creation.
        settingMagicLampPresenter = new SettingMagicLampPresenter(getApplicationContext(), this);
        initCustomActionBar();
        findView();
        MobclickAgent.onEvent(this, "TDXY");
        settingMagicLampPresenter.loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(111);
        settingMagicLampPresenter.release();
        settingMagicLampPresenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ML");
        MobclickAgent.onPause(SettingMagicLampActivity.this);
    }

    @Override
    public void notifyToast(String msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ML");
        MobclickAgent.onResume(SettingMagicLampActivity.this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            setResult(111);
            finish();
        } else if (id == com.teldalia.kt.R.id.img_exit) {
            setResult(111);
            finish();
        }
    }

    /**
     * getItem and getItemId return fixed values, so row clicks rely on the position alone.
     */
    public class MagicLampAdapter extends BaseAdapter {

        Context mContext;

        List<WishesData> mWishesData = new ArrayList<WishesData>();

        public MagicLampAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the caller's list itself rather than a copy, so later changes to that list show on
         * the next redraw.
         */
        public void setData(List<WishesData> wishesData) {
            mWishesData = wishesData;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (mWishesData != null && mWishesData.size() > 0) {
                return mWishesData.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wishes_item, null);
                viewHolder.mWishesWho = (TextView) convertView.findViewById(R.id.wishes_who);
                viewHolder.mWishesTime = (TextView) convertView.findViewById(R.id.wishes_time);
                viewHolder.mWishesText = (TextView) convertView.findViewById(R.id.wishes_txt);
                viewHolder.mWishesHead = (ImageView) convertView.findViewById(R.id.wishes_head);
                viewHolder.mWishesAudioFl = (FrameLayout) convertView.findViewById(R.id.wishes_audio_fl);
                viewHolder.mWishesGif = (ImageView) convertView.findViewById(R.id.wishes_audio_gif);
                // The gif image's background must be an AnimationDrawable, or this cast throws.
                viewHolder.mDrawableLeft = (AnimationDrawable) viewHolder.mWishesGif.getBackground();
                viewHolder.mWishesAudioIv = (ImageView) convertView.findViewById(R.id.wishes_audio_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mWishesText.setVisibility(View.GONE);
            viewHolder.mWishesAudioFl.setVisibility(View.GONE);
            WishesData mWishes = mWishesData.get(position);
            // The name and head image come from the presenter for every row, so all rows show the
            // same ones.
            viewHolder.mWishesWho.setText(settingMagicLampPresenter.getWearer().name);
            viewHolder.mWishesTime.setText(String.format(getString(R.string.setting_shendeng_text), mWishes.datetime));
            viewHolder.mWishesHead.setImageBitmap(settingMagicLampPresenter.getHeadImage());
            // "0" marks an audio wish, anything else is text
            if (mWishes.wishesType.equals("0")) {
                viewHolder.mWishesAudioFl.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mWishesText.setVisibility(View.VISIBLE);
                viewHolder.mWishesText.setText(mWishes.wishesTxt);
            }
            // A playing item shows the animation in place of the static audio icon. Otherwise the
            // animation is stopped if it is running, because a recycled row may still be animating
            // from another item.
            if (mWishes.isPlay) {
                viewHolder.mWishesAudioIv.setVisibility(View.GONE);
                viewHolder.mWishesGif.setVisibility(View.VISIBLE);
                viewHolder.mDrawableLeft.start();
            } else {
                viewHolder.mWishesAudioIv.setVisibility(View.VISIBLE);
                viewHolder.mWishesGif.setVisibility(View.GONE);
                if (viewHolder.mDrawableLeft.isRunning()) {
                    viewHolder.mDrawableLeft.stop();
                }
            }
            return convertView;
        }
    }
}
