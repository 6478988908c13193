/*
 * Shows an AMap map view for past locations, with date and time left and right controls that share
 * one click listener. The MapView receives onCreate with the saved state. The matching activity
 * callbacks then forward onResume, onPause and onDestroy to it, which AMap's MapView needs in
 * order to manage its rendering and resources.
 */
package com.teldalia.kt.beens;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.teldalia.kt.BaseActivity;
import com.teldalia.kt.R;
import com.teldalia.kt.utils.AppUtils;

public class ActivityAMapHistoryLocation2 extends BaseActivity {

	private AMap aMap;
	private MapView mapView;
	private LinearLayout dataLeftLayout,timeLeftLayout,dataRightLayout,timeRightLayout;
	private TextView dataText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amap_history_location);

		if (AppUtils.getScreenType(this) == 2){
			((TextView)findViewById(R.id.gg_title)).setTextSize(17);
		}
		mapView = (MapView) findViewById(R.id.history_amap);
		mapView.onCreate(savedInstanceState);
		// The map is fetched from the view once, and its zoom buttons are hidden.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.getUiSettings().setZoomControlsEnabled(false);
		initViews();
	}
	private void initViews(){
		dataText = (TextView)findViewById(R.id.ghl_data);
		dataLeftLayout = (LinearLayout)findViewById(R.id.line_ghl_data_left);
		timeLeftLayout = (LinearLayout)findViewById(R.id.line_ghl_time_left);
		timeRightLayout = (LinearLayout)findViewById(R.id.line_ghl_time_right);
		dataRightLayout = (LinearLayout)findViewById(R.id.line_ghl_data_right);

		dataLeftLayout.setOnClickListener(clickListener);
		timeLeftLayout.setOnClickListener(clickListener);
		timeRightLayout.setOnClickListener(clickListener);
		dataRightLayout.setOnClickListener(clickListener);
	}
	/**
	 * Matches the four date and time controls by id; each case breaks without further work.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.line_ghl_data_left:
					break;
				case R.id.line_ghl_time_left:
					break;
				case R.id.line_ghl_time_right:
					break;
				case R.id.line_ghl_data_right:
					break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
