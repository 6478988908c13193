package com.teldalia.sm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.teldalia.sm.R;

import java.io.InputStream;

/**
 * Adds an SM02 device: its code is typed in or read from the QR code on a picture, then the bind
 * screen binds it with the code fixed.
 */
public class SMScanCodeActivity extends CustomTitleBarActivity implements View.OnClickListener {
	public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

	private EditText etCode;
	private TextView btnPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sm_scan_code);
		setTitle(getResources().getString(R.string.sm_bind_title));
		mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		mLeftImageView.setOnClickListener(this);
		rightViewText = (TextView) findViewById(R.id.ivTitleBtnRightText);
		setRightButton(R.string.btn_submit, this);
		etCode = (EditText) findViewById(R.id.et_sm_scan_code);
		etCode.setHint(R.string.sm_bind_tv_imei_hint);
		btnPhoto = (TextView) findViewById(R.id.tv_sm_scan_photo);
		btnPhoto.setText(R.string.add_qrcode_selphoto);
		btnPhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			finish();
		} else if (v.getId() == R.id.tv_sm_scan_photo) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			try {
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.add_qrcode_fail), Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.ivTitleBtnRightText) {
			toBind(etCode.getText().toString().trim());
		}
	}

	/** Opens the bind screen for this device code; an empty code only asks for one. */
	private void toBind(String code) {
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, getString(R.string.sm_bind_tv_imei_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, SMBindActivity.class);
		intent.putExtra("imei", code);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String code = decode(data.getData());
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, getString(R.string.add_qrcode_fail), Toast.LENGTH_SHORT).show();
			} else {
				etCode.setText(code);
				toBind(code);
			}
		}
	}

	/** Text of the QR code on the picture, or null. */
	private String decode(Uri uri) {
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new QRCodeReader().decode(binary).getText().trim();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
