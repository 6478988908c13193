/*
 * Loads and shows a wearer's body temperature readings and alarm limits over the long socket,
 * receiving each answer as a broadcast. The constructor registers the receiver, so release must be
 * called to unregister it, cancel delayed posts and drop the view. requestHistory asks for the
 * last day of readings and requestHealthLimit for the limits. The receiver parses the replies into
 * history and limit, caches the newest reading per IMEI and hands data or limit lines to the view.
 * Pushed readings are appended to history when newer, and a successful setLimit reply triggers a
 * fresh limit request.
 */
package com.teldalia.kt.loc.presenter.temper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.temper.TLDTemperBean;
import com.teldalia.kt.loc.data.temper.TemperHistoryResBean;
import com.teldalia.kt.loc.data.temper.TemperLimitGetResBean;
import com.teldalia.kt.loc.inf.temper.ITemperView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TemperPresenter {
    private Context context;
    private ITemperView view;
    private Wearer wearer;
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Month and day only, e.g. 3月05日; formatDate compares today's text in this form.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("M月dd日");
    /**
     * Latest history reply; pushed readings are appended to its data list.
     */
    private TemperHistoryResBean history;
    private TemperLimitGetResBean limit;
    /**
     * Bound to the constructing thread's looper; requestHealthLimit posts to it and release clears
     * it.
     */
    Handler handler = new Handler();
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");
            if ("com.teldalia.wohome.kt.gethistorytemper".equals(action)) {
                if (view != null) {
                    view.notifyDismissDialog();
                }
                // Sends the cxwd command to the wearer after every history reply, whatever its
                // status.
                SocketManager.addCMDSendPkg("cxwd", wearer.imei, "fw*cxwd*" + wearer.imei + "*");
                if ("0".equals(status)) {
                    if (!TextUtils.isEmpty(msg)) {
                        Gson gson = new Gson();
                        history = gson.fromJson(msg, TemperHistoryResBean.class);
                        // The last entry is taken as the newest and cached in temperatureMap under
                        // the wearer's IMEI as t, u and v before the whole list goes to the view.
                        if (history.data != null && history.data.size() >= 1) {
                            if (view != null) {
                                if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
                                    TLDTemperBean shell = new TLDTemperBean();
                                    TemperHistoryResBean.DataBean bean = history.data.get(history.data.size() - 1);
                                    shell.t = bean.t;
                                    shell.u = bean.u;
                                    shell.v = bean.v;
                                    LoveSdk.getLoveSdk().temperatureMap.put(wearer.imei, shell);
                                }
                                view.notifyData(history.data);
                            }
                        }
                    }
                } else {
                    if (view != null) {
                        view.notifyToast(msg);
                    }
                }
            } else if ("com.teldalia.kt.trackerldpush".equals(action)) {
                // A pushed reading is appended only when it is newer than the last history entry.
                // The history time and shell.t are both turned into epoch seconds by
                // parseTimestamp and compared as seconds.
                if (LoveSdk.getLoveSdk().trackerLeastMap == null || LoveSdk.getLoveSdk().getCurrentWearer() == null) {
                    return;
                }
                if (view != null) {
                    try {
                        // The reading comes from the tracker cache for the current wearer; a
                        // missing entry throws NullPointerException, which the catch below
                        // absorbs.
                        TLDTemperBean shell = LoveSdk.getLoveSdk().trackerLeastMap.get(LoveSdk.getLoveSdk().getCurrentWearer().imei).temperBean;
                        if (history != null && history.data != null) {
                            // With two or more entries and a time on the last one, only a strictly
                            // newer push is added; with one or no entries, or no last time, the
                            // push is appended without a time check.
                            if (history.data.size() > 1 && !TextUtils.isEmpty(history.data.get(history.data.size() - 1).t)) {
                                long lastTime = parseTimestamp(history.data.get(history.data.size() - 1).t);
                                if (shell != null && !TextUtils.isEmpty(shell.t) && parseTimestamp(shell.t) > lastTime) {
                                    TemperHistoryResBean.DataBean bean = new TemperHistoryResBean.DataBean();
                                    bean.t = shell.t;
                                    bean.u = shell.u;
                                    bean.v = shell.v;
                                    history.data.add(bean);
                                    view.notifyData(history.data);
                                }
                            } else {
                                TemperHistoryResBean.DataBean bean = new TemperHistoryResBean.DataBean();
                                bean.t = shell.t;
                                bean.u = shell.u;
                                bean.v = shell.v;
                                history.data.add(bean);
                                view.notifyData(history.data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals("com.teldalia.wohome.kt.getlimittemper")) {
                if ("0".equals(status)) {
                    if (!TextUtils.isEmpty(msg)) {
                        Gson gson = new Gson();
                        limit = gson.fromJson(msg, TemperLimitGetResBean.class);
                        showLimit(limit);
                    }
                }
            } else if (action.equals("com.teldalia.wohome.kt.setlimittemper")) {
                // After a successful set, the limits are fetched again so the view redraws from
                // the values the device now holds.
                if ("0".equals(status)) {
                    SocketManager.addGetHealthLimit(wearer.imei);
                    if (view != null) {
                        view.notifyDismissDialog();
                    }
                }
            } else if (action.equals("com.teldalia.kt.wearerparaset")) {
                // The parameter-set acknowledgement ends both the dialog and the loading
                // animation.
                if (view != null) {
                    view.notifyDismissDialog();
                    view.notifyLoadAnimate(false);
                }
            }
        }
    };

    public TemperPresenter(Context context, ITemperView view) {
        this.context = context;
        this.view = view;
        // Registration happens here, so each instance needs a matching release.
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.wohome.kt.gethistorytemper");
        filter.addAction("com.teldalia.kt.trackerldpush");
        filter.addAction("com.teldalia.wohome.kt.getlimittemper");
        filter.addAction("com.teldalia.wohome.kt.setlimittemper");
        filter.addAction("com.teldalia.kt.wearerparaset");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void showLimit(TemperLimitGetResBean limit) {
        if (view == null) {
            return;
        }
        if (limit == null) {
            return;
        }
        TemperLimitGetResBean.ParamsBean paramsBean = limit.params;
        if (paramsBean == null) {
            return;
        }
        TemperLimitGetResBean.ParamsBean.DefaultBean defaultBean = paramsBean.defaultX;
        TemperLimitGetResBean.ParamsBean.SettingBean setting = paramsBean.setting;
        // A user setting wins over the default; when a setting exists but its maximum is null, no
        // line is drawn and the default is not used.
        if (setting != null) {
            if (setting.maxBodyTemperatureLimit != null) {
                view.updateLimitLine((Double) limit.params.setting.maxBodyTemperatureLimit, limit.params.setting.alarmBodyTemperature);
            }
        } else if (defaultBean != null) {
            view.updateLimitLine(defaultBean.maxBodyTemperatureLimit, defaultBean.alarmBodyTemperature);
        }
    }

    public long parseTimestamp(String date) {
        // Parses a yyyyMMddHHmmss text and keeps the first 10 digits of the millisecond value,
        // which is epoch seconds for a 13-digit value, e.g. 1700000000000 becomes 1700000000. On a
        // parse error time stays null and Long.parseLong throws NumberFormatException to the
        // caller.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String time = null;
        try {
            time = String.valueOf(format.parse(date).getTime()).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Long.parseLong(time);
    }

    public String formatDate(long time) {
        String date = dateFormat.format(new Date(time));
        String today = dateFormat.format(new Date());
        // Returns 今天 (today) when month and day match the current date, otherwise the formatted
        // text such as 3月05日.
        if (today.equals(date)) {
            return "今天";
        }
        return date;
    }

    public String formatTime(long time) {
        return timeFormat.format(new Date(time));
    }

    public void requestHealthLimit() {
        // Refreshes wearer first; the delayed task reads the field when it runs 250 ms later.
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
                    SocketManager.addGetHealthLimit(wearer.imei);
                }
            }
        }, 250);
    }

    public void requestTemperature() {
        // wearer is set only by requestHealthLimit or requestHistory, so one of them must run
        // first or nothing is sent.
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            if (view != null) {
                view.notifyLoadAnimate(true);
            }
            SocketManager.addCMDSendPkg("cxwd", wearer.imei, "fw*cxwd*" + wearer.imei + "*");
        }
    }

    public void openControl() {
        // Stays false when no limit has been loaded; setting takes precedence over defaultX, as in
        // showLimit.
        boolean status = false;
        if (limit != null && limit.params != null) {
            if (limit.params.setting != null) {
                status = limit.params.setting.alarmBodyTemperature;
            } else if (limit.params.defaultX != null) {
                status = limit.params.defaultX.alarmBodyTemperature;
            }
        }
        if (view != null) {
            view.go2ControlActivity(status);
        }
    }

    public void requestHistory() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null && view != null) {
            // Asks for readings from exactly one day before now up to now, both as yyyy-MM-dd
            // HH:mm:ss.
            String endTime = dateTimeFormat.format(new Date());
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -1);
            Date date = cal.getTime();
            String startTime = dateTimeFormat.format(date);
            SocketManager.addGetHistoryTemper(wearer.imei, "ByTimeRange", startTime, endTime);
            view.notifyShowDialog(context.getString(R.string.setting));
        }
    }

    public void release() {
        // Unregisters the receiver, drops pending delayed posts and clears view, so later code
        // that checks view for null skips it.
        context.unregisterReceiver(receiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        view = null;
    }

    public void setLimit(boolean isTurnOn, String value) {
        if (view != null) {
            view.notifyShowDialog(context.getString(R.string.setting));
        }
        // The dialog is shown even when wearer is not yet set by requestHealthLimit or
        // requestHistory, in which case no request is sent.
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            SocketManager.addSetLimitTemper(wearer.imei, value, isTurnOn);
        }
    }
}
