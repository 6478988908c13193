/*
 * Shows one child's daily step activity: a progress ring, steps, distance and energy for today or
 * for any of the past 30 days, plus a weekly star score and a calendar of days that met the
 * target. On creation it reads the child from the intent, asks the server for 30 days of history,
 * and then reacts to messages on the shared handler. History replies fill stepsList,
 * completedDates and weekScores, target replies update stepsTarget, and step broadcasts refresh
 * today's view. historyIndex, counted in days back from todayMillis, decides whether the screen
 * draws today from the live fields or a past day from stepsList. The arrows, the calendar popup
 * and the target dialog all change that state and then redraw through refreshToday, showDay or
 * showEmptyDay.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.StepsTargetBeen;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.ui.CircleBitmapDrawable;
import com.teldalia.kt.ui.InputDialog;
import com.teldalia.kt.ui.MyCalendarView;
import com.teldalia.kt.res.widget.RoundProgressBar;
import com.teldalia.kt.res.widget.StarView;
import com.teldalia.kt.utils.ActivityUtils;
import com.teldalia.kt.utils.LogUtils;
import com.teldalia.kt.utils.SettingsUtil;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySport extends BaseActivity implements OnClickListener
{

    RoundProgressBar roundProgressBar;
    /**
     * Percent of target shown by the ring, computed as steps * 100 / stepsTarget. It is not capped
     * at 100, so 9000 steps against a target of 6000 gives 150.
     */
    int progress = 0;
    StarView starView;
    TextView targetText;
    List<StepsTargetBeen> stepsList;
    LinearLayout targetLayout;
    /**
     * Days back from today of the day on screen: 0 is today. The arrows keep it between 0 and 30,
     * which matches the 30-day window asked for in queryWeekHistory.
     */
    int historyIndex = 0;
    /**
     * Counter that the progress timer raises toward progress; startProgressTimer resets it to 0,
     * and the back button also raises it before closing.
     */
    int backCount = 0;
    /**
     * One slot per weekday, with Monday at 0 and Sunday at 6; a slot is 1 when that day of the
     * current week met its target.
     */
    int[] weekScores;
    private TextView nameText;
    private TextView titleText;
    Timer timer;
    private TimerTask timerTask;
    TextView stepsText;
    TextView distanceText;
    TextView energyText;
    /**
     * steps and stepsTarget describe today, not the day on screen. weekday is today's Monday-based
     * index, set in queryWeekHistory.
     */
    int steps, stepsTarget, weekday;
    private PopupWindow calendarPopup;
    MyCalendarView calendarView;
    Child child;
    /**
     * Date strings, in ActivityUtils.formatDate form, of days whose steps reached a nonzero
     * target; they are handed to the calendar so it can mark those days.
     */
    ArrayList<String> completedDates;
    ImageView calendarIcon;
    private ImageView penModify;
    private TextView rewardText;
    private LinearLayout historyLeft, historyRight;
    InputDialog targetDialog;
    /**
     * True while the target dialog is open. During that time the handler drops CMD_ID_MOTION_TYPE
     * replies, so a server target reply cannot change stepsTarget while the dialog is up.
     */
    boolean targetDialogShown = false;
    /**
     * Time of creation in milliseconds. Every past-day date is computed as this value minus whole
     * days, so offsets stay relative to the moment the screen opened.
     */
    private long todayMillis;

    private LinearLayout backLayout;

    /**
     * Receives socket replies through SocketClient.registerHandler and redraw requests from
     * stepsReceiver. Every case checks active first, so nothing is drawn after onDestroy.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case Constants.CMD_ID_REPLY_WEEK_HISTORY_FORM:
                    if (active)
                    {
                        onWeekHistory((String) msg.obj);
                    }
                    break;
                case Constants.CMD_ID_MOTION_TYPE:
                    if ((!targetDialogShown) && active)
                    {
                        String json = (String) msg.obj;
                        onStepsTarget(json);
                    }
                    break;
                case Constants.CMD_ID_REPLY_WEEK_HISTORY_FORM_ACK:
                    if (active)
                    {
                        String errorBackTimeout = (String) msg.obj;
                        // Only a timeout acknowledgement counts here. The first one shows a wait
                        // toast and later ones only raise unusedCounter; the 10-second check in
                        // onCreate looks for exactly one.
                        if (errorBackTimeout.equals(Constants.COMMAND_ROBORT_TIMEOUT))
                        {
                            unusedCounter++;
                            if (unusedCounter == 1)
                            {
                                Toast.makeText(ActivitySport.this, getString(R.string.is_wait_reply), Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                    break;
                case Constants.CMD_ID_DOWNLINE:
                    // Live step updates are drawn only while today is on screen, so a past day
                    // being viewed is not replaced.
                    if (active && historyIndex == 0)
                    {
                        refreshToday();
                    }
                    break;
            }
        }
    };
    /**
     * Number of timeout acknowledgements received for the history query.
     */
    int unusedCounter = 0;
    /**
     * Set in onCreate and cleared in onDestroy; every handler case checks it.
     */
    boolean active;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sport_layout);
        // initViews must run first, because it reads the child and looks up the views
        // that the next two calls use. The handler is registered before queryWeekHistory sends
        // the history query so the reply is caught.
        PushAgent.getInstance(this).onAppStart();
        ActivityPager.activityStack.add(this);
        SocketClient.registerHandler(handler);
        active = true;

        initViews();
        queryWeekHistory();
        initCalendarPopup();

        // Nothing before this assigns stepsTarget, so it is still 0 here and progress starts at 0.
        // A target of 1 is the placeholder that onStepsTarget uses for "no target set"; both
        // values skip the percentage.
        if (stepsTarget == 0 || stepsTarget == 1)
        {
            progress = 0;
        } else
        {
            // Example: 4500 steps against a target of 6000 gives 75.
            progress = steps * 100 / stepsTarget;
        }

        startProgressTimer();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.utils.steps");
        registerReceiver(stepsReceiver, filter);

        // Ten seconds after opening, if exactly one timeout acknowledgement has arrived, a
        // no-reply toast follows the earlier wait toast. onStop removes this pending runnable
        // along with any queued messages.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (unusedCounter == 1)
                {
                    Toast.makeText(ActivitySport.this, getString(R.string.no_reply2), Toast.LENGTH_SHORT).show();
                }
            }
        }, 10000);

        // Both helpers return -1 when height or weight is empty; calculateCalories also returns -1
        // whenever the distance is -1. Any missing value shows the same toast.
        if (calculateDistance(steps) == -1 && calculateCalories(steps, child.getWeight()) == -1)
        {
            Toast.makeText(this, getString(R.string.sport_no_height_weight), Toast.LENGTH_LONG).show();
        } else if (calculateDistance(steps) == -1)
        {
            Toast.makeText(this, getString(R.string.sport_no_height_weight), Toast.LENGTH_LONG).show();
        } else if (calculateCalories(steps, child.getWeight()) == -1)
        {
            Toast.makeText(this, getString(R.string.sport_no_height_weight), Toast.LENGTH_LONG).show();
        }
    }

    private void initViews()
    {
        // The intent must carry a Child under the key "child"; later methods read its id, imei,
        // name, height and weight.
        child = (Child) this.getIntent().getExtras().get("child");

        // Today's step count is read from stored data for this child's imei, before any server
        // reply arrives.
        steps = DataManager.getInstance(this).getSteps(child.getImei());
        nameText = (TextView) findViewById(R.id.name_view);
        nameText.setText(child.getName());
        titleText = (TextView) findViewById(R.id.tv_title);
        starView = (StarView) findViewById(R.id.startview);
        // Created before showSportAdvice runs, because that method sums this array. All zeros
        // means no stars and a count of 0 in the advice text.
        weekScores = new int[7];
        starView.setScore2(weekScores);
        rewardText = (TextView) findViewById(R.id.reward_view);
        showSportAdvice();
        penModify = (ImageView) findViewById(R.id.pen_modify);
        calendarIcon = (ImageView) findViewById(R.id.iv_history_calender_state);
        historyLeft = (LinearLayout) findViewById(R.id.sport_history_left);
        historyRight = (LinearLayout) findViewById(R.id.sport_history_right);
        // The screen opens on today (historyIndex 0), so the arrow toward newer days starts
        // hidden.
        historyRight.setVisibility(View.INVISIBLE);
        backLayout = (LinearLayout) findViewById(R.id.line_my_message_back);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.history_target);
        targetText = (TextView) findViewById(R.id.target_view);
        targetLayout = (LinearLayout) findViewById(R.id.ll_sport_target);

        stepsText = (TextView) findViewById(R.id.steps_view);
        distanceText = (TextView) findViewById(R.id.distance_view);
        energyText = (TextView) findViewById(R.id.energy_view);
        ImageView headView = (ImageView) findViewById(R.id.id_head);
        detailText = (TextView) findViewById(R.id.tv_detail_msg);
        // Uses the child's cached avatar, looked up by imei, when one is present; otherwise it
        // uses the default image. Both are drawn as a circle.
        Bitmap bitmap = ActivityPager.childBitmaps.get(child.getImei());
        if (bitmap == null)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defualt_img);
            headView.setImageDrawable(new CircleBitmapDrawable(bitmap));
        } else
        {
            headView.setImageDrawable(new CircleBitmapDrawable(bitmap));
        }

        stepsText.setText(steps + "");
        // stepsTarget is still 0 here, so the target reads 0 until a history or target reply
        // arrives.
        targetText.setText(stepsTarget + "");

        // An empty height or weight shows the placeholder text instead of a number.
        if (calculateDistance(steps) == -1)
        {
            distanceText.setText(getString(R.string.secret_text));
        } else
        {
            distanceText.setText(calculateDistance(steps) + "");
        }
        if (calculateCalories(steps, child.getWeight()) == -1)
        {
            energyText.setText(getString(R.string.secret_text));
        } else
        {
            energyText.setText(calculateCalories(steps, child.getWeight()) + "");
        }

        historyLeft.setOnClickListener(this);
        historyRight.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        roundProgressBar.setOnClickListener(this);
        roundProgressBar.setCricleProgressColor(0xffff7243);
        roundProgressBar.setCricleColor(0xffB5DD49);
        roundProgressBar.setTextSize(ActivityUtils.sp2px(this, 48));
        roundProgressBar.setTextColor(0xffffffff);
        roundProgressBar.setRoundWidth(ActivityUtils.dip2px(this, 18));
    }

    /**
     * Counts the days of this week that met the target and picks one of two advice strings, with
     * that count formatted in. Fewer than 4 days, for example 3, uses sport_content2; 4 or more
     * uses sport_content1.
     */
    final void showSportAdvice()
    {
        int scoreCount = 0;
        for (int i = 0; i < weekScores.length; i++)
        {
            scoreCount = scoreCount + weekScores[i];
        }
        String adviceText;
        if (scoreCount < 4)
        {
            adviceText = String.format(getString(R.string.sport_content2), scoreCount);
        } else
        {
            adviceText = String.format(getString(R.string.sport_content1), scoreCount);
        }

        rewardText.setText(adviceText);

    }

    private void queryWeekHistory()
    {

        // Starts with a fresh list. Because stepsTarget is still 0 here, steps >= stepsTarget
        // holds for any non-negative count, so today is added. onWeekHistory later replaces the
        // list with the server's data.
        completedDates = new ArrayList<String>();
        if (steps >= stepsTarget)
        {
            completedDates.add(ActivityUtils.formatDate(new Date()));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Fixed reference for every date offset in this screen.
        todayMillis = calendar.getTimeInMillis();
        showTitleDate(ActivityUtils.formatDate(new Date()));
        // Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. Subtracting 2 gives Monday
        // 0 through Saturday 5, and Sunday's -1 is mapped to 6, so weekday indexes weekScores
        // Monday first.
        weekday = calendar.get(Calendar.DAY_OF_WEEK) - 2 == -1 ? 6 : calendar.get(Calendar.DAY_OF_WEEK) - 2;
        // The query spans from 30 days before now up to now. The 30L keeps the product in long
        // arithmetic, because 30 days in milliseconds is larger than an int can hold.
        Date d1 = new Date(todayMillis - 30L * 24 * 60 * 60 * 1000);
        Date d2 = new Date(todayMillis);

        String dateFrom = ActivityUtils.formatDate(d1);
        String dateTo = ActivityUtils.formatDate(d2);

        LogUtils.e("tag", "dateFrom=" + dateFrom + "dateTo=" + dateTo);
        SocketClient.queryStepsHistory(child.getId(), dateFrom, dateTo);

    }

    private void initCalendarPopup()
    {
        // Builds the calendar popup once; it is shown from onClick on the title.
        final View alertView = LayoutInflater.from(this).inflate(R.layout.calendar_popuwindow, null);
        calendarView = (MyCalendarView) alertView.findViewById(R.id.calendarView);
        final TextView yearAndmonth = (TextView) alertView.findViewById(R.id.id_year_month);
        yearAndmonth.setText(calendarView.getYearAndmonth());
        alertView.findViewById(R.id.id_last_month).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The month buttons replace the header text with whatever the calendar returns
                // after moving one month.
                yearAndmonth.setText(calendarView.clickLeftMonth());
            }
        });
        alertView.findViewById(R.id.id_next_month).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                yearAndmonth.setText(calendarView.clickRightMonth());
            }
        });
        // Taps on a date go to DateSelectHandler, which moves the main view to that day.
        calendarView.setOnItemClickListener(new DateSelectHandler());
        calendarPopup = new PopupWindow(alertView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        calendarPopup.setFocusable(true);
        // Sets a fully transparent background. Together with focus and outside touch, this lets a
        // tap outside the popup close it, which runs the dismiss listener below.
        calendarPopup.setBackgroundDrawable(new ColorDrawable(0x0000000));
        calendarPopup.setOutsideTouchable(true);
        // The title opens the popup, so titleText must already have been found by initViews.
        titleText.setOnClickListener(this);
        calendarPopup.setOnDismissListener(new OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                // Undoes what the title click did: the target area, hidden while the popup is
                // open, comes back and the icon returns to its closed form.
                targetLayout.setVisibility(View.VISIBLE);
                calendarIcon.setBackgroundResource(R.drawable.ic_calender);
            }
        });
    }

    private void startProgressTimer()
    {
        // Replaces any running animation. The old task and timer are cancelled so two tasks never
        // raise backCount together; the ring is set to the final value, and then a new task
        // restarts from 0.
        if (timerTask != null)
        {
            timerTask.cancel();
        }
        if (timer != null)
        {
            timer.cancel();
        }
        roundProgressBar.setProgress(progress);
        backCount = 0;
        timer = new Timer();
        timerTask = new TimerTask()
        {

            @Override
            public void run()
            {
                // Animates the ring up to the current progress
                if (backCount >= progress)
                {
                    cancel();
                    return;
                }
                backCount = backCount + 1;
                roundProgressBar.setProgress(backCount);

            }
        };
        // Runs every millisecond and adds one percent per tick, so progress 75 fills in about 75
        // ticks. The task cancels itself once backCount reaches progress, so progress 0 stops on
        // the first tick.
        timer.schedule(timerTask, 0, 1);
    }

    final void onWeekHistory(String errorBack)
    {
        LogUtils.e("zdk", "接收到查询的历史数据====" + errorBack);
        // The reply is a JSON array of objects with steps, stepsTarget and activityDate. Null or
        // an empty array leaves all state as it was.
        if (errorBack != null && !"[]".equals(errorBack))
        {
            if (stepsList == null)
            {
                stepsList = new ArrayList<StepsTargetBeen>();
                // completedDates is rebuilt from the reply, so the entry queryWeekHistory added
                // for today stays only if the server data also meets the target.
                completedDates = new ArrayList<String>();
            } else
            {
                stepsList.clear();
                completedDates.clear();
            }
            try
            {
                JSONArray array = new JSONArray(errorBack);
                // Walks the array from its last element to its first, so stepsList holds the
                // entries in reverse order. Lookups by date do not depend on that order.
                for (int i = array.length() - 1; i >= 0; i--)
                {
                    JSONObject jsonObject = array.getJSONObject(i);
                    int steps = jsonObject.optInt("steps");
                    int stepsTarget = jsonObject.optInt("stepsTarget");
                    String activityDate = jsonObject.optString("activityDate");
                    // The entry for today's date replaces the live steps and stepsTarget fields,
                    // which refreshToday then draws.
                    if (activityDate.equals(ActivityUtils.formatDate(new Date(todayMillis))))
                    {
                        this.stepsTarget = stepsTarget;
                        this.steps = steps;
                    }
                    stepsList.add(new StepsTargetBeen(child.getId(), steps, stepsTarget, activityDate));
                    // A zero target never counts as completed, even with zero steps.
                    if (stepsTarget != 0 && steps >= stepsTarget)
                    {
                        completedDates.add(activityDate);
                    }
                }
                // For each weekday from Monday (0) up to today, checks the date that lies weekday
                // - i days back. For example, on a Wednesday weekday is 2, so i = 0 checks Monday
                // and i = 2 checks today. Slots are only ever set to 1 here, never back to 0.
                for (int i = 0; i <= weekday; i++)
                {
                    for (String completedDate : completedDates)
                    {
                        if (completedDate.equals(ActivityUtils.formatDate(new Date(todayMillis - (1000 * 60 * 60 * 24 * (weekday - i))))))
                        {
                            weekScores[i] = 1;
                        }
                    }
                }
                // refreshToday draws today whatever historyIndex is.
                refreshToday();
                starView.setScore2(weekScores);
                showSportAdvice();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

    }

    private void onStepsTarget(String errorBack)
    {
        // A reply of {} means no target is set. An object with wearerId and stepsTarget carries
        // the current target.
        if (errorBack != null && errorBack != "")
        {
            // With no target, today is reset to 0 steps against the placeholder target 1, so
            // refreshToday draws an empty ring, and the user is asked for a target. Parsing still
            // runs afterwards: {} has no wearerId, so getString throws and the catch only logs it.
            if (errorBack.equals("{}"))
            {
                steps = 0;
                stepsTarget = 1;
                historyIndex = 0;
                refreshToday();
                showTargetDialog();
                // Set after the dialog opens; until it is dismissed the handler ignores further
                // CMD_ID_MOTION_TYPE replies.
                targetDialogShown = true;
            }
            try
            {
                JSONObject jsonObject = new JSONObject(errorBack);
                String wearerId = jsonObject.getString("wearerId");
                int jsonTarget = jsonObject.getInt("stepsTarget");
                // Replies for another child are ignored. A matching reply is stored in settings
                // even when it equals the current target.
                if (child.getId().equals(wearerId))
                {
                    SettingsUtil.saveStepsTarget(getApplicationContext(), jsonTarget);
                    if (stepsTarget != jsonTarget)
                    {
                        stepsTarget = jsonTarget;
                        // Only today's view shows stepsTarget, so a past day on screen is left as
                        // it is.
                        if (historyIndex == 0)
                        {
                            refreshToday();
                        }
                        showSportAdvice();
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    final void showTitleDate(String startTime)
    {
        // Expects a date string with the month at characters 4 and 5 and the day at 6 and 7, as
        // built by ActivityUtils.formatDate. It shows month-day followed by the exercise label; a
        // shorter string makes substring throw.
        String month = startTime.substring(4, 6);
        String day = startTime.substring(6, 8);

        titleText.setText(month + "-" + day + " " + getString(R.string.text_exercise));
    }

    private int daysBetween(Date smdate, Date bdate)
    {
        // Counts whole days from smdate to bdate. Both are set to midnight in the default calendar
        // before subtracting, so the time of day doesn't matter. A date three days before bdate
        // gives 3, the same day gives 0, and a later date gives a negative count.
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(bdate);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MILLISECOND, 0);

        LogUtils.e("tag", "getGapCount==" + cal1.getTime().getTime() + "==" + cal.getTime().getTime());
        return (int) ((cal1.getTime().getTime() - cal.getTime().getTime()) / (1000 * 60 * 60 * 24));
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The left arrow moves one day further into the past, and the right arrow moves one
            // day toward today.
            case R.id.sport_history_left:
                showNextDay();
                break;
            case R.id.sport_history_right:
                showPreviousDay();
                break;
            case R.id.history_target:
                // The target can only be changed while today is shown.
                if (historyIndex == 0)
                {
                    showTargetDialog();
                    targetDialogShown = true;
                }
                break;
            case R.id.tv_title:
                LogUtils.e("zdk", "completedDays:" + completedDates.size());
                // An empty list is not passed on, so the calendar keeps what it last received.
                if (completedDates.size() != 0)
                {
                    calendarView.setCompletedDays(completedDates);
                }
                targetLayout.setVisibility(View.INVISIBLE);
                calendarPopup.showAsDropDown(titleText);
                calendarIcon.setBackgroundResource(R.drawable.ic_calender_open);

                break;

            case R.id.line_my_message_back:
                LogUtils.info(BaseMapFragment.logTag, "返回 count==" + backCount);
                backCount++;
                // The popup is dismissed and dropped before finishing, so its dismiss listener
                // runs first.
                if (calendarPopup != null)
                {
                    calendarPopup.dismiss();
                    calendarPopup = null;
                }
                closeActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("NewApi")
    final void showTargetDialog()
    {
        // Opens a numeric input dialog prefilled with the target on screen. targetDialogShown is
        // cleared whenever the dialog closes, whether by confirm, cancel or back.
        targetDialog = new InputDialog(this);
        targetDialog.setCancelable(true);
        targetDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                targetDialogShown = false;
            }
        });
        targetDialog.setOnShowListener(new OnShowListener()
        {
            @Override
            public void onShow(DialogInterface arg0)
            {
            }
        });

        targetDialog.setup(getString(R.string.title_hint), getString(R.string.text_set_recent_target), targetText.getText().toString(), getString(R.string.btn_ok),
                getString(R.string.btn_cancel), new InputDialog.ClickListenerInterface()
                {
                    public void doConfirm(Dialog mDialog, String title)
                    {
                        // Empty text keeps the dialog open and shows a toast; so do the rejected
                        // values below.
                        if (TextUtils.isEmpty(title))
                        {
                            Toast.makeText(ActivitySport.this, getString(R.string.toast_target_not_allow_empty), Toast.LENGTH_SHORT).show();
                        } else
                        {
                            try
                            {
                                int repTarget = Integer.parseInt(title);
                                // Rejects 0 and anything from Short.MAX_VALUE (32767) upward.
                                // Non-numeric or int-overflowing text fails parseInt and lands in
                                // the catch. An accepted value becomes the target: kept, sent for
                                // the child as the steps screen sends it, and today is redrawn with it.
                                if (repTarget == 0)
                                {
                                    Toast.makeText(ActivitySport.this, getString(R.string.not_less_than_zero), Toast.LENGTH_SHORT).show();
                                } else if (repTarget >= Short.MAX_VALUE)
                                {
                                    Toast.makeText(ActivitySport.this, getString(R.string.too_large), Toast.LENGTH_SHORT).show();
                                } else
                                {
                                    mDialog.dismiss();
                                    targetText.setText(title);
                                    stepsTarget = repTarget;
                                    SettingsUtil.saveStepsTarget(getApplicationContext(), repTarget);
                                    SocketManager.addActivityTargetSetPkg(child.getId(), String.valueOf(repTarget));
                                    refreshToday();
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                Toast.makeText(ActivitySport.this, getString(R.string.input_not_allow_special_character), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    public void doCancel(Dialog mDialog)
                    {
                        mDialog.dismiss();
                    }
                }, InputType.TYPE_CLASS_NUMBER).show();
    }

    private void showPreviousDay()
    {
        // Steps one day toward today. At 0 it redraws today from the live fields and shows the
        // edit pen; going below 0 is clamped back to 0 and nothing is redrawn.
        historyIndex--;
        LogUtils.e("zdk", "index==" + historyIndex);
        if (historyIndex < 0)
        {
            historyIndex = 0;
        } else if (historyIndex == 0)
        {
            penModify.setVisibility(View.VISIBLE);
            historyRight.setVisibility(View.INVISIBLE);
            refreshToday();
        } else
        {
            historyLeft.setVisibility(View.VISIBLE);
            if (stepsList != null)
            {
                LogUtils.e("tag", "sport_history_left" + stepsList.size());
                for (StepsTargetBeen stepsTargetBeen : stepsList)
                {
                    // Matches the stored date by suffix against the date historyIndex days before
                    // todayMillis. If no entry matches, an empty day is shown.
                    if (stepsTargetBeen.getActivityDate().endsWith(ActivityUtils.formatDate(new Date(todayMillis - (1000L * 60 * 60 * 24 * historyIndex)))))
                    {
                        showDay(stepsTargetBeen);
                        return;
                    }
                }
                showEmptyDay();
            } else
            {
                showEmptyDay();
            }
        }
    }

    private void showNextDay()
    {
        // Steps one day further into the past and hides the edit pen, because only today's target
        // can be changed.
        historyIndex++;
        penModify.setVisibility(View.GONE);
        historyRight.setVisibility(View.VISIBLE);
        // Index 31 is clamped back to 30, the oldest day the query covered. The view stays as it
        // was and the left arrow is hidden.
        if (historyIndex > 30)
        {
            historyIndex = 30;
            Toast.makeText(this, getString(R.string.not_query_more), Toast.LENGTH_SHORT).show();
            historyLeft.setVisibility(View.INVISIBLE);
        } else
        {
            if (stepsList != null)
            {
                LogUtils.e("tag", "sport_history_left" + stepsList.size());
                for (StepsTargetBeen stepsTargetBeen : stepsList)
                {

                    if (stepsTargetBeen.getActivityDate().endsWith(ActivityUtils.formatDate(new Date(todayMillis - (1000L * 60 * 60 * 24 * historyIndex)))))
                    {
                        showDay(stepsTargetBeen);
                        return;
                    }
                }
                showEmptyDay();
            } else
            {
                showEmptyDay();
            }
        }
    }

    final void refreshToday()
    {
        // Draws today from steps and stepsTarget. While stepsTarget is still 0 it draws nothing,
        // so broadcasts that arrive before any target reply leave the screen unchanged.
        if (stepsTarget != 0)
        {
            // The placeholder target 1 gives progress 0 instead of steps * 100.
            progress = stepsTarget == 1 ? 0 : steps * 100 / stepsTarget;
            startProgressTimer();
            showTitleDate(ActivityUtils.formatDate(new Date()));
            targetText.setText(stepsTarget + "");
            if (calculateDistance(steps) == -1)
            {
                distanceText.setText(getString(R.string.secret_text));
            } else
            {
                distanceText.setText(calculateDistance(steps) + "");
            }
            stepsText.setText(steps + "");
            if (calculateCalories(steps, child.getWeight()) == -1)
            {
                energyText.setText(getString(R.string.secret_text));
            } else
            {
                // calculateCalories gives 0 rather than -1 for a weight of 0, so that case is
                // caught here. A toast asks the user to edit the child, and the energy text keeps
                // its previous value.
                if (child.getWeight().equals("0") || child.getWeight().equals("0.0"))
                {
                    Toast.makeText(this, getString(R.string.edit_child_for_activity), Toast.LENGTH_LONG).show();
                } else
                {
                    energyText.setText(calculateCalories(steps, child.getWeight()) + "");
                }
            }
        }
    }

    private void showDay(StepsTargetBeen stepsTargetBeen)
    {
        // Draws a stored past day. With a zero target, progress is not recomputed, so the ring
        // animates to the previous value of progress.
        if (stepsTargetBeen.getStepsTarget() != 0)
        {
            progress = stepsTargetBeen.getSteps() * 100 / stepsTargetBeen.getStepsTarget();
        }
        startProgressTimer();
        showTitleDate(stepsTargetBeen.getActivityDate());
        targetText.setText(stepsTargetBeen.getStepsTarget() + "");
        if (calculateDistance(stepsTargetBeen.getSteps()) == -1)
        {
            distanceText.setText(getString(R.string.secret_text));
        } else
        {
            distanceText.setText(calculateDistance(stepsTargetBeen.getSteps()) + "");
        }
        stepsText.setText(stepsTargetBeen.getSteps() + "");
        if (calculateCalories(stepsTargetBeen.getSteps(), child.getWeight()) == -1)
        {
            energyText.setText(getString(R.string.secret_text));
        } else
        {
            energyText.setText(calculateCalories(stepsTargetBeen.getSteps(), child.getWeight()) + "");
        }
    }

    private void showEmptyDay()
    {
        // Used when no stored entry exists for the day on screen. The title still shows that day,
        // the ring empties, and the values show 0 or the placeholder.
        progress = 0;
        startProgressTimer();
        showTitleDate(ActivityUtils.formatDate(new Date(todayMillis - (1000L * 60 * 60 * 24 * historyIndex))));
        targetText.setText("0");
        distanceText.setText(getString(R.string.secret_text));
        stepsText.setText(getString(R.string.secret_text));
        energyText.setText(getString(R.string.secret_text));
    }

    @Override
    protected void onStop()
    {
        // Drops queued handler messages and the pending 10-second check.
        handler.removeCallbacksAndMessages(null);
        super.onStop();

    }

    @Override
    protected void onDestroy()
    {
        // Undoes onCreate's receiver registration and activity stack entry, and clears active so
        // later handler messages are ignored.
        super.onDestroy();
        unregisterReceiver(stepsReceiver);
        if (targetDialog != null)
        {
            targetDialog.dismiss();
        }
        ActivityPager.activityStack.remove(this);
        active = false;
    }

    /**
     * Moves the main view to a date picked in the calendar and shows that day's target and actual
     * steps in detailText.
     */
    private class DateSelectHandler implements MyCalendarView.OnDateSelectedListener
    {

        @Override
        public void onDateSelected(Date date)
        {
            int cha = daysBetween(date, new Date());
            if (cha == 0)
            {
                // Today uses the live fields. Setting historyIndex to 1 lets showPreviousDay step
                // back to 0 and redraw today.
                detailText.setText(getString(R.string.target_today) + stepsTarget + getString(R.string.text_step) + "\n" + getString(R.string.actual_finished) + steps + getString(R.string.text_step));
                detailText.setVisibility(View.VISIBLE);
                historyIndex = cha + 1;
                showPreviousDay();
            } else
            {
                // Future dates give a negative count and change nothing.
                if (cha >= 0)
                {
                    if (stepsList != null && stepsList.size() != 0)
                    {
                        for (StepsTargetBeen stepsTargetBeen : stepsList)
                        {
                            if (stepsTargetBeen.getActivityDate().equals(ActivityUtils.formatDate(date)))
                            {
                                detailText.setText(getString(R.string.target_today) + stepsTargetBeen.getStepsTarget() + getString(R.string.text_step) + "\n"
                                        + getString(R.string.actual_finished) + stepsTargetBeen.getSteps() + getString(R.string.text_step));
                                detailText.setVisibility(View.VISIBLE);
                                // historyIndex is set one day away from cha, so the single step of
                                // showNextDay or showPreviousDay lands exactly on cha. At index 2,
                                // picking 5 days back sets 4 and steps to 5; picking 1 day back
                                // sets 2 and steps to 1.
                                if (cha > historyIndex)
                                {
                                    historyIndex = cha - 1;
                                    showNextDay();
                                } else
                                {
                                    historyIndex = cha + 1;
                                    showPreviousDay();
                                }
                                return;
                            }
                        }
                        // A date with no stored entry shows a zero target and zero steps, then
                        // navigates the same way. A date more than 30 days back ends clamped at 30
                        // by showNextDay.
                        detailText.setText(getString(R.string.target_today) + "0" + getString(R.string.text_step) + "\n" + getString(R.string.actual_finished) + "0" + getString(R.string.text_step));
                        detailText.setVisibility(View.VISIBLE);
                    } else
                    {
                        detailText.setText(getString(R.string.target_today) + "0" + getString(R.string.text_step) + "\n" + getString(R.string.actual_finished) + "0" + getString(R.string.text_step));
                        detailText.setVisibility(View.VISIBLE);
                    }
                    if (cha > historyIndex)
                    {
                        historyIndex = cha - 1;
                        showNextDay();
                    } else
                    {
                        historyIndex = cha + 1;
                        showPreviousDay();
                    }
                }
            }
        }
    }

    TextView detailText;

    /**
     * Takes live step counts from broadcasts. Only this child's count is stored, but every
     * broadcast with this action asks the handler to redraw today.
     */
    BroadcastReceiver stepsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.example.utils.steps"))
            {
                String id = intent.getStringExtra(Constants.CHILD_ID);
                if (id.equals(child.getId()))
                {
                    steps = intent.getIntExtra(Constants.STEPS, 0);
                }
                handler.sendEmptyMessage(Constants.CMD_ID_DOWNLINE);
            }
        }
    };

    // Distance from the step count, using a stride factor by the child's height; -1 when no height is set
    private int calculateDistance(int steps)
    {
        int distance = 0;
        String height = child.getHeight();
        if ("".equals(height))
        {
            distance = -1;
        } else
        {
            // The height must be an integer string; Integer.parseInt throws NumberFormatException
            // on text such as a decimal.
            int heightValue = Integer.parseInt(child.getHeight());
            double step_length = 0.2;
            // Picks a stride factor by height band: up to 80 uses 0.2, each 10-unit band up to 150
            // uses a larger factor, and above 150 uses 0.48. Example: height 115 gives 0.305, and
            // 4000 steps give (int) 1220.0 = 1220.
            if (heightValue <= 80)
            {
                step_length = 0.2;
            } else if (heightValue > 80 && heightValue <= 90)
            {
                step_length = 0.22;
            } else if (heightValue > 90 && heightValue <= 100)
            {
                step_length = 0.235;
            } else if (heightValue > 100 && heightValue <= 110)
            {
                step_length = 0.265;
            } else if (heightValue > 110 && heightValue <= 120)
            {
                step_length = 0.305;
            } else if (heightValue > 120 && heightValue <= 130)
            {
                step_length = 0.345;
            } else if (heightValue > 130 && heightValue <= 140)
            {
                step_length = 0.39;
            } else if (heightValue > 140 && heightValue <= 150)
            {
                step_length = 0.445;
            } else
            {
                step_length = 0.48;
            }
            distance = (int) (step_length * steps);
        }
        return distance;
    }

    // Energy from weight and distance; -1 when weight or height is missing
    private double calculateCalories(int steps, String weight)
    {
        double kaluli = -1;
        String ctWeight = weight;
        if (!"".equals(ctWeight))
        {
            // The weight may be a decimal and is truncated, so 25.6 becomes 25. With a distance of
            // 1220 the result is 25 * 1220 / 1000.0 = 30.5.
            int weightValue = (int) Double.parseDouble(ctWeight);
            int distance = calculateDistance(steps);
            if (distance != -1)
            {
                kaluli = 1 * weightValue * distance / 1000d;
            }
        }
        return kaluli;
    }

    private void closeActivity()
    {
        // Finishes with a slide transition; both the back key and the on-screen back button come
        // here.
        finish();
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed so the custom transition runs instead of the default one.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
