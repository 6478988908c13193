/*
 * Runs a chat screen with one wearer, keyed by imei: chat rows live in chatList and each change is
 * pushed to an IVoiceChatNewView. The constructor registers the broadcast receiver, init resolves
 * imei, and initExpressPanel loads emoji pages; that load ends in handler message 100, which
 * creates chatList and starts the first ChatLoadThread load. Outgoing chats are saved with
 * LoveAroundDataBase.saveVoice. Only in its success callback are they appended by addChatBean and
 * queued on SocketManager. Broadcasts add incoming chats or update send and read state by
 * sourceID, and onDestroy clears both handlers, unregisters the receiver and nulls context and
 * view.
 */
package com.teldalia.kt.loc.presenter;

import android.app.ActivityManager;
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.adapter.FaceAdapter;
import com.teldalia.kt.loc.asr.AudioFormatToPCM;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IVoiceChatNewView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingMananger;
import com.teldalia.kt.res.utils.BitmapUtils;
import com.teldalia.kt.utils.ExpressUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.MyMediaPlayer;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.Utils;
import com.teldalia.kt.utils.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

public class VoiceChatNewPresenter {
    public static final int BASE_CHAT_BG_WIDTH = 42;
    public static final int BASE_LAYOUT_PARAME_HEIGHT = 17;
    /**
     * Set by init to the screen width in pixels. Being static, the value is shared by every
     * presenter and is overwritten whenever init runs again.
     */
    public static int BASE_LAYOUT_PARAME_WIDTH;
    public static final int BASE_RADIO_VALUE = 600;
    public static final int BASE_RECORD_TIME_BG_PARAME_WIDTH = 4;
    private static final int INIT_GET_NEXT_PAGE_INFO = 2;
    private static final int GET_NEXT_PAGE_INFO = 1;
    public static final int MIN_VOICE_BG_WIDTH = 5;
    /**
     * Emoji names per page in loadExpressPages, so 17 names become pages of 8, 8 and 1.
     */
    public static int PAGE_COUNTS = 8;
    public static final byte PAGE_NUMS = 2;    //表情页数
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    public static final int RESULT_FOR_LOC = 1001;
    public static final int RESULT_FOR_VIDEO = 3;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;
    public static final int VOICE_FINISH_RECORD = 2;
    public static final int VOICE_IN_RECORD = 3;
    public static final int VOICE_START_RECORD = 1;
    public final int chatLimit = 50;
    /**
     * Same value as the literal 10086 case in handler, which only redraws the adapter; startRecord
     * and the playback callbacks send that literal.
     */
    public final int msgRefreshList = 10086;
    /**
     * What code for handler messages whose arg1 is passed to notifyRecordCurTime as the seconds
     * shown.
     */
    public final int msgRecordTime = 10088;
    //录音动画
    public int[] voiceIcons = {R.drawable.common_recorder_voice_1, R.drawable.common_recorder_voice_2, R.drawable.common_recorder_voice_3,
            R.drawable.common_recorder_voice_4, R.drawable.common_recorder_voice_5, R.drawable.common_recorder_voice_6};
    /**
     * Replaced, not refilled, by loadExpressPages with the mobile emoji file names that the pages
     * are cut from.
     */
    public ArrayList<String> expressNames = new ArrayList<>();
    /**
     * Shared with TextResultListener, which reads it by index. It is null until handler message
     * 100, resetChatList or addChatBean creates it, and the first two replace it with an empty
     * list, dropping any rows already held.
     */
    ArrayList<ChatBean> chatList;
    public boolean multiDelMode = false;
    /**
     * Set to null by onDestroy, which is why the handler paths and broadcast callbacks test it
     * before use.
     */
    IVoiceChatNewView view;
    private Animation showAnimation;
    private Animation hideAnimation;

