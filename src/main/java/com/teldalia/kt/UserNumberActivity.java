/*
 * Lets the user enter a phone number for the Child passed in the child intent extra. The outCall
 * extra picks the prompt, asking either for the child's watch phone number or for this device's
 * own number. Save rejects blank input with a toast and otherwise sets the phone on the child
 * object held here. The back control finishes the activity. The socket handler only logs message
 * codes, and childToJson turns a child into a JSON string.
 */
package com.teldalia.kt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.longsocket.SocketClient;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNumberActivity extends BaseActivity {
	static String TAG = "UserNumberActivity";
	Child child;
	/**
	 * onCreate replaces this with the outCall extra, which defaults to false when the extra is
	 * absent.
	 */
	boolean outCall = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_number_layout);

		SocketClient.setHandler(handler);
		child = (Child) getIntent().getSerializableExtra("child");
		outCall = getIntent().getBooleanExtra("outCall", false);
		Log.i(TAG, "child>" + child.toString());

		final EditText et_common_set_child_number = (EditText) findViewById(R.id.et_common_set_child_number);
		et_common_set_child_number.setHint(outCall ? "请填写孩子手表手机号码"
				: "请填写本机号码");

		((TextView) findViewById(R.id.tv_child_number_title))
				.setText(outCall ? "" : "");
		((TextView) findViewById(R.id.tv_child_number_notice))
				.setText(outCall ? "正确填写孩子手表手机号码,方便直接给孩子\n拨打电话"
						: "");

		((Button) findViewById(R.id.common_child_number_btn_save))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Appending an empty string turns the Editable into a String. The
						// emptiness check trims the text, but the untrimmed text is what gets
						// stored.
						String pn = et_common_set_child_number.getText() + "";
						if (TextUtils.isEmpty(pn.trim())) {
							Toast.makeText(UserNumberActivity.this, "请检查号码", Toast.LENGTH_SHORT).show();
							return;
						}
						child.setPhone(pn);
					}
				});

		findViewById(R.id.line_common_title_goback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserNumberActivity.this.finish();
					}
				});
	}

	/**
	 * A blank height or weight is written back to the child as 0 before parsing, so the object
	 * passed in is changed. The birth date loses its dashes, e.g. 2015-03-08 becomes 20150308.
	 * putOpt skips null values. On a JSONException, the fields added so far are still returned.
	 */
	protected String childToJson(Child child) {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("name", child.getName());
			json.putOpt("gender", child.getSex());
			json.putOpt("", child.getBirdth().replaceAll("-", ""));
			if (StringUtils.isBlank(child.getHeight()))
				child.setHeight("0");
			if (StringUtils.isBlank(child.getWeight()))
				child.setWeight("0");
			json.putOpt("height", Integer.parseInt(child.getHeight()));
			json.putOpt("weight", Float.parseFloat(child.getWeight()));
			json.putOpt("imei", child.getImei());
			json.putOpt("mobile", child.getPhone());
			json.putOpt("", child.getMarkPickID());
			json.putOpt("relationship", child.getRelationship());
			json.putOpt("relationshipPic", child.getRelationshipPic());
			json.putOpt("userMobile", child.getUserMobile());
			json.putOpt("", child.getId()); // 孩子ID
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i(TAG, "message>" + msg.what);
		}
	};
}
