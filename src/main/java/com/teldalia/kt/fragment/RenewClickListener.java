package com.teldalia.kt.fragment;

import android.content.Intent;
import android.view.View;

import com.teldalia.kt.ActivityInsurance;
import com.teldalia.kt.R;

/**
 * Renew: opens the join form again for the same watch.
 */
class RenewClickListener implements View.OnClickListener {
	private final InsuranceDetailFragment fragment;

	RenewClickListener(InsuranceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), ActivityInsurance.class);
		intent.putExtras(fragment.getActivity().getIntent());
		intent.putExtra("canInsure", true);
		fragment.startActivity(intent);
		fragment.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
