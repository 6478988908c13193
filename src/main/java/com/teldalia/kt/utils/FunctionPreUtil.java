/*
 * Supplies one shared instance built on the application context, a table of public static int
 * feature codes, and a private helper that turns an entry in LoveSdk's infoMap into a numeric sv
 * version. The first getInstance call captures whatever LoveAroundApp.mAppContext holds at that
 * moment, so it must run only after that context is set. The feature codes are all distinct, but
 * their numbers do not follow declaration order, so compare values against the constants and never
 * rely on position.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.text.TextUtils;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.LoveSdk;

import org.apache.commons.lang3.StringUtils;

public class FunctionPreUtil extends BasePreference {
    /**
     * Created on the first getInstance call and kept for the life of the process; nothing here
     * resets it.
     */
    private static FunctionPreUtil functionPreUtil = null;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build separate
     * instances; every later call still takes the lock.
     */
    public static synchronized FunctionPreUtil getInstance() {
        if (functionPreUtil == null) {
            functionPreUtil = new FunctionPreUtil(LoveAroundApp.mAppContext);
        }
        return functionPreUtil;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private FunctionPreUtil(Context context) {
        super(context);
    }

    //通话
    public static int VIDEOCHAT = 1;
    /**
     * 拍照录像
     */
    public static int PICREC = 2;
    /**
     * 接听来电
     */
    public static int CALLINHOME = 3;
    /**
     * 电子监护
     */
    public static int MONITORINHOME = 4;
    /**
     * 视频通话时长长度
     */
    public static int VIDEOCHATLIMIT = 5;
    /**
     * 聊天
     */
    public static int CHAT = 6;
    /**
     * 语音聊天
     */
    public static int CHATLONGVOICE = 7;
    /**
     * 文字聊天
     */
    public static int CHATTXT = 8;
    /**
     * 发送表情聊天
     */
    public static int CHATEXPRESS = 9;
    /**
     * 发送更多表情聊天
     */
    public static int CHATEXPRESSMORE = 10;
    //聊天常用短语
    public static int CHATCOMMONEXPRESS = 11;
    /**
     * 照片发送
     */
    public static int CHATIMAGE = 12;
    /**
     * 位置聊天
     */
    public static int CHATLOC = 13;
    public static int THIRDREADORNOT = 14;
    public static int JTQ = 15;
    public static int LXRINHOME = 16;
    public static int WIFIINHOME = 17;
    //模式设置
    public static int APPMODESET = 18;
    /**
     * 切换频率和定位
     */
    public static int SUPPORTFREPOS = 19;
    public static int LIMITBY2G = 20;

    public static int SAFEZONE = 21;
    public static int CIRCLESAFEZONE = 22;
    /**
     * 家校亲情版
     */
    public static int HOMESCHOOL = 23;
    public static int HOMESCHOOLNOON = 24;
    /**
     * 是否支持基站wifi较准
     */
    public static int WIFICORRECTION = 25;
    /**
     * 呼叫转移
     */
    public static int CFDW = 26;
    /**
     * 位置+照片定位
     */
    public static int PHOTOLOC = 27;

    public static int PHOTOLOCSILENCE = 28;
    public static int CTTS = 29;
    public static int QQHM8 = 30;
    public static int QQHM60 = 31;
    public static int ONEJHGX = 32;
    public static int TWOJHGX = 33;
    public static int THIRDJHGX = 34;
    public static int EDITXHB = 35;
    /**
     * 计步
     */
    public static int STEP = 36;
    public static int UPSTEP = 37;
    //亲情故事
    public static int STORY = 38;
    public static int ZXHK = 39;
    public static int USERRECORD = 40;
    public static int WISH = 41;
    public static int DAILYPUSH = 42;
    // 防丢器
    public static int ANTILOST = 43;
    // 碰撞报警
    public static int CRASHALARM = 44;
    // 蓝牙升级
    public static int BLEUPDATE = 45;
    // 向手机上报位置信息
    public static int POSITIONTO = 46;
    public static int JSWZDD = 47;
    public static int OFFALARM = 48;
    // 游戏
    public static int GAME = 49;
    public static int ALARM = 50;
    public static int BLEFRIENDS = 51;
    //短信定位
    public static int SMSLOC = 52;
    //版本升级
    public static int UPGRADEWATCH = 53;
    //自动开关机
    public static int AUTOPOWER = 55;
    //强制自动开关机
    public static int AUTOPOWERFORCE = 54;
    //续航助手
    public static int XDZS = 56;
    public static int TMPROTOCOL = 57;
    public static int ALEXA = 59;
    public static int HISTORYLOCATION = 60;
    public static int ANTIADDICTION = 61;
    public static int SILENCEMODE = 62;
    public static int WEEKREPEAT = 64;
    public static int FAQ = 65;
    //手表查询
    public static int FINDWATCH = 66;
    public static int TIMECALIBRATION = 67;
    //24小时制
    public static int HOUR24 = 68;
    public static int QUERYCHARGE = 70;
    public static int WHITELIST = 71;
    public static int ALLOWCALLINOUT = 72;
    public static int AUTOANSWER = 73;
    public static int RESET = 74;
    public static int RINGMODE = 75;
    public static int SMSRECEIVE = 76;
    /**
     * Value 58 falls between TMPROTOCOL 57 and ALEXA 59 even though it is declared down here;
     * values such as 63, 69, 85, 86, 88 and 92 to 95 belong to no constant.
     */
    public static int TMALL = 58;
    public static int APPSTORE = 79;
    public static int ESIM = 80;
    public static int XLYJ = 81;
    public static int TEMPER = 82;
    public static int HEARTRATE = 83;
    public static int BLOODOXY = 84;
    public static int CONNECTWIFI = 77;
    public static int WIFISTATE = 78;
    public static int SHOCK = 87;
    public static int CLOCKDIAL = 89;
    public static int TUIBIDA = 90;
    public static int ASRVIDEOCHAT = 91;
    public static int ALIVIDEOCHAT = 96;

    // Number after the last "sv"/"SV" marker of the stored value, up to the first '_'; 0 if none.
    private int parseSvVersion(String classMode) {
        // A null or empty key returns 0 before the map is touched.
        if (TextUtils.isEmpty(classMode)) return 0;
        String sv;
        // The argument is a key into infoMap, not the version string itself; a missing or empty
        // entry for that key also gives 0.
        String classmode = LoveSdk.getLoveSdk().infoMap.get(classMode);
        if (StringUtils.isEmpty(classmode)) return 0;
        // Lowercase "sv" is searched first, so an uppercase "SV" is used only when no lowercase
        // one exists anywhere, even if the "SV" comes later; for example "abc_sv12_x" gives the
        // substring "sv12_x".
        if (classmode.lastIndexOf("sv") != -1) {
            sv = classmode.substring(classmode.lastIndexOf("sv"));
        } else if (classmode.lastIndexOf("SV") != -1) {
            sv = classmode.substring(classmode.lastIndexOf("SV"));
        } else {
            sv = "";
        }
        String[] ret = null;
        if (!TextUtils.isEmpty(sv)) {
            // Splitting keeps only the part before the first '_': "sv12_x" becomes ["sv12", "x"],
            // and ret[0].substring(2) is "12", which returns 12.
            ret = sv.split("_");
        }
        if (null != ret && ret.length > 0) {
            // Any text after the two marker letters that contains "73s" maps to 73, so "SV73s"
            // returns 73 where Integer.valueOf would reject the trailing letter.
            if (ret[0].substring(2).contains("73s")) return 73;
            // Any other non-numeric rest, including the empty rest of a bare "sv" or "sv_", makes
            // Integer.valueOf throw NumberFormatException out of this method.
            return Integer.valueOf(ret[0].substring(2));
        }
        return 0;
    }


}
