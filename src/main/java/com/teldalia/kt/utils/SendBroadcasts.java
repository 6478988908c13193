/*
 * Holds the broadcast action strings the app uses to pass events between its components, together
 * with static helpers that build and send Intents for them. Each helper creates an Intent for one
 * action, attaches a fixed set of extras under fixed keys, and hands it to Context.sendBroadcast.
 * The action string and the extra keys are the only contract between these senders and the
 * receivers that register for them. The general sendBoastcasts-style helpers leave out a String
 * extra when it is null or empty. The fixed-purpose helpers, such as the voice and BLE ones, put
 * their values unconditionally, so a receiver may find either a missing key or a key holding null.
 * No state is kept between calls apart from the TAG used for logging and the stored current device
 * id that sendBoastcastsByImeiByMesasge reads before sending.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * Every field and method is static, so callers reach everything through the class name and never
 * need an instance.
 */
public class SendBroadcasts {

    /**
     * Log tag used by the helpers that log before sending. It is not final, so reassigning it
     * changes the tag on every later log line.
     */
    public static String TAG = "SendBroadcasts";

   /**
    * The BLE actions below are sent by the sendBle* helpers, which put the device name under the
    * "deviceName" extra.
    */
   public static final String ACTION_BLE_CANNOT_FIND_WATCH ="com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH";
   public static final String ACTION_BLE_CONNECTED ="com.teldalia.kt.ACTION_BLE_CONNECTED";
   public static final String ACTION_BLE_DISCONNECTED ="com.teldalia.kt.ACTION_BLE_DISCONNECTED";
   public static final String ACTION_BLE_FIND_AND_CONNECTING="com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING";
   public static final String BLE_CONNECT_STATE="com.teldalia.kt.BLE_CONNECT_STATE";
   public static final String ACTION_BLE_RSSI_VALUE_READ="com.teldalia.kt.ACTION_BLE_RSSI_VALUE_READ";
   public static final String ACTION_BLE_RSSI_POSITIVE="com.teldalia.kt.ACTION_BLE_RSSI_POSITIVE";
   public static final String ACTION_BLE_RUN_BACKGROUND="com.teldalia.kt.ACTION_BLE_RUN_BACKGROUND";
   /**
    * This is an extra key rather than an action: sendBleRssi stores the signal strength under it,
    * so receivers must read the value with this same constant.
    */
   public static final String BLE_EXTRAS_DEVICE_RSSI ="com.teldalia.kt.BLE_EXTRAS_DEVICE_RSSI";
   /**
    * The string value is lowercase and does not follow the constant's name, and matching is
    * case-sensitive. Receivers must therefore register through the constant, not by retyping the
    * name.
    */
   public static final String ACTION_BLE_BE_SCANED = "com.teldalia.kt.ble_can_be_scaned";
   public static final String ACTION_BLE_CONNECT_CLOSE ="com.teldalia.kt.BLE_CONNECT_CLOSE";

    /**
     * 用户重新登录广播
     */
    public static final String ACTION_RELOGIN = "com.teldalia.kt.relogin";
    /**
     * 请求连接的广播
     */
    public static final String ACTION_CONNECT = "com.teldalia.kt.connect";
    /**
     * 用户修改密码后广播
     */
    public static final String ACTION_PASSWORD_CHANGE = "com.teldalia.kt.passwordchange";

    /**
     * 重置微卫士广播
     */
    public static final String ACTION_RESET_TRACKER = "com.teldalia.kt.reset";
    /**
     * 更新天翼盒PIN码广播
     */
    public static final String ACTION_PI_PUSH = "com.teldalia.kt.pimsgpush";
    /**
     * 更新微卫士RSMS码广播
     */
    public static final String ACTION_RSMS_PUSH = "com.teldalia.kt.rsmspush";
    /**
     * 更新微卫士RVCOM码广播
     */
    public static final String ACTION_VCOM_PUSH = "com.teldalia.kt.vcompush";
    /**
     * 更新微卫士RSMS模式设置广播
     */
    public static final String ACTION_RSMS_SET = "com.teldalia.kt.rsmsset";

    /**
     * 扫描微卫士二维码广播
     */
    public static final String ACTION_RV_PUSH = "com.teldalia.kt.rvmsgpush";
    /**
     * 界面刷新广播
     */
    public static final String ACTION_VF_PUSH = "com.teldalia.kt.vfmsgpush";
    /**
     * 微卫士消息推送广播
     */
    public static final String ACTION_MSMS_PUSH = "com.teldalia.kt.msmspush";
    /**
     * 微信卫士智能监控消息推送广播
     */
    public static final String ACTION_TRACKER_NOTICE_PUSH = "com.teldalia.kt.trackernoticepush";
    /**
     * 新的微卫士安全围栏设置广播
     */
    public static final String ACTION_NEW_GEOFENCE_SET = "com.teldalia.kt.newgenfenceset";
    /**
     * 更新微卫士安全围栏广播
     */
    public static final String ACTION_NEW_GEOFENCE_UPDATE = "com.teldalia.kt.newgenfenceupdate";
    /**
     * 新的微卫士安全围栏查询广播
     */
    public static final String ACTION_NEW_GEOFENCE_QUERY = "com.teldalia.kt.newgenfencequery";

    /**
     * 应用升级通知广播
     */
    public static final String ACTION_APP_UPDATE = "com.teldalia.kt.appupdate";
    /**
     * 微卫士安全围栏广播
     */
    public static final String ACTION_LOC_ALERT_SET = "com.teldalia.kt.localertset";
    /**
     * 更新微卫士安全围栏广播
     */
    public static final String ACTION_LOC_ALERT_UPDATE = "com.teldalia.kt.localertupdate";
    /**
     * Shares the localert naming with the set and update actions above but is its own action
     * string, so registering for one does not deliver the others.
     */
    public static final String ACTION_LOC_ALERT_GET = "com.teldalia.kt.localertget";
    /**
     * 安全围栏通知已经添加或修改
     */
    public static final String ACTION_NEW_LOCALERT_SET = "com.teldalia.kt.newlocalertset";
    /**
     * 安全围栏通知已经删除
     */
    public static final String ACTION_NEW_LOCALERT_DELETED = "com.teldalia.kt.newlocalertdeleted";
    /**
     * 新的安全围栏通知广播
     */
    public static final String ACTION_NEW_LOCALERT_QUERY = "com.teldalia.kt.newlocalertquery";
    /**
     * 新的安全围栏日志广播
     */
    public static final String ACTION_NEW_LOCALERT_LOG_SET = "com.teldalia.kt.newlocalertlogset";
    /**
     * 新的安全围栏日志通知广播
     */
    public static final String ACTION_NEW_LOCALERT_LOG_PUSH = "com.teldalia.kt.newlocalertlogpush";
    /**
     * 安全围栏延时
     */
    public static final String ACTION_NEW_LOCALERT_DELAY = "com.teldalia.kt.newlocalertdelay";

