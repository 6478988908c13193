/*
 * Runs a full-screen place search on either AMap input tips or Baidu suggestion search, chosen by
 * calling showAmapSearch or showBaiduSearch once before show(). Each text change sends the trimmed
 * text as a query. The asynchronous result clears and refills parallel lists that hold names,
 * addresses and coordinates by index, and InputtipsAdapter displays the name and address lists
 * directly. Tapping a row dismisses the dialog and hands that row's coordinates and address to the
 * listener given for the chosen service. A separate AMap geocode path (GeocodeRetryTask and
 * onGeocodeSearched) shares geocodeFound and retryCount and reports the first geocoded address to
 * the AMap listener.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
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

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索弹框封装类
 */

public class SearchDialog extends Dialog implements GeocodeSearch.OnGeocodeSearchListener {

	private EditText searchInput;
	private ListView resultList;
	private InputtipsAdapter tipsAdapter;
	private TextView cancelButton;

	/**
	 * Parallel lists: entry i of each describes the same result row. tipPoints is filled only by
	 * AMap and tipLatLngs only by Baidu.
	 */
	private List<String> tipKeys = new ArrayList<String>();
	private List<String> tipAddresses = new ArrayList<String>();
	private List<String> tipAdcodes = new ArrayList<String>();

	private List<LatLonPoint> tipPoints = new ArrayList<LatLonPoint>();
	private List<LatLng> tipLatLngs = new ArrayList<LatLng>();

	private Context context;

	/**
	 * Set once a geocode succeeds. Together with retryCount it limits GeocodeRetryTask to five
	 * queries.
	 */
	private boolean geocodeFound = false;
	private int retryCount = 0;
	private GeocodeSearch geocodeSearch;
	private SearchListener searchListener;
	private SearchBaiduListener baiduListener;
	private SuggestionSearch suggestionSearch;

	public interface SearchListener {
		public void refreshSearchUI(LatLonPoint latLonPoint, String string);
	}

	public interface SearchBaiduListener {
		public void refreshBaiduSearchUI(LatLng latLonPoint, String string);
	}

	/**
	 * Only stores the context. The layout, views and listeners are wired in showAmapSearch or
	 * showBaiduSearch, which return this so they can be chained with show().
	 */
	public SearchDialog(Context context) {
		super(context, R.style.InputDialog);
		this.context = context;
	}

