/*
 * Lists the store's apps in a ListView, where each row can install or update its app, and lets the
 * user open an app's detail screen or the store settings screen. An AppStorePresenter created in
 * onCreate loads the list and hands it back through updateAppList. Row clicks reach the presenter
 * as a position, and the presenter answers with notify2AppInfoActivity, which opens the detail
 * screen for a result. Result code 11 from that screen carries appId and type to markWaiting. The
 * isFirst flag makes onResume reload the list, with false instead of the true used at creation,
 * only after the user has gone to another screen.
 */
package com.teldalia.kt.loc.activity.abardeenappstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.AbardeenStoreBean;
import com.teldalia.kt.loc.inf.IAppStoreView;
import com.teldalia.kt.loc.presenter.bardeenappstore.AppStorePresenter;

import java.util.ArrayList;
import java.util.List;

public class AppStoreActivity extends BaseActivity implements IAppStoreView {

    private ListView mListView;
    private AppAdapter mAdapter;
    /**
     * Stays true until the user opens a detail or settings screen, so the onResume right after
     * onCreate does not load the list a second time.
     */
    private boolean isFirst = true;

    private AppStorePresenter mPresenter;

    /**
     * Cached row views, stored as each row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView appIcon;
        TextView appName;
        TextView appDescribe;
        TextView appSize;
        TextView appInstall;
    }

    private void initCustomActionBar() {
        findViewById(R.id.img_exit).setOnClickListener(this);
        TextView actionbarTitle = (TextView) findViewById(R.id.txt_activity_title);
        actionbarTitle.setText(getString(R.string.app_store));
        TextView tv = (TextView) findViewById(R.id.txt_action);
        tv.setVisibility(View.VISIBLE);
        tv.setText(com.teldalia.kt.loc.R.string.app_store_set);
        tv.setOnClickListener(this);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.app_store_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPresenter != null) {
                    // Clearing isFirst here makes the return from the detail screen trigger a
                    // reload in onResume.
                    isFirst = false;
                    mPresenter.openAppInfo(position);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked. AppInfoActivity returns code 11 with appId and type when its
        // presenter has a pending operation, and a missing appId reads as 0. The platform delivers
        // this result before onResume, so markWaiting runs before onResume reloads the list.
        if (resultCode == 11) {
            int id = data.getIntExtra("appId", 0);
            String type = data.getStringExtra("type");
            if (mPresenter != null) {
                mPresenter.markWaiting(id, type);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_exit) {
            finish();
        } else if (v.getId() == R.id.txt_action) {
            // Going to the settings screen also sets up a reload for when the user comes back.
            isFirst = false;
            startActivity(new Intent(this, AppStoreSetActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store);
        initView();
        initCustomActionBar();
        mPresenter = new AppStorePresenter();
        mPresenter.attachView(this);
        mPresenter.init();
        // The first load uses true; every reload from onResume uses false.
        mPresenter.loadAppStore(true);
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        mPresenter.detachView();
        mPresenter = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirst) {
            // Skipped on the first resume after onCreate, because onCreate has already started a
            // load.
            mPresenter.loadAppStore(false);
        }
    }


    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notify2AppInfoActivity(AbardeenStoreBean.DataBean.AppStoreBean appStoreBean) {
        Intent it = new Intent(this, AppInfoActivity.class);
        // The entry travels under the appInfoItem key, which AppInfoActivity passes to its
        // presenter as part of the extras bundle.
        it.putExtra("appInfoItem", appStoreBean);
        startActivityForResult(it, 11);
    }

    @Override
    public void updateAppList(List<AbardeenStoreBean.DataBean.AppStoreBean> list) {
        // The first list creates and attaches the adapter; every later list only replaces the
        // adapter's data.
        if (mAdapter == null) {
            mAdapter = new AppAdapter(list);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(list);
        }
    }

    /**
     * 应用商店主界面所使用的适配器
     */
    private class AppAdapter extends BaseAdapter {

        /**
         * Holds the presenter's list reference directly, and getCount treats a null list as empty.
         */
        private List<AbardeenStoreBean.DataBean.AppStoreBean> list = new ArrayList<>();
        private LayoutInflater inflater;

