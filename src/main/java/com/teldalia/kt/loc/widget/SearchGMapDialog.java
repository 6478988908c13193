/*
 * Lets the user type a query, fetches place predictions biased toward a given center point, lists
 * up to 15 of them and, on a tap, resolves the chosen row to a LatLng that is handed to a
 * SearchListener. setup must run before the dialog is shown, because it inflates the layout,
 * builds the adapter and stores the listener and center point that later calls read. Results
 * arrive through callbacks or a worker thread and reach the adapter through the handler: message 1
 * carries predictions and message 0 carries geocoder addresses. The adapter shows predictions
 * whenever it holds any and falls back to the geocoder lists otherwise.
 */
package com.teldalia.kt.loc.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NearByGoogleData;
import com.teldalia.kt.loc.data.PlacesGoogleData;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.PlacesGMapHttpUtils;
import com.teldalia.kt.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SearchGMapDialog extends Dialog {
	private Context context;
	private CustomProgressDialog progressDialog;
	private SearchListener listener;
	private TextView cancelView;
	private EditText searchEdit;
	private ListView listView;
	private InputtipsAdapter adapter;
	
	/**
	 * addresses, formattedAddresses and latLngs are always filled together from addressList, so
	 * the same index in each refers to one geocoder result, and the row click handler depends on
	 * that alignment.
	 */
	private List<String> addresses = new ArrayList<String>();
	private List<String> formattedAddresses = new ArrayList<String>();
	private List<LatLng> latLngs = new ArrayList<LatLng>();
	private List<Address> addressList = new ArrayList<Address>();
	private List<PlacesGoogleData> placesList = new ArrayList<PlacesGoogleData>();
	/**
	 * Center sent with each prediction query as a "lat,lng" string; setup assigns it.
	 */
	private LatLng centerLatLng;
	
	public SearchGMapDialog(Context context) {
		super(context, R.style.InputDialog);
		this.context = context;
	}
	
	/**
	 * Built together with the dialog, so its messages run on the thread that constructed it; what
	 * 0 rebuilds the geocoder lists and what 1 pushes placesList into the adapter.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
				refreshAddressList();
				break;

			case 1:
				adapter.setPlaces(placesList);
				break;
			}
		};
	};
	
	/**
	 * Rebuilds the three parallel lists from addressList and keeps only results that have a
	 * non-empty first address line. The format string always contains a space, so formatedAddress
	 * is never empty and the address-line test is the one that filters. Example: subThoroughfare
	 * 12, thoroughfare Main St and everything else null gives "12 Main St".
	 */
	private void refreshAddressList(){
		addresses = new ArrayList<String>();
		formattedAddresses = new ArrayList<String>();
		latLngs = new ArrayList<LatLng>();
		addresses.clear();
		formattedAddresses.clear();
		latLngs.clear();
		
		for (int i = 0; i < addressList.size(); i++) {
			String formatedAddress = String.format("%s %s%s%s%s", 
						addressList.get(i).getSubThoroughfare() == null ? "" : addressList.get(i).getSubThoroughfare(),
						addressList.get(i).getThoroughfare() == null ? "" : addressList.get(i).getThoroughfare(),
						addressList.get(i).getSubLocality() == null ? "" : addressList.get(i).getSubLocality(),
						addressList.get(i).getLocality() == null ? "" : addressList.get(i).getLocality(),
						addressList.get(i).getCountryName() == null ? "" : addressList.get(i).getCountryName());
			if( !TextUtils.isEmpty(formatedAddress) &&
					!TextUtils.isEmpty(addressList.get(i).getAddressLine(0)) ){
				addresses.add(addressList.get(i).getAddressLine(0));
				formattedAddresses.add(formatedAddress);
				
				LatLng latLng = new LatLng(addressList.get(i).getLatitude(), addressList.get(i).getLongitude());
				latLngs.add(latLng);
			}
		}
		adapter.setAddresses(addresses, formattedAddresses);
	}
	
	/**
	 * Geocodes on a new thread, asking for at most 500 matches, and posts message 0 only for a
	 * non-null, non-empty result, so an empty search leaves the shown list unchanged; failures are
	 * only printed.
	 */
	private void searchAddress(final String _address){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Geocoder geocoder = new Geocoder(context);
					
					addressList = new ArrayList<Address>();
					addressList.clear();
					addressList = geocoder.getFromLocationName(_address, 500);
					
					if( addressList != null && addressList.size() > 0){
						handler.sendEmptyMessage(0);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Requests predictions (mode 3) for the typed text around centerLatLng. If centerLatLng is
	 * null, building the location string throws and the catch only prints it, so no request is
	 * made.
	 */
	private void searchPlaces(String _address){
		try {
			new PlacesGMapHttpUtils(context, 3, _address,
									centerLatLng.latitude+","+centerLatLng.longitude,new PlacesGMapHttpUtils.SearchGMapListener() {
				
				@Override
				public void onPredictionResults(List<PlacesGoogleData> googleDatas) {
					// Stores the list first and then posts message 1, so the handler reads the new
					// list when it updates the adapter.
					setPlaces(googleDatas);
					handler.sendEmptyMessage(1);
				}
				
				@Override
				public void onNearbyResults(List<NearByGoogleData> googleDatas) {
					
				}

				@Override
				public void onLatLngResult(LatLng latLng) {

				}
			});

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the content view, sizes the window with factors 1.0 and 1.0 through Utils.setParams,
	 * wires the cancel text, the search box and row taps, and returns the dialog itself.
	 */
	public SearchGMapDialog setup( LatLng latLng , SearchListener searchListener){
		setContentView(R.layout.layout_positionlist);
		
		Utils.setParams(getWindow().getAttributes(),context, 1.0,1.0);
		
		cancelView = (TextView) findViewById(R.id.loc_posi_cancel);
		searchEdit = (EditText) findViewById(R.id.loc_posi_search);
		listView   = (ListView) findViewById(R.id.loc_position_listview);
		adapter    = new InputtipsAdapter(context);
		listView.setAdapter(adapter);
		
		listener = searchListener;
		centerLatLng = latLng;

		searchEdit.addTextChangedListener(new mTextwatcher());
		cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Predictions take precedence here, as they do in the adapter; a tapped prediction
				// with an id is resolved by a second request (mode 4) that uses that id.
				if( adapter.places != null && adapter.places.size() > 0 &&
						adapter.places.get(position).Idlocation != "" ){
					try {
						final String placeAddress = adapter.places.get(position).address;
						new PlacesGMapHttpUtils(context, 4, adapter.places.get(position).Idlocation,"",new PlacesGMapHttpUtils.SearchGMapListener() {
							
							@Override
							public void onPredictionResults(List<PlacesGoogleData> googleDatas) {
								
							}
							
							@Override
							public void onNearbyResults(List<NearByGoogleData> googleDatas) {
								
							}

							@Override
							public void onLatLngResult(LatLng latLng) {
								// A null location dismisses the dialog and shows the error toast;
								// a non-null one goes to the listener with the prediction's
								// address, and the dialog stays open.
								if( latLng != null ){
									listener.refreshSearchUI(latLng, placeAddress);
								}else{
									dismiss();
									Toast.makeText(context, context.getResources().getString(R.string.location_address_search_error), Toast.LENGTH_SHORT).show();
								}
							}
						});
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}else if( latLngs != null && latLngs.size() > 0 &&
						formattedAddresses != null && formattedAddresses.size() > 0 ){
					try {
						
						// Geocoder rows map directly to latLngs and formattedAddresses at the same
						// index, with no further request.
						if( latLngs.get(position) != null ){
							listener.refreshSearchUI(latLngs.get(position), formattedAddresses.get(position));
						}else{
							Toast.makeText(context, context.getResources().getString(R.string.location_address_search_error), Toast.LENGTH_SHORT).show();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}else {
					dismiss();
					Toast.makeText(context, context.getResources().getString(R.string.location_address_search_error), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Not cancelable, so the default back handling does not close the dialog; onKeyDown
		// dismisses it on back instead.
		setCancelable(false);
		return this;
	}
	
	public void setPlaces(List<PlacesGoogleData> places){
		placesList = places;
	}
	
	public interface SearchListener{
		public void refreshSearchUI( LatLng latLng , String address );
	}
	
	/**
	 * Shows either predictions (title over address) or geocoder results (first address line over
	 * formatted address), preferring predictions whenever that list is non-empty.
	 */
	public class InputtipsAdapter extends BaseAdapter{
		private List<String> names = new ArrayList<String>();
		private List<String> addresses = new ArrayList<String>();
		private List<PlacesGoogleData> places = new ArrayList<PlacesGoogleData>();
		private LayoutInflater inflater;
		private Context context;
		public InputtipsAdapter(Context _context) {
			context = _context;
			notifyDataSetChanged();
		}
		
		public void setPlaces(List<PlacesGoogleData> _places){
			places = _places;
			notifyDataSetChanged();
		}
		
		public void setAddresses(List<String> _names, List<String> _addresses) {
			names = _names;
			addresses = _addresses;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Row count is capped at 15. Example: 20 predictions give 15 rows; no predictions and
			// 7 geocoder names give 7; no data at all gives 0.
			if( places != null && places.size() > 0 ){
				if(places != null && places.size() > 0){
					int num = 0;
					if(places.size() >= 15){
						num = 15;
					}else {
						num = places.size();
					}
					return num;
				}else {
					return 0;
				}
			}else {
				int num = 0;
				if(names != null && names.size() > 0){
					if(names.size() >= 15){
						num = 15;
					}else {
						num = names.size();
					}
				}
				return num;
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
			// Reuses the holder stored in a recycled row's tag, so findViewById runs only when a
			// row is first inflated.
			ViewHolder holder = new ViewHolder();
			if(convertView == null){
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.loc_position_list_item, null);
				
				holder.nameView = (TextView) convertView.findViewById(R.id.posi_list_item_name);
				holder.addressView = (TextView) convertView.findViewById(R.id.posi_list_item_address);
				holder.iconView = (ImageView) convertView.findViewById(R.id.posi_list_item_icon);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iconView.setImageResource(R.drawable.new_localert_iconb_06);
			if( places != null && places.size() > 0 ){
				holder.nameView.setText(places.get(position).title);
				holder.addressView.setText(places.get(position).address);
			}else{
				if( names != null && names.size() > 0 ){
					holder.nameView.setText(names.get(position));
					holder.addressView.setText(addresses.get(position));
				}
			}
			return convertView;
		}
	}
	
	static class ViewHolder{
		TextView nameView;
		TextView addressView;
		ImageView iconView;
	}
	
	
	/**
	 * Starts a prediction search after every edit whose trimmed text is non-empty; clearing the
	 * box starts no search and leaves the last results on screen.
	 */
	public class mTextwatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			String content = s.toString().trim();
			if (!TextUtils.isEmpty(content)) {
				searchPlaces(content);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			dismiss();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
