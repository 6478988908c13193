/*
 * Builds the per-category notice summary for the current wearer and deletes notices by category.
 * init() runs four local database queries keyed by the wearer's IMEI and the stored login name.
 * For each group that returns notices, it adds one NoticeManagerBean carrying the first notice's
 * content and an all-unread flag, then hands the rows to the view. The view marks rows through
 * addSelected() and removeSelected(). deleteAll() and deleteSelected() turn each row's remindId
 * into a list of type codes. After a successful delete they leave choose mode, rerun init() and
 * refresh the view.
 */
package com.teldalia.kt.loc.presenter.notice;

import android.content.Context;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NoticeManagerBean;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.presenter.BasePresenter;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NoticeManagerPresenter implements BasePresenter {

    /**
     * Used for database access, shared preferences and string lookups.
     */
    private Context context;

    /**
     * Receives the row list, toasts and dialog requests; onDestroy() sets it to null.
     */
    private INoticeManagerView view;

    /**
     * Re-read on every init(); its imei is the first key of each category query.
     */
    private Wearer wearer;

    /**
     * Read from shared preferences under "key_nameex", with SocketManager.loginMethod as the
     * default; it is the second key of each query.
     */
    private String loginName;

    /**
     * Choose-mode flag for the view; setChooseMode() sets it and each successful delete resets it
     * to false.
     */
    private boolean editMode = false;

    /**
     * The category lists below are replaced on every init() call, so they only hold the latest query
     * results.
     */
    private List<TrackerNoticeData> pendingNotices = new ArrayList<>();

    private List<TrackerNoticeData> stateNotices = new ArrayList<>();

    private List<TrackerNoticeData> positionNotices = new ArrayList<>();

    private List<TrackerNoticeData> messageNotices = new ArrayList<>();

    private List<TrackerNoticeData> adminNotices = new ArrayList<>();

    /**
     * Holds at most one row per non-empty category, added in the order state, position, message,
     * admin. deleteAll() and requestDeleteAll() read it.
     */
    private List<NoticeManagerBean> noticeBeans = new ArrayList<>();

    /**
     * Rows marked by the view; deleteSelected() deletes only the categories of these rows.
     */
    private List<NoticeManagerBean> selectedBeans = new ArrayList<>();

    /**
     * 服务器端提醒类型
     */
    public static final int NO_ADMIN_RECEIVE_APPROVE = 14; // 管理员收到成员同意申请

    /**
     * The codes below are turned into strings for deleteNoticesByTypes(). The delete mappings also
     * use the literals "9", "10", "17" and "18", which have no named constant.
     */
    public static final int NO_TYPE_CHAT = 1; // 1-	新语音留言提醒

    public static final int NO_TYPE_DIANZI = 2; // 2-	电子围栏

    public static final int NO_TYPE_HS = 3; // 3-	回收提醒

    public static final int NO_TYPE_PENGZHUANG = 4; // 4-	碰撞提醒

    public static final int NO_TYPE_TUOLUO = 5; // 5-	脱落提醒

    public static final int NO_TYPE_CHANGYONG = 6; // 6-	常用地点提醒

    public static final int NO_TYPE_DIDIAN = 7; // 7-	点滴留言

    public static final int NO_TYPE_SIM = 8; // 8-	更换SIM卡

    public static final int NO_TYPE_SOS = 13; // 13-	SOS求救警报提醒

    public static final int NO_TYPE_ONOFF = 15; // 15-	开关机提醒

    public static final int NO_TYPE_ADDFRIEND = 20; // 20-	新成员加入提醒

    public static final int NO_TYPE_BIND = 19; // 19-	手表绑定提醒

    public static final int NO_TYPE_PR = 21; // 21-	提醒 使用提醒

    public static final int NO_TYPE_RECEIVEMSG = 24; // 24- 存在留言未接收

    public static final int NO_TYPE_SALES = 26; // 26- 使用预拨话费

    public static final int NO_APPROVE_RESULT = 25; // 25 申请绑定后结果收到

    public static final int NO_TYPE_NOTICE = 29;// 29 新闻管理推送

    public static final int NO_TYPE_WIFI = 28;// 28 wifi信号提醒

    /**
     * W_* values are the remindId of each NoticeManagerBean row and choose which type codes deleteAll()
     * and deleteSelected() delete. They are a separate numbering from the NO_TYPE_* codes.
     */
    public static final int W_STATE = 1;

    /**
     * W_INFO marks the message row, which comes from the queryNoticesTypes9To24 result.
     */
    public static final int W_INFO = 2;

    public static final int W_POSITION = 3;

    public static final int W_ADMIN = 4;

    public NoticeManagerPresenter(Context context, INoticeManagerView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
        // With no current wearer, init() returns before clearing anything, so the earlier rows
        // stay and the view is not notified.
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null) {
            return;
        }
        loginName = Utils.getStringSharedPreferences(context, "key_nameex",
                SocketManager.loginMethod);
        // Cleared first so that repeated init() calls rebuild the rows instead of appending
        // duplicates.
        noticeBeans.clear();
        stateNotices.clear();
        stateNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes15To10(wearer.imei, loginName);
        // A null or empty result becomes an empty list, so the field is never left null, and no
        // row is added for this category.
        if (stateNotices == null || stateNotices.size() == 0) {
            stateNotices = new ArrayList<>();
        } else {
            // Stays true only when no notice has unread == 0. For example, unread values 1, 1, 0
            // give false, so the row gets flag 0.
            boolean allUnread = true;
            for (TrackerNoticeData trackerNoticeData : stateNotices) {
                if (trackerNoticeData.unread == 0) {
                    allUnread = false;
                    break;
                }
            }
            // The preview text is the content of the first notice in the order the query returned
            // them.
            noticeBeans.add(new NoticeManagerBean(R.drawable.notice_state, R.string.notice_state, stateNotices.get(0).content,NoticeManagerPresenter.W_STATE, allUnread ? 1 : 0));
        }

        positionNotices.clear();
        // Same pattern as the state group, producing a W_POSITION row.
        positionNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes3To6To2(wearer.imei, loginName);
        if (positionNotices == null || positionNotices.size() == 0) {
            positionNotices = new ArrayList<>();
        } else {
            boolean allUnread = true;
            for (TrackerNoticeData trackerNoticeData : positionNotices) {
                if (trackerNoticeData.unread == 0) {
                    allUnread = false;
                    break;
                }
            }
            noticeBeans.add(new NoticeManagerBean(R.drawable.notice_position, R.string.notice_position, positionNotices.get(0).content, NoticeManagerPresenter.W_POSITION, allUnread ? 1 : 0));

        }

        messageNotices.clear();
        // Same pattern, producing a W_INFO row.
        messageNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes9To24(wearer.imei, loginName);
        if (messageNotices == null || messageNotices.size() == 0) {
            messageNotices = new ArrayList<>();
        } else {
            boolean allUnread = true;
            for (TrackerNoticeData trackerNoticeData : messageNotices) {
                if (trackerNoticeData.unread == 0) {
                    allUnread = false;
                    break;
                }
            }
            noticeBeans.add(new NoticeManagerBean(R.drawable.notice_message, R.string.notice_message, messageNotices.get(0).content , NoticeManagerPresenter.W_INFO, allUnread ? 1 : 0));
        }

        adminNotices.clear();
        // Same pattern, producing a W_ADMIN row.
        adminNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes19To21(wearer.imei, loginName);
        if (adminNotices == null || adminNotices.size() == 0) {
            adminNotices = new ArrayList<>();
        } else {
            boolean allUnread = true;
            for (TrackerNoticeData trackerNoticeData : adminNotices) {
                if (trackerNoticeData.unread == 0) {
                    allUnread = false;
                    break;
                }
            }
            noticeBeans.add(new NoticeManagerBean(R.drawable.notice_admin, R.string.notice_admin, adminNotices.get(0).content , NoticeManagerPresenter.W_ADMIN, allUnread ? 1 : 0));
        }

        // The null check covers init() being called after onDestroy() has cleared the view.
        if (view != null) {
            view.notifyCreateAdapter(noticeBeans);
        }

    }

    @Override
    public void registerReceiver() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Duplicates are not filtered: a bean added twice adds its type codes twice in deleteSelected().
     */
    public void addSelected(NoticeManagerBean bean) {
        selectedBeans.add(bean);
    }

    public void removeSelected(NoticeManagerBean beans) {
        // List.remove(Object) drops only the first equal entry; a bean that is not in the list
        // leaves it unchanged.
        selectedBeans.remove(beans);
    }

    public void clearSelected() {
        // The list is emptied and then replaced, so a reference obtained earlier from
        // getSelectedList() ends up empty and detached.
        selectedBeans.clear();
        selectedBeans = new ArrayList<>();
    }

    /**
     * This only asks for confirmation when at least one row exists. The delete itself is done by
     * deleteAll().
     */
    public void requestDeleteAll() {
        if (noticeBeans == null || noticeBeans.size() == 0) {
            view.notifyToast(context.getString(R.string.notice_null));
            return;
        }
        view.notifyShowDelAllDialog();
    }

    public void deleteAll() {
        // Each row adds the type codes of its category. W_ADMIN adds 19, 20, 21; W_POSITION adds
        // 3, 2, 6; W_INFO adds 9, 13, 17, 18, 24; W_STATE adds 15, 7, 8, 4, 5, 10. Rows for state
        // and admin give nine strings. A row with any other remindId adds nothing.
        List<String> select = new ArrayList<>();
        for (NoticeManagerBean del : noticeBeans) {
            if (del.remindId == W_ADMIN) {
                select.add(NO_TYPE_BIND + "");
                select.add(NO_TYPE_ADDFRIEND + "");
                select.add(NO_TYPE_PR + "");
            } else if (del.remindId == W_POSITION) {
                select.add(NO_TYPE_HS + "");
                select.add(NO_TYPE_DIANZI + "");
                select.add(NO_TYPE_CHANGYONG + "");
            } else if (del.remindId == W_INFO) {
                select.add("9");
                select.add(NO_TYPE_SOS + "");
                select.add("17");
                select.add("18");
                select.add(NO_TYPE_RECEIVEMSG + "");
            } else if (del.remindId == W_STATE) {
                select.add(NO_TYPE_ONOFF + "");
                select.add(NO_TYPE_DIDIAN + "");
                select.add(NO_TYPE_SIM + "");
                select.add(NO_TYPE_PENGZHUANG + "");
                select.add(NO_TYPE_TUOLUO + "");
                select.add("10");
            }
        }
        // The deletion reports back through the callback. Only onChange() resets choose mode,
        // rebuilds the rows, restores the "more" button and toasts success; err() changes nothing.
        LoveAroundDataBase.getInstance(context).deleteNoticesByTypes(select, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... obj) {
                editMode = false;
                // Re-querying drops the deleted categories from noticeBeans, so the view receives
                // the reduced list.
                init();
                view.updateRightView(R.drawable.btn_more); //更多
                view.notifyToast(context.getString(R.string.operation_succ));
            }

            @Override
            public void err(int... code) {

            }
        });
    }

    /**
     * Same code mapping as deleteAll(), but only over the selected rows. An empty selection shows a toast
     * and deletes nothing.
     */
    public void deleteSelected() {
        if (selectedBeans == null || selectedBeans.size() == 0) {// 空
            view.notifyToast(context.getString(R.string.text_select_del));
            return;
        }
        // Uses the same code mapping as deleteAll(), applied only to the selected rows.
        List<String> select = new ArrayList<>();
        for (NoticeManagerBean del : selectedBeans) {
            if (del.remindId == W_ADMIN) {
                select.add(NO_TYPE_BIND + "");
                select.add(NO_TYPE_ADDFRIEND + "");
                select.add(NO_TYPE_PR + "");
            } else if (del.remindId == W_POSITION) {
                select.add(NO_TYPE_HS + "");
                select.add(NO_TYPE_DIANZI + "");
                select.add(NO_TYPE_CHANGYONG + "");
            } else if (del.remindId == W_INFO) {
                select.add("9");
                select.add(NO_TYPE_SOS + "");
                select.add("17");
                select.add("18");
                select.add(NO_TYPE_RECEIVEMSG + "");
            } else if (del.remindId == W_STATE) {
                select.add(NO_TYPE_ONOFF + "");
                select.add(NO_TYPE_DIDIAN + "");
                select.add(NO_TYPE_SIM + "");
                select.add(NO_TYPE_PENGZHUANG + "");
                select.add(NO_TYPE_TUOLUO + "");
                select.add("10");
            }
        }
        LoveAroundDataBase.getInstance(context).deleteNoticesByTypes(select, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... obj) {
                // The selection is cleared only on success; when err() runs, the selected rows
                // remain.
                selectedBeans.clear();
                selectedBeans = new ArrayList<>();
                editMode = false;
                init();
                view.updateRightView(R.drawable.btn_more);
                view.notifyToast(context.getString(R.string.operation_succ));
            }

            @Override
            public void err(int... code) {

            }
        });
    }

    /**
     * Returns the internal list itself. clearSelected() and a successful deleteSelected() replace it, so a reference held
     * by the caller goes stale.
     */
    public List<NoticeManagerBean> getSelectedList() {
        return selectedBeans;
    }

    public boolean isChooseMode() {
        // Reports the flag that the delete callbacks reset to false.
        return editMode;
    }

    public void setChooseMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onDestroy() {
        // Dropping the view lets init() skip notification. The other methods call the view
        // directly.
        view = null;
    }
}
