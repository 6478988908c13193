/*
 * Screen for choosing the school address of a location alert. It shows the chosen address and a
 * list of nearby places, and leaves all decisions to NewLocAlertSetSchoolPresenter. The presenter
 * drives the screen back through the view-interface methods: it fills the adapter with either
 * PoiItem or NearByGoogleData lists, sets the address text, shows dialogs and toasts, and opens
 * one of two map pickers with request code 1113. A picker's OK result returns through
 * onActivityResult to the presenter. onDestroy releases the presenter and drops it.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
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

import com.amap.api.services.core.PoiItem;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NearByGoogleData;
import com.teldalia.kt.loc.inf.INewLocAlertSetSchoolView;
import com.teldalia.kt.loc.presenter.NewLocAlertSetSchoolPresenter;
import com.teldalia.kt.utils.ToastCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, as the click handler for the address row and save buttons, and as
 * the item-click handler for the nearby list.
 */
public class NewLocAlertSetSchoolActivity extends com.teldalia.kt.loc.common.BaseActivity implements INewLocAlertSetSchoolView,View.OnClickListener,AdapterView.OnItemClickListener{

	private ImageView mLeftImageView;
	private ImageView rightViewText;
	
	private ListView mNearbySchool;
	private NearbyAdapter mNearbyAdapter;

	private TextView mSchoolAddress;
	private RelativeLayout mBtnSchoolAddress;

	
	private TextView mHsWifiSave;
	
	private TextView 			centerView;//声明title text
	private Intent 				intent;

	private NewLocAlertSetSchoolPresenter newLocAlertSetSchoolPresenter;
	/**
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_localert_set_school);

		// The presenter gets the application context rather than the activity, plus this activity
		// as its view. It is built before findView because the listeners wired there call into it.
		newLocAlertSetSchoolPresenter = new NewLocAlertSetSchoolPresenter(NewLocAlertSetSchoolActivity.this.getApplicationContext(), this);
        initCustomActionBar();

		findView();
		setOnClickListener();
		// Runs last, after findView, because callbacks such as updateSchoolAddress and the adapter
		// notifications write into views that must already exist. getExtras() is null when the
		// activity was started without extras, and it is passed on as is.
		newLocAlertSetSchoolPresenter.loadInitialData(getIntent().getExtras());
	}


	private void findView() {
		mNearbySchool = (ListView)findViewById(R.id.new_localert_setschool_info_list);
		mNearbySchool.setOnItemClickListener(this);

		// The adapter starts with two empty lists and shows zero rows until the presenter calls
		// notifyAdapterPoiItemChanged or notifyAdapterNearByChanged.
		mNearbyAdapter = new NearbyAdapter(this);
		mNearbySchool.setAdapter(mNearbyAdapter);


		mSchoolAddress = (TextView) findViewById(R.id.new_localert_item_set_school_info_etaddress);
		mBtnSchoolAddress = (RelativeLayout) findViewById(R.id.new_localert_item_set_school_info_rl);

		mHsWifiSave =(TextView)findViewById(R.id.hs_wifi_save) ;
		mHsWifiSave.setOnClickListener(this);
	}


	/**
	 * Uses the shared action bar from the com.teldalia.kt resources. The action text is hidden, so
	 * on this screen saving goes through the hs_wifi_save button.
	 */
	private void initCustomActionBar() {
		ImageView mExit = (ImageView)findViewById(com.teldalia.kt.R.id.img_exit);
		mExit.setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
		mTitle.setText(R.string.new_localert_title_set_schooladdress);
		TextView mAction = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
		mAction.setVisibility(View.GONE);
	}
	

	/**
	 * initTitleBar
	 */
	private void initTitleBar() {
		centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
		centerView.setText(R.string.new_localert_title_set_schooladdress);
		mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setOnClickListener(this);

		rightViewText = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
		rightViewText.setImageResource(R.drawable.btn_save);
		rightViewText.setVisibility(View.VISIBLE);
		rightViewText.setEnabled(true);
		rightViewText.setOnClickListener(this);
	}



	private void setOnClickListener() {
		mBtnSchoolAddress.setOnClickListener(this);

	}

