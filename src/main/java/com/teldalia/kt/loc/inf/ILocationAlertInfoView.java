package com.teldalia.kt.loc.inf;

import java.util.List;

public interface ILocationAlertInfoView {
    void changeLocAlertAdapterInfo(List<String> typeList);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void notifyShowMyDialog();

    void notifyToast(String msg);

    void updateAllView(int locAlertType);

    void updateLocAlertAdapter();

    void updateLocAlertOn(int resId);

    void updateTvHintVisible(boolean showHint);

    void updateTvInHome(String in_home);

    void updateTvInScl(String in_time);

    void updateTvOutScl(String out_time);

    void updateTvToday(String today);
}
