/*
 * Lists per-app on/off states supplied by WatchModelPresenter and lets the user toggle and save
 * them. onCreate builds the views, creates the presenter and shows a progress dialog before
 * presenter.init. When the presenter calls showModeChoiceView, the dialog is dismissed and the
 * presenter's appStatusList is handed to the adapter. Row taps and checkbox taps flip the status
 * field of those same bean objects in place, so the presenter's list already holds the edits when
 * txt_save calls saveAppStatus. The three exits shown all set RESULT_OK with a hasChanged extra,
 * which is true only from notifyFinish.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.TrackerAppStatus;
import com.teldalia.kt.loc.inf.IWatchModelView;
import com.teldalia.kt.loc.presenter.WatchModelPresenter;

import java.util.ArrayList;
import java.util.List;

public class CustomWatchModelActivity extends BaseActivity implements IWatchModelView {

    /**
     * Owns appStatusList; the adapter and item listener read and edit that same list.
     */
    private WatchModelPresenter mPresenter;
    private AppAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_watch_model);

        initCustomActionBar();
        initView();
        // Created after initView; the item listener reads mPresenter only when tapped, and its
        // null check on the list covers taps before loading finishes.
        mPresenter = new WatchModelPresenter(this, this);
        // The dialog stays up until showModeChoiceView dismisses it.
        notifyShowDialog("");
        mPresenter.init();
    }

    private void initCustomActionBar() {
        //自定义ActionBar
        ImageView img_exit = (ImageView) findViewById(R.id.img_exit);
        img_exit.setOnClickListener(this);
        TextView txtActivityTitle = (TextView) findViewById(R.id.txt_activity_title);
        txtActivityTitle.setText(com.teldalia.kt.loc.R.string.setting_mode3);

        TextView txtAction = (TextView) findViewById(R.id.txt_action);
        txtAction.setVisibility(View.GONE);

        ImageView img_menu = (ImageView) findViewById(R.id.img_menu);
        img_menu.setVisibility(View.GONE);
    }

    private void initView() {
        ListView mListView = (ListView) findViewById(R.id.list_watch_apps);
        mAdapter = new AppAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPresenter.appStatusList != null) {
                    TrackerAppStatus.AppStatusBean appStatusBean = mPresenter.appStatusList.get(position);
                    // Status 1 counts as on; any other value is flipped to 1, e.g. 0 becomes 1 and
                    // 1 becomes 0.
                    if (appStatusBean.status == 1) {
                        appStatusBean.status = 0;
                    } else {
                        appStatusBean.status = 1;
                    }
                    // Redraw so the row's checkbox reflects the new status.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        TextView tv_save = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_save);
        tv_save.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showModeChoiceView() {
        notifyDismissDialog();

        // Passes the presenter's list itself, not a copy, so toggles made through the adapter are
        // what saveAppStatus sees.
        mAdapter.setData(mPresenter.appStatusList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyFinish() {
        Intent data = new Intent();
        data.putExtra("hasChanged", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void notifyUpdateView(TrackerAppStatus appStatus) {
        // Any mode other than 4 makes the presenter switch to mode 4.
        if (appStatus.mode != 4) {
            mPresenter.setMode(4);
        }
    }

    @Override
    public void updateHint() {

    }

    @Override
    public void onBackPressed() {
        // Reports no change before super.onBackPressed finishes the activity.
        Intent data = new Intent();
        data.putExtra("hasChanged", false);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_exit) {
            Intent data = new Intent();
            data.putExtra("hasChanged", false);
            setResult(RESULT_OK, data);
            finish();
        } else if (id == com.teldalia.kt.loc.R.id.txt_save) {
            // The presenter saves the edited statuses; notifyFinish then returns hasChanged true.
            mPresenter.saveAppStatus();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Starts with an empty list so getCount is 0 before setData; setData replaces the reference
     * with the caller's list.
     */
    public class AppAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<TrackerAppStatus.AppStatusBean> mAppList = new ArrayList<>();
        private Context mContext;

        public AppAdapter(Context context) {
            //根据context上下文加载布局
            this.inflater = LayoutInflater.from(context);
        }

        public void setData(List<TrackerAppStatus.AppStatusBean> appList) {
            mAppList = appList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list from setData also yields 0 rows.
            return mAppList != null ? mAppList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses row views through the ViewHolder stored as the tag. Rows with requiredFlag 1 show
         * the status text instead of a checkbox.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(com.teldalia.kt.loc.R.layout.layout_tapp_item, parent, false);
                viewHolder.mAppStatus = (CheckBox) convertView.findViewById(com.teldalia.kt.loc.R.id.btn_open);
                viewHolder.mAppName = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.app_name);
                viewHolder.mAppState = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.app_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final TrackerAppStatus.AppStatusBean data = mAppList.get(position);
            if (data != null) {
                viewHolder.mAppName.setText(data.nameCn);
                if (data.requiredFlag == 1) {
                    viewHolder.mAppState.setVisibility(View.VISIBLE);
                    viewHolder.mAppStatus.setVisibility(View.GONE);
                } else {
                    viewHolder.mAppState.setVisibility(View.GONE);
                    viewHolder.mAppStatus.setVisibility(View.VISIBLE);
                    // Checked state is set in both branches because a recycled row may still show
                    // the previous row's state.
                    if (data.status == 1) {
                        viewHolder.mAppStatus.setChecked(true);
                    } else {
                        viewHolder.mAppStatus.setChecked(false);
                    }
                }
                // Re-set on every bind so the listener captures this position's bean, not the one
                // the recycled view showed before.
                viewHolder.mAppStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the bean and the checkbox together without notifyDataSetChanged,
                        // keeping the list in step with what is shown.
                        if (data.status == 1) {
                            data.status = 0;
                            viewHolder.mAppStatus.setChecked(false);
                        } else {
                            data.status = 1;
                            viewHolder.mAppStatus.setChecked(true);
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Caches a row's three child views so getView skips findViewById on reuse.
     */
    public static class ViewHolder {
        private CheckBox mAppStatus;
        private TextView mAppName;
        private TextView mAppState;
    }
}
