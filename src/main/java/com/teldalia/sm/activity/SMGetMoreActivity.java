/*
 * Screen that runs only the base title-bar activity setup and sets no layout.
 */
package com.teldalia.sm.activity;

import android.os.Bundle;

public class SMGetMoreActivity extends CustomTitleBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
