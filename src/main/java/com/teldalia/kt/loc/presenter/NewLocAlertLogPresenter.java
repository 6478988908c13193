/*
 * Keeps a view supplied with the alert log lines and alert codes of the current wearer, reloading
 * them when a matching broadcast arrives. The constructor registers a receiver for two actions: a
 * log push reloads only when its imei matches the wearer cached by the last reload, while a
 * location update always reloads. reloadLogs fetches the wearer and both lists from LoveSdk and
 * hands them to the view. release unregisters the receiver and drops the context and view. Two
 * helpers turn compact digit strings into display dates and times.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.INewLocAlertLogView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewLocAlertLogPresenter {
    private Context context;
    private INewLocAlertLogView view;
    private Wearer currentWearer;
    /**
     * Each reload replaces these lists rather than filling them, and the view receives them as
     * they are.
     */
    private List<String> alertLogs = new ArrayList<>();
    private List<String> alertHistory = new ArrayList<>();

    public NewLocAlertLogPresenter(Context context, INewLocAlertLogView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.teldalia.kt.newlocalertlogpush");
        localIntentFilter.addAction("com.teldalia.kt.localertupdateloc");
        context.registerReceiver(updateReceiver, localIntentFilter);
    }

    /**
     * currentWearer is set only in reloadLogs, so push broadcasts are ignored until the first
     * reload has run.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.newlocalertlogpush".equals(action)) {
                String imei = intent.getStringExtra("imei");
                if (currentWearer != null && imei.equals(currentWearer.imei)) {
                    reloadLogs();
                }
            } else if (action.equals("com.teldalia.kt.localertupdateloc")) {
                reloadLogs();
            }
        }
    };

    // Compares the first six characters of both values, ignoring colons
    public boolean isDifferentDevice(String old, String news) {
        String oldStr, newStr;
        // If either value is empty the devices count as different. Otherwise both need at least
        // six characters once colons are removed, or substring throws. For example "12:34:56:78"
        // and "123456AB" both reduce to "123456", so the result is false.
        if (!old.isEmpty() && !news.isEmpty()) {
            oldStr = old;
            newStr = news;
            if (oldStr.contains(":")) {
                oldStr = oldStr.replace(":", "");
            }

            if (newStr.contains(":"))
                newStr = newStr.replace(":", "");

            oldStr = oldStr.substring(0, 6).toString().trim();
            newStr = newStr.substring(0, 6).toString().trim();
            if (oldStr.equals(newStr))
                return false;
        }

        return true;
    }

    /* 格式化日期 */
    public String formatDate(String date) {
        if (date.isEmpty())
            return null;

        Calendar cal = Calendar.getInstance();
        String digits = date;
        DateFormat df1 = new SimpleDateFormat("yyMMdd");
        DateFormat df2 = new SimpleDateFormat("yy-MM-dd");
        try {
            if (digits.contains(":")) {
                digits = digits.replace(":", "");
            }
            // Only the first six digits are read as yyMMdd. They are written back as yy-MM-dd with
            // "20" in front, so the year always lands in the 2000s. A parse failure gives null.
            digits = digits.substring(0, 6);
            digits = digits.toString().trim();
            cal.setTime(df1.parse(digits));
            return "20" + df2.format(cal.getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /* 格式化时间 */
    public String formatTime(String time) {
        if (time.isEmpty())
            return null;

        Calendar cal = Calendar.getInstance();
        DateFormat df1 = new SimpleDateFormat("HHmm");
        DateFormat df2 = new SimpleDateFormat("HH:mm");

        try {
            String digits = time;
            if (digits.contains(":"))
                digits = digits.replace(":", "");

            // Unlike formatDate, the whole string is parsed here. So "12:30" becomes "1230" and
            // then "12:30".
            digits = digits.toString().trim();
            cal.setTime(df1.parse(digits));
            return String.valueOf(df2.format(cal.getTime()));
        } catch (ParseException e) {
            return null;
        }
    }

    public Wearer getWearer() {
        return currentWearer;
    }

    public void reloadLogs() {
        currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        // Fresh lists are set first, so with no current wearer the fields end up empty and the
        // view is not updated.
        alertLogs = new ArrayList<>();
        alertHistory = new ArrayList<>();
        alertLogs.clear();
        alertHistory.clear();

        if (currentWearer != null) {
            alertLogs = LoveSdk.getLoveSdk().buildAlertLogLinesDash(context, currentWearer.imei);
            alertHistory = LoveSdk.getLoveSdk().getAlertCodes(context, currentWearer.imei);
            view.updateAdapterInfo(alertLogs, alertHistory);
        }
    }

    public void release() {
        // This undoes the constructor's registration. A second call makes unregisterReceiver throw
        // IllegalArgumentException, and reloadLogs fails once the context and view are null.
        context.unregisterReceiver(updateReceiver);
        context = null;
        view = null;
    }

}
