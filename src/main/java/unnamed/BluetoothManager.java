package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The Bluetooth link to the toy (a paired device whose name holds "miao"), over a serial-port
 * (RFCOMM) socket. Frames both ways are 0xAA, type, payload length, payload; an axis reading
 * carries three 16-bit values, any other message one 32-bit value. States and messages are told
 * on the main thread: first to the listener (MiaoAgent), then to the others (DeviceManager).
 */
public class BluetoothManager {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final int FRAME_START = 0xAA;

	private static BluetoothManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Set<BluetoothListener> others = new CopyOnWriteArraySet<>();
	private volatile BluetoothListener listener;
	private volatile BluetoothSocket socket;
	private volatile BluetoothDevice device;
	private volatile boolean connecting = false;

	public static synchronized BluetoothManager getInstance() {
		if (instance == null) {
			instance = new BluetoothManager();
		}
		return instance;
	}

	public void setListener(BluetoothListener listener) {
		this.listener = listener;
	}

	public void addListener(BluetoothListener l) {
		others.add(l);
	}

	public boolean isConnected() {
		BluetoothSocket s = socket;
		return s != null && s.isConnected();
	}

	public BluetoothDevice getConnectedDevice() {
		return isConnected() ? device : null;
	}

	/** Starts connecting on a worker thread; does nothing while connected or connecting. */
	public synchronized void connect() {
		if (isConnected() || connecting) {
			return;
		}
		connecting = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				connectBlocking();
			}
		}, "miao-connect").start();
	}

	private void connectBlocking() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			fail(BluetoothState.BT_NO_FOUND);
			return;
		}
		if (!adapter.isEnabled()) {
			fail(BluetoothState.BT_CLOSE);
			return;
		}
		BluetoothDevice toy = null;
		try {
			for (BluetoothDevice d : adapter.getBondedDevices()) {
				String name = d.getName();
				if (name != null && name.toLowerCase().contains("miao")) {
					toy = d;
					break;
				}
			}
		} catch (SecurityException e) {
			fail(BluetoothState.BT_CONN_FAL);
			return;
		}
		if (toy == null) {
			fail(BluetoothState.BT_DEVS_ZERO);
			return;
		}
		BluetoothSocket s = null;
		try {
			adapter.cancelDiscovery();
			s = toy.createRfcommSocketToServiceRecord(SPP_UUID);
			s.connect();
		} catch (IOException | SecurityException e) {
			close(s);
			fail(BluetoothState.BT_CONN_FAL);
			return;
		}
		if (!connecting) {
			// cancelled while connecting
			close(s);
			return;
		}
		device = toy;
		socket = s;
		connecting = false;
		state(BluetoothState.BT_CONN_SUC);
		read(s);
	}

	private void read(BluetoothSocket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (socket == s) {
				if (in.readUnsignedByte() != FRAME_START) {
					continue;
				}
				int type = in.readUnsignedByte();
				int length = in.readUnsignedByte();
				final HardwareMessage message;
				if (type == AxisEvent.TYPE && length == 6) {
					AxisEvent axis = new AxisEvent();
					axis.x = in.readShort();
					axis.y = in.readShort();
					axis.z = in.readShort();
					message = axis;
				} else {
					message = new HardwareMessage();
					message.type = type;
					byte[] payload = new byte[length];
					in.readFully(payload);
					for (byte b : payload) {
						message.value = (message.value << 8) | (b & 0xFF);
					}
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						BluetoothListener l = listener;
						if (l != null) {
							l.onEvent(message);
						}
						for (BluetoothListener o : others) {
							o.onEvent(message);
						}
					}
				});
			}
		} catch (IOException e) {
			if (socket == s) {
				socket = null;
				close(s);
				state(BluetoothState.BT_CONN_ERROR);
			}
		}
	}

	/** Sends a message to the toy; false when not connected or the write failed. */
	public boolean write(HardwareMessage message) {
		BluetoothSocket s = socket;
		if (s == null || !s.isConnected()) {
			return false;
		}
		try {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeByte(FRAME_START);
			out.writeByte(message.type);
			out.writeByte(4);
			out.writeInt(message.value);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Ends the link or the attempt; no state is told for it. */
	public synchronized void disconnect() {
		connecting = false;
		BluetoothSocket s = socket;
		socket = null;
		close(s);
	}

	private void fail(BluetoothState state) {
		connecting = false;
		state(state);
	}

	private void state(final BluetoothState state) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				BluetoothListener l = listener;
				if (l != null) {
					l.onStateChanged(state);
				}
				for (BluetoothListener o : others) {
					o.onStateChanged(state);
				}
			}
		});
	}

	private static void close(BluetoothSocket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}
}
