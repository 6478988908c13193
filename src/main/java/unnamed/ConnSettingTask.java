package unnamed;

import com.telsarel.babyting.hardware.ui.FailedHandleActivity;

/**
 * Runs a moment after the Bluetooth settings opened from the connect guide: tells the user what
 * to do there.
 */
public class ConnSettingTask implements Runnable {

	private final FailedHandleActivity.ConnSettingDialog dialog;

	public ConnSettingTask(FailedHandleActivity.ConnSettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		ToastUtil.show("请在蓝牙设置中打开蓝牙并配对小苗苗");
	}
}
