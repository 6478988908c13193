/*
 * Lists the Wi-Fi networks supplied by PositionToWifiPresenter and lets the user mark one before
 * going on to the mark editor. onCreate creates the presenter, builds the title bar and list, then
 * calls loadWifiList. The presenter answers through updateWifiUI, notifyAdapterDataChanged and
 * notifyAdapterSetIndes. A row tap sends its index to setSelectedIndex, and the presenter pushes
 * the chosen index back so the adapter marks that row alone. The right title text calls
 * editSelectedWifi, and notify2PositionToEditActivity then opens a blank editor and finishes this
 * screen.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.inf.IPositionToWifiView;
import com.teldalia.kt.loc.presenter.PositionToWifiPresenter;

import java.util.ArrayList;
import java.util.List;

public class PositionToWifiActivity extends BaseActivity implements IPositionToWifiView,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mWifiListview;
    private TextView mWifiHint;
    private MyWifiAdapter mMyWifiAdapter;
    private PositionToWifiPresenter positionToWifiPresenter;

    private TextView rightViewText;
    private TextView centerView;
    private ImageView mLeftImageView;

    /**
     * Switches between the network list and the hint. The hint text is updated only when it is
     * shown.
     */
    @Override
    public void updateWifiUI(int listVisible, int hintVisible, String hint) {
        mWifiListview.setVisibility(listVisible);
        mWifiHint.setVisibility(hintVisible);
        if (hintVisible == View.VISIBLE)
            mWifiHint.setText(hint);
    }

    @Override
    public void notifyAdapterDataChanged(List<WiFiData> wifiList) {
        mMyWifiAdapter.setWifiList(wifiList);
    }

    @Override
    public void notifyToast(String data) {
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void notify2PositionToEditActivity() {
        // Starts the editor without extras and finishes this screen, so backing out of the editor
        // does not return here.
        Intent intent = new Intent(this,
                PositionToEditActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void updateRightViewTextUI(int visible, String text) {
        rightViewText.setVisibility(visible);
        if (visible == View.VISIBLE)
            rightViewText.setText(text);
    }

    @Override
    public void notifyAdapterSetIndes(int indexList) {
        mMyWifiAdapter.setIndex(indexList);
    }

    @Override
    public void notifyShowDialog(String msg) {

    }

    @Override
    public void notifyDismissDialog() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);

        // Built with the application context before findView, because findView's listeners and
        // loadWifiList both reach it.
        positionToWifiPresenter = new PositionToWifiPresenter(getApplicationContext(), this);
        findView();
        positionToWifiPresenter.loadWifiList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        positionToWifiPresenter.release();
        positionToWifiPresenter = null;
    }

    // 点击返回健响应
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The title bar is set up first, and the adapter is attached before loadWifiList runs, so
     * presenter callbacks have a list to update.
     */
    private void findView() {
        initTitleBar();
        mWifiListview = (ListView) findViewById(R.id.wifi_list);
        mWifiListview.setOnItemClickListener(this);
        mWifiHint = (TextView) findViewById(R.id.wifi_hint);
        mMyWifiAdapter = new MyWifiAdapter(this);
        mWifiListview.setAdapter(mMyWifiAdapter);
    }

    private void initTitleBar() {
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(com.teldalia.kt.R.string.position_list_title);
        mLeftImageView.setOnClickListener(this);

        rightViewText = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setText(getString(com.teldalia.kt.R.string.btn_add));
        rightViewText.setOnClickListener(this);
    }

    private void toBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar ids are checked here. The right text goes on with the selected
        // network and the left button closes the screen.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            positionToWifiPresenter.editSelectedWifi();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        }
    }

    /**
     * Renders SSIDs and a single selection marker. mIndexList is 0 until setIndex is called, so
     * the first row shows the marker at first, and an index outside 0 to count-1 shows none.
     */
    class MyWifiAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;

        private List<WiFiData> wifiList = new ArrayList<>();

        public MyWifiAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return wifiList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each call redraws every row, so the old marker is cleared and the new one shown.
         */
        public void setIndex(int mIndexList) {
            this.mIndexList = mIndexList;
            notifyDataSetChanged();
        }

        public void setWifiList(List<WiFiData> wifiList) {
            this.wifiList = wifiList;
            notifyDataSetChanged();
        }

        private int mIndexList;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View rowView = convertView;

            // A row is inflated once and its views are cached in the tag. Recycled rows reuse that
            // holder, so the marker and name must be set again below.
            if (convertView == null) {
                holder = new ViewHolder();

                // 获得列表加载项的layoutinflater
                inflater = LayoutInflater.from(mContext);
                rowView = inflater.inflate(R.layout.position_item, null);

                holder.mPositionWifiRL = (RelativeLayout) rowView
                        .findViewById(R.id.position_wifi_item_rl);
                holder.itemName = (TextView) rowView
                        .findViewById(R.id.position_wifi_item_name);
                holder.itemSelect = (ImageView) rowView.findViewById(R.id.position_wifi_item_select);
                rowView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The marker is hidden first for recycled rows, then shown only where position equals
            // mIndexList. For example, after setIndex(3) only the fourth row shows it.
            holder.itemSelect.setVisibility(View.GONE);
            if (position == mIndexList) {
                holder.itemSelect.setVisibility(View.VISIBLE);
            }
            holder.mPositionWifiRL.setVisibility(View.VISIBLE);
            holder.itemName.setText(wifiList.get(position).ssid);

            return rowView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is not touched here; it changes only when the presenter calls
        // notifyAdapterSetIndes.
        positionToWifiPresenter.setSelectedIndex(position);
    }


    /**
     * Cached row views, stored as the row's tag.
     */
    static class ViewHolder {
        TextView itemName;
        RelativeLayout mPositionWifiRL;
        ImageView itemSelect;
    }
}
