/*
 * Keeps one shared agent that drives a Bluetooth connection through BluetoothManager and passes
 * connection events on to registered callbacks. Connect requests first pass a 1.5-second click
 * throttle. startConnect then marks the agent as connecting, asks the manager to connect and
 * starts a 60-step countdown on the main looper. The manager reports back through onStateChanged:
 * success notifies listeners, stops the countdown and uploads the device MAC address, while a
 * handled failure shows a hint, stops the countdown and notifies onFailed. cancle and onTimeOut
 * clear the connecting flag and disconnect, and destroy detaches the agent so that the next
 * getInstance builds a new one.
 */
package com.telsarel.babyting.hardware.common;

import KP.SOSItem;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telsarel.babyting.BabyTing;
import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;
import com.telsarel.babyting.hardware.ui.FailedHandleActivity;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BluetoothListener;
import unnamed.BluetoothManager;
import unnamed.ConnectHandler;
import unnamed.HardwareMessage;
import unnamed.LoadingDialog;
import unnamed.PrefsUtil;
import unnamed.ResourceKeys;
import unnamed.SosUploader;
import unnamed.ToastUtil;
import unnamed.UploadCallback;

public class MiaoAgent implements BluetoothListener {

	public interface Callback {
		void onConnecting();

		void onError(int err);

		void onConnected(String name, String address);

		void onCancelled();

		void onFailed();
	}

	/**
	 * Sends each event to every registered listener in turn. The copy-on-write set lets a listener
	 * remove itself during the loop, as RunnableCallback does, and it keeps only one entry for a
	 * listener that is added twice.
	 */
	public class CallbackBroadcaster implements Callback {
		Set<Callback> listeners = new CopyOnWriteArraySet<>();

		private CallbackBroadcaster() {
		}

		@Override
		public void onConnecting() {
			for (Callback callback : listeners) {
				callback.onConnecting();
			}
		}

		@Override
		public void onError(int err) {
			for (Callback callback : listeners) {
				callback.onError(err);
			}
		}

		@Override
		public void onConnected(String name, String address) {
			for (Callback callback : listeners) {
				callback.onConnected(name, address);
			}
		}

		@Override
		public void onCancelled() {
			for (Callback callback : listeners) {
				callback.onCancelled();
			}
		}

		@Override
		public void onFailed() {
			for (Callback callback : listeners) {
				callback.onFailed();
			}
		}
	}

	/**
	 * The handler is built on the main looper, so its messages are handled on the UI thread
	 * whichever thread calls startCountdown.
	 */
	public static class ConnectTimer {
		private byte countdown = 60;
		private Handler handler = new ConnectHandler(this, Looper.getMainLooper());

		private ConnectTimer() {
		}

		public static byte getCountdown(ConnectTimer timer) {
			return timer.countdown;
		}

		public static Handler getHandler(ConnectTimer timer) {
			return timer.handler;
		}

		// Returns the value before decrementing.
		public static byte decrementCountdown(ConnectTimer timer) {
			return timer.countdown--;
		}

		public void startCountdown() {
			// Resetting before posting gives a restarted attempt the full 60 steps, even if an
			// earlier countdown had only got partway.
			countdown = 60;
			handler.sendEmptyMessage(0);
		}

		public void stopCountdown() {
			// Pending message 0 is removed before the count is zeroed, so no further queued tick
			// is delivered for this countdown.
			handler.removeMessages(0);
			countdown = 0;
		}
	}

	/**
	 * Created lazily by getInstance and set back to null by destroy.
	 */
	private static MiaoAgent instance;
	
	private ConnectTimer timer = null;
	private BluetoothManager bluetoothManager = null;
	/**
	 * True from startConnect until success, a handled failure, cancle or timeout. It stops a
	 * second attempt from starting while one is running.
	 */
	private volatile boolean connecting = false;
	/**
	 * Lets at most one failure hint, a toast or the failure screen, show per attempt. It is set
	 * when an attempt starts and again on success, and cleared once a hint is shown.
	 */
	private volatile boolean hintPending = false;
	private CallbackBroadcaster callbacks = new CallbackBroadcaster();

	/**
	 * Time in milliseconds of the last accepted click. connectWithCallback and cancle share it, so
	 * a cancel just after a connect click is throttled too.
	 */
	private long lastClickTime = 0L;

	private MiaoAgent() {
		bluetoothManager = BluetoothManager.getInstance();
		// Registering as the manager's listener is what routes its state changes into
		// onStateChanged.
		bluetoothManager.setListener(this);
		timer = new ConnectTimer();
	}

	private void startConnect() {
		// Does nothing if already connected or if an attempt is running, so repeated calls never
		// restart the countdown.
		if (!bluetoothManager.isConnected() && !connecting) {
			logMessage("connect start");
			connecting = true;
			hintPending = true;
			bluetoothManager.connect();
			timer.startCountdown();
			callbacks.onConnecting();
		}
	}

