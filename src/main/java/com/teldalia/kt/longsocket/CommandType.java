package com.teldalia.kt.longsocket;

/**
 * Kinds of text command the old screens send to the watch, with the command key each goes under.
 */
public class CommandType {
    public static final int RAW_COMMAND = 0;
    public static final int SETTING = 1;
    public static final int QUERY_LOCATION = 2;
    public static final int CALL_BACK = 3;
    public static final int TRACK_ON = 4;
    public static final int TRACK_OFF = 5;
    public static final int HIT_CHECK_ON = 6;
    public static final int HIT_CHECK_OFF = 7;
    public static final int FALL_CHECK_ON = 8;
    public static final int FALL_CHECK_OFF = 9;
    public static final int SET_LOCATION_INTERVAL = 10;

    private static final String[] KEYS = {"cmd", "set", "cxwz", "dhjt", "wzgz", "wzgz", "pzjc", "pzjc", "bdjc", "bdjc", "wzgz"};

    /** The command key for a type ("cmd" for an unknown type). */
    public static String keyOf(int type) {
        return type >= 0 && type < KEYS.length ? KEYS[type] : "cmd";
    }
}
