/*
 * Shows an ID-card check form for a policy. onCreate reads the Policy from the host activity's
 * "policy" intent extra rather than from fragment arguments. onCreateView binds the ID-card field
 * and hands this fragment to the click listeners for the left bar and the check button.
 */
package com.teldalia.kt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teldalia.kt.R;
import com.teldalia.kt.beens.Policy;

public class InsuranceCheckFragment extends Fragment {
	private Button checkButton;
	private LinearLayout lineSecurLeft;
	
	// UI
	 EditText idCardEdit;
	
	 /**
	  * Package-private, like idCardEdit, so classes in this package that are given the fragment,
	  * such as its listeners, can read it.
	  */
	 Policy policy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		policy = (Policy) getActivity().getIntent().getSerializableExtra("policy");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.insurance_check_fragment, container, false);
		lineSecurLeft = (LinearLayout) view.findViewById(R.id.line_secur_left);
		idCardEdit = (EditText) view.findViewById(R.id.et_idcard);
		checkButton = (Button) view.findViewById(R.id.bt_check);
		lineSecurLeft.setOnClickListener(new SecurClickListener(this));
		checkButton.setOnClickListener(new CheckClickListener(this));
		return view;
	}

}
