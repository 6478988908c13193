/*
 * Answers per-watch questions, keyed by imei, that decide which models, versions and features the
 * app treats as present. Model checks read the type string from LoveSdk's deviceTypes map, and
 * version checks parse the string in its infoMap. Most feature checks go through
 * isSupportFunction, which re-reads and re-parses the saved JSON function configuration on every
 * call and tests one bit of that watch's bitmap. A few feature checks instead combine bits, add a
 * per-imei 2G flag from shared preferences, depend on the model, or return a constant. The class
 * keeps no state, so each result reflects whatever the SDK maps and saved preferences hold at call
 * time.
 */
package com.teldalia.kt.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.FunctionFeatureResBean;
import com.google.gson.Gson;

import java.util.BitSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static checks keyed by watch imei. The is<Name> methods compare the string held in LoveSdk's deviceTypes
 * for that imei against fixed names, ignoring case. The isTrackerSupport methods each read one bit
 * of the saved function configuration through isSupportFunction.
 */
public class FunUtils {
    /**********-----B200（包括n200,n300,b108）----start---**********/
    public static boolean isB200(String imei) {
        // An empty or null imei returns false before the shared map is read.
        if (TextUtils.isEmpty(imei)) return false;

        // Both sides are lowercased, so a stored "B200" or "N300" matches. The size and null
        // checks keep toLowerCase from running on a missing entry. A stored "n200" makes both this
        // method and isN200 true.
        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && (
                "b108".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase())
                        || "b200".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase())
                        || "n200".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase())
                        || "n300".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase()));
    }

    public static boolean isN200(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && "n200".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
    }

    public static boolean isN300(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && "n300".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
    }

    /**********-----B200（包括n200,n300,b108）----end---**********/
    public static boolean isT1503C(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        // The literal is lowercased before the compare, so the mixed-case constant matches a
        // stored "t1503c" as well as "T1503C".
        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && "T1503C".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
    }

    public static boolean isT1(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        // The match is exact after lowercasing, so a stored "t1503c" or "t1506" does not count
        // here.
        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && "t1".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
    }

    public static boolean isT1506(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && "T1506".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
    }

    public static boolean isT1601(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && "T1601".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
    }

    public static boolean isAlarmByServer(String imei) {
        // Only the T1506 model is reported as having alarms sent by the server. Any other type, or
        // an imei with no entry, yields false.
        if (isT1506(imei)) {//t1506 由服务器发送告警消息
            return true;
        }
        return false;
    }

    public static boolean isT2(String imei) {
        if (TextUtils.isEmpty(imei)) return false;
        try {
            // Because && binds tighter than ||, the "v5" and "v519" comparisons run even when the
            // size and empty guard fails. For an imei with no entry they then call toLowerCase on
            // null, which throws.
            return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && !TextUtils.isEmpty(LoveSdk.getLoveSdk().deviceTypes.get(imei)) && "t2".equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase())
                    || "v5".equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase())
                    || "v519".equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
        } catch (Exception e) {
            // Any exception in the compares is printed and falls through to the false return
            // below, so a missing entry reads as "not this model".
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isV116SE(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && "V116SE".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
    }

    public static boolean isV18S(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && "v18s".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
    }

    public static boolean isV118BJ(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        // This accepts either "v118bj" or "v116se", so a V116SE watch is true here as well as in
        // isV116SE.
        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk()
                .deviceTypes.get(imei) != null && ("V118BJ".toLowerCase()
                .equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase()) || "V116SE".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase()));
    }

    public static boolean isV118(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && "v118".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
    }

    public static boolean isV118C(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && "v118c".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
    }

    public static boolean isV118Set(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        // This is true for any of the listed family checks. Because isV328 accepts six names, a
        // v329 or v1 watch also counts as part of this set.
        return isV118(imei) ||
                isV118C(imei) ||
                isV118BJ(imei) ||
                isV328(imei) ||
                isV116SE(imei);
    }

    public static boolean isV328(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        // Six stored names count as this model: v328, v329, v328t, v328c, v328e and v1, in any
        // case.
        return LoveSdk.getLoveSdk().deviceTypes.size() >
                0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && (
                "v328".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase()) ||
                        "v329".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase()) ||
                        "v328t".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase()) ||
                        "v328c".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase()) ||
                        "v328e".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase()) ||
                        "v1".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase()));
    }

    public static boolean isV9(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && "v9".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
    }

    public static boolean isV700(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && "V700".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
    }

    public static boolean isKT04SE(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        // The stored value is lowercased and compared for equality, so "kt04" does not satisfy
        // isKT04SE and "kt04se" does not satisfy isKT04.
        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase().equals("KT04SE".toLowerCase());
    }

    public static boolean isKT04(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase().equals("KT04".toLowerCase());
    }

    public static boolean isX2(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase().equals("X2".toLowerCase());
    }

    public static boolean isV600a(String imei) {
        if (TextUtils.isEmpty(imei)) return false;

        return LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null && "V600A".toLowerCase().equals(LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase());
    }

    public static int getSVerCode(String imei) {
        if (TextUtils.isEmpty(imei)) return 0;
        // infoMap holds the version string for the watch. With no string the method returns 0, the
        // same value it gives when no marker is found.
        String deviceVersion = LoveSdk.getLoveSdk().infoMap.get(imei);
        if (StringUtils.isEmpty(deviceVersion)) return 0;

        String versions[];
        // The lowercase marker is searched first, and the uppercase one only when no lowercase one
        // exists. In both cases the last occurrence is used.
        if (deviceVersion.lastIndexOf("sv") != -1) {//sv3_erww-f546_rfef_78_ed6sc
            String formatVersion = deviceVersion.substring(deviceVersion.lastIndexOf("sv"));
            // For "hw_sv12_b3" the substring is "sv12_b3", and splitting on underscores gives
            // ["sv12", "b3"].
            versions = formatVersion.split("_");
        } else if (deviceVersion.lastIndexOf("SV") != -1) {
            String formatVersion = deviceVersion.substring(deviceVersion.lastIndexOf("SV"));
            versions = formatVersion.split("_");
        } else {
            versions = null;
        }
        // Splitting a non-empty string always yields at least one piece, so once a marker is found
        // the first piece is always parsed.
        if (null != versions && versions.length > 0) {
            // This skips the two marker letters and parses the rest, so "sv12" gives 12. If the
            // text after the marker is empty or not digits, as in "sv_x", Integer.valueOf throws
            // NumberFormatException, which is not caught here.
            return Integer.valueOf(versions[0].substring(2, versions[0].length()));
        }
        return 0;
    }

    public static int getHVerCode(String imei) {
        if (TextUtils.isEmpty(imei)) return 0;
        String deviceVersion = LoveSdk.getLoveSdk().infoMap.get(imei);
        if (StringUtils.isEmpty(deviceVersion)) return 0;

        String versions[];
        // Parsing follows getSVerCode with the "hv" marker: "a_hv7_b" yields the piece "hv7" and
        // then 7.
        if (deviceVersion.lastIndexOf("hv") != -1) {
            String formatVersion = deviceVersion.substring(deviceVersion.lastIndexOf("hv"));
            versions = formatVersion.split("_");
        } else if (deviceVersion.lastIndexOf("HV") != -1) {
            String formatVersion = deviceVersion.substring(deviceVersion.lastIndexOf("HV"));
            versions = formatVersion.split("_");
        } else {
            versions = null;
        }
        if (null != versions && versions.length > 0) {
            return Integer.valueOf(versions[0].substring(2, versions[0].length()));
        }
        return 0;
    }

    /**********------------功能方法---------start----------**********/

    @SuppressLint("NewApi")
    public static boolean isTrackerSupportZXHK(String imei) {

        return isSupportFunction(imei, FunctionPreUtil.ZXHK);
    }

    public static boolean isTrackerSupportSafeZone(String imei) {
        // 有限制2g功能时，若手表标记为不支持2G，则显示为不支持电子围栏，其他正常
        if (isTrackerSupportLimitBy2G(imei)) {
            // The feature is reported absent only when both the LIMITBY2G bit and the stored
            // not-support-2G flag are set. For example, LIMITBY2G set with the flag true gives
            // false even if SAFEZONE is set. LIMITBY2G clear returns the SAFEZONE bit whatever the
            // flag holds.
            if (isTrackerNotSupport2G(imei)) {
                return false;
            } else {
                return isSupportFunction(imei, FunctionPreUtil.SAFEZONE);
            }
        } else {
            return isSupportFunction(imei, FunctionPreUtil.SAFEZONE);
        }
    }


    @SuppressLint("NewApi")
    public static boolean isTrackerSupportPositionTo(String imei) {
        // 有限制2g功能时，若手表标记为不支持2G，则显示为不支持定位到我，其他正常
        if (isTrackerSupportLimitBy2G(imei)) {
            // This uses the same 2G gate as isTrackerSupportSafeZone, and otherwise decides on the
            // POSITIONTO bit.
            if (isTrackerNotSupport2G(imei)) {
                return false;
            } else {
                return isSupportFunction(imei, FunctionPreUtil.POSITIONTO);
            }
        } else {
            return isSupportFunction(imei, FunctionPreUtil.POSITIONTO);
        }
    }

    public static boolean isTrackerSupportFindWatch(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.FINDWATCH);
    }

    public static boolean isTrackerSupportUpgradeWatch(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.UPGRADEWATCH);
    }

    public static boolean isTrackerSupportCrashAlarm(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.CRASHALARM);
    }

    public static boolean isTrackerSupportOffAlarm(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.OFFALARM);
    }

    public static boolean isTrackerSupportChatTxt(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.CHATTXT);
    }

    public static boolean isTrackerSupportChatImg(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.CHATIMAGE);
    }

    public static boolean isTrackerSupportChatLoc(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.CHATLOC);
    }

    public static boolean isTrackerSupportChatVoice(String imei) {
        // This reads the CHAT bit, the same bit as isTrackerSupportVoiceMsg, so the two methods
        // always return the same value.
        return isSupportFunction(imei, FunctionPreUtil.CHAT);
    }

    public static boolean isTrackerSupportCircleSafeZone(String imei) {

        return isSupportFunction(imei, FunctionPreUtil.CIRCLESAFEZONE);
    }

    public static boolean isTrackerSupportCommonFace(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.CHATCOMMONEXPRESS);
    }

    public static boolean isTrackerSupportExpress(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.CHATEXPRESS);
    }

    public static boolean isTrackerSupportFaq(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.FAQ);
    }

    public static boolean isTrackerSupportClockDial(String imei) {

        return isSupportFunction(imei, FunctionPreUtil.CLOCKDIAL);
    }

    public static boolean isTrackerSupportHomeSchool(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.HOMESCHOOL);
    }

    public static boolean isTrackerSupportHistoryLocation(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.HISTORYLOCATION);
    }

    public static boolean isTrackerSupportHour24(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.HOUR24);
    }

    public static boolean isTrackerSupportLongVoice(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.CHATLONGVOICE);
    }

    public static boolean isTrackerSupportMoreExpress(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.CHATEXPRESSMORE);
    }

    public static boolean isTrackerSupportDailyPush(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.DAILYPUSH);
    }

    public static boolean isTrackerSupportPhotoLoc(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.PHOTOLOC);
    }

    public static boolean isTrackerSupportSilencePhotoLoc(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.PHOTOLOCSILENCE);
    }

    public static boolean isTrackerSupportQCharge(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.QUERYCHARGE);
    }

    public static boolean isTrackerSupportReadOrNot(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.THIRDREADORNOT);
    }

    public static boolean isTrackerSupportGroupChat(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.JTQ);
    }

    public static boolean isTrackerSupportEsim(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.ESIM);
    }

    public static boolean isTrackerSupportTemper(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.TEMPER);
    }

    public static boolean isTrackerSupportStory(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.STORY);
    }

    public static boolean isTrackerSupportConnectWifi(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.CONNECTWIFI);
    }

    @SuppressLint("NewApi")
    public static boolean isTrackerSupportLimitBy2G(String imei) {
        // LIMITBY2G only says whether the 2G gate applies. The watch's own 2G status comes from
        // isTrackerNotSupport2G.
        return isSupportFunction(imei, FunctionPreUtil.LIMITBY2G);
    }

    public static boolean isTrackerNotSupport2G(String imei) {
        // The flag is stored per watch under a key made by appending the imei to a fixed prefix,
        // and read through Utils with its static context. An empty imei is not filtered out and
        // still builds a key.
        return Utils.getBoolean4GSharedPreferences(Utils.mContext, "key_is_not_support2g_" + imei, 0);
    }

    public static boolean isTrackerSupportfrepos(String imei) {
        // 有限制2g功能时，若手表标记为不支持2G，则显示为不支持新版本定位，其他正常
        if (isTrackerSupportLimitBy2G(imei)) {
            // This uses the same 2G gate as the safe-zone check, here ending in the SUPPORTFREPOS
            // bit.
            if (isTrackerNotSupport2G(imei)) {
                return false;
            } else {
                return isSupportFunction(imei, FunctionPreUtil.SUPPORTFREPOS);
            }
        } else {
            return isSupportFunction(imei, FunctionPreUtil.SUPPORTFREPOS);
        }
    }

    @SuppressLint("NewApi")
    public static boolean isTrackerSupportGame(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.GAME);
    }

    public static boolean isTrackerSupportHeartRate(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.HEARTRATE);
    }

    public static boolean isTrackerSupportBloodOXY(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.BLOODOXY);
    }


    /** Taunts (short messages the watch posts) come with the X2 watch only. */
    public static boolean isTrackerSupportTuCao(String imei) {
        // The result depends only on the model string, not the function configuration, so no saved
        // bit can change it.
        return isX2(imei);
    }

    public static boolean isTrackerSupportLxrInHome(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.LXRINHOME);
    }


    public static boolean isTrackerSupportWIFIInHome(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.WIFIINHOME);
    }


    public static boolean isTrackerSupportCallInHome(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.CALLINHOME);
    }


    public static boolean isTrackerSupportMonitorInHome(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.MONITORINHOME);
    }


    public static boolean isTrackerSupportAntiAddiction(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.ANTIADDICTION);
    }


    public static boolean isTrackerSupportX2Setting(String imei) {
        // This reads the ANTIADDICTION bit, the same one as isTrackerSupportAntiAddiction, so the
        // two always agree.
        return isSupportFunction(imei, FunctionPreUtil.ANTIADDICTION);
    }


    public static boolean isTrackerSupportAntiLost(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.ANTILOST);
    }


    public static boolean isTrackerSupportAsrVideoChat(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.ASRVIDEOCHAT);
    }


    public static boolean isTrackerSupportVideoChatTimeLimit(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.VIDEOCHATLIMIT);
    }


    public static boolean isTrackerSupportReset(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.RESET);
    }


    public static boolean isTrackerSupportWifiState(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.WIFISTATE);
    }


    public static boolean isTrackerSupportSilenceMode(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.SILENCEMODE);

    }


    public static boolean isTrackerSupportCustomHead(String imei) {
        // This reads the WIFICORRECTION bit, the same bit isSupportWIFICorrection reads.
        return isSupportFunction(imei, FunctionPreUtil.WIFICORRECTION);
    }


    public static boolean isTrackerSupportAlarm(String imei) {

        return isSupportFunction(imei, FunctionPreUtil.ALARM);
    }


    public static boolean isTrackerSupportRingModeSet(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.RINGMODE);
    }


    public static boolean isTrackerSupportAppStatusSet(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.APPMODESET);
    }


    public static boolean isTrackerSupportAlexa(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.ALEXA);
    }


    public static boolean isTrackerSupportAutoAnswer(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.AUTOANSWER);
    }


    @SuppressLint("NewApi")
    public static boolean isTrackerSupportVoiceMsg(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.CHAT);
    }


    public static boolean isTrackerSupportVideoChat(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.VIDEOCHAT);
    }


    public static boolean isTrackerSupportMagicLamp(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.WISH);
    }


    public static boolean isTrackerSupportWeekRepeat(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.WEEKREPEAT);
    }


    public static boolean isTrackerSupportAutoPower(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.AUTOPOWER);
    }


    public static boolean isTrackerSupportAutoTurnOnOff(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.AUTOPOWERFORCE);
    }


    public static boolean isTrackerSupportPedometer(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.STEP);
    }


    public static boolean isTrackerSupportUPJB(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.UPSTEP);
    }


    public static boolean isTrackerSupportShock(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.SHOCK);
    }


    public static boolean isTrackerSupportXDzhushou(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.XDZS);
    }


    public static boolean isTrackerSupportXinYan(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.XLYJ);
    }


    public static boolean isTrackerHasBleFriends(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.BLEFRIENDS);
    }


    public static boolean isTrackerSupportLookingFor(String imei) {
        // This returns true for every imei, including empty or unknown ones, without consulting
        // the configuration.
        return true;
    }


    public static boolean isTrackerSupportCTTS(String imei) {

        // The result is true only when neither the QQHM60 nor the QQHM8 bit is set. An empty or
        // unlisted imei makes both lookups false, so it yields true. The saved configuration is
        // parsed twice per call.
        return !FunUtils.isSupportFunction(imei, FunctionPreUtil.QQHM60) && !FunUtils.isSupportFunction(imei, FunctionPreUtil.QQHM8);
    }

    public static boolean isTrackerSupportCTTSOPEN(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.CTTS);
    }

    public static boolean isTrackerSupportQQHM60(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.QQHM60);
    }

    public static boolean isTrackerSupportQQHM8(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.QQHM8);
    }

    /**
     * 是否支持推币达
     */
    public static boolean isTrackerSupportTBD(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.TUIBIDA);
    }

    /**
     * 不支持QQHM8且机型不是t1501、kt01w时返回true
     */
    public static boolean isTrackerSupportGen3up(String imei) {
        // There is no empty-imei guard here. The map lookup gives null for an unknown imei, and a
        // null type passes the model test.
        String terminalType = LoveSdk.getLoveSdk().deviceTypes.get(imei);
        // Because contains is used after lowercasing, any type holding t1501 or kt01w is excluded.
        // For example, "T1501A" fails, while "t1502" passes when the QQHM8 bit is clear.
        return !isSupportFunction(imei, FunctionPreUtil.QQHM8) && (terminalType == null || (!terminalType.toLowerCase().contains("t1501") && !terminalType.toLowerCase().contains("kt01w")));

    }

    public static boolean isTrackerSupportJSPositionTo(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.JSWZDD);
    }

    public static boolean isTrackerSupportPicRec(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.PICREC);
    }

    public static boolean isTrackerSupportSMSLoc(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.SMSLOC);
    }

    /**
     * 是否支持接收短信
     */
    public static boolean isTrackerSupportSMSReceive(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.SMSRECEIVE);
    }

    public static boolean isTrackerSupportEditXHB(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.EDITXHB);
    }

    public static boolean isTrackerAppStore(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.APPSTORE);
    }

    public static boolean isTrackerSupportCFDW(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.CFDW);
    }

    public static boolean isTrackerCanBleUpdate(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.BLEUPDATE);
    }


    /**
     * 根据保存的功能配置，判断该手表的功能位图中是否置位了指定功能
     *
     * @param imei         手表imei
     * @param functionsTmp 功能位序号
     * @return 是否支持
     */
    @SuppressLint("NewApi")
    public static boolean isSupportFunction(String imei, int functionsTmp) {
        boolean isSupport = false;

        if (TextUtils.isEmpty(imei))
            return false;

        // The configuration is read and parsed again on every call, so a newly saved configuration
        // takes effect on the next check. Gson returns null for a null string, which falls through
        // to false. Malformed JSON makes fromJson throw.
        String functionStr = PreferenceUtil.getFunctionConfig(LoveAroundApp.mAppContext);
        FunctionFeatureResBean functionFeatureResBean = new Gson().fromJson(functionStr, FunctionFeatureResBean.class);
        if (functionFeatureResBean != null) {
            List<FunctionFeatureResBean.ParamsBean> paramsBeen = functionFeatureResBean.params;

            // An absent or empty params list means no watch has a bitmap, so every bit reads as
            // false.
            if (paramsBeen != null && paramsBeen.size() > 0)
                for (FunctionFeatureResBean.ParamsBean paramsBean : paramsBeen) {
                    if (!TextUtils.isEmpty(paramsBean.imei)) {
                        // The imei comparison is exact and case-sensitive. The loop stops at the
                        // first matching entry, so a later duplicate entry for the same imei is
                        // ignored.
                        if (paramsBean.imei.equals(imei)) {
                            // Each stored number is one 64-bit word of the bitmap, copied in order
                            // into a long array for BitSet.
                            long[] longs = new long[paramsBean.bitSet.size()];
                            for (int i = 0; i < paramsBean.bitSet.size(); i++) {
                                longs[i] = paramsBean.bitSet.get(i);
                            }
                            // BitSet.valueOf puts bit n in bit n % 64 of word n / 64. For example,
                            // words [5, 1] set bits 0, 2 and 64, so asking for bit 2 gives true
                            // and bit 1 gives false.
                            BitSet bitSet = BitSet.valueOf(longs);

                            // An index past the last word reads as false. A negative index makes
                            // BitSet.get throw IndexOutOfBoundsException.
                            if (bitSet.get(functionsTmp))
                                isSupport = true;
                            break;
                        }
                    }
                }
        }

        // The result is false both when the imei is absent from the list and when its bit is
        // clear, so callers cannot tell the two cases apart.
        return isSupport;
    }

    public static boolean checkPackage(Context context, String packageName) {
        // Null or empty names return false without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data,
            // so such a package still yields true. Only NameNotFoundException is treated as
            // absent.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppSupportHsNoon(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.HOMESCHOOLNOON);
    }

    /**
     * 1级亲情位置获取
     */
    public static boolean isSupport1rdRelation(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.ONEJHGX);
    }

    /**
     * 2级亲情位置获取
     */
    public static boolean isSupport2rdRelation(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.TWOJHGX);
    }

    /**
     * 3级亲情位置获取
     */
    public static boolean isSupport3rdRelation(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.THIRDJHGX);
    }

    /**
     * 校准WIFI坐标
     */
    public static boolean isSupportWIFICorrection(String imei) {
        // This is the same WIFICORRECTION lookup as isTrackerSupportCustomHead.
        return isSupportFunction(imei, FunctionPreUtil.WIFICORRECTION);
    }

    public static boolean isUserRecord(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.USERRECORD);

    }

    public static boolean isTrackerSupportTimeCalibration(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.TIMECALIBRATION);
    }

    public static boolean isTrackerAllowAllCall(String imei) {
        // The answer comes from the WHITELIST bit alone, with no model or 2G gate.
        return isSupportFunction(imei, FunctionPreUtil.WHITELIST);
    }

    public static boolean isTrackerAllowInCallOutCall(String imei) {

        return isSupportFunction(imei, FunctionPreUtil.ALLOWCALLINOUT);
    }


    public static boolean isTrackerSupportTMProtocol(String imei) {
        return isSupportFunction(imei, FunctionPreUtil.TMPROTOCOL);
    }

    public static boolean isTrackerSupport2Tmall(String imei) {
        // Like the other single-bit checks, this is false for an empty imei, for a watch missing
        // from the saved configuration, or when the TMALL bit is clear.
        return isSupportFunction(imei, FunctionPreUtil.TMALL);
    }

}
