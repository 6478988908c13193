/*
 * Runs a group chat screen for one device chosen by IMEI. It loads the group members and pages of
 * stored history from LoveAroundDataBase, and it turns user input (voice recordings, photos,
 * locations, emoticons and tip texts) into ChatBean rows. Each outgoing row is saved to the
 * database first and queued on SocketManager only from the save callback. A broadcast receiver
 * applies sent, read, timeout, push and emoticon-update events to the shared chatBeans list, and
 * every screen change goes through IVoiceChatNewView callbacks. The constructor registers the
 * receiver, initParams must run before history loads because it sets groupId and groupMembers, and
 * onDestroy unregisters the receiver and nulls both context and view.
 */
package com.teldalia.kt.loc.presenter;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.adapter.FaceAdapter;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.GroupInfoData;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IVoiceChatNewView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingMananger;
import com.teldalia.kt.res.utils.BitmapUtils;
import com.teldalia.kt.utils.ExpressUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.MyMediaPlayer;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.Utils;
import com.teldalia.kt.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

public class VoiceChatGroupPresenter {

    private Context context;
    private IVoiceChatNewView chatView;
    private String userName, deviceImei, groupId;
    public final int recordLimit = 50;
    private Wearer wearer;
    private String userAccount;

    /**
     * 选择图片后，获取图片的路径
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * These "what" codes are read only by dataHandler, so sharing the values 1 and 2 with the
     * photo request codes causes no clash.
     */
    private static final int GROUP_HEAD_MSG = 3;
    private static final int INIT_GET_NEXT_PAGE_INFO = 2;
    private static final int GET_NEXT_PAGE_INFO = 1;

    /**
     * showSelectImage creates this file for the camera, and the camera result sends it. A gallery
     * result replaces it with a fresh file holding the downscaled copy.
     */
    private File imageFile;
    /**
     * Written by initScreenHeight and initScreenWidth, which both set both values. initParams then
     * sets BASE_LAYOUT_PARAME_WIDTH to the screen width in pixels.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static int BASE_LAYOUT_PARAME_WIDTH;
    public static final int BASE_LAYOUT_PARAME_HEIGHT = 17;
    public static final int MIN_VOICE_BG_WIDTH = 5;
    public static final int BASE_CHAT_BG_WIDTH = 42;
    public static final int BASE_RADIO_VALUE = 600;
    public static final int BASE_RECORD_TIME_BG_PARAME_WIDTH = 4;

    /**
     * Passed to notifyLocationToTracker and matched again in handleActivityResult to pick the
     * location branch. RESULT_FOR_VIDEO goes to notifyGo2ConnectActivity.
     */
    public static final int RESULT_FOR_LOC = 1001;
    public static final int RESULT_FOR_VIDEO = 3;

    /**
     * Holds "talk" only while a recording is in progress. finishVoiceTalk acts only in that state
     * and clears it, so a second finish (for example max duration reached and then finger lifted)
     * does nothing.
     */
    private String recordState;
    private long recordStartTime;
    /**
     * Length of the last recording in milliseconds, taken from recordStartTime. saveAndSendRecord
     * forces it to 1 for images.
     */
    private long recordDuration;

    //录音图片id
    public int[] voiceIconIds = new int[]{R.drawable.common_recorder_voice_1, R.drawable.common_recorder_voice_2, R.drawable.common_recorder_voice_3, R.drawable.common_recorder_voice_4, R.drawable.common_recorder_voice_5, R.drawable.common_recorder_voice_6};
    /**
     * Replaced by buildExpressPages with the list from ExpressUtil, then split into expressPages.
     */
    public ArrayList<String> expressNames = new ArrayList<String>();

    /**
     * Oldest message first. History pages are inserted at index 0 and new messages are appended,
     * so list positions match adapter positions.
     */
    private ArrayList<ChatBean> chatBeans;
    private Bitmap boyBitmap;
    private Bitmap girlBitmap;
    private Bitmap defaultBitmap;
    /**
     * Starts at 0. Every use checks it against chatBeans.size(), and playback starts only while it
     * lies inside the list.
     */
    private int playingIndex;

    boolean multiDelMode = false;
    /**
     * Set by startVoiceTalk even when the recorder fails to start. onRecordTouchEvent ignores all
     * events while it is false.
     */
    private boolean isRecording = false;
    private boolean canRecord = true;
    /**
     * Set true when recording starts, then flipped by slideDistance on each move event.
     */
    private boolean isRecordValid = false;

    private HistoryLoader loadThread = null;
    private int loadPageSize = 10;
    /**
     * The history offset is pageIndex * loadPageSize. Page 0 is the newest ten rows, page 1 the
     * ten before them, and so on.
     */
    private int pageIndex = 0;
    private ArrayList<ChatBean> loadedBeans;
    /**
     * Set by HistoryLoader when a page comes back empty. loadNextPage then stops advancing
     * pageIndex.
     */
    private boolean noMoreHistory = false;
    /**
     * Chooses which dataHandler message the first finished load sends. It is cleared after the
     * first page.
     */
    private boolean isFirstLoad = true;
    /**
     * bitmapCache is cleared in onDestroy. Both caches are handed out through their getters and
     * filled elsewhere.
     */
    private HashMap<Long, Bitmap> bitmapCache = new HashMap<Long, Bitmap>();
    private HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
    private List<List<String>> expressPages = new ArrayList<List<String>>();
    /**
     * Four lists of face files, filled in a fixed order by loadExpressCategories and passed to the
     * view as one list.
     */
    private List<List<String>> expressCategories = new ArrayList<List<String>>();
    private int viewPagerIndex = 0;

    private List<GroupInfoData> groupMembers; //群成员

    /**
     * 表情页数
     */
    public static final byte PAGE_NUMS = 2;

    /**
     * 每页表情数
     */
    public static int PAGE_COUNTS = 8;

    /**
     * 表情facade
     */
    private ExpressUtil expressUtil;

    /**
     * rebuildPageDots creates one dot per entry in pageViews, and updatePageDots colours them.
     */
    private ArrayList<ImageView> pageDots;
    private ArrayList<View> pageViews;
    private List<FaceAdapter> faceAdapters;
    private Animation scaleOutAnim;
    private Animation scaleInAnim;


    /**
     * The receiver is registered here, before initParams. Broadcasts can therefore arrive while
     * deviceImei, groupMembers or chatBeans are still unset, and the receiver's catch-all then
     * drops them.
     */
    public VoiceChatGroupPresenter(Context ctx, IVoiceChatNewView view) {
        context = ctx;
        chatView = view;
        registerReceivers();
    }

    private void hideKeyboard() {
        chatView.notifyHidekeyboard();
    }


    /**
     * Must run before loadExpressCategories or an emotionget broadcast, since both call methods on
     * expressUtil.
     */
    public void initExpressUtil() {
        expressUtil = new ExpressUtil(context);
    }

