/*
 * A centered dialog offering save, delete and share. The constructor's type argument chooses which
 * options are visible, and a tap reports a numeric code to the listener before the dialog closes.
 */
package com.teldalia.kt.loc.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.Utils;

public class FunctionTypeDialog extends Dialog implements View.OnClickListener{

	/**
	 * Receives the action code; it is called without a null check.
	 */
	private OnClickListener listener;// 定义回调事件，用于dialog的点击事件
	private Activity activity;

	public interface OnClickListener {
		public void onClick(int functionType);
	}


	/**
	 * @param type 3-保存/删除/分享     1-保存      2-保存/删除
	 */
	public FunctionTypeDialog(Activity activity, int type, OnClickListener changListener) {
		super(activity, R.style.CustomProgressDialog);
		this.activity = activity;
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		this.setContentView(R.layout.dialog_function_type);

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Utils.setParams(lp,activity,0.4,0.8);

		this.listener = changListener;


		TextView save = this.findViewById(R.id.func_save_tv);
		TextView dele = this.findViewById(R.id.func_dele_tv);
		TextView share = this.findViewById(R.id.func_share_tv);

		// 3 shows all three, 1 shows only save, 2 shows save and delete. Any other value leaves
		// each view as the layout declares it.
		if(3==type){
            save.setVisibility(View.VISIBLE);
            dele.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
        }else if(1==type){
		    save.setVisibility(View.VISIBLE);
		    dele.setVisibility(View.GONE);
		    share.setVisibility(View.GONE);
        }else if(2==type){
		    save.setVisibility(View.VISIBLE);
		    dele.setVisibility(View.VISIBLE);
		    share.setVisibility(View.GONE);
        }

		// Listeners go on all three views, hidden ones included; a GONE view cannot be tapped.
		save.setOnClickListener(this);
		dele.setOnClickListener(this);
		share.setOnClickListener(this);

		this.getWindow().setGravity(Gravity.CENTER);
	}

	// 具体的点击事件的处理
	@Override
	@SuppressLint("SdCardPath")
	public void onClick(View v) {

		// Codes sent: save 1, delete 0, share 2. These differ from the constructor's type numbers.
		if (v.getId() == R.id.func_save_tv) {
			this.listener.onClick(1);
		}else if (v.getId() == R.id.func_dele_tv) {
			this.listener.onClick(0);
		}else if (v.getId() == R.id.func_share_tv) {
			this.listener.onClick(2);
		}
		this.dismiss();
	}
	/**
	 * Back dismisses and returns false rather than consuming the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
