/*
 * Displays one insurance policy taken from the "policy" argument. onCreateView binds every view,
 * then fillData maps the numeric status to texts and button visibility, copies the policyholder
 * details and decodes the hex-encoded signature image. Only after that are the surrender and renew
 * listeners attached. The signature passes through hexToBytes, hexValue and toBitmap and is then
 * scaled to the screen width. finishWithAnimation and the handler are package-level, so the
 * listener and handler classes built with this fragment can reach them.
 */
package com.teldalia.kt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.beens.Policy;
import com.teldalia.kt.ui.ConfirmDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InsuranceDetailFragment extends Fragment {

	private TextView tvStatus;
	// 保单状态对应的值
	private TextView tvStatusDown;
	private TextView tvInsuranceName;
	private TextView tvImei;
	private TextView tvAddress;
	private TextView tvPhRelation;
	private TextView tvPhName;
	private TextView tvPhIdCard;
	private TextView tvPhEmail;
	private ImageView ivSignature;
	// 退保
	private Button btnSurrender;
	// 续保
	private Button btnRenew;
	Policy policy;
	ConfirmDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// fillData needs this Policy, so the fragment must be created with a "policy"
			// argument.
			policy = (Policy) getArguments().getSerializable("policy");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.insurance_detail_fragment,
				container, false);
		view.findViewById(R.id.ll_back).setOnClickListener(new BackClickListener(this));
		tvStatus = (TextView) view.findViewById(R.id.tv_status);
		tvStatusDown = (TextView) view.findViewById(R.id.tv_status_down);
		tvInsuranceName = (TextView) view
				.findViewById(R.id.tv_insurance_name);
		tvImei = (TextView) view.findViewById(R.id.tv_imei);
		tvAddress = (TextView) view.findViewById(R.id.tv_address);
		tvPhRelation = (TextView) view.findViewById(R.id.tv_ph_relation);
		tvPhName = (TextView) view.findViewById(R.id.tv_ph_name);
		tvPhIdCard = (TextView) view.findViewById(R.id.tv_ph_idcard);
		tvPhEmail = (TextView) view.findViewById(R.id.tv_ph_email);
		ivSignature = (ImageView) view.findViewById(R.id.iv_signature);
		btnSurrender = (Button) view.findViewById(R.id.bt_surrender);
		btnRenew = (Button) view.findViewById(R.id.bt_renew);
		fillData(view);
		btnSurrender.setOnClickListener(new SurrenderClickListener(this));
		btnRenew.setOnClickListener(new RenewClickListener(this));

		hideInputMethod();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 隐藏输入法
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow hides the keyboard for this window. It runs only when the manager
		// reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	@SuppressLint("NewApi")
	private void fillData(View view) {
		// Statuses 3 to 6 only set the title and leave tvStatusDown in its layout state; any other
		// value sets no title at all.
		switch (policy.getStatus()) {
		case 0:
			tvStatus.setText(getString(R.string.policy_new_policy));
			// With id 0 the surrender button keeps its layout state; otherwise it is shown and
			// relabelled as the delete action.
			if (policy.getId() != 0) {
				btnSurrender.setVisibility(View.VISIBLE);
				btnSurrender.setText(getString(R.string.policy_delete_policy));
			}
			tvStatusDown.setText(getString(R.string.policy_effect_time));
			tvStatusDown.setVisibility(View.VISIBLE);
			break;
		case 1:
			tvStatus.setText(getString(R.string.policy_checking));
			tvStatusDown.setText(getString(R.string.policy_effect_time));
			tvStatusDown.setVisibility(View.VISIBLE);
			break;
		case 2:
			// An empty effectiveFrom shows a fixed text. Otherwise both bounds are parsed as epoch
			// milliseconds and joined by policy_to, e.g. "0" and "86400000" give 1970-01-01 and
			// 1970-01-02 in a UTC zone.
			if ("".equals(policy.getEffectiveFrom())) {
				tvStatus.setText(getString(R.string.policy_executed));
			} else {
				Date from = new Date(Long.parseLong(policy.getEffectiveFrom()));
				Date to = new Date(Long.parseLong(policy.getEffectiveTo()));
				String dFrom = formatDate(from);
				String dTo = formatDate(to);
				tvStatus.setText(dFrom + getString(R.string.policy_to) + dTo);
			}
			tvStatusDown.setText(getString(R.string.policy_renew_timely));
			tvStatusDown.setVisibility(View.VISIBLE);
			break;
		case 3:
			tvStatus.setText(getString(R.string.policy_surrendered));
			break;
		case 4:
			tvStatus.setText(getString(R.string.policy_dead));
			break;
		case 5:
			tvStatus.setText(getString(R.string.policy_surrender_checking));
			break;
		case 6:
			tvStatus.setText(getString(R.string.policy_no_pass_check));
			break;
		}
		tvInsuranceName.setText(policy.getInsuredName());
		tvImei.setText(policy.getImei());
		tvAddress.setText(policy.getAddress());
		// Relationship 0 selects text_father; every other value, not just 1, selects text_mother.
		if (policy.getPhRelateship() == 0) {
			tvPhRelation.setText(getString(R.string.text_father));
		} else {
			tvPhRelation.setText(getString(R.string.text_mother));
		}
		tvPhName.setText(policy.getPhName());
		tvPhIdCard.setText(policy.getPhIdCardNo());
		tvPhEmail.setText(policy.getPhEmail());
		// A null or empty signature string gives no bytes and no bitmap, so the image view keeps
		// its layout size and content.
		Bitmap bitmap = toBitmap(hexToBytes(policy.getSignature()));
		if (bitmap != null) {
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					800, 400);
			// The 800x400 given to the constructor are replaced: width is 80% of the screen and
			// height keeps the bitmap's aspect ratio, e.g. a 1080 px screen and a 600x300 bitmap
			// give 864x432.
			params.width = (int) (metric.widthPixels * 0.8);
			params.height = params.width * bitmap.getHeight()
					/ bitmap.getWidth();
			ivSignature.setLayoutParams(params);
			ivSignature.setImageBitmap(bitmap);
		}
	}

	/**
	 * Closes the host activity with the push-left/push-right slide; the transition call comes
	 * right after finish so that it applies to this exit.
	 */
	final void finishWithAnimation() {
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}

	public static final int REQUEST_CODE = 10;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new InsuranceDetailHandler(this);
	
	/**
	 * Returns null for null input; BitmapFactory also returns null when the bytes are not a
	 * decodable image.
	 */
	private Bitmap toBitmap(byte[] picture) {
		if (picture != null) {
			return BitmapFactory.decodeByteArray(picture, 0, picture.length);
		}
		return null;
	}

	private byte[] hexToBytes(String hexString) {
		byte[] result = null;
		if (hexString != null && !hexString.equals("")) {
			hexString = hexString.toUpperCase();
			// Each byte takes two characters, so an odd trailing character is dropped;
			// upper-casing lets hexValue match lowercase digits.
			int length = hexString.length() / 2;
			char[] hexChars = hexString.toCharArray();
			result = new byte[length];
			for (int i = 0; i < length; i++) {
				int pos = i * 2;
				// The first character gives the high nibble and the second the low one: "1F" gives
				// (1 << 4) | 15 = 31.
				result[i] = (byte) (hexValue(hexChars[pos]) << 4 | hexValue(hexChars[pos + 1]));
			}
		}
		return result;
	}

	private byte hexValue(char hexChar) {
		// A digit's position in the uppercase alphabet is its value, so hexToBytes upper-cases the
		// string before calling this.
		return (byte) "0123456789ABCDEF".indexOf(hexChar);
	}

	@SuppressLint("SimpleDateFormat")
	private String formatDate(Date date) {
		// A new formatter is built on each call and uses the device's default time zone for the
		// yyyy-MM-dd text.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}


}