    /**
     * Shows a loading dialog, then fills expressCategories on a new worker thread. Message 101
     * returns control to uiHandler, which starts history loading and hands the categories to the
     * view.
     */
    public void loadExpressCategories() {
        chatView.notifyShowDialog(context.getString(R.string.is_loading));
        Thread t = Executors.defaultThreadFactory().newThread(new Runnable() {
            @Override
            public void run() {
                expressCategories.clear();
                ArrayList<String> v1_files = expressUtil.getFaceV1Files();
                ArrayList<String> v2_files = expressUtil.getFaceV2Files();
                ArrayList<String> v3_files = expressUtil.getFaceV3Files();
                ArrayList<String> v4_files = expressUtil.getFaceV4Files();
                expressCategories.add(v1_files);
                expressCategories.add(v2_files);
                expressCategories.add(v3_files);
                expressCategories.add(v4_files);
                uiHandler.sendEmptyMessage(101);
            }
        });
        t.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the presenter, so
     * these cases run on that thread.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Rebuilds the emoticon pager and dots, then asks the server for emoticons with a
                // version number. It then resets chatBeans and starts the first history load
                // unless a loader already exists.
                case 100:
                    initViewPager();
                    rebuildPageDots();
                    initData();
                    if (context != null) {
                        int er = Utils.getIntSharedPreferences(context, "key_emotion_ver", 2, SocketManager.loginMethod);
                        File tesFile1 = new File(Utils.EXPRESS_PATH);
                        File tesFile2 = new File(Utils.EXPRESS_MOBILE_PATH);
                        File tesFile3 = new File(Utils.EXPRESS_TRACKER_PATH);
                        int erInt = -1;
                        // Version 0 is requested when any of the three express folders is missing,
                        // or when the mobile or tracker folder is empty or holds exactly 6
                        // entries. Otherwise the stored "key_emotion_ver" is used, with a default
                        // of 2. Example: a tracker folder with 6 files sends 0 even if the stored
                        // value is 3.
                        if (!tesFile1.exists() || !tesFile2.exists() || !tesFile3.exists()
                                || tesFile2.list().length == 0 || tesFile3.list().length == 0
                                || tesFile2.list().length == 6 || tesFile3.list().length == 6) {
                            erInt = 0;
                        } else {
                            erInt = er;
                        }

                        SocketManager.addEmotionGetPkg(erInt);
                        if (null != chatView) {
                            chatView.notifyInitTakePicBtn();
                            chatView.notifyDismissDialog();
                        }
                        chatBeans = new ArrayList<ChatBean>();
                        if (loadThread == null) {
                            loadThread = new HistoryLoader();
                            loadThread.start();
                        }
                    }
                    break;
                // Fires after loadExpressCategories has finished on its worker thread, so
                // expressCategories is complete when it reaches the view.
                case 101:
                    loadHistory();
                    if (chatView != null) {
                        chatView.notifyDismissDialog();
                        chatView.notifyChatExpressAdapter(expressCategories);
                    }
                    break;
                // 10086 matches adapterRefreshWhat and only refreshes the list. 10088 matches
                // recordTimeWhat and carries the elapsed seconds in arg1.
                case 10086:
                    if (null != chatView) {
                        chatView.notifyAdapterDataChanged();
                    }
                    break;
                case 10088:
                    if (chatView != null) {
                        chatView.notifyRecordCurTime(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each action string picks one handler. Every branch except push and emotionget ignores events
     * whose "imei" extra differs from deviceImei.
     */
    BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if ("com.teldalia.kt.audiomsgsend".equals(action)) {
                    String imei = intent.getStringExtra("imei");
                    if (imei.equals(deviceImei)) {
                        String sourceid = intent.getStringExtra("id");
                        onAudioSent(imei, sourceid);
                    }
                } else if ("com.teldalia.kt.audiomsgpush".equals(action)) {
                    // A pushed message is shown only when its sender IMEI belongs to groupMembers,
                    // it is flagged as a group message, and its groupId equals this screen's
                    // groupId. If groupMembers is empty, every push is dropped.
                    final ChatBean bean = intent.getParcelableExtra("ChatBean");
                    if (groupMembers == null || groupMembers.size() == 0) {
                        return;
                    }
                    boolean tmp = false;
                    for (GroupInfoData data : groupMembers) {
                        if (data.id.equals(bean.getImei())) {
                            tmp = true;
                            break;
                        }
                    }
                    if (tmp && bean.getGroup() == 1 && !TextUtils.isEmpty(groupId) && groupId.equals(bean.getGroupId())) {
                        addChatBean(bean);
                        // Received rows of file type 1, 5 (location, as built by sendLocation) or
                        // 8 (tip, as built by sendTipMessage) count as read as soon as they
                        // arrive. The read packet is sent only after the database update reports a
                        // change.
                        if (!bean.getSourceSendBoolean() && (bean.getFileType() == 1 || bean.getFileType() == 5 || bean.getFileType() == 8)) {
                            bean.setHasRead(1);
                            LoveAroundDataBase.getInstance(context).markVoiceRead(userName, bean.getImei(), bean.getId() + "", new LoveAroundDataBase.InotifyDBhasChange() {
                                @Override
                                public void err(int... param) {

                                }

                                @Override
                                public void onChange(Object... param) {
                                    sendAudioReadPacket(bean.getSourceID());
                                }
                            });
                        }
                    }
                } else if ("com.teldalia.kt.audionotonline".equals(action)) {
                    // 设备离线通知不做处理
                } else if ("com.teldalia.kt.audioovertime".equals(action)) {
                    // Timeouts only affect rows still in send state 0. markSendTimeout enforces
                    // this.
                    String imei = intent.getStringExtra("imei");
                    String sourceid = intent.getStringExtra("id");
                    if (imei.equals(deviceImei)) {
                        markSendTimeout(imei, sourceid);
                    }
                } else if ("com.teldalia.kt.audiomsgread".equals(action)) {
                    String imei = intent.getStringExtra("imei");
                    String sourceid = intent.getStringExtra("id");
                    if (imei.equals(deviceImei)) {
                        markMessageRead(imei, sourceid);
                    }
                } else if ("com.teldalia.kt.emotionget".equals(action)) {
                    // Only a status of "0" on a non-ODM build triggers the reload. The express
                    // files are reloaded from msg before the pages, pager, dots and view data are
                    // rebuilt from them.
                    String status = intent.getStringExtra("status");
                    String msg = intent.getStringExtra("msg");
                    if (!Utils.isODM) {
                        if ("0".equals(status)) {
                            expressUtil.reloadExpress(msg);
                            buildExpressPages();
                            initViewPager();
                            rebuildPageDots();
                            initData();
                        }
                    }

                }
            } catch (Exception ex) {
                // ex.getCause() only reads the cause, so an exception in any branch ends handling
                // of that broadcast without further effect.
                ex.getCause();
            }
        }
    };


    /**
     * Fresh lists are created on every call. The view is told which page to show through the saved
     * viewPagerIndex.
     */
    private void initViewPager() {
        pageViews = new ArrayList<View>();
        faceAdapters = new ArrayList<FaceAdapter>();
        if (null != chatView) {
            chatView.notifyInitViewPager(viewPagerIndex);
        }
    }


    private void initData() {
        if (null != chatView) {
            chatView.notifyInitData();
        }
    }

