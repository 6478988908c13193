/*
 * Declares the contract between the all-notices screen and its presenter. The View receives notice
 * lists, the empty and detail states, and delete feedback. The Presenter loads, opens, selects and
 * deletes notices. AllNoticesPresenter implements it and calls back into View after each database
 * change.
 */
package com.teldalia.kt.loc.presenter.notice;

import com.teldalia.kt.loc.data.TrackerNoticeData;

import java.util.ArrayList;

public interface AllNoticesContact {

    interface Presenter {

        void load();//init

        ArrayList<TrackerNoticeData> getSelectedNotices();

        void unselect(TrackerNoticeData data);

        int getNoticeCategory(TrackerNoticeData data);

        void deleteAll();

        void deleteSelected();

        void setSelectMode(boolean b);

        void loadNotices();

        void openNotice(int position);

        boolean isSelectMode();

        void switchMode(int i);

        void select(TrackerNoticeData data);

        void enterSelectMode();

        void exitSelectMode();

        boolean onBackKey(int keyCode);

        void clearNotices();

    }

    interface View {
        void refreshView(ArrayList<TrackerNoticeData> data);

        void enableSelectDelete(boolean enable);

        void showNoNoticeView();

        /**
         * isMoving is true when the notice's latitude or longitude is zero, as computed in
         * AllNoticesPresenter.openNotice.
         */
        void showNoticeDetailView(TrackerNoticeData data, boolean isMoving);

        void afterDeleteSelectedItems();

        void afterAllDeleted();

        void showNoSelectedToast();
    }
}
