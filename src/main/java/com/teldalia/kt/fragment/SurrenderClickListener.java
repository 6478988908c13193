package com.teldalia.kt.fragment;

import android.view.View;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.longsocket.SocketClient;

/**
 * Surrender (or, for a new policy, delete): asks the server to drop the policy; the answer comes to
 * the fragment's handler.
 */
class SurrenderClickListener implements View.OnClickListener {
	private final InsuranceDetailFragment fragment;

	SurrenderClickListener(InsuranceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.policy == null || fragment.policy.getId() == 0) {
			return;
		}
		v.setEnabled(false);
		SocketClient.setHandler(fragment.handler);
		SocketManager.addInsurancePolicyDelPkg(fragment.policy.getId());
	}
}
