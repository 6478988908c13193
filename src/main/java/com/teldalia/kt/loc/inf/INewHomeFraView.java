/*
 * Declares the callbacks that push home screen state into a view as ready-made values: formatted
 * strings, resource ids, counts, flags, lists and bitmaps. The implementer only renders them. It
 * extends IBaseView from this package, so an implementer must also supply that interface's
 * members. No call order is declared, so each update method must work on its own.
 */
package com.teldalia.kt.loc.inf;

import android.graphics.Bitmap;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.HealthFuncBean;
import com.teldalia.kt.loc.data.Wearer;

import java.util.List;
import java.util.Map;

public interface INewHomeFraView extends IBaseView {

    void addAliosDataEvent(Wearer wearer, ChatBean bean);

    void updateWifiName(String ssid);

    void updateBatteryIcon(int resId);

    void updateBatteryPercent(int percent);

    void updateSignalLevel(int level);

    void updateLocationTime(String text);

    void updateDistance(String text);

    void updateAddress(String address);

    void updateStepText(String text);

    void updateStepGoal(int goal);

    void updateHeartRate(String text);

    void updateTemperature(int temp);

    void updateSleepMinutes(int minutes);

    void updateUserName(String name);

    void updateSimNumber(String sim);

    /**
     * Each entry is an untyped String-to-Object map, so the implementer must know the keys and
     * cast each value itself.
     */
    void updateUserRecordView(List<Map<String, Object>> list);

    /**
     * Takes a total plus four parts that the caller has already split out, so the view does no
     * time arithmetic of its own.
     */
    void updateUserRecordTotalTime(String all, String h,String m,String s,String ms);

    void updateDeviceNumber(String sim);

    void updateRelationText(String text);

    /**
     * Menu entries arrive as Integer ids, so the view maps each id to an item itself.
     */
    void updateMenuIds(List<Integer> ids);

    void updateTitleColor(int resId);

    void updateOnlineState(int state);

    void updateHeadPortrait(Bitmap bitmap);

    void refreshHomeView();

    void showNoNetworkView();

    void updateSchoolName(String text);

    void updateLoginStatus(int state);

    void setVoiceEnabled(boolean enable);

    void setSosEnabled(boolean enable);

    void setPhoneCallEnabled(boolean enable);

    void showHealthPanel();

    void updateHealthFunctions(List<HealthFuncBean> list);

    /**
     * Here step and heart values come as ints, while updateStepText and updateHeartRate take
     * strings.
     */
    void updateHealthProgress(int step, int heart);

    void updateUnreadCount(int count);

    void setMessageBadge(boolean show);

    void setSosLoading(boolean loading);

    void setSosVisible(boolean visible);

    void setLocateVisible(boolean visible);

    void setRefreshing(boolean refreshing);

    void clearWearerInfo();

    void refreshLocation();

    void showQrCode(Bitmap qr);

    void updateWeather(String text);

    void setSwitchChecked(boolean checked);

    void updateStepDistance(String distance);

    void updateStepTarget(String target);

    /**
     * Its parameters are named for a temperature and its time, not a relation, so rely on the
     * parameters rather than the method name.
     */
    void updateUserRelation(String temperature, String temperatureTime);

    void setWifiFuncVisible(boolean visible);
}
