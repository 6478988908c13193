/*
 * Shows downloadable offline map cities grouped by province in an expandable list and hands
 * download work to OfflineMapListPresenter. onCreate builds the presenter, wires the views, then
 * asks it to load provinces; the presenter answers through the IOfflineMapListView callbacks,
 * first notifyCreateAdapter, later the confirm, progress and return callbacks. The presenter's
 * boolean array of expanded groups is shared state: the expand and collapse listeners write it,
 * and getGroupView reads it to choose each arrow. Picking a city asks the presenter to act. A
 * confirmed download ends with notifyToBack returning the city name to the caller.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.IOfflineMapListView;
import com.teldalia.kt.loc.presenter.OfflineMapListPresenter;
import com.teldalia.kt.res.ConfirmDialog;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class OfflineMapListActivity extends BaseActivity implements View.OnClickListener, IOfflineMapListView {
    private OfflineMapListPresenter offlineMapListPresenter;

    private TextView centerView;
    private ImageView mLeftImageView;
    private ExpandableListView mExpandableListView;

    private ExpandableAdapter adapter;

    private void findView() {
        initTitleBar();
        mExpandableListView = (ExpandableListView) findViewById(R.id.ex_list);
        mExpandableListView.setVerticalScrollBarEnabled(true);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Writes by group index, so the presenter's array must have at least one slot per
                // province or this throws.
                offlineMapListPresenter.getGroupExpanded()[groupPosition] = false;
            }
        });
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                offlineMapListPresenter.getGroupExpanded()[groupPosition] = true;
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent,
                                        View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves the click unconsumed, so the list still does its default
                // child-click handling.
                offlineMapListPresenter.onCityClicked(groupPosition, childPosition);
                return false;
            }
        });
    }

    private void initTitleBar() {
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(R.string.offline_map_list);
        mLeftImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            // Result code 300 is also set in onDestroy, so the caller gets it from this button and
            // from any finish that does not go through notifyToBack.
            setResult(300);
            OfflineMapListActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offlinemaplist);
        offlineMapListPresenter = new OfflineMapListPresenter(getApplicationContext(), this);
        // The views are wired before loadProvinces, so the list view already exists when the
        // presenter hands back data through notifyCreateAdapter.
        findView();
        offlineMapListPresenter.loadProvinces();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and cleared here, so a callback that arrives after destroy
        // would find it null.
        offlineMapListPresenter.release();
        offlineMapListPresenter = null;
        setResult(300);
    }

    @Override
    public void notifyCreateAdapter(List<OfflineMapProvince> mProvinceList, HashMap<Object, List<OfflineMapCity>> mCityMap) {
        adapter = new ExpandableAdapter(mProvinceList, mCityMap);
        mExpandableListView.setAdapter(adapter);
    }

    @Override
    public void notifyShowConfirmDialog(final String cityName) {
        ConfirmDialog dialog = new ConfirmDialog(OfflineMapListActivity.this);
        dialog.createDialog(getString(R.string.confirm_download), getString(com.teldalia.kt.R.string.dialog_title),
                new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {
                        // Only the OK button starts a download; clickcan does nothing, which
                        // leaves the list as it was.
                        offlineMapListPresenter.requestDownload(cityName);
                    }

                    @Override
                    public void clickcan() {

                    }
                }).show();
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    @Override
    public void notifyToBack(String CityName) {
        // The caller reads the chosen city from the "cityName" extra under result code 200 and
        // tells it apart from the 300 that the back button sets.
        Intent intent = new Intent();
        intent.putExtra("cityName", CityName);
        OfflineMapListActivity.this.setResult(200, intent);
        dismissProgressDlg();
        OfflineMapListActivity.this.finish();
    }

    @Override
    public void notifyDismissDialog() {
    }

    @Override
    public void notifyToast(String message) {
    }

    /**
     * Reads provinces by list index and cities from mCityMap by the boxed group index, so the map
     * must be keyed by Integer positions that match the province list.
     */
    public class ExpandableAdapter extends BaseExpandableListAdapter {

        List<OfflineMapProvince> mProvinceList;
        HashMap<Object, List<OfflineMapCity>> mCityMap;

        public ExpandableAdapter(List<OfflineMapProvince> mProvinceList,
                                 HashMap<Object, List<OfflineMapCity>> mCityMap) {
            this.mProvinceList = mProvinceList;
            this.mCityMap = mCityMap;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Group and child positions are used directly as map key and list index; a missing key
            // makes get return null and this line throws.
            return mCityMap.get(groupPosition).get(childPosition).getCity();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are the positions themselves, which hasStableIds below declares stable.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = RelativeLayout.inflate(getBaseContext(), R.layout.offlinemap_child, null);
            }
            // The three text views are looked up from the row each time it is bound, whether it
            // was just inflated or reused.
            ViewHolder holder = new ViewHolder(convertView);

            holder.cityName.setText(mCityMap.get(groupPosition).get(childPosition).getCity());

            // size in MB, rounded to two decimals
            double proportion = mCityMap.get(groupPosition).get(childPosition).getSize() / 1048576f;
            // Dividing by 1048576 turns bytes into MB; for example 1500000 bytes gives 1.4305,
            // times 100 rounds to 143, divided by 100 is 1.43, shown as "1.43MB". A whole value
            // such as 1.5 shows as "1.5MB", not "1.50MB".
            holder.citySize.setText(Math.round(proportion * 100.0) / 100.0 + "MB");

            // State 7 and any state not listed below both fall through to the plain download
            // label.
            int state = mCityMap.get(groupPosition).get(childPosition).getState();
            if (state == 4) { //完成
                holder.cityDown.setText(R.string.complete_download);
            } else if (state == 0 || state == 1) { //下载中
                holder.cityDown.setText(R.string.is_download);
            } else if (state == -1 || state == 3 || state == 101) { //继续下载
                holder.cityDown.setText(R.string.continue_download);
            } else if (state == 7) {
                holder.cityDown.setText(R.string.download);
            } else if (state == 2) { //等待下载
                holder.cityDown.setText(R.string.wait_download);
            } else {
                holder.cityDown.setText(R.string.download);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mCityMap.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mProvinceList.get(groupPosition).getProvinceName();
        }

        @Override
        public int getGroupCount() {
            return mProvinceList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = RelativeLayout.inflate(getBaseContext(), R.layout.offlinemap_group, null);
            }
            TextView group_text = (TextView) convertView.findViewById(R.id.group_text);
            ImageView group_image = (ImageView) convertView.findViewById(R.id.group_image);

            group_text.setText(mProvinceList.get(groupPosition).getProvinceName());

            // The arrow follows the presenter's flag, not isExpanded, so the flag array must be
            // kept in step by the listeners set in findView.
            if (offlineMapListPresenter.getGroupExpanded()[groupPosition]) {
                //箭头向下
                group_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
            } else {
                group_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_right_arrow));
            }
            return convertView;
        }


        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder {
            TextView cityName;
            TextView cityDown;
            TextView citySize;

            public ViewHolder(View convertView) {
                this.cityName = (TextView) convertView.findViewById(R.id.city_name);
                this.cityDown = (TextView) convertView.findViewById(R.id.city_down);
                this.citySize = (TextView) convertView.findViewById(R.id.city_size);
            }
        }
    }

}
