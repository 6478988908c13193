package unnamed;

import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;

/**
 * Hears the toy's Bluetooth link: its state changes and the messages the toy sends. Told on the
 * main thread.
 */
public interface BluetoothListener {

	void onEvent(HardwareMessage message);

	void onStateChanged(BluetoothState state, Object... args);
}
