/*
 * Shows offline map cities in two lists and passes user actions to a NewOfflineMapPresenter that
 * this activity creates and drives. After the views are bound, the presenter is initialized and
 * asked to load wearer addresses. It answers through the INewOfflineMapView callbacks, which build
 * a flat city list (OfflineMapAdapter) or a province-to-city expandable list (ExpandableAdapter).
 * Both adapters turn each city's integer state into a label and color, and flat-list rows also get
 * a click action that calls back into the presenter. The presenter holds a boolean array of
 * expanded groups, which the expand and collapse listeners write and group rows read.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.INewOfflineMapView;
import com.teldalia.kt.loc.presenter.NewOfflineMapPresenter;
import com.teldalia.kt.loc.widget.OfflineMapDLListview;
import com.teldalia.kt.loc.widget.OfflineMapListView;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.utils.ToastCustom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineMapActivity extends BaseActivity implements INewOfflineMapView,View.OnClickListener {

    /**
     * Created in onCreate and set to null in onDestroy; every list callback and click handler
     * below reads it, so they depend on it existing between those two calls.
     */
    private NewOfflineMapPresenter newOfflineMapPresenter;
    /**
     * Stays null until the presenter calls notifyCreateAdapter with a flat list;
     * notifyAdapterDataChanged checks it for that reason.
     */
    private OfflineMapAdapter mAdapter;
    private OfflineMapDLListview mOfflineMapList;
    private OfflineMapListView mExpandableListView;
    /**
     * Arrow beside the province list header; onClick swaps its image whenever the expandable list
     * is shown or hidden.
     */
    private ImageView mOlArrowImv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before findView so that the findViewById lookups there return the
        // layout's views.
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_offline_map);
        initCustomActionBar();
        // Views are bound before the presenter is created, so adapter callbacks fired from init or
        // loadWearerAddresses find both list views already assigned.
        findView();
        newOfflineMapPresenter = new NewOfflineMapPresenter(this, this);
        newOfflineMapPresenter.init();
        newOfflineMapPresenter.loadWearerAddresses();
    }

    private void initCustomActionBar(){
        ImageView img_exit=(ImageView) findViewById(R.id.img_exit);
        img_exit.setOnClickListener(this);
        TextView tv_title=(TextView) findViewById(R.id.txt_activity_title);
        tv_title.setText(com.teldalia.kt.loc.R.string.offline_map);
        TextView tv_right=(TextView) findViewById(R.id.txt_action);
        // The right-hand text and menu icon are hidden here, leaving the exit image as the only
        // action-bar control with a listener, and onClick treats it as a finish.
        tv_right.setVisibility(View.GONE);
        ImageView img_menu=(ImageView) findViewById(R.id.img_menu);
        img_menu.setVisibility(View.GONE);
    }

    private void initTitleBar() {
        TextView tvName = (TextView) findViewById(R.id.ivTitleName);
        tvName.setText(com.teldalia.kt.loc.R.string.offline_map);

        ImageView btnLeftButton = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        btnLeftButton.setVisibility(View.VISIBLE);
        btnLeftButton.setOnClickListener(this);

        TextView btnRightButton = (TextView) findViewById(R.id.ivTitleBtnRightText);
        btnRightButton.setVisibility(View.GONE);
        btnRightButton.setText(getString(R.string.setting_save));
        btnRightButton.setOnClickListener(this);

        ImageView btnRight = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        btnRight.setVisibility(View.GONE);
        btnRight.setEnabled(true);
        btnRight.setImageResource(com.teldalia.kt.loc.R.drawable.addmap);
        btnRight.setOnClickListener(this);
    }

    public void findView() {
        mOfflineMapList = (OfflineMapDLListview) findViewById(com.teldalia.kt.loc.R.id.offline_map_list);

        mExpandableListView = (OfflineMapListView) findViewById(com.teldalia.kt.loc.R.id.ex_list);
        // The province list starts hidden; a tap on offline_list_rl toggles it, and the arrow
        // image starts out matching the hidden state only if the layout supplies that image.
        mExpandableListView.setVisibility(View.GONE);
        mExpandableListView.setVerticalScrollBarEnabled(true);
        // The built-in group indicator is removed because getGroupView draws its own arrow from
        // the presenter's checked states.
        mExpandableListView.setGroupIndicator(null);
        mOlArrowImv=(ImageView) findViewById(com.teldalia.kt.loc.R.id.ol_arrow_imv);
        RelativeLayout olListRl=(RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.offline_list_rl);
        olListRl.setOnClickListener(this);

        // The presenter's checked-state array is indexed by group position, so it must be at least
        // as long as the province list the adapter was given.
        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            //Call back when an expandable group is collapsed
            @Override
            public void onGroupCollapse(int groupPosition) {
                //Change Checked state of group when it is collapsed
                newOfflineMapPresenter.getCheckedStates()[groupPosition] = false;
            }
        });

        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            //Call back when an expandable group is expanded
            @Override
            public void onGroupExpand(int groupPosition) {
                //Change Checked state of group when it is expanded
                newOfflineMapPresenter.getCheckedStates()[groupPosition] = true;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                newOfflineMapPresenter.onCityItemClick(groupPosition, childPosition);
                // Returning false reports the click as not consumed, so ExpandableListView still
                // runs its default child-click handling after the presenter is told.
                return false;
            }
        });
    }

    @Override
    public void notifyToast(String message) {
        ToastCustom.getToast(this).showToast(message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyShowConfirmDialog(final String cityName) {
        // Only the OK button has an effect, passing the captured city name to saveDownloadedCity;
        // cancel just closes the dialog.
        new ConfirmDialog(this).createDialog(getString(com.teldalia.kt.loc.R.string.confirm_download), getString(R.string.dialog_title), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickcan() {
            }

            @Override
            public void clickOK() {
            newOfflineMapPresenter.saveDownloadedCity(cityName);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before the field is cleared; anything that reaches the
        // presenter afterwards would find the field null.
        newOfflineMapPresenter.onDestroy();
        newOfflineMapPresenter=null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        newOfflineMapPresenter.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivTitleBtnLeftButton
                || view.getId()==R.id.img_exit){
            finish();
        }else if (view.getId() == R.id.ivTitleBtnRightButton) {
            Intent intent = new Intent(this, OfflineMapListActivity.class);
            startActivityForResult(intent, 100);
        }else if (view.getId() == com.teldalia.kt.loc.R.id.offline_list_rl) {
            // isShown also requires every ancestor to be visible, so the list counts as hidden
            // whenever any parent is hidden, and the first branch runs only when the list is
            // actually on screen.
            if(mExpandableListView.isShown()){
                mExpandableListView.setVisibility(View.GONE);
                mOlArrowImv.setImageResource(com.teldalia.kt.loc.R.drawable.controller_list_expand);
            }else{
                mExpandableListView.setVisibility(View.VISIBLE);
                mOlArrowImv.setImageResource(com.teldalia.kt.loc.R.drawable.controller_collapse);
            }
        }
    }

    @Override
    public void notifyCreateAdapter(List<OfflineMapProvince> provinceList, HashMap<Object, List<OfflineMapCity>> cityMap) {
        // A new adapter replaces any earlier one on each call, so the list is rebuilt from the
        // given province list and city map.
        ExpandableAdapter adapter = new ExpandableAdapter(provinceList, cityMap);
        mExpandableListView.setAdapter(adapter);
    }

    @Override
    public void notifyCreateAdapter(List<Map<String, OfflineMapCity>> info) {
        // Each call swaps in a fresh adapter and scrolls back to the first row; later updates
        // should go through notifyAdapterDataChanged so that scroll position is kept.
        mAdapter = new OfflineMapAdapter(info);
        mOfflineMapList.setAdapter(mAdapter);
        mOfflineMapList.setSelection(0);
    }

    @Override
    public void notifyAdapterDataChanged(List<Map<String, OfflineMapCity>> info) {
        // Updates that arrive before the first notifyCreateAdapter with a flat list are dropped,
        // because there is no adapter yet to receive them.
        if (mAdapter != null) {
            mAdapter.setInfo(info);
        }
    }

    @Override
    public void notifyToBack(String cityName) {
       // The city name is passed to the presenter unchanged; any reload of the lists comes back
       // through the notify callbacks above.
       newOfflineMapPresenter.loadSavedCities(cityName);
    }

    @Override
    public void notifyToBack() {
    }

    /**
     * Adapter for the expandable list: groups are provinces by list position, and children are
     * cities looked up in the city map under the group position.
     */
    public class ExpandableAdapter extends BaseExpandableListAdapter {

        List<OfflineMapProvince> mProvinceList;
        /**
         * Keys must be Integer group positions, because every lookup autoboxes the int position; a
         * Long or String key with the same number would not match.
         */
        HashMap<Object, List<OfflineMapCity>> mCityMap;

        public ExpandableAdapter(List<OfflineMapProvince> provinceList, HashMap<Object, List<OfflineMapCity>> cityMap) {
            this.mProvinceList = provinceList;
            this.mCityMap = cityMap;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // The child object is the city name, not the OfflineMapCity, so callers of getChild
            // receive a string from getCity.
            return mCityMap.get(groupPosition).get(childPosition).getCity();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child and group ids are plain positions, which hasStableIds reports as stable as
            // long as the lists are not reordered while shown.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = RelativeLayout.inflate(OfflineMapActivity.this.getBaseContext(), com.teldalia.kt.loc.R.layout.offlinemap_child, null);
            }

            // A new holder looks up the three text views on every call, since this adapter keeps
            // no holder in the view tag.
            ViewHolder holder = new ViewHolder(convertView);
            holder.cityName.setText(mCityMap.get(Integer.valueOf(groupPosition)).get(childPosition).getCity());
            float siz = mCityMap.get(groupPosition).get(childPosition).getSize();
            // Bytes become megabytes and are rounded to two decimals, so a size of 5,767,168
            // divides by 1,048,576 to 5.5, and Math.round(550.0) / 100 shows "5.5MB".
            siz /= (float) (1024 * 1024);
            holder.citySize.setText(Math.round(siz * 100d) / 100d + "MB");
            int state = mCityMap.get(groupPosition).get(childPosition).getState();

            // State 4 shows complete_download in grey, 0 and 1 show is_download, -1, 3 and 101
            // show continue_download, 2 shows wait_download, and 7 or any other value shows
            // download; these match the flat list's labels.
            if (state == 4) {
                holder.cityDown.setTextColor(getResources().getColor(R.color.color_common_text_grey));
                holder.cityDown.setText(com.teldalia.kt.loc.R.string.complete_download);
            } else if (state == 0 || state == 1) {
                holder.cityDown.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_error_text));
                holder.cityDown.setText(com.teldalia.kt.loc.R.string.is_download);
            } else if (state == -1 || state == 3 || state == 101) {
                holder.cityDown.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_error_text));
                holder.cityDown.setText(com.teldalia.kt.loc.R.string.continue_download);
            } else if (state == 7) {
                holder.cityDown.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_new_text));
                holder.cityDown.setText(com.teldalia.kt.loc.R.string.download);
            } else if (state == 2) {
                holder.cityDown.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_new_text));
                holder.cityDown.setText(com.teldalia.kt.loc.R.string.wait_download);

            } else {
                holder.cityDown.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_new_text));
                holder.cityDown.setText(com.teldalia.kt.loc.R.string.download);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // A group position with no entry in the map makes get return null, so every province
            // index needs a city list here.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = RelativeLayout.inflate(OfflineMapActivity.this.getBaseContext(), com.teldalia.kt.loc.R.layout.offlinemap_group, null);
            }

            TextView tv = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.group_text);
            ImageView iv = (ImageView) convertView.findViewById(com.teldalia.kt.loc.R.id.group_image);
            tv.setText(mProvinceList.get(groupPosition).getProvinceName());

			// The arrow comes from the presenter's array, which the expand and collapse listeners
			// keep in step, so a recycled group view always gets the arrow for its own position.
			if(newOfflineMapPresenter.getCheckedStates()[groupPosition]) {
                iv.setImageResource(com.teldalia.kt.loc.R.drawable.controller_collapse);
            } else {
                iv.setImageResource(com.teldalia.kt.loc.R.drawable.controller_list_expand);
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

        /**
         * Inside ExpandableAdapter this class hides the outer static ViewHolder, so the name here
         * refers to the three-field version.
         */
        class ViewHolder {
            TextView cityName;
            TextView cityDown;
            TextView citySize;

            public ViewHolder(View view) {
                cityName = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.city_name);
                cityDown = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.city_down);
                citySize = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.city_size);
            }
        }


    }

    /**
     * Used only by OfflineMapAdapter and stored in each row's tag, so a recycled row reuses the
     * two views it found when first inflated.
     */
    static class ViewHolder {
        TextView city_name;
        TextView download_btn;
    }


    /**
     * Flat list of cities; each item is a map whose "city" entry holds the OfflineMapCity for that
     * row.
     */
    class OfflineMapAdapter extends BaseAdapter {
        List<Map<String, OfflineMapCity>> list;

        public OfflineMapAdapter(List<Map<String, OfflineMapCity>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(OfflineMapActivity.this).inflate(com.teldalia.kt.loc.R.layout.layout_offlinemap_list_item, parent, false);
                viewHolder.city_name = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.offline_city_name);
                viewHolder.download_btn = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.offline_download_btn);
                // The holder goes into the tag so the else branch can reuse the lookups when
                // ListView passes back a recycled row.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only maps with a non-null "city" entry are bound; the state read below chooses the
            // label, color, enabled flag and click action for the row.
            if (list.get(position).get("city") != null) {
                final String cityName = list.get(position).get("city").getCity();
                viewHolder.city_name.setText(cityName);
                // A final copy of the holder is made so the listeners created below can change
                // this row's button after the click.
                final ViewHolder holder = viewHolder;
                int state = list.get(position).get("city").getState();
                if (state == 7) {
                    viewHolder.download_btn.setEnabled(true);
                    viewHolder.download_btn.setTextColor(getResources()
                            .getColor(com.teldalia.kt.loc.R.color.color_new_text));
                    viewHolder.download_btn.setText(com.teldalia.kt.loc.R.string.download);
                    viewHolder.download_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The button switches to is_download and is disabled only after
                                // the presenter call returns; if it throws, the row keeps its
                                // download label and stays enabled.
                                newOfflineMapPresenter.stopDownload(cityName, position);
                                holder.download_btn.setTextColor(getResources()
                                        .getColor(com.teldalia.kt.loc.R.color.color_error_text));
                                holder.download_btn.setText(com.teldalia.kt.loc.R.string.is_download);
                                holder.download_btn.setEnabled(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (state == -1 || state == 3 || state == 101) {
                    viewHolder.download_btn.setEnabled(true);
                    viewHolder.download_btn.setTextColor(getResources()
                            .getColor(com.teldalia.kt.loc.R.color.color_error_text));
                    viewHolder.download_btn.setText(com.teldalia.kt.loc.R.string.continue_download);
                    viewHolder.download_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Here the button is updated and disabled before addToMine, so if the
                            // call throws, the row stays disabled with the is_download label until
                            // it is rebound.
                            holder.download_btn.setTextColor(getResources()
                                    .getColor(com.teldalia.kt.loc.R.color.color_error_text));
                            holder.download_btn.setText(com.teldalia.kt.loc.R.string.is_download);
                            holder.download_btn.setEnabled(false);
                            try {
                                newOfflineMapPresenter.addToMine(cityName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (state == 4) {
                    viewHolder.download_btn.setEnabled(true);
                    viewHolder.download_btn.setTextColor(getResources()
                            .getColor(R.color.color_common_text_grey));
                    viewHolder.download_btn.setText(com.teldalia.kt.loc.R.string.complete_download);
                    viewHolder.download_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new ConfirmDialog(OfflineMapActivity.this).createDialog(getString(com.teldalia.kt.loc.R.string.clear_map_hint), getString(R.string.dialog_title),
                                    new ConfirmDialog.OnBttonClick() {
                                        @Override
                                        public void clickcan() {
                                        }

                                        @Override
                                        public void clickOK() {
                                            // Removal needs the user's confirmation, and the row
                                            // position captured at bind time is sent along with
                                            // the name.
                                            newOfflineMapPresenter.removeCity(cityName, position);
                                        }

                                    }).show();
                        }
                    });
                } else if (state == 1 || state == 0) {
                    // No listener is set for states 0, 1 and 2, but disabling the button keeps any
                    // listener left from a recycled row from firing.
                    viewHolder.download_btn.setEnabled(false);
                    viewHolder.download_btn.setTextColor(getResources()
                            .getColor(com.teldalia.kt.loc.R.color.color_error_text));
                    viewHolder.download_btn.setText(com.teldalia.kt.loc.R.string.is_download);

                } else if (state == 2) {
                    viewHolder.download_btn.setEnabled(false);
                    viewHolder.download_btn.setTextColor(getResources()
                            .getColor(com.teldalia.kt.loc.R.color.color_new_text));
                    viewHolder.download_btn.setText(com.teldalia.kt.loc.R.string.wait_download);

                } else {
                    viewHolder.download_btn.setEnabled(true);
                    viewHolder.download_btn.setTextColor(getResources()
                            .getColor(com.teldalia.kt.loc.R.color.color_new_text));
                    viewHolder.download_btn.setText(com.teldalia.kt.loc.R.string.download);
                    viewHolder.download_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A download starts only after confirmation, and the city is both
                            // added to the presenter's list and saved to preferences.
                            new ConfirmDialog(OfflineMapActivity.this).createDialog(getString(com.teldalia.kt.loc.R.string.confirm_download), getString(R.string.dialog_title), new ConfirmDialog.OnBttonClick() {
                                @Override
                                public void clickcan() {
                                }

                                @Override
                                public void clickOK() {
                                    holder.download_btn.setTextColor(getResources()
                                            .getColor(com.teldalia.kt.loc.R.color.color_error_text));
                                    holder.download_btn.setText(com.teldalia.kt.loc.R.string.is_download);
                                    try {
                                        newOfflineMapPresenter.addToMine(cityName);
                                        newOfflineMapPresenter.saveCityToPrefs(cityName);
                                        // The button is disabled only if both presenter calls
                                        // succeed; if either throws, the catch restores the
                                        // download label and color and the button stays enabled
                                        // for a retry.
                                        holder.download_btn.setEnabled(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        holder.download_btn.setTextColor(getResources()
                                                .getColor(com.teldalia.kt.loc.R.color.color_new_text));
                                        holder.download_btn.setText(com.teldalia.kt.loc.R.string.download);
                                    }
                                }

                            }).show();
                        }
                    });
                }
            }

            return convertView;
        }

        public void setInfo(List<Map<String, OfflineMapCity>> info) {
            // The adapter takes the given list reference as is, and notifyDataSetChanged makes the
            // ListView call getView again for the visible rows.
            this.list = info;
            notifyDataSetChanged();
        }
    }

}
