/*
 * Shows an image, passed as bytes in the "picBytes" extra, as the background of a signature board.
 * Save returns the board's bitmap as PNG bytes in the same extra with RESULT_OK, and cancel
 * finishes without setting a result.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.teldalia.kt.res.widget.SignatureBoardView;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;

public class ActivitySignature extends BaseActivity {

	SignatureBoardView signatureBoard;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.signature_activity);

		// The extra is required: a missing array makes the length access throw a
		// NullPointerException.
		byte[] byteArrayExtra = getIntent().getByteArrayExtra("picBytes");
		Bitmap bitmap = BitmapFactory.decodeByteArray(byteArrayExtra, 0, byteArrayExtra.length);
		
		signatureBoard = (SignatureBoardView)findViewById(R.id.draw);
		signatureBoard.setBackgroundBitmap(bitmap);
		
		saveButton = (Button)findViewById(R.id.btnSave);
		cancelButton =(Button)findViewById(R.id.btnCancel);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bitmap original = signatureBoard.getBitmap();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so Bitmap.compress ignores the quality value of 90.
				original.compress(Bitmap.CompressFormat.PNG, 90, stream);

		        Intent i = new Intent();
		        i.putExtra("picBytes", stream.toByteArray());
		        setResult(Activity.RESULT_OK, i);
		        finish();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
				finish();
			}
		});
	}
	private Button saveButton,cancelButton;
	Handler handler = new Handler();

}
