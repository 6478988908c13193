package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.TrackerNoticeData;

import java.util.List;

/**
 * The notice list of the account (loc.activity.MyNoticeActivity), loaded page by page. The
 * per-category screen uses loc.presenter.notice.IMyNoticeView instead.
 */
public interface IMyNoticeView {
    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);

    void notifyToBack();

    /**
     * The text is btn_read or btn_del; the title button acts by it.
     */
    void updateRightViewText(String msg);

    void notifyAddFooterView();

    void notifyRemoveFooterView();

    void notifyAdapterDataChanged(List<TrackerNoticeData> list);

    void notifyAdapterFresh();

    void notifyGo2CommonGMapActivity(double latitude, double longitude, String title, boolean islocated, String time);

    void notifyGo2AlertAmapActivity(double latitude, double longitude, String title, boolean islocated, String time);

    void notifyToQueryCharge(String imei);
}
