/*
 * Lists the Wi-Fi networks saved for the current wearer and lets the user open, add or delete
 * them. Data and actions go through NewSetWifiPresenter, which calls back through the
 * INewSetWifiView methods. onCreate attaches the presenter, runs init and queries the list.
 * onResume queries again only after the user has gone to another screen from here. Both list
 * callbacks replace the adapter's copy and show the empty hint when the list is empty. A tap asks
 * the presenter for details, which come back through notify2WifiInfoActivity. A long press
 * confirms and then deletes by position. The add button opens one of two screens depending on
 * whether the tracker supports Wi-Fi state.
 */
package com.teldalia.kt.loc.activity.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.CommonBean;
import com.teldalia.kt.loc.data.WifiSetBean;
import com.teldalia.kt.loc.inf.INewSetWifiView;
import com.teldalia.kt.loc.presenter.wifi.NewSetWifiPresenter;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.utils.FunUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewSetWifiActivity extends BaseActivity implements INewSetWifiView {
    /**
     * Stays true until the user leaves for the add screen or the info screen. It stops onResume
     * from querying a second time on the first start.
     */
    private boolean isFirst = true;
    private NewSetWifiPresenter presenter;
    private ListView mWifiList;
    private WifiListAdapter mAdapter;
    private LinearLayout mNoWifiHint;
    private Button btn_add;
    private ConfirmDialog myDialog;

    @Override
    public void notify2WifiInfoActivity(WifiSetBean.WifisBean wifiInfo) {
        // Marks that the user left this screen, so returning from the info screen reloads the list
        // in onResume.
        isFirst = false;
        Intent intent = new Intent(this, NewSetWifiInfoActivity.class);
        // The id is turned into text by concatenation, so id 7 is passed as "7" in the "itemBean"
        // extra.
        intent.putExtra("itemBean", new CommonBean(wifiInfo.wifiName, wifiInfo.wifiPassword, wifiInfo.id + ""));
        startActivity(intent);
    }

    /**
     * 更新自定义ActionBar
     */
    private void initCustomActionBar() {
        ImageView iv_back = (ImageView) findViewById(R.id.img_exit);
        TextView titleText = (TextView) findViewById(R.id.txt_activity_title);
        titleText.setText(getString(R.string.setting_wificonnection));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewSetWifiActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_new_set_wifi);
        presenter = new NewSetWifiPresenter();
        // Called before the presenter is attached and queried, so mAdapter and mNoWifiHint already
        // exist when an update callback arrives.
        initView();
        initCustomActionBar();
        presenter.attachView(this);
        presenter.init();
        presenter.queryWifiList(true);
    }

    @Override
    protected void onDestroy() {
        // The presenter is shut down and detached before super.onDestroy, so it does not call back
        // into a destroyed view.
        presenter.onDestroy();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume, because onCreate has already queried the list.
        if (!isFirst) {
            presenter.queryWifiList(false);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public void updateSaveConnectListData(List<WifiSetBean.WifisBean> commonBeans) {
        // commonBeans must not be null: setData copies it with addAll, and size is read here. The
        // adapter keeps its own copy, so later changes to the caller's list are not shown.
        mAdapter.setData(commonBeans);
        mAdapter.notifyDataSetChanged();
        if (commonBeans.size() == 0) {
            mNoWifiHint.setVisibility(View.VISIBLE);
        } else {
            mNoWifiHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateWifiListInfo(List<WifiSetBean.WifisBean> wifis) {
        mAdapter.setData(wifis);
        mAdapter.notifyDataSetChanged();
        if (wifis.size() == 0) {
            mNoWifiHint.setVisibility(View.VISIBLE);
        } else {
            mNoWifiHint.setVisibility(View.GONE);
        }
    }

    /**
     * Holds a private copy of the rows, replaced as a whole by setData. Positions match the
     * presenter's list, which showWifiInfo and deleteWifi rely on.
     */
    private class WifiListAdapter extends BaseAdapter {
        public List<WifiSetBean.WifisBean> setBean;
        public LayoutInflater inflater;

        public WifiListAdapter(List<WifiSetBean.WifisBean> setBean) {
            // Copies the given list into a new ArrayList, so the adapter never shares the caller's
            // list.
            this.setBean = new ArrayList<>();
            this.setBean.clear();
            this.setBean = new ArrayList<>();
            this.setBean.addAll(setBean);

        }

        @Override
        public int getCount() {
            return setBean.size();
        }

        @Override
        public Object getItem(int position) {
            return setBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, because WifisBean ids are not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // A new row is inflated only when there is no recycled view. Otherwise the ViewHolder
            // stored in its tag is reused, which avoids findViewById on every scroll.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                inflater = LayoutInflater.from(NewSetWifiActivity.this);
                view = inflater.inflate(com.teldalia.kt.loc.R.layout.layout_save_connect_wifi_item, null);
                viewHolder.wifiName11 = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.wifi_name11);
                viewHolder.wifiState11 = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.wifi_state11);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            WifiSetBean.WifisBean wifiSetBean = setBean.get(position);
            // Hidden first, so a recycled row never keeps the state of an earlier item when the
            // tracker check below fails.
            viewHolder.wifiState11.setVisibility(View.GONE);
            viewHolder.wifiName11.setText(wifiSetBean.wifiName);
            // The state is shown only when the presenter, its wearer and a non-empty imei exist
            // and FunUtils reports Wi-Fi state support. Status "1", "2" and "0" each get a string
            // resource and a color. Any other status shows its raw text in the color left on the
            // view.
            if (presenter != null && presenter.getWearer() != null && !TextUtils.isEmpty(presenter.getWearer().imei) && FunUtils.isTrackerSupportWifiState(presenter.getWearer().imei)) {
                viewHolder.wifiState11.setVisibility(View.VISIBLE);
                viewHolder.wifiState11.setText(wifiSetBean.status);
                if ("1".equals(wifiSetBean.status)) {
                    viewHolder.wifiState11.setText(getString(com.teldalia.kt.loc.R.string.add_wifi_yzcg));
                    viewHolder.wifiState11.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_new_text));
                } else if ("2".equals(wifiSetBean.status)) {
                    viewHolder.wifiState11.setText(getString(com.teldalia.kt.loc.R.string.add_wifi_yzsb));
                    viewHolder.wifiState11.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_error_text));
                } else if ("0".equals(wifiSetBean.status)) {
                    viewHolder.wifiState11.setText(getString(com.teldalia.kt.loc.R.string.add_wifi_ddyz));
                    viewHolder.wifiState11.setTextColor(getResources().getColor(R.color.color_common_text_grey));
                }
            }

            return view;
        }

        /**
         * Swaps in a new list holding the given beans. Callers must then call
         * notifyDataSetChanged, as both update methods do.
         */
        public void setData(List<WifiSetBean.WifisBean> beans) {
            setBean.clear();
            setBean = new ArrayList<>();
            setBean.addAll(beans);
        }
    }

    static class ViewHolder {
        TextView wifiName11;
        TextView wifiState11;
    }

    private void initView() {
        mNoWifiHint = (LinearLayout) findViewById(com.teldalia.kt.loc.R.id.nowifi_hint);
        mWifiList = (ListView) findViewById(com.teldalia.kt.loc.R.id.save_wifi_list);
        mAdapter = new WifiListAdapter(new ArrayList<WifiSetBean.WifisBean>());
        mWifiList.setAdapter(mAdapter);
        btn_add = (Button) findViewById(com.teldalia.kt.loc.R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving, so onResume reloads the list when the user comes back.
                isFirst = false;
                if (FunUtils.isTrackerSupportWifiState(presenter.getWearer().imei)) {
                    Intent intent = new Intent(NewSetWifiActivity.this, NewSetWifiListActivity.class);
                    // The presenter's current list goes along as the "setList" extra, cast to
                    // Serializable for the intent.
                    intent.putExtra("setList", (Serializable) presenter.getWifiList());
                    startActivity(intent);
                } else {
                    // This branch starts the info screen with no extras, so its presenter gets
                    // null from getExtras.
                    Intent intent = new Intent(NewSetWifiActivity.this, NewSetWifiInfoActivity.class);
                    startActivity(intent);
                }
            }
        });

        mWifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is passed unchanged; the presenter resolves it against its own
                // list.
                presenter.showWifiInfo(position);
            }
        });

        mWifiList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                // A new confirm dialog is built on each long press. The captured pos is what
                // deleteWifi receives on OK, and cancel does nothing.
                myDialog = new ConfirmDialog(NewSetWifiActivity.this)
                        .createDialog(getString(com.teldalia.kt.loc.R.string.add_wifi_hint2), getString(R.string.title_warning), new ConfirmDialog.OnBttonClick() {
                            @Override
                            public void clickOK() {
                                presenter.deleteWifi(pos);
                            }

                            @Override
                            public void clickcan() {
                            }
                        });
                if (!myDialog.isShowing()) {
                    myDialog.show();
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }
}
