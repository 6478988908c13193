package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.HealthFuncBean;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.WatchUseRecordData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.temper.TLDTemperBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.INewHomeFraView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Home tab of the current watch: which function buttons it has, the last single and group chat
 * message, the watch's usage record of today and yesterday, steps against the daily target,
 * body temperature and the unread badges. Every socket broadcast that changes one of these
 * refreshes the tab.
 */
public class NewHomeFraPresenter {
    private Context context;
    private INewHomeFraView view;
    private Bitmap boyBitmap;
    private Bitmap girlBitmap;
    /** Daily step target per wearer id, from the activity config replies. */
    private Map<String, Integer> stepTargets = new HashMap<String, Integer>();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (view == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.teldalia.kt.actcfgget".equals(action)) {
                // msg is "<wearerId>_<stepsTarget>".
                String msg = intent.getStringExtra("msg");
                if (msg != null && msg.lastIndexOf("_") > 0) {
                    try {
                        stepTargets.put(msg.substring(0, msg.lastIndexOf("_")),
                                Integer.parseInt(msg.substring(msg.lastIndexOf("_") + 1)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                showSteps();
            } else if ("com.teldalia.kt.groupactive".equals(action)) {
                if ("0".equals(intent.getStringExtra("status"))) {
                    SocketManager.addGroupGetPkg();
                } else if (!TextUtils.isEmpty(intent.getStringExtra("msg"))) {
                    view.notifyToast(intent.getStringExtra("msg"));
                }
            } else if ("com.teldalia.kt.userecordpush".equals(action)) {
                queryUserRecordData();
            } else if ("com.teldalia.kt.trackerldpush".equals(action)) {
                showSteps();
                updateTemper();
            } else {
                refreshHomeView();
                updateUnreadCount();
            }
        }
    };

    /**
     * The watches' function list comes after the wearer list, often once the home tab shows, and
     * GetFunctionFeatureRes only saves it (PreferenceUtil.setFunctionConfig): the entries follow it.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener functionsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            if (view != null) {
                updateFunctionVisibility();
            }
        }
    };

    public NewHomeFraPresenter(Context context, INewHomeFraView view) {
        this.context = context;
        this.view = view;
    }

    public void loadDefaultBitmaps() {
        boyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
        girlBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
    }

    public void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.connect");
        filter.addAction("com.teldalia.kt.wearerQuery");
        filter.addAction("com.teldalia.kt.wearerupdate");
        filter.addAction("com.teldalia.kt.trackerldpush");
        filter.addAction("com.teldalia.kt.audiomsgpush");
        filter.addAction("com.teldalia.kt.audiomsgread");
        filter.addAction("com.teldalia.kt.pimsgpush");
        filter.addAction("com.teldalia.kt.vfmsgpush");
        filter.addAction("com.teldalia.kt.trackernoticepush");
        filter.addAction("com.teldalia.kt.userecordpush");
        filter.addAction("com.teldalia.kt.actcfgget");
        filter.addAction("com.teldalia.kt.groupactive");
        filter.addAction("com.teldalia.kt.groupget");
        context.registerReceiver(receiver, filter);
        context.getSharedPreferences("abardeen_function_config", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(functionsListener);
    }

    private String getMember() {
        return LoveSdk.getLoveSdk().getNameEx();
    }

    private int visibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * Shows only the function buttons and panels the current watch supports; without a watch
     * they are all hidden.
     */
    public void updateFunctionVisibility() {
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        String imei = wearer == null ? null : wearer.imei;
        boolean has = !TextUtils.isEmpty(imei);
        view.setSosLoading(has && FunUtils.isTrackerSupportCallInHome(imei));
        view.setMessageBadge(has && FunUtils.isTrackerSupportMonitorInHome(imei));
        view.updateLoginStatus(visibility(has && FunUtils.isTrackerSupportPicRec(imei)));
        view.updateSleepMinutes(visibility(has && FunUtils.isTrackerSupportVideoChat(imei)));
        view.setSosVisible(has && FunUtils.isTrackerSupportLxrInHome(imei));
        view.setWifiFuncVisible(has && FunUtils.isTrackerSupportWIFIInHome(imei));
        view.setVoiceEnabled(has && (FunUtils.isTrackerSupportChatVoice(imei) || FunUtils.isTrackerSupportChatTxt(imei)));
        view.setLocateVisible(has && FunUtils.isTrackerSupportGroupChat(imei));
        view.setSosEnabled(has && FunUtils.isTrackerSupportTemper(imei));
        view.updateUnreadCount(visibility(has && FunUtils.isTrackerSupportPedometer(imei)));
        view.updateOnlineState(visibility(has && FunUtils.isUserRecord(imei)));
        view.clearWearerInfo();

        List<HealthFuncBean> functions = new ArrayList<HealthFuncBean>();
        if (has && FunUtils.isTrackerSupportTemper(imei)) {
            functions.add(new HealthFuncBean(R.drawable.temper, "体温", "", ""));
        }
        if (has && FunUtils.isTrackerSupportHeartRate(imei)) {
            functions.add(new HealthFuncBean(R.drawable.heart_rate, "心率", "", ""));
        }
        if (has && FunUtils.isTrackerSupportBloodOXY(imei)) {
            functions.add(new HealthFuncBean(R.drawable.bloodoxy, "血氧", "", ""));
        }
        view.updateHealthFunctions(functions);
    }

    public void refreshAll() {
        refreshHomeView();
        queryUserRecordData();
        refreshSportTarget();
        updateTemper();
        updateUnreadCount();
    }

    /**
     * Name and head of the current watch, its function buttons and the chat previews.
     */
    public void refreshHomeView() {
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        updateFunctionVisibility();
        if (wearer == null) {
            view.updateUserName("");
            view.showQrCode(boyBitmap);
            return;
        }
        view.updateUserName(wearer.getWearerName());
        Bitmap head = LoveSdk.mHeadImgMap.get(wearer.getWearerId());
        if (head == null) {
            head = wearer.gender == 1 ? boyBitmap : girlBitmap;
        }
        view.showQrCode(head);
        view.showHealthPanel();

        String member = getMember();
        LoveAroundDataBase db = LoveAroundDataBase.getInstance(context);
        // 单聊
        List<ChatBean> chats = db.queryRecordVoiceListPage(member, wearer.imei, new int[]{0, 1}, 0);
        view.updateLocationTime(wearer.getWearerName());
        if (chats != null && chats.size() > 0) {
            view.updateDeviceNumber(getChatHint(chats.get(0)));
            view.updateRelationText(getChatTime(chats.get(0)));
        } else {
            view.updateDeviceNumber("");
            view.updateRelationText("");
        }
        view.updateBatteryIcon(visibility(db.countUnplayedGroupVoice(member, wearer.imei, LoveAroundDataBase.NORMAL_CHAT) > 0));
        // 拍照录音、视频未读
        view.updateStepGoal(visibility(db.countUnplayedType6(member, wearer.imei)
                + db.countUnplayedType10(member, wearer.imei) > 0));
        // 群聊
        if (hasGroupChat()) {
            List<ChatBean> groupChats = db.queryGroupChatPage(member, wearer.groupId, new int[]{0, 1}, 1);
            if (groupChats != null && groupChats.size() > 0) {
                view.updateSchoolName(getChatHint(groupChats.get(0)));
                view.updateAddress(getChatTime(groupChats.get(0)));
            } else {
                view.updateSchoolName("");
                view.updateAddress("");
            }
            view.updateBatteryPercent(visibility(db.countUnplayedGroupIdVoice(member, wearer.groupId, 1) > 0));
        } else {
            view.updateSchoolName("");
            view.updateAddress("");
            view.updateBatteryPercent(View.GONE);
        }
        view.updateHeadPortrait(head);
    }

    private String getChatHint(ChatBean bean) {
        if (bean.getFileType() == 8 || bean.getFileType() == 9) {
            return bean.getContent() == null ? "" : bean.getContent();
        } else if (bean.getFileType() == 5) {
            return "[位置]" + (bean.getPositionAddr() == null ? "" : bean.getPositionAddr());
        } else if (bean.getFileType() == 1 || bean.getFileType() == 2) {
            return "[图片]";
        } else if (bean.getFileType() == 10) {
            return "[视频]";
        }
        return "[语音]";
    }

    private String getChatTime(ChatBean bean) {
        return bean.getTimeDay().equals(TimeUtil.getTimeToday()) ? bean.getTimeToday() : bean.getTimeNoSecond();
    }

    /**
     * Usage record of today (bar and the four totals) and yesterday's total, from the records the
     * watch pushed; a new record is asked for while connected.
     */
    public void queryUserRecordData() {
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date now = new Date();
        int[] today = sumUsage(LoveAroundDataBase.getInstance(context)
                .queryWatchUseRecord(format.format(now), wearer.imei));
        int[] lastDay = sumUsage(LoveAroundDataBase.getInstance(context)
                .queryWatchUseRecord(format.format(new Date(now.getTime() - 24 * 3600 * 1000L)), wearer.imei));

        List<Map<String, Object>> bar = new ArrayList<Map<String, Object>>();
        bar.add(barItem("tongxun", today[0]));
        bar.add(barItem("yule", today[1]));
        bar.add(barItem("tongxun", today[2]));
        bar.add(barItem("qita", today[3]));
        view.updateUserRecordView(bar);
        view.updateUserRecordTotalTime(formatDuration(today[0] + today[1] + today[2] + today[3]),
                formatDuration(today[0]), formatDuration(today[1]), formatDuration(today[2]), formatDuration(today[3]));
        view.updateWeather(formatDuration(lastDay[0] + lastDay[1] + lastDay[2] + lastDay[3]));

        if (SocketManager.isConnected.get() && FunUtils.isUserRecord(wearer.imei)) {
            SocketManager.addCMDSendPkg("behavior", wearer.imei,
                    "kt*behavior*" + wearer.imei + "*" + LoveSdk.getLoveSdk().getUuid());
        }
    }

    private Map<String, Object> barItem(String type, int time) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("type", type);
        item.put("time", time);
        return item;
    }

    /**
     * Seconds of call, music, chat and other use in one day's record; screen and charging
     * entries are not use.
     */
    private int[] sumUsage(WatchUseRecordData record) {
        int[] sums = new int[4];
        if (record == null || record.getData() == null) {
            return sums;
        }
        for (WatchUseRecordData.DataBean bean : record.getData()) {
            String key = bean.getK() == null ? "" : bean.getK();
            if (key.contains("screen") || key.contains("charging") || key.contains("takePicture")) {
                continue;
            }
            if (key.equals("phone") || key.equals("dialpad") || key.equals("phoneCall")
                    || key.equals("videoCall") || key.equals("videoChat")) {
                sums[0] += bean.getD();
            } else if (key.contains("music") || key.contains("story")) {
                sums[1] += bean.getD();
            } else if (key.contains("chat") || key.equals("friends") || key.equals("contacts")) {
                sums[2] += bean.getD();
            } else {
                sums[3] += bean.getD();
            }
        }
        return sums;
    }

    /**
     * 125 s gives "2分钟", 3900 s gives "1小时5分钟".
     */
    private String formatDuration(int seconds) {
        int minutes = seconds / 60;
        if (minutes >= 60) {
            return minutes % 60 > 0 ? (minutes / 60) + "小时" + (minutes % 60) + "分钟" : (minutes / 60) + "小时";
        }
        return minutes + "分钟";
    }

    /**
     * Asks for the daily step target and shows today's steps against it.
     */
    public void refreshSportTarget() {
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null) {
            return;
        }
        if (SocketManager.isConnected.get() && FunUtils.isTrackerSupportPedometer(wearer.imei)) {
            SocketManager.addActivityAmountGetPkg(wearer.imei);
        }
        showSteps();
    }

