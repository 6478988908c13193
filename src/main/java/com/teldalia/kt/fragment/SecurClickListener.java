package com.teldalia.kt.fragment;

import android.view.View;

import com.teldalia.kt.R;

/**
 * The back bar of the policy check: closes the insurance screen.
 */
class SecurClickListener implements View.OnClickListener {
	private final InsuranceCheckFragment fragment;

	SecurClickListener(InsuranceCheckFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
		fragment.getActivity().overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}
}