    /**
     * The TIMES variants that follow differ only in their tail ("time..."), and each one is a
     * separate action a receiver must register for by itself.
     */
    public static final String ACTION_NEW_LOCALERT_UPDATE = "com.teldalia.kt.newlocalertupdate";

    public static final String ACTION_NEW_LOCALERT_TIMES_UPDATE = "com.teldalia.kt.newlocalerttimeupdate";

    public static final String ACTION_NEW_LOCALERT_TIMES_DELETED = "com.teldalia.kt.newlocalerttimedeleted";

    public static final String ACTION_NEW_LOCALERT_TIMES_SET = "com.teldalia.kt.newlocalerttimeset";

    /**
     * 获取安全围栏日志广播
     */
    public static final String ACTION_NEW_LOCALERTLOG_QUERY = "com.teldalia.kt.newlocalertlogquery";
    /**
     * 安全围栏通知广播
     */
    public static final String ACTION_NOTIFY_NEWLOCALERT = "com.teldalia.kt.newlocalertnotify";
    /**
     * 微卫士重复定位设置广播
     */
    public static final String ACTION_LOC_SMS_SET = "com.teldalia.kt.locsmsset";
    /**
     * 微卫士重复定位设置通知广播
     */
    public static final String ACTION_LOC_SMS_PUSH = "com.teldalia.kt.locsmspush";
    /**
     * 微卫士求救号码设置广播
     */
    public static final String ACTION_FAMILY_NUMBER_SET = "com.teldalia.kt.familynumberset";
    /**
     * 微卫士求救号码推送广播
     */
    public static final String ACTION_FAMILY_NUMBER_PUSH = "com.teldalia.kt.familynumberpush";
    /**
     * Query counterpart of the family number set and push actions, and a separate action string
     * from both.
     */
    public static final String ACTION_FAMILY_NUMBER_QUERY = "com.teldalia.kt.familynumberquery";
    /**
     * 微卫士强制开机设置广播
     */
    public static final String ACTION_AUTOPOWER_SET = "com.teldalia.kt.autopowerset";
    /**
     * 微卫士强制开机推送广播
     */
    public static final String ACTION_AUTOPOWER_PUSH = "com.teldalia.kt.autopowerpush";


    /**
     * 微卫士手表强制开机查询
     */
    public static final String ACTION_AUTOPOWER_QUERY = "com.teldalia.kt.autopowerquery";

    /**
     * 设置是否强制接听电话广播
     */
    public static final String ACTION_AUTOANSWER_SET = "com.teldalia.kt.autoanswerset";
    /**
     * 强制接听电话通知广播
     */
    public static final String ACTION_AUTOANSWER_PUSH = "com.teldalia.kt.autoanswerpush";
    /**
     * 更新聊天列表广播
     */
    public static final String ACTION_WHITELIST_SET = "com.teldalia.kt.whitelistset";
    /**
     * 聊天记录列表推送广播
     */
    public static final String ACTION_WHITELIST_PUSH = "com.teldalia.kt.whitelistpush";
    /**
     * 发送语音消息广播
     */
    public static final String ACTION_AUDIO_MSG_SEND = "com.teldalia.kt.audiomsgsend";
    /**
     * 语音消息已读 通知广播
     */
    public static final String ACTION_AUDIO_MSG_READ = "com.teldalia.kt.audiomsgread";
    /**
     * 接收语音消息 通知广播
     */
    public static final String ACTION_AUDIO_MSG_PUSH = "com.teldalia.kt.audiomsgpush";
    /**
     * 语音消息不在线 通知广播
     */
    public static final String ACTION_AUDIO_NOT_ONLINE = "com.teldalia.kt.audionotonline";

    /**
     * 发送语音消息超时 通知广播
     */
    public static final String ACTION_AUDIO_SEND_VOICE_OVER_TIME = "com.teldalia.kt.audioovertime";


    /**
     * 用户登录状态改变广播
     */
    public static final String ACTION_UPDATE_LOGIN_STATE = "com.teldalia.kt.updateloginstate";

    /**
     * 更新微卫士安全围栏经纬度广播
     */
    public static final String ACTION_LOC_UPDATE = "com.teldalia.kt.localertupdateloc";

    /**
     * ACTION_SOCKET_DISCONNECTED is sent, with no extras, by SendSocketDisConnectBroadCast at the
     * end of this class.
     */
    public static final String ACTION_SOCKET_CONNECTED = "com.teldalia.kt.socket.connected";
    public static final String ACTION_SOCKET_DISCONNECTED = "com.teldalia.kt.socket.disconnected";

    /**
     * 手表通知广播
     */
    public static final String ACTION_NOTIFY_WATCH = "com.teldalia.kt.watchnotify";
    /**
     * 安全围栏通知广播
     */
    public static final String ACTION_NOTIFY_LOCALERT = "com.teldalia.kt.localertnotify";
    /**
     * Sent by sendHitNotify, which puts an int under "level" and two Strings under "name" and
     * "imei".
     */
    public static final String ACTION_NOTIFY_HIT = "com.teldalia.kt.hitnotify";
    /**
     * 获取推送语音广播
     */
    public static final String ACTION_PUSHMUSIC_GET = "com.teldalia.kt.pushmusicget";

    /**
     * 设置语音状态广播
     */
    public static final String ACTION_TUIBIDA_SET = "com.teldalia.kt.tuibidaset";

    /**
     * 获取语音状态广播
     */
    public static final String ACTION_TUIBIDA_GET = "com.teldalia.kt.tuibidaget";

    /**
     * 越界判断广播
     */
    public static final String ACTION_OUT_OF_AREA = "com.teldalia.kt.outofarea";

    /**
     * logo广播
     */
    public static final String ACTION_NOTIFY_ADV = "com.teldalia.kt.advget";