	/**
	 * When LoveSdk's workingFlag is set, this sends the user on to the next unset setup step. If
	 * no time list exists for types 1 to 3, it opens the time screen. Otherwise, if there are no
	 * type-1 alerts, it opens the home screen. For example, if type 1 has one time entry, the
	 * first test fails; if getType1Alerts then returns an empty list, the home screen opens.
	 */
	private void toBack() {
		if(LoveSdk.getLoveSdk().workingFlag) {
			
			// Each type's time list counts as unset when null or empty; the test holds only when
			// types 1, 2 and 3 are all unset.
			if ((LoveSdk.getLoveSdk().getLocalertTimesByType(LoveSdk.getLoveSdk().getCurrentWearer().imei, 1)==null ||
					LoveSdk.getLoveSdk().getLocalertTimesByType(LoveSdk.getLoveSdk().getCurrentWearer().imei, 1).size() == 0) &&
					(LoveSdk.getLoveSdk().getLocalertTimesByType(LoveSdk.getLoveSdk().getCurrentWearer().imei, 2)==null ||
					LoveSdk.getLoveSdk().getLocalertTimesByType(LoveSdk.getLoveSdk().getCurrentWearer().imei, 2).size() == 0) &&
					(LoveSdk.getLoveSdk().getLocalertTimesByType(LoveSdk.getLoveSdk().getCurrentWearer().imei, 3)==null  || 
					LoveSdk.getLoveSdk().getLocalertTimesByType(LoveSdk.getLoveSdk().getCurrentWearer().imei, 3).size() == 0)) {
				startActivity(new Intent(this, NewLocAlertSetTimeActivity.class));
				finish();
				return;
			} else if (LoveSdk.getLoveSdk().getType1Alerts(LoveSdk.getLoveSdk().getCurrentWearer().imei)==null || 
					LoveSdk.getLoveSdk().getType1Alerts(LoveSdk.getLoveSdk().getCurrentWearer().imei).size() == 0) {
				// Reached only when at least one of the type 1 to 3 time lists has entries but no
				// type-1 alert exists.
				startActivity(new Intent(this, NewLocAlertSetHomeActivity.class));
				finish();
				return;
			}
		} else {
			finish();
		}

		// Reached when the time lists and the type-1 alerts are both set, so the screen simply
		// closes.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
			this.finish();
		} else if(v.getId()==R.id.new_localert_item_set_school_info_rl){//地址
			newLocAlertSetSchoolPresenter.openMapActivity();
		}else if(v.getId()==com.teldalia.kt.R.id.ivTitleBtnRightButton) {
			// The address is trimmed before the presenter sees it, so text made only of spaces
			// arrives as an empty string. hs_wifi_save below sends the same value.
			newLocAlertSetSchoolPresenter.saveSchoolAlert(
					mSchoolAddress.getText().toString().trim()
			);

		} else 	if (v.getId() == com.teldalia.kt.R.id.img_exit) {
			finish();
		} else if (v.getId() == R.id.hs_wifi_save) {
			newLocAlertSetSchoolPresenter.saveSchoolAlert(
					mSchoolAddress.getText().toString().trim()
			);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and skips toBack's routing to the time or home screens,
		// which only notifyToBack triggers.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NewLocAlertSetSchoolActivity.this.finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog is dismissed before the presenter is released, so a dialog opened by
		// notifyShowDialog does not stay tied to the finished window.
		dismissProgressDlg();
		newLocAlertSetSchoolPresenter.release();
		newLocAlertSetSchoolPresenter = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK is forwarded, so a cancelled map picker leaves the address unchanged.
		// Both pickers use request code 1113, so the request code cannot tell them apart.
		if(resultCode == RESULT_OK){
			newLocAlertSetSchoolPresenter.onActivityResult(requestCode, intent);
		}
	}


	@Override
	public void notifyAdapterPoiItemChanged(List<PoiItem> poiItemList) {
		mNearbyAdapter.setData(poiItemList);
	}

	@Override
	public void notifyAdapterNearByChanged(List<NearByGoogleData> nearByGoogle) {
		mNearbyAdapter.setGoogleData(nearByGoogle);
	}

	@Override
	public void updateSchoolAddress(String address) {
		mSchoolAddress.setText(address);
	}

