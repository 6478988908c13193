/*
 * Collects the app's shared constants in nested interfaces: version name strings, preference file
 * names and keys, product variant identifiers, wearer setting keys, feature codes, a delay id,
 * input length limits and a code string. Interface fields are implicitly public, static and final,
 * so callers read them without an instance, as in Constant.Preferences.KEY_NAME. Most are
 * compile-time constants. The three preference file names depend on Utils fields and are computed
 * once, when Preferences is first initialized.
 */
package com.teldalia.kt.loc.common;

import com.teldalia.kt.utils.Utils;

public interface Constant {

	/**
	 * Dotted version name strings, held as plain strings rather than numbers.
	 */
	interface VersionName {
		String FIVE_ONE_FOUR = "5.1.4";
		String FIVE_ONE_FIVE = "5.1.5";
		String FIVE_ONE_SIX = "5.1.6";
		String FIVE_ONE_SEVEN = "5.1.7";
		String FIVE_ONE_EIGHT = "5.1.8";
	}

	interface Preferences {
		/**
		 * When Utils.IS_SDK is true, the product id is appended. With currentProducts "kt01n" the
		 * name becomes "com.example.load.utils.kt01n"; otherwise the bare name is used. The value
		 * is fixed when the interface is initialized, so later changes to Utils.currentProducts do
		 * not rename the file.
		 */
		String SHARED_PREFERENCES = "com.example.load.utils"
				+ ((Utils.IS_SDK) ? ("." + Utils.currentProducts) : "");

		/**
		 * Uses the same suffix rule as SHARED_PREFERENCES, so each SDK product id yields a
		 * distinct file name.
		 */
		String SHARED_PREFERENCES_THIRD = "com.example.load.utils3"
				+ (Utils.IS_SDK ? ("." + Utils.currentProducts) : "");

		String SHARED_PREFERENCES_PROMP = "com.example.prompt"
				+ (Utils.IS_SDK ? ("." + Utils.currentProducts) : "");

		/**
		 * These two values match HTTP header field names rather than the key style used below.
		 */
		String KEY_JSESSIONID = "Cookie";
		String KEY_ACCEPT = "Accept";

		/**
		 * Keys are plain case-sensitive strings. Two constants with equal values would read and
		 * write the same entry, so a new key needs a value no other key uses.
		 */
		String KEY_NAME = "name";
		String KEY_LOGIN_NAME = "loginName";
		String KEY_PASS = "password";
		String KEY_USER_ID = "userID";
		String KEY_LAST_ADD = "lastAdd";
		String KEY_IMEI = "imei";
		String KEY_CLIENT_ID = "clientId";
		String KEY_LON = "LongitudeE6";
		String KEY_LAT = "LatitudeE6";
		// usr
		String KEY_USER_INFO = "key_user_info";
		String KEY_AVATAR_LUT = "KEY_AVATAR_LUT";
		String KEY_TARIFF_S = "KEY_TARIFF_S";
		String KEY_TARIFF_Q = "KEY_TARIFF_Q";
		String KEY_EMAIL = "email";
		String KEY_PASSCON = "confirmPassword";
		String KEY_SOURCE = "source";

		// change pass
		String CHANGE_USER = "changeloginName";
		/**
		 * These keys carry a "change" prefix, so they stay distinct from KEY_LOGIN_NAME and
		 * KEY_PASS.
		 */
		String CHANGE_NEW_PASSWORD = "changenewpassword";
		String CHANGE_OLD_PASSWORD = "changeoldpassword";