    /**
     * Sent by sendAlertMsg through the five-String overload, so receivers read "status", "msg" and
     * "imei".
     */
    public static final String ACTION_ALERT_MSG = "com.teldalia.kt.alertmsg";

    public static final String ACTION_SHOW_TAB = "com.teldalia.kt.showtab";
    public static final String ACTION_HIDDEN_TAB = "com.teldalia.kt.hiddentab";
    public static final String ACTION_QUIET_TIME_SET = "com.teldalia.kt.quiettimeset";
    public static final String ACTION_QUIET_TIME_PUSH = "com.teldalia.kt.quiettimepush";
    public static final String ACTION_MANAGE_APPS = "com.teldalia.kt.manageapps";
    /**
     * Push-style action whose string does not repeat the TRACKER part of the constant name, so
     * only the exact value matters when matching.
     */
    public static final String ACTION_TRACKER_MONET_PUSH = "com.teldalia.kt.monetpush";

    /**
     * Sent by sendPositionNotify. That call never sets "status", so receivers read only "msg" and
     * "imei".
     */
    public static final String ACTION_NOTIFY_POSITION = "com.teldalia.kt.positionnotify";

    public static final String ACTION_TRACKER_WISHES_GET = "com.teldalia.kt.trackerwishes";


    /**
     * 获取微卫士信息广播
     */
    public static final String ACTION_TRACKER_LD_GET = "com.teldalia.kt.trackerldget";

    /**
     * 获取微卫士信息广播
     */
    public static final String ACTION_ALL_TRACKER_LD_GET = "com.teldalia.kt.alltrackerldget";

    /**
     * 竞争对手广播
     */
    public static final String ACTION_KOT = "com.teldalia.kt.kot";
    /**
     * The emotion and theme actions are plain strings with no helper of their own here; callers
     * pass them to one of the general sendBoastcasts overloads.
     */
    public static final String ACTION_EMOTION_GET = "com.teldalia.kt.emotionget";
    public static final String ACTION_THEME_SET = "com.teldalia.kt.themeset";
    public static final String ACTION_THEME_GET = "com.teldalia.kt.themeget";

    /**
     * 广播获取手表信息
     */
    public static final String ACTION_WEARER_BOUND_GET = "com.teldalia.kt.wearerboundget";

    /**
     * Push counterpart of ACTION_WEARER_BOUND_GET. The two differ only in their last word, so they
     * must be registered separately.
     */
    public static final String ACTION_WEARER_BOUND_PUSH = "com.teldalia.kt.wearerboundpush";

    public static final String ACTION_WEARER_AVATAR_GET = "com.teldalia.kt.weareravatarget";

    public static final String ACTION_WEARER_AVATAR_UPLOAD = "com.teldalia.kt.weareravatarupload";

    public static final String ACTION_WEARER_ADD = "com.teldalia.kt.weareradd";
    public static final String ACTION_WEARER_ADMIN_CHANGE = "com.teldalia.kt.weareradminchange";
    public static final String ACTION_WEARER_DEL = "com.teldalia.kt.wearerdel";
    public static final String ACTION_WEARER_UNBIND = "com.teldalia.kt.wearerunbind";
    /**
     * Unlike its neighbours, this value contains an uppercase "Q", and Intent action matching is
     * case-sensitive.
     */
    public static final String ACTION_WEARER_QUERY = "com.teldalia.kt.wearerQuery";
    public static final String ACTION_WEARER_PARA_PUSH = "com.teldalia.kt.wearerparapush";
    public static final String ACTION_WEARER_PARA_QUERY = "com.teldalia.kt.wearerparaquery";
    public static final String ACTION_WEARER_PARA_SET = "com.teldalia.kt.wearerparaset";

    /**
     * 详阅接口返回数据保存广播
     */
    public static final String ACTION_WEARER_HISTORY_GET = "com.teldalia.kt.wearhistoryget";
    /**
     * 快捷回复设置广播
     */
    public static final String ACTION_GAME_SET = "com.teldalia.kt.gameset";

    /**
     * 快捷回复推送广播
     */
    public static final String ACTION_GAME_PUSH = "com.teldalia.kt.gamepush";
    /**
     * 获取SM02列表广播
     */
    public static final String ACTION_SM02LIST_GET = "com.teldalia.kt.sm02listget";

    /**
     * 电量通知广播
     */
    public static final String ACTION_NOTIFY_POWER = "com.teldalia.kt.powernotify";

    /**
     * 免打扰时间设置广播
     */
    public static final String ACTION_QUIET_TIME_QUERY = "com.teldalia.kt.quiettimequery";

    /**
     * 模式设置
     */
    public static final String ACTION_TIMEMODE_SET = "com.teldalia.kt.timemodeset";

    /**
     * 铃声模式设置
     */
    public static final String ACTION_RINGMODE_SET = "com.teldalia.kt.ringmodeset";
    /**
     * 铃声模式推送
     */
    public static final String ACTION_RINGMODE_PUSH = "com.teldalia.kt.ringmodepush";

    /**
     * 模式推送
     */
    public static final String ACTION_TIMEMODE_PUSH = "com.teldalia.kt.timemodepush";

    /**
     * The TAPPMODE get and set actions have no dedicated sender here and go through the general
     * overloads with whatever extras the caller chooses.
     */
    public static final String ACTION_TAPPMODE_GET = "com.teldalia.kt.tappmodeget";
    public static final String ACTION_TAPPMODE_SET = "com.teldalia.kt.tappmodeset";

    /**
     * 连接模式设置
     */
    public static final String ACTION_CONNECTMODE_SET = "com.teldalia.kt.connectmodeset";
    /**
     * 连接模式推送
     */
    public static final String ACTION_CONNECTMODE_PUSH = "com.teldalia.kt.connectmodepush";

    /**
     * 工作模式设置
     */
    public static final String ACTION_WEARER_WORKMODE_SET = "com.teldalia.kt.wearerworkmodeset";

    /**
     * The two VC actions share a suffix but are different strings, one for bind and one for
     * tracker.
     */
    public static final String ACTION_GET_BIND_VC = "com.teldalia.kt.getbindvc";
    public static final String ACTION_GET_TRACKER_VC = "com.teldalia.kt.gettrackervc";


    public static final String ACTION_WEARER_TIME_SET = "com.teldalia.kt.wearertimeset";

