/*
 * Callbacks that MyNoticePresenter uses to drive the notice list screen. They cover adapter
 * refreshes, the progress dialog, toasts, the delete-all dialog, the title and right-hand button,
 * and navigation to a map screen for an opened notice.
 */
package com.teldalia.kt.loc.presenter.notice;

import com.teldalia.kt.loc.data.TrackerNoticeData;

import java.util.List;

public interface IMyNoticeView {

    public void notifyAdapterFresh();

    public void notifyAdapterDataChanged( List<TrackerNoticeData> list);

    public void notifyDismissDialog();

    /**
     * MyNoticePresenter.onNoticeClick passes false as the last argument only for a notice with
     * non-zero coordinates outside the foreign version; it passes true otherwise.
     */
    public void notifyGo2AlertAmapActivity(double mLat, double mLon, String mTitle,boolean fromMsg,String contentTxt,String center,long mTime,boolean isLoveAnroundDev);

    public void notifyGo2CommonGMapActivity(double mLat, double mLon, String mTitle,boolean fromMsg,String contentTxt);

    public void notifyShowDialog(String msg);

    public void notifyToast(String msg);

    public void notifyShowDelAllDialog();//show dialog

    public void notifyToBack();

    public void updateRightViewText(int textId);//更新mRight

    public void updateRightView(int viewId);//更新mRight

    public void notifyToQueryCharge(String imei, long msgTime);

    public void updateTitleColor(String color,int icon);

    public void updateTitleName(String title);
}