		String KEY_UUID = "key_uuid";
		String KEY_POSITION_MAC = "key_position_mac";
		String KEY_INDEX = "index";
		String KEY_QUERY_CODE = "key_query_code";
		String KEY_DEVICE_TOKEN = "device_token";
		String KEY_TOKEN = "key_token";
		String KEY_APP_MODE_CONTENT = "key_app_mode_content";
		String KEY_APP_MODE_TIME = "key_app_mode_time";
		String KEY_MAPTYPE = "key_maptype";
		String KEY_RECORD = "key_record";
		String KEY_TAKEPICTURE_ON = "key_takepicture_on";
		String KEY_POSITION_ON = "key_position_on";
		String KEY_AREA_ON = "key_area_on";
		String KEY_WEARER_INDEX = "key_wearer_index";
		String KEY_IS_FIRST_ACTIVE = "key_is_first_active";
		String KEY_OFFLINE_MAPS_SET = "key_offline_maps_set";
		String KEY_NO_USE_TIP = "key_no_use_tip";
		String KEY_USER = "key_nameex";
		String KEY_SMSCONNECT_SEND_TIME = "key_smsconnect_sendt";
		String KEY_SPLASH_VER = "key_splash_ver";
		String KEY_SPLASH_URL = "key_splash_url";
		String KEY_SPLASH_ABR_TYPE = "key_splash_abr_type";
		String KEY_SPLASH_MINI_GHID = "key_splash_mini_ghid";
		String KEY_SPLASH_MINI_APPID = "key_splash_mini_appid";
		String KEY_SPLASH_MINI_PATH = "key_splash_mini_path";

		String KEY_IS_NOT_SUPPORT2G = "key_is_not_support2g";
		String KEY_IS_SATELLITE = "key_is_satellite";

		// reminder
		String KEY_REMINDER = "key_reminder";
		// read notification
		String KEY_STORY_MESSAGE = "key_story_massage";
		String KEY_STORY_STATUS = "key_story_status";
		String KEY_TUCAO_LEASTID = "key_tucao_leastid";
		String KEY_WISHES_READTIME = "key_wishes_readtime";
		String KEY_WISHES_UPDATETIME = "key_wishes_updatetime";
		String KEY_NEWS_UPDATETIME = "key_news_updatetime";
		String KEY_KOT = "key_kot";
		String KEY_DROP = "key_drop";
		String KEY_BLU_DIS = "key_blu_dis";
		String KEY_GAME = "key_game";
		String KEY_SHORTCUT = "key_shortcut";
		String KEY_APPLICATION_SERVICE_END = "key_applictiond_service_end";

		// out bound warning
		String KEY_OUT_WEARN = "key_out_area";
		// bluetooth Alarm
		String KEY_BLU = "key_blu";
		String KEY_USER_SOCKET_PASS = "socket_pass";
		// UploadInfo
		String KEY_UPLOADINFO = "key_uploadinfo";
		String KEY_WZ = "wzkaiqi";
		// NOTIFICATION
		String NOTIFY_OUT_OF_AREA = "outofarea";
		String KEY_3DES = "key_3des_code";

		/******* help *************/
		String KEY_HELP = "lovearound_help";
		String KEY_HELP2 = "lovearound_help2";
		String KEY_HELP3 = "lovearound_help3";
		String KEY_SHOW_GUIDE = "key_is_show_guide";
		/*************************/

		String KEY_ABARDEEN = "key_abardeen";

		String KEY_CILL = "key_cill";

		String KEY_EMOTION_VER = "key_emotion_ver";
	}

	/**
	 * Product variant identifier strings; some are words and some are short codes such as C001.
	 */
	interface SeriesProduct {

