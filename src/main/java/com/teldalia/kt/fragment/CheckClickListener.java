package com.teldalia.kt.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.teldalia.kt.R;

/**
 * Check: the policy is shown only to someone who types the policy holder's ID card number.
 */
class CheckClickListener implements View.OnClickListener {
	private final InsuranceCheckFragment fragment;

	CheckClickListener(InsuranceCheckFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String idCard = fragment.idCardEdit.getText().toString().trim();
		if (fragment.policy == null || idCard.length() == 0 || !idCard.equalsIgnoreCase(fragment.policy.getPhIdCardNo())) {
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.insurance_check), Toast.LENGTH_SHORT).show();
			return;
		}
		InsuranceDetailFragment detail = new InsuranceDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("policy", fragment.policy);
		detail.setArguments(args);
		fragment.getFragmentManager().beginTransaction().replace(R.id.cs_root, detail).addToBackStack(null).commit();
	}
}