    public static final String ACTION_THIRDBIND_GET_MSG = "com.teldalia.kt.thirdbindget";
    /**
     * 获取第三方绑定码
     */
    public static final String ACTION_THIRDBINDCODE_GET_MSG = "com.teldalia.kt.thirdbindcodeget";
    /**
     * 确认绑定
     */
    public static final String ACTION_APPBINDAPPROVE = "com.teldalia.kt.appbindapprove";

    /**
     * The group actions below have no helper here, so the extras they carry are set by whichever
     * general overload the caller uses.
     */
    public static final String ACTION_GROUP_GET_MSG = "com.teldalia.kt.groupget";
    public static final String ACTION_GROUP_ACTIVE_GET_MSG = "com.teldalia.kt.groupactive";


    /**
     * 获取天猫精灵TOKEN
     */
    public static final String ACTION_TMALL_TOKEN_GET_MSG = "com.teldalia.kt.tmalltoken";

    /**
     * 天猫精灵授权状态
     */
    public static final String ACTION_TMALLSHOUQUAN = "com.teldalia.kt.tmallshouquan";

    /**
     * 微卫士音乐播放设置
     */
    public static final String ACTION_TSET_QUERY = "com.teldalia.kt.tsetquery";

    /**
     * The hide and show actions are opposite events on two separate strings, so a receiver that
     * toggles state must register for both.
     */
    public static final String ACTION_HIDE_ADV_VIEW = "com.teldalia.kt.hideadvview";
    public static final String ACTION_SHOW_ADV_VIEW = "com.teldalia.kt.showadvview";
    /**
     * 通知APP更新列表状态广播
     */
    public static final String ACTION_STORY_STATUS = "com.teldalia.kt.storystatus";
    /**
     * Companion to ACTION_STORY_STATUS. The set request and the status update use distinct
     * strings.
     */
    public static final String ACTION_SEND_STORY_SET = "com.teldalia.kt.sendstoryset";

    /**
     * The appstoreconfig push, set and get actions form a trio that differs only by suffix.
     */
    public static final String ACTION_APPSTORECONFIGPUSH = "com.teldalia.kt.appstoreconfigpush";

    public static final String ACTION_APPSTORECONFIGSET = "com.teldalia.kt.appstoreconfigset";

    public static final String ACTION_APPSTORECONFIGGET = "com.teldalia.kt.appstoreconfigget";

    public static final String ACTION_APPADMINAPPROVEPUSH = "com.teldalia.kt.appadminapprovepush";

    public static final String ACTION_APPADMINAPPROVERESULTPUSH = "com.teldalia.kt.appadminapproveresultpush";

    /**
     * The video chat actions that follow differ by single letters in both the constant name and
     * the value ("webrtc", "rwebrtc", "ricewebrtc"), so a receiver must match each one exactly.
     */
    public static final String ACTION_VIDEOCHATWEBRTC_GET = "com.teldalia.kt.videochatwebrtc";
    public static final String ACTION_TRACKERSHUTDOWN_PUSH = "com.teldalia.kt.trackershutdownpush";

    /**
     * Sent by sendConnectSuccess with no extras. The spelling inside the value is part of the
     * contract, and receivers must match it as it stands.
     */
    public static final String ACTION_LONG_SOCKET_CONTECT_SUCCESS = "com.teldalia.kt.longscoketcontectsuccess";
    public static final String ACTION_VIDEOCHATR_WEBRTC_GET = "com.teldalia.kt.videochatrwebrtc";
    public static final String ACTION_ARDNOTICEQUERY = "com.teldalia.kt.ardnoticequery";
    public static final String ACTION_AROUNDWIFIQUERY = "com.teldalia.kt.aroundwifiquery";
    public static final String ACTION_ARDNOTICEPUSH = "com.teldalia.kt.ardnoticepush";
    public static final String ACTION_VIDEOCHATR_ICE_WEBRTC_GET = "com.teldalia.kt.videochatricewebrtc";

    /**
     * Push and set pair that share the same prefix.
     */
    public static final String ACTION_JUPHOON_PUSH = "com.teldalia.kt.juphoonpush";
    public static final String ACTION_JUPHOON_SET = "com.teldalia.kt.juphoonset";

    /**
     * The X2-prefixed actions from here on come in set, query, push and get groups. Each value is
     * distinct, so a receiver registers once for every operation it handles.
     */
    public static final String ACTION_X2_HOBBY_SET = "com.teldalia.kt.x2hobbyset";
    public static final String ACTION_X2_HOBBY_QUERY = "com.teldalia.kt.x2hobbyquery";
    public static final String ACTION_X2_HOBBY_PUSH = "com.teldalia.kt.x2hobbypush";
    public static final String ACTION_X2_TAUNT_QUERY = "com.teldalia.kt.x2tauntquery";
    public static final String ACTION_X2SETTING_SET = "com.teldalia.kt.x2settingset";
    public static final String ACTION_X2SETTING_PUSH = "com.teldalia.kt.x2settingpush";
    public static final String ACTION_X2SETTING_GET = "com.teldalia.kt.x2settingget";

    public static final String ACTION_X2APP_SET = "com.teldalia.kt.x2appset";
    public static final String ACTION_X2APPLIST_PUSH = "com.teldalia.kt.x2applistpush";
    public static final String ACTION_X2TEMPLATE_SET = "com.teldalia.kt.x2templateset";
    public static final String ACTION_X2APP_DESCRIBE = "com.teldalia.kt.x2appdescribe";

    public static final String ACTION_X2APPLIST_GET = "com.teldalia.kt.x2applistget";

    /**
     * Sent by sendX2AlertMsg, which passes an empty status, so only "msg" can arrive.
     */
    public static final String ACTION_X2ALERTMESSAGE = "com.teldalia.kt.x2alertmessage";
    public static final String ACTION_X2APPALONEINFO_GET = "com.teldalia.kt.x2appaloneinfoget";

    public static final String ACTION_X2APPALONE_GET = "com.teldalia.kt.x2appaloneget";

    public static final String ACTION_X2APPALONE_PUSH = "com.teldalia.kt.x2appalonepush";

    public static final String ACTION_X2APPALONE_SET = "com.teldalia.kt.x2appaloneset";
    public static final String ACTION_LOC_MARK_QUERY = "com.teldalia.kt.locmarkquery";

