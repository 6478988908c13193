/*
 * Hosts one fragment in cs_root, chosen by the "tag" extra: WifiAmendFragment for TAG_WIFI_AMEND,
 * Position2Fragment for TAG_POSITION_TO, and nothing for a missing or other tag. Back closes the
 * screen with a slide animation.
 */
package com.teldalia.kt;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;

import com.teldalia.kt.fragment.Position2Fragment;
import com.teldalia.kt.fragment.WifiAmendFragment;

/**
 * @Description 使用 wifi地图
 */
public class ActivityWifiAmend extends BaseActivity {

	public static final String TAG_WIFI_AMEND = "wifi_amend";
	public static final String TAG_POSITION_TO = "position_to";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.insurance_activity);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		String string = getIntent().getStringExtra("tag");
		if (string!=null && string.equals(TAG_WIFI_AMEND)) {// 位置校正
			getSupportFragmentManager().beginTransaction().replace(R.id.cs_root, new WifiAmendFragment()).commit();
		} else if (string!=null && string.equals(TAG_POSITION_TO)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.cs_root, new Position2Fragment()).commit();
		}
		// BaseActivity.onCreate already added this activity, so the list now holds it twice; the
		// remove here and the one in BaseActivity.onDestroy each take out one entry.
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
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.push_left_int,
					R.anim.push_right_out);
		}

		// False is returned for every key, back included, and super.onKeyDown is never called.
		return false;
	}

}
