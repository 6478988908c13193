package unnamed;

/**
 * A toy screen listening to the toy through DeviceManager.
 */
public interface HardwareCallback extends BluetoothListener {
}