    /**
     * The sdk actions place an extra ".sdk." segment in the value, which keeps them apart from the
     * non-sdk actions whose names end the same way, such as ACTION_WEARER_UNBIND.
     */
    public static final String ACTION_SDK_WEARER_BIND = "com.teldalia.kt.sdk.wearerbind";

    public static final String ACTION_SDK_WEARER_UNBIND = "com.teldalia.kt.sdk.wearerunbind";

    public static final String ACTION_WIFISETPUSH = "com.teldalia.kt.wifisetpush";
    public static final String ACTION_TRACKER_SMS_CONNECT = "com.teldalia.kt.smsconnect";

    public static final String ACTION_APPINSTALRESULT = "com.teldalia.kt.appinstalresult";

    public static final String ACTION_WEARER_UPDATE = "com.teldalia.kt.wearerupdate";
    public static final String ACTION_X2DETAILCURUSE_GET = "com.teldalia.kt.x2detailcuruseget";

    public static final String ACTION_DAILY_ACTIVITY_GET = "com.teldalia.kt.dailyactivityget";
    public static final String ACTION_X2DETAILRECORD_GET = "com.teldalia.kt.x2detailrecordget";
    public static final String ACTION_X2USAGERECORD_GET = "com.teldalia.kt.x2usagerecordget";
    public static final String ACTION_CITYSETTING_QUERY = "com.teldalia.kt.citysettingquery";
    public static final String ACTION_CITYLIST_QUERY = "com.teldalia.kt.citylistquery";
    public static final String ACTION_CITYSETTING_SET = "com.teldalia.kt.citysettingset";
    public static final String ACTION_NEWFAMILY_NUMBER_SET = "com.teldalia.kt.newfamilynumberset";
    public static final String ACTION_NEWFAMILY_NUMBER_QUERY = "com.teldalia.kt.newfamilynumberquery";
    public static final String ACTION_NEWFAMILY_NUMBER_PUSH = "com.teldalia.kt.newfamilynumberpush";
    public static final String TRACKER_BLUFRIENDS_QUERY = "com.teldalia.kt.trackerblufriendsquery";
    public static final String TRACKER_BLUFRIENDS_UPDATE = "com.teldalia.kt.trackerblufriendsupdate";
    public static final String TRACKER_BLUFRIENDS_DEL = "com.teldalia.kt.trackerblufriendsdel";
    public static final String ACTION_TRACKER_LD_PUSH = "com.teldalia.kt.trackerldpush";
    public static final String TRACKER_BLUFRIENDS_PUSH = "com.teldalia.kt.trackerblufriendspush";
    public static final String TRACKER_RELATION_QUERY = "com.teldalia.kt.trackerrelationquery";
    public static final String ACTION_LOC_MARK_SET = "com.teldalia.kt.locmarkset";
    public static final String ACTION_LOC_MARK_UPDATE = "com.teldalia.kt.locmarkupdate";
    public static final String ACTION_LOC_MARK_DEL = "com.teldalia.kt.locmarkdel";

    /**
     * The request, response and receive voice actions for the sdk path are separate from the
     * ACTION_AUDIO_* actions used by the voice helpers below.
     */
    public static final String ACTION_SDK_VOICE_SEND_REQ = "com.teldalia.kt.sdk.voicesendreq";
    public static final String ACTION_SDK_VOICE_SEND_RES = "com.teldalia.kt.sdk.voicesendres";
    public static final String ACTION_SDK_VOICE_RECEIVE = "com.teldalia.kt.sdk.voicereceive";
    public static final String ACTION_TRACKER_EVENT_PUSH = "com.teldalia.kt.trackereventpush";

    public static final String ACTION_OPERATION_PUSH = "com.teldalia.kt.operationpush";

    public static final String ACTION_DELWIFISAVEINFO = "com.teldalia.kt.delwifisaveinfo";

    public static final String ACTION_SDK_WEARER_SCAN = "com.teldalia.kt.sdk.wearerscan";
    public static final String ACTION_ALERT_AREA_SET = "com.teldalia.kt.alertareaset";

    public static final String ACTION_ALERT_AREA_UPDATE = "com.teldalia.kt.alertareaupdate";

    public static final String ACTION_ALERT_AREA_ENABLE_SET = "com.teldalia.kt.alertareaenableset";

    public static final String ACTION_ALERT_AREA_DEL = "com.teldalia.kt.alertareadel";

    public static final String ACTION_ALERT_AREA_GET = "com.teldalia.kt.alertareaget";

    public static final String ACTION_WIFI_CONNECT_SET = "com.teldalia.kt.wificonnectset";

    public static final String ACTION_WIFI_LOCATION_SET = "com.teldalia.kt.wifilocationset";
    public static final String ACTION_WIFI_LOCATION_QUERY = "com.teldalia.kt.wifilocationquery";
    public static final String ACTION_OPERATION_SEND = "com.teldalia.kt.operationsend";
    /**
     * An app-defined network-change action, not the platform's connectivity action. sendNetChange
     * sends it with no extras.
     */
    public static final String ACTION_NET_CHG = "com.teldalia.kt.CONNECTIVITY_CHANGE";
    /**
     * Sent with no extras and no log line by sendNetErr.
     */
    public static final String ACTION_NET_ERR = "com.teldalia.kt.net_err";

    /**
     * The tariff query and push actions use no ACTION_ prefix in their constant names, but they
     * are ordinary action strings like the rest.
     */
    public static final String TRACKER_TARIFF_QUERY = "com.teldalia.kt.trackertariffquery";
    public static final String TRACKER_TARIFF_PUSH = "com.teldalia.kt.trackertariffpush";

    public static final String ACTION_TRACKER_WIFI_GET = "com.teldalia.kt.trackerwifiget";

    public static final String ACTION_TRACKER_LOC_UPDATE = "com.teldalia.kt.trackerlocupdate";
    public static final String ACTION_WIFIQUERYINFO = "com.teldalia.kt.wifiqueryinfo";
    /**
     * These dial actions use a longer package prefix that contains "wohome", so receivers must
     * register the full value and not assume the shorter prefix.
     */
    public static final String ACTION_DIAL_SET_RES = "com.teldalia.wohome.kt.dialsetres";
    public static final String ACTION_DIAL_DEL_RES = "com.teldalia.wohome.kt.dialdelres";
    public static final String ACTION_DIAL_STATE_PUSH = "com.teldalia.wohome.kt.dialstatepush";
    public static final String ACTION_DIAL_GET_RES = "com.teldalia.wohome.kt.dialgetres";

