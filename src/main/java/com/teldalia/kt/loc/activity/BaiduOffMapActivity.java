/*
 * Downloads and deletes offline city maps through the Baidu map SDK's offline records and update
 * elements. A BaiduOffMapPresenter, created first in onCreate, is started with init and then
 * requestRegeocode, and data comes back through the view callbacks. notifyCreateAdapter fills the
 * flat city list (OfflineMapAdapter), updateDataListView builds the province-and-city tree
 * (ExpandableAdapter), and updateDownListView and updateElementList pass in fresh download states.
 * Both adapters label a city by finding the download element with the same city name and switching
 * on its status. Taps on tree cities, flat-list row buttons and confirm dialogs all go back to the
 * presenter, while the header row shows or hides the tree.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.IBaiduOffMapView;
import com.teldalia.kt.loc.presenter.BaiduOffMapPresenter;
import com.teldalia.kt.loc.widget.OfflineMapDLListview;
import com.teldalia.kt.loc.widget.OfflineMapListView;
import com.teldalia.kt.res.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description:百度离线地图下载界面
 *
 */
public class BaiduOffMapActivity extends BaseActivity implements IBaiduOffMapView{

    /**
     * Assigned in onCreate before initView, so it is already set by the time any list callback
     * runs.
     */
    private BaiduOffMapPresenter presenter;
    private OfflineMapDLListview mOfflineMapList;
    private ImageView mOlArrowImv;   //箭头
    private OfflineMapListView mExpandableListView;
    /**
     * Null until the first updateDataListView, and each such call replaces it with a new adapter.
     * updateDownListView only updates an existing adapter and does nothing before then.
     */
    private ExpandableAdapter expandableadapter;

    /**
     * Created on the first notifyCreateAdapter and then kept. Later calls reuse it through
     * setInfo, so the list is not bound to a new adapter again.
     */
    private OfflineMapAdapter mapAdapter;

    private void initCustomActionBar() {
        // Clicks on img_exit reach this activity's onClick, which finishes the screen.
        findViewById(R.id.img_exit).setOnClickListener(this);
        TextView tv=(TextView) findViewById(R.id.txt_activity_title);
        tv.setText(com.teldalia.kt.loc.R.string.offline_map);
        // The title bar's action text is hidden on this screen.
        tv = (TextView) findViewById(R.id.txt_action);
        tv.setVisibility(View.GONE);
        findViewById(R.id.img_menu).setVisibility(View.GONE);
    }