    /**
     * Distance takes 0.6 m a step and energy 0.04 kcal a step.
     */
    private void showSteps() {
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null) {
            return;
        }
        TrackerLeastData least = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei);
        int steps = least == null ? 0 : least.step;
        Integer target = stepTargets.get(wearer.getWearerId());
        view.updateTemperature(steps);
        view.updateStepDistance(String.format(Locale.US, "%.2f", steps * 0.6 / 1000));
        view.updateWifiName(String.format(Locale.US, "%.1f", steps * 0.04));
        if (target != null && target > 0) {
            view.updateStepTarget(String.valueOf(target));
            view.updateSignalLevel(Math.min(100, steps * 100 / target));
        } else {
            view.updateStepTarget("");
            view.updateSignalLevel(0);
        }
    }

    /**
     * The last body temperature the watch reported.
     */
    public void updateTemper() {
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null || !FunUtils.isTrackerSupportTemper(wearer.imei)) {
            return;
        }
        TLDTemperBean temper = LoveSdk.getLoveSdk().temperMap.get(wearer.imei);
        TrackerLeastData least = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei);
        if (temper == null && least != null) {
            temper = least.temperBean;
        }
        if (temper != null) {
            view.updateUserRelation(String.valueOf(temper.v), temper.t == null ? "" : temper.t);
        }
    }

    /**
     * Unread notices on the message badge, and unread chat messages of every watch for the device
     * list.
     */
    public void updateUnreadCount() {
        String member = getMember();
        LoveAroundDataBase db = LoveAroundDataBase.getInstance(context);
        int notices = db.countUnreadNotices(member);
        view.updateHealthProgress(visibility(notices > 0), notices);
        List<Integer> counts = new ArrayList<Integer>();
        boolean otherUnread = false;
        if (LoveSdk.getLoveSdk().getWearers() != null) {
            Wearer current = LoveSdk.getLoveSdk().getCurrentWearer();
            for (Wearer w : LoveSdk.getLoveSdk().getWearers()) {
                int count = db.countUnplayedGroupVoice(member, w.imei, LoveAroundDataBase.NORMAL_CHAT);
                counts.add(count);
                if (count > 0 && w != current) {
                    otherUnread = true;
                }
            }
        }
        view.updateMenuIds(counts);
        view.updateTitleColor(visibility(otherUnread));
    }

    public boolean hasGroupChat() {
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        return wearer != null && !TextUtils.isEmpty(wearer.groupId);
    }

    /**
     * Asks the server to open the group chat of the current watch; the group list follows.
     */
    public void activeGroup() {
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null) {
            return;
        }
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        SocketManager.addGroupActivePkg(wearer.imei);
    }

    public void onDestroy() {
        try {
            context.unregisterReceiver(receiver);
            context.getSharedPreferences("abardeen_function_config", Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(functionsListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context = null;
        view = null;
    }
}
