/*
 * Holds command names for the long-lived socket as public static strings, with a title prefix and
 * a separator, plus two helpers that split an incoming command.
 */
package com.teldalia.kt.loc.longsocket;

import android.content.Context;

public class LongSocketCmd {
    public static String CMD_TITLE = "KT*";
    public static String CMD_SEPARATOR = "_";

    public static String CMD_YZM = "yzm";
    public static String CMD_UPJB = "upjb";
    public static String CMD_DHJT = "dhjt";
    public static String CMD_CXWZ = "cxwz";
    public static String CMD_QXHM = "qxhm";
    public static String CMD_SZHM = "szhm";
    public static String CMD_BDJC_KQ = "bdjckq";
    public static String CMD_BDJC_GB = "bdjcgb";
    public static String CMD_JYSD_GB = "jysdgb";
    public static String CMD_JYSD_KQ = "jysdkq";
    public static String CMD_WZGZ_KQ = "wzgzkq";
    public static String CMD_WZGZ_JG = "wzgzjg";
    public static String CMD_WZGZ_GB = "wzgzgb";
    public static String CMD_PZJC_KQ = "pzjckq";
    public static String CMD_PZJC_DJ = "pzjcdj";
    public static String CMD_PZJC_GB = "pzjcgb";
    public static String CMD_UPDI = "updi";
    public static String CMD_SZSJ = "szsj";
    public static String CMD_RESET = "reset";

    public static void sendCmdResult(Context mContext, String command, String result) {
        // Example: "KT*cxwz_123" splits to "KT*cxwz", and substring(3) drops the three-character
        // "KT*" prefix, leaving "cxwz"; a first segment under three characters throws
        // StringIndexOutOfBoundsException.
        String cmd = command.split(CMD_SEPARATOR)[0];
        String action = cmd.substring(3);
    }

    public static void sendCmdResultOk(Context mContext, String command) {
        String cmd = command.split(CMD_SEPARATOR)[0];
        String action = cmd.substring(3);

        // The second segment becomes imei, so "KT*cxwz_123" yields "123"; a command without "_"
        // throws ArrayIndexOutOfBoundsException.
        String imei = command.split(CMD_SEPARATOR)[1];
    }
}
