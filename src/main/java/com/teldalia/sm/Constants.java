/*
 * Groups app-wide constants: the API and upload URLs taken from the shared utils class, interface
 * codes sent as strings with each request, broadcast action strings, and integer codes for binding
 * review status and for the kind of action a binding covers.
 */
package com.teldalia.sm;

/**
 * API 服务地址
 */
public interface Constants {

    /**
     * Evaluated once, when the interface is first initialized, so a later change in what
     * getSmApiUrlStr returns is not picked up here.
     */
    String SERVER_API_URL= com.teldalia.kt.utils.Utils.getSmApiUrlStr();

    String SERVER_UPLOAD_URL= com.teldalia.kt.utils.Utils.URL_PIC_UPLOAD;
    //    接口编号
    interface NetConstants {
        /**
         * Codes are strings, not ints, and some numbers in the sequence are unused;
         * AvoidFallInActivity passes TELLER_SETTING and TELLER_GET_SETTING as the first argument
         * of HttpUtils.sendPost.
         */
        String TELLER_BIND = "1";

        String GET_BOUND_TELLS = "2";

        String APPGET_BOUNDERS = "3";

        String REQUEST_VIDEO_CALL = "4";

        String APPROVAL_TO_BIND = "6";

        //修改密码
        String APPSET_VIDEO_PW = "7";
        //修改小精灵信息
        String TELLER_INFO_UPDATE = "8";
        //删除小精灵信息
        String TELLER_DEL = "9";
        //查询小精灵信息
        String TELLER_INFO_LIST = "10";
        //新建或修改智能手表设置
        String TELLER_SETTING = "11";
        //获取智能手表设置
        String TELLER_GET_SETTING = "12";

        //透传数据到小精灵
        String TELLER_CONVERT = "15";

        //小精灵好习惯
        String TELLER_GOOD_HABIT = "16";

        //添加好习惯
        String TELLER_ADD_GOOD_HABIT = "17";

        //删除好习惯
        String TELLER_DEL_GOOD_HABIT = "18";

        //推送好习惯
        String TELLER_PUSH_GOOD_HABIT = "19";
        //使用记录上报
        String TELLER_USAGE_RECORD = "22";
        //获取使用记录
        String TELLER_USAGE_RECORD_INFO = "23";
        //添加亲情号码
        String TELLER_CONTACT_ADD = "25";
        //修改亲情号码
        String TELLER_CONTACT_EDIT = "26";
        //删除亲情号码
        String TELLER_CONTACT_DELETED = "27";
        //上报视频通话
        String TELLER_REPORT_VIDEOCALL = "31";
        //获取提醒
        String TELLER_TASK_QUERY = "32";
        //添加提醒
        String TELLER_TASK_ADD = "33";
        //修改提醒
        String TELLER_TASK_EDIT = "34";
        //删除提醒
        String TELLER_TASK_DELETED = "35";
    }

//   广播 action
    interface ReceiverConstans {
        /**
         * Each value must match exactly the action string that a sender and its receiver use.
         */
        String ACTION_GET_BOUND_SM02_TELLERS = "com.teldalia.sm.getsm02tellers";
        String ACTION_EC_LOGIN = "com.teldalia.sm.eclogin";
        String ACTION_VIDEO_PWD_SET = "com.teldalia.sm.videopwdset";
        String ACTION_VIDEO_PWD_VERIFY = "com.teldalia.sm.videopwdverify";
    }
    /**
     * 绑定审核状态
     */
    interface SMBinderStatus {
        // 待审
        int TYPE_WAITING_FOR_REVIEW = 0;
        // 生效
        int TYPE_TAKE_EFFECT = 1;
        // 无效
        int TYPE_INVALID = 2;
    }

    /**
     * Plain int codes starting at 0, so nothing stops them being mixed up with SMBinderStatus
     * values at compile time.
     */
    interface SMActionType{
        // 绑定
        int BIND = 0;
        // 视频通话
        int VEDIO = 1;
        // 定位监护
        int MONITOR = 2;
        // 亲情号码
        int FRIEND = 3;
    }
}
