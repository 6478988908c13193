package com.teldalia.sm.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Title-bar base of the sm screens: the app's own one (loc.common), plus the two title views the
 * sm screens look up themselves and keep in these fields.
 */
public class CustomTitleBarActivity extends com.teldalia.kt.loc.common.CustomTitleBarActivity {

	protected ImageView mLeftImageView;
	protected TextView rightViewText;
}
