/*
 * Base for a map screen that edits one location mark. onCreateView inflates a shared layout, takes
 * the LocationMark from the "wifi" argument and loads its LocationInfo by imei from DataManager.
 * It then calls the subclass hooks initData and initPage, wires the seek bar and back button, and
 * calls bindViews last with the inflated view. The two init hooks run before seekBar, meterText
 * and backLayout are assigned, so only bindViews may use those fields.
 */
package com.teldalia.kt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.beens.LocationMark;

public abstract class BaseMapLocationMarkFragment extends Fragment {
	static String TAG = "BaseMapLocationMarkFragment";
	LinearLayout backLayout;
	LocationInfo info;
	SeekBar seekBar;
	TextView meterText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.position_to_layout_map, container, false);
		// The arguments must hold a LocationMark under "wifi"; a missing bundle or key ends in an
		// exception before any view is wired.
		LocationMark mark = (LocationMark) getArguments().getSerializable("wifi");
		info = DataManager.getInstance(getActivity()).getLocationInfo(mark.imei);
		initData();
		initPage(savedInstanceState);
		seekBar = (SeekBar) view.findViewById(R.id.sb_position_to_map);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		
		meterText = (TextView) view.findViewById(R.id.tv_position_to_map_meter);
		// The label starts at the bar's maximum, not its progress: with a max of 500 it reads "500
		// 米" until the progress listener fires.
		meterText.setText(String.format("%s 米", seekBar.getMax()));
		backLayout = (LinearLayout) view.findViewById(R.id.line_wifi_amend_back);
		backLayout.setOnClickListener(backClickListener);

		bindViews(view);

		return view;
	}
	
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
		}
	};
	
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			meterText.setText(String.format("%s 米", progress));
		}
	};

	public abstract void initData();
	public abstract void initPage(Bundle savedInstanceState);
	public abstract void bindViews(View view);

}
