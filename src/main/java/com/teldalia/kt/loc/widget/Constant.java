/*
 * Holds shared constants. They cover video quality levels 0 to 3 with standard as the default,
 * channel indexes, and 0/1 close-open flags for local and remote audio and video. There is also a
 * room key and three distinct request codes, 10000 to 10002, for starting screens.
 */
package com.teldalia.kt.loc.widget;

/**
 * Every member is a static final constant, so its value is inlined at compile time into the code
 * that uses it, and changing one means recompiling those users.
 */
public class Constant {


    /**
     * 远端预览分辨率
     */
    public static final int VIDEO_QUALITY_FLUENCY = 0;
    /**
     * 远端预览分辨率
     */
    public static final int VIDEO_QUALITY_STANDARD = 1;
    /**
     * 远端预览分辨率
     */
    public static final int VIDEO_QUALITY_HIGH = 2;
    /**
     * 远端预览分辨率
     */
    public static final int VIDEO_QUALITY_SUPER_HIGHT = 3;

    /**
     * 远端预览分辨率默认选择项
     */
    public static final int VIDEO_QUALITY_DEFAULT = VIDEO_QUALITY_STANDARD;

    /**
     * Local and remote channel indexes are both 0, while phone sharing uses 2, so this value alone
     * cannot tell local from remote.
     */
    public static final int mIntLocalChannelIndex = 0;

    public static final int mIntRemoteChannelIndex = 0;

    public static final int mIntPhoneShareChannelIndex = 2;

    /**
     * 0：关闭
     */
    public static final int mIntLocalAudioClose = 0;

    /**
     * 1：打开
     */
    public static final int mIntLocalAudioOpen = 1;

    /**
     * 0：关闭
     */
    public static final int mIntLocalVideoClose = 0;

    /**
     * 1：打开
     */
    public static final int mIntLocalVideoOpen = 1;

    /**
     * 0：关闭
     */
    public static final int mIntRemoteAudioClose = 0;

    /**
     * 1：打开
     */
    public static final int mIntRemoteAudioOpen = 1;

    /**
     * 0：关闭
     */
    public static final int mIntRemoteVideoClose = 0;

    /**
     * 1：打开
     */
    public static final int mIntRemoteVideoOpen = 1;

    /**
     * 房间名称
     */
    public static final String ROOM = "room";

    /**点击参数设置跳转参数*/
    public static final int RESULT_CODE_PARAMS_ACT = 10000;

    /**点击音视频通话跳转参数*/
    public static final int RESULT_CODE_VIDEO_ACT = 10001;

    /**跳转到录屏权限申请页面*/
    public static final int RESULT_CODE_RECORD_SCREEN =10002;

}
