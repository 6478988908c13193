package com.teldalia.kt.loc.inf;

import java.util.Date;

/**
 * View of the older AMap location presenter (loc.presenter.LocationAMapPresenter); the current map
 * screens use loc.inf.map.ILocationAMapView.
 */
public interface ILocationAMapView {
    void changeLocationType(int locType);

    void changeLocationType(boolean show, int locType, int locWt);

    void intentActivity();

    boolean isRoundMenuViewOpen();

    void locationShow();

    void notifyHandler(int what);

    void openRoundMenu();

    void resetLocShowTypeProbar();

    void resetLocSideBarAdapter(int index);

    void selectLocSideBarAdapter();

    void setLocShowTypeAddress(String address);

    void setLocType(int locType);

    void showProgress(boolean show);

    void showUpdateMsgToast(String msg, int type);

    void updateInitData();

    void updateLocCameraUnread(boolean unread);

    void updateLocShowProgressBar(int progress);

    void updateLocShowTypeAN(String name, String time);

    void updateLocShowTypeAddress(boolean bleScanned, String address, int type);

    void updateLocShowTypeImg(int locType, int locWt);

    void updateLocShowTypeNAI(int type, String text);

    void updateLocShowTypeNameTC();

    void updateLocShowTypeNameTime(boolean show, String time);

    void updateLocationCamera();

    void updateRoundMenuView(int locType);

    void updateTvNameTime(String name);

    void updateUi(int type, int locMode);

    void updatelocShowTypeINA(Date date, String address, String time);
}
