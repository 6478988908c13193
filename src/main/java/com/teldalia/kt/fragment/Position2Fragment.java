/*
 * Lists the saved position marks for the child named in the activity's "child" extra and manages
 * its home/school alert switch. onCreate loads the child and cached positions, registers
 * socketHandler with SocketClient and queries positions by the child's imei. parseAddresses
 * reloads the list and reverse-geocodes entries that have no address. Each onResume re-reads the
 * HomeSchool record into the slip button, setSwitch saves a change locally and uploads it, and
 * onDestroy writes the positions back through DataManager. Editing a position and setting home
 * both open WifiAmendFragment in the cs_root container.
 */
package com.teldalia.kt.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.teldalia.kt.ActivitySetLocation;
import com.teldalia.kt.R;
import com.teldalia.kt.adapter.PositionAdapter;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.HomeLoc;
import com.teldalia.kt.beens.HomeSchool;
import com.teldalia.kt.beens.PositionTo;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.SlipButton;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Position2Fragment extends Fragment implements View.OnClickListener {
	public static String SET_LOCATION_TAG = "set_location";
	TextView noHomeText;
	private ListView listView;
	PositionAdapter adapter;
	/**
	 * Shared with the adapter; each reload assigns a fresh list from DataManager and passes it to
	 * adapter.setData.
	 */
	ArrayList<PositionTo> positions;
	PositionEditDialog editDialog;
	LoadingDialog loadingDialog;
	private GeocodeSearch geocoder;
	HomeLoc homeLoc;
	Child child;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first because it sets child, whose imei the position query below uses.
		loadData();
		// Registered before queryPositions is sent, so the handler is already in place when the
		// query goes out.
		SocketClient.setHandler(socketHandler);
		SocketClient.queryPositions(child.getImei());
	}

	private String logTag = "Position2Fragment";
    @Override
    public void onResume() {
    	super.onResume();
    	// Runs on every resume, so changes stored while this screen was hidden show when the user
    	// comes back.
    	syncSwitch();
    	LogUtils.debug(logTag, "onResume");
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	LogUtils.debug(logTag, "onStart");
    }
    
	private void loadData() {
		child = (Child) getActivity().getIntent().getSerializableExtra("child");
		positions = DataManager.getInstance(getActivity()).getPositions(child.getImei());
		if ("kt01w".equals("kt04")) {
			SocketClient.queryHomeLocation(child.getImei());
		}
	}
		

	/**
	 * Field initializers run during construction, so this handler exists before onCreate registers
	 * it.
	 */
	Handler socketHandler = new PositionSocketHandler(this);
	
	private SlipButton slipButton;
	private HomeSchool homeSchool;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.position2_layout, container, false);
		noHomeText = (TextView) view.findViewById(R.id.tv_no_set_home);
		if ("kt01w".equals("kt04")) {
			view.findViewById(R.id.ll_home).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_home).setOnClickListener(this);
			homeLoc = DataManager.getInstance(getActivity()).getHomeLoc(child.getImei());
			if (homeLoc == null) {
				noHomeText.setVisibility(View.VISIBLE);
			}
		}
		
		view.findViewById(R.id.line_back).setOnClickListener(this);
		view.findViewById(R.id.rl_set_home_school_location).setOnClickListener(this);
		slipButton = (SlipButton) view.findViewById(R.id.slip_button);
		listView = (ListView) view.findViewById(R.id.listview);
		// The adapter starts with the list loaded in onCreate; adapterHandler already exists
		// because it is a field initializer.
		adapter = new PositionAdapter(getActivity(), positions);
		adapter.setHandler(adapterHandler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PositionItemClickListener(this));
		
		slipButton.setOnChangedListener(new HomeSchoolSwitchListener(this));
		
		return view;
	}
	
	/**
	 * With no stored record the switch is disabled and off; otherwise it is enabled and checked
	 * only when switcher equals 1.
	 */
	private void syncSwitch() {
		homeSchool = DataManager.getInstance(getActivity()).getHomeSchool(getActivity(), child.getId());
		if (homeSchool != null) {
			if (homeSchool.getSwitcher() == 1) {
				slipButton.setChecked(true);
			} else {
				slipButton.setChecked(false);
			}
			
			slipButton.setEnabled(true);
		} else {
			slipButton.setEnabled(false);
			slipButton.setChecked(false);
		}
	}
	
	/**
	 * The button always moves to the requested state, but the record is saved and uploaded only
	 * when syncSwitch has loaded one.
	 */
	void setSwitch(boolean open) {
		slipButton.setChecked(open);
		if (homeSchool != null) {
			if (open) {
				homeSchool.setSwitcher(1);
			} else {
				homeSchool.setSwitcher(0);
			}
			// Saved locally before uploadSettings, which reads the same homeSchool object and the
			// button's checked state.
			DataManager.getInstance(getActivity()).saveHomeSchool(homeSchool, null);
			uploadSettings();
		}
	}
	
	Handler adapterHandler = new PositionListHandler(this);
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.line_back) {
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.push_left_int,R.anim.push_right_out);
		}
		
		else if (id == R.id.ll_home) {
			openHomeAmend(homeLoc);
		}
		
		else if (id == R.id.rl_set_home_school_location) {
			// Opens the location setup screen with the set_location tag and this child, fading
			// between screens.
			Intent intent = new Intent(getActivity(), ActivitySetLocation.class);
			intent.putExtra("tag", SET_LOCATION_TAG);
			intent.putExtra("child", child);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	private void openHomeAmend(HomeLoc homeLoc) {
		WifiAmendFragment dialog = new WifiAmendFragment();
		Bundle args = new Bundle();
		args.putBoolean("setHome", true);
		args.putSerializable("homeLoc", homeLoc);
		dialog.setArguments(args);
		// Replacing cs_root with a back-stack entry lets Back return to this list; the four
		// animations cover enter, exit, pop-enter and pop-exit.
		getActivity().getSupportFragmentManager()
		.beginTransaction()
		.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out,
		R.anim.push_left_int, R.anim.push_right_out)
		.addToBackStack(null).replace(R.id.cs_root, dialog).commit();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Persists the current positions list when the fragment is destroyed.
		DataManager.getInstance(getActivity()).savePositions(positions, false);
	}
	
	/**
	 * Two-action popup for one position: edit opens the amend screen and delete removes the
	 * position; either click then dismisses the dialog.
	 */
	class PositionEditDialog extends Dialog implements android.view.View.OnClickListener {
		
		private PositionTo position;

		public PositionEditDialog(Context context, PositionTo position) {
			super(context, R.style.CustomProgressDialog);
			setCancelable(true);
			this.position = position;
			setContentView(R.layout.edit_single_position2_dialog);
			AppUtils.setDialogSize(getWindow().getAttributes(), context, 0.0, 0.8);
			findViewById(R.id.tv_edit).setOnClickListener(this);
			findViewById(R.id.tv_del).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			if (vId == R.id.tv_edit) {
				openPositionAmend(position);
			}
			
			else if (vId == R.id.tv_del) {
				deletePosition(position);
			}
			dismiss();
		}
	}
	
	/**
	 * Sends the delete to the server, removes the local copy and reloads the list from DataManager
	 * so the adapter no longer shows it. It then shows a loading dialog with the delete message.
	 */
	private void deletePosition(PositionTo pTo) {
		SocketClient.deletePosition(pTo.getImei(), pTo.getMac());
		DataManager.getInstance(getActivity()).deletePosition(pTo.getImei(), pTo.getMac());
		positions = DataManager.getInstance(getActivity()).getPositions(child.getImei());
		adapter.setData(positions);
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setIcon(R.drawable.refresh_normal);
		loadingDialog.setMessage(getString(R.string.dialog_message_del));
		loadingDialog.show();
	}
	
	private void openPositionAmend(PositionTo pTo) {
		WifiAmendFragment dialog = new WifiAmendFragment();
		Bundle args = new Bundle();
		args.putSerializable("positionTo", pTo);
		dialog.setArguments(args);
		getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_int, R.anim.push_right_out).
		addToBackStack(null).replace(R.id.cs_root, dialog).commit();
	}
	
	GeocodeSearch.OnGeocodeSearchListener geocodeListener = new PositionGeocodeListener(this);
	
	/**
	 * Reloads and redisplays the list, then sends one asynchronous reverse-geocode request for
	 * each entry whose address is empty; results arrive at geocodeListener, not here.
	 */
	final void parseAddresses() {
		LogUtils.e("dev", "解析地理位置");
		positions = DataManager.getInstance(getActivity()).getPositions(child.getImei());
		adapter.setData(positions);
		for (int i = 0; i < positions.size(); i++) {
			PositionTo pTo = positions.get(i);
			if (TextUtils.isEmpty(pTo.getAddress())) {
				// The geocoder is created on the first entry that needs it and reused for the
				// rest.
				if (geocoder == null) {
					geocoder = new GeocodeSearch(getActivity());
					geocoder.setOnGeocodeSearchListener(geocodeListener);
				}
				LatLonPoint latLonPoint = new LatLonPoint(pTo.getPosition().getLatitude(), pTo.getPosition().getLongitude());
				// Looks up the address within 200 metres of the point, treated as AMap "autonavi"
				// coordinates.
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200.0F, "autonavi");
				geocoder.getFromLocationAsyn(query);
			}
		}
	}
	
	/**
	 * Builds a two-element array, home (locationType 1) then school (locationType 2). Each has
	 * coordinateType 4 and a notice object whose enabled flag is the slip button's state, and the
	 * school notice also carries outTime.
	 */
	private void uploadSettings() {
		JSONArray array = new JSONArray();
		JSONObject home = new JSONObject();
		JSONObject homeNotice = new JSONObject();
		JSONObject school = new JSONObject();
		JSONObject schoolNotice = new JSONObject();
		try {
			// The record ids are added only when a HomeSchool is held.
			if (homeSchool != null) {
				home.put("id", homeSchool.getHomeId());
				school.put("id", homeSchool.getSchoolId());
			}
			home.put("wearerId", child.getId());
			home.put("locationType", 1);
			home.put("lat", homeSchool.getHomeLat());
			home.put("lon", homeSchool.getHomeLon());
			home.put("name", homeSchool.getHomeAddresss());
			home.put("coordinateType", 4);
			homeNotice.put("enabled", slipButton.isChecked());
			homeNotice.put("noticeTrigger", homeSchool.getNoticeTrigger());
			homeNotice.put("inTime", homeSchool.getTimeToHome());
			home.put("notice", homeNotice);
			
			school.put("wearerId", child.getId());
			school.put("locationType", 2);
			school.put("lat", homeSchool.getSchoolLat());
			school.put("lon", homeSchool.getSchoolLon());
			school.put("name", homeSchool.getSchoolAddress());
			school.put("coordinateType", 4);
			schoolNotice.put("enabled", slipButton.isChecked());
			schoolNotice.put("noticeTrigger", homeSchool.getNoticeTrigger());
			schoolNotice.put("inTime", homeSchool.getTimeToSchool());
			schoolNotice.put("outTime", homeSchool.getTimeOffSchool());
			school.put("notice", schoolNotice);
			array.put(home);
			array.put(school);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// With no record held the array is sent as an add, otherwise as an update, both under the
		// current user id.
		if (homeSchool == null) {
			SocketClient.addHomeSchool(AppUtils.getUserId(), array);
		} else {
			SocketClient.updateHomeSchool(AppUtils.getUserId(), array);
		}
	}
}