	public SearchDialog showAmapSearch(String _city, SearchListener listener) {
		setContentView(R.layout.layout_positionlist);
		Utils.setParams(getWindow().getAttributes(), context, 1.0, 1.0);
		cancelButton = (TextView) findViewById(R.id.loc_posi_cancel);

		searchInput = (EditText) findViewById(R.id.loc_posi_search);
		resultList = (ListView) findViewById(R.id.loc_position_listview);

		searchInput.addTextChangedListener(new mTextwatcher(_city));
		tipsAdapter = new InputtipsAdapter(context);
		resultList.setAdapter(tipsAdapter);
		geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(this);

		searchListener = listener;

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The dialog closes before the checks. An empty result set, or a row whose point
				// is null, ends in an error toast instead of a callback.
				dismiss();
				if (tipPoints != null && tipPoints.size() > 0 && tipAddresses!=null && tipAddresses.size()>0) {
					// position comes from the adapter, whose count is tipKeys.size(). One loop
					// fills tipKeys, tipAddresses and tipPoints together, so the index matches in
					// all three.
					if (tipPoints.get(position) != null) {
						searchListener.refreshSearchUI(
								tipPoints.get(position), tipAddresses
										.get(position));
					} else {
						Toast.makeText(
								context,
								context.getResources()
										.getString(R.string.location_address_search_error),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.location_address_search_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		this.setCancelable(false);
		return this;
	}

	public SearchDialog showBaiduSearch(String _city, SearchBaiduListener listener) {
		setContentView(R.layout.layout_positionlist);
		Utils.setParams(getWindow().getAttributes(), context, 1.0, 1.0);
		// A new SuggestionSearch is created on each call, and its results arrive in the listener
		// below.
		suggestionSearch = SuggestionSearch.newInstance();

		suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
			@Override
			public void onGetSuggestionResult(SuggestionResult res) {
				// A null response or a null suggestion list leaves the rows already on screen
				// untouched.
				if (res == null || res.getAllSuggestions() == null) {
					return;
				}
				tipKeys.clear();
				tipAddresses.clear();
				tipAdcodes.clear();
				tipPoints.clear();
				tipLatLngs.clear();
				for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
					// Blank keys and addresses are stored as a single space so every row keeps
					// placeholder text. getPt() is stored as given and may be null, which the
					// click handler answers with an error toast.
					tipKeys.add(TextUtils.isEmpty(info.getKey())?" " : info.getKey());
					tipAddresses.add(TextUtils.isEmpty(info.getAddress())?" ":info.getAddress());
					tipLatLngs.add(info.getPt());
				}

				// setData shares these list objects with the adapter and refreshes it, so later
				// clear() calls also empty the displayed rows.
				tipsAdapter.setData(tipKeys, tipAddresses);
			}
		});

		cancelButton = (TextView) findViewById(R.id.loc_posi_cancel);

		searchInput = (EditText) findViewById(R.id.loc_posi_search);
		resultList = (ListView) findViewById(R.id.loc_position_listview);

		searchInput.addTextChangedListener(new mTextwatcherForBaidu(_city));
		tipsAdapter = new InputtipsAdapter(context);
		resultList.setAdapter(tipsAdapter);
		geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(this);

		baiduListener = listener;

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				dismiss();
				if (tipLatLngs != null && tipLatLngs.size() > 0 && tipAddresses!=null && tipAddresses.size()>0) {
					if (tipLatLngs.get(position) != null) {
						baiduListener.refreshBaiduSearchUI(
								tipLatLngs.get(position), tipAddresses
										.get(position));
						// A successful pick destroys the SuggestionSearch. Searching with Baidu
						// again needs another showBaiduSearch call, which creates a new instance.
						destroySuggestionSearch();
					} else {
						Toast.makeText(
								context,
								context.getResources()
										.getString(R.string.location_address_search_error),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.location_address_search_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		this.setCancelable(false);
		return this;
	}

	/**
	 * Releases the SuggestionSearch made by showBaiduSearch, so showBaiduSearch must have run
	 * first.
	 */
	public void destroySuggestionSearch(){
		suggestionSearch.destroy();
	}

	public class mTextwatcher implements TextWatcher {

		/**
		 * Holds the city passed in, which is sent as the city argument of every input-tips
		 * request.
		 */
		private String initialText;

		public mTextwatcher(String city) {
			this.initialText = city;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Whitespace is trimmed, so text made only of spaces is sent as an empty keyword.
			String newText = s.toString().trim();
			Inputtips inputTips = new Inputtips(context, new Inputtips.InputtipsListener() {
				@Override
				public void onGetInputtips(List<Tip> list, int rCode) {
					// Only a success code replaces the rows. Any other code keeps what was shown
					// before.
					if (rCode == AMapException.CODE_AMAP_SUCCESS) {
						tipKeys.clear();
						tipAddresses.clear();
						tipAdcodes.clear();
						tipPoints.clear();
						// Name, district, adcode and point are appended in one pass, so index i
						// stays aligned across all four lists.
						for (int i = 0; i < list.size(); i++) {
							tipKeys.add(list.get(i).getName());
							tipAddresses.add(list.get(i).getDistrict());
							tipAdcodes.add(list.get(i).getAdcode());
							tipPoints.add(list.get(i).getPoint());

						}
						tipsAdapter.setData(tipKeys, tipAddresses);
						tipsAdapter.notifyDataSetChanged();

					}
				}
			});
			// The AMapException declared by requestInputtips is only logged, so a failed request
			// leaves the current rows in place.
			try {
				inputTips.requestInputtips(newText, initialText);

			} catch (AMapException e) {
				e.printStackTrace();
			}
		}
	}

	public class mTextwatcherForBaidu implements TextWatcher {

		private String initialText;
		public mTextwatcherForBaidu(String city) {this.initialText = city;}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			/** 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新 **/
			String newText = s.toString().trim();
			// The request is asynchronous, and the rows update only when onGetSuggestionResult
			// fires.
			suggestionSearch
					.requestSuggestion((new SuggestionSearchOption())
							.city(" ").keyword(newText));
		}
	}

	static class InputtipsViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView addressView;
	}

	/**
	 * Displays two string lists by position. getCount uses names only, so addresses must be at
	 * least as long.
	 */
	public class InputtipsAdapter extends BaseAdapter {

		private List<String> names = new ArrayList<String>();
		private List<String> addresses = new ArrayList<String>();
		private LayoutInflater inflater;
		private Context context;

		public InputtipsAdapter(Context context) {
			this.context = context;
			this.notifyDataSetChanged();
		}

		public void setData(List<String> listName, List<String> listAdd) {
			names = listName;
			addresses = listAdd;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return names.size();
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
			// A fresh holder is built, but for a recycled row it is replaced by the one saved in
			// the tag. Only a new row inflates the layout and looks up its three views.
			InputtipsViewHolder holder = new InputtipsViewHolder();
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.loc_position_list_item,
						null);

				holder.nameView = (TextView) convertView
						.findViewById(R.id.posi_list_item_name);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.posi_list_item_address);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.posi_list_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (InputtipsViewHolder) convertView.getTag();
			}
			holder.iconView.setImageResource(R.drawable.new_localert_iconb_06);
			holder.nameView.setText(names.get(position));
			holder.addressView.setText(addresses.get(position));
			return convertView;
		}

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only the first geocoded address is used. Setting geocodeFound stops further
		// GeocodeRetryTask queries, and the dialog closes after the listener is told.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				geocodeFound = true;
				searchListener.refreshSearchUI(address.getLatLonPoint(),
						address.getFormatAddress());
				dismiss();
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.location_address_search_error),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.location_address_search_error),
					Toast.LENGTH_SHORT).show();
		}
		Log.e("rCode", "rCode___->" + rCode);
	}

	class GeocodeRetryTask implements Runnable {
		private String address, city;

		public GeocodeRetryTask(String address, String city) {
			this.address = address;
			this.city = city;
		}

		/**
		 * Each run either sends one more geocode query or resets retryCount. While geocodeFound is
		 * false and retryCount is 0 to 4, it increments the count and queries, so five runs send
		 * five queries and the sixth resets the count to 0. Nothing in this class sets
		 * geocodeFound back to false, so once it is true every run only resets the count.
		 */
		@Override
		public void run() {
			try {
				if (!geocodeFound && retryCount < 5) {
					retryCount++;
					GeocodeQuery query = new GeocodeQuery(address, city);
					geocodeSearch.getFromLocationNameAsyn(query);
				} else {
					retryCount = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog here even though both setup methods call setCancelable(false).
		// Other keys keep the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			return false;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
