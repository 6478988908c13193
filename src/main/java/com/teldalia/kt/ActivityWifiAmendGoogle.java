/*
 * Same flow as ActivityWifiAmend but with the Google map fragments. The "tag" extra puts
 * WifiAmendFragmentGoogle or Position2FragmentGoogle into cs_root, and any other value, or none,
 * leaves the container empty.
 */
package com.teldalia.kt;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;

import com.teldalia.kt.fragment.Position2FragmentGoogle;
import com.teldalia.kt.fragment.WifiAmendFragmentGoogle;

/**
 * 使用GMS地图
 */
public class ActivityWifiAmendGoogle extends BaseActivity {

	public static final String TAG_WIFI_AMEND = "wifi_amend";
	public static final String TAG_POSITION_TO = "position_to";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.insurance_activity);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		String string = getIntent().getStringExtra("tag");
		if (string!=null && string.equals(TAG_WIFI_AMEND)) {// 位置校正
			getSupportFragmentManager().beginTransaction().replace(R.id.cs_root, new WifiAmendFragmentGoogle()).commit();
		} else if (string!=null && string.equals(TAG_POSITION_TO)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.cs_root, new Position2FragmentGoogle()).commit();
		}
		// This is a second entry after the one BaseActivity.onCreate adds; this onDestroy and the
		// base onDestroy each remove one of them.
		activityStack.add(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen with the slide animation but is still reported
		// unhandled, like every other key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.push_left_int,
					R.anim.push_right_out);
		}

		return false;
	}

}
