package KP;

/**
 * One item the toy side uploads: a type, a time in seconds and its content (JSON text).
 */
public class SOSItem {
	public long type;
	public long time;
	public String content;
}
