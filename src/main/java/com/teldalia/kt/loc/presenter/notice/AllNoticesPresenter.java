/*
 * Drives the all-notices list for the current wearer by reading a notice page from
 * LoveAroundDataBase and pushing it to the View. load must run first, because it sets the wearer,
 * the saved login name and the type list that loadNotices, deleteAll and clearNotices use. Each
 * successful database callback reloads the page through loadNotices and then posts the list to
 * NoticeHandler, which refreshes the view again on the thread that built the presenter. The caller
 * fills selectedNotices through select and unselect before deleteSelected.
 */
package com.teldalia.kt.loc.presenter.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AllNoticesPresenter implements AllNoticesContact.Presenter {
    private Context context;
    private AllNoticesContact.View view;
    /**
     * Created in the constructor with Handler's no-argument constructor, so it is bound to the
     * Looper of the thread that constructs the presenter.
     */
    private NoticeHandler handler;

    private Wearer wearer;
    private String savedName;
    /**
     * Passed as the page offset to queryNoticePage; nothing in this class changes it from 0.
     */
    private int pageOffset = 0;
    private ArrayList<TrackerNoticeData> notices = new ArrayList<>();
    /**
     * Type codes, as strings, that deleteAll removes and clearNotices marks read; initDeleteTypes
     * appends to it from load.
     */
    private List<String> deleteTypes = new ArrayList<>();
    /**
     * Reflects the last switchMode call and is true only after switchMode(1).
     */
    private boolean selectDeleteEnabled;
    private boolean selectMode;
    private ArrayList<TrackerNoticeData> selectedNotices = new ArrayList<>();

    public AllNoticesPresenter(Context context, AllNoticesContact.View view) {
        this.context = context;
        this.view = view;
        this.handler = new NoticeHandler(this.context, this.view);
    }

    private void initDeleteTypes() {
        deleteTypes.add("19");
        deleteTypes.add("20");
        deleteTypes.add("21");
        deleteTypes.add("9");
        deleteTypes.add("13");
        deleteTypes.add("17");
        deleteTypes.add("18");
        deleteTypes.add("24");
        deleteTypes.add("15");
        deleteTypes.add("7");
        deleteTypes.add("8");
        deleteTypes.add("4");
        deleteTypes.add("5");
        deleteTypes.add("10");
        deleteTypes.add("3");
        deleteTypes.add("2");
        deleteTypes.add("6");
        deleteTypes.add("27");
        deleteTypes.add("28");
        deleteTypes.add("29");
        deleteTypes.add("25");
        deleteTypes.add("14");
    }

    /**
     * loadNotices already refreshes the view directly; the posted what == 1 message repeats that
     * refresh on the handler's thread. If wearer is null, the current notices list is posted
     * unchanged.
     */
    private void refreshAndNotify() {
        loadNotices();
        final Message msg = new Message();
        msg.what = 1;
        msg.obj = notices;
        handler.sendMessage(msg);
    }

    @Override
    public void load() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        savedName = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
        initDeleteTypes();
    }

    @Override
    public ArrayList<TrackerNoticeData> getSelectedNotices() {
        return selectedNotices;
    }

    @Override
    public void unselect(TrackerNoticeData data) {
        selectedNotices.remove(data);
    }

    @Override
    public int getNoticeCategory(TrackerNoticeData data) {
        String type = String.valueOf(data.type);

        // Example: type 9 misses this group and 13, matches the 9/17/18 branch and returns 3. A
        // code in no branch, such as 99, falls through to the final return 1, the same value this
        // group gets.
        boolean isSafeGroup = "15".equals(type)
                || "7".equals(type)
                || "8".equals(type)
                || "4".equals(type)
                || "5".equals(type)
                || "10".equals(type)
                || "28".equals(type)
                || "29".equals(type)
                || "14".equals(type)
                || "25".equals(type);

        if (isSafeGroup) {
            return 1;
        } else if ("13".equals(type)) {
            return 2;
        } else if ("9".equals(type)
                || "17".equals(type)
                || "18".equals(type)) {
            return 3;
        } else if ("24".equals(type)) {
            return 4;
        } else if ("6".equals(type)) {
            return 5;
        } else if ("3".equals(type)) {
            return 6;
        } else if ("2".equals(type)) {
            return 7;
        } else if ("19".equals(type) || "20".equals(type)) {
            return 8;
        } else if ("21".equals(type)) {
            return 9;
        } else if ("27".equals(type)) {
            return 10;
        }
        return 1;
    }

    @Override
    public void deleteAll() {
        final LoveAroundDataBase loveAroundDataBase = LoveAroundDataBase.getInstance(context);
        // On success the callback leaves select mode, reloads the page and tells the view. err is
        // empty, so a failed delete leaves the screen unchanged.
        loveAroundDataBase.deleteNoticesByTypes(deleteTypes, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... obj) {
                selectMode = false;
                refreshAndNotify();
                view.afterAllDeleted();
            }

            @Override
            public void err(int... vv) {

            }
        });
    }

    @Override
    public void deleteSelected() {
        if (selectedNotices.isEmpty()) {
            view.showNoSelectedToast();
            return;
        }
        // Deletion is by notice id, so selectedNotices must hold entries that carry their database
        // ids.
        List<Integer> ids = new ArrayList<>();
        for (TrackerNoticeData tnd : selectedNotices) {
            ids.add(tnd.id);
        }
        LoveAroundDataBase dataBase = LoveAroundDataBase.getInstance(context);
        dataBase.deleteNoticesById(ids, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... agrs) {
                // Clearing first matters when wearer is null: loadNotices then returns early, and
                // the posted refresh shows an empty list instead of the deleted items.
                notices.clear();
                refreshAndNotify();
                selectMode = false;
                view.afterDeleteSelectedItems();
                // Any mode other than 1 turns select-delete off, so this hides the delete controls
                // and redraws.
                switchMode(2);
            }

            @Override
            public void err(int... agrs) {
            }
        });
    }


    @Override
    public void setSelectMode(boolean b) {
        selectMode = b;
    }

    /**
     * 加载通知
     */
    @Override
    public void loadNotices() {
        // Without a wearer, either because load was not called or because there is no current
        // wearer, nothing is queried and the view is not touched.
        if (wearer == null) {
            return;
        }
        final LoveAroundDataBase dataBase = LoveAroundDataBase.getInstance(context);
        // Replaces the list reference rather than refilling it. An empty result switches the view
        // to its no-notice state.
        notices = dataBase.queryNoticePage(wearer.imei, savedName, pageOffset);
        if (notices.isEmpty()) {
            view.showNoNoticeView();
        } else {
            view.refreshView(notices);
        }
    }


    @Override
    public void openNotice(int position) {
        // position must be a valid index into notices; only the empty case is guarded here.
        if (notices.isEmpty()) {
            return;
        }
        final TrackerNoticeData notice = notices.get(position);
        // In select mode a tap neither marks nor opens the notice.
        if (selectMode) {
            return;
        }
        final LoveAroundDataBase dataBase = LoveAroundDataBase.getInstance(context);
        dataBase.markNoticeReadById(notice.memberId, notice.imei, notice.id + "", new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... obj) {
                // Mirrors the database mark on the in-memory item, so the posted refresh reflects
                // it without requerying.
                notice.unread = 1;
                final Message msg = new Message();
                msg.what = 1;
                msg.obj = notices;
                handler.sendMessage(msg);
                if (notice != null) {
                    // A zero latitude or longitude counts as moving. For example, latitude 0 with
                    // longitude 121.5 gives true, and two non-zero values give false.
                    boolean isMoving = !(notice.latitude != 0 && notice.longitude != 0);
                    view.showNoticeDetailView(notice, isMoving);
                }
            }

            @Override
            public void err(int... vv) {

            }
        });
    }

    @Override
    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public void switchMode(int mode) {
        selectDeleteEnabled = 1 == mode;
        view.enableSelectDelete(selectDeleteEnabled);
        view.refreshView(notices);
    }

    @Override
    public void select(TrackerNoticeData data) {
        selectedNotices.add(data);
    }

    @Override
    public void enterSelectMode() {
        selectMode = true;
        switchMode(1);
    }

    @Override
    public void exitSelectMode() {
        selectMode = false;
        switchMode(2);
    }

    @Override
    public boolean onBackKey(int keyCode) {
        // Consumes only the back key while in select mode and returns true. It makes the same view
        // calls as switchMode(2) but leaves selectDeleteEnabled unchanged.
        if (KeyEvent.KEYCODE_BACK == keyCode && selectMode) {
            selectMode = false;
            view.enableSelectDelete(false);
            view.refreshView(notices);
            return true;
        }
        return false;
    }

    @Override
    public void clearNotices() {
        // Marks every notice whose type is in deleteTypes as read for this wearer and login name;
        // nothing happens without a wearer.
        if (wearer != null) {
            final LoveAroundDataBase dataBase = LoveAroundDataBase.getInstance(context);
            dataBase.markNoticesReadByTypes(wearer.imei, savedName, deleteTypes, new LoveAroundDataBase.InotifyDBhasChange() {
                @Override
                public void onChange(Object... obj) {
                    notices.clear();
                    refreshAndNotify();
                }

                @Override
                public void err(int... vv) {

                }
            });
        }
    }

    /**
     * Static, so it holds no reference to the presenter. The context is held weakly and messages
     * are dropped once it is collected, while the view is held strongly.
     */
    private static class NoticeHandler extends Handler {
        private WeakReference<Context> context;
        private AllNoticesContact.View view;

        public NoticeHandler(Context context, AllNoticesContact.View view) {
            this.context = new WeakReference<>(context);
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            if (context.get() == null) {
                return;
            }
            if (msg.what == 1) {
                final ArrayList<TrackerNoticeData> result = (ArrayList<TrackerNoticeData>) msg.obj;
                view.refreshView(result);
            }
        }
    }

}
