/*
 * Hosts CheckAdminFragment in R.id.ca_root and keeps itself in ActivityPager.activityStack from
 * onCreate until onDestroy.
 */
package com.teldalia.kt;

import android.os.Bundle;

public class ActivityCheckAdmin extends BaseActivity implements CheckChild {

	private CheckAdminFragment mCafragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_admin);
		com.umeng.message.PushAgent.getInstance(this).onAppStart();
		mCafragment = new CheckAdminFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.ca_root,mCafragment).commit();
		ActivityPager.activityStack.add(this);
	}

	// The admin page's back goes back to the watch's page.
	@Override
	public void switchPage(int page) {
		// The page number is ignored; every call finishes.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityPager.activityStack.remove(this);
	}

}
