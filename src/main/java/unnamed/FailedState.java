package unnamed;

import com.telsarel.babyting.hardware.ui.view.BluetoothConnectLayout;

/**
 * The attempt failed: the failure prompt and icon, the icons side by side again.
 */
public class FailedState extends BluetoothConnectLayout.TransitionState {

	private final BluetoothConnectLayout layout;

	public FailedState(BluetoothConnectLayout layout) {
		layout.super((IdleState) null);
		this.layout = layout;
	}

	@Override
	public void enter() {
		BluetoothConnectLayout.collapseLayout(layout);
		IdleState.show(BluetoothConnectLayout.getConnectFailed(layout), true);
		IdleState.animate(BluetoothConnectLayout.getConnectFailed(layout), BluetoothConnectLayout.getDownAnim(layout));
		IdleState.show(BluetoothConnectLayout.getConnectFailedIcon(layout), true);
	}

	@Override
	public void exit() {
		IdleState.show(BluetoothConnectLayout.getConnectFailed(layout), false);
		IdleState.show(BluetoothConnectLayout.getConnectFailedIcon(layout), false);
	}
}