    /**
     * The IMEI comes from the bundle's "imei" key, or from the SDK's current wearer when that key
     * is absent. The title, wearer and default avatars all depend on the IMEI chosen here.
     */
    public void initParams(Bundle bundle, WindowManager windowManager) {
        if (bundle != null) {
            if (bundle.containsKey("imei"))
                deviceImei = bundle.getString("imei");
        }
        userName = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
        userAccount = LoveSdk.getLoveSdk().getUuid();
        if (TextUtils.isEmpty(deviceImei) && LoveSdk.getLoveSdk().currentWearer != null) {
            deviceImei = LoveSdk.getLoveSdk().currentWearer.imei;
        }
        wearer = LoveSdk.getLoveSdk().getWearerByImei(deviceImei);
        chatView.updateTitle(LoveSdk.getLoveSdk().getWearerNameByImei(deviceImei));
        boyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
        girlBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
        WindowManager wm = windowManager;
        // initScreenHeight already stores both dimensions. The second call only returns the width
        // for BASE_LAYOUT_PARAME_WIDTH.
        initScreenHeight(wm);
        BASE_LAYOUT_PARAME_WIDTH = initScreenWidth(wm);

        // Two lookups are done: the first, by device IMEI, gives the groupId of its first row; the
        // second, by that groupId, gives the full member list. If the first lookup is empty,
        // get(0) throws and the catch leaves groupId null. Pushed group messages are then all
        // rejected.
        try {
            groupMembers = LoveAroundDataBase.getInstance(context).queryGroupInfo(deviceImei);
            groupId = groupMembers.get(0).groupId;
            groupMembers = LoveAroundDataBase.getInstance(context).queryGroupInfo(groupId);
        } catch (Exception ex) {
        }
    }

