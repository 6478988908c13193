package com.teldalia.kt;

/**
 * Message codes and extra keys of the old screens (sport, QR code, places) that SocketClient replies
 * with.
 */
public class Constants {
    /** Steps history of a week (obj: JSON array of steps, stepsTarget, activityDate). */
    public static final int CMD_ID_REPLY_WEEK_HISTORY_FORM = 5001;
    /** The steps history request timed out (obj: COMMAND_ROBORT_TIMEOUT). */
    public static final int CMD_ID_REPLY_WEEK_HISTORY_FORM_ACK = 5002;
    /** Motion type of the watch (obj: JSON). */
    public static final int CMD_ID_MOTION_TYPE = 5003;
    /** Live steps changed. */
    public static final int CMD_ID_DOWNLINE = 5004;
    public static final String COMMAND_ROBORT_TIMEOUT = "timeout";

    /** Extras of the "com.example.utils.steps" broadcast. */
    public static final String CHILD_ID = "child_id";
    public static final String STEPS = "steps";

    /*
     * Place answers, in msg.arg1 of a SocketClient.RESPONSE message: a WiFi the watch reported
     * (obj: PositionTo with imei, mac and ssid), a place saved or deleted (obj: the PositionTo, null
     * on failure), the home saved (obj: the HomeLoc, null on failure).
     */
    public static final int TYPE_GET_POSITION = 7101;
    public static final int TYPE_GET_POSITION_ACK = 7102;
    public static final int TYPE_DELETE_POSITION_ACK = 7103;
    public static final int TYPE_WIFI_REPORT = 7104;
    public static final int TYPE_UPDATE_HOMELOC_ACK = 7105;

    public static class SocketMessage {
        /** The bind code as text (obj: String). */
        public static final int KEY_GET_QR_CODE_STRING = 6001;
        /** The bind code as a QR image (obj: Bitmap). */
        public static final int KEY_GET_QR_CODE_BITMAP = 6002;
        /** Whether sharing the code is permitted (obj: Boolean). */
        public static final int KEY_SET_QR_CODE_SUCCESS = 6003;
    }
}
