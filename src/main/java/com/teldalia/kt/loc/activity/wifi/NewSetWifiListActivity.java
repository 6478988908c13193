/*
 * Shows the Wi-Fi networks around the wearer as a list, with a presenter doing the loading and
 * pushing results back through updateWifiListInfo. onCreate sets up the views first, then attaches
 * the presenter, initializes it, gives it the intent extras and starts the query, so the list
 * exists before any update arrives. A row tap hands its position to the presenter, and
 * intent2InfoActivity opens the detail screen for one network. The add button and the detail
 * launch both use request code 11, and a result code of 1 from either one closes this list as
 * well.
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
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.AroundWifiBean;
import com.teldalia.kt.loc.data.CommonBean;
import com.teldalia.kt.loc.data.WifiSetBean;
import com.teldalia.kt.loc.inf.INewSetWifiListView;
import com.teldalia.kt.loc.presenter.wifi.NewSetWifiListPresenter;
import com.teldalia.kt.utils.FunUtils;

import java.util.List;

public class NewSetWifiListActivity extends BaseActivity implements INewSetWifiListView {

    /**
     * Created in onCreate and detached and destroyed in onDestroy before super.onDestroy, so it is
     * only usable between those two callbacks.
     */
    private NewSetWifiListPresenter mPresenter;
    private TextView mNoWifiHint;
    private ListView mWifiList;
    private Button mBtnAdd;
    /**
     * Stays null until the first updateWifiListInfo call, which is why that method checks it
     * before choosing between creating and refreshing.
     */
    private WifiListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_set_wifi_list);
        initCustomActionBar();
        initView();
        mPresenter = new NewSetWifiListPresenter();
        mPresenter.attachView(this);
        // The calls run in this order: attach, init, pass the extras, then query, so the query
        // runs only after the presenter has been handed the intent extras.
        mPresenter.init();
        mPresenter.setIntentData(getIntent().getExtras());

        mPresenter.queryAroundWifi();
    }

    private void initCustomActionBar() {
        ImageView imgExit = (ImageView) findViewById(R.id.img_exit);
        TextView textView = (TextView) findViewById(R.id.txt_activity_title);
        textView.setText(getString(com.teldalia.kt.loc.R.string.setting_wifi_list));
        imgExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        mNoWifiHint = findViewById(R.id.no_wifi_hint);
        mWifiList = findViewById(com.teldalia.kt.loc.R.id.wifi_list);

        mWifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position matches the index into the scanned list, because getCount sizes
                // the rows from aroundWifiBean.wifis.
                mPresenter.openWifiInfo(position);
            }
        });

        mBtnAdd = findViewById(com.teldalia.kt.loc.R.id.btn_add);
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike intent2InfoActivity, this launch carries no itemBean extra.
                Intent intent = new Intent(NewSetWifiListActivity.this,NewSetWifiInfoActivity.class);
                startActivityForResult(intent, 11);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked and requestCode is ignored, so a 1 from either launch
        // finishes this screen too; RESULT_OK (-1) or RESULT_CANCELED (0) leave it open.
        if (resultCode == 1) {
            finish();
        }
    }
    @Override
    public void updateWifiListInfo(AroundWifiBean aroundWifiBean, List<WifiSetBean.WifisBean> wifis) {

        // The first update builds the adapter and attaches it; later updates swap both lists in
        // place and refresh through notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new WifiListAdapter(aroundWifiBean, wifis);
            mWifiList.setAdapter(mAdapter);
        }else{
            mAdapter.setData(aroundWifiBean, wifis);
        }
        // The hint depends only on the scanned list, so it shows when that list is null or empty
        // even if the saved list has entries.
        if(aroundWifiBean == null || aroundWifiBean.wifis == null || aroundWifiBean.wifis.size() == 0){
            mNoWifiHint.setVisibility(View.VISIBLE);
        }else{
            mNoWifiHint.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return NewSetWifiListActivity.this;
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public void intent2InfoActivity(AroundWifiBean.WifisBean wifisBean) {
        Intent intent = new Intent(this, NewSetWifiInfoActivity.class);
        // The name, password and id are wrapped in that order into a CommonBean and passed under
        // the key "itemBean".
        CommonBean itemBean = new CommonBean(wifisBean.wifiName, wifisBean.wifiPw, wifisBean.wifiId);
        intent.putExtra("itemBean", itemBean);
        startActivityForResult(intent, 11);
    }

    /**
     * Rows come from the scanned networks, and the saved list is consulted only to pick each row's
     * status label.
     */
    private class WifiListAdapter extends BaseAdapter {
        private LayoutInflater inflater ;
        /**
         * The constructor replaces this initializer, so the adapter holds exactly the objects it
         * was given, including null.
         */
        private AroundWifiBean aroundWifiBean = new AroundWifiBean();
        private List<WifiSetBean.WifisBean> setBean;
        public WifiListAdapter (AroundWifiBean aroundWifiBean, List<WifiSetBean.WifisBean> setBean){
            this.aroundWifiBean = null;
            this.aroundWifiBean = aroundWifiBean;
            this.setBean = setBean;
        }

        @Override
        public int getCount() {
            // A null bean or a null list gives zero rows, so getView is never called to index into
            // a missing list.
            if(aroundWifiBean != null && aroundWifiBean.wifis != null){
                return aroundWifiBean.wifis.size();
            }else{
                return 0;
            }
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
            // Recycled row views keep their ViewHolder in the tag, so views are inflated and
            // looked up only once per row view.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(NewSetWifiListActivity.this);
                convertView = inflater.inflate(com.teldalia.kt.loc.R.layout.layout_connect_wifi_item, null);
                holder.wifiName = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.wifi_name);
                holder.wifiState = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.wifi_state);
                holder.wifi_signal = (ImageView) convertView.findViewById(com.teldalia.kt.loc.R.id.wifi_signal);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AroundWifiBean.WifisBean bean = aroundWifiBean.wifis.get(position);
            // The label is hidden first on every bind, so a recycled row does not keep the state
            // it showed for another network.
            holder.wifiState.setVisibility(View.GONE);
            holder.wifiName.setText(bean.wifiName);
            // The label shows only when the presenter exists, the wearer has a non-empty imei and
            // FunUtils reports support for that imei; it then starts with the add_wifi_wyz text in
            // grey.
            if(null != mPresenter && mPresenter.getWearer() != null && !TextUtils.isEmpty(mPresenter.getWearer().imei)&& FunUtils.isTrackerSupportWifiState(mPresenter.getWearer().imei)){
                holder.wifiState.setVisibility(View.VISIBLE);
                holder.wifiState.setText(getString(com.teldalia.kt.loc.R.string.add_wifi_wyz));
                holder.wifiState.setTextColor(getResources().getColor(R.color.color_common_text_grey));
                // Saved entries are matched by name, and all of them are checked, so the last
                // match with status "0", "1" or "2" wins. For example, a saved "A" with "2"
                // followed by "A" with "1" shows the "1" text. Other status values keep the
                // default.
                for(WifiSetBean.WifisBean wifiBean4:setBean){
                    if(wifiBean4.wifiName.equals(bean.wifiName)){
                        if("1".equals(wifiBean4.status)){
                            holder.wifiState.setText(getString(com.teldalia.kt.loc.R.string.add_wifi_yzcg));
                            holder.wifiState.setTextColor(NewSetWifiListActivity.this.getResources().getColor(com.teldalia.kt.loc.R.color.color_new_text));
                        } else if("2".equals(wifiBean4.status)){
                            holder.wifiState.setText(getString(com.teldalia.kt.loc.R.string.add_wifi_yzsb));
                            holder.wifiState.setTextColor(NewSetWifiListActivity.this.getResources().getColor(com.teldalia.kt.loc.R.color.color_error_text));
                        }else if("0".equals(wifiBean4.status)){
                            holder.wifiState.setText(getString(com.teldalia.kt.loc.R.string.add_wifi_ddyz));
                            holder.wifiState.setTextColor(getResources().getColor(R.color.color_common_text_grey));
                        }
                    }
                }
            }
            return convertView;
        }
        /**
         * Replaces both lists together and redraws, so the counts and labels always come from the
         * same update.
         */
        public void  setData(AroundWifiBean aroundWifiBean, List<WifiSetBean.WifisBean> setBean){
            this.aroundWifiBean = null;
            this.aroundWifiBean = aroundWifiBean;
            this.setBean = setBean;
            notifyDataSetChanged();
        }
    }



    static class ViewHolder {
        TextView wifiName;
        TextView wifiState;
        ImageView wifi_signal;
    }
}