	@Override
	public void notifyShowDialog(String content) {
		showProgressDlg(content);
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}

	@Override
	public void notifyToast(String content) {
		ToastCustom.getToast(this).showToast(content, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void notifyToBack() {
		toBack();
	}

	@Override
	public void notify2CommonGMapActivity(double latitude, double longitude) {
		// CommonGMapActivity receives the keys latitude and longitude, while the other picker
		// receives lat and lon. Each target reads its own key names.
		intent = new Intent(this, CommonGMapActivity.class);
		Bundle data = new Bundle();
		data.putDouble("latitude", latitude);
		data.putDouble("longitude", longitude);
		data.putString("title", getResources().getString(R.string.new_localert_school_address));
		intent.putExtras(data);
		startActivityForResult(intent, 1113);
	}

	@Override
	public void notify2NewLocationAlertAmapActivity(double mLatitude, double mLongitude, String mAddress) {
		intent = new Intent(this, NewLocationAlertAmapActivity.class);
		Bundle data = new Bundle();
		data.putDouble("lat", mLatitude);
		data.putDouble("lon", mLongitude);
		data.putString("address", mAddress);
		// The title here is a fixed literal, unlike the resource string used for the other picker.
		// ishsschool marks the request as coming from this school screen.
		data.putString("title", "学校位置");
		data.putBoolean("ishsschool", true);
		intent.putExtras(data);
		startActivityForResult(intent, 1113);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the position is passed on, because the adapter's getItem returns null. The
		// presenter resolves the position against its own list.
		newLocAlertSetSchoolPresenter.selectSearchResult(position);
	}

	/**
	 * Shows the PoiItem list whenever it is non-empty, and otherwise the NearByGoogleData list;
	 * rows never mix the two. For example, with 3 POIs and 5 Google entries getCount returns 3,
	 * with an empty POI list it returns 5, and with both lists null it returns 0.
	 */
	public class NearbyAdapter extends BaseAdapter {
		private List<PoiItem> poiItems = new ArrayList<PoiItem>();
		private List<NearByGoogleData> mNearByDataList = new ArrayList<NearByGoogleData>();
		private Context context;
		private LayoutInflater mLayoutInflater;

		public NearbyAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			if (poiItems != null && poiItems.size() > 0) {
				return poiItems == null ? 0 : poiItems.size();
			} else {
				return mNearByDataList == null ? 0 : mNearByDataList.size();
			}
		}

		/**
		 * getItem and getItemId carry no data, so clicks must be resolved by position.
		 */
		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A new row inflates its layout once and stores its two TextViews
			// in a ViewHolder tag, and reused rows read them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				mLayoutInflater = LayoutInflater.from(context);
				// Inflated with no parent, which is why the InflateParams lint warning is
				// suppressed.
				convertView = mLayoutInflater.inflate(R.layout.layout_new_localert_set_home_nearby_item, null);
				holder.itemTv = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_nearbyname);
				holder.itemTv2 = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_nearbyaddress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (poiItems != null && poiItems.size() > 0) {
				holder.itemTv.setText(poiItems.get(position).getTitle());
				holder.itemTv.setText(poiItems.get(position).getTitle());
				// The second line joins the city name, getAdName and the snippet with no
				// separators between them.
				holder.itemTv2.setText(poiItems.get(position).getCityName() + poiItems.get(position).getAdName()
						+ poiItems.get(position).getSnippet());
			} else if (mNearByDataList != null && mNearByDataList.size() > 0) {
				holder.itemTv.setText(mNearByDataList.get(position).title);
				holder.itemTv2.setText(mNearByDataList.get(position).address);
			}
			return convertView;
		}

		/**
		 * Stores the list passed in and redraws. Passing null or an empty list makes the adapter
		 * fall back to the Google list.
		 */
		public void setData(List<PoiItem> poiItemList) {
			this.poiItems = poiItemList;
			notifyDataSetChanged();
		}

		public void setGoogleData(List<NearByGoogleData> nearByGoogle) {
			mNearByDataList = nearByGoogle;
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's title and address TextViews so getView does not look them up again on each
	 * bind.
	 */
	static class ViewHolder {
		TextView itemTv;
		TextView itemTv2;
	}
}
