package unnamed;

import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The toy as the toy screens use it: whether it is connected, commands to it, and its messages
 * and link states passed on to every screen registered here.
 */
public class DeviceManager implements BluetoothListener {

	private static DeviceManager instance;

	private final Set<HardwareCallback> callbacks = new CopyOnWriteArraySet<>();

	private DeviceManager() {
		BluetoothManager.getInstance().addListener(this);
	}

	public static synchronized DeviceManager getInstance() {
		if (instance == null) {
			instance = new DeviceManager();
		}
		return instance;
	}

	public void addCallback(HardwareCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(HardwareCallback callback) {
		callbacks.remove(callback);
	}

	public boolean isConnected() {
		return BluetoothManager.getInstance().isConnected();
	}

	/** The toy can take commands: it is connected. */
	public boolean isDeviceReady() {
		return isConnected();
	}

	public void send(HardwareMessage message) {
		BluetoothManager.getInstance().write(message);
	}

	public void setScreenLock(boolean locked) {
		send(message(3, locked ? 1 : 0));
	}

	public void volumeUp() {
		send(message(1, 1));
	}

	public void volumeDown() {
		send(message(1, -1));
	}

	private static HardwareMessage message(int type, int value) {
		HardwareMessage m = new HardwareMessage();
		m.type = type;
		m.value = value;
		return m;
	}

	@Override
	public void onEvent(HardwareMessage message) {
		for (HardwareCallback c : callbacks) {
			c.onEvent(message);
		}
	}

	@Override
	public void onStateChanged(BluetoothState state, Object... args) {
		for (HardwareCallback c : callbacks) {
			c.onStateChanged(state, args);
		}
	}
}