	// Treats clicks within 1.5 seconds of the previous one as repeated.
	private boolean isThrottled() {
		long now = System.currentTimeMillis();
		boolean handle = false;
		// Example: after a click accepted at 10000 ms, a click at 11200 ms gives 1200, which is
		// not above 1500, so it is throttled and lastClickTime stays put; a click at 11600 ms
		// passes and becomes the new reference.
		if (now - lastClickTime > 1500L) {
			lastClickTime = now;
			handle = false;
		}
		else {
			handle = true;
		}
		return handle;
	}

	public static BluetoothManager getBluetoothManager(MiaoAgent agent)
	{
		return agent.bluetoothManager;
	}

	public static CallbackBroadcaster getCallbacks(MiaoAgent agent)
	{
		return agent.callbacks;
	}

	public static void timeOut(MiaoAgent agent)
	{
		agent.onTimeOut();
	}

	/**
	 * Sends the MAC address as a type-5 SOS item whose content is JSON such as {"mac":"..."}.
	 * Nothing is sent when the address is empty or equals, ignoring case, the one saved under
	 * key_miao_mac_address.
	 */
	private void uploadMacAddress(String address) {
		if (!TextUtils.isEmpty(address)) {
			String savedMac = PrefsUtil.getString("key_miao_mac_address", "");
			if (!TextUtils.isEmpty(savedMac) && address.equalsIgnoreCase(savedMac)) {
				return;
			} else {
				String macAddressStr = null;
				try {
					JSONObject json = new JSONObject();
					json.put("mac", address);
					// If put throws, the string stays null and the upload below is skipped.
					macAddressStr = json.toString();
				} catch (JSONException e) {
				}

				logMessage("valueStr:" + macAddressStr);
				if (!TextUtils.isEmpty(macAddressStr)) {
					ArrayList<SOSItem> sosList = new ArrayList<>();
					SOSItem sos = new SOSItem();
					sos.type = 5L;
					// The SOS time is in whole seconds, not milliseconds.
					sos.time = (System.currentTimeMillis() / 1000L);
					sos.content = macAddressStr;
					sosList.add(sos);
					SosUploader sosUploader = new SosUploader(sosList);
					UploadCallback sosCallback = new UploadCallback(this, address);
					sosUploader.setCallback(sosCallback);
					sosUploader.start();
				}
			}

		}
	}

	/**
	 * Returns true for the states that end an attempt. For BT_DEF it returns at once with no hint.
	 * Connection error, no adapter, failure to open and Bluetooth closed each show a toast. No
	 * devices, bond failure and connect failure open FailedHandleActivity. Any other state returns
	 * false, and onStateChanged then ignores it.
	 */
	private boolean handleBluetoothState(BluetoothState state) {
		boolean handled = false;
		if (state == BluetoothState.BT_DEF) {
			return true;
		}
		else if (state == BluetoothState.BT_CONN_ERROR) {
			String tip = "连接异常断开！";
			handled = true;
			if (!TextUtils.isEmpty(tip) && hintPending) {
				hintPending = false;
				ToastUtil.show(tip);
			}
		} else {
			if (state == BluetoothState.BT_NO_FOUND) {
				String tip = "你的手机不支持蓝牙！";
				handled = true;
				if (!TextUtils.isEmpty(tip) && hintPending) {
					hintPending = false;
					ToastUtil.show(tip);
				}
			} else {
				if (state == BluetoothState.BT_OPEN_FAL) {
					String tip = "打开蓝牙失败,请手动打开蓝牙！";
					handled = true;
					if (!TextUtils.isEmpty(tip) && hintPending) {
						hintPending = false;
						ToastUtil.show(tip);
					}
				} else {
					if (state == BluetoothState.BT_CLOSE) {
						String tip = "蓝牙已关闭,请打开蓝牙！";
						handled = true;
						if (!TextUtils.isEmpty(tip) && hintPending) {
							hintPending = false;
							ToastUtil.show(tip);
						}
					}
					else if ((state == BluetoothState.BT_DEVS_ZERO) || (state == BluetoothState.BT_BOND_FAL)
							|| (state == BluetoothState.BT_CONN_FAL))  {
						if (hintPending) {
							hintPending = false;

							// The failure screen receives the state's ordinal, so reordering
							// BluetoothState constants changes what it is given.
							FailedHandleActivity.start(BabyTing.APPLICATION, state.ordinal());
						}
						handled = true;
					}
				}
			}
		}
		return handled;
	}

	public static void logMessageFor(MiaoAgent agent, String msg)
	{
		agent.logMessage(msg);
	}

	private void logMessage(String msg) {
	}

	/**
	 * Releases and drops the shared agent. A later getInstance builds a fresh one, which registers
	 * with the manager again.
	 */
	public static void destroy()
	{
		if (instance != null)
		{
			instance.release();
			instance = null;
		}
	}

	private void onTimeOut()
	{
		logMessage("onTimeOut");
		connecting = false;
		if (callbacks != null) {
			callbacks.onFailed();
		}
		if (bluetoothManager != null) {
			bluetoothManager.disconnect();
		}
	}