    /**
     * Runs on the looper of the creating thread. HistoryLoader posts its page insert here before
     * sending a message, so each message sees the page already in chatBeans.
     */
    private Handler dataHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // For later pages, the selection moves to loadedBeans.size(). The row that was
                // first before the insert stays in view. Example: 10 rows prepended gives
                // selection 10, the old first row's new index.
                case GET_NEXT_PAGE_INFO:
                    if (chatBeans != null && chatView != null) {
                        chatView.notifyAdapterDataChanged(chatBeans);
                        chatView.updateListSetSelection(loadedBeans.size());
                        refreshMessageStates();
                    }
                    break;
                // Sets the adapter for the first page and fills a missing IMEI from the current
                // wearer. It then scrolls after 200 ms, refreshes group heads, and after 100 ms
                // clears the device's notification and refreshes message states.
                case INIT_GET_NEXT_PAGE_INFO:
                    if (chatBeans != null && chatView != null) {
                        if (LoveSdk.getLoveSdk().currentWearer != null) {
                            if (TextUtils.isEmpty(deviceImei)) {
                                deviceImei = LoveSdk.getLoveSdk().currentWearer.imei;
                            }
                        }
                        chatView.notifyAdapterDataChanged(chatBeans);
                        chatView.notifyListSetAdapter();
                        dataHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatView.updateListSetSelection();
                            }
                        }, 200L);
                        updateGroupHeads();
                        // Created inside handleMessage, so the runnable runs on the same looper as
                        // dataHandler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (FunUtils.isN300(deviceImei)) {
                                    cancelNotification(300);
                                } else if (!TextUtils.isEmpty(deviceImei) && deviceImei.length() > 4) {
                                    // The notification id is the last four IMEI digits read as a
                                    // number, or 300 for N300 devices. Example: an IMEI ending in
                                    // "0427" cancels notification 427.
                                    int devType = Integer.parseInt(deviceImei.substring(deviceImei.length() - 4, deviceImei.length()));
                                    cancelNotification(devType);
                                }
                                refreshMessageStates();
                                LoveSdk.getLoveSdk().copyVoiceFiles();
                            }
                        }, 100L);
                    }
                    break;
                case GROUP_HEAD_MSG:
                    if (null != chatView && groupMembers != null) {
                        chatView.updateChatGroupHead(groupMembers);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps family entries that have both a name and a mobile number. Each group member whose id
     * equals an entry's memberId gets that entry's picId in tPicIdx, and its imageServerUrl is
     * extended with the entry's avatar when the avatar is not empty.
     */
    public void updateGroupHeads() {
        if (LoveSdk.getLoveSdk().currentWearer != null) {
            if (TextUtils.isEmpty(deviceImei)) {
                deviceImei = LoveSdk.getLoveSdk().currentWearer.imei;
            }
        }
        if (!TextUtils.isEmpty(deviceImei)) {
            List<NewFamilyNumData> nums = LoveSdk.getLoveSdk().newFamilyNumbers.get(deviceImei);
            // When the SDK has no list for this IMEI, familyNums keeps whatever an earlier call
            // stored.
            if (nums != null) {
                familyNums = new ArrayList<NewFamilyNumData>();
                for (NewFamilyNumData data : nums) {
                    if (!TextUtils.isEmpty(data.name) && !TextUtils.isEmpty(data.mobile)) {
                        familyNums.add(data);
                    }
                }
            }

            for (GroupInfoData info : groupMembers) {
                for (NewFamilyNumData data : familyNums) {
                    if (!TextUtils.isEmpty(data.memberId) && info.id.equals(data.memberId)) {
                        info.tPicIdx = String.valueOf(data.picId);
                        if (TextUtils.isEmpty(data.avatar)) {
                            info.imageServerUrl = info.imageServerUrl;
                        } else {
                            info.imageServerUrl = info.imageServerUrl + data.avatar;
                        }
                    }
                }
            }

            // The view receives the updated heads one second later, through GROUP_HEAD_MSG on
            // dataHandler.
            dataHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dataHandler != null) {
                        dataHandler.sendEmptyMessage(GROUP_HEAD_MSG);
                    }
                }
            }, 1000L);
        }
    }

    /**
     * Replaces chatBeans with an empty list. A loader starts only when loadThread is null.
     */
    public void loadHistory() {
        chatBeans = new ArrayList<ChatBean>();
        if (loadThread == null) {
            loadThread = new HistoryLoader();
            loadThread.start();
        }
    }

    public boolean isMultiDelMode() {
        return multiDelMode;
    }

    /**
     * In multi-delete mode a tap toggles the row's selection. Otherwise taps are ignored while the
     * long-click dialog is shown. File type 0 plays, type 2 opens the photo viewer, and type 5
     * opens the map.
     */
    public void onChatItemClick(final int position) {
        if (multiDelMode) {
            chatBeans.get(position).isMultiDel = !chatBeans.get(position).isMultiDel;
            chatView.notifyAdapterDataChanged();
        } else {
            if (null != chatView) {
                if (chatView.isItemLongClickDialogShown())
                    return;
            }
            if (chatBeans.get(position).getFileType() == 0) {
                playRecord(position);
            } else if (chatBeans.get(position).getFileType() == 2) {
                chatView.notifyGo2PhotoViewActivity(chatBeans.get(position));
                // hasRead is set in memory before the database call, so a second tap on the same
                // row does not send another read packet.
                if (!chatBeans.get(position).getSourceSendBoolean() && chatBeans.get(position).getHasRead() == 0) {
                    chatBeans.get(position).setHasRead(1);
                    LoveAroundDataBase.getInstance(context).markVoiceRead(userName, chatBeans.get(position).getImei(), chatBeans.get(position).getId() + "", new LoveAroundDataBase.InotifyDBhasChange() {
                        @Override
                        public void err(int... param) {

                        }

                        @Override
                        public void onChange(Object... param) {
                            // The row is looked up again by position when the callback runs, so it
                            // reads whatever sits at that index at that time.
                            sendAudioReadPacket(chatBeans.get(position).getSourceID());
                            chatView.notifyAdapterDataChanged();
                        }
                    });
                }
            } else if (chatBeans.get(position).getFileType() == 5) {
                final ChatBean bean = chatBeans.get(position);
                // Location rows with content type 1, or with an empty latitude or longitude, are
                // not opened. sendLocation always stores content type 0.
                if (bean.getContentType() == 1) {
                    return;
                }
                if (TextUtils.isEmpty(bean.getPositionLat()) || TextUtils.isEmpty(bean.getPositionLon()))
                    return;
                chatView.notifyGo2MapActivity(Double.valueOf(bean.getPositionLat()), Double.valueOf(bean.getPositionLon()), context.getString(R.string.amendwifi_address)
                        , true, bean.getPositionAddr());
                if (!chatBeans.get(position).getSourceSendBoolean() && chatBeans.get(position).getHasRead() == 0) {
                    chatBeans.get(position).setHasRead(1);
                    LoveAroundDataBase.getInstance(context).markVoiceRead(userName, chatBeans.get(position).getImei(), chatBeans.get(position).getId() + "", new LoveAroundDataBase.InotifyDBhasChange() {
                        @Override
                        public void err(int... param) {

                        }

                        @Override
                        public void onChange(Object... param) {
                            sendAudioReadPacket(chatBeans.get(position).getSourceID());
                            chatView.notifyAdapterDataChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Before recording, the row at playingIndex gets isPlay = true and the list is refreshed. The
     * recorder is given a max duration, and reaching it finishes and sends the recording as if the
     * finger had been lifted.
     */
    public void startVoiceTalk() {
        if (playingIndex >= 0 && playingIndex < chatBeans.size()) {
            chatBeans.get(playingIndex).isPlay = true;
            uiHandler.sendEmptyMessage(10086);
        }
        // 59 for trackers that support long voice messages, 11 for all others.
        int maxDur = FunUtils.isTrackerSupportLongVoice(deviceImei) ? 59 : 11;
        boolean isStart = MyMediaPlayer.getInstance(context, userAccount).startRecording(maxDur, new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder m, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    finishVoiceTalk(userName, deviceImei, true);
                }
            }
        });
        // The state, label, start time and seconds timer are set only when the recorder really
        // started. isRecording is set either way.
        if (isStart) {
            MyMediaPlayer.getInstance(context, userName).startRecorder();
            recordState = "talk";
            chatView.updateBtnRecord(context.getString(R.string.record_stoptalk));
            recordStartTime = System.currentTimeMillis();
            startRecording();
        }
        isRecording = true;
    }

    /**
     * Counts the selected rows. With none it shows a toast. While audio is playing it shows a
     * different toast instead of the confirm dialog.
     */
    public void checkMultiDelete() {
        final ArrayList<ChatBean> selected = new ArrayList<ChatBean>();
        for (final ChatBean bean : chatBeans) {
            if (bean.isMultiDel) {
                selected.add(bean);
            }
        }
        if (selected.size() < 1) {
            chatView.notifyLongToast(context.getString(R.string.text_msg_not_select));
        } else {
            if (!MyMediaPlayer.getInstance(context).isPlaying()) {
                chatView.notifyShowConfirmDialog();
            } else {
                chatView.notifyLongToast(context.getString(R.string.text_cannot_del));
            }
        }
    }

    /**
     * Each selected row gets delAuto 2 and the rows are saved together. They leave chatBeans, and
     * multi-delete mode ends, only when the database reports the change. On error they stay with
     * delAuto 2 in memory.
     */
    public void deleteSelectedMessages() {
        final ArrayList<ChatBean> selected = new ArrayList<ChatBean>();
        for (final ChatBean bean : chatBeans) {
            if (bean.isMultiDel) {
                selected.add(bean);
                bean.setDelAuto(2);
            }
        }
        LoveAroundDataBase.getInstance(context).updateVoicesDelSource(selected, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void err(int... param) {
                chatView.notifyLongToast(context.getString(R.string.update_faild));
            }

            @Override
            public void onChange(Object... param) {
                chatBeans.removeAll(selected);
                multiDelMode = false;
                chatView.updateRightViewTextVisible(View.GONE);
                chatView.notifyAdapterDataChanged();
            }
        });
    }

    public void removeChatBean(int position) {
        multiDelMode = false;
        chatBeans.remove(position);
    }

    /**
     * removeCallbacksAndMessages(null) also drops a pending recordTimer and the delayed scroll and
     * group-head runnables. The notification id follows the same rule as on first load: 300 for
     * N300 devices, otherwise the last four IMEI digits.
     */
    public void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        dataHandler.removeCallbacksAndMessages(null);
        if (deviceImei != null) {
            if (FunUtils.isN300(deviceImei)) {
                cancelNotification(300);
            } else {
                int devType = Integer
                        .parseInt(deviceImei.substring(deviceImei.length() - 4,
                                deviceImei.length()));
                cancelNotification(devType);
            }
        }
        MyMediaPlayer.getInstance(context, userAccount).stopPlayback();
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
        // After this point context and chatView are null. Database callbacks that arrive later
        // must not assume they are set.
        context.unregisterReceiver(chatReceiver);
        context = null;
        chatView = null;
    }

    /**
     * A running loader is interrupted and dropped before a new one starts. Example: pageIndex 2
     * becomes 3, so the next query asks for rows from offset 30.
     */
    public void loadNextPage() {
        if (loadThread != null && !loadThread.isInterrupted()) {
            loadThread.interrupt();
            loadThread = null;
        }
        if (!noMoreHistory) {
            pageIndex++;
            loadThread = new HistoryLoader();
            loadThread.start();
        }
    }

    /**
     * Lifting the finger sends the recording only when the upward slide stayed under 50. A longer
     * slide discards it. The distance is reset after every release.
     */
    public void onRecordTouchEvent(MotionEvent ev, int y, float curPosition) {
        if (!isRecording)
            return;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_UP:
                isRecording = false;
                finishVoiceTalk(userName, deviceImei, slideDistance < 50.0F ? true : false);
                slideDistance = 0.0f;
                break;
            case MotionEvent.ACTION_MOVE:
                // slideDistance is the negated sum of the event's y and an offset, so moving up
                // makes it positive. Example: ev.getY() of -80 with offset 0 gives 80, which shows
                // record state 3 and marks the recording invalid.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    slideDistance = -(ev.getY() + y);
                } else {
                    slideDistance = -(ev.getY() + curPosition);
                }
                if (slideDistance > 50.0F) {
                    isRecordValid = false;
                    chatView.updateImgRecordState(3);
                } else {
                    isRecordValid = true;
                }
                break;
        }
    }

    /**
     * A missing file shows a toast and marks the row with delAuto 1, once, in the database. For an
     * existing file, tapping the row already playing stops it. Any other tap starts playback with
     * callbacks that update the row flags.
     */
    public void playRecord(final int position) {
        final ChatBean chat = chatBeans.get(position);
        final File recordFile = chat.getRecordeFile(context);
        if (recordFile != null && recordFile.exists()) {
            if (playingIndex >= 0 && playingIndex < chatBeans.size()) {
                if (playingIndex == position && MyMediaPlayer.getInstance(context, userAccount).isPlaying()) {
                    MyMediaPlayer.getInstance(context, userName).stopPlayback();
                    chatBeans.get(playingIndex).isPlay = true;
                    uiHandler.sendEmptyMessage(10086);
                } else {
                    MyMediaPlayer.getInstance(context, userName).startPlayback(new MyMediaPlayer.OnSetPress() {

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onStateChanged(int type) {

                        }

                        @Override
                        public void onPrepared2(int duration) {
                            if (playingIndex >= 0 && playingIndex < chatBeans.size()) {
                                if (!chatBeans.get(position).getSourceSendBoolean() && chatBeans.get(position).getHasRead() == 0) {
                                    chatBeans.get(position).setHasRead(1);
                                    LoveAroundDataBase.getInstance(context).markVoiceRead(userName, chatBeans.get(position).getImei(), chatBeans.get(position).getId() + "", new LoveAroundDataBase.InotifyDBhasChange() {
                                        @Override
                                        public void err(int... param) {

                                        }

                                        @Override
                                        public void onChange(Object... param) {
                                            sendAudioReadPacket(chatBeans.get(position).getSourceID());
                                        }
                                    });
                                }
                                chatBeans.get(playingIndex).isPlay = true;
                                chatBeans.get(position).isPlay = false;
                                playingIndex = position;
                                uiHandler.sendEmptyMessage(10086);
                            }
                        }

                        @Override
                        public void onError() {
                            chatBeans.get(playingIndex).isPlay = true;
                            uiHandler.sendEmptyMessage(10086);
                        }

                        @Override
                        public void onComplete() {
                            // When playback ends on a received message, the next received voice
                            // row after it plays automatically. Example: row 3 ends, row 4 was
                            // sent by the user, row 5 is a received voice row, so playRecord(5)
                            // runs.
                            if (chatBeans == null || chatBeans.size() <= playingIndex)
                                return;
                            chatBeans.get(playingIndex).isPlay = true;
                            uiHandler.sendEmptyMessage(10086);
                            if (position < chatBeans.size() - 1 && chat.getSourceSend() == 0) {
                                int index = position + 1;
                                for (; index < chatBeans.size(); index++) {
                                    if (chatBeans.get(index).getSourceSend() == 0) {
                                        if (chatBeans.get(index).getFileType() == 0) {
                                            playRecord(index);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }, recordFile);
                }
            }
        } else {
            chatView.notifyToast(context.getString(R.string.recorde_file_not_exit));
            if (chat.getDelAuto() != 1) {
                chat.setDelAuto(1);
                LoveAroundDataBase.getInstance(context).updateVoiceDelSource(chat, new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void err(int... param) {

                    }

                    @Override
                    public void onChange(Object... param) {
                        chatView.notifyAdapterDataChanged();
                    }
                });
            }
        }
    }

    public void requestLocation() {
        chatView.notifyLocationToTracker(RESULT_FOR_LOC);
    }

    /**
     * The file is named after the current milliseconds. saveAndSendRecord later parses that name
     * as the message timestamp.
     */
    public void showSelectImage() {
        imageFile = Utils.getImageFilePath(userAccount, "" + System.currentTimeMillis(), deviceImei);
        chatView.notifyShowSelectImageDialog(imageFile);
    }

    public void setViewPagerIndex(int position) {
        this.viewPagerIndex = position;
    }

    public void setMultiDelMode(boolean refresh) {
        this.multiDelMode = refresh;
    }

    /**
     * Code 1000 removes the row whose id is in the "id" extra. The location code sends a location.
     * The camera code sends imageFile as type 2. The gallery code decodes, downscales, saves and
     * sends the picked image.
     */
    public void handleActivityResult(int requestCode, Intent msg) {
        if (requestCode == 1000) {
            int id = msg.getIntExtra("id", 0);
            for (int i = 0; i < chatBeans.size(); i++) {
                if (chatBeans.get(i).getId() == id) {
                    chatBeans.remove(i);
                    break;
                }
            }
            chatView.notifyAdapterDataChanged();
        } else if (requestCode == RESULT_FOR_LOC) {
            String address = msg.getStringExtra("address");
            double lat = msg.getExtras().getDouble("lat");
            double lon = msg.getExtras().getDouble("lon");
            MobclickAgent.onEvent(context, "DLADD");
            sendLocation(lat, lon, address);
        } else if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            MobclickAgent.onEvent(context, "DLTP");
            BitmapUtils.getScaleBitmapFromFile(imageFile, ViewUtils.dpToPx(context, 120), ViewUtils.dpToPx(context, 120));
            saveAndSendRecord(imageFile, 2);
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if ((msg == null) || (msg.getData() == null)) {
                return;
            }
            Uri selectedImage = msg.getData();
            Bitmap bitmap = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image size. The stream is opened again because the
                // first pass consumes it.
                options.inJustDecodeBounds = true;
                InputStream boundsStream = resolver.openInputStream(selectedImage);
                try {
                    BitmapFactory.decodeStream(boundsStream, null, options);
                } finally {
                    boundsStream.close();
                }
                // The second decode uses a sample size picked by BitmapUtils for a 640 by 640
                // target.
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 640, 640);
                options.inJustDecodeBounds = false;
                InputStream imageStream = resolver.openInputStream(selectedImage);
                try {
                    bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                } finally {
                    imageStream.close();
                }
                imageFile = Utils.getImageFilePath(userAccount, "" + System.currentTimeMillis(), deviceImei);
                // If saving fails, the bitmap is recycled and nothing is sent.
                if (!BitmapUtils.saveBitmapToFile(bitmap, imageFile)) {
                    bitmap.recycle();
                    return;
                } else {
                    MobclickAgent.onEvent(context, "DLTP");
                    saveAndSendRecord(imageFile, 2);
                    bitmap.recycle();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds an emoticon row whose expressIndex points at the display file, then picks the file to
     * send once the row is saved. Nothing is sent when the chosen file does not exist. A null file
     * returns false. Otherwise the result is true even when the save later fails.
     */
    public boolean sendExpress(final File file, int type) {
        if (file == null)
            return false;
        final ChatBean chat = new ChatBean(0, deviceImei, userName, 1, 1L, System.currentTimeMillis(), 1, type);
        chat.setGroup(1);
        chat.setGroupId(groupId);
        chat.setFrom("M");
        chat.setSourceID(Utils.getAllDalayTimeId());
        boolean isCtWearer = false;
        File expressFile;
        String path = file.getAbsolutePath().toString();
        // Paths containing one of these six words map to the tracker GIF with a size suffix.
        // Example: ".../mobile/smile.png" is shown as ".../tracker/smile_164x164.gif". Other
        // non-upload paths swap every "mobile" for "tracker" and every "png" for "gif".
        if (path.contains("smile") || path.contains("lolly") || path.contains("great")
                || path.contains("flower") || path.contains("balloon") || path.contains("angry")) {
            isCtWearer = true;
            expressFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace(".png", "_164x164.gif"));
        } else {
            if(!file.getAbsolutePath().contains("upload_files")){
                expressFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace("png", "gif"));
            }else{
                expressFile = new File(file.getAbsolutePath());
            }
        }
        final boolean flag = isCtWearer;
        chat.setExpressIndex(expressFile.getAbsolutePath());
        LoveAroundDataBase.getInstance(context).saveVoice(context, chat, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void err(int... param) {

            }

            @Override
            public void onChange(Object... param) {
                addChatBean((ChatBean) param[0]);
                File sendFile;
                // ODM builds send the original file. The six named faces use a 48x64 or 82x82
                // variant when the device type calls for it. An uploaded face goes out unchanged
                // only if the tracker supports common faces.
                if(Utils.isODM){
                    sendFile = new File(file.getAbsolutePath());
                } else if(flag){
                    if(FunUtils.isT1503C(deviceImei)){
                        sendFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace(".png", "_48x64.gif"));
                    }else if (FunUtils.isTrackerSupportCommonFace(deviceImei)) {
                        sendFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace(".png", "_82x82.gif"));
                    }else{
                        sendFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace("png", "gif"));
                    }
                }else{
                    if(!file.getAbsolutePath().contains("upload_files")){
                        sendFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace("png", "gif"));
                    }else{
                        if(FunUtils.isTrackerSupportCommonFace(deviceImei)){
                           sendFile = file.getAbsoluteFile();
                        }else{
                            sendFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace("png", "gif"));
                        }
                    }
                }

                if (sendFile.exists()) {
                    SocketManager.addRecordPacketByGroup(chat, sendFile, chat.getRecordeTime());
                }
            }
        });
        return true;
    }

    /**
     * Saves a type 8 text row. With isSend false it is stored in send state 2, the state
     * onAudioSent uses for a delivered row, and it is never queued on the socket.
     */
    public boolean sendTipMessage(String text, boolean isSend) {
        ChatBean chat = new ChatBean(0, deviceImei, userName, 1, 1L, System.currentTimeMillis(), 1, 8);
        chat.setContent(text);
        chat.setVoiceType(8);
        chat.setGroup(1);
        chat.setGroupId(groupId);
        chat.setFrom("M");
        chat.setSourceID(Utils.getAllDalayTimeId());
        if (!isSend) {
            chat.setSendState(2);
        }
        final ChatBean resChat = chat;
        final boolean shouldSend = isSend;
        LoveAroundDataBase.getInstance(context).saveVoice(context, chat, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void err(int... param) {

            }

            @Override
            public void onChange(Object... param) {
                addChatBean((ChatBean) param[0]);
                if (shouldSend) {
                    SocketManager.addRecordPacketByGroup(resChat, null, resChat.getRecordeTime());
                }

            }
        });
        return true;
    }

    private List<NewFamilyNumData> familyNums = new ArrayList<NewFamilyNumData>();

    /** 初始化屏幕高度 ***/
    public int initScreenHeight(WindowManager wm) {
        // The default display's metrics give both dimensions, and both statics are overwritten.
        // Only the height is returned.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        VoiceChatGroupPresenter.SCREEN_WIDTH = dm.widthPixels;
        VoiceChatGroupPresenter.SCREEN_HEIGHT = dm.heightPixels;
        return VoiceChatGroupPresenter.SCREEN_HEIGHT;
    }

    /** 初始化屏幕宽度 ***/
    public int initScreenWidth(WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        VoiceChatGroupPresenter.SCREEN_WIDTH = dm.widthPixels;
        VoiceChatGroupPresenter.SCREEN_HEIGHT = dm.heightPixels;
        return VoiceChatGroupPresenter.SCREEN_WIDTH;
    }

    /**
     * Returns the live list, so changes made by the caller are seen by the adapter and by this
     * presenter.
     */
    public ArrayList<ChatBean> getChatBeans() {
        return chatBeans;
    }

    public HashMap<String, Bitmap> getImageCache() {
        return imageCache;
    }


    /**
     * Loads one page of group history on its own thread and prepends it to chatBeans on the main
     * thread.
     */
    class HistoryLoader extends Thread {
        @Override
        public void run() {
            try {
                // Holds the offset and the count for the query. Example: pageIndex 3 with page
                // size 10 gives {30, 10}.
                final int[] limit = {pageIndex * loadPageSize, loadPageSize};
                // The query needs deviceImei to be non-null, although it filters by userName and
                // groupId.
                if (deviceImei != null) {
                    loadedBeans = LoveAroundDataBase.getInstance(context).queryGroupChatPage(userName, groupId, limit, LoveAroundDataBase.GROUP_CHAT);
                    // An empty page turns on noMoreHistory, so loadNextPage stops advancing. A
                    // non-empty page turns it off again.
                    if (loadedBeans.size() == 0) {
                        noMoreHistory = true;
                    } else {
                        noMoreHistory = false;
                    }

                    // The page is reversed and then inserted at index 0 on the main thread, so
                    // each later page goes in front of the rows already in chatBeans.
                    Collections.reverse(loadedBeans);
                    // Copied to a local because a later loader can replace loadedBeans before this
                    // runnable runs on dataHandler.
                    final ArrayList<ChatBean> page = loadedBeans;
                    dataHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            chatBeans.addAll(0, page);
                        }
                    });
                    // Sent after the addAll runnable on the same handler, so it is handled once
                    // the page is already in chatBeans.
                    if (isFirstLoad) {
                        dataHandler.sendEmptyMessage(INIT_GET_NEXT_PAGE_INFO);
                        isFirstLoad = false;
                    } else {
                        dataHandler.sendEmptyMessage(GET_NEXT_PAGE_INFO);
                    }
                }
            } catch (Exception ex) {
                // Any failure in the query or posting ends the load without a message, so the list
                // stays as it was.
                ex.getCause();
            }
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public List<GroupInfoData> getGroupMembers() {
        return groupMembers;
    }

    private void buildExpressPages() {
        expressPages.clear();
        // When the list is empty, expressPages stays empty after the clear.
        expressNames = expressUtil.getExpressMobileFiles();
        int total = expressNames.size();
        if (total > 0) {
            // Pages hold PAGE_COUNTS names each and the last page holds the remainder. With 20
            // names and 8 per page the sizes are 8, 8, 4; with 16 names they are 8, 8.
            for (int i = 0; i < (total + PAGE_COUNTS - 1) / PAGE_COUNTS; i++) {
                List<String> temps = new ArrayList<String>();
                int num = PAGE_COUNTS;
                if (total - PAGE_COUNTS * i <= PAGE_COUNTS) {
                    num = total - PAGE_COUNTS * i;
                }
                for (int j = 0; j < num; j++) {
                    temps.add(expressNames.get(PAGE_COUNTS * i + j));
                }
                expressPages.add(temps);
            }
        }
    }

    /**
     * 遍历查找出与imei和sourceID匹配的ChatBean，并设置发送状态
     **/
    private void updateSendState(String imei, String sourceid, int sendState) {
        // Both branches scan from the newest row and stop at the first row matching both sourceid
        // and imei. A 15-character IMEI returns and any other breaks, which ends the method either
        // way.
        int size = chatBeans.size();
        if (imei.length() == 15) {
            for (int i = size - 1; i >= 0; i--) {
                if (sourceid.equals(chatBeans.get(i).getSourceID()) && imei.equals(chatBeans.get(i).getImei())) {
                    chatBeans.get(i).setSendState(sendState);
                    chatView.notifyAdapterDataChanged();
                    chatView.updateListSetSelection(chatBeans.size());
                    return;
                }
            }
        } else {
            for (int i = size - 1; i >= 0; i--) {
                if (sourceid.equals(chatBeans.get(i).getSourceID()) && imei.equals(chatBeans.get(i).getImei())) {
                    chatBeans.get(i).setSendState(sendState);
                    chatView.notifyAdapterDataChanged();
                    chatView.updateListSetSelection(chatBeans.size());
                    break;
                }
            }
        }
    }

    /**
     * 将超时仍未发送成功的信息标记为发送失败
     */
    private void resendTimeoutMessages() {
        // Runs on a worker thread from refreshMessageStates. Rows still in send state 0 more than
        // 60 seconds after their time get state 1 in memory and in the database. Example: a row
        // timed at T and checked at T + 61000 ms changes; one checked at T + 59000 ms does not.
        int size = chatBeans.size();
        for (int i = size - 1; i >= 0; i--) {
            if (chatBeans.get(i).getSendState() == 0) {
                long time = System.currentTimeMillis();
                if (time - chatBeans.get(i).getTime() > 60 * 1000) {
                    chatBeans.get(i).setSendState(1);
                    // The null check covers calls that land after onDestroy has cleared context.
                    // The user name is read again from preferences instead of from the field.
                    if (context != null)
                        LoveAroundDataBase.getInstance(context).updateVoiceSendState(Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod), chatBeans.get(i).getImei(), chatBeans.get(i).getSourceID() + "", 1, null);
                }
            }
        }
    }


    /**
     * 在LoveAroundDataBase存储消息
     **/
    private boolean saveAndSendRecord(final File recordeFile, int type) {
        // A missing file has length 0, so both missing and empty files return false without saving
        // anything.
        if (recordeFile == null || recordeFile.length() < 1)
            return false;
        // The timestamp is the file name up to its first dot, parsed as a long. Example:
        // "123456.amr" gives 123456. A name that is not a number throws NumberFormatException from
        // Long.parseLong.
        String fileName = "";
        if (recordeFile.getName().indexOf(".") != -1)
            fileName = recordeFile.getName().substring(0, recordeFile.getName().indexOf("."));
        else
            fileName = recordeFile.getName();
        final ChatBean chat;
        // Images always store a duration of 1. Voice rows keep the value finishVoiceTalk measured.
        recordDuration = (type == 2) ? 1 : recordDuration;
        chat = new ChatBean(0, deviceImei, userName, 1, recordDuration, Long.parseLong(fileName), 1, type);
        chat.setGroup(1);
        chat.setGroupId(groupId);
        chat.setFrom("M");
        chat.setSourceID(Utils.getAllDalayTimeId());
        LoveAroundDataBase.getInstance(context).saveVoice(context, chat, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... param) {
                addChatBean((ChatBean) param[0]);
                // Queued only from the save callback, so a row whose save fails is never sent.
                SocketManager.addRecordPacketByGroup(chat, recordeFile, chat.getRecordeTimeInt());
            }

            @Override
            public void err(int... param) {

            }
        });
        return true;
    }

    /**
     * 结束录音操作 是否发送（存储到DB并发送）录音
     **/
    private void finishVoiceTalk(String userName, String imei, boolean sendOn) {
        // Does nothing unless recordState is "talk". It stops the timer and recorder, measures the
        // duration, then saves and sends the file as type 0 or deletes it.
        try {
            if ("talk".equals(recordState)) {
                recordState = "";
                chatView.updateBtnRecord(context.getString(R.string.press_and_talk));
                stopRecording();
                MyMediaPlayer.getInstance(context, userName).stopRecording();
                // Example: a start at 1000 ms and a stop at 4500 ms store 3500.
                recordDuration = System.currentTimeMillis() - recordStartTime;
                File tmpRecordeFile = MyMediaPlayer.getInstance(context, userAccount).getRecordedFile();
                if (sendOn) {
                    MobclickAgent.onEvent(context, "DLYY");
                    saveAndSendRecord(tmpRecordeFile, 0);
                }else{
                    if (tmpRecordeFile.exists()) {
                        tmpRecordeFile.delete();
                        chatView.updateImgRecordState(2);
                    }
                }
            }
        } catch (Exception ex) {
            ex.getCause();
        }
    }


    /**
     * 上报消息已读
     **/
    private void sendAudioReadPacket(String sourceid) {
        // An empty source id skips the packet.
        if (!TextUtils.isEmpty(sourceid)) {
            SocketManager.addAudioMsgReadPkg(sourceid);
        }
    }

    /**
     * 遍历查找出与imei和sourceID匹配的ChatBean，并标记为已读
     **/
    private void markMessageRead(String imei, String sourceid) {
        // Scans from the newest row and marks only the first row whose sourceid and imei both
        // match.
        int size = chatBeans.size();
        for (int i = size - 1; i >= 0; i--) {
            if (sourceid.equals(chatBeans.get(i).getSourceID()) && imei.equals(chatBeans.get(i).getImei())) {
                chatBeans.get(i).setHasRead(1);
                chatView.notifyAdapterDataChanged();
                chatView.updateListSetSelection(chatBeans.size());
                break;
            }
        }
    }

    /**
     * 遍历查找出与imei和sourceID匹配的ChatBean，并设置发送状态为超时未发送达
     **/
    private void markSendTimeout(String imei, String sourceid) {
        // Only a row still in send state 0 becomes 1. A row already marked delivered (2) keeps its
        // state.
        int size = chatBeans.size();
        for (int i = size - 1; i >= 0; i--) {
            if (sourceid.equals(chatBeans.get(i).getSourceID()) && imei.equals(chatBeans.get(i).getImei()) && chatBeans.get(i).getSendState() == 0) {
                chatBeans.get(i).setSendState(1);
                chatView.notifyAdapterDataChanged();
                chatView.updateListSetSelection(chatBeans.size());
                break;
            }
        }
    }

    public Bitmap getBoyBitmap() {
        return boyBitmap;
    }

    public Bitmap getGirlBitmap() {
        return girlBitmap;
    }

    /**
     * All six actions share one receiver. From Android 13 on it is registered with
     * RECEIVER_NOT_EXPORTED, so broadcasts sent by other apps do not reach it.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.audiomsgsend");
        filter.addAction("com.teldalia.kt.audiomsgread");
        filter.addAction("com.teldalia.kt.audiomsgpush");
        filter.addAction("com.teldalia.kt.audionotonline");
        filter.addAction("com.teldalia.kt.audioovertime");
        filter.addAction("com.teldalia.kt.emotionget");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(chatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(chatReceiver, filter);
        }
    }

    /**
     * Any queued timer is removed before posting, so only one chain of recordTimer runs at a time.
     */
    private void startRecording() {
        isRecordValid = true;
        chatView.updateImgRecordState(1);
        uiHandler.removeCallbacks(recordTimer);
        uiHandler.post(recordTimer);
    }

    /**
     * Resetting the counter makes the next recording start its display from 1.
     */
    private void stopRecording() {
        chatView.updateImgRecordState(2);
        uiHandler.removeCallbacks(recordTimer);
        recordSeconds = 0;
    }

    private int recordSeconds = 0;
    /**
     * The first run happens right after posting and shows 1. Each later run adds 1 and posts
     * itself again 1000 ms later, until stopRecording or onDestroy removes it.
     */
    Runnable recordTimer = new Runnable() {
        @Override
        public void run() {
            recordSeconds++;
            if (chatView != null) {
                chatView.notifyRecordCurTime(recordSeconds);
            }
            uiHandler.postDelayed(recordTimer, 1000L);
        }
    };
    /**
     * Mirror the 10086 and 10088 cases in uiHandler.
     */
    public final int adapterRefreshWhat = 10086;
    public final int recordTimeWhat = 10088;
    float slideDistance;

    /**
     * State 2 is the delivered state. updateSendState applies it to the newest row matching the
     * broadcast.
     */
    private void onAudioSent(String imei, String sourceid) {
        updateSendState(imei, sourceid, 2);
    }

    /**
     * 在LoveAroundDataBase存储定位消息
     **/
    private boolean sendLocation(double latitude, double longitude, String address) {
        // An empty address returns false and saves nothing. Coordinates are stored as strings, and
        // content type 0 lets onChatItemClick open the map for this row.
        if (TextUtils.isEmpty(address))
            return false;
        final ChatBean chat = new ChatBean(0, deviceImei, userName, 1, 1L, System.currentTimeMillis(), 1, 5);
        chat.setPositionAddr(address);
        chat.setPositionLat(String.valueOf(latitude));
        chat.setPositionLon(String.valueOf(longitude));
        chat.setContentType(0);
        chat.setGroup(1);
        chat.setGroupId(groupId);
        chat.setFrom("M");
        chat.setSourceID(Utils.getAllDalayTimeId());
        LoveAroundDataBase.getInstance(context).saveVoice(context, chat, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void err(int... param) {

            }

            @Override
            public void onChange(Object... param) {
                addChatBean((ChatBean) param[0]);
                SocketManager.addRecordPacketByGroup(chat, null, chat.getRecordeTime());
            }
        });
        return true;
    }

    /**
     * Both passes run on a new worker thread and read and change chatBeans directly.
     */
    private void refreshMessageStates() {
        Thread t = Executors.defaultThreadFactory().newThread(new Runnable() {
            @Override
            public void run() {
                resendTimeoutMessages();
                markAudioAsRead();
            }
        });
        t.start();
    }

    /**
     * 呼叫tracker
     **/
    public void startVideoCall() {
        // Inside the device's forbidden period only a toast is shown. Otherwise a call starts only
        // on a connected WIFI network, and the connect screen opens only if the RTC manager
        // returns a call. A non-WIFI connection shows a dialog and no connection shows a toast.
        // Any Throwable ends the attempt.
        try {
            if (LoveSdk.isInForbiddenTime(wearer.imei)) {
                chatView.notifyLongToast(context.getString(R.string.call_disable));
            } else {
                ConnectivityManager manager = (ConnectivityManager) this.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    String netType = info.getTypeName();
                    if (netType.equalsIgnoreCase("WIFI")) {
                        if (One2OneRtcCallingMananger.getInstance()
                                .createRtcCalling4Initiator(LoveSdk.getLoveSdk().getCallerId(), wearer.imei) != null) {
                            chatView.notifyGo2ConnectActivity(RESULT_FOR_VIDEO);
                        }
                    } else {
                        chatView.notifyShowNoWifiDialog();
                    }
                } else {
                    chatView.notifyToast(context.getString(R.string.call_without_net));
                }
            }
        } catch (Throwable ex) {
            ex.getCause();
        }
    }

    public void clearChatList() {
        chatBeans.clear();
        chatView.notifyAdapterDataChanged();
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    /**
     * Only the dot at index is drawn red, and all others gray. An index outside the list leaves
     * every dot gray.
     */
    public void updatePageDots(int index) {
        for (int i = 0; i < pageDots.size(); i++) {
            if (index == i) {
                pageDots.get(i).setBackgroundResource(R.drawable.page_point_red);
            } else {
                pageDots.get(i).setBackgroundResource(R.drawable.page_point_gray);
            }
        }
    }

    public List<List<String>> getExpressCategories() {
        return expressCategories;

    }

    public int getViewPagerIndex() {
        return viewPagerIndex;
    }

    public HashMap<Long, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public Wearer getWearer() {
        return wearer;
    }

    /**
     * Null beans are ignored. The list is created on first use, and the new row goes at the end,
     * where the view scrolls to it. The wearer event is sent only when a wearer was found in
     * initParams.
     */
    private void addChatBean(ChatBean bean) {
        if(bean==null){
            return;
        }
        if (chatBeans == null) {
            chatBeans = new ArrayList<ChatBean>();
        }
        chatBeans.add(bean);
        chatView.notifyAdapterDataChanged(chatBeans);
        chatView.updateListSetSelection(chatBeans.size());
        if (wearer != null) {
            chatView.addAliosDataEvent(wearer, bean);
        }
    }

    /**
     * Uses the shared notification manager held by NoticeMessage. If it is not set, nothing is
     * cancelled.
     */
    void cancelNotification(int imeiVal) {
        NotificationManager notificationManager = NoticeMessage.mNotificationManager;
        if (notificationManager != null)
            notificationManager.cancel(imeiVal);
    }

    /**
     * The view's old dots are removed first, then one dot is created per entry in pageViews.
     */
    private void rebuildPageDots() {
        if (null != chatView) {
            pageDots = new ArrayList<>();
            chatView.removeAllViews();
            for (int i = 0; i < pageViews.size(); i++) {
                ImageView img = chatView.notifyCreateImageView(i);
                pageDots.add(img);
            }
        }
    }

    /**
     * 设置信息已读状态
     **/
    private void markAudioAsRead() {
        // Every received row of file type 1, 5 or 8 is marked read and updated in the database,
        // whatever its current hasRead value. A read packet follows each successful update.
        for (int i = chatBeans.size() - 1; i >= 0; i--) {
            final ChatBean chat = chatBeans.get(i);
            if (!chat.getSourceSendBoolean() && (chat.getFileType() == 1 || chat.getFileType() == 5 || chat.getFileType() == 8)) {
                chat.setHasRead(1);
                LoveAroundDataBase.getInstance(context).markVoiceRead(userName, chat.getImei(), chat.getId() + "", new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void err(int... param) {

                    }

                    @Override
                    public void onChange(Object... param) {
                        sendAudioReadPacket(chat.getSourceID());
                    }
                });
            }
        }
    }
}
