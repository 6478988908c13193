/*
 * Drives a step-count screen for the current wearer. refreshData loads the saved target, asks the
 * socket layer for the activity amount and a week of daily activity, and sends an upload command
 * when the tracker supports it. Replies arrive as broadcasts. The config reply sets the target and
 * can start the weekly request. The daily-activity reply reads the shared LoveSdk activity list
 * into a seven-slot array, oldest day first with today in slot 6. Distance and calories come from
 * the wearer's height and weight. The constructor registers the receiver, so release must be
 * called to unregister it and drop the context and view.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ActivityData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ISportView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.DisplayUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.PreferenceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SportPresenter {
    private Context context;
    private ISportView view;
    private Wearer wearer;
    private List<ActivityData> activityList;

    private int steps;
    private int target;
    /**
     * Never reset to false here. Once the weekly query has been sent, or the target dialog has
     * been shown through setTarget(0) or promptTarget, requestWeeklyActivity does nothing for the
     * rest of this presenter's life.
     */
    private boolean targetQueried = false;
    /**
     * Steps per day divided by 1000, for example 4500 steps stored as 4.5f. Index 0 is six days
     * ago and index 6 is today, the same order as the date lists built in loadDayData and
     * loadWeekData.
     */
    private float[] dailySteps = new float[7];
    /**
     * Chart slot of the day shown in the date/step label. It starts at 6 (today) and is changed
     * only by selectDay.
     */
    private int dayIndex = 6;
    private String dateLabel = "";
    /**
     * Step count of the selected day, shown next to dateLabel by refreshView.
     */
    private int selectedSteps = 0;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teldalia.kt.actcfgset".equals(intent.getAction())) {
                // the set-target response is not handled here
            } else if ("com.teldalia.kt.actcfgget".equals(intent.getAction())) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // Status "0" means success. msg is split on "_" and only the second part is used,
                // as the target. An empty msg leaves target at 0, which setTarget turns into the
                // 10000 default plus the input dialog.
                if ("0".equals(status)) {
                    int target = 0;
                    if (!TextUtils.isEmpty(msg)) {
                        String[] split = msg.split("_");
                        String steps = split[0];
                        target = Integer.valueOf(split[1]);
                    }
                    // setTarget runs first so refreshView shows the new target. When setTarget(0)
                    // marks targetQueried, the following requestWeeklyActivity call returns at
                    // once.
                    setTarget(target);
                    refreshView();
                    requestWeeklyActivity();
                } else if (!TextUtils.isEmpty(msg)) {
                    view.notifyShortToast(msg);
                }
            } else if ("com.teldalia.kt.dailyactivityget".equals(intent.getAction())) {
                view.notifyDismissDialog();
                if ("0".equals(intent.getStringExtra("status"))) {
                    // The step data is taken from LoveSdk's shared activityList, not from this
                    // intent's extras.
                    loadWeekData();
                } else {
                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyShortToast(msg);
                    }
                }
            } else if (intent.getAction().equals("com.teldalia.kt.trackerldpush")) {
                if (LoveSdk.getLoveSdk().trackerLeastMap == null) {
                    return;
                }
                if (LoveSdk.getLoveSdk().getCurrentWearer() == null ||
                        TextUtils.isEmpty(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
                    return;
                }
                // A wearer with no entry in trackerLeastMap counts as 0 steps.
                int latestSteps = 0;
                if (LoveSdk.getLoveSdk().trackerLeastMap.get(LoveSdk.getLoveSdk().getCurrentWearer().imei) != null) {
                    latestSteps = LoveSdk.getLoveSdk().trackerLeastMap.get(LoveSdk.getLoveSdk().getCurrentWearer().imei).step;
                }
                // The shown count only grows. For example, with steps at 5200 a push of 5100 is
                // ignored, while a push of 5300 replaces it.
                if (SportPresenter.this.steps > latestSteps) {
                    return;
                }
                SportPresenter.this.steps = latestSteps;
                view.updateStepsOrTarget(SportPresenter.this.steps, target);
                view.updateDistanceOrCalorie(calculateDistance(steps) / 1000,
                        calculateCalorie(steps));
            }
        }
    };

    public SportPresenter(Context context, ISportView view) {
        this.context = context;
        this.view = view;
        // Registering here means every instance must be paired with release(), or the receiver
        // stays registered on the context.
        registerReceiver();
    }

    /**
     * Returns metres as steps times a step length picked from height bands, each upper bound
     * inclusive. Heights above 150 keep 0.45, and a height of 0 passes the check and gets 0.20.
     * Returns -1 when there is no wearer or the height is negative. Example: height 125 gives
     * 0.345 m, so 8000 steps give 2760 m.
     */
    private double calculateDistance(int steps) {
        if (wearer != null && wearer.height >= 0) {
            double stepLength = 0.45d;
            if (wearer.height <= 80) {
                stepLength = 0.20d;
            } else if (wearer.height <= 90) {
                stepLength = 0.22d;
            } else if (wearer.height <= 100) {
                stepLength = 0.235d;
            } else if (wearer.height <= 110) {
                stepLength = 0.265d;
            } else if (wearer.height <= 120) {
                stepLength = 0.305d;
            } else if (wearer.height <= 130) {
                stepLength = 0.345d;
            } else if (wearer.height <= 140) {
                stepLength = 0.39d;
            } else if (wearer.height <= 150) {
                stepLength = 0.445d;
            }
            return steps * stepLength;
        }
        return -1;
    }

    /**
     * Weight times kilometres, returning -1 when weight is not positive or distance is unknown.
     * Example: weight 30 and 2760 m give 30 × 2.76 = 82.8.
     */
    private double calculateCalorie(int steps) {
        if (wearer == null || wearer.weight <= 0) {
            return -1;
        }
        double distance = calculateDistance(steps);
        if (distance == -1) {
            return -1;
        }
        return (wearer.weight * (distance / 1000)) * 1.0;
    }

    /**
     * Asks for activity from now minus 7×24 hours up to now. targetQueried is set only when the
     * packet is actually queued, so a missing wearer id lets a later call try again.
     */
    private void requestWeeklyActivity() {
        if (targetQueried) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        long today = calendar.getTimeInMillis();
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The long literal keeps the product in long
        // arithmetic.
        Date openDate = new Date(today - (7L * 24 * 60 * 60 * 1000));
        Date closeDate = new Date(today);
        String dateFrom = DisplayUtil.formatString(openDate);
        String dateTo = DisplayUtil.formatString(closeDate);
        Log.d("tag", "dateFrom=" + dateFrom + "dateTo=" + dateTo);
        if (target >= 0 && LoveSdk.getLoveSdk().getCurrentWearer() != null &&
                !TextUtils.isEmpty(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId())) {
            SocketManager.addActivityTargetGetPkg(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId(),
                    dateFrom, dateTo);
            targetQueried = true;
        }
    }

    /**
     * Sends the "up" packet for CMD_UPJB with the imei between asterisks, only for trackers that
     * FunUtils reports as supporting it.
     */
    private void sendUpjbCommand() {
        if (LoveSdk.getLoveSdk().getCurrentWearer() != null &&
                FunUtils.isTrackerSupportUPJB(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
            final String pkg = "kt*upjb*up*" + LoveSdk.getLoveSdk().getCurrentWearer().imei + "*";
            SocketManager.addCMDSendPkg(LongSocketCmd.CMD_UPJB,
                    LoveSdk.getLoveSdk().getCurrentWearer().imei, pkg);
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.actcfgget");
        filter.addAction("com.teldalia.kt.actcfgset");
        filter.addAction("com.teldalia.kt.dailyactivityget");
        filter.addAction("com.teldalia.kt.trackerldpush");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Builds the same seven date strings as loadWeekData, oldest first, so index matches the
     * dailySteps slot. The label takes the month from characters 4–5 and the day from characters
     * 6–7 of each formatted date.
     */
    private void loadDayData(int index) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        List<String> dates = new ArrayList<String>();
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        for (int i = 0; i < 7; i++) {
            dates.add(DisplayUtil.formatString(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        int total = -1;
        String dateText = null;
        activityList = LoveSdk.getLoveSdk().activityList;
        if (activityList != null && activityList.size() >= 1) {
            for (ActivityData data : activityList) {
                // Each matching entry updates the view, so with duplicate dates the last match
                // decides the shown values and selectedSteps.
                if (dates.get(index).equals(data.activityDate)) {
                    total = data.steps;
                    dateText = String.format(context.getString(R.string.format_date),
                            data.activityDate.substring(4, 6),
                            data.activityDate.substring(6, 8));
                    view.updateDateAndStep(dateText, total);
                    view.updateDistanceOrCalorie(calculateDistance(total) / 1000,
                            calculateCalorie(total));
                    selectedSteps = data.steps;
                }
            }
            // No entry for the chosen day: the view gets 0 steps and zero distance and calorie.
            if (TextUtils.isEmpty(dateText) && total == -1) {
                dateText = String.format(context.getString(R.string.format_date),
                        dates.get(index).substring(4, 6),
                        dates.get(index).substring(6, 8));
                view.updateDateAndStep(dateText, 0);
                view.updateDistanceOrCalorie(0, 0);
            }
        } else {
            activityList = new ArrayList<ActivityData>();
            view.notifyShortToast(context.getString(R.string.history_null));
        }
        // Set whether or not the list was empty, so refreshView always labels the chosen day.
        dateLabel = String.format(context.getString(R.string.format_date),
                dates.get(index).substring(4, 6), dates.get(index).substring(6, 8));
    }

    /**
     * Pushes steps and target, distance in km and calories, redraws the chart, then shows the
     * selected day's label and steps.
     */
    private void refreshView() {
        view.updateStepsOrTarget(steps, target);
        view.updateDistanceOrCalorie(calculateDistance(steps) / 1000,
                calculateCalorie(steps));
        view.updateChart();
        view.updateDateAndStep(dateLabel, selectedSteps);
    }

    /**
     * Fills dailySteps from entries whose date falls in the last seven days. Slot 6 (today) also
     * sets steps. Slots with no matching entry keep whatever they held before.
     */
    private void loadWeekData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        List<String> dates = new ArrayList<String>();
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        for (int i = 0; i < 7; i++) {
            dates.add(DisplayUtil.formatString(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        activityList = LoveSdk.getLoveSdk().activityList;
        if (activityList != null && activityList.size() >= 1) {
            for (ActivityData data : activityList) {
                for (int i = 0; i < 7; i++) {
                    if (dates.get(i).equals(data.activityDate)) {
                        if (i == 6) {
                            steps = data.steps;
                        }
                        dailySteps[i] = data.steps / 1000f;
                    }
                }
            }
            dateLabel = String.format(context.getString(R.string.format_date),
                    dates.get(dayIndex).substring(4, 6),
                    dates.get(dayIndex).substring(6, 8));
            // Converts the selected slot back to whole steps, for example 4.5f × 1000 = 4500.
            selectedSteps = (int) (dailySteps[dayIndex] * 1000);
            refreshView();
        } else {
            activityList = new ArrayList<ActivityData>();
            view.notifyShortToast(context.getString(R.string.history_null));
        }
    }

    /**
     * A value of 0 means no target is configured. The default becomes 10000, the input dialog
     * opens, and targetQueried blocks the weekly query. Other values are stored per wearer id, and
     * the view is updated only when the target actually changes.
     */
    private void setTarget(int value) {
        if (value == 0) {
            target = 10000;
            showTargetDialog();
            targetQueried = true;
        } else {
            PreferenceUtil.setSportTarget(context,
                    LoveSdk.getLoveSdk().getCurrentWearer().getWearerId(), value);
            if (target != value) {
                target = value;
                view.updateStepsOrTarget(steps, value);
            }
        }
    }

    @SuppressLint("NewApi")
    private void showTargetDialog() {
        view.notifyShowInputDialog();
    }

    /**
     * Returns seven axis labels, oldest first, matching the dailySteps slots. Six days ago shows
     * month and day, the next five show only the day of month, and today uses the "now" string.
     * Example: on March 10 the labels are 3+month+4, 5, 6, 7, 8, 9, now. MONTH is zero-based,
     * hence +1.
     */
    public List<String> getDateLabels() {
        List<String> labels = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        int day1 = calendar.get(Calendar.DATE);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        int day2 = calendar.get(Calendar.DATE);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        int day3 = calendar.get(Calendar.DATE);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        int day4 = calendar.get(Calendar.DATE);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        int day5 = calendar.get(Calendar.DATE);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        labels.add((calendar.get(Calendar.MONTH) + 1)
                + context.getString(R.string.month)
                + calendar.get(Calendar.DATE));
        labels.add(String.valueOf(day5));
        labels.add(String.valueOf(day4));
        labels.add(String.valueOf(day3));
        labels.add(String.valueOf(day2));
        labels.add(String.valueOf(day1));
        labels.add(context.getString(R.string.now));
        return labels;
    }

    public String formatDecimal(double value) {
        // Always two decimals, for example 2.76 stays "2.76" and 3 becomes "3.00".
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(value);
    }

    /**
     * Returns an empty string when no wearer is selected.
     */
    public String getImei() {
        if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
            return LoveSdk.getLoveSdk().getCurrentWearer().imei;
        }
        return "";
    }

    /**
     * Whole steps for the chart, in a new array; the field stays in thousands.
     */
    public float[] getDailySteps() {
        float[] values = new float[dailySteps.length];
        for (int i = 0; i < dailySteps.length; i++) {
            values[i] = dailySteps[i] * 1000;
        }
        return values;
    }

    public String getTargetText() {
        return String.valueOf(target);
    }

    /**
     * The target is read from preferences before the wearer field is refreshed. The
     * no-height/weight view is flagged false when either derived value is -1. Then the loading
     * dialog opens and three requests go out: activity amount (with an empty id if there is no
     * wearer), weekly activity, and the upload command.
     */
    public void refreshData() {
        if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
            target = PreferenceUtil.getSportTarget(context,
                    LoveSdk.getLoveSdk().getCurrentWearer().getWearerId());
        }
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        String wearerId = "";
        if (wearer != null) {
            wearerId = wearer.getWearerId();
        }
        if (calculateDistance(steps) == -1 || calculateCalorie(steps) == -1) {
            view.updateNoWHView(false);
        } else {
            view.updateNoWHView(true);
        }
        view.updateDistanceOrCalorie(calculateDistance(steps) / 1000,
                calculateCalorie(steps));
        view.notifyShowDialog(context.getString(R.string.common_loading));
        SocketManager.addActivityAmountGetPkg(wearerId);
        requestWeeklyActivity();
        sendUpjbCommand();
    }

    /**
     * Eleven entries from ten days ago through today, with steps 1000 to 11000 and targets 5000 to
     * 5500 in equal steps.
     */
    public List<ActivityData> buildSampleData() {
        List<ActivityData> list = new ArrayList<ActivityData>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, -10);
        for (int i = 0; i < 11; i++) {
            ActivityData data = new ActivityData();
            data.steps = 1000 + 1000 * i;
            data.stepsTarget = 5000 + 50 * i;
            data.activityDate = DisplayUtil.formatString(calendar.getTime());
            list.add(data);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return list;
    }

    public void release() {
        // activityList holds the same list object as LoveSdk.activityList after either load, so
        // clearing it also empties the shared list.
        if (activityList != null) {
            activityList.clear();
        }
        // After this call context and view are null, so the presenter must not be used again.
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * value must be numeric or parseInt throws, and a current wearer must exist. The target is
     * saved and shown locally before the set packet, which carries the original string, is sent.
     */
    public void updateTarget(String value) {
        target = Integer.parseInt(value);
        PreferenceUtil.setSportTarget(context,
                LoveSdk.getLoveSdk().getCurrentWearer().getWearerId(), target);
        view.updateStepsOrTarget(steps, target);
        SocketManager.addActivityTargetSetPkg(
                LoveSdk.getLoveSdk().getCurrentWearer().getWearerId(), value);
    }

    /**
     * index is a chart slot from 0 (six days ago) to 6 (today).
     */
    public void selectDay(int index) {
        dayIndex = index;
        loadDayData(index);
    }

    /**
     * Marking targetQueried here also stops any later weekly activity request.
     */
    public void promptTarget() {
        showTargetDialog();
        targetQueried = true;
    }

}