    public static final String ACTION_ACT_CFG_GET = "com.teldalia.kt.actcfgget";
    public static final String ACTION_ACT_CFG_SET = "com.teldalia.kt.actcfgset";
    public static final String ACTION_ALARM_RING_PUSH = "com.teldalia.kt.alarmringpush";
    public static final String ACTION_ALARM_RING_QUERY = "com.teldalia.kt.alarmringquery";
    public static final String ACTION_ALARM_RING_SET = "com.teldalia.kt.alarmringset";
    public static final String ACTION_FEED_BACK = "com.teldalia.kt.feedback";
    public static final String ACTION_LOCATION_MOBLIE = "com.teldalia.kt.locmobile";
    public static final String ACTION_MOBLIE_ADDRESS = "com.teldalia.kt.mobileaddress";
    public static final String ACTION_RE_GECODE = "com.teldalia.kt.regeocode";
    public static final String ACTION_RE_GECODE_OM = "com.teldalia.kt.regeocodeom";
    public static final String ACTION_UPGRADE_WATCH = "com.teldalia.kt.upgradewatch";
    public static final String ACTION_USERECORD_GET_MSG = "com.teldalia.kt.userecordget";
    public static final String ACTION_USERECORD_PUSH_MSG = "com.teldalia.kt.userecordpush";

    /**
     * The health and eSIM actions from here to the end of the group also use the longer "wohome"
     * prefix.
     */
    public static final String ACTION_GET_HEARTRATE_BEAN = "com.teldalia.wohome.kt.getheartratebean";

    public static final String ACTION_SEND_ESIM_INFO_TO_YDAPP = "com.teldalia.wohome.kt.sendesiminfotoapp";

    public static final String ACTION_GET_BLOODOXY_BEAN = "com.teldalia.wohome.kt.getbloodoxybean";
    public static final String ACTION_GET_HISTORY_TEMPER = "com.teldalia.wohome.kt.gethistorytemper";
    public static final String ACTION_GET_LIMIT_TEMPER = "com.teldalia.wohome.kt.getlimittemper";
    public static final String ACTION_SET_LIMIT_TEMPER = "com.teldalia.wohome.kt.setlimittemper";
    public static final String ACTION_ESIM_DOWNLOAD_STATE = "com.teldalia.wohome.kt.esimdownloadstate";

    /**
     * The insurance policy check, create and delete actions return to the shorter prefix.
     */
    public static final String ACTION_INSURANCE_POLICY_CHECK="com.teldalia.kt.insurancepolicycheck";
    public static final String ACTION_INSURANCE_POLICY_CREATE="com.teldalia.kt.insurancepolicycreate";
    public static final String ACTION_INSURANCE_POLICY_DEL="com.teldalia.kt.insurancepolicydel";


