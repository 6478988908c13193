package unnamed;

/**
 * The toy's motion sensor reading (type 4): one value per axis.
 */
public class AxisEvent extends HardwareMessage {
	public static final int TYPE = 4;

	public int x;
	public int y;
	public int z;

	public AxisEvent() {
		type = TYPE;
	}
}
