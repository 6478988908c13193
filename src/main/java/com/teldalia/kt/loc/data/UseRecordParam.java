/*
 * String constants that name usage-record types and their categories. Record_ constants name a
 * record type and Class_ constants name a category. Each value is exactly the part of the name
 * after the prefix: for example, Record_sms is "sms" and Class_yule is "yule". All values are
 * distinct, so each string maps back to a single constant.
 */
package com.teldalia.kt.loc.data;

/**
 * The values are plain strings, so compare them with equals, not ==.
 */
public class UseRecordParam {
	//使用记录类型
	//天使相机
	public static final String Record_silencePhoto = "silencePhoto";
	public static final String Record_silenceVideo = "silenceVideo";
	public static final String Record_silenceRecord = "silenceRecord";
	//通讯录
	public static final String Record_contacts = "contacts";
	//语音对讲
	public static final String Record_audioChat = "audioChat";
	public static final String Record_audioCall = "audioCall";
	//电话
	public static final String Record_phone = "phone";
	//短信
	public static final String Record_sms = "sms";
	//电话簿
	public static final String Record_phoneCall = "phoneCall";
	//拨号盘
	public static final String Record_dialpad = "dialpad";
	//好友视频
	public static final String Record_friends = "friends";
	/**
	 * These four sit below the friends heading without a heading of their own; their values still
	 * match the name after Record_.
	 */
	public static final String Record_aiCamera = "aiCamera";
	public static final String Record_camera = "camera";
	public static final String Record_videoCall = "videoCall";
	public static final String Record_videoChat = "videoChat";
	//相册
	public static final String Record_gallery = "gallery";
	//定位
	public static final String Record_locate = "locate";
	//校园防护
	public static final String Record_screen = "screen";
	//行程管理
	public static final String Record_travel = "travel";
	//微信
	public static final String Record_sns = "sns";
	//远程监护
	public static final String Record_monitor = "monitor";
	public static final String Record_robot = "robot";
	//问答记录
	public static final String Record_quiz = "quiz";
	//微信回调记录
	public static final String Record_callback = "callback";

	//插件应用
	//活动计步
	public static final String Record_pedometer = "pedometer";
	//闹钟
	public static final String Record_clock = "clock";
	//支付宝
	public static final String Record_alipay = "alipay";
	//录音机
	public static final String Record_recorder = "recorder";
	//时间提醒
	public static final String Record_timeReminder = "timeReminder";
	//充电记录
	public static final String Record_charging = "charging";
	//天气
	public static final String Record_weather = "weather";
	//QQ
	public static final String Record_qq = "qq";
	public static final String Record_music = "music";
	//导航
	public static final String Record_navigation = "navigation";
	//秒表
	public static final String Record_stopwatch = "stopwatch";


	//拍照留影
	public static final String Record_takePicture = "takePicture";
	//宝贝提醒
	public static final String Record_remindPhoto = "remindPhoto";
	/**
	 * pzly, sjgj and config have no heading; as with the rest, each value is the constant's name
	 * after Record_.
	 */
	public static final String Record_pzly = "pzly";
	public static final String Record_sjgj = "sjgj";
	public static final String Record_config = "config";

	//////////////////////////////////////////////////////////////////////////

	// 使用记录类别
	//通讯
	public static final String Class_tongxun = "tongxun";
	//娱乐
	public static final String Class_yule = "yule";
	//工具
	public static final String Class_gongju = "gongju";
	//其他
	public static final String Class_qita = "qita";


}