		String PRODUCTS_KT01L = "kt01";
		String KT01L_ZHUHAIYUNXUN = "zhuhaiyunxun";
		String PRODUCTS_RELEASE = "guanwang";
		// 测试版本
		String PRODUCTS_TEST = "test";
		String PRODUCTS_QUANJIA = "quanjia";
		// 输出版本
		String PRODUCTS_ODM = "odm";
		String KT01S_ZHONGXING = "nologo";
		String PRODUCTS_HOOT = "hoot";
		String PRODUCTS_AMOI = "amoi";
		String KT01S_FUSHIKANG = "fushikang";
		String KT01S_FUSHIKANG_EN = "fushikang_en";
		String PRODUCTS_JINGFENG = "C003";
		String PRODUCTS_DZXY = "C001";
		String PRODUCTS_HAIPAI = "haipai";
		String PRODUCTS_18BC = "C006";
		// 海外英文品牌
		String PRODUCTS_ABOARD = "aboard";
		String PRODUCTS_ALOES = "aloes";
		// 海外俄罗斯版本
		String PRODUCTS_RUSSIA = "russia";
		// 罗马尼亚
		String KT01S_ROMANIA = "romania";
		String KT01W_COOLPAD = "coolpad";
		// kt01n sdk
		String PRODUCTS_KT01N = "kt01n";
		// 希腊项目
		String KT01S_GREECE = "greece";
		// 黎巴嫩项目
		String KT01S_LEBANON = "lebanon";
		// 泰国
		String PRODUCTS_THAILAND = "tailand";
		/**
		 * Holds the same value as PRODUCTS_THAILAND, so a string comparison cannot tell the two
		 * apart.
		 */
		String KT01S_TAILAND = "tailand";
		String KT01S_MONGOLIA = "Mongolia";

		String KT01L_WK = "ktwangK";

		String PRODUCTS_KT01W = "kt01w";

		String PRODUCTS_KT01W_EN = "kt01w_en";

		String PRODUCTS_KT01S = "kt01s";

		// sdk for en language
		String PRODUCTS_KT01S_EN = "kt01s_en";

		String PRODUCTS_KT04 = "kt04";

		String PRODUCTS_MALAKE = "malake";
		String PRODUCTS_QCLOUD = "qcloud";
	}

	/**
	 * 
	 * 穿戴设置参数标签
	 * 
	 */
	interface WearerPara {
		String KEY_LOCMODE = "locMode";// 定位模式
		String KEY_TIMEMODE = "timeMode";
		String KEY_LOCINTERVAL = "locInterval";// 定位间隔时间
		String KEY_SLEEPPERIOD = "sleepPeriod";// 休眠时间段
		String KEY_BELTSWH = "beltSwh";// 佩戴检测
		String KEY_AUTOANSWER = "autoAnswer";// 自动接听
		String KEY_RINGMODE = "ringMode";// 模式情景
		String KEY_BLUESWH = "blueSwh";// 蓝牙开关
		String KEY_LOCSWH = "locSwh";// 定位上报开关
		String KEY_CILLSWH = "cillSwh";// 计步上传开关
		String KEY_CILLLEVEL = "cillLevel";// 计步灵敏度
		String KEY_WHITELIST = "whiteList";// 白名单
		/**
		 * Like the keys above, these values are case-sensitive, so smslocSwh and locSwh are
		 * separate settings.
		 */
		String KEY_SMSLOCSWH = "smslocSwh";
		String KEY_FENCESWH = "fenceSwh";
		String KEY_CONNECTMODE = "connectMode";
	}

	/**
	 * 
	 * To judge whether the product support some availables
	 * 
	 */
	interface FunAvailable {
		/**
		 * The feature codes are distinct ints from 101 to 105, so they can serve as switch labels
		 * or map keys without clashing.
		 */
		int FUN_AUDIO = 101;
		int FUN_GAME = 102;
		int FUN_POSITIONTO = 103;
		int FUN_INSURANCE = 104;
		int FUN_SPORT = 105;
	}

	interface DelayIds {
		/**
		 * The id is a numeric string, not an int, so it is compared with equals.
		 */
		String NEW_LOC_ALERT_DELAY_ID = "10001";
	}

	/**
	 * for input filter
	 */
	int INPUT_FILTER_LENGTH_ZH = 7;
	int INPUT_FILTER_LENGTH_EN = 20;

	int FN_KT3_COUNT = 8;
	int FN_KT4_COUNT = 600;

	/**
	 * One pipe-separated string of six-digit codes. String.split takes a regex, in which "|" is a
	 * metacharacter, so split on "\\|" to get the entries.
	 */
	String AMAP_POI = "140000|110000|070000|090000|050000|080000|060000|100000|150000|130000|160000|170000|180000|190000|120000|200000|220000|010000|020000|030000|040000|970000|990000";

}
