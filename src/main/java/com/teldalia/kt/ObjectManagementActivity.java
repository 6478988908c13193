/*
 * Hosts ManagerFragment in R.id.om_root and turns QR scan results into calls on the fragment
 * through the ObjectManagementListener it registers. onActivityResult compares the part of the
 * scanned text before "=" with the same part of QRCodeActivity.qrUrlPrefix. On a match it shows
 * the fragment's progress dialog after 600 ms; otherwise it shows a toast and the add buttons. The
 * activity keeps itself in ActivityPager.activityStack while alive and refreshes the fragment's
 * list on restart.
 */
package com.teldalia.kt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.longsocket.ConnectionChecker;
import com.teldalia.kt.utils.ActivityUtils;
import com.teldalia.kt.utils.AppUtils;

public class ObjectManagementActivity extends BaseActivity {
	
	private static final String TAG = "ObjectManagementActivity";
	public static final int REQUEST_SCAN = 100;
	private ManagerFragment managerFragment;

	/**
	 * Set by ManagerFragment.onCreate and null before that, which is why each use is null-checked.
	 */
	ObjectManagementListener callback;
	
	public boolean scanEnabled;
	
	public ObjectManagementActivity() {
	}

	public void setCallback(ObjectManagementListener callback) {
		this.callback = callback;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			default:
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.object_management);

		SocketClient.registerHandler(handler);
		com.umeng.message.PushAgent.getInstance(this).onAppStart();

		managerFragment = new ManagerFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.om_root, managerFragment).commit();

		ActivityPager.activityStack.add(this);

		ActivityUtils.setup(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Relies on the fragment's view, and so the static adapter, already existing by the time
		// the activity restarts.
		ManagerFragment.childAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		ActivityPager.activityStack.remove(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no children, back only shows the no-child dialog. Otherwise finish is posted
			// 888 ms later, and the event still goes to super.
			if (ActivityPager.children.size() == 0) {
				managerFragment.showNoChildDialog();
				return true;
			}

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 888);

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-commits the same fragment instance for every result, before the result code is
		// checked.
		getSupportFragmentManager().beginTransaction().replace(R.id.om_root, managerFragment).commit();
		if (resultCode == RESULT_OK) {

			if (!ConnectionChecker.isNetworkAvailable(this)) {
				AppUtils.showNetworkError(this);
			} else {
				if (!AppUtils.isActionBlocked(this)) {
					Bundle bundle = data.getExtras();
					final String scanResult = bundle.getString("result");

					// For example, a scan of "abc=42" gives "abc" to compare with the prefix's
					// part before "=", and 42 as the validation code.
					String validationCode = org.apache.commons.lang3.StringUtils.substringBefore(scanResult,
							"=");
					String scanUrlPrefix = org.apache.commons.lang3.StringUtils.substringBefore(QRCodeActivity.qrUrlPrefix,
							"=");
					if (validationCode.equals(scanUrlPrefix)) {
						final String content = "{\"bindingValidationCode\":\""
								+ org.apache.commons.lang3.StringUtils.substringAfter(scanResult, "=") + "\"}";
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.showProgress();
								}
							}
						}, 600);

					} else {
						Toast.makeText(this, "请扫描包装盒上的二维码!", Toast.LENGTH_LONG).show();
						if (callback != null) {
							callback.showAddButtons();
						}
					}

				}
			}
		}

	}


	/**
	 * Implemented by ManagerFragment. The activity calls showProgress and showAddButtons from its
	 * scan handling.
	 */
	public interface ObjectManagementListener {

		public void onCreateSuccess(String result);

		public void onDeleteSuccess();

		public void onError(String error);

		public void showProgress();

		public void showAddButtons();

	}
}
