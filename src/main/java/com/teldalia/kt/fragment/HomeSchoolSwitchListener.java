package com.teldalia.kt.fragment;

import com.teldalia.kt.ui.SlipButton;

/**
 * The home/school reminder switch: the new state is kept and sent.
 */
class HomeSchoolSwitchListener implements SlipButton.OnChangedListener {
	private final Position2Fragment fragment;

	HomeSchoolSwitchListener(Position2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged(int position, boolean checked) {
		fragment.setSwitch(checked);
	}
}
