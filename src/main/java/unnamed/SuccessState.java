package unnamed;

import android.graphics.drawable.Animatable;

import com.telsarel.babyting.hardware.ui.view.BluetoothConnectLayout;

/**
 * Connecting (the layout enters it on onConnecting): the icons apart, the circles turning between
 * them, the connecting prompt.
 */
public class SuccessState extends BluetoothConnectLayout.TransitionState {

	private final BluetoothConnectLayout layout;

	public SuccessState(BluetoothConnectLayout layout) {
		layout.super((IdleState) null);
		this.layout = layout;
	}

	@Override
	public void enter() {
		BluetoothConnectLayout.expandLayout(layout);
		IdleState.show(BluetoothConnectLayout.getConnectingLine(layout), true);
		IdleState.show(BluetoothConnectLayout.getConnectingCircle(layout), true);
		IdleState.show(BluetoothConnectLayout.getConnectingPrompt(layout), true);
		Animatable circles = BluetoothConnectLayout.getConnectingAnimation(layout);
		if (circles != null) {
			circles.start();
		}
	}

	@Override
	public void exit() {
		Animatable circles = BluetoothConnectLayout.getConnectingAnimation(layout);
		if (circles != null) {
			circles.stop();
		}
		BluetoothConnectLayout.resetLayoutShine(layout);
		IdleState.show(BluetoothConnectLayout.getConnectingLine(layout), false);
		IdleState.show(BluetoothConnectLayout.getConnectingCircle(layout), false);
		IdleState.show(BluetoothConnectLayout.getConnectingPrompt(layout), false);
	}
}