    /**
     * Sends a bare Intent that carries only the action, after logging it. The Intent names no
     * package or component, so which components receive it depends only on which ones registered
     * for this exact action string.
     */
    public static void sendBoastcasts(String action, Context context) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    /**
     * Adds "content" only when it is non-empty, so getStringExtra("content") returns null both for
     * a null argument and for "". For example, content "" sends the action alone.
     */
    public static void sendBoastcastsByContent(String action, Context context, String content) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("content", content);
        }
        context.sendBroadcast(intent);
    }
    /**
     * Forwards imei and message only when imei equals the "current_imei" value read through
     * Utils.getStringSharedPreferences, which is also passed SocketManager.loginMethod. If they
     * differ, nothing is sent, though the action is still logged. imei must not be null, because
     * equals is called on it.
     */
    public static void sendBoastcastsByImeiByMesasge(String action, String imei,String message, Context context) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        if (imei.equals(Utils.getStringSharedPreferences(context, "current_imei", SocketManager.loginMethod))) {
            intent.putExtra("imei", imei);
            intent.putExtra("message", message);
            // sendBroadcast sits inside the if, so a mismatched imei drops the event instead of
            // sending an Intent with no extras.
            context.sendBroadcast(intent);
        }
    }
    /**
     * Puts "state" and "msg" as Strings unconditionally, so null arguments arrive as present keys
     * that hold null rather than as missing keys.
     */
    public static void sendEsimStateBoastcasts(String action, Context context,String state, String msg) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        intent.putExtra("state", state);
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }
    /**
     * Stores "state" as an int under the same key the String overload uses. A receiver must use
     * getIntExtra for this path and getStringExtra for the other, because a typed getter returns
     * its default when the stored value has a different type.
     */
    public static void sendEsimStateBoastcasts(String action, Context context,int state) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        intent.putExtra("state", state);
        context.sendBroadcast(intent);
    }

    /**
     * Checks status, msg and scale separately, so any subset may arrive. For example, status "1",
     * msg null and scale "" produce an Intent that holds only "status".
     */
    public static void sendHealthBoastcasts(String action, Context context, String status, String msg, String scale) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(status)) {
            intent.putExtra("status", status);
        }
        if (!TextUtils.isEmpty(msg)) {
            intent.putExtra("msg", msg);
        }
        if (!TextUtils.isEmpty(scale)) {
            intent.putExtra("scale", scale);
        }
        context.sendBroadcast(intent);
    }
    /**
     * Uses the same pattern with four optional keys. Every value, including createdTime and
     * versionServer, is a String, so receivers parse any time or version themselves.
     */
    public static void sendCodeBoastcasts(String action, Context context, String status, String code,String createdTime, String versionServer) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(status)) {
            intent.putExtra("status", status);
        }
        if (!TextUtils.isEmpty(code)) {
            intent.putExtra("code", code);
        }
        if (!TextUtils.isEmpty(createdTime)) {
            intent.putExtra("createdTime", createdTime);
        }
        if(!TextUtils.isEmpty(versionServer)){
            intent.putExtra("versionServer", versionServer);
        }

        context.sendBroadcast(intent);
    }
    /**
     * Unlike content, the int position is always attached, so a receiver can read the position
     * even when no content was sent.
     */
    public static void sendBoastcastsByContent(String action, Context context, String content,int position) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("content", content);
        }
        intent.putExtra("position",position);
        context.sendBroadcast(intent);
    }
    /**
     * The two-field form, used by sendLocAlertNotify, sendNewLocAlertNotify and sendX2AlertMsg.
     * status and msg are each dropped when null or empty, so passing "" as status sends msg alone.
     */
    public static void sendBoastcasts(String action, Context context, String status, String msg) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(status)) {
            intent.putExtra("status", status);
        }
        if (!TextUtils.isEmpty(msg)) {
            intent.putExtra("msg", msg);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Adds an optional "imei" to the two-field form. sendPositionNotify, sendWarnOutOfArea and
     * sendAlertMsg go through here and reuse the status and msg slots for their own values.
     */
    public static void sendBoastcasts(String action, Context context, String status, String msg, String imei) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(status)) {
            intent.putExtra("status", status);
        }
        if (!TextUtils.isEmpty(msg)) {
            intent.putExtra("msg", msg);
        }
        if (!TextUtils.isEmpty(imei)) {
            intent.putExtra("imei", imei);
        }
        context.sendBroadcast(intent);
    }

    /**
     * status, msg, imei and title are optional, but the int type is always present, so receivers
     * can branch on type even when every String is missing.
     */
    public static void sendBoastcasts(String action, Context context, String status, String msg, String imei,String title,int type) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(status)) {
            intent.putExtra("status", status);
        }
        if (!TextUtils.isEmpty(msg)) {
            intent.putExtra("msg", msg);
        }
        if (!TextUtils.isEmpty(imei)) {
            intent.putExtra("imei", imei);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        intent.putExtra("type",type);
        context.sendBroadcast(intent);
    }

    /**
     * The boolean isNullLct is attached unconditionally, unlike the three optional Strings before
     * it.
     */
    public static void sendBoastcasts(String action, Context context, String status, String msg, String imei,boolean isNullLct) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(status)) {
            intent.putExtra("status", status);
        }
        if (!TextUtils.isEmpty(msg)) {
            intent.putExtra("msg", msg);
        }
        if (!TextUtils.isEmpty(imei)) {
            intent.putExtra("imei", imei);
        }
        intent.putExtra("isNullLct",isNullLct);
        context.sendBroadcast(intent);
    }

    /**
     * Only status and imei are filtered. event is put even when null and value is always put, so
     * receivers may see an "event" key that holds null. Here imei comes before event, unlike the
     * status-msg-imei order of the five-String overload.
     */
    public static void sendBoastcasts(String action, Context context, String status, String imei,String event,int value) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(status)) {
            intent.putExtra("status", status);
        }
        if (!TextUtils.isEmpty(imei)) {
            intent.putExtra("imei", imei);
        }
        intent.putExtra("event",event);
        intent.putExtra("value",value);
        context.sendBroadcast(intent);
    }

    /**
     * The caller picks the extra key, and value is stored under it as given, while "source" is
     * optional. Because Context is the third parameter, Java resolves calls to this overload
     * rather than the five-String one, even though all the other arguments are Strings.
     */
    public static void sendBoastcasts(String action, String source, Context context, String key, String value) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        if (!TextUtils.isEmpty(source)) {
            intent.putExtra("source", source);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Sends the long-socket success action with no extras and, unlike the general helpers, without
     * logging.
     */
    public static void sendConnectSuccess(Context context) {
        Intent intent = new Intent(ACTION_LONG_SOCKET_CONTECT_SUCCESS);
        context.sendBroadcast(intent);
    }

    /**
     * Carries a single optional "imei"; with null or "" the Intent holds the action alone.
     */
    public static void sendBoastcasts(String action, Context context, String imei) {
        Log.d(TAG, "发送广播：" + action);
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(imei)) {
            intent.putExtra("imei", imei);
        }
        context.sendBroadcast(intent);
    }

    /**
     * status is turned into text first, so receivers read "status" as a String, for example "2"
     * for status 2. The imei travels in the "msg" slot of the two-field overload.
     */
    public static void sendLocAlertNotify(Context context, String imei, int status) {
        sendBoastcasts(ACTION_NOTIFY_LOCALERT, context, String.valueOf(status), imei);
    }

    /**
     * Goes through the two-field overload, so msg lands under "status" and imei under "msg", and
     * each is omitted when empty.
     */
    public static void sendNewLocAlertNotify(Context context, String imei, String msg) {
        sendBoastcasts(ACTION_NOTIFY_NEWLOCALERT, context, msg, imei);
    }

    /**
     * power is sent as an int and the device id under "name" rather than "imei". Both are always
     * present.
     */
    public static void sendPowerNotify(Context context, int status, String imei) {
        Intent intent = new Intent(ACTION_NOTIFY_POWER);
        intent.putExtra("power", status);
        intent.putExtra("name", imei);
        context.sendBroadcast(intent);
    }

    /**
     * Uses the five-String overload with a null status, so no "status" key is sent. type goes
     * under "msg" and imei under "imei"; for example, type "1" and imei "123" give the extras
     * msg=1 and imei=123.
     */
    public static void sendPositionNotify(Context context, String type, String imei) {
        sendBoastcasts(ACTION_NOTIFY_POSITION, context, null, type, imei);
    }
    /**
     * Bare broadcast of the app-defined network-change action, with no log line.
     */
    public static void sendNetChange(Context context) {
        context.sendBroadcast(new Intent(ACTION_NET_CHG));
    }

    /**
     * The keys are fixed: the int goes under "level", the imei argument under "name" and the msg
     * argument under "imei". Receivers must read them by exactly these keys.
     */
    public static void sendHitNotify(Context context, int status, String imei, String msg) {
        Intent intent = new Intent(ACTION_NOTIFY_HIT);
        intent.putExtra("level", status);
        intent.putExtra("name", imei);
        intent.putExtra("imei", msg);
        context.sendBroadcast(intent);
    }

    /**
     * Logs at info level, then puts imei under "name" and msg under "imei", the same key layout
     * sendHitNotify uses.
     */
    public static void sendWatchNotify(Context context, String imei, String msg) {
        Log.i(TAG, "sendWatchNotify");
        Intent intent = new Intent(ACTION_NOTIFY_WATCH);
        intent.putExtra("name", imei);
        intent.putExtra("imei", msg);
        context.sendBroadcast(intent);
    }

    /**
     * Logs at error level. msg is put even when null, so the "msg" key is always present.
     */
    public static void sendSocketKot(Context context, String msg) {
        Log.e(TAG, "发送广播：" + SendBroadcasts.ACTION_KOT);
        Intent intent = new Intent(ACTION_KOT);
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }

    /**
     * The literal "imei" fills the status slot, the distance goes under "msg" and the device id
     * under "imei". An empty distance leaves out "msg" entirely.
     */
    public static void sendWarnOutOfArea(Context context, String imei, String distance) {
        sendBoastcasts(ACTION_OUT_OF_AREA, context, "imei", distance, imei);
    }
    /**
     * The msg argument travels under "id", which together with "imei" lets a receiver match the
     * affected voice message.
     */
    public static void sendVoiceNotOnLine(Context context, String imei, String msg) {
        Log.d(TAG, "发送广播：" + SendBroadcasts.ACTION_AUDIO_NOT_ONLINE);
        Intent intent = new Intent(ACTION_AUDIO_NOT_ONLINE);
        intent.putExtra("imei", imei);
        intent.putExtra("id", msg);
        context.sendBroadcast(intent);
    }
    /**
     * Uses the same two keys as sendVoiceNotOnLine under the overtime action, so one receiver can
     * handle both by checking getAction().
     */
    public static void sendVoiceOverTime(Context context, String imei, String msg) {
        Log.d(TAG, "发送广播：" + SendBroadcasts.ACTION_AUDIO_SEND_VOICE_OVER_TIME);
        Intent intent = new Intent(ACTION_AUDIO_SEND_VOICE_OVER_TIME);
        intent.putExtra("imei", imei);
        intent.putExtra("id", msg);
        context.sendBroadcast(intent);
    }
    /**
     * Returns without sending when context is null, the only helper here with that guard. putExtra
     * with a ChatBean compiles only if ChatBean is Parcelable or Serializable, and receivers read
     * it back under "ChatBean".
     */
    public static void receiverVoiceOk( Context context, ChatBean bean) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_AUDIO_MSG_PUSH);
        intent.putExtra("ChatBean", bean);
        context.sendBroadcast(intent);
    }
    /**
     * Sends imei and id unconditionally under the read action and writes no log line.
     */
    public static void sendVoiceHasRead(Context context, String imei, String msg) {
        Intent intent = new Intent(ACTION_AUDIO_MSG_READ);
        intent.putExtra("imei", imei);
        intent.putExtra("id", msg);
        context.sendBroadcast(intent);
    }
    /**
     * Uses the same imei and id layout as sendVoiceHasRead, under the send action.
     */
    public static void sendVoiceOk(Context context, String imei, String msg) {
        Intent intent = new Intent(ACTION_AUDIO_MSG_SEND);
        intent.putExtra("imei", imei);
        intent.putExtra("id", msg);
        context.sendBroadcast(intent);
    }

    /**
     * Shares sendWarnOutOfArea's layout: the literal "imei" as status, msg under "msg" and the
     * device id under "imei".
     */
    public static void sendAlertMsg(Context context, String imei, String msg) {
        sendBoastcasts(ACTION_ALERT_MSG, context, "imei", msg, imei);
    }

    /**
     * The empty status is dropped by the two-field overload, so only "msg" is sent, and only when
     * msg is non-empty.
     */
    public static void sendX2AlertMsg(Context context, String msg) {
        sendBoastcasts(ACTION_X2ALERTMESSAGE, context, "", msg);
    }

    /**
     * Bare broadcast of the network-error action.
     */
    public static void sendNetErr(Context context) {
        Intent intent = new Intent(ACTION_NET_ERR);
        context.sendBroadcast(intent);
    }

    /**
     * Both name and address are put as given, including null, under "deviceName" and
     * "deviceAddress".
     */
    public static void sendBleFindAndConnecting(Context context, String name, String address) {
        Intent intent = new Intent(ACTION_BLE_FIND_AND_CONNECTING);
        intent.putExtra("deviceName", name);
        intent.putExtra("deviceAddress", address);
        context.sendBroadcast(intent);
    }
    /**
     * Carries only "deviceName", with the value put unconditionally.
     */
    public static void sendBleGattClose(Context context,String name) {
        Intent intent = new Intent(ACTION_BLE_CONNECT_CLOSE);
        intent.putExtra("deviceName", name);
        context.sendBroadcast(intent);
    }



    /**
     * Carries only "deviceName" under the cannot-find action.
     */
    public static void sendBleCannotFindWatch(Context context, String name) {
        Intent intent = new Intent(ACTION_BLE_CANNOT_FIND_WATCH);
        intent.putExtra("deviceName", name);
        context.sendBroadcast(intent);
    }

    /**
     * Carries only "deviceName" under the connected action.
     */
    public static void sendBleConnected(Context context, String name) {
        Intent intent = new Intent(ACTION_BLE_CONNECTED);
        intent.putExtra("deviceName", name);
        context.sendBroadcast(intent);
    }

    /**
     * Carries only "deviceName" under the disconnected action, so a receiver tracking connection
     * state registers for both this action and ACTION_BLE_CONNECTED.
     */
    public static void sendBleDisconnected(Context context, String name) {
        Intent intent = new Intent(ACTION_BLE_DISCONNECTED);
        intent.putExtra("deviceName", name);
        context.sendBroadcast(intent);
    }
    /**
     * The RSSI int is stored under BLE_EXTRAS_DEVICE_RSSI, so receivers must use that constant as
     * the key.
     */
    public static void sendBleRssi(Context context,int rssi) {
        Intent intent = new Intent(ACTION_BLE_RSSI_VALUE_READ);
        intent.putExtra(BLE_EXTRAS_DEVICE_RSSI, rssi);
        context.sendBroadcast(intent);
    }
    /**
     * Bare broadcast with no extras.
     */
    public static void sendBleRssiPositive(Context context) {
        context.sendBroadcast(new Intent(ACTION_BLE_RSSI_POSITIVE));
    }

    /**
     * The ifRun flag is sent as a boolean under the key "enable".
     */
    public static void sendBleRunBackground(Context context,boolean ifRun) {
        Intent intent = new Intent(ACTION_BLE_RUN_BACKGROUND);
        intent.putExtra("enable", ifRun);
        context.sendBroadcast(intent);
    }

    /**
     * Bare broadcast of ACTION_SOCKET_DISCONNECTED with no log line, the same shape as sendNetErr.
     */
    public static void SendSocketDisConnectBroadCast(Context context){
        context.sendBroadcast(new Intent(ACTION_SOCKET_DISCONNECTED));
    }
}