    private Bitmap defaultBoyBitmap;
    private Bitmap defaultGirlBitmap;
    private Bitmap defaultBitmap;
    private String myName;
    private String userId;
    private String imei;
    /**
     * Set true at the end of startRecord whether or not the recorder started. It is set false on
     * finger release in onTouchRecord, which ignores touches while it is false.
     */
    private boolean recording = false;
    /**
     * Wall-clock start in milliseconds. stopRecording subtracts it from the stop time to get
     * recordDuration, which sendRecordFile stores in the chat.
     */
    private long recordStartTime;
    private long recordDuration;
    /**
     * Index in chatList of the voice chat last started. It starts at 0 and is clamped in
     * playVoice. ChatLoadThread moves it when older rows are put in front, so it keeps pointing at
     * the same chat.
     */
    private int playingIndex;
    Context context;
    /**
     * Flipped by toggleTextInput after the view is told the old value; toggleFacePanel hides the
     * keyboard only when it is false.
     */
    private boolean textInputMode = true;    //当前输入模式
    private int[] pageSizeArray;
    private ArrayList<View> pageViews;
    private ArrayList<ImageView> pageIndicators;
    private List<FaceAdapter> faceAdapters;
    private boolean recordNotCancelled = false;
    /**
     * The page loader. resetChatList and handler message 100 start a new one only while this is
     * null, and reloadChats is the only place that clears it.
     */
    private ChatLoadThread loadThread = null;
    /**
     * Rows per page. The query offset is pageIndex * pageSize plus newChatCount, so with no chats
     * added page 2 starts at row 20 and reads 10 rows.
     */
    private int pageSize = 10; //每页条数
    /**
     * Page number used by ChatLoadThread; reloadChats raises it by one for each older page
     * requested.
     */
    private int pageIndex = 0; //当前页码
    /**
     * Chats appended after the first page was loaded, added to the query offset. For example,
     * pageIndex 1 with 3 new chats queries from offset 10 + 3 = 13. It is volatile because
     * ChatLoadThread reads it on its own thread.
     */
    private volatile int newChatCount = 0; //首页加载后新增条数
    /**
     * Set true when a page query returns no rows; reloadChats then stops raising pageIndex and
     * starts no thread.
     */
    private boolean noMoreData = false;
    /**
     * True until ChatLoadThread sends its first message, and it decides between
     * INIT_GET_NEXT_PAGE_INFO and GET_NEXT_PAGE_INFO.
     */
    private boolean firstLoad = true;
    /**
     * The page most recently put in front of chatList. It stays null until the first load, which
     * gates the newChatCount count in addChatBean, and its size is the scroll target after paging.
     */
    private ArrayList<ChatBean> loadedChats;
    /**
     * Exposed to the view through getBitmapCache and emptied in onDestroy.
     */
    private HashMap<Long, Bitmap> bitmapCache = new HashMap<Long, Bitmap>();
    /**
     * Destination file of the current photo. takePhoto creates it before the chooser opens so the
     * camera result can be read from it, and the gallery branch of onActivityResult replaces it.
     */
    private File imageFile;
    private Uri imageUri;
    /**
     * Emoji file names grouped into pages of PAGE_COUNTS by loadExpressPages, which empties it
     * first.
     */
    private List<List<String>> expressPages = new ArrayList<List<String>>();
    /**
     * Four lists in fixed order, one per face file set, rebuilt by loadExpressCategories and
     * passed to the view by handler message 101.
     */
    private List<List<String>> expressCategories = new ArrayList<List<String>>();
    private ExpressUtil expressUtil;
    /**
     * Upward finger travel computed in onTouchRecord. Over 50 shows the cancel state, and a
     * release below 50 sends the recording.
     */
    float dragDistanceY;
    /**
     * Handles the eight actions registered in registerMessageReceiver. The send, push, overtime
     * and read actions act only when the intent's imei matches this presenter's imei.
     */
    BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any exception, such as a null imei or status extra, is caught below and the rest of
            // that branch is skipped.
            try {
                // Send acknowledgment: the matching chat gets send state 2 through
                // markMessageSent.
                if ("com.teldalia.kt.audiomsgsend".equals(action)) {
                    String imei = intent.getStringExtra("imei");
                    if (imei.equals(VoiceChatNewPresenter.this.imei)) {
                        String id = intent.getStringExtra("id");
                        VoiceChatNewPresenter.this.markMessageSent(imei, id);
                    }
                } else if ("com.teldalia.kt.audiomsgpush".equals(action)) {
                    // The pushed chat is shown only when its imei matches the presenter's field
                    // imei; no local variable shadows it in this branch.
                    ChatBean ad = (ChatBean) intent.getParcelableExtra("ChatBean");
                    if (ad.getImei().equals(imei)) {
                        VoiceChatNewPresenter.this.addChatBean(ad);
                        // Incoming chats of types 1, 5, 8 and 2 are marked read as soon as they
                        // arrive, while voice chats (type 0) are marked only in playVoice. The
                        // receipt goes out only after the database update succeeds.
                        if (!ad.getSourceSendBoolean() &&
                                (ad.getFileType() == 1 || ad.getFileType() == 5 || ad.getFileType() == 8 || ad.getFileType() == 2)) {
                            ad.setHasRead(1);

                            LoveAroundDataBase.getInstance(context).markVoiceRead(myName, ad.getImei(), ad.getId() + "", new LoveAroundDataBase.InotifyDBhasChange() {
                                @Override
                                public void onChange(Object... retStatus) {
                                    sendReadReceipt(ad.getSourceID());
                                }

                                @Override
                                public void err(int... errId) {
                                }
                            });
                        }
                    }
                } else if ("com.teldalia.kt.audionotonline".equals(action)) {

                } else if ("com.teldalia.kt.audioovertime".equals(action)) {
                    // Overtime report: markMessageOvertime turns the chat to send state 1 only if
                    // it is still in state 0.
                    String imei = intent.getStringExtra("imei");
                    String id = intent.getStringExtra("id");
                    if (imei.equals(VoiceChatNewPresenter.this.imei)) {
                        VoiceChatNewPresenter.this.markMessageOvertime(imei, id);
                    }
                } else if ("com.teldalia.kt.audiomsgread".equals(action)) {
                    // Read receipt from the other side: the newest matching chat gets hasRead 1.
                    String imei = intent.getStringExtra("imei");
                    String id = intent.getStringExtra("id");
                    if (imei.equals(VoiceChatNewPresenter.this.imei)) {
                        VoiceChatNewPresenter.this.markMessageRead(imei, id);
                    }
                } else if ("com.teldalia.kt.emotionget".equals(action)) {
                    // Only when status is "0" and Utils.isODM is false is msg passed to
                    // reloadExpress and the emoji panel rebuilt. The order matters because
                    // rebuildPageIndicators counts the pageViews that initViewPager has just
                    // reset.
                    String status = intent.getStringExtra("status");
                    String msg = intent.getStringExtra("msg");
                    if (!Utils.isODM && "0".equals(status)) {
                        expressUtil.reloadExpress(msg);
                        loadExpressPages();
                        initViewPager();
                        rebuildPageIndicators();
                        initData();
                    }
                } else if ("com.teldalia.kt.ardnoticepush".equals(action)) {
                    // msg is parsed by Gson as a JSON array of sourceID strings; for example
                    // ["a","b"] affects the chats with those two ids.
                    String msgs = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msgs)) {
                        Gson gson = new Gson();
                        final List<String> ids = gson.fromJson(msgs, new TypeToken<List<String>>() {
                        }.getType());
                        if (chatList != null && chatList.size() > 0 && ids != null && ids.size() > 0) {
                            // The database is updated first. Only in its callback are the matching
                            // chats in memory given thirdReadState 0 and the list redrawn.
                            LoveAroundDataBase.getInstance(context).markVoicesReadBySourceIds(ids, new LoveAroundDataBase.InotifyDBhasChange() {
                                @Override
                                public void onChange(Object... retStatus) {
                                    for (int i = chatList.size() - 1; i >= 0; i--) {
                                        ChatBean chatBean = chatList.get(i);
                                        for (String id : ids) {
                                            if (id.equals(chatBean.getSourceID())) {
                                                chatBean.setThirdReadState(0);
                                            }
                                        }
                                    }
                                    if (view != null)
                                        view.notifyAdapterDataChanged();
                                }

                                @Override
                                public void err(int... errId) {

                                }
                            });
                        }
                    }
                } else if ("com.teldalia.kt.ardnoticequery".equals(action)) {
                    // Same as the push branch above, but only when status is "0"; a null status
                    // throws and is caught below.
                    String status = intent.getStringExtra("status");
                    String msgs = intent.getStringExtra("msg");
                    if (status.equals("0")) {
                        if (!TextUtils.isEmpty(msgs)) {
                            Gson gson = new Gson();
                            final List<String> ids = gson.fromJson(msgs, new TypeToken<List<String>>() {
                            }.getType());
                            if (chatList != null && chatList.size() > 0 && ids != null && ids.size() > 0) {
                                //更新聊天列表
                                LoveAroundDataBase.getInstance(context).markVoicesReadBySourceIds(ids, new LoveAroundDataBase.InotifyDBhasChange() {
                                    @Override
                                    public void onChange(Object... retStatus) {
                                        for (int i = chatList.size() - 1; i >= 0; i--) {
                                            ChatBean chatBean = chatList.get(i);
                                            for (String id : ids) {
                                                if (id.equals(chatBean.getSourceID())) {
                                                    chatBean.setThirdReadState(0);
                                                }
                                            }
                                        }
                                        if (view != null)
                                            view.notifyAdapterDataChanged();
                                    }

                                    @Override
                                    public void err(int... errId) {

                                    }
                                });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    };
    private int viewPagerIndex = 0; //表情默认页码
    AudioFormatToPCM audioConverter;
    /**
     * A no-argument Handler runs on the thread that created the presenter. Background threads send
     * 100 and 101 here, so the view calls they lead to happen on that thread instead of the
     * worker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Plain adapter redraw, sent after isPlay flags change.
                case 10086:
                    if (view != null)
                        view.notifyAdapterDataChanged();
                    break;
                // Arrives once initExpressPanel's background thread has filled expressPages.
                case 100: //加载表情图片和页面
                    initViewPager();
                    rebuildPageIndicators();
                    initData();
                    if (context != null) {
                        // Stored emoji version, default 2, sent with addEmotionGetPkg. It is
                        // forced to 0 below when the emoji folder or either subfolder is missing,
                        // or when a subfolder lists exactly 0 or 6 entries.
                        int version = Utils.getIntSharedPreferences(context, "key_emotion_ver", 2, SocketManager.loginMethod);
                        File f = new File(Utils.EXPRESS_PATH);
                        File mobileFile = new File(Utils.EXPRESS_MOBILE_PATH);
                        File trackerFile = new File(Utils.EXPRESS_TRACKER_PATH);
                        if (!f.exists() || !mobileFile.exists() || !trackerFile.exists() || mobileFile.list().length == 0 || trackerFile.list().length == 0 || mobileFile.list().length == 6 || trackerFile.list().length == 6) {
                            version = 0;
                        }
                        SocketManager.addEmotionGetPkg(version);
                        if (view != null)
                            view.notifyInitTakePicBtn();
                        if (view != null)
                            view.notifyDismissDialog();
                        // The first page load fills a fresh list, so any rows held before are
                        // dropped.
                        chatList = new ArrayList<>();
                        if (loadThread == null) {
                            loadThread = new ChatLoadThread();
                            loadThread.start();
                        }
                    }
                    break;
                // Sent by loadExpressCategories after all four face lists are filled. The chat
                // list is reset and a load started before the categories reach the view.
                case 101:
                    resetChatList();
                    if (view != null) {
                        view.notifyDismissDialog();
                        view.notifyChatExpressAdapter(expressCategories);
                    }
                    break;
                case msgRecordTime:
                    if (view != null)
                        view.notifyRecordCurTime(msg.arg1);
                    break;
            }
        }
    };
    private String recordAction;
    private int recordSeconds = 0;
    /**
     * Reposts itself every 1000 ms, so recordSeconds counts whole seconds from the first,
     * immediate run: after 2.5 s of recording it shows 3. stopRecordTimer removes it.
     */
    Runnable recordTimerTask = new Runnable() {
        @Override
        public void run() {
            recordSeconds++;
            if (view != null)
                view.notifyRecordCurTime(recordSeconds);
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Receives the results of ChatLoadThread. The loader posts the runnable that puts the page
     * into chatList before it sends these messages, so the list is already updated when they are
     * handled.
     */
    Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Older page: selecting index loadedChats.size() keeps the row that was at the top
                // before the prepend in view.
                case GET_NEXT_PAGE_INFO:
                    if (chatList != null && view != null) {
                        view.notifyAdapterDataChanged(chatList);
                        view.updateListSetSelection(loadedChats.size());
                    }
                    break;
                // First page: fills imei from the current wearer if it is still empty, sets the
                // adapter and scrolls after 200 ms. After 100 ms it clears this wearer's
                // notification and runs syncChatsAsync.
                case INIT_GET_NEXT_PAGE_INFO:
                    if (chatList != null && view != null) {
                        if (LoveSdk.getLoveSdk().currentWearer != null && TextUtils.isEmpty(imei)) {
                            imei = LoveSdk.getLoveSdk().currentWearer.imei;
                        }
                        view.notifyAdapterDataChanged(chatList);
                        view.notifyListSetAdapter();
                        listHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.updateListSetSelection();
                            }
                        }, 200);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Notification ids are 300 for N300 devices and otherwise the last
                                // four imei characters as a number, so an imei ending in 0427
                                // gives 427. Imeis of four characters or fewer are skipped.
                                if (FunUtils.isN300(imei)) {
                                    cancelNotification(300);
                                } else {
                                    if (!TextUtils.isEmpty(imei) && imei.length() > 4) {
                                        int notifyId = Integer.parseInt(imei.substring(imei.length() - 4, imei.length()));
                                        cancelNotification(notifyId);
                                    }
                                }
                                syncChatsAsync();
                            }
                        }, 100);
                    }
                    break;
                // Redraw sent by voiceToText and TextResultListener after voice-to-text flags
                // change.
                case 11:
                    if (view != null)
                        view.notifyAdapterDataChanged(chatList);
            }
        }
    };
    Handler logHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            if (obj != null) {
                Log.e("RecogEventAdapter:::", msg.obj.toString());
            }
        }
    };

    /**
     * Registers the broadcast receiver at once, so every presenter must reach onDestroy to
     * unregister it. isAndroidQ records whether the device runs API 29 or later.
     */
    public VoiceChatNewPresenter(Context context, IVoiceChatNewView notifyView) {
        isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q; //当前Android Q
        this.context = context;
        this.view = notifyView;
        registerMessageReceiver();
    }

    private void hideKeyboard() {
        view.notifyHidekeyboard();
    }

    /**
     * Changes items in chatList on the calling main thread, then copies voice files on a new
     * background thread.
     */
    private void syncChatsAsync() {
        markTimeoutMessages();
        markUnreadAsRead();
        // copyVoiceFiles runs on its own thread and nothing here waits for it.
        Executors.defaultThreadFactory().newThread(new Runnable() {
            @Override
            public void run() {
                LoveSdk.getLoveSdk().copyVoiceFiles();
            }
        }).start();
    }

    /**
     * Cuts expressNames into consecutive pages; with no names, expressPages stays empty.
     */
    private void loadExpressPages() {
        expressPages.clear();
        expressNames = expressUtil.getExpressMobileFiles();
        int size = expressNames.size();
        if (size > 0) {
            // The page count rounds up: (17 + 8 - 1) / 8 = 3.
            for (int i = 0; i < ((size + PAGE_COUNTS - 1) / PAGE_COUNTS); i++) {
                List<String> expressPage = new ArrayList<String>();
                // The last page takes the remainder: for 17 names, page 2 gets 17 - 16 = 1 and the
                // others get PAGE_COUNTS.
                int pageCount = (size - (PAGE_COUNTS * i) > PAGE_COUNTS) ? PAGE_COUNTS : (size - PAGE_COUNTS * i);
                for (int j = 0; j < pageCount; j++) {
                    expressPage.add(expressNames.get((i * PAGE_COUNTS) + j));
                }
                expressPages.add(expressPage);
            }
        }
    }

    private void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.audiomsgsend"); //音频消息发送
        filter.addAction("com.teldalia.kt.audiomsgread"); //音频消息已读回执
        filter.addAction("com.teldalia.kt.audiomsgpush"); //音频消息推送
        filter.addAction("com.teldalia.kt.audionotonline"); //音频消息对方不在线
        filter.addAction("com.teldalia.kt.audioovertime"); //音频消息发送超时
        filter.addAction("com.teldalia.kt.emotionget"); //表情获取结果
        filter.addAction("com.teldalia.kt.ardnoticepush"); //第三方聊天进行标记
        filter.addAction("com.teldalia.kt.ardnoticequery"); //查询第三方状态
        // From API 33 a receiver for non-system broadcasts needs an export flag.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(messageReceiver, filter);
        }
    }

    //应用是否在前台
    private boolean isAppInForeground(Context context) {
        // Compares the package of the top activity in the most recent task with this app's
        // package; with no task information the answer is false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && !taskInfo.isEmpty()) {
            return taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName());
        }
        return false;
    }

    //应用切换到前台
    private void bringAppToFront() {
        // Searches up to 100 running tasks and moves the first one whose top activity belongs to
        // this app to the front.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTaskList = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo appTask : appTaskList) {
            if (appTask.topActivity.getPackageName().equals(context.getPackageName())) {
                activityManager.moveTaskToFront(appTask.id, 1);
                break;
            }
        }
    }

    //初始化表情
    private void initData() {
        if (view != null)
            view.notifyInitData();
    }

    //设置滑动指示器
    private void rebuildPageIndicators() {
        // Builds one indicator per entry in pageViews. It must therefore follow initViewPager and
        // the view's addPageView calls, as handler message 100 and the emotionget branch do.
        if (view != null) {
            pageIndicators = new ArrayList<ImageView>();
            view.removeAllViews();
            for (int i = 0; i < pageViews.size(); i++) {
                ImageView imageView = view.notifyCreateImageView(i);
                pageIndicators.add(imageView);
            }
        }
    }

    //初始化表情viewPager
    private void initViewPager() {
        // Fresh lists each time, so addPageView and addFaceAdapter work only after this has run at
        // least once.
        pageViews = new ArrayList<>();
        faceAdapters = new ArrayList<>();
        if (view != null)
            view.notifyInitViewPager(viewPagerIndex);
    }

    private void startRecordTimer() {
        recordNotCancelled = true;
        view.updateImgRecordState(VOICE_START_RECORD);

        // Removing first keeps a repeated start from running two timers that would each add one to
        // recordSeconds.
        handler.removeCallbacks(recordTimerTask);
        handler.post(recordTimerTask);
    }

    /**
     * Saves a voice (type 0) or photo (type 2) chat and queues the file once the save succeeds. It
     * returns false only for a missing or empty file, so true means the save was requested, not
     * that it finished.
     */
    private boolean sendRecordFile(final File file, final int fileType) {
        if (file == null || file.length() < 1) {
            return false;
        }

        // The file name before the first dot becomes the chat's numeric id, so it must be all
        // digits: "1234.amr" gives 1234, while other names make Long.parseLong throw.
        String voiceId = file.getName();
        if (voiceId.indexOf(".") != -1) {
            voiceId = voiceId.substring(0, voiceId.indexOf("."));
        }

        // Photos are stored with a duration of 1; voice keeps the length set by stopRecording.
        recordDuration = fileType == 2 ? 1 : recordDuration;
        final ChatBean chat = new ChatBean(0, imei, myName, 1, recordDuration, Long.parseLong(voiceId),
                1, fileType);
        chat.setSourceID(Utils.getAllDalayTimeId());

        LoveAroundDataBase.getInstance(context).saveVoice(context, chat, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... retStatus) {
                addChatBean((ChatBean) retStatus[0]);
                SocketManager.addRecordPacket(chat, file, chat.getRecordeTimeInt());
            }

            @Override
            public void err(int... errId) {
            }
        });
        return true;
    }

    private void stopRecordTimer() {
        view.updateImgRecordState(VOICE_FINISH_RECORD);
        handler.removeCallbacks(recordTimerTask);
        // Reset so the next recording counts again from 1.
        recordSeconds = 0;
    }

    /**
     * 发送定位消息
     *
     * @param lat
     * @param lon
     */
    private boolean sendLocation(final double lat, final double lon, final String address) {
        // An empty or null address sends nothing and returns false.
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        // Type 5 with duration 1. contentType 0 keeps the row clickable, since onItemClick ignores
        // location rows with contentType 1. Coordinates are stored as strings and parsed back with
        // Double.valueOf on click.
        final ChatBean chat = new ChatBean(0, imei, myName, 1, 1, System.currentTimeMillis(), 1, 5);
        chat.setPositionAddr(address);
        chat.setPositionLat(String.valueOf(lat));
        chat.setPositionLon(String.valueOf(lon));
        chat.setContentType(0);
        chat.setSourceID(Utils.getAllDalayTimeId());
        LoveAroundDataBase.getInstance(context).saveVoice(context, chat, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... retStatus) {
                addChatBean((ChatBean) retStatus[0]);
                SocketManager.addRecordPacket(chat, null, chat.getRecordeTime());
            }

            @Override
            public void err(int... errId) {
            }
        });
        return true;
    }

    /**
     * Chats with an empty sourceID get no receipt.
     */
    private void sendReadReceipt(String sourceID) {
        if (!TextUtils.isEmpty(sourceID)) {
            SocketManager.addAudioMsgReadPkg(sourceID);
        }
    }

    /**
     * Called from the sync. It marks every unread incoming chat of types 1, 5, 8 and 2 as read
     * and sends one receipt per successful database update. Voice chats are left to playback.
     */
    private void markUnreadAsRead() {
        for (int i = chatList.size() - 1; i >= 0; i--) {
            final ChatBean chat = chatList.get(i);
            boolean needNotify = !chat.getSourceSendBoolean() && chat.getHasRead() == 0 &&
                    (chat.getFileType() == 1 || chat.getFileType() == 5 || chat.getFileType() == 8 || chat.getFileType() == 2);
            if (needNotify) {
                // The flag is set before the asynchronous database write, so a repeated pass does
                // not select the same chat again.
                chat.setHasRead(1);
                LoveAroundDataBase.getInstance(context).markVoiceRead(myName, chat.getImei(), chat.getId() + "", new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... retStatus) {
                        sendReadReceipt(chat.getSourceID());
                    }

                    @Override
                    public void err(int... errId) {
                    }
                });
            }
        }
    }

    /**
     * Appends one chat, redraws and scrolls to the end; a null chat is ignored.
     */
    private void addChatBean(ChatBean chatBean) {
        if (chatBean == null)
            return;

        if (chatList == null)
            chatList = new ArrayList<>();
        chatList.add(chatBean);
        // Counts only once loadedChats has been set by the first page load. Each count moves the
        // offset of later pages by one.
        if (loadedChats != null)
            newChatCount++;
        view.notifyAdapterDataChanged(chatList);
        view.updateListSetSelection(chatList.size());
        // wearer comes from init; without it no data event is sent to the view.
        if (wearer != null) {
            view.addAliosDataEvent(wearer, chatBean);
        }
    }

    //该条语音消息已读
    private void markMessageRead(String imeiStr, String idStr) {
        // Scans from the end and stops at the first chat with the same sourceID and imei; an
        // unknown id changes nothing.
        for (int i = chatList.size() - 1; i >= 0; i--) {
            ChatBean chat = chatList.get(i);
            if (idStr.equals(chat.getSourceID()) && imeiStr.equals(chat.getImei())) {
                chat.setHasRead(1);
                view.notifyAdapterDataChanged();
                view.updateListSetSelection(chatList.size());
                break;
            }
        }
    }

    /**
     * 调整图片大小
     */
    private void scaleImageFile(File file) {
        // Chooses a square bound from the wearer's model in deviceTypes, matched in lower case.
        // For example, "V328" gives 240 x 240, "v600a" or "t1" gives 320 x 320, and any other
        // model, or none, gives 640 x 640. An empty imei returns before any scaling.
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        int reWidth = 0;
        int reHeight = 0;
        if (LoveSdk.getLoveSdk().deviceTypes.size() > 0 && LoveSdk.getLoveSdk().deviceTypes.get(imei) != null) {
            String type = LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase();
            switch (type) {
                case "v1":
                case "b108":
                case "v328":
                case "v328c":
                case "n300":
                case "v18s":
                case "v329":
                    reWidth = 240;
                    reHeight = 240;
                    break;
                case "v700a":
                case "v600a": {
                    reWidth = 320;
                    reHeight = 320;
                }
                break;
                case "v118":
                case "v116":
                case "v116b":
                case "v118c":
                case "t1":
                case "t2":
                case "v116se":
                case "v118bj": {
                    reWidth = 320;
                    reHeight = 320;
                }
                break;
                default: {
                    reWidth = 640;
                    reHeight = 640;
                }
            }
        } else {
            reWidth = 640;
            reHeight = 640;
        }
        BitmapUtils.getScaleBitmapFromFile(file, reWidth, reHeight);
    }

    private void markMessageSent(String imeiStr, String idStr) {
        updateSendState(imeiStr, idStr, 2);
    }

    /**
     * Shared by the send-state updates: the newest chat with matching sourceID and imei gets the
     * state, then the list is redrawn and scrolled to the end.
     */
    private void updateSendState(String imeiStr, String idStr, int state) {
        for (int i = chatList.size() - 1; i >= 0; i--) {
            ChatBean chat = chatList.get(i);
            if (idStr.equals(chat.getSourceID()) && imeiStr.equals(chat.getImei())) {
                chat.setSendState(state);
                view.notifyAdapterDataChanged();
                view.updateListSetSelection(chatList.size());
                break;
            }
        }
    }

    /**
     * 将超过一定发送时间仍未回执的消息标记为'发送失败'
     */
    private void markTimeoutMessages() {
        // Milliseconds. A chat still in send state 0 whose time is 70000 ms before now becomes
        // state 1, and its database copy is updated under the user name from preferences with no
        // callback.
        final long timeout = 60000;
        for (int i = chatList.size() - 1; i >= 0; i--) {
            final ChatBean chat = chatList.get(i);
            if (chat.getSendState() == 0
                    && (System.currentTimeMillis() - chat.getTime()) > timeout) {
                chat.setSendState(1);
                // Without a context only the in-memory state changes.
                if (context != null) {
                    LoveAroundDataBase.getInstance(context).updateVoiceSendState(Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod), chat.getImei(), chat.getSourceID() + "", 1, null);
                }
            }
        }
    }

    /**
     * 标记发送超时(区别于超过一定时间仍未回执的）
     */
    private void markMessageOvertime(String imeiStr, String idStr) {
        for (int i = chatList.size() - 1; i >= 0; i--) {
            ChatBean chat = chatList.get(i);
            // The state-0 check keeps a chat already acknowledged with state 2 from being turned
            // to state 1.
            if (idStr.equals(chat.getSourceID()) && imeiStr.equals(chat.getImei()) && chat.getSendState() == 0) {
                chat.setSendState(1);
                view.notifyAdapterDataChanged();
                view.updateListSetSelection(chatList.size());
                break;
            }
        }
    }

    /**
     * 录制完成，发送文件
     *
     * @param isSave 是否发送，否则删除录音文件
     */
    private void stopRecording(String from, String to, boolean isSave) {
        try {
            // Runs only after startRecord set recordAction to "talk", and clears it at once. A
            // second stop, from the max-duration callback and a finger release, therefore sends
            // the file only once.
            if ("talk".equals(recordAction)) {
                recordAction = "";
                view.updateBtnRecord(context.getString(R.string.press_and_talk));
                stopRecordTimer();
                MyMediaPlayer.getInstance(context, from).stopRecording();
                // Duration is the wall-clock time between startRecord and this stop, in
                // milliseconds.
                recordDuration = System.currentTimeMillis() - recordStartTime;

                File recordFile = MyMediaPlayer.getInstance(context, userId).getRecordedFile();
                if (isSave)// 保存发送
                {
                    MobclickAgent.onEvent(context, "DLYY");
                    sendRecordFile(recordFile, 0);
                } else // 放弃了 取消发送
                {
                    // Discarding deletes the recorded file; nothing is saved or sent.
                    if (recordFile.exists()) {
                        recordFile.delete();
                        view.updateImgRecordState(VOICE_FINISH_RECORD);
                    }
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    public ArrayList<ChatBean> getChatList() {
        return chatList;
    }

    public String getImei() {
        return imei;
    }

    public void initExpressUtil() {
        expressUtil = new ExpressUtil(context);
    }

    /**
     * Shows a loading dialog and fills expressCategories with the four face file sets on a new
     * thread. Handler message 101 then dismisses the dialog, resets the chat list and hands over
     * the categories.
     */
    public void loadExpressCategories() {
        view.notifyShowDialog(context.getString(R.string.is_loading));
        Executors.defaultThreadFactory().newThread(new Runnable() {
            @Override
            public void run() {
                expressCategories.clear();
                ArrayList<String> faceV1Files = expressUtil.getFaceV1Files();
                ArrayList<String> faceV2Files = expressUtil.getFaceV2Files();
                ArrayList<String> faceV3Files = expressUtil.getFaceV3Files();
                ArrayList<String> faceV4Files = expressUtil.getFaceV4Files();
                expressCategories.add(faceV1Files);
                expressCategories.add(faceV2Files);
                expressCategories.add(faceV3Files);
                expressCategories.add(faceV4Files);
                handler.sendEmptyMessage(101);
            }
        }).start();
    }

    public HashMap<Long, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public Wearer getWearer() {
        return wearer;
    }

    private Wearer wearer;

    /**
     * Resolves imei from saved state, else from the current wearer, then loads the user name,
     * wearer, title and default avatars and records the screen size. It has to run before the
     * first chat load, because ChatLoadThread ends without loading when imei is null.
     */
    public void init(Bundle savedInstanceState, WindowManager windowManager) {
        if (null != savedInstanceState && savedInstanceState.containsKey("imei")) {
            imei = savedInstanceState.getString("imei");
        }

        myName = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
        userId = LoveSdk.getLoveSdk().getUuid();

        if (TextUtils.isEmpty(imei) && LoveSdk.getLoveSdk().currentWearer != null) {
            imei = LoveSdk.getLoveSdk().currentWearer.imei;
        }
        wearer = LoveSdk.getLoveSdk().getWearerByImei(imei);
        view.updateTitle(LoveSdk.getLoveSdk().getWearerNameByImei(imei));

        defaultBoyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
        defaultGirlBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
        initScreenHeight(windowManager);
        // initScreenHeight and initScreenWidth each set both SCREEN_WIDTH and SCREEN_HEIGHT; the
        // returned width is kept for layout.
        BASE_LAYOUT_PARAME_WIDTH = initScreenWidth(windowManager);
    }

    public void initExpressPanel() {
        view.notifyInitExpress(imei);
        // 显示表情的Animation动画
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // The show animation slides the panel up from one own height below into place over 50 ms.
        // When it ends, the panel is made visible and the list is scrolled 50 ms later.
        showAnimation.setDuration(50);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.updateFaceChooseVisible(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.updateListSetSelection();
                    }
                }, 50);
            }
        });

        // 隐藏表情的Animation动画
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        // Reverse of the show slide, from place to one own height down, also over 50 ms.
        hideAnimation.setDuration(50);
        view.notifyShowDialog(context.getString(R.string.is_loading));
        // 创建线程进行导入表情图片
        Executors.defaultThreadFactory().newThread(new Runnable() {
            @Override
            public void run() {
                // Emoji pages are cut on this thread; message 100 then builds the pager and starts
                // the first chat load.
                loadExpressPages();
                handler.sendEmptyMessage(100);
            }
        }).start();
    }

    /**
     * 重置消息列表
     */
    public void resetChatList() {
        // Drops the loaded rows. A new load starts only when no loader is recorded, and pageIndex
        // and newChatCount keep their values.
        chatList = new ArrayList<>();
        if (loadThread == null) {
            loadThread = new ChatLoadThread();
            loadThread.start();
        }
    }

    public boolean isMultiDelMode() {
        return multiDelMode;
    }

    /**
     * In multi-delete mode a tap toggles the row's selection. Otherwise the row is opened by file
     * type: 0 plays, 2 opens the photo, 5 opens the map, and 8 starts a call when the text
     * contains the video string. Any exception, such as a position outside chatList, is swallowed.
     */
    public void onItemClick(int positon) {
        try {
            if (multiDelMode) {
                chatList.get(positon).isMultiDel = !chatList.get(positon).isMultiDel;
                view.notifyAdapterDataChanged();
            } else {
                // A tap that arrives while the long-press dialog is open is ignored.
                if (view != null && view.isItemLongClickDialogShown()) {
                    return;
                }
                //如果点击的语音消息
                if (chatList.get(positon).getFileType() == 0) {
                    playVoice(positon);
                    //如果点击的照片
                } else if (chatList.get(positon).getFileType() == 2) {
                    view.notifyGo2PhotoViewActivity(chatList.get(positon));
                    //未读则标记为已读
                    if (!chatList.get(positon).getSourceSendBoolean() && chatList.get(positon).getHasRead() == 0) {
                        // Opening an unread incoming photo marks it read. The receipt is sent and
                        // the list redrawn only after the database update, reading the row by
                        // position at that time.
                        chatList.get(positon).setHasRead(1);
                        LoveAroundDataBase.getInstance(context).markVoiceRead(myName, chatList.get(positon).getImei(), chatList.get(positon).getId() + "", new LoveAroundDataBase.InotifyDBhasChange() {
                            @Override
                            public void onChange(Object... retStatus) {
                                sendReadReceipt(chatList.get(positon).getSourceID());
                                view.notifyAdapterDataChanged();
                            }

                            @Override
                            public void err(int... errId) {
                            }
                        });
                    }
                    //如果是定位消息
                } else if (chatList.get(positon).getFileType() == 5) {
                    // Location rows with contentType 1, or without both coordinates, are not
                    // opened.
                    ChatBean chat = chatList.get(positon);
                    //如果是模拟消息；没有GPS或者GPS参数不符合要求不能点击
                    if (chat.getContentType() == 1) {
                        return;
                    }
                    if (TextUtils.isEmpty(chat.getPositionLat()) || TextUtils.isEmpty(chat.getPositionLon()))
                        return;
                    //前往地图界面
                    view.notifyGo2MapActivity(Double.valueOf(chat.getPositionLat()),
                            Double.valueOf(chat.getPositionLon()), context.getString(R.string.amendwifi_address), true, chat.getPositionAddr());
                    //未读则标记为已读
                    if (!chatList.get(positon).getSourceSendBoolean() && chatList.get(positon).getHasRead() == 0) {
                        chatList.get(positon).setHasRead(1);
                        LoveAroundDataBase.getInstance(context).markVoiceRead(myName, chatList.get(positon).getImei(), chatList.get(positon).getId() + "", new LoveAroundDataBase.InotifyDBhasChange() {
                            @Override
                            public void onChange(Object... retStatus) {
                                sendReadReceipt(chatList.get(positon).getSourceID());
                                view.notifyAdapterDataChanged();
                            }

                            @Override
                            public void err(int... errId) {
                            }
                        });
                    }
                } else if (chatList.get(positon)
                        .getFileType() == 8) {
                    String content = chatList.get(positon).getContent();
                    if (!TextUtils.isEmpty(content) && content.contains(
                            context.getString(R.string.video_tv))) {
                        callWearer();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /*开始录音*/
    public void startRecord() {
        // The chat that was playing gets isPlay true, the value this class uses for a stopped row,
        // and the list is redrawn.
        if (playingIndex >= 0 && playingIndex < chatList.size()) {
            chatList.get(playingIndex).isPlay = true;
            handler.sendEmptyMessage(10086);
        }
        // Passed to startRecording as the limit: 59 for wearers that FunUtils reports as
        // supporting long voice, 11 otherwise.
        int temdiff = 11;
        if (FunUtils.isTrackerSupportLongVoice(imei)) {
            temdiff = 59;
        }
        if (MyMediaPlayer.getInstance(context, userId).startRecording(temdiff, new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // 800 is MediaRecorder's max-duration info code. Reaching the limit stops and
                // sends the recording as if the finger had been lifted.
                if (what == 800) {
                    stopRecording(myName, imei, true);
                }
            }
        })) {
            MyMediaPlayer.getInstance(context, myName).startRecorder();
            recordAction = "talk";
            view.updateBtnRecord(context.getString(R.string.record_stoptalk));
            recordStartTime = System.currentTimeMillis();
            startRecordTimer();
        }
        // 录制开始
        recording = true;
    }

    /**
     * Asks for confirmation only when at least one row is selected and nothing is playing;
     * otherwise a toast gives the reason.
     */
    public void checkDeleteSelected() {
        ArrayList<ChatBean> delChats = new ArrayList<>();
        for (ChatBean chatBean : chatList) {
            if (chatBean.isMultiDel)
                delChats.add(chatBean);
        }
        if (delChats.size() < 1) {
            view.notifyLongToast(context.getString(R.string.text_msg_not_select));
        } else {
            if (!MyMediaPlayer.getInstance(context).isPlaying()) {
                view.notifyShowConfirmDialog();
            } else {
                view.notifyLongToast(context.getString(R.string.text_cannot_del));
            }
        }
    }

    public void deleteSelectedMessages() {
        ArrayList<ChatBean> delChats = new ArrayList<>();
        for (ChatBean chatBean : chatList) {
            //记录需要多选删除的聊天
            if (chatBean.isMultiDel) {
                delChats.add(chatBean);
                // delAuto 2 is set in memory before the database update and stays set if the
                // update fails. Rows leave chatList only in the success callback.
                chatBean.setDelAuto(2);
            }
        }
        LoveAroundDataBase.getInstance(context).updateVoicesDelSource(delChats, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... retStatus) {
                chatList.removeAll(delChats);
                multiDelMode = false;
                view.updateRightViewTextVisible(View.GONE);
                view.notifyAdapterDataChanged();
            }

            @Override
            public void err(int... errId) {
                view.notifyLongToast(context.getString(R.string.update_faild));
            }
        });
    }

    /**
     * Removes by position without redrawing and leaves multi-delete mode.
     */
    public void removeChat(int position) {
        multiDelMode = false;
        chatList.remove(position);
    }

    public void onDestroy() {
        // Clearing both handlers first keeps delayed scrolls, the record timer and page messages
        // from reaching the view after it is nulled below.
        handler.removeCallbacksAndMessages(null);
        listHandler.removeCallbacksAndMessages(null);
        if (imei != null) {
            if (FunUtils.isN300(imei)) {
                cancelNotification(300);
            } else {
                String strRemove = imei;
                // Same id rule as the first page load: 300 for N300, else the last four imei
                // characters as a number.
                cancelNotification(Integer.parseInt(strRemove.substring(strRemove.length() - 4, imei.length())));
            }
        }
        MyMediaPlayer.getInstance(context, userId).stopPlayback();
        if (bitmapCache != null)
            bitmapCache.clear();
        // Unregistering needs the context, so it comes before context is set to null.
        context.unregisterReceiver(messageReceiver);
        context = null;
        view = null;
    }

    /**
     * Loads the next older page: with pageIndex 0 and 2 new chats, the first call queries offset 1
     * * 10 + 2 = 12. No thread starts once noMoreData is set.
     */
    public void reloadChats() {
        // Any running loader is interrupted and forgotten before a new one is made.
        if (loadThread != null && !loadThread.isInterrupted()) {
            loadThread.interrupt();
            loadThread = null;
        }
        if (!noMoreData) {
            pageIndex += 1;
            loadThread = new ChatLoadThread();
            loadThread.start();
        }
    }

    public void onTouchRecord(MotionEvent event, int legacyMotionEventFixValue, float motionEventFixValue) {
        if (recording) {
            switch (event.getAction()) {
                // On release the recording is sent when dragDistanceY is under 50 and discarded
                // otherwise; the distance is then reset.
                case MotionEvent.ACTION_UP://松开
                    //松开事件发生后，执行的动作
                    recording = false;
                    stopRecording(myName, imei, dragDistanceY < 50);
                    dragDistanceY = 0;
                    break;
                // dragDistanceY is the negated sum of y and the motionEventFixValue argument, or
                // of legacyMotionEventFixValue below API 11. With y = -80 and a value of 10 it is
                // -(-80 + 10) = 70, which is above 50, so the cancel state shows and a release
                // discards.
                case MotionEvent.ACTION_MOVE://移动
                    //移动事件发生后，执行的动作
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        dragDistanceY = -(event.getY() + legacyMotionEventFixValue);
                    } else {
                        dragDistanceY = -(event.getY() + motionEventFixValue);
                    }

                    if (dragDistanceY > 50) {
                        recordNotCancelled = false;
                        view.updateImgRecordState(VOICE_IN_RECORD);
                    } else {
                        recordNotCancelled = true;
                    }
                    break;
            }
        }
    }

    /*播放对应的音频数据*/
    public void playVoice(final int position) {
        // Toggles playback: tapping the playing row stops it, while tapping another row, or any
        // row while idle, starts that file. A missing file gives a toast and marks the row delAuto
        // 1 once, saved to the database.
        final ChatBean chat = chatList.get(position);
        File recordeFile = chat.getRecordeFile(context);
        if (recordeFile == null || (recordeFile != null && !recordeFile.exists())) {
            view.notifyToast(context.getString(R.string.recorde_file_not_exit));

            if (chat.getDelAuto() != 1) {
                chat.setDelAuto(1);
                LoveAroundDataBase.getInstance(context).updateVoiceDelSource(chat, new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... retStatus) {
                        view.notifyAdapterDataChanged();
                    }

                    @Override
                    public void err(int... errId) {
                    }
                });
            }
            return;
        }

        // An out-of-range playingIndex, for example after rows were removed, is reset to the
        // tapped row.
        if (playingIndex < 0 || playingIndex >= chatList.size()) {
            playingIndex = position;
        }
        if (playingIndex >= 0 && playingIndex < chatList.size()) {
            if (playingIndex != position || !MyMediaPlayer.getInstance(context, userId).isPlaying()) {
                MyMediaPlayer.getInstance(context, myName).startPlayback(new MyMediaPlayer.OnSetPress() {
                    //开始播放前的回调接口是(播放时长)
                    @Override
                    public void onPrepared2(int playTime) {
                        if (playingIndex >= 0 && playingIndex < chatList.size()) {
                            // First playback of an unread incoming voice marks it read, and the
                            // receipt goes out after the database update.
                            if (!chatList.get(position).getSourceSendBoolean() && chatList.get(position).getHasRead() == 0) {//该条记录未读
                                chatList.get(position).setHasRead(1);
                                LoveAroundDataBase.getInstance(context).markVoiceRead(myName, chatList.get(position).getImei(), chatList.get(position).getId() + "", new LoveAroundDataBase.InotifyDBhasChange() {
                                    @Override
                                    public void onChange(Object... retStatus) {
                                        //通知点击语音已经播放
                                        sendReadReceipt(chatList.get(position).getSourceID());
                                    }

                                    @Override
                                    public void err(int... errId) {
                                    }
                                });
                            }
                            // The previous row is marked stopped (isPlay true) and the new one
                            // playing (isPlay false) before playingIndex moves.
                            chatList.get(playingIndex).isPlay = true;
                            chatList.get(position).isPlay = false;
                            playingIndex = position;
                            handler.sendEmptyMessage(10086);
                        }
                    }

                    /**
                     * 播放的过程是否出现异常
                     */
                    @Override
                    public void onError() {
                        chatList.get(playingIndex).isPlay = true;
                        handler.sendEmptyMessage(10086);
                    }

                    @Override
                    public void onStop() {
                    }
                    //播放完毕后播放完毕回调接口
                    @Override
                    public void onComplete() {
                        if (chatList == null || chatList.size() <= playingIndex) {
                            return;
                        }
                        chatList.get(playingIndex).isPlay = true;
                        handler.sendEmptyMessage(10086);

                        // After a chat with sourceSend 0 finishes, the next later row that also
                        // has sourceSend 0 and is a voice (type 0) plays. For example, finishing
                        // row 3, with row 4 sourceSend 1 and row 5 a sourceSend 0 voice, plays row
                        // 5.
                        if (position < chatList.size() - 1 && chat.getSourceSend() == 0) {
                            for (int i = position + 1; i < chatList.size(); i++) {
                                if (chatList.get(i).getSourceSend() == 0 && chatList.get(i).getFileType() == 0) {
                                    playVoice(i);
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void onStateChanged(int stateCode) {
                    }
                }, recordeFile);
            } else {
                // The same row while it plays: stop and mark it stopped.
                MyMediaPlayer.getInstance(context, myName).stopPlayback();
                chatList.get(playingIndex).isPlay = true;
                handler.sendEmptyMessage(10086);
            }
        }
    }
    /*请求定位*/
    public void requestLocation() {
        // 1001 equals RESULT_FOR_LOC, which onActivityResult handles by calling sendLocation.
        view.notifyLocationToTracker(1001);
    }

    public void takePhoto() {
        // The target file is created before the chooser opens so that the camera branch of
        // onActivityResult can read it.
        imageFile = Utils.getImageFilePath(userId, System.currentTimeMillis() + "", imei);
        view.notifyShowSelectImageDialog(imageFile);
    }

    public void sendUpdateCommand() {
        // Builds kt*updi*up*<imei>* for the current wearer; nothing is sent or shown when there is
        // none.
        String packStr = "kt*updi*up*";
        if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
            packStr = packStr + LoveSdk.getLoveSdk().getCurrentWearer().imei + "*";
            SocketManager.addCMDSendPkg(LongSocketCmd.CMD_UPDI, LoveSdk.getLoveSdk().getCurrentWearer().imei, packStr);
            view.notifyToast(context.getString(R.string.text_tracker_tp_hint2));
        }
    }

    public void setViewPagerIndex(int viewPagerIndex) {
        this.viewPagerIndex = viewPagerIndex;
    }

    /**
     * Dispatches on requestCode only. 1000 removes the row whose id came back, RESULT_FOR_LOC
     * sends a location, PHOTO_REQUEST_TAKEPHOTO scales and sends the camera file, and 2 or 4 copy
     * a picked image and send it.
     */
    public void onActivityResult(int requestCode, Intent data) {

        if (requestCode == 1000) {
            // The first chat with that id is removed; a missing extra reads as 0.
            int removeId = data.getIntExtra("id", 0);
            for (int i = 0; i < chatList.size(); i++) {
                if (removeId == chatList.get(i).getId()) {
                    chatList.remove(i);
                    break;
                }
            }
            view.notifyAdapterDataChanged();
            return;
        } else if (requestCode == VoiceChatNewPresenter.RESULT_FOR_LOC) {
            String address = data.getStringExtra("address");
            Bundle bundle = data.getExtras();
            double lat = bundle.getDouble("lat");
            double lon = bundle.getDouble("lon");
            MobclickAgent.onEvent(context, "DLADD");
            sendLocation(lat, lon, address);
        } else if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            MobclickAgent.onEvent(context, "DLTP");
            // Scales imageFile within a 120 dp box before sending it as type 2.
            BitmapUtils.getScaleBitmapFromFile(imageFile, ViewUtils.dpToPx(context, 120), ViewUtils.dpToPx(context, 120));
            sendRecordFile(imageFile, 2);
        } else if ((requestCode == PHOTO_REQUEST_GALLERY || requestCode == 4)) {
            if (data != null && data.getData() != null) {
                Log.d("PHOTO_REQUEST_GALLERY-data.getData", data.getData().getPath());

                Uri muri = data.getData();

                try {
                    ContentResolver resolver = context.getContentResolver();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the size, so inSampleSize for a 640 x 640 bound is
                    // known before any pixels are allocated. The stream is opened again because
                    // the first one was consumed.
                    options.inJustDecodeBounds = true;
                    InputStream boundsStream = resolver.openInputStream(muri);
                    try {
                        BitmapFactory.decodeStream(boundsStream, null, options);
                    } finally {
                        boundsStream.close();
                    }
                    int sampleSize = BitmapUtils.calculateInSampleSize(options, 640, 640);
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap;
                    InputStream imageStream = resolver.openInputStream(muri);
                    try {
                        bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                    } finally {
                        imageStream.close();
                    }
                    // The decoded picture is saved into a new file and sent only if the save
                    // succeeds; any failure in this branch ends it silently.
                    imageFile = Utils.getImageFilePath(userId, System.currentTimeMillis() + "", imei);
                    if (BitmapUtils.saveBitmapToFile(bitmap, imageFile)) {
                        sendRecordFile(imageFile, 2);
                    }
                    bitmap.recycle();
                } catch (Exception e) {
                }
            }
        }
    }

    public void setMultiDelMode(boolean multiDelMode) {
        this.multiDelMode = multiDelMode;
    }

    /*切换表情界面*/
    public void toggleFacePanel(boolean isVisible) {
        // isVisible true hides the panel. false shows it, scrolls the list after 50 ms and hides
        // the keyboard when textInputMode is false.
        if (isVisible) {
            view.updateFaceChooseVisible(View.GONE);
        } else {
            view.updateFaceChooseVisible(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.updateListSetSelection();
                }
            }, 50);
            if (!textInputMode) {
                hideKeyboard();
            }
        }
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void addFaceAdapter(FaceAdapter faceAdapter) {
        faceAdapters.add(faceAdapter);
    }

    /**
     * Saves an emoji chat whose expressIndex names the tracker-side file and, after the save,
     * queues the file picked for the wearer. Only a null file returns false.
     */
    public boolean sendExpressFile(final File file, final int fileType) {
        if (file == null) {
            return false;
        }
        final ChatBean chat = new ChatBean(0, imei, myName, 1, 1, System.currentTimeMillis(), 1, fileType);
        String path = file.getAbsolutePath().toString();
        String trackerGifPath = "";
        File expressFile = null;
        boolean isBirthdayGif = false;
        // Names containing smile, lolly, great, flower, balloon or angry are treated as one set:
        // ".../mobile/smile.png" is indexed as ".../tracker/smile_164x164.gif".
        if (path.contains("smile") || path.contains("lolly") || path.contains("great") || path.contains("flower") || path.contains("balloon") || path.contains("angry")) {
            isBirthdayGif = true;
            trackerGifPath = file.getAbsolutePath().replace("mobile", "tracker").replace(".png", "_164x164.gif");
            expressFile = new File(trackerGifPath);
        }
        else if (file.getAbsolutePath().contains("upload_files")) {
            // Files under upload_files keep their own path; the others swap mobile for tracker and
            // png for gif.
            expressFile = new File(file.getAbsolutePath());
        }
        else {
            trackerGifPath = file.getAbsolutePath().replace("mobile", "tracker").replace("png", "gif");
            expressFile = new File(trackerGifPath);
        }

        chat.setExpressIndex(expressFile.getAbsolutePath());
        chat.setSourceID(Utils.getAllDalayTimeId());
        final boolean finalIsBirthdayGif = isBirthdayGif;
        LoveAroundDataBase.getInstance(context).saveVoice(context, chat, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... retStatus) {
                addChatBean((ChatBean) retStatus[0]);
                File tmpFile;
                // The sent file may differ from the indexed one. ODM builds send the original, the
                // named set picks a 48x64, 82x82 or plain gif by wearer type, and other emoji send
                // the original only to wearers with common-face support.
                if (Utils.isODM) {
                    tmpFile = new File(file.getAbsolutePath());
                } else if (finalIsBirthdayGif) {
                    if (FunUtils.isT1503C(imei)) {
                        tmpFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace(".png", "_48x64.gif"));
                    } else if (FunUtils.isTrackerSupportCommonFace(imei)) {
                        tmpFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace(".png", "_82x82.gif"));
                    } else {
                        tmpFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace("png", "gif"));
                    }
                } else if (file.getAbsolutePath().contains("upload_files")) {
                    if (FunUtils.isTrackerSupportCommonFace(imei)) {
                        tmpFile = file.getAbsoluteFile();
                    } else {
                        tmpFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace("png", "gif"));
                    }
                } else {
                    //新的表情方案 手机和tracker完全一致
                    if (TextUtils.isEmpty(imei) || !FunUtils.isTrackerSupportCommonFace(imei)) {
                        tmpFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace("png", "gif"));
                    } else {
                        tmpFile = file.getAbsoluteFile();
                    }
                }
                // When the chosen file does not exist, the chat stays saved and shown but no
                // packet is queued.
                if (tmpFile.exists()) {
                    SocketManager.addRecordPacket(chat, tmpFile, chat.getRecordeTime());
                }
            }

            @Override
            public void err(int... errId) {
            }
        });
        return true;
    }

    /*停止音频播放*/
    public void stopPlaying() {
        MyMediaPlayer.getInstance(context, myName).stopPlayback();
    }

    /**
     * Sends text as type 8. When sendPacket is false the chat is only stored, already in send state 2,
     * and no packet is queued.
     */
    public boolean sendVoiceText(final String inputText, final boolean sendPacket) {
        final ChatBean chat = new ChatBean(0, imei, myName, 1, 1, System.currentTimeMillis(), 1, 8);
        chat.setContent(inputText);
        chat.setVoiceType(8);
        // V2Tchanging -1 with voice2Text false marks typed text, unlike voiceToText rows, which
        // move from 0 to 1.
        chat.setV2Tchanging(-1);
        chat.setVoice2Text(false);
        chat.setSourceID(Utils.getAllDalayTimeId());
        if (!sendPacket) {
            chat.setSendState(2);
        }
        LoveAroundDataBase.getInstance(context).saveVoice(context, chat, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... retStatus) {
                addChatBean((ChatBean) retStatus[0]);
                if (sendPacket) {
                    SocketManager.addRecordPacket(chat, null, chat.getRecordeTime());
                }
            }

            @Override
            public void err(int... errId) {
            }
        });
        return true;
    }

    public void addPageView(GridView gridView) {
        pageViews.add(gridView);
    }

    /**
     * Does nothing when NoticeMessage has no notification manager.
     */
    void cancelNotification(int id) {
        if (NoticeMessage.mNotificationManager != null) {
            NoticeMessage.mNotificationManager.cancel(id);
        }
    }

    /**
     * Uses a preference key per user: until it is set, the check dialog is shown instead of
     * sending the command. The function panel is hidden either way.
     */
    public void checkTakePicture() {
        String key = "key_takepicture_on" + LoveSdk.getLoveSdk().getUuid();
        if (!Utils.getBooleanSharedPreferences(context, key, SocketManager.loginMethod)) {
            view.notifyShowCheckDialog1();
        } else {
            sendUpdateCommand();
        }
        view.updateFunLLVisible(View.GONE);
    }

    /**
     * Starts a video call only over Wi-Fi and outside the wearer's forbidden time; other networks
     * show a dialog and no connection shows a toast. Any Throwable, such as from a null wearer,
     * ends the attempt.
     */
    public void callWearer() {
        try {
            if (LoveSdk.isInForbiddenTime(wearer.imei)) {
                view.notifyLongToast(context.getString(R.string.call_disable));
                return;
            }

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo(); //获取活动网络连接信息
            if (activeNetwork != null && activeNetwork.isConnected()) {
                if (activeNetwork.getTypeName().equalsIgnoreCase("WIFI")) {
                    // The connect screen opens only if the RTC manager returns a calling object.
                    if (One2OneRtcCallingMananger.getInstance()
                            .createRtcCalling4Initiator(LoveSdk.getLoveSdk().getAccount(), wearer.imei) != null) {
                        view.notifyGo2ConnectActivity(RESULT_FOR_VIDEO);
                    }
                } else {//如果是2/3G，提示
                    view.notifyShowNoWifiDialog();
                }
            } else {
                view.notifyToast(context.getString(R.string.call_without_net));
            }
        } catch (Throwable e) {
            e.getCause();
        }
    }

    /**
     * The view gets the mode before it flips. Open side panels close, and after switching to text
     * mode the keyboard is hidden.
     */
    public void toggleTextInput(boolean isLLLocVisible, boolean isFaceChooseVisible) {
        view.updateTextInputUI(textInputMode);
        textInputMode = !textInputMode;
        if (isLLLocVisible) {
            view.updateFunLLVisible(View.GONE);
        }
        if (isFaceChooseVisible) {
            view.updateFaceChooseVisible(View.GONE);
        }
        if (textInputMode) {
            hideKeyboard();
        }
    }

    /**
     * Empties only the in-memory list; no database call is made.
     */
    public void clearChats() {
        chatList.clear();
        view.notifyAdapterDataChanged();
    }

    //语音转文字事件
    public void voiceToText(int position) {
        // Converts the row's recording to WAV and hands it to speech recognition. V2Tchanging is
        // set to 0 here and to 1 when TextResultListener stores the text.
        if (chatList != null && chatList.size() >= position) {
            final File recordeFile = chatList.get(position).getRecordeFile(context);
            //语音转文字使用SpeekManager,先转换音频格式
            if (recordeFile != null && recordeFile.exists()) {
                String srcPath = recordeFile.getAbsolutePath();
                // Output path: "/a/123.amr" splits into two parts and gives "/a/123.wav", while a
                // path with more dots, such as "/a.b/123.amr", falls back to a new id plus ".wav".
                String dstPath = Utils.getDalayTimeId() + ".wav";
                String[] srcPaths = srcPath.split("\\.");
                if (srcPaths.length == 2) {
                    dstPath = srcPaths[0] + ".wav";
                }
                final String tmpPath = dstPath;
                chatList.get(position).setVoice2Text(true);
                chatList.get(position).setV2Tchanging(0);
                listHandler.sendEmptyMessage(11);
                // The shared converter is kept in audioConverter so VoiceToTextCallback can
                // release it, and its listener is set before start.
                audioConverter = AudioFormatToPCM.getInstance();
                audioConverter.setFilePath(srcPath, dstPath);
                audioConverter.prepare();
                audioConverter.setOnCompleteListener(new VoiceToTextCallback(this, position, tmpPath));
                audioConverter.start();
            }
        }
    }

    /**
     * Red for the selected page, gray for every other page.
     */
    public void updatePageIndicator(int selectedPageIndex) {
        for (int i = 0; i < pageIndicators.size(); i++) {
            if (selectedPageIndex == i) {
                pageIndicators.get(i).setBackgroundResource(R.drawable.page_point_red);
            } else {
                pageIndicators.get(i).setBackgroundResource(R.drawable.page_point_gray);
            }
        }
    }

    public List<List<String>> getExpressCategories() {
        return expressCategories;
    }

    public int getViewPagerIndex() {
        return viewPagerIndex;
    }

    public Bitmap getDefaultBoyBitmap() {
        return defaultBoyBitmap;
    }

    public Bitmap getDefaultGirlBitmap() {
        return defaultGirlBitmap;
    }

    public List<FaceAdapter> getFaceAdapters() {
        return faceAdapters;
    }

    private boolean isAndroidQ = false;

    /**
     * Plain String.compareTo, ordering by UTF-16 code units.
     */
    public class PinyinComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }

    //获取设备分辨率高度
    public int initScreenHeight(WindowManager windowManager) {
        // Both screen sizes are stored; only the height is returned.
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        return SCREEN_HEIGHT;
    }

    //获取设备分辨率宽度
    public int initScreenWidth(WindowManager windowManager) {
        // Both screen sizes are stored; only the width is returned.
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        return SCREEN_WIDTH;
    }

    /**
     * Loads the page at offset pageIndex * pageSize plus newChatCount and places it at the front
     * of chatList on the main thread through listHandler. The first load posts
     * INIT_GET_NEXT_PAGE_INFO and later loads post
     * GET_NEXT_PAGE_INFO.
     */
    class ChatLoadThread extends Thread {
        @Override
        public void run() {
            try {
                int[] limitArr = new int[] { pageIndex * pageSize + newChatCount, pageSize };
                // A null imei ends the thread before any query, leaving firstLoad true and nothing
                // posted.
                if (imei == null) {
                    return;
                }
                final ArrayList<ChatBean> page = LoveAroundDataBase.getInstance(context).queryRecordVoiceListPage(myName, imei, limitArr, LoveAroundDataBase.NORMAL_CHAT);
                // An empty page still goes through the steps below and posts a message.
                if (page.size() == 0) {
                    noMoreData = true;
                } else {
                    noMoreData = false;
                }

                // The page is reversed from the query's order before being put in front of
                // chatList.
                Collections.reverse(page);
                List<String> updateIds = new ArrayList<>();
                for (ChatBean chat : page) {
                    // sourceIDs of chats with sourceSend 1 are gathered for one addArdNoticeGetPkg
                    // request, sent after the page is posted.
                    if (chat.getSourceSend() == 1) {
                        String sourceId = chat.getSourceID();
                        if (!TextUtils.isEmpty(sourceId)) {
                            updateIds.add(String.valueOf(sourceId));
                        }
                    }
                }
                listHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadedChats = page;
                        if (!chatList.isEmpty()) {
                            // Rows put in front shift the playing row: index 3 with a page of 10
                            // becomes 13.
                            playingIndex += page.size();
                        }
                        chatList.addAll(0, page);
                    }
                });
                // Sent after the post above, so the looper runs the prepend first.
                if (firstLoad) {
                    listHandler.sendEmptyMessage(INIT_GET_NEXT_PAGE_INFO);
                    firstLoad = false;
                } else {
                    listHandler.sendEmptyMessage(GET_NEXT_PAGE_INFO);
                }
                if (updateIds.size() > 0) {
                    SocketManager.addArdNoticeGetPkg(updateIds);
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    }
}
