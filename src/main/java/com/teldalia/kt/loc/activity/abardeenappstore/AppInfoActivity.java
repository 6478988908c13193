/*
 * Shows the details of one store app and lets the user install, update or uninstall it, passing
 * the work to an AppInfoPresenter that onCreate creates and gives the launching intent's extras.
 * The presenter answers through the IAppInfoView methods: updateShowInfoView fills in the text,
 * the icon and the install button state, updateIntroImgView puts introduction image URLs into a
 * horizontal RecyclerView, and updateDeleteView greys out the uninstall action. The install button
 * and the title-bar action both go to the presenter. Leaving the screen while the presenter
 * reports a pending operation returns result code 11 with appId and type, so the list screen can
 * mark that app as waiting.
 */
package com.teldalia.kt.loc.activity.abardeenappstore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.AbardeenStoreBean;
import com.teldalia.kt.loc.inf.IAppInfoView;
import com.teldalia.kt.loc.presenter.bardeenappstore.AppInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class AppInfoActivity extends BaseActivity implements IAppInfoView {

    /**
     * Title-bar action used as the uninstall control; it is hidden until updateShowInfoView sees
     * an app that is installed and current.
     */
    private TextView action;
    private Button mAppInstall;
    private TextView mAppName;
    private TextView mAppSize;
    private LinearLayout mUpdateContentRl;
    private TextView mAppVersion;
    private TextView mAppUpContent;
    private TextView mAppUpdateTime;
    private TextView mAppFunIntroduce;
    private ImageView mAppIcon;
    private RecyclerView mRecyclerview;
    /**
     * Created on the first updateIntroImgView call and reused for every later call.
     */
    private IntroduceAdapter mAdapter;

    /**
     * Set to null in onDestroy, which is why the click and back handlers check it before use.
     */
    private AppInfoPresenter mPresenter;

    /**
     * Both the exit icon and the action text send their clicks to onClick. The action starts GONE
     * with the delete label already set.
     */
    private void initCustomActionBar() {
        findViewById(R.id.img_exit).setOnClickListener(this);
        TextView actionbarTitle = (TextView) findViewById(R.id.txt_activity_title);
        actionbarTitle.setText(getString(R.string.app_store));

        action = (TextView) findViewById(R.id.txt_action);
        action.setVisibility(View.GONE);
        action.setText(com.teldalia.kt.loc.R.string.app_store_del);
        action.setOnClickListener(this);

    }

    /**
     * The intro image list gets a horizontal LinearLayoutManager here. A RecyclerView without a
     * layout manager lays out nothing, so this has to happen before updateIntroImgView attaches an
     * adapter.
     */
    private void initView() {

        mAppInstall = (Button)findViewById(com.teldalia.kt.loc.R.id.appInstall);
        mAppName = (TextView)findViewById(com.teldalia.kt.loc.R.id.appName);
        mAppSize = (TextView)findViewById(com.teldalia.kt.loc.R.id.appSize);
        mAppVersion = (TextView)findViewById(R.id.appVersion);
        mAppUpContent = (TextView)findViewById(R.id.appUpContent);
        mAppUpdateTime = (TextView)findViewById(R.id.appUpdateTime);
        mAppFunIntroduce = (TextView)findViewById(R.id.appFunIntroduce);
        mAppIcon = (ImageView)findViewById(com.teldalia.kt.loc.R.id.appIcon);
        mUpdateContentRl = (LinearLayout)findViewById(R.id.updatecontent_rl);
        mRecyclerview = (RecyclerView)findViewById(R.id.iconIntroPo);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerview.setLayoutManager(layoutManager);
        mAppInstall.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the presenter is created and given the intent extras, so every
        // field the view callbacks below dereference is already set when the presenter calls back.
        setContentView(R.layout.activity_app_info);
        initCustomActionBar();
        initView();
        mPresenter = new AppInfoPresenter();
        mPresenter.attachView(this);
        mPresenter.init();
        // The extras carry the app entry that AppStoreActivity put under the appInfoItem key.
        mPresenter.setIntentData(getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // Only a pending operation produces a result. Otherwise the caller never sees code 11 and
        // marks nothing. Code 11 is the value AppStoreActivity.onActivityResult matches before it
        // passes these two extras to markWaiting.
        if (mPresenter != null && mPresenter.isPending()) {
            Intent retIntent = new Intent();
            retIntent.putExtra("appId", mPresenter.getAppId());
            retIntent.putExtra("type", mPresenter.getType());
            setResult(11, retIntent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.loc.R.id.appInstall) {
            if (mPresenter != null) {
                mPresenter.installOrUpdate();
            }
        } else if (v.getId() == R.id.img_exit) {
            if (mPresenter != null && mPresenter.isPending()) {
                Intent retIntent = new Intent();
                retIntent.putExtra("appId", mPresenter.getAppId());
                retIntent.putExtra("type", mPresenter.getType());
                // As in onBackPressed, both appId and type are put here for the list screen.
                setResult(11, retIntent);
            }
            finish();
        } else if (v.getId() == R.id.txt_action) {
            if (mPresenter != null) {
                // This is reachable only when the action is visible, and updateShowInfoView shows
                // it only for an app that is installed, not waiting and not needing an update.
                mPresenter.uninstall();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy and then set to null, so any later
        // click or back press skips it.
        mPresenter.onDestroy();
        mPresenter.detachView();
        mPresenter = null;
        super.onDestroy();
    }

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public void updateShowInfoView(AbardeenStoreBean.DataBean.AppStoreBean appStoreBean) {
        // A null entry leaves the whole screen unchanged.
        if (appStoreBean != null) {
            mAppName.setText(appStoreBean.getName());
            mAppVersion.setText(appStoreBean.getThirdAppVersion());
            mAppUpContent.setText(appStoreBean.getUpdateIntro());
            mAppUpdateTime.setText(appStoreBean.getCreateDate());
            mAppFunIntroduce.setText(appStoreBean.getFuncIntro());
            // Glide is asked to load only a non-empty icon URL; otherwise the ImageView keeps
            // whatever it already shows.
            if (!TextUtils.isEmpty(appStoreBean.getIcon())) {
                Glide.with(this).load(appStoreBean.getIcon())
                        .placeholder(com.teldalia.kt.loc.R.drawable.app_info_default)
                        .error(com.teldalia.kt.loc.R.drawable.app_info_default)
                        .into(mAppIcon);
            }

            // The size string is parsed with Long.valueOf and formatted by the presenter. An empty
            // size leaves the size text as it was.
            if (mPresenter != null && !TextUtils.isEmpty(appStoreBean.getSize())) {
                mAppSize.setText(mPresenter.formatSize(Long.valueOf(appStoreBean.getSize())));
            }

            // The update notes are hidden by default and shown again only in the needs-update
            // branch.
            mUpdateContentRl.setVisibility(View.GONE);
            // The branch order sets the priority: waiting states win over needing an update, which
            // wins over being installed. For example, an entry that is both installed and needing
            // an update gets the enabled blue update button and no uninstall action.
            if (appStoreBean.isWaitInstall()) {
                mAppInstall.setEnabled(false);
                action.setVisibility(View.GONE);
                mAppInstall.setTextColor(getResources().getColor(R.color.new_black));
                mAppInstall.setBackgroundResource(com.teldalia.kt.loc.R.drawable.long_button_background_grey);
                mAppInstall.setText(getString(com.teldalia.kt.loc.R.string.app_store_wait_install));
                mAppInstall.setTextColor(getResources().getColor(R.color.color_common_text_grey));
            } else if (appStoreBean.isWaitUpdate()) {
                mAppInstall.setEnabled(false);
                action.setVisibility(View.GONE);
                mAppInstall.setTextColor(getResources().getColor(R.color.new_black));
                mAppInstall.setBackgroundResource(com.teldalia.kt.loc.R.drawable.long_button_background_grey);
                mAppInstall.setText(getString(com.teldalia.kt.loc.R.string.app_store_wait_update));
                mAppInstall.setTextColor(getResources().getColor(R.color.color_common_text_grey));
            } else if (appStoreBean.isNeedUpdate()) {
                mUpdateContentRl.setVisibility(View.VISIBLE);
                mAppInstall.setEnabled(true);
                mAppInstall.setTextColor(getResources().getColor(R.color.color_main_white));
                mAppInstall.setBackgroundResource(com.teldalia.kt.loc.R.drawable.long_button_background_blue);
                mAppInstall.setText(getString(com.teldalia.kt.loc.R.string.app_store_update));
                action.setVisibility(View.GONE);
            } else if (appStoreBean.isInstalled()) {
                mAppInstall.setEnabled(false);
                action.setVisibility(View.VISIBLE);
                action.setEnabled(true);
                action.setTextColor(getResources().getColor(R.color.new_black));
                mAppInstall.setTextColor(getResources().getColor(R.color.new_black));
                mAppInstall.setBackgroundResource(com.teldalia.kt.loc.R.drawable.long_button_background_grey);
                mAppInstall.setText(getString(com.teldalia.kt.loc.R.string.app_store_has_install));
                mAppInstall.setTextColor(getResources().getColor(R.color.color_common_text_grey));
            } else {
                mAppInstall.setEnabled(true);
                action.setVisibility(View.GONE);
                mAppInstall.setTextColor(getResources().getColor(R.color.color_main_white));
                mAppInstall.setBackgroundResource(com.teldalia.kt.loc.R.drawable.long_button_background_blue);
                mAppInstall.setTextColor(getResources().getColor(R.color.color_main_white));
                mAppInstall.setText(getString(com.teldalia.kt.loc.R.string.app_store_to_install));
            }
        }
    }

    /**
     * Feeds the horizontal intro image list. It keeps the list reference it is given rather than a
     * copy, so the list passed to updateIntroImgView backs the rows directly.
     */
    public class IntroduceAdapter extends RecyclerView.Adapter<IntroduceAdapter.ViewHolder> {

        private List<String> mImgList = new ArrayList<>();

        public IntroduceAdapter(List<String> images) {
            mImgList = images;
        }

        @Override
        public int getItemCount() {
            return mImgList.size();
        }

        /**
         * Replaces the list and rebinds every row.
         */
        public void setData(List<String> images) {
            mImgList = images;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String imgUrl = mImgList.get(position);
            // Each URL is loaded with 8 dp rounded corners, and the default intro image is shown
            // while it loads and on error. A new transform is built on every bind, and Glide tells
            // transforms apart through getId.
            Glide.with(AppInfoActivity.this).load(imgUrl).transform(new GlideRoundTransform(AppInfoActivity.this, 8))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(com.teldalia.kt.loc.R.drawable.app_intro_default)
                    .error(com.teldalia.kt.loc.R.drawable.app_intro_default).into(holder.mIntroImg);
        }

        @Override
        public IntroduceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent but not attached to it, so the item layout's parameters
            // apply under the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(com.teldalia.kt.loc.R.layout.layout_introduce_img_item, parent, false);
            return new ViewHolder(view);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView mIntroImg;

            public ViewHolder(View itemView) {
                super(itemView);
                mIntroImg = (ImageView) itemView.findViewById(com.teldalia.kt.loc.R.id.intro_img);
            }
        }
    }

    /**
     * Glide transformation that redraws a bitmap with rounded corners. The radius is given in dp
     * and converted with the system display density.
     */
    public class GlideRoundTransform extends BitmapTransformation {

        private float radius = 0f;

        public GlideRoundTransform(Context context) {
            this(context, 4);
        }

        public GlideRoundTransform(Context context, int dp) {
            super(context);
            // For example, density 3.0 and 8 dp give a 24 px radius. The density comes from
            // Resources.getSystem, not from the context that is passed in.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCrop(pool, toTransform);
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            // Reuses a same-sized bitmap from Glide's pool when there is one, and allocates a new
            // bitmap only when the pool returns null.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);

            Paint paint = new Paint();
            // The shader paints the source pixels inside the rounded rectangle. CLAMP has little
            // effect because the rectangle matches the source size exactly.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in the cache key, so the rounded radius is appended. At a 24 px
            // radius the id ends in 24, so transforms with different radii never share cached
            // results.
            return getClass().getName() + Math.round(radius);
        }
    }

    @Override
    public void updateDeleteView() {
        if (action!=null) {
            action.setClickable(false);
            action.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void updateIntroImgView(List<String> list) {
        // The first list creates and attaches the adapter; every later list only replaces the
        // adapter's data.
        if (mAdapter == null) {
            mAdapter = new IntroduceAdapter(list);
            mRecyclerview.setAdapter(mAdapter);
        } else {
            mAdapter.setData(list);
        }
    }


}