	/**
	 * Synchronized, so two threads calling at the same moment cannot build two agents.
	 */
	public static synchronized MiaoAgent getInstance() {
		if (instance == null) {
			instance = new MiaoAgent();
		}
		return instance;
	}

	/**
	 * Clears listeners and detaches from the manager, so no further state change reaches this
	 * agent or its former listeners.
	 */
	private void release() {
		callbacks.listeners.clear();
		if (timer != null) {
			timer.stopCountdown();
		}
		if (bluetoothManager != null) {
			bluetoothManager.setListener(null);
		}
		bluetoothManager = null;
	}

	@Override
	public void onEvent(HardwareMessage message)
	{
	}

	public void connect(Activity activity) {
		connectWithCallback(activity, null);
	}

	/**
	 * If already connected, the runnable runs at once. Otherwise it shows a loading dialog when an
	 * activity is given, registers the runnable to run on success, and starts an attempt unless
	 * one is running. A throttled click does nothing at all, not even the runnable.
	 */
	public void connectWithCallback(Activity activity, Runnable runnable) {
		if (!isThrottled())
		{
			logMessage("connect click");

			if (bluetoothManager.isConnected()) {
				if (runnable != null) {
					runnable.run();
				}
			} else {
				if (activity != null) {
					new LoadingDialog(activity).show();
				}
				if (runnable != null) {
					// The wrapper removes itself on connected, cancelled or failed, so the
					// runnable runs at most once and is dropped if the attempt ends any other way.
					addCallback(new RunnableCallback(runnable));
				}
				if (!connecting) {
					startConnect();
				}

			}

		}
	}

	/**
	 * Returns false when throttled and true when the attempt was torn down. Listeners hear
	 * onCancelled before the countdown stops and the manager disconnects.
	 */
	public boolean cancle() {
		boolean handle = false;
		if (!isThrottled()) {
			logMessage("cancle");
			handle = true;
			connecting = false;
			if (callbacks != null) {
				callbacks.onCancelled();
			}
			if (timer != null) {
				timer.stopCountdown();
			}
			if (bluetoothManager != null) {
				bluetoothManager.disconnect();
			}
		}
		return handle;
	}

	public void addCallback(Callback callback) {
		callbacks.listeners.add(callback);
	}

	public boolean isConnected() {
		return bluetoothManager.isConnected();
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void removeCallback(Callback callback) {
		callbacks.listeners.remove(callback);
	}

	@Override
	public void onStateChanged(BluetoothState state, Object... args) {
		String name = null;
		String address = null;

		logMessage("onBluetoothState state:" + state);

		// Listeners are notified before the countdown is stopped. name and address stay null if
		// the manager has already been released.
		if (state == BluetoothState.BT_CONN_SUC) {
			logMessage("onBluetoothState suc");
			if (bluetoothManager != null) {
				BluetoothDevice device = bluetoothManager.getConnectedDevice();
				name = device.getName();
				address = device.getAddress();
				logMessage("name:" + name + ", address:" + address);
			}
			callbacks.onConnected(name, address);
			// The countdown is stopped only if this agent started an attempt. A connection that
			// arrives without one still reaches listeners.
			if (connecting) {
				connecting = false;
				timer.stopCountdown();
			}
			// Re-arming here lets a later disconnect error show its toast.
			hintPending = true;
			ToastUtil.show("连接成功！");
			if (!ResourceKeys.initialized)
			{
				ResourceKeys.init();
			}

			// Records that a device has connected at least once; the flag is written only the
			// first time.
			if (!PrefsUtil.getBoolean("key_connect_mm", false))
			{
				PrefsUtil.putBoolean("key_connect_mm", true);
			}

			uploadMacAddress(address);
		}
		else if (handleBluetoothState(state)) {
			logMessage("onBluetoothState failed handled");
			if (connecting) {
				connecting = false;
				timer.stopCountdown();
			}
			callbacks.onFailed();
		}
	}

	/**
	 * Same throttled path as a normal connect, but with no dialog and nothing to run on success.
	 */
	public void connectSilently() {
		connectWithCallback((Activity) null, (Runnable) null);
	}

	/**
	 * Adapts a Runnable to a one-shot listener that runs it on connection and unregisters itself
	 * when the attempt ends in any way.
	 */
	class RunnableCallback
			implements MiaoAgent.Callback {
		private Runnable runnable;

		public RunnableCallback(Runnable runnable) {
			this.runnable = runnable;
		}
		
		@Override
		public void onConnecting() {
		}

		@Override
		public void onError(int err) {
		}

		@Override
		public void onConnected(String name, String address) {
			MiaoAgent.this.removeCallback(this);
			if (this.runnable != null)
				this.runnable.run();
		}

		@Override
		public void onCancelled() {
			MiaoAgent.this.removeCallback(this);
		}

		@Override
		public void onFailed() {
			MiaoAgent.this.removeCallback(this);
		}
	}
}
