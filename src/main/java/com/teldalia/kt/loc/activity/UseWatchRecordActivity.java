/*
 * Shows one day of usage records: a header with a total-time bar and per-category totals, and a
 * list of rows, each with an icon, text and a proportional progress bar. onCreate builds a
 * UseWatchRecordPresenter, binds the views and then asks it to load data. The presenter answers
 * through the IUseWatchRecordView callbacks such as notifyAdapter, updateNumTime,
 * updateUserRecordView, updateUserRecordTotalTime and notifyUpdatecurTime. Date changes come from
 * the previous and next controls or from a calendar popup, and each of them is routed to the
 * presenter. notifyAdapter filters, merges and sorts the entries before UseRecordAdapter draws
 * them, scaling its bars by the value last passed to updateNumTime.
 */
package com.teldalia.kt.loc.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.WatchUseRecordData;
import com.teldalia.kt.loc.inf.IUseWatchRecordView;
import com.teldalia.kt.loc.presenter.UseWatchRecordPresenter;
import com.teldalia.kt.res.HomeUserRecordBar;
import com.teldalia.kt.res.MyCalendarView;
import com.teldalia.kt.utils.DisplayUtil;
import com.teldalia.kt.utils.ToastCustom;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;

public class UseWatchRecordActivity extends BaseActivity implements IUseWatchRecordView, View.OnClickListener {

    private ImageView ghl_data_next;
    private TextView centerView;
    private TextView ghl_data;
    private ListView useRecordList;
    private TextView mTitle;
    private ImageView ghl_data_pre;

    /**
     * Row containers around the previous and next arrow images. The container and the image both
     * carry the same click handling, so tapping either one changes the day.
     */
    private LinearLayout ghl_data_next_ll, ghl_data_pre_ll;

    private UseRecordAdapter adapter;
    /**
     * Calendar popup, built once in initCalendarView and shown from showCalendar. tvMonth holds
     * its current year-and-month label.
     */
    private PopupWindow calendarPopWindow;
    private MyCalendarView myCalendarView;
    private TextView tvMonth;

