package com.teldalia.kt.loc.presenter;

import android.content.Context;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IMyNoticeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * All notices of the account, 30 a page. A long press enters select mode, where checked notices
 * can be deleted; outside it the title button marks every notice read and a tap opens the
 * notice's place on the map.
 */
public class MyNoticePresenter {
    private static final int LIMIT = 30;
    private Context context;
    private IMyNoticeView view;
    private String member;
    private List<TrackerNoticeData> notices = new ArrayList<TrackerNoticeData>();
    private List<TrackerNoticeData> selected = new ArrayList<TrackerNoticeData>();
    private boolean selectMode = false;

    public MyNoticePresenter(Context context, IMyNoticeView view) {
        this.context = context;
        this.view = view;
        member = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
    }

    /**
     * Loads the page that starts after offset notices; 0 reloads from the newest. The footer stays
     * while a full page came back.
     */
    public void loadNotices(int offset) {
        List<TrackerNoticeData> page = LoveAroundDataBase.getInstance(context).queryNoticePage(null, member, offset);
        if (offset == 0) {
            notices.clear();
        }
        notices.addAll(page);
        view.notifyAdapterDataChanged(notices);
        if (page.size() >= LIMIT) {
            view.notifyAddFooterView();
        } else {
            view.notifyRemoveFooterView();
        }
    }

    public List<TrackerNoticeData> getNotices() {
        return notices;
    }

    /**
     * Marks every notice of the account read.
     */
    public void markAllRead() {
        if (notices.size() == 0) {
            view.notifyToast(context.getString(R.string.notice_null));
            return;
        }
        LoveAroundDataBase.getInstance(context).markNoticesRead(null, member, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... data) {
                for (TrackerNoticeData notice : notices) {
                    notice.unread = 1;
                }
                view.notifyAdapterFresh();
                view.notifyToast(context.getString(R.string.operation_succ));
            }

            @Override
            public void err(int... code) {
            }
        });
    }

    /**
     * Deletes the checked notices and leaves select mode.
     */
    public void deleteSelected() {
        if (selected.size() == 0) {
            view.notifyToast(context.getString(R.string.text_select_del));
            return;
        }
        List<Integer> ids = new ArrayList<Integer>();
        for (TrackerNoticeData notice : selected) {
            ids.add(notice.id);
        }
        LoveAroundDataBase.getInstance(context).deleteNoticesById(ids, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... data) {
                selected.clear();
                selectMode = false;
                view.updateRightViewText(context.getString(com.teldalia.kt.R.string.btn_read));
                loadNotices(0);
                view.notifyToast(context.getString(R.string.operation_succ));
            }

            @Override
            public void err(int... code) {
            }
        });
    }

    /**
     * Opens the notice at position (nothing in select mode): it is marked read, and a notice with
     * a place shows it on the map.
     */
    public void onNoticeClick(int position) {
        if (selectMode || position < 0 || position >= notices.size()) {
            return;
        }
        final TrackerNoticeData notice = notices.get(position);
        LoveAroundDataBase.getInstance(context).markNoticeReadById(notice.imei, member, notice.id + "",
                new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... data) {
                        notice.unread = 1;
                        view.notifyAdapterFresh();
                    }

                    @Override
                    public void err(int... code) {
                    }
                });
        if (notice.latitude != 0 && notice.longitude != 0) {
            String title = context.getString(com.teldalia.kt.R.string.my_notice);
            if (Utils.IS_FOREIGN_VERSION) {
                view.notifyGo2CommonGMapActivity(notice.latitude, notice.longitude, title, true, notice.content);
            } else {
                view.notifyGo2AlertAmapActivity(notice.latitude, notice.longitude, title, true, notice.content);
            }
        }
    }

    /**
     * Back leaves select mode first; true means the key was used for that.
     */
    public boolean exitSelectMode() {
        if (selectMode) {
            selectMode = false;
            view.updateRightViewText(context.getString(com.teldalia.kt.R.string.btn_read));
            view.notifyAdapterFresh();
            return true;
        }
        return false;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Enters select mode with nothing checked.
     */
    public void enterSelectMode() {
        selected.clear();
        selectMode = true;
        view.updateRightViewText(context.getString(com.teldalia.kt.R.string.btn_del));
        view.notifyAdapterFresh();
    }

    public List<TrackerNoticeData> getSelectedNotices() {
        return selected;
    }

    public void unselect(TrackerNoticeData data) {
        selected.remove(data);
    }

    public void select(TrackerNoticeData data) {
        selected.add(data);
    }

    public void release() {
        context = null;
        view = null;
    }
}
