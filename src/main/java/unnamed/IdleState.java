package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.telsarel.babyting.hardware.ui.view.BluetoothConnectLayout;

/**
 * Not connected and not trying: the arrow and the prompt to tap, the icons side by side.
 */
public class IdleState extends BluetoothConnectLayout.TransitionState {

	private final BluetoothConnectLayout layout;

	public IdleState(BluetoothConnectLayout layout) {
		layout.super((IdleState) null);
		this.layout = layout;
	}

	static void show(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (!visible) {
				view.clearAnimation();
			}
		}
	}

	static void animate(View view, Animation animation) {
		if (view != null && animation != null) {
			view.startAnimation(animation);
		}
	}

	@Override
	public void enter() {
		BluetoothConnectLayout.collapseLayout(layout);
		show(BluetoothConnectLayout.getConnectArrow(layout), true);
		animate(BluetoothConnectLayout.getConnectArrow(layout), BluetoothConnectLayout.getAlphaEnterAnim(layout));
		show(BluetoothConnectLayout.getConnectPrompt(layout), true);
		show(BluetoothConnectLayout.getArrowLeft(layout), true);
		animate(BluetoothConnectLayout.getArrowLeft(layout), BluetoothConnectLayout.getArrowLeftAnim(layout));
		show(BluetoothConnectLayout.getArrowRight(layout), true);
		animate(BluetoothConnectLayout.getArrowRight(layout), BluetoothConnectLayout.getArrowRightAnim(layout));
	}

	@Override
	public void exit() {
		show(BluetoothConnectLayout.getConnectArrow(layout), false);
		show(BluetoothConnectLayout.getConnectPrompt(layout), false);
		show(BluetoothConnectLayout.getArrowLeft(layout), false);
		show(BluetoothConnectLayout.getArrowRight(layout), false);
	}
}
