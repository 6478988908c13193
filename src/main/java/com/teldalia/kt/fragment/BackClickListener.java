package com.teldalia.kt.fragment;

import android.view.View;

/**
 * The back bar of the policy detail: closes the insurance screen.
 */
class BackClickListener implements View.OnClickListener {
	private final InsuranceDetailFragment fragment;

	BackClickListener(InsuranceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.finishWithAnimation();
	}
}