    private void initView() {
        mOfflineMapList = (OfflineMapDLListview) findViewById(com.teldalia.kt.loc.R.id.offline_map_list);    //离线地图城市列表
        mOlArrowImv = (ImageView) findViewById(com.teldalia.kt.loc.R.id.ol_arrow_imv);
        //展开/收起省市列表
        RelativeLayout rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.offline_list_rl);
        // Tapping this header row runs onClick, which toggles the province tree and swaps the
        // arrow image.
        rl.setOnClickListener(this);
        //省市列表
        mExpandableListView = (OfflineMapListView) findViewById(com.teldalia.kt.loc.R.id.ex_list);
        mExpandableListView.setVisibility(View.VISIBLE);
        mExpandableListView.setVerticalScrollBarEnabled(true);
        // Passing null removes the platform's default group arrow.
        mExpandableListView.setGroupIndicator(null);
        // Child taps are how a city in the tree is chosen, since the child rows built in
        // getChildView set no listener of their own.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                if (presenter != null) {
                    // Download elements are refreshed before the city is checked. groupPosition
                    // indexes the province list and childPosition the city list stored for that
                    // province in ExpandableAdapter. Returning false leaves the click unconsumed,
                    // so the list's default child-click handling still runs.
                    presenter.refreshElements();
                    presenter.checkCityDownload(groupPosition, childPosition);
                }
                return false;
            }
        });
    }

    /**
     * This override and the other two dialog overrides below only forward to BaseActivity.
     */
    @Override
    public void dismissProgressDlg() {
        super.dismissProgressDlg();
    }

    @Override
    public void notifyCreateAdapter(List<Map<String,MKOLSearchRecord>> cityList, ArrayList<MKOLUpdateElement> elementList) {
        // The first push creates the adapter with both lists. Any later push replaces both lists
        // on the same adapter and redraws it.
        if (mapAdapter==null){
            mapAdapter = new OfflineMapAdapter(cityList,elementList);
            mOfflineMapList.setAdapter(mapAdapter);
        }else {
            mapAdapter.setInfo(cityList,elementList);
        }
        // Each push scrolls the flat list back to its first row.
        mOfflineMapList.setSelection(0);
    }

    @Override
    public void notifyDismissDialog() {
        super.notifyDismissDialog();
    }

    /**
     * Asks the user to confirm a download. OK passes cityId and cityName to saveDownloadCity, and
     * cancel does nothing.
     */
    @Override
    public void notifyShowConfirmDialog(final int cityId, final String cityName) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.createDialog(getString(com.teldalia.kt.loc.R.string.confirm_download), getString(R.string.dialog_title),
                new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {
                        presenter.saveDownloadCity(cityId,cityName);
                    }

                    @Override
                    public void clickcan() {

                    }
                }).show();
    }

    @Override
    public void notifyShowDialog(String str) {
        super.notifyShowDialog(str);
    }

    /**
     * Flat list of cities. Each item is a map whose "city" entry is the record shown, and the
     * download element with the same city name decides the button text and what a tap on it does.
     * cityList must be non-null once the adapter is attached, since getCount reads its size.
     */
    class OfflineMapAdapter extends BaseAdapter {

        List<Map<String,MKOLSearchRecord>> cityList;
        ArrayList<MKOLUpdateElement> elementList;

        public OfflineMapAdapter(List<Map<String,MKOLSearchRecord>> cityList,ArrayList<MKOLUpdateElement> elementList){
            this.cityList = cityList;this.elementList = elementList;
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses OfflineMapActivity's ViewHolder type. The holder is kept in the row's tag, so
            // recycled rows skip the findViewById lookups.
            OfflineMapActivity.ViewHolder holder = null;
            if (convertView == null) {
                holder = new OfflineMapActivity.ViewHolder();
                convertView = LayoutInflater.from(BaiduOffMapActivity.this).inflate(com.teldalia.kt.loc.R.layout.layout_offlinemap_list_item, parent, false);
                holder.city_name = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.offline_city_name);
                holder.download_btn = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.offline_download_btn);
                convertView.setTag(holder);
            } else {
                holder = (OfflineMapActivity.ViewHolder) convertView.getTag();
            }

            // If the map has no "city" entry, the row is returned exactly as inflated or recycled,
            // with no text or listener set here.
            Map<String,MKOLSearchRecord> cityRecords = cityList.get(position);
            final MKOLSearchRecord searchRecord = cityRecords.get("city");
            if (searchRecord != null) {
                holder.city_name.setText(searchRecord.cityName);
                MKOLUpdateElement element = null;
                // The loop has no break, so the last element with a matching name decides the
                // state. For example, elements for one city with status 1 and then 4 show the
                // finished label.
                if(elementList != null && elementList.size() > 0) {
                    // 找到正在下载的城市进行匹配
                    for (MKOLUpdateElement ele : elementList) {
                        if (ele.cityName.equals(searchRecord.cityName)) {
                            element = ele;
                        }
                    }
                }
                if(element != null){
                    // Rows are recycled, so every branch sets both the text and the listener.
                    // Clearing the listener for status 1 stops a listener left over from another
                    // row from firing.
                    switch (element.status) {
                        case 1://下载中
                            holder.download_btn.setText("正在下载");
                            holder.download_btn.setOnClickListener(null);
                            break;
                        case 4://完成
                        case 10:
                            holder.download_btn.setText("已下载");
                            // Every status except 1 installs a fresh listener. A row in status 1
                            // has its listener cleared.
                            holder.download_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming deletes the city's offline map through the
                                    // presenter, passing this row's list position along with the
                                    // city id and name.
                                    ConfirmDialog dialog = new ConfirmDialog(BaiduOffMapActivity.this);
                                    dialog.createDialog(getString(com.teldalia.kt.loc.R.string.clear_map_hint), getString(R.string.dialog_title), new ConfirmDialog.OnBttonClick() {
                                        @Override
                                        public void clickOK() {
                                            //删除离线地图
                                            presenter.deleteOfflineMap(searchRecord.cityID,searchRecord.cityName,position);
                                        }

                                        @Override
                                        public void clickcan() {
                                        }
                                    }).show();
                                }
                            });
                            break;
                        case 3://暂停
                            holder.download_btn.setText("已暂停");
                            // Paused rows, rows with any other status, and cities with no matching
                            // element all call cancelDownload with the city id when tapped.
                            holder.download_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.cancelDownload(searchRecord.cityID);
                                }
                            });
                            break;
                        default:
                            holder.download_btn.setText("下载");
                            holder.download_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.cancelDownload(searchRecord.cityID);
                                }
                            });
                            break;
                    }
                }else{
                    holder.download_btn.setText("下载");
                    holder.download_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.cancelDownload(searchRecord.cityID);
                        }
                    });
                }
            }

            return convertView;
        }

        /**
         * The setInfo overloads store the given list references rather than copies, so later
         * changes the caller makes to those lists are read on the next redraw. Each call redraws
         * at once through notifyDataSetChanged.
         */
        public void setInfo(List<Map<String,MKOLSearchRecord>> cityList){
            this.cityList = cityList;
            notifyDataSetChanged();
        }

        public void setInfo(ArrayList<MKOLUpdateElement> elementList){
            this.elementList = elementList;
            notifyDataSetChanged();
        }

        public void setInfo(List<Map<String,MKOLSearchRecord>> cityList,ArrayList<MKOLUpdateElement> elementList){
            this.cityList = cityList;
            this.elementList = elementList;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // isShown is true only while the tree and all its ancestors are visible. The arrow becomes
        // the expand image when the tree is hidden and the collapse image when it is shown.
        if (v.getId() == com.teldalia.kt.loc.R.id.offline_list_rl) {
            if (mExpandableListView.isShown()) {
                mExpandableListView.setVisibility(View.GONE);
                mOlArrowImv.setImageResource(com.teldalia.kt.loc.R.drawable.controller_list_expand);
            } else {
                mExpandableListView.setVisibility(View.VISIBLE);
                mOlArrowImv.setImageResource(com.teldalia.kt.loc.R.drawable.controller_collapse);
            }
        }else if (v.getId() == R.id.ivTitleBtnLeftButton
                || v.getId() == R.id.img_exit){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_off_map);
        // The presenter is built before initView so the child click listener finds it set. init
        // runs before requestRegeocode.
        presenter = new BaiduOffMapPresenter(this,this);
        initCustomActionBar();
        initView();
        presenter.init();
        presenter.requestRegeocode();
    }

    @Override
    protected void onDestroy() {
        // Here the presenter is torn down before the activity's own onDestroy.
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     *  删除离线地图的确认dialog
     *  @param cityId
     *  @param cityName
     */
    @Override
    public void showDeleteConfirmDialog(final int cityId,final String cityName) {
        // Same dialog as the flat list's row button, but with no row behind it, so position 0 is
        // passed to deleteOfflineMap.
        ConfirmDialog dialog = new ConfirmDialog(BaiduOffMapActivity.this);
        dialog.createDialog(getString(com.teldalia.kt.loc.R.string.clear_map_hint), getString(R.string.dialog_title), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                //删除离线地图
                presenter.deleteOfflineMap(cityId,cityName,0);
            }

            @Override
            public void clickcan() {
            }
        }).show();
    }

    @Override
    public void updateDataListView(List<MKOLSearchRecord> records, HashMap<Integer, List<MKOLSearchRecord>> mityMap,ArrayList<MKOLUpdateElement> elementList) {
        // addAll and putAll make shallow copies. Only the outer list and map are new; the records
        // and each province's city list stay shared with the caller. The adapter's constructor
        // then copies them once more into its own fields.
        List<MKOLSearchRecord> pid = new ArrayList<MKOLSearchRecord>();
        HashMap<Integer, List<MKOLSearchRecord>> mid = new HashMap<Integer, List<MKOLSearchRecord>>();
        pid.addAll(records);
        mid.putAll(mityMap);
        expandableadapter = new ExpandableAdapter(pid,mid);
        // The element list is set before the adapter is attached, so the first drawing of the tree
        // already shows download states.
        expandableadapter.setData(elementList);
        mExpandableListView.setAdapter(expandableadapter);
    }

    @Override
    public void updateDownListView(ArrayList<MKOLUpdateElement> elementList) {
        // Before the tree exists, new download states are dropped rather than held.
        if (expandableadapter!=null){
            expandableadapter.setData(elementList);
        }
    }

    @Override
    public void updateElementList(ArrayList<MKOLUpdateElement> elementList) {
        // The flat list works the same way: states sent before notifyCreateAdapter has run are not
        // kept.
        if (mapAdapter!=null){
            mapAdapter.setInfo(elementList);
        }
    }

    /**
     * Province-and-city tree: group i is provinceList.get(i), and its children are the list stored
     * in mityMap under key i. Every group index from 0 to provinceList.size()-1 needs an entry,
     * because getChildrenCount, getChild and getChildView dereference the lookup. For example,
     * three provinces need keys 0, 1 and 2.
     */
    public class ExpandableAdapter extends BaseExpandableListAdapter {

        ArrayList<MKOLUpdateElement> elementList;
        List<MKOLSearchRecord> provinceList = new ArrayList<MKOLSearchRecord>();
        HashMap<Integer, List<MKOLSearchRecord>> mityMap = new HashMap<Integer, List<MKOLSearchRecord>>();

        public ExpandableAdapter(List<MKOLSearchRecord> records, HashMap<Integer, List<MKOLSearchRecord>> mityMap){
            provinceList.clear();
            provinceList.addAll(records);
            this.mityMap.clear();
            this.mityMap.putAll(mityMap);
        }

        @Override
        public int getGroupCount() {
            return provinceList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // groupPosition is boxed to an Integer key, so the map must use the same 0-based
            // positions as provinceList.
            return mityMap.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return provinceList.get(groupPosition).cityName;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mityMap.get(groupPosition).get(childPosition).cityName;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are simply their positions.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated from the base context with no parent. The group text is set on every
                // call, whether the view is new or recycled.
                convertView = RelativeLayout.inflate(BaiduOffMapActivity.this.getBaseContext(), com.teldalia.kt.loc.R.layout.offlinemap_group, null);
            }

            TextView group_text = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.group_text);
            ImageView group_image = (ImageView) convertView.findViewById(com.teldalia.kt.loc.R.id.group_image);

            group_text.setText(provinceList.get(groupPosition).cityName);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = RelativeLayout.inflate(BaiduOffMapActivity.this.getBaseContext(), com.teldalia.kt.loc.R.layout.offlinemap_child, null);
            }
            // A new holder looks the three views up on every call; it is not stored in the view's
            // tag.
            ViewHolder viewholder = new ViewHolder(convertView);
            MKOLSearchRecord record = mityMap.get(groupPosition).get(childPosition);

            viewholder.cityName.setText(record.cityName);
            // The size text comes from the presenter's formatSize applied to the record's
            // dataSize.
            String size = presenter.formatSize(record.dataSize);
            viewholder.citySize.setText(size);
            // The plain download label is set first, so a recycled row never keeps another city's
            // state. A matching element then overrides it, and with several matches the last one
            // wins.
            viewholder.cityDown.setText("下载");

            if(elementList != null && elementList.size() > 0) {
                // 找到正在下载的城市进行匹配
                for (MKOLUpdateElement ele : elementList) {
                    if (ele.cityName.equals(record.cityName)) {
                        // Logs each matching status at error level under the tag "MapState".
                        Log.e("MapState", ele.status + "");
                        switch (ele.status) {
                            case 1://下载中
                                viewholder.cityDown.setText("正在下载");
                                break;
                            case 4://完成
                            case 10:
                                viewholder.cityDown.setText("已下载");
                                break;
                            case 3://暂停
                                viewholder.cityDown.setText("已暂停");
                                break;
                            default:
                                viewholder.cityDown.setText("下载");
                                break;
                        }
                    }
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Replaces the element list reference and redraws the tree. It serves both the first fill
         * in updateDataListView and later updates from updateDownListView.
         */
        public void setData(ArrayList<MKOLUpdateElement> list){
            elementList = list;
            notifyDataSetChanged();
        }

        /**
         * Holds the three text views of one child row.
         */
        class ViewHolder {
            TextView cityName;
            TextView cityDown;
            TextView citySize;

            public ViewHolder(View itemView) {
                cityName = (TextView) itemView.findViewById(com.teldalia.kt.loc.R.id.city_name);
                cityDown = (TextView) itemView.findViewById(com.teldalia.kt.loc.R.id.city_down);
                citySize = (TextView) itemView.findViewById(com.teldalia.kt.loc.R.id.city_size);
            }
        }
    }
}
