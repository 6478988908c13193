/*
 * Shows nearby WiFi scan results so the user can pick the home network.
 * NewLocAlertSetHomeWiFiPresenter builds the list from the intent extras and pushes it in through
 * updateWifiAdapterDataChanged. Row taps and saves go back to the presenter, which drives
 * selection through updateAdaptersSelectState and ends the screen through notifySavaWiFiData. The
 * adapter marks the network the device is connected to. It also marks either the previously saved
 * network (matched by BSSID and SSID) or the row the presenter later reports as selected. The
 * chosen BSSID and SSID return to the caller as RESULT_OK extras.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.INewLocAlertSetHomeWiFiView;
import com.teldalia.kt.loc.presenter.NewLocAlertSetHomeWiFiPresenter;
import com.teldalia.kt.utils.ToastCustom;

import java.util.ArrayList;
import java.util.List;

public class NewLocAlertSetHomeWiFiActivity extends BaseActivity implements INewLocAlertSetHomeWiFiView,OnClickListener,OnItemClickListener{

    private TextView centerView;
    private ImageView rightViewText;
    private ImageView mLeftImageView;

    private TextView mBtnSave;
    private TextView mBtnWiFiOn;
    private TextView mGpsOffWarn;

    private RelativeLayout mWiFiHint;

    private ListView mWiFiList;
    private WiFiAdapter mWiFiAdapter;
    private NewLocAlertSetHomeWiFiPresenter newLocAlertSetHomeWiFiPresenter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_localert_set_home_wifi);
        newLocAlertSetHomeWiFiPresenter = new NewLocAlertSetHomeWiFiPresenter(this.getApplicationContext(),this);
        initCustomActionBar();
        findView();
        setOnClickListener();
        // The list is initialised after findView because the presenter fills the adapter through
        // view callbacks.
        newLocAlertSetHomeWiFiPresenter.initWifiList(getIntent().getExtras());
    }

    private void initTitleBar(){
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        centerView.setText(R.string.new_localert_title_set_homewifi);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);
        rightViewText = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        rightViewText.setImageResource(R.drawable.btn_save);
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setEnabled(true);
        rightViewText.setOnClickListener(this);
    }
    
    private void initCustomActionBar()
    {
        ((ImageView)findViewById(com.teldalia.kt.R.id.img_exit)).setOnClickListener(this);
        ((TextView)findViewById(com.teldalia.kt.R.id.txt_activity_title)).setText(R.string.new_localert_title_set_homewifi);
        mAction = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        // The action-bar save text is hidden, so saving uses new_localert_sethome_wifi_save.
        mAction.setVisibility(View.GONE);
        mAction.setText(com.teldalia.kt.R.string.action_bar_save);
        mAction.setOnClickListener(this);
    }

    private TextView mAction;
    private void findView(){
    	mBtnSave = (TextView)this.findViewById(R.id.new_localert_sethome_wifi_save);
    	mWiFiHint = (RelativeLayout)this.findViewById(R.id.new_localert_sethome_wifi_hint);
    	mGpsOffWarn = (TextView)this.findViewById(R.id.txt_gps_off_warn);
    	mBtnWiFiOn = (TextView)this.findViewById(R.id.new_localert_wifi_on);
    	mWiFiList = (ListView)findViewById(R.id.new_localert_sethome_wifi_list);
		mWiFiAdapter = new WiFiAdapter(this);
		mWiFiList.setAdapter(mWiFiAdapter);
    }

    private void setOnClickListener() {
        mBtnSave.setOnClickListener(this);
        mWiFiList.setOnItemClickListener(this);
        mBtnWiFiOn.setOnClickListener(this);
        
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
	
    private void toBack(){ 
        finish();
    } 
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached and dropped, so late presenter work has no view to call.
        newLocAlertSetHomeWiFiPresenter.detachView();
        newLocAlertSetHomeWiFiPresenter = null;
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        }
		else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
		    newLocAlertSetHomeWiFiPresenter.saveHomeWifi();
        }
		else if (v.getId() == R.id.new_localert_wifi_on) {
			// Throwable is caught so a device without a WiFi settings screen does not crash. The
			// error is otherwise ignored.
			try{
				Intent it = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(it);   
			}catch(Throwable tt){
				tt.getCause();
			}
        }

		else if(v.getId() == com.teldalia.kt.R.id.img_exit)
		{
			toBack();
		}else if (v.getId() == R.id.new_localert_sethome_wifi_save) {
			newLocAlertSetHomeWiFiPresenter.saveHomeWifi();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Along with the tapped position, this sends the row that matched the saved network during
        // the initial display, or -1 if none has matched.
        newLocAlertSetHomeWiFiPresenter.onWifiItemSelected(position,mWiFiAdapter.getInitIndex());
	}
	

	/**
	 * Intentionally empty here; the screen finishes through notifySavaWiFiData instead.
	 */
	@Override
	public void notifyToBack() {

	}

    @Override
    public void notifyBtnWiFiOn() {
        // Swaps the WiFi-on button for the GPS-off warning.
        mBtnWiFiOn.setVisibility(View.GONE);
        mGpsOffWarn.setVisibility(View.VISIBLE);
    }

    static class ViewHolder {
        TextView itemName;//ssid
        TextView itemName2;
		TextView itemName3;//state ok
        ImageView itemIcon1;
        ImageView itemIcon2;
    }

    /**
     * initShowState false is the initial mode, in which the row matching the saved mac and ssid is
     * highlighted. Once setSelectState passes true, only the row at index is driven, by
     * isShowState.
     */
    public class WiFiAdapter extends BaseAdapter{

		private List<ScanResult> wifilist = new ArrayList<ScanResult>();
		private LayoutInflater inflater;
		private String mac;
		private String ssid;
		private WifiInfo wifiInfo;

		private boolean initShowState;
		private boolean isShowState;
		private int index;
		/**
		 * Stays -1 until getView binds a row matching the saved mac and ssid. It is only written
		 * while rows are bound and is never reset.
		 */
		private int initIndex = -1;
		
		private Context context;

		public WiFiAdapter(Context context){
			this.context=context;
		}
		
		@Override
		public int getCount() {
			return wifilist!=null?wifilist.size():0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public int getInitIndex(){
			return initIndex;
		}

	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        if (convertView == null) {
	            holder = new ViewHolder();
	            inflater = LayoutInflater.from(context);
	            convertView = inflater.inflate(R.layout.layout_new_localert_set_home_wifi_item, null);
	            holder.itemName = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_wifi_mac);
	            holder.itemName2 = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_wifi_state);
	            holder.itemName3 = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_wifi_onstate);
	            holder.itemIcon1 = (ImageView)convertView.findViewById(R.id.new_localert_set_home_item_wifi_btn);
	            holder.itemIcon2 = (ImageView)convertView.findViewById(R.id.new_localert_set_home_item_wifi_states);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        holder.itemName.setText(wifilist.get(position).SSID);
	        // Each bind starts from the unselected look with both labels hidden, because a
	        // recycled row may still show another network's state.
	        holder.itemIcon1.setImageResource(R.drawable.single_unselect);
	        holder.itemName2.setVisibility(View.GONE);
	        holder.itemName3.setVisibility(View.GONE);
			// Shows the "current" label on the row whose BSSID equals the BSSID of the active
			// connection in wifiInfo.
			if (wifiInfo != null && wifiInfo.getBSSID() != null && wifiInfo.getBSSID()!=""&& wifiInfo.getBSSID().equals(wifilist.get(position).BSSID)) {
				holder.itemName2.setVisibility(View.VISIBLE);
                holder.itemName2.setText(getResources().getString(R.string.new_localert_title_setwifi_state));
			}
	        if(!initShowState)
	        {
	            // Both BSSID and SSID must match the saved values. A network that reuses the SSID
	            // under another BSSID stays unmarked.
	            if(mac!=null && mac!="" && mac.equals(wifilist.get(position).BSSID) &&
	                    ssid!=null && ssid!="" && ssid.equals(wifilist.get(position).SSID) )
	            {
	            	holder.itemName3.setVisibility(View.VISIBLE);
	                holder.itemIcon1.setImageResource(R.drawable.single_select);
	                holder.itemName3.setText(getResources().getString(R.string.new_localert_title_setwifi_state2));
	                initIndex=position;
	            }
	        }
	        // In selection mode only the row at index changes: selected when isShowState is true,
	        // cleared when false. Every other row keeps the reset look from above.
	        if(initShowState && isShowState && index == position)
	        {
	        	holder.itemName3.setVisibility(View.VISIBLE);
	            holder.itemIcon1.setImageResource(R.drawable.single_select);
	            holder.itemName3.setText(getResources().getString(R.string.new_localert_title_setwifi_state2));
	        }
	        else if(initShowState && !isShowState && index == position)
	        {
	            holder.itemIcon1.setImageResource(R.drawable.single_unselect);
	            holder.itemName3.setVisibility(View.GONE);
	        }
	        // Picks the icon from the absolute RSSI in dBm. For example, -72 gives 72, which shows
	        // homewifi_3. -35 shows homewifi_4, and -100 or weaker shows homewifi_1. Both the
	        // 60–79 and 40–59 bands use homewifi_3.
	        if(Math.abs(wifilist.get(position).level)>=100){
	        	holder.itemIcon2.setImageResource(R.drawable.homewifi_1);
	        } else if(Math.abs(wifilist.get(position).level)<100 && Math.abs(wifilist.get(position).level)>=80){
	        	holder.itemIcon2.setImageResource(R.drawable.homewifi_2);
	        } else if(Math.abs(wifilist.get(position).level)<80 && Math.abs(wifilist.get(position).level)>=60){
	        	holder.itemIcon2.setImageResource(R.drawable.homewifi_3);
	        } else if(Math.abs(wifilist.get(position).level)<60 && Math.abs(wifilist.get(position).level)>=40){
	        	holder.itemIcon2.setImageResource(R.drawable.homewifi_3);
	        } else if(Math.abs(wifilist.get(position).level)<40){
	        	holder.itemIcon2.setImageResource(R.drawable.homewifi_4);
	        } else{
	        	holder.itemIcon2.setImageResource(R.drawable.homewifi_1);
	        }

	        return convertView;
	    }

		public void setData(List<ScanResult> list, String mac,String ssid,WifiInfo wifiInfo) {
			// Results are appended to the existing list, which is not cleared. Entries with a null
			// or empty BSSID or SSID are dropped, and list must be non-null or the loop throws.
			for (ScanResult result : list) {
				if (result.BSSID != null && !result.BSSID.isEmpty() && result.SSID != null && !result.SSID.isEmpty()) {
					this.wifilist.add(result);
				}
			}

			this.mac=mac;
			this.ssid=ssid;
			this.wifiInfo=wifiInfo;
			notifyDataSetChanged();
		}

	    /**
	     * All three values are stored together and then trigger a redraw.
	     */
	    public void setSelectState(boolean initShowState,boolean isShowState,int index){
	    	this.initShowState=initShowState;
	    	this.isShowState=isShowState;
	    	this.index=index;
	    	notifyDataSetChanged();
	    }
	}

    @Override
    public void updateAdaptersSelectState(boolean initShowState, boolean isShowState, int index) {
        mWiFiAdapter.setSelectState(initShowState,isShowState,index);
    }

    @Override
    public int updateWifiAdapterDataChanged(List<ScanResult> dataList,String mac, String ssid, WifiInfo wifiInfo) {
        mWiFiAdapter.setData(dataList,mac,ssid,wifiInfo);
        // Returns initIndex as it stands right after the redraw request.
        return mWiFiAdapter.getInitIndex();
    }

    @Override
    public void notifySavaWiFiData(String bssid, String ssid) {
        Intent intent = new Intent();
        // The caller reads the BSSID under "mac" and the network name under "ssid".
        intent.putExtra("mac", bssid);
        intent.putExtra("ssid", ssid);
        setResult(RESULT_OK, intent);
        toBack();
    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(this).showToast(msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyWifiUI(int hintVis, int listVis, int saveVis) {
        // The three visibility constants come straight from the presenter.
        mWiFiHint.setVisibility(hintVis);
        mWiFiList.setVisibility(listVis);
        mBtnSave.setVisibility(saveVis);
    }

    @Override
    public void notifyShowDialog(String msg) {

    }

    @Override
    public void notifyDismissDialog() {

    }
}
