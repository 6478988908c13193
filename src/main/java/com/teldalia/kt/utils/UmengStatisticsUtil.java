package com.teldalia.kt.utils;

/**
 * Holds only public static final String keys and no behaviour. Each value is the same text as its
 * constant's name, except B, whose value is "IBaseView". Because the names are distinct, all the
 * values are distinct too. These are compile-time constants, so javac copies each value into every
 * class that reads it. After a value changes, those classes must be recompiled or they keep the
 * old text.
 */
public class UmengStatisticsUtil {

    /**
     * As String constants, these can serve as case labels in a switch on a String.
     */
    public final static String HOME = "HOME";//主页

    public final static String BDSB = "BDSB";//绑定手表

    /**
     * This is the only constant whose text differs from its name, so searching the values for "B"
     * will not find it.
     */
    public final static String B = "IBaseView";

    public final static String BANNER = "BANNER";

    public final static String MORE = "MORE";

    public final static String SMS = "SMS";

    public final static String DH = "DH";//打电话

    public final static String YQBD = "YQBD";//邀请绑定

    public final static String JMLY = "JMLY";

    public final static String JMLX = "JMLX";

    public final static String JMPZ = "JMPZ";

    public final static String TSGS = "TSGS";

    public final static String JQDW = "JQDW";

    public final static String DW = "DW";//定位

    public final static String DWYM = "DWYM";//定位页面

    public final static String ZCDW = "ZCDW";//再次定位

    public final static String CJWT = "CJWT";

    public final static String BF = "BF";

    public final static String FM = "FM";

    public final static String TU = "TU";

    public final static String TC = "TC";

    public final static String FN = "FN";

    public final static String GBLX = "GBLX";

    public final static String GBJX = "GBJX";

    public final static String ML = "ML";

    public final static String FAQ = "FAQ";//常见问题

    public final static String FCM = "FCM";

    public final static String CLL = "CLL";

    public final static String JHGX = "JHGX";

    public final static String DSKG = "DSKG";

    public final static String DLTP = "DLTP";

    public final static String DLWZ = "DLWZ";

    public final static String DLYY = "DLYY";

    public final static String DLBQ = "DLBQ";

    public final static String PZLY = "PZLY";

    public final static String QC = "QC";

    public final static String SCR = "SCR";

    public final static String TGS = "TGS";

    public final static String KQDS = "KQDS";

    public final static String TDXY = "TDXY";

    public final static String FX = "FX";//分享

    public final static String KQJX = "KQJX";

    public final static String KQLX = "KQLX";

    public final static String KQGL = "KQGL";

    public final static String ZLBC = "ZLBC";

    public final static String GBDS = "GBDS";

    public final static String KSJD = "KSJD";

    public final static String JYSD = "JYSD";

    public final static String GBGL = "GBGL";

    public final static String SBCK = "SBCK";

    public final static String SDDW = "SDDW";

    public final static String HFCC = "HFCC";

    public final static String C = "C";

    public final static String E = "E";

    public final static String TSPZ = "TSPZ";

    public final static String LSWZ = "LSWZ";//历史位置

    public final static String QZGJ = "QZGJ";

    public final static String GLYTX = "GLYTX";

    public final static String JXTX = "JXTX";

    public final static String JXXX = "JXXX";

    public final static String JBYM = "JBYM";

    public final static String JTYM = "JTYM";

    public final static String JBSB = "JBSB";

    public final static String ST  = "ST";
    public final static String LXR = "LXR";
    public final static String WT = "WT" ;
    public final static String CSSZ = "CSSZ";
    public final static String DDH = "DDH" ;
    public final static String SBSJ = "SBSJ" ;
    public final static String DL = "DL" ;
    public final static String GG = "GG" ;
    public final static String CHF = "CHF" ;
    public final static String WC = "WC";
    public final static String CL = "CL";
    public final static String TXSZ = "TXSZ" ;
    public final static String TXJL = "TXJL";//通讯记录
    public final static String ZX = "ZX";
    public final static String SBZT = "SBZT" ;//设备状态
    public final static String DWSZ = "DWSZ" ;
    public final static String SBXX = "SBXX" ;//设备信息
    public final static String SPLT = "SPLT" ;//视频聊天

    public final static String YJHJ = "YJHJ";
    public final static String DZZL = "DZZL";
    public final static String TJLXR = "TJLXR";
    public final static String SMBD = "SMBD";
    public final static String ZBWZ   = "ZBWZ";

    public final static String CYWZ = "CYWZ";
    public final static String DLADD = "DLADD";
    public final static String GGDJ = "GGDJ";
    public final static String KF = "KF";
    public final static String QT = "QT";
    public final static String QTSZ = "QTSZ";
    public final static String RF = "RF";
    public final static String WD = "WD";
    public final static String WIFI = "WIFI";
    public final static String ZSB = "ZSB";
}
