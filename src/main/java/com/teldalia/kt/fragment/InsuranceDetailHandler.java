package com.teldalia.kt.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.teldalia.kt.R;

/**
 * The answer to the surrender: done closes the screen, a refusal shows the server's text.
 */
class InsuranceDetailHandler extends Handler {
	private final InsuranceDetailFragment fragment;

	InsuranceDetailHandler(InsuranceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!"com.teldalia.kt.insurancepolicydel".equals(msg.getData().getString("action")) || fragment.getActivity() == null) {
			return;
		}
		if ("0".equals(msg.getData().getString("status"))) {
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
			fragment.finishWithAnimation();
		} else {
			String text = msg.getData().getString("msg");
			Toast.makeText(fragment.getActivity(), text == null ? fragment.getString(R.string.setting_fail) : text, Toast.LENGTH_SHORT).show();
		}
	}
}
