/*
 * Loads and manages one category of tracker notices for a wearer's imei and the saved login name;
 * the category comes from the "noticeType" intent extra. loadFromIntent must run first. It
 * resolves the imei, builds the type list used for bulk delete and mark-read, sets the title,
 * queries the database and posts the result to the handler. The handler appends each result to
 * pagedNotices and pushes it to the view, so reloads clear pagedNotices first. release drops
 * queued messages along with the context and view, and must be the last call.
 */
package com.teldalia.kt.loc.presenter.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyNoticePresenter {
    public static final int LIMIT = 30;
    private Context context;
    private IMyNoticeView view;

    private String savedName;
    private String imei;
    private int noticeType;
    private String title;

    /**
     * Type codes for the current category. Null until loadFromIntent gets past the imei check, and
     * empty for the all-notices category.
     */
    private List<String> deleteTypes;
    /**
     * The list the adapter shows and onNoticeClick indexes into; only the handler's what == 0 case
     * adds to it.
     */
    private List<TrackerNoticeData> pagedNotices = new ArrayList<>();
    /**
     * The latest query result, which confirmDeleteAll checks for emptiness.
     */
    private List<TrackerNoticeData> queriedNotices = new ArrayList<>();
    private List<TrackerNoticeData> selectedNotices = new ArrayList<>();
    private boolean selectMode = false;

    /**
     * Built with Handler's no-argument constructor, so it runs on the Looper of the constructing
     * thread. As an anonymous inner class it keeps the presenter reachable until release clears
     * its queue.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    List<TrackerNoticeData> noticeList = (List<TrackerNoticeData>) msg.obj;
                    // Exceptions are swallowed here; if the adapter update throws,
                    // notifyDismissDialog is skipped.
                    try {
                        // Appends rather than replaces, so callers clear pagedNotices before a
                        // reload that should show only fresh results.
                        pagedNotices.addAll(noticeList);
                        view.notifyAdapterDataChanged(pagedNotices);
                        view.notifyDismissDialog();
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    // Shows the given list as is, without touching pagedNotices; onNoticeClick
                    // posts this after marking a notice read.
                    List<TrackerNoticeData> mQueryNoticeList = (List<TrackerNoticeData>) msg.obj;
                    view.notifyAdapterDataChanged(mQueryNoticeList);
                default:
                    break;
            }
        }
    };

    public MyNoticePresenter(Context context, IMyNoticeView view) {
        this.context = context;
        this.view = view;
    }

    public void select(TrackerNoticeData data) {
        selectedNotices.add(data);
    }

    /**
     * Decides from the last query result only: an empty one gives a toast instead of the
     * delete-all dialog.
     */
    public void confirmDeleteAll() {
        if (queriedNotices == null || queriedNotices.size() == 0) {
            view.notifyToast(context.getString(R.string.notice_null));
            return;
        }
        view.notifyShowDelAllDialog();
    }

    //删除选中的消息
    public void deleteSelected() {
        if (selectedNotices == null || selectedNotices.size() == 0) {
            view.notifyToast(context.getString(R.string.text_select_del));
            return;
        }
        final LoveAroundDataBase loveAroundDataBase = LoveAroundDataBase.getInstance(context);
        List<Integer> ids = new ArrayList<>();
        for (TrackerNoticeData ctnd : selectedNotices) {
            ids.add(ctnd.id);
        }
        // On success the paged list is cleared before reloadNotices so the handler's append starts
        // empty. Select mode then ends and the right-hand view returns to the btn_more drawable.
        // err is empty.
        loveAroundDataBase.deleteNoticesById(ids, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... obj) {
                pagedNotices.clear();
                reloadNotices();
                selectMode = false;
                view.updateRightViewText(R.drawable.btn_more);
                view.notifyToast(context.getString(R.string.operation_succ));
            }

            @Override
            public void err(int... vv) {
            }
        });
    }

    public void reloadNotices() {
        queriedNotices.clear();

        if (noticeType == 4) {
            // Runs the same category queries as loadFromIntent, without touching the title or
            // deleteTypes.
            queriedNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes19To21(imei, savedName);
        } else if (noticeType == 2) {
            queriedNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes9To24(imei, savedName);
        } else if (noticeType == 1) {
            queriedNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes15To10(imei, savedName);
        } else if (noticeType == 3) {
            queriedNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes3To6To2(imei, savedName);
        } else {
            queriedNotices = LoveAroundDataBase.getInstance(context).queryNoticePage(imei, savedName, 0);
        }
        // A null result becomes an empty list, so the handler's addAll and the size check in
        // confirmDeleteAll do not fail.
        if (queriedNotices == null) {
            queriedNotices = new ArrayList<>();
        }
        final Message msg = new Message();
        msg.what = 0;
        msg.obj = queriedNotices;
        handler.sendMessage(msg);
    }

    public void loadFromIntent(Intent intent) {
        // An "imei" extra takes priority over the current wearer. With neither, the method returns
        // before any other field is set or anything is queried.
        if (intent.getExtras() != null && intent.getExtras().containsKey("imei")) {
            imei = intent.getStringExtra("imei");
        } else {
            if (LoveSdk.getLoveSdk().getCurrentWearer() == null) {
                return;
            }
            imei = LoveSdk.getLoveSdk().getCurrentWearer().imei;
        }
        savedName = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
        queriedNotices.clear();
        // A missing extra gives 0, and 0 or any value other than 1 to 4 falls to the all-notices
        // branch.
        noticeType = intent.getIntExtra("noticeType", 0);
        deleteTypes = new ArrayList<>();

        // For example, noticeType 2 yields deleteTypes 9, 13, 17, 18 and 24, plus the matching
        // title, colour and query. The final else leaves deleteTypes empty.
        if (noticeType == 4) {
            deleteTypes.add("19");
            deleteTypes.add("20");
            deleteTypes.add("21");
            view.updateTitleName(context.getString(R.string.notice_admin));
            view.updateTitleColor("#ef4b6b", R.drawable.notice_admin);
            queriedNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes19To21(imei, savedName);
        } else if (noticeType == 2) {//信息提醒
            deleteTypes.add("9");
            deleteTypes.add("13");
            deleteTypes.add("17");
            deleteTypes.add("18");
            deleteTypes.add("24");
            view.updateTitleName(context.getString(R.string.notice_message));
            view.updateTitleColor("#1fce9c", R.drawable.notice_message);
            queriedNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes9To24(imei, savedName);
        } else if (noticeType == 1) {//状态管理
            deleteTypes.add("15");
            deleteTypes.add("7");
            deleteTypes.add("8");
            deleteTypes.add("4");
            deleteTypes.add("5");
            deleteTypes.add("10");
            view.updateTitleName(context.getString(R.string.notice_state));
            view.updateTitleColor("#fbb03b", R.drawable.notice_state);
            queriedNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes15To10(imei, savedName);
        } else if (noticeType == 3) {//位置提醒
            deleteTypes.add("3");
            deleteTypes.add("2");
            deleteTypes.add("6");
            view.updateTitleName(context.getString(R.string.notice_position));
            view.updateTitleColor("#19a4f2", R.drawable.notice_position);
            queriedNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes3To6To2(imei, savedName);
        } else {// all
            view.updateTitleName(context.getString(R.string.my_notice));
            view.updateTitleColor("#1fce9c", R.drawable.notice_message);
            queriedNotices = LoveAroundDataBase.getInstance(context).queryNoticePage(imei, savedName, 0);
        }
        if (queriedNotices == null) {
            queriedNotices = new ArrayList<>();
        }
        final Message msg = new Message();
        msg.what = 0;
        msg.obj = queriedNotices;
        handler.sendMessage(msg);
    }

    public List<TrackerNoticeData> getPagedNotices() {
        return pagedNotices;
    }

    public List<TrackerNoticeData> getSelectedNotices() {
        return selectedNotices;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    //打开通知
    public void onNoticeClick(final int position) {
        // Taps past the end of pagedNotices are ignored, and in select mode nothing is marked or
        // opened.
        if (pagedNotices != null && pagedNotices.size() > position) {
            final TrackerNoticeData notice = pagedNotices.get(position);
            if (selectMode) {
                return;
            }
            final LoveAroundDataBase dh = LoveAroundDataBase.getInstance(context);
            dh.markNoticeReadById(notice.memberId, notice.imei, notice.id + "", new LoveAroundDataBase.InotifyDBhasChange() {
                @Override
                public void onChange(Object... obj) {
                    // Re-reads the item by position inside the callback, so pagedNotices must not
                    // change between the tap and the callback.
                    pagedNotices.get(position).unread = 1;
                    final Message msg = new Message();
                    msg.what = 1;
                    msg.obj = pagedNotices;
                    handler.sendMessage(msg);
                    if (notice != null) {
                        // Type 9 always opens the alert map with the last flag true. Otherwise, a
                        // notice with non-zero latitude and longitude opens the common map in the
                        // foreign version, or the alert map with false elsewhere. A notice missing
                        // a coordinate opens the alert map with true. Example: type 3 at 31.2,
                        // 121.5 outside the foreign version gets false.
                        if (notice.type == 9) {//信息提醒-打开告警详情画面
                            if (view != null) {
                                view.notifyGo2AlertAmapActivity(notice.latitude, notice.longitude, context.getResources().getString(R.string.my_notice), true, notice.content, notice.functionName, notice.operationTime, true);
                            }
                        } else {
                            if (notice.latitude != 0 && notice.longitude != 0) {
                                if (Utils.IS_FOREIGN_VERSION) {
                                    view.notifyGo2CommonGMapActivity(notice.latitude, notice.longitude, context.getResources().getString(R.string.my_notice), true, notice.content);
                                } else {
                                    view.notifyGo2AlertAmapActivity(notice.latitude, notice.longitude, context.getResources().getString(R.string.my_notice), true, notice.content, notice.functionName, notice.operationTime, false);
                                }
                            } else {
                                view.notifyGo2AlertAmapActivity(notice.latitude, notice.longitude, context.getResources().getString(R.string.my_notice), true, notice.content, notice.functionName, notice.operationTime, true);
                            }
                        }
                    }
                }

                @Override
                public void err(int... vv) {
                }
            });
        }
    }

    //进入选择模式
    public void enterSelectMode() {
        // Each selection session starts empty; exitSelectMode leaves the list as it was.
        selectedNotices.clear();
        selectMode = true;
        view.notifyAdapterFresh();
        view.updateRightViewText(R.drawable.pr_delete);
    }

    //删除通知类型——确定
    public void deleteNoticeTypes() {
        // Skipped when deleteTypes is null or empty, which covers the all-notices category and a
        // loadFromIntent that returned early.
        if (deleteTypes != null && deleteTypes.size() > 0) {
            LoveAroundDataBase.getInstance(context).deleteNoticesByTypes(deleteTypes, new LoveAroundDataBase.InotifyDBhasChange() {
                @Override
                public void onChange(Object... obj) {
                    selectMode = false;
                    reloadNotices();
                    view.updateRightView(R.drawable.btn_more);
                    view.notifyToast(context.getString(R.string.operation_succ));
                    view.notifyToBack();
                }

                @Override
                public void err(int... vv) {
                }
            });
        }
    }

    public void release() {
        // A null token removes every pending callback and message, so no queued result reaches the
        // view after this. Any later call that uses context or view fails on null.
        handler.removeCallbacksAndMessages(null);
        context = null;
        view = null;
    }

    public boolean exitSelectMode() {
        // Returns true only when select mode was on; selectedNotices is kept.
        if (selectMode) {
            selectMode = !selectMode;
            view.updateRightViewText(R.drawable.btn_more);
            view.notifyAdapterFresh();
            return true;
        }
        return false;
    }

    public void unselect(TrackerNoticeData data) {
        selectedNotices.remove(data);
    }


    public void setSelectMode(boolean flag) {
        selectMode = flag;
    }

    public void clearNotices() {
        final LoveAroundDataBase loveAroundDataBase = LoveAroundDataBase.getInstance(context);
        // Marks the category's types read rather than deleting them. It then clears pagedNotices
        // so the reload shows only the refreshed rows.
        loveAroundDataBase.markNoticesReadByTypes(imei, savedName, deleteTypes, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... Obj) {
                pagedNotices.clear();
                reloadNotices();
            }

            @Override
            public void err(int... vv) {

            }
        });
    }
}