    private HomeUserRecordBar mCurDayUseBar;
    private TextView mCurDayUseTime;
    private TextView mCurCallTime;
    private TextView mCurChatTime;
    private TextView mCurPlayTime;
    private TextView mCurOtherTime;
    /**
     * Created first in onCreate, because initView, through initCalendarView and
     * notifyUpdatecurTime, already calls presenter methods.
     */
    private UseWatchRecordPresenter presenter;
    private TextView behavior_tv;
    /**
     * Footer row that holds the last-update hint. It is removed and re-added on each refresh, so
     * the list never carries it twice.
     */
    private View mFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.R.layout.activity_use_watch_record);

        // The presenter must exist before initView. initCalendarView calls notifyUpdatecurTime,
        // which asks the presenter for today's date.
        presenter = new UseWatchRecordPresenter(this, this.getClass().getName(), this);
        presenter.init();

        initCustomActionBar();
        initView();

        // Loading is requested only after every view is bound, because the presenter's callbacks
        // write straight into those views.
        presenter.reloadRecords();
        presenter.refreshBehaviorData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    private void initCalendarView() {
        View calendarView = LayoutInflater.from(this).inflate(R.layout.popuwindow_calendar, null);
        myCalendarView = calendarView.findViewById(R.id.calendarView);
        myCalendarView.setOnItemClickListener(new CalendarItemClickListener());
        // Full-width popup. Focus, an explicit background and outside-touch together let a tap
        // outside the popup, or the back key, close it.
        calendarPopWindow = new PopupWindow(calendarView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        calendarPopWindow.setFocusable(true);
        calendarPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popuwindow));
        calendarPopWindow.setOutsideTouchable(true);
        calendarPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // The month arrows go to onClick, which moves the calendar and then refreshes tvMonth.
        calendarView.findViewById(R.id.id_last_month).setOnClickListener(this);
        calendarView.findViewById(R.id.id_next_month).setOnClickListener(this);
        tvMonth = calendarView.findViewById(R.id.id_year_month);
        tvMonth.setText(myCalendarView.getYearAndmonth());
        // Starts the header on today's date. This relies on initView having already assigned
        // ghl_data and the next-day controls.
        notifyUpdatecurTime(DateFormatUtils.format(new Date(), "yyyy-MM-dd"));
    }

    /**
     * Handles a day tapped in the calendar. The popup closes first; a day after today is refused
     * with a toast, and any other day updates the header and is passed to the presenter.
     */
    private class CalendarItemClickListener implements MyCalendarView.OnItemClickListener {

        @Override
        public void OnItemClick(Date date) {
            calendarPopWindow.dismiss();
            // Compares the tapped date, formatted as yyyy-MM-dd, with today's value padded with
            // 000000 and passed through presenter.formatDate. The comparison is done by
            // presenter.isDateAfter.
            if (presenter.isDateAfter(DateFormatUtils.format(date, "yyyy-MM-dd"),
                    presenter.formatDate(presenter.getToday() + "000000"))) {
                notifyToast(getString(R.string.behavior_error_day));
            } else {
                notifyUpdatecurTime(DateFormatUtils.format(date, "yyyy-MM-dd"));
                // The presenter receives the selection as yyyyMMddHHmmss, while the header shows
                // yyyy-MM-dd.
                String dateString = DateFormatUtils.format(date, "yyyyMMddHHmmss");
                presenter.selectDate(dateString);
            }
        }
    }

    /**
     * Sets up the shared title bar: the back image finishes the activity through onClick, and the
     * right-hand action text is hidden.
     */
    private void initCustomActionBar() {
        ImageView ivBack = findViewById(com.teldalia.kt.R.id.img_exit);
        ivBack.setOnClickListener(this);

        mTitle = findViewById(com.teldalia.kt.R.id.txt_activity_title);
        mTitle.setText(com.teldalia.kt.R.string.function_usagerecord);
        TextView action_btn = findViewById(com.teldalia.kt.R.id.txt_action);
        action_btn.setVisibility(View.GONE);
    }

    /**
     * Binds the date header, the list and the summary views. initCalendarView is called only after
     * ghl_data and the next-day controls are assigned, because it updates them.
     */
    private void initView() {
        ghl_data = findViewById(R.id.ghl_data);
        ghl_data_pre_ll = findViewById(R.id.ghl_data_pre_ll);
        ghl_data_next_ll = findViewById(R.id.ghl_data_next_ll);
        useRecordList = findViewById(com.teldalia.kt.R.id.useRecordList);
        adapter = new UseRecordAdapter();
        useRecordList.setAdapter(adapter);
        ghl_data.setOnClickListener(this);
        ghl_data_next_ll.setOnClickListener(this);
        ghl_data_pre_ll.setOnClickListener(this);
        ghl_data_pre = findViewById(R.id.ghl_data_pre);
        ghl_data_pre.setOnClickListener(this);
        ghl_data_next = findViewById(R.id.ghl_data_next);
        ghl_data_next.setOnClickListener(this);
        initCalendarView();

        // The footer is inflated here but attached only in notifyAdapter, once there is data whose
        // update time it can show.
        mFooter = LayoutInflater.from(this).inflate(R.layout.behavior_footer, null);
        behavior_tv = mFooter.findViewById(R.id.behavior_footer_tv);

        mCurDayUseTime = findViewById(com.teldalia.kt.R.id.user_record_time_today);
        mCurDayUseBar = (HomeUserRecordBar) findViewById(com.teldalia.kt.R.id.userRecordBar);

        mCurCallTime = findViewById(com.teldalia.kt.R.id.record_call_time_tv);
        mCurChatTime = findViewById(com.teldalia.kt.R.id.record_chat_time_tv);
        mCurPlayTime = findViewById(com.teldalia.kt.R.id.record_music_time_tv);
        mCurOtherTime = findViewById(com.teldalia.kt.R.id.record_other_time_tv);
    }

    /**
     * Shows the calendar under the title after a 300 ms delay. If the activity is finishing by
     * then, the popup is not shown.
     */
    private void showCalendar() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    calendarPopWindow.showAsDropDown(mTitle, 0, DisplayUtil.dip2px(UseWatchRecordActivity.this, 10));
                }
            }
        }, 300);
    }

    /**
     * Merges every entry whose key appears in array into one new entry with key k and name n, then
     * returns the same list, changed in place. For each key, the T and D of the first matching
     * entry are added to the new entry, and every entry with that key is removed. The merged entry
     * is appended only when its T ends up above zero. Example: friends with T 2 and D 30, plus
     * contacts with T 3 and D 90, add T 5 and D 120 to one new contacts entry at the end of the
     * list.
     */
    public List<WatchUseRecordData.DataBean> changeList(String[] array, String n, String k, List<WatchUseRecordData.DataBean> list) {
        WatchUseRecordData.DataBean t = new WatchUseRecordData.DataBean();
        t.setK(k);
        t.setN(n);
        for (String s : array) {
            for (int i = 0; i < list.size(); i++) {
                if (s.equals(list.get(i).getK())) {
                    t.setT(t.getT() + list.get(i).getT());
                    t.setD(t.getD() + list.get(i).getD());
                    break;
                }
            }
            // Removal goes through the iterator so entries can be dropped during the walk without
            // skipping any.
            for (Iterator<WatchUseRecordData.DataBean> iterator = list.iterator(); iterator.hasNext(); ) {
                WatchUseRecordData.DataBean o = iterator.next();
                if (o.getK().equals(s)) {
                    iterator.remove();
                }
            }
        }
        if (t.getT() > 0) {
            list.add(t);
        }
        return list;
    }

    /**
     * List adapter for the day's entries. Each row gets the name, a text built from T and the
     * rounded minutes of D, an icon chosen by key, and a bar scaled against numTime.
     */
    class UseRecordAdapter extends BaseAdapter {

        /**
         * Replaced wholesale by setData, which keeps the caller's list itself rather than a copy.
         */
        private List<WatchUseRecordData.DataBean> list = new ArrayList<>();
        private LayoutInflater inflater;
        /**
         * Scale for the progress bars, multiplied by 60 in getView. While it is zero, every bar
         * stays at 0.
         */
        private double numTime = 0.0d;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Rows are recycled. A new view caches its children in a ViewHolder stored as its tag,
            // and a reused view reads them back from that tag.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(UseWatchRecordActivity.this);
                view = inflater.inflate(R.layout.layout_usewatch_item, null);
                holder.timeProgressBar = (ProgressBar) view.findViewById(R.id.timeProgressBar);
                holder.use_app_name = (TextView) view.findViewById(R.id.use_app_name);
                holder.use_app_icon = (ImageView) view.findViewById(R.id.use_app_icon);
                holder.use_app_duration = (TextView) view.findViewById(R.id.use_app_duration);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.use_app_name.setText(list.get(position).getN());
            String minutes = presenter.formatMinutesRounded(list.get(position).getD());
            String apptimestr = "";
            // minutes comes from presenter.formatMinutesRounded(D) and is matched against the
            // literal 0分钟, so this branch depends on the presenter producing exactly that text.
            if ("0分钟".equals(minutes)) {
                // 拜访次数，0分钟时只显示拜访次数
                apptimestr = String.format(getString(R.string.format_user_duration_noduration), list.get(position).getT());
            } else {
                apptimestr = String.format(getString(R.string.format_user_duration), list.get(position).getT(), minutes);
            }
            holder.use_app_duration.setVisibility(View.VISIBLE);
            holder.use_app_duration.setText(apptimestr);

            // Visibility is reset on every bind, because a recycled row may have had its bar
            // hidden for an earlier entry.
            holder.timeProgressBar.setVisibility(View.VISIBLE);
            // An entry with T above zero and D exactly zero always ends with the no-duration text
            // and no bar, whatever the minute text was.
            if (list.get(position).getT() > 0 && list.get(position).getD() == 0) {
                apptimestr = String.format(getString(R.string.format_user_duration_noduration), list.get(position).getT());
                holder.use_app_duration.setText(apptimestr);
                holder.timeProgressBar.setVisibility(View.GONE);
            }
            holder.use_app_icon.setImageResource(getIcon(list.get(position).getK()));
            setProgressDrawable(holder.timeProgressBar, getProgressBg(list.get(position).getK()));
            // Computes the share of numTime * 60 taken by D, as a percent truncated to int; a
            // nonzero D below 60 is counted as 60. Example: numTime 2 gives a scale of 120, so D
            // 30 yields 100 * 60 / 120 = 50, and D 90 yields 75. With numTime or D at zero, the
            // bar stays at 0.
            double progress = 0;
            if (0 != numTime && list.get(position).getD() != 0) {
                if (list.get(position).getD() < 60) {
                    // 做兼容处理
                    progress = 100 * (60 / (numTime * 60));
                } else {
                    progress = 100 * (list.get(position).getD() / (numTime * 60));
                }
            }
            holder.timeProgressBar.setProgress((int) progress);
            return view;
        }

        /**
         * Stores the list as given and redraws. notifyAdapter passes a new list on each call.
         */
        public void setData(List<WatchUseRecordData.DataBean> data) {
            list = data;
            notifyDataSetChanged();
        }

        public void setNumTime(double time) {
            numTime = time;
        }

        /**
         * Applies the key's drawable tiled. Lollipop and later have setProgressDrawableTiled;
         * older releases reach ProgressBar's non-public tileify(Drawable, boolean) through
         * getMethod.
         */
        public void setProgressDrawable(ProgressBar progressBar, int resId) {
            Drawable progressDrawable = progressBar.getResources().getDrawable(resId);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                progressDrawable = getMethod("tileify", progressBar, new Object[]{progressDrawable, false});
                progressBar.setProgressDrawable(progressDrawable);
            } else {
                progressBar.setProgressDrawableTiled(progressDrawable);
            }
        }

        /**
         * Looks up methodName on ProgressBar with a (Drawable, boolean) signature, makes it
         * accessible and invokes it on object. If anything throws, the exception is printed and
         * null is returned.
         */
        private Drawable getMethod(String methodName, Object object, Object[] args) {
            Drawable drawable = null;
            try {
                Method tileify = ProgressBar.class.getDeclaredMethod(methodName, Drawable.class, boolean.class);
                tileify.setAccessible(true);
                drawable = (Drawable) tileify.invoke(object, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return drawable;
        }

        /**
         * Maps a key to its row icon, and several keys share one icon. The merged keys built in
         * notifyAdapter (contacts, phone, videoChat, pzly, sjgj) all have cases; any key without a
         * case gets behavior_unknown.
         */
        private int getIcon(String k) {
            int resId = 0;
            switch (k) {
                case "config":
                    resId = R.drawable.behavior_xtsz;
                    break;
                case "sms":
                    resId = R.drawable.behavior_dx;
                    break;
                case "contacts":
                    resId = R.drawable.behavior_contacts;
                    break;
                case "takePicture":
                case "camera":
                    resId = R.drawable.behavior_xj;
                    break;
                case "gallery":
                    resId = R.drawable.behavior_xc;
                    break;
                case "locate":
                    resId = R.drawable.behavior_dw;
                    break;
                case "remindPhoto":
                case "silencePhoto":
                case "silenceRecord":
                case "callback":
                    resId = R.drawable.behavior_hbjt;
                    break;
                case "silenceVideo":
                    resId = R.drawable.behavior_hbjt;
                    break;
                case "dialpad":
                case "phone":
                case "phoneCall":
                    resId = R.drawable.behavior_call;
                    break;
                case "pedometer":
                    resId = R.drawable.behavior_jb;
                    break;
                case "timeReminder":
                case "sjgj":
                case "clock":
                    resId = R.drawable.behavior_nz;
                    break;
                case "qq":
                    resId = R.drawable.behavior_qq;
                    break;
                case "weather":
                    resId = R.drawable.behavior_tq;
                    break;
                case "screen":
                    resId = R.drawable.behavior_pm;
                    break;
                case "travel":
                    resId = R.drawable.behavior_ddcy;
                    break;
                case "music":
                    resId = R.drawable.behavior_music;
                    break;
                case "recorder":
                    resId = R.drawable.behavior_lyj;
                    break;
                case "robot":
                    resId = R.drawable.behavior_xd;
                    break;
                case "alipay":
                    resId = R.drawable.behavior_zfb;
                    break;
                case "navigation":
                    resId = R.drawable.behavior_yjhj;
                    break;
                case "aiCamera":
                    resId = R.drawable.behavior_pzsw;
                    break;
                case "pzly":
                case "monitor":
                    resId = R.drawable.behavior_ycjk;
                    break;
                case "videoChat":
                case "videoCall":
                    resId = R.drawable.behavior_splt;
                    break;
                case "audioChat":
                case "audioCall":
                    resId = R.drawable.behavior_dl;
                    break;
                case "friends":
                    resId = R.drawable.behavior_jy;
                    break;
                case "stopwatch":
                    resId = R.drawable.behavior_mb;
                    break;
                case "quiz":
                    resId = R.drawable.behavior_dddd;
                    break;
                case "sns":
                    resId = R.drawable.behavior_sq;
                    break;
            }
            if (resId == 0) {
                resId = R.drawable.behavior_unknown;
            }
            return resId;
        }

        /**
         * Picks one of four bar drawables by key group, and keys without a case share
         * other_progress_bg with the first group. Of the merged keys, contacts and pzly get other,
         * phone and videoChat get call, and sjgj gets chat.
         */
        private int getProgressBg(String k) {
            int resId = 0;
            switch (k) {
                case "contacts":
                case "remindPhoto":
                case "silencePhoto":
                case "silenceRecord":
                case "silenceVideo":
                case "friends":
                case "callback":
                case "monitor":
                case "pzly":
                case "locate":
                    resId = R.drawable.other_progress_bg;
                    break;
                case "phoneCall":
                case "videoChat":
                case "videoCall":
                case "audioChat":
                case "audioCall":
                case "phone":
                case "dialpad":
                case "qq":
                case "sms":
                    resId = R.drawable.call_progress_bg;
                    break;
                case "quiz":
                case "sns":
                case "music":
                case "travel":
                case "robot":
                case "aiCamera":
                    resId = R.drawable.play_progress_bg;
                    break;
                case "timeReminder":
                case "sjgj":
                case "clock":
                case "stopwatch":
                case "config":
                case "pedometer":
                case "weather":
                case "navigation":
                case "camera":
                case "takePicture":
                case "gallery":
                case "alipay":
                case "recorder":
                    resId = R.drawable.chat_progress_bg;
                    break;
            }
            if (resId == 0) {
                resId = R.drawable.other_progress_bg;
            }
            return resId;
        }
    }

    /**
     * Cached child views of one row, stored as the row view's tag by getView.
     */
    static class ViewHolder {
        ProgressBar timeProgressBar;
        TextView use_app_name;
        TextView use_app_count;
        TextView use_app_duration;
        ImageView use_app_icon;
    }

    @Override
    public void updateUserRecordView(List<Map<String, Object>> dataList) {
        if (mCurDayUseBar != null) {
            mCurDayUseBar.setData(dataList);
        }
    }

    @Override
    public void updateUserRecordTotalTime(String totalTime, String callTime, String playTime, String chatTime, String sportTime) {
        if (mCurCallTime != null && mCurChatTime != null && mCurDayUseTime != null
                && mCurOtherTime != null && mCurPlayTime != null) {
            mCurDayUseTime.setText(totalTime);
            mCurCallTime.setText(callTime);
            mCurPlayTime.setText(playTime);
            mCurChatTime.setText(chatTime);
            mCurOtherTime.setText(sportTime);
        }
    }

    /**
     * 更新小时数
     */
    @Override
    public void updateNumTime(double num) {
        // Only stores the scale without redrawing, so it takes effect on the next getView pass. It
        // needs to arrive before notifyAdapter's setData to affect that draw.
        if (adapter != null) {
            adapter.setNumTime(num);
        }
    }

    /**
     * 展示行为数据内容
     */
    @Override
    public void notifyAdapter(WatchUseRecordData data) {
        try {
            // Works on a new list, so the merges in changeList never change the list inside data.
            List<WatchUseRecordData.DataBean> dataList = new ArrayList<>();
            if (data != null) {
                List<WatchUseRecordData.DataBean> temp = data.getData();
                for (int i = 0; i < temp.size(); i++) {
                    WatchUseRecordData.DataBean dataBean = temp.get(i);
                    // Skips entries whose name is null or contains 扩展, entries whose T is 0, and
                    // keys containing screen, charging or takePicture.
                    if (dataBean.getN() == null || dataBean.getN().contains("扩展")) {
                        continue;
                    }
                    if (dataBean.getT() == 0) {
                        continue;
                    }
                    if (dataBean.getK().contains("screen")
                            || dataBean.getK().contains("charging")
                            || dataBean.getK().contains("takePicture")) {
                        continue;
                    }
                    dataList.add(dataBean);
                }

                // Folds related keys into one row each. The resulting keys contacts, phone,
                // videoChat, pzly and sjgj are all handled by getIcon and getProgressBg.
                dataList = changeList(new String[]{"friends", "contacts"}, "联系人", "contacts", dataList);
                dataList = changeList(new String[]{"dialpad", "phone", "phoneCall"}, "电话", "phone", dataList);
                dataList = changeList(new String[]{"videoCall", "videoChat"}, "视频聊天", "videoChat", dataList);
                dataList = changeList(new String[]{"silenceVideo", "silenceRecord", "remindPhoto", "silencePhoto","monitor"}, "拍照录音", "pzly", dataList);
                dataList = changeList(new String[]{"clock", "stopwatch", "timeReminder"}, "时间工具", "sjgj", dataList);

                // Orders by T descending, then by D descending. For example, T 5 comes before T 3,
                // and of two entries with T 4, the one with D 120 comes before the one with D 60.
                Collections.sort(dataList, new Comparator<WatchUseRecordData.DataBean>() {
                    @Override
                    public int compare(WatchUseRecordData.DataBean o1, WatchUseRecordData.DataBean o2) {
                        if (o1.getT() != o2.getT()) {
                            return o2.getT() - o1.getT();
                        } else if (o1.getD() != o2.getD()) {
                            return o2.getD() - o1.getD();
                        } else {
                            return o2.getT() - o1.getT();
                        }
                    }
                });

                // The adapter is detached before the footer is swapped and reattached afterwards,
                // since older ListView versions accept addFooterView only while no adapter is set.
                useRecordList.setAdapter(null);
                adapter.setData(dataList);

                String updateTime = data.getUt();
                if (TextUtils.isEmpty(updateTime)) {
                    updateTime = presenter.formatDate(data.getI() + "000000");
                } else {
                    updateTime = presenter.formatDateMinute(updateTime);
                }

                behavior_tv.setText(getString(R.string.behavior_update_time_hint) + " " + updateTime);
                // Removing the footer first keeps repeated refreshes from stacking it.
                useRecordList.removeFooterView(mFooter);
                useRecordList.addFooterView(mFooter);
                useRecordList.setAdapter(adapter);

            } else {
                // With no data, the bar is cleared, every summary text reads 0分钟, the list is
                // emptied and the footer is dropped.
                mCurDayUseBar.setData(null);
                if (mCurCallTime != null && mCurChatTime != null && mCurDayUseTime != null
                        && mCurOtherTime != null && mCurPlayTime != null) {
                    mCurDayUseTime.setText("0分钟");
                    mCurCallTime.setText("0分钟");
                    mCurPlayTime.setText("0分钟");
                    mCurChatTime.setText("0分钟");
                    mCurOtherTime.setText("0分钟");
                }
                useRecordList.setAdapter(null);
                adapter.setData(new ArrayList<>());
                useRecordList.removeFooterView(mFooter);
                useRecordList.setAdapter(adapter);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 手表返回失败CMD内容
     */
    @Override
    public void notifyCMDErrorBack() {

    }

    @Override
    public void notifyUpdatecurTime(String timeStr) {
        // Shows the date, and enables the next-day controls only while presenter.isDateAfter says
        // today comes after timeStr. Otherwise both controls are made unclickable and show the
        // disabled arrow, which stops stepping past today.
        if (null != ghl_data) {
            ghl_data.setText(timeStr);
            if (presenter.isDateAfter(presenter.formatDate(presenter.getToday() + "000000"),
                    timeStr)) {
                ghl_data_next_ll.setClickable(true);
                ghl_data_next.setClickable(true);


                ghl_data_next.setImageResource(R.drawable.date_later_checkable);

            } else {
                ghl_data_next_ll.setClickable(false);
                ghl_data_next.setClickable(false);
                ghl_data_next.setImageResource(R.drawable.date_later_uncheckable);
            }
        }
    }

    /**
     * Dispatches by view id. The date text opens the calendar, the previous and next containers or
     * images step the day through the presenter, both back ids close the screen, and the month
     * arrows move the calendar and refresh its label.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ghl_data) {
            showCalendar();
        } else if (id == R.id.ghl_data_pre_ll || id == R.id.ghl_data_pre) {
            presenter.showPreviousDay();
        } else if (id == R.id.ghl_data_next_ll || id == R.id.ghl_data_next) {
            presenter.showNextDay();
        } else if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            finish();
        } else if (id == com.teldalia.kt.R.id.img_exit) {
            finish();
        } else if (id == R.id.id_last_month) {
            myCalendarView.showLastMonth();
            tvMonth.setText(myCalendarView.getYearAndmonth());
        } else if (id == R.id.id_next_month) {
            myCalendarView.showNextMonth();
            tvMonth.setText(myCalendarView.getYearAndmonth());
        }
    }

    @Override
    public void notifyToast(String message) {
        ToastCustom.getToast(this).showToast(message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }
}
