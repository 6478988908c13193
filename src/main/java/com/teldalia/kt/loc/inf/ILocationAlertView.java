package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.Wearer;

import java.util.Map;

public interface ILocationAlertView {
    void notifyDismissDialog();

    void notifyMyDialog(Map<String,Integer> map);

    void notifyShowDialog(String msg);

    void notifyShowMyDialog(Wearer wearer);

    void notifyToBack();

    void notifyToast(String msg);

    void updateTvHomeAddress(String address);

    void updateTvInHomeTime(String time);

    void updateTvInSchoolTime(String time);

    void updateTvOutSchoolTime(String time);

    void updateTvSchoolAddress(String address);

    void updateTvToSchoolTime(String time);
}
