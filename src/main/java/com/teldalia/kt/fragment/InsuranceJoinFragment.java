package com.teldalia.kt.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.teldalia.kt.ActivitySignature;
import com.teldalia.kt.R;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.InsuranceCompany;
import com.teldalia.kt.loc.data.InsurancePolicy;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.longsocket.SocketClient;

import java.io.ByteArrayOutputStream;

/**
 * The insurance application for the watch in the intent ("child", "company"): the insured child,
 * the policy holder and a signature; sending it asks the server to create the policy.
 */
public class InsuranceJoinFragment extends Fragment {
	private static final int REQUEST_SIGNATURE = 1;
	private EditText insuredNameEdit;
	private EditText insuredIdEdit;
	private EditText holderNameEdit;
	private EditText holderIdEdit;
	private EditText holderPhoneEdit;
	private EditText holderEmailEdit;
	private EditText addressEdit;
	private RadioButton fatherButton;
	private String signature = "";

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null || !"com.teldalia.kt.insurancepolicycreate".equals(msg.getData().getString("action"))) {
				return;
			}
			if ("0".equals(msg.getData().getString("status"))) {
				Toast.makeText(getActivity(), getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
				getActivity().finish();
			} else {
				String text = msg.getData().getString("msg");
				Toast.makeText(getActivity(), text == null ? getString(R.string.setting_fail) : text, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Activity activity = getActivity();
		Child child = (Child) activity.getIntent().getSerializableExtra("child");
		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		form.setPadding(padding, padding, padding, padding);
		insuredNameEdit = field(form, child == null ? "" : child.getName());
		insuredIdEdit = field(form, "");
		holderNameEdit = field(form, "");
		holderIdEdit = field(form, "");
		holderPhoneEdit = field(form, "");
		holderEmailEdit = field(form, "");
		addressEdit = field(form, "");
		RadioGroup relation = new RadioGroup(activity);
		fatherButton = new RadioButton(activity);
		fatherButton.setText(R.string.text_father);
		RadioButton motherButton = new RadioButton(activity);
		motherButton.setText(R.string.text_mother);
		relation.addView(fatherButton);
		relation.addView(motherButton);
		fatherButton.setChecked(true);
		form.addView(relation);
		Button signButton = new Button(activity);
		signButton.setText(R.string.insurance_signaturehint);
		signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap blank = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
				blank.eraseColor(Color.WHITE);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				blank.compress(Bitmap.CompressFormat.PNG, 90, stream);
				Intent intent = new Intent(getActivity(), ActivitySignature.class);
				intent.putExtra("picBytes", stream.toByteArray());
				startActivityForResult(intent, REQUEST_SIGNATURE);
			}
		});
		form.addView(signButton);
		Button joinButton = new Button(activity);
		joinButton.setText(R.string.policy_join_now);
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		form.addView(joinButton);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(form);
		return scroll;
	}

	private EditText field(LinearLayout form, String text) {
		EditText edit = new EditText(getActivity());
		edit.setSingleLine(true);
		edit.setText(text);
		form.addView(edit);
		return edit;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SIGNATURE && resultCode == Activity.RESULT_OK && data != null) {
			byte[] bytes = data.getByteArrayExtra("picBytes");
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02X", b & 0xff));
			}
			signature = hex.toString();
		}
	}

	/** Every field and the signature are needed; the policy goes to the server as the present channel sends it. */
	private void submit() {
		Activity activity = getActivity();
		EditText[] required = {insuredNameEdit, insuredIdEdit, holderNameEdit, holderIdEdit, holderPhoneEdit, addressEdit};
		for (EditText edit : required) {
			if (TextUtils.isEmpty(edit.getText().toString().trim())) {
				edit.requestFocus();
				Toast.makeText(activity, getString(R.string.insurance_notice), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (signature.length() == 0) {
			Toast.makeText(activity, getString(R.string.insurance_signaturehint), Toast.LENGTH_SHORT).show();
			return;
		}
		Child child = (Child) activity.getIntent().getSerializableExtra("child");
		InsuranceCompany company = (InsuranceCompany) activity.getIntent().getSerializableExtra("company");
		InsurancePolicy policy = new InsurancePolicy();
		policy.setImei(child == null ? "" : child.getImei());
		policy.setInsuranceCommpany(company == null ? 0 : company.getInsuranceCompanyCode());
		policy.setInsuredName(insuredNameEdit.getText().toString().trim());
		policy.setInsuredIdCardNo(insuredIdEdit.getText().toString().trim());
		policy.setPhName(holderNameEdit.getText().toString().trim());
		policy.setPhIdCardNo(holderIdEdit.getText().toString().trim());
		policy.setPhPhone(holderPhoneEdit.getText().toString().trim());
		policy.setPhEmail(holderEmailEdit.getText().toString().trim());
		policy.setAddress(addressEdit.getText().toString().trim());
		policy.setPhRelateship(fatherButton.isChecked() ? 0 : 1);
		policy.setSignature(signature);
		SocketClient.setHandler(handler);
		SocketManager.addInsurancePolicyCreatePkg(policy);
	}
}
