package unnamed;

/**
 * One message to or from the toy: a type and a value. Type 1 is the volume (+1 up, -1 down), type
 * 2 the game mode (100 = a game runs, 0 = none), type 3 the screen lock (1 = locked).
 */
public class HardwareMessage {
	public int type;
	public int value;
}
