/*
 * Provides the screen where a location alert's home is set up: a home name, a home address chosen
 * on a map, and a home WiFi network chosen on a second screen. All decisions go through
 * NewLocAlertSetHomeInfoPresenter. The activity forwards clicks, list taps and picker results to
 * the presenter, and the presenter calls back through the INewLocAlertSetHomeInfoView methods to
 * fill fields, fill the nearby list, show dialogs or finish. The map and WiFi pickers are started
 * for result, and each one's request code is handed back to the presenter together with its data.
 * The nearby list shows either map-service POIs or Google nearby entries, and the POIs win when
 * both are present.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.NearByGoogleData;
import com.teldalia.kt.loc.inf.INewLocAlertSetHomeInfoView;
import com.teldalia.kt.loc.presenter.NewLocAlertSetHomeInfoPresenter;
import com.teldalia.kt.utils.ToastCustom;

import java.util.ArrayList;
import java.util.List;

public class NewLocAlertSetHomeInfoActivity extends BaseActivity implements OnClickListener,INewLocAlertSetHomeInfoView,OnItemClickListener {

    private TextView centerView;
    private ImageView rightViewText;
    private ImageView mLeftImageView;
    
    private ListView mNearbyList;
    private NearbyAdapter mNearbyAdapter;
    private RelativeLayout mBtnHomeAddress,mBtnHomeWiFi;
    private Intent intent;
    private EditText mHomeName;
    private TextView mHomeAddress;
    private TextView mHomeWiFi;

    private TextView mBtnSavePo;

    private NewLocAlertSetHomeInfoPresenter newLocAlertSetHomeInfoPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_localert_set_home_info);
        // The presenter gets the application context rather than the activity, together with this
        // view for callbacks.
        newLocAlertSetHomeInfoPresenter = new NewLocAlertSetHomeInfoPresenter(this.getApplicationContext(),this);
        initCustomActionBar();
        findView();
        setOnClickListener();
        // Data loading runs last, after findView, so presenter callbacks into updateHomeName and
        // the other update methods find their fields already bound.
        newLocAlertSetHomeInfoPresenter.loadAlertData(getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results reach the presenter, so a cancelled picker leaves the fields as
        // they were. The request code tells the presenter which picker answered: 0x457 for WiFi,
        // 0x458 for either map screen.
        if(resultCode == RESULT_OK){
            newLocAlertSetHomeInfoPresenter.handleResult(requestCode,data);
        }
    }

    private void initTitleBar(){
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        centerView.setText(R.string.new_localert_title_set_homeaddress);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);
        rightViewText = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        rightViewText.setImageResource(R.drawable.btn_save);
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setEnabled(true);
        rightViewText.setOnClickListener(this);
    }
    
    /**
     * The exit icon closes the screen. The action-bar save text gets a listener but is hidden with
     * GONE, so saving goes through btn_save_po.
     */
    private void initCustomActionBar()
    {
        ((ImageView)findViewById(com.teldalia.kt.R.id.img_exit)).setOnClickListener(this);
        ((TextView)findViewById(com.teldalia.kt.R.id.txt_activity_title)).setText(R.string.new_localert_title_set_homeaddress);
        TextView et_action = ((TextView)findViewById(com.teldalia.kt.R.id.txt_action));
        et_action.setVisibility(View.GONE);
        et_action.setText(com.teldalia.kt.R.string.action_bar_save);
        et_action.setOnClickListener(this);
    }

    private void findView(){
    	mHomeName = (EditText) this.findViewById(R.id.new_localert_item_set_home_info_name);
    	mHomeAddress = (TextView) this.findViewById(R.id.new_localert_item_set_home_info_etaddress);
    	mHomeWiFi = (TextView) this.findViewById(R.id.new_localert_item_set_home_info_wifiaddress);
    	mNearbyList = (ListView)this.findViewById(R.id.new_localert_sethome_info_list);
    	mNearbyList.setOnItemClickListener(this);
    	mNearbyAdapter = new NearbyAdapter(this);
    	mNearbyList.setAdapter(mNearbyAdapter);

        mBtnSavePo = (TextView)this.findViewById(R.id.btn_save_po);
        mBtnSavePo.setOnClickListener(this);
        mBtnHomeAddress = (RelativeLayout)this.findViewById(R.id.new_localert_item_set_home_info_address_rl);
        mBtnHomeWiFi = (RelativeLayout)this.findViewById(R.id.new_localert_item_set_home_info_wifi_rl);
    }

    private void setOnClickListener() {
    	mBtnHomeAddress.setOnClickListener(this);
    	mBtnHomeWiFi.setOnClickListener(this);
    }

    private void toBack(){
        finish();
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed here so it cannot outlive the activity. The presenter
        // is destroyed and then dropped.
        dismissProgressDlg();
        newLocAlertSetHomeInfoPresenter.destroy();
        newLocAlertSetHomeInfoPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            toBack();
            // Back finishes the screen directly and super is not called, so the default back
            // handling is skipped.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


	@Override
	public void onClick(View v) {
		if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
			toBack();
		}else if (v.getId() == R.id.new_localert_item_set_home_info_address_rl) {
			newLocAlertSetHomeInfoPresenter.openMapActivity();

        }else if (v.getId() == R.id.new_localert_item_set_home_info_wifi_rl) {
            intent = new Intent(this,NewLocAlertSetHomeWiFiActivity.class);
            // The WiFi screen receives the extras the presenter attaches, and its answer comes
            // back under request code 0x457.
            startActivityForResult(newLocAlertSetHomeInfoPresenter.attachHomeExtras(intent), 0x457);
            
        }else if(v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton){
            // All three fields are trimmed before saving, so input that is only whitespace arrives
            // as an empty string.
            newLocAlertSetHomeInfoPresenter.saveAlert(mHomeName.getText().toString().trim(),
                    mHomeAddress.getText().toString().trim(),mHomeWiFi.getText().toString().trim());
        }
		
		else if (v.getId() == com.teldalia.kt.R.id.img_exit) {
			toBack();
		}else if (v.getId() == R.id.btn_save_po) {
            // This bottom button saves exactly like the title-bar save icon.
            newLocAlertSetHomeInfoPresenter.saveAlert(mHomeName.getText().toString().trim(),
                    mHomeAddress.getText().toString().trim(),mHomeWiFi.getText().toString().trim());
        }


    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Only the row position is passed, and the presenter decides which of its lists that
	    // position indexes.
	    newLocAlertSetHomeInfoPresenter.selectPoiItem(position);
	}

    @Override
    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notify2NewLocationAlertAmapActivity(double latitude, double longitude, String name) {
        intent = new Intent(this, NewLocationAlertAmapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", latitude);
        bundle.putDouble("lon", longitude);
        bundle.putString("title", "家的位置");
        bundle.putString("address", name);
        // The "ishshome" flag is always true from this screen, and the title is a fixed literal
        // rather than a resource.
        bundle.putBoolean("ishshome", true);
        intent.putExtras(bundle);
        // This uses the same request code as notify2CommonGMapActivity, so both map screens return
        // through one path. The keys differ from that screen's: "lat"/"lon" here versus
        // "latitude"/"longitude" there.
        startActivityForResult(intent, 0x458);
    }

    @Override
    public void notify2CommonGMapActivity(double latitude, double longitude) {
        intent = new Intent(this, CommonGMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        bundle.putString("title", getResources().getString(R.string.new_localert_home_address));
        intent.putExtras(bundle);
        startActivityForResult(intent, 0x458);
    }

    @Override
    public void notifyAdapterPoiItemChanged(List<PoiItem> dataList) {
        mNearbyAdapter.setData(dataList);
    }

    @Override
    public void notifyAdapterNearByChanged(List<NearByGoogleData> dataList) {
        mNearbyAdapter.setGoogleData(dataList);
    }

    @Override
    public void notifyToBack() {
        // Result code 11 is set rather than RESULT_OK, so the caller must check for 11.
        this.setResult(11);
        finish();
    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(this).showToast(msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateHomeName(String name) {
        mHomeName.setText(name);
        Editable edit = mHomeName.getText();
        // The cursor goes to the trimmed length. For example, "Home " has length 5 but trimmed
        // length 4, so the cursor lands before the trailing space.
        mHomeName.setSelection(edit.toString().trim().length());
    }

    @Override
    public void updateHomeAddress(String address) {
        mHomeAddress.setText(address);
    }

    @Override
    public void updateHomeWiFi(String wifiinfo) {
        mHomeWiFi.setText(wifiinfo);
    }

    static class ViewHolder {
		TextView itemTv;
		TextView itemTv2;
    }
	
	/**
	 * Holds two independent lists filled by separate setters. Every method gives the POI list
	 * priority whenever it is non-empty.
	 */
	@SuppressLint("InflateParams") public class NearbyAdapter extends BaseAdapter{

		private Context context;
	    private List<PoiItem> poiItems = new ArrayList<PoiItem>();

		private List<NearByGoogleData> mNearByDataList = new ArrayList<NearByGoogleData>();//Google
		private LayoutInflater mLayoutInflater;

		public NearbyAdapter(Context context){
			this.context=context;
		}
		
		@Override
		public int getCount() {
			// With a non-null, non-empty POI list, its size is returned. Otherwise the Google
			// list's size is returned, and a null or empty Google list gives 0.
			if (poiItems != null && poiItems.size() > 0) {
				return poiItems!=null?poiItems.size():0;
			} else {
				if (mNearByDataList != null && mNearByDataList.size() > 0) {
					return mNearByDataList!=null? mNearByDataList.size(): 0;
				} else {
					return 0;
				}
			}
		}
		
		@Override
		public Object getItem(int position) {
			// No item objects or ids are exposed, so taps are resolved by position alone in
			// onItemClick.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        if (convertView == null) {
	            holder = new ViewHolder();
				mLayoutInflater = LayoutInflater.from(context);
				// The row is inflated without a parent, so its root layout parameters from the XML
				// are not applied.
				convertView = mLayoutInflater.inflate(R.layout.layout_new_localert_set_home_nearby_item, null);
				holder.itemTv = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_nearbyname);
				holder.itemTv2 = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_nearbyaddress);
				convertView.setTag(holder);
	            
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }

			// The same priority as getCount applies here, so position always indexes the list that
			// was counted.
			if (poiItems != null && poiItems.size() > 0) {
				holder.itemTv.setText(poiItems.get(position).getTitle());
				// City, area name and snippet are joined with no separator.
				holder.itemTv2.setText(poiItems.get(position).getCityName()+poiItems.get(position).getAdName()+poiItems.get(position).getSnippet());
			} else {
				if (mNearByDataList != null && mNearByDataList.size() > 0) {
					holder.itemTv.setText(mNearByDataList.get(position).title);
					holder.itemTv2.setText(mNearByDataList.get(position).address);
				}
			}

	        return convertView;
	    }

		public void setData(List<PoiItem> poiItems){
			// The reference is stored, not copied, and null is allowed because getCount and
			// getView both check for it.
			this.poiItems = poiItems;
			notifyDataSetChanged();
		}

		public void setGoogleData(List<NearByGoogleData> dataList) {
			this.mNearByDataList = dataList;
			notifyDataSetChanged();
		}
	}

}
