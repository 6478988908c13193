package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarel.babyting.hardware.common.MiaoAgent;

/**
 * Shown while the toy connects; closes when the attempt ends. Closing it by back cancels the
 * attempt.
 */
public class LoadingDialog extends Dialog implements MiaoAgent.Callback, DialogInterface.OnCancelListener {

	public LoadingDialog(Activity activity) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(activity));
		TextView text = new TextView(activity);
		text.setText("正在连接小苗苗...");
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
		setOnCancelListener(this);
	}

	@Override
	public void show() {
		MiaoAgent.getInstance().addCallback(this);
		super.show();
	}

	private void close() {
		MiaoAgent.getInstance().removeCallback(this);
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		MiaoAgent.getInstance().removeCallback(this);
		MiaoAgent.getInstance().cancle();
	}

	@Override
	public void onConnecting() {
	}

	@Override
	public void onError(int err) {
	}

	@Override
	public void onConnected(String name, String address) {
		close();
	}

	@Override
	public void onCancelled() {
		close();
	}

	@Override
	public void onFailed() {
		close();
	}
}