        public AppAdapter(List<AbardeenStoreBean.DataBean.AppStoreBean> listData) {
            this.list = listData;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Item lookup is not used, because row clicks pass only the position to the presenter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setData(List<AbardeenStoreBean.DataBean.AppStoreBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view = convertView;
            // A new row is inflated without a parent and its views are cached in a ViewHolder tag.
            // A recycled row reuses that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                inflater = LayoutInflater.from(AppStoreActivity.this);
                view = inflater.inflate(com.teldalia.kt.loc.R.layout.layout_appstore_item, null);
                viewHolder.appDescribe = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.appDescribe);
                viewHolder.appSize = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.appSize);
                viewHolder.appName = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.appName);
                viewHolder.appInstall = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.appInstall);
                viewHolder.appIcon = (ImageView) view.findViewById(com.teldalia.kt.loc.R.id.appIcon);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final AbardeenStoreBean.DataBean.AppStoreBean appStoreBean = list.get(position);
            // Every field is rewritten on each bind because a recycled row still shows the
            // previous entry. The size has to be a numeric string for Long.valueOf.
            viewHolder.appSize.setText(mPresenter.formatSize(Long.valueOf(appStoreBean.getSize())));
            viewHolder.appDescribe.setText(appStoreBean.getShortIntro());
            viewHolder.appName.setText(appStoreBean.getName());
            // The button state is chosen in this order: waiting to install, waiting to update,
            // then installed (update if one is needed, else disabled as installed). Anything else
            // is not installed and shows the update label if flagged, else the install label.
            if (appStoreBean.isWaitInstall()) {
                viewHolder.appInstall.setEnabled(false);
                viewHolder.appInstall.setTextColor(getResources().getColor(R.color.color_common_text_grey));
                viewHolder.appInstall.setText(getString(com.teldalia.kt.loc.R.string.app_store_wait_install));
            } else if (appStoreBean.isWaitUpdate()) {
                viewHolder.appInstall.setEnabled(false);
                viewHolder.appInstall.setTextColor(getResources().getColor(R.color.color_common_text_grey));
                viewHolder.appInstall.setText(getString(com.teldalia.kt.loc.R.string.app_store_wait_update));
            } else if (appStoreBean.isInstalled()) {
                if (appStoreBean.isNeedUpdate()) {
                    viewHolder.appInstall.setEnabled(true);
                    viewHolder.appInstall.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_new_text));
                    viewHolder.appInstall.setText(getString(com.teldalia.kt.loc.R.string.app_store_update));
                } else {
                    viewHolder.appInstall.setEnabled(false);
                    viewHolder.appInstall.setTextColor(getResources().getColor(R.color.color_common_text_grey));
                    viewHolder.appInstall.setText(getString(com.teldalia.kt.loc.R.string.app_store_has_install));
                }
            } else {
                if (appStoreBean.isNeedUpdate()) {
                    viewHolder.appInstall.setEnabled(true);
                    viewHolder.appInstall.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_new_text));
                    viewHolder.appInstall.setText(getString(com.teldalia.kt.loc.R.string.app_store_update));
                } else {
                    viewHolder.appInstall.setEnabled(true);
                    viewHolder.appInstall.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_new_text));
                    viewHolder.appInstall.setText(getString(com.teldalia.kt.loc.R.string.app_store_to_install));
                }
            }

            // The icon load runs on every bind, so a recycled row's ImageView is pointed at this
            // entry's URL.
            Glide.with(AppStoreActivity.this).load(appStoreBean.getIcon())
                    .placeholder(com.teldalia.kt.loc.R.drawable.app_store_default)
                    .error(com.teldalia.kt.loc.R.drawable.app_store_default)
                    .into(viewHolder.appIcon);
            // A new listener on every bind captures this row's entry and position. Disabled
            // buttons deliver no clicks, so waiting and up-to-date rows do nothing. An installed
            // entry sends update only when it needs one, and every uninstalled entry is sent as
            // install, even when its label reads update.
            viewHolder.appInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appStoreBean.isInstalled()) {
                        if (appStoreBean.isNeedUpdate()) {
                            mPresenter.requestOperation(appStoreBean, "update", position);
                        }
                    } else {
                        mPresenter.requestOperation(appStoreBean, "install", position);
                    }
                }
            });
            return view;
        }
    }

}
