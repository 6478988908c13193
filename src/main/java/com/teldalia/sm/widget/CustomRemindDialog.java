/*
 * Shows a confirm dialog with a message and ok and cancel buttons. setMessage inflates the layout,
 * sets the text and wires both buttons, so it has to be called before show. The ok and cancel
 * callbacks are held in package-visible fields set through setOkListener and setCancelListener.
 * The button handlers are constructed with only the dialog instance.
 */
package com.teldalia.sm.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.teldalia.sm.R;
import com.teldalia.sm.utils.Utils;

public class CustomRemindDialog extends Dialog {
	private Context context;
    //定义回调事件，用于dialog的点击事件
    public interface OkClickListener{
        public void doOk();
    }
    
    public interface CancelClickListener{
        public void onCancel();
    }
    
    /**
     * Both fields stay null until their setters are called.
     */
    OkClickListener okListener;
    CancelClickListener cancelListener;

	public CustomRemindDialog(Context context) {
		this(context, R.style.CustomProgressDialog);
	}

	public CustomRemindDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public CustomRemindDialog setMessage(String msg) {
		setContentView(R.layout.custom_prompt_dialog);

		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// Passes a single sizing factor of 0.9 along with the window attributes, unlike the
		// two-factor calls in the other dialogs.
		Utils.setParams(localLayoutParams, context, 0.9);
		
		TextView text = (TextView) findViewById(R.id.tv_custom_dialog_content);
		TextView ok = (TextView) findViewById(R.id.tv_custom_dialog_ok);
		TextView cancle = (TextView) findViewById(R.id.tv_custom_dialog_cancle);

		text.setText(msg);

        ok.setOnClickListener(new RemindOkClickListener(this));

        cancle.setOnClickListener(new RemindCancelClickListener(this));

		setCancelable(false);

		return this;
	}
	
    //设置确定按钮的回调
    public void setOkListener(OkClickListener listener){
        this.okListener = listener;
    }

    //设置取消按钮的回调
    public void setCancelListener(CancelClickListener listener){
        this.cancelListener = listener;
    }

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// All keys are consumed by returning true; back dismisses the dialog directly despite
		// setCancelable(false) and does not go through either button handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
		}
		return true;
	}
}
