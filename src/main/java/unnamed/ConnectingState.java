package unnamed;

import android.graphics.drawable.Drawable;

import com.telsarel.babyting.hardware.ui.view.BluetoothConnectLayout;

/**
 * Connected (the layout enters it on onConnected): the success prompt and icon, the toy's icon
 * lit.
 */
public class ConnectingState extends BluetoothConnectLayout.TransitionState {

	private final BluetoothConnectLayout layout;

	public ConnectingState(BluetoothConnectLayout layout) {
		layout.super((IdleState) null);
		this.layout = layout;
	}

	@Override
	public void enter() {
		BluetoothConnectLayout.expandLayout(layout);
		IdleState.show(BluetoothConnectLayout.getConnectSuccess(layout), true);
		IdleState.animate(BluetoothConnectLayout.getConnectSuccess(layout), BluetoothConnectLayout.getUpAnim(layout));
		IdleState.show(BluetoothConnectLayout.getConnectSuccessIcon(layout), true);
		Drawable toy = BluetoothConnectLayout.getMiaoBackground(layout);
		if (toy != null) {
			toy.setAlpha(255);
		}
	}

	@Override
	public void exit() {
		IdleState.show(BluetoothConnectLayout.getConnectSuccess(layout), false);
		IdleState.show(BluetoothConnectLayout.getConnectSuccessIcon(layout), false);
		Drawable toy = BluetoothConnectLayout.getMiaoBackground(layout);
		if (toy != null) {
			toy.setAlpha(128);
		}
	}
}
