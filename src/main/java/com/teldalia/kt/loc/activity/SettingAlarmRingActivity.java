/*
 * A settings screen where the user lists, toggles and edits alarm rings, with loading, saving and
 * weekday logic handed to SettingAlarmRingPresenter. The presenter reports back through the
 * ISettingAlarmRingView methods, which push a new list into AlarmRingAdapter or open the weekday
 * dialog. The screen has two modes that share one layout: the alarm list, and an edit panel
 * (alarm_edit_po). Tapping a row opens the edit panel and records that row's position and
 * AlarmRing, and the time picker and weekday dialog then act on that record. Back and exit return
 * from the edit panel to the list before they finish the activity, and Umeng page tracking runs
 * under the name "QT".
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.AlarmRing;
import com.teldalia.kt.loc.inf.ISettingAlarmRingView;
import com.teldalia.kt.loc.presenter.SettingAlarmRingPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.TimePickerDialog;
import com.teldalia.kt.res.datepicker.TimePicker;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view half of the presenter contract: clicks are forwarded to
 * settingAlarmRingPresenter, and results come back through the overridden interface methods.
 */
@TargetApi(11)
public class SettingAlarmRingActivity extends BaseActivity implements ISettingAlarmRingView,View.OnClickListener {
    private Button btn_save;
    private ListView mAlarmRingList;
    private AlarmRingAdapter mAlarmRingAdapter;
    private TextView mAlarmRingHint;
    /**
     * Set by hindList when a row is opened; setTime uses it to pick the list entry to replace, and
     * the weekday dialog passes it to the presenter. It stays 0 until a row is opened.
     */
    private int mCurAlarmPosition = 0;
    /**
     * The AlarmRing of the opened row; it stays null until hindList runs, so the weekday dialog
     * gets null if no row was opened.
     */
    private AlarmRing mCurAlarmRing = null;
    private RelativeLayout rl_po,alarm_week_rl_po;
    private TextView alarm_time_set_tv,alarm_week_set_tv;
    private SettingAlarmRingPresenter settingAlarmRingPresenter;
    private RelativeLayout alarm_edit_po;
    /**
     * True only while the edit panel is shown; the back key and the exit buttons check it to
     * choose between returning to the list and finishing.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_set_quiet_time);
        // The presenter is built first, but loading waits until findView has created
        // mAlarmRingAdapter, because list results arrive through notifyAdapterDataChanged, which
        // calls that adapter.
        settingAlarmRingPresenter = new SettingAlarmRingPresenter(getApplicationContext(), this);
        initCustomActionBar();
        findView();
        settingAlarmRingPresenter.loadAlarmRings();
        settingAlarmRingPresenter.queryAlarmRings();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end is recorded before the session pause, mirroring onResume, which starts the "QT"
        // page after the session resumes.
        MobclickAgent.onPageEnd("QT");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QT");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released once here and the field is cleared, so it is not held after
        // the activity is destroyed.
        settingAlarmRingPresenter.release();
        settingAlarmRingPresenter = null;
    }


    private void findView() {
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        rl_po = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.rl_po);
        alarm_week_rl_po = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.alarm_week_rl_po);
        alarm_edit_po = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.alarm_edit_po);
        alarm_time_set_tv = (TextView) findViewById(com.teldalia.kt.loc.R.id.alarm_time_set_tv);
        alarm_week_set_tv = (TextView) findViewById(com.teldalia.kt.loc.R.id.alarm_week_set_tv);
        alarm_week_rl_po.setOnClickListener(this);
        rl_po.setOnClickListener(this);
        mAlarmRingList = (ListView) findViewById(com.teldalia.kt.loc.R.id.set_quiettime_list);
        mAlarmRingAdapter = new AlarmRingAdapter(this);
        // The footer row is inflated with no parent and serves as the "add alarm" button below the
        // last alarm; its hint text is hidden.
        View alarmRingListFooter = LayoutInflater.from(this).inflate(com.teldalia.kt.loc.R.layout.quiettime_list_footer, null);
        mAlarmRingHint = (TextView) alarmRingListFooter.findViewById(com.teldalia.kt.loc.R.id.set_quiettime_hint);
        mAlarmRingHint.setVisibility(View.GONE);
        alarmRingListFooter.setOnClickListener(new addAlarmOnClickListener());
        // The footer is added before setAdapter, since older ListView versions accept footers only
        // before an adapter is set.
        mAlarmRingList.addFooterView(alarmRingListFooter);
        mAlarmRingList.setAdapter(mAlarmRingAdapter);
    }

    @Override
    public void toFirstView() {
        isEdit = false;
        alarm_edit_po.setVisibility(View.GONE);
        mAlarmRingList.setVisibility(View.VISIBLE);
    }

    class addAlarmOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passes the adapter's own list rather than a copy, so the presenter works on the same
            // objects the rows display.
            settingAlarmRingPresenter.addAlarmRing(mAlarmRingAdapter.mAlarms);
        }
    }


    @SuppressLint("UseSparseArrays")
    class AlarmRingAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        @SuppressLint("UseSparseArrays")
        public List<AlarmRing> mAlarms = new ArrayList<>();

        public AlarmRingAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Keeps the given list reference itself, so later changes made by the activity or the
         * presenter to that list show on the next refresh.
         */
        public void setData(List<AlarmRing> alarms) {
            this.mAlarms = alarms;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {//数量
            return mAlarms.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public String mTvItemStart, mTvItemEnd;

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Recycled rows reuse the child views cached in their tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                view = inflater
                        .inflate(com.teldalia.kt.loc.R.layout.alarm_item, null);
                holder.TvItemStart = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.quiettime_item_start);
                holder.mBtnSelect = (ImageView) view
                        .findViewById(com.teldalia.kt.loc.R.id.quiettime_item_select);
                holder.alarm_click_rl = (RelativeLayout)view.findViewById(com.teldalia.kt.loc.R.id.alarm_click_rl);
                holder.mWeekSelTv = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.quiettime_week_sel_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (mAlarms.size() > 0) {
                final AlarmRing mAlarmRing = mAlarms.get(position);
                // isEnabled returns an int, where 1 means on (switch image and black text) and 0
                // means off (grey text); any other value changes neither.
                if (mAlarmRing.isEnabled() == 1) {
                    holder.mBtnSelect.setImageResource(R.drawable.new_switch_on);
                    holder.TvItemStart.setTextColor(getResources().getColor(R.color.new_black));
                } else if (mAlarmRing.isEnabled() == 0) {
                    holder.mBtnSelect.setImageResource(R.drawable.new_switch_off);
                    holder.TvItemStart.setTextColor(getResources().getColor(R.color.color_808080));
                }
                final ViewHolder finalHolder = holder;
                // The listener is set again on every bind so it captures this position's AlarmRing
                // and not the one a recycled view last showed. It flips the enabled flag, redraws
                // and saves the whole list straight away.
                holder.mBtnSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAlarmRing.isEnabled() == 0) {
                            finalHolder.mBtnSelect.setImageResource(R.drawable.new_switch_on);
                            mAlarmRing.enabled = true;
                            finalHolder.TvItemStart.setTextColor(getResources().getColor(R.color.new_black));
                        } else if (mAlarmRing.isEnabled() == 1){
                            finalHolder.mBtnSelect.setImageResource(R.drawable.new_switch_off);
                            mAlarmRing.enabled = false;
                            finalHolder.TvItemStart.setTextColor(getResources().getColor(R.color.color_808080));
                        }
                        setData(mAlarms);
                        settingAlarmRingPresenter.saveAlarmRings(mAlarmRingAdapter.mAlarms);
                    }
                });
                // The time is stored as four digits HHmm and split into HH:mm, so "0730" becomes
                // "07:30"; a string shorter than four characters makes substring throw.
                final String mSTime = mAlarmRing.time.substring(0, 2) + ":" + mAlarmRing.time.substring(2, 4);
                holder.TvItemStart.setText(mSTime);
                holder.TvItemStart.setEnabled(true);
                mTvItemStart = holder.TvItemStart.getText().toString().trim();
                Log.e("mMaplist", "position" + position + "------");
                    // Each character of week stands for one day, indexed into the presenter's
                    // getWeekNames. For example, "1010000" gives names[0] and names[2] joined with
                    // "、". If all seven days are '1', the joined names are replaced by the single
                    // hint string new_localert_tv_hint20.
                    String weekSelTv = "";
                int count = 0;
                // Each '1' in the week string marks a selected day
                if(!TextUtils.isEmpty(mAlarmRing.week)){
                    char[] weeks = mAlarmRing.week.toCharArray();
                    if(weeks!=null||weeks.length>0){
                        for(int i = 0;i<weeks.length;i++){
                            if(weeks[i] == '1'){
                                count ++;
                                if(!TextUtils.isEmpty(weekSelTv)){
                                    weekSelTv = weekSelTv+"、"+settingAlarmRingPresenter.getWeekNames()[i];
                                }else{
                                    weekSelTv = weekSelTv+settingAlarmRingPresenter.getWeekNames()[i];
                                }
                            }
                        }
                        if(count==7){
                            weekSelTv = getString(R.string.new_localert_tv_hint20);
                        }
                    }
                }
                // Final copies of the time and weekday text are taken so the row-click listener
                // can pass them to hindList.
                final String ws = weekSelTv;
                holder.mWeekSelTv.setText(ws);
                holder.alarm_click_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hindList(mSTime, ws, position, mAlarmRing);
                    }
                });
            }
            return view;
        }

        public void setDelete(boolean isDel) {
            this.notifyDataSetChanged();
        }

    }
    /**
     * Switches to edit mode and fills the panel with the row's displayed time and weekday text. It
     * also records the position and AlarmRing that the time picker and weekday dialog will change.
     */
    private void hindList(String time,String week,int postion,AlarmRing alarmRing){
        isEdit = true;
        alarm_edit_po.setVisibility(View.VISIBLE);
        mAlarmRingList.setVisibility(View.GONE);
        alarm_time_set_tv.setText(time);
        alarm_week_set_tv.setText(week);
        mCurAlarmPosition = postion;
        mCurAlarmRing = alarmRing;
    }

    /**
     * Holds the child views of one alarm row so a recycled row can be rebound without looking them
     * up again.
     */
    static class ViewHolder {
        TextView TvItemStart;
        ImageView mBtnSelect;
        TextView mWeekSelTv;
        RelativeLayout alarm_click_rl;
    }

    @Override
    public void updateRightViewTextVisible(int visibility) {

    }

    @Override
    public void updateWeekTv(String week) {
        alarm_week_set_tv.setText(week);
    }

    /**
     * Sets the title and wires the title-bar left and right buttons to onClick; the right text
     * button is set to "edit" but hidden.
     */
    private void initTitleBar(){
        TextView ivTitleName = (TextView)findViewById(R.id.ivTitleName);
        ivTitleName.setText(R.string.set_alarm_title);

        TextView ivTitleBtnRightText = (TextView)findViewById(R.id.ivTitleBtnRightText);
        ivTitleBtnRightText.setVisibility(View.GONE);
        ivTitleBtnRightText.setText(getString(R.string.btn_edit));
        ivTitleBtnRightText.setOnClickListener(this);


        ImageView ivTitleBtnLeftButton = (ImageView)findViewById(R.id.ivTitleBtnLeftButton);
        ivTitleBtnLeftButton.setVisibility(View.VISIBLE);
        ivTitleBtnLeftButton.setOnClickListener(this);

        ImageView ivTitleBtnRightButton = (ImageView)findViewById(R.id.ivTitleBtnRightButton);
        ivTitleBtnRightButton.setVisibility(View.VISIBLE);
        ivTitleBtnRightButton.setOnClickListener(this);
    }

    /**
     * Sets up the action bar in the inflated layout: exit goes to onClick, while the save action
     * (txt_action) and the menu icon are hidden.
     */
    private void initCustomActionBar() {
        ImageView imgExit = (ImageView) findViewById(R.id.img_exit);
        imgExit.setOnClickListener(this);
        TextView txtTitle = (TextView) findViewById(R.id.txt_activity_title);
        txtTitle.setText(R.string.set_alarm_title);
        TextView txtAdd = (TextView) findViewById(R.id.txt_action);
        txtAdd.setVisibility(View.GONE);
        txtAdd.setText(R.string.btn_save);
        txtAdd.setOnClickListener(this);
        ImageView imgMenu = (ImageView) findViewById(R.id.img_menu);
        imgMenu.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ivTitleBtnRightButton||view.getId() == R.id.txt_action){
            settingAlarmRingPresenter.saveAlarmRings(mAlarmRingAdapter.mAlarms);
        }else if(view.getId() == R.id.ivTitleBtnLeftButton||view.getId() == R.id.img_exit){
            if(isEdit) {
                isEdit = false;
                toFirstView();
            }else{
                toBack();
            }
        }else if(view.getId() == com.teldalia.kt.loc.R.id.rl_po){
            // Opens the time picker for the row recorded by hindList, starting from the time
            // currently shown in the edit panel.
            setTime(alarm_time_set_tv, mCurAlarmPosition, true);
        }else if(view.getId() == com.teldalia.kt.loc.R.id.alarm_week_rl_po){
            settingAlarmRingPresenter.showWeekDialog(mCurAlarmRing);
        }else if(view.getId() == R.id.btn_save){
            settingAlarmRingPresenter.saveAlarmRings(mAlarmRingAdapter.mAlarms);
        }
    }

    @Override
    public void updateRightViewText(String text) {

    }

    /**
     * Reads "HH:mm" from the view and strips the colon, so "07:30" becomes "0730", which gives
     * hour 7 and minute 30. Any text that is not four digits after stripping starts the picker at
     * 00:00. The chosen time updates the edit panel and replaces the list entry.
     */
    private void setTime(View v, final int position, boolean isStartTime) {
        int mHour = 0, mMinute = 0;
        String time = ((TextView) v).getText().toString().trim().replace(":", "");
        if (!"".equals(time) && time.length() == 4) {
            mHour = Integer.parseInt(time.substring(0, 2));
            mMinute = Integer.parseInt(time.substring(2, 4));
        }
        TimePickerDialog mQuietTimeTimePicker = new TimePickerDialog(
                SettingAlarmRingActivity.this, 3,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        ((TextView) v).setText(Utils.getFormartTime(hourOfDay, minute));
                        alarm_time_set_tv.setText(Utils.getFormartTime(hourOfDay, minute));
                        addSetTime(Utils.getFormartTime(hourOfDay, minute), position, isStartTime);
                    }

                }, mHour, mMinute, true, getString(com.teldalia.kt.loc.R.string.naoling_time));
        mQuietTimeTimePicker.show();
    }

    // Replaces the alarm at the given position with one carrying the new time
    private void addSetTime(String setTime, int position, boolean isStart) {
        // The entry is replaced only in memory and the list is redrawn; it is saved when one of
        // the save controls or a switch tap sends the list to the presenter. The position must be
        // a valid index, or get throws.
        if (mAlarmRingAdapter != null && mAlarmRingAdapter.mAlarms != null && mAlarmRingAdapter.mAlarms.size() >= 1) {
            if (mAlarmRingAdapter.mAlarms.get(position) != null) {
                String time = setTime.replace(":", "");
                int enable = mAlarmRingAdapter.mAlarms.get(position).isEnabled();
                String week = mAlarmRingAdapter.mAlarms.get(position).week;
                mAlarmRingAdapter.mAlarms.remove(position);
                // The entry is removed and a new one inserted at the same index; for example, with
                // 3 alarms and position 2 the list has 2 left after removal, so the new one is
                // appended at the end. The enabled state and week string are copied over from the
                // old entry.
                if (position >= mAlarmRingAdapter.mAlarms.size()) {
                    mAlarmRingAdapter.mAlarms.add(new AlarmRing(time, enable,week,3));
                } else {
                    mAlarmRingAdapter.mAlarms.add(position, new AlarmRing(time, enable,week,3));
                }
                mAlarmRingAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void notifyAdapterDataChanged(List<AlarmRing> alarmRingArrayList) {
        mAlarmRingAdapter.setData(alarmRingArrayList);
    }

    @Override
    public void notifyAdapterFresh() {
        // The null check covers calls that may arrive before findView has created the adapter.
        if (mAlarmRingAdapter != null) {
            mAlarmRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyShowMyDialog(Map<String, Integer> myMap, final AlarmRing alarmRing) {
        final MyDialog mLocAlertDialog = new MyDialog(SettingAlarmRingActivity.this).createWeekDialog(getString(R.string.set_quiettime_week_hint), myMap);
        mLocAlertDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doCancel() {
                if (mLocAlertDialog != null && mLocAlertDialog.isShowing()) {
                    mLocAlertDialog.dismiss();
                }
            }

            @Override
            public void doOk() {
                if (mLocAlertDialog != null && mLocAlertDialog.isShowing()) {
                    mLocAlertDialog.dismiss();
                }
                settingAlarmRingPresenter.updateWeekDays(mLocAlertDialog.getMap(), alarmRing,mCurAlarmPosition);
            }
        });
        mLocAlertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isEdit) {
                isEdit = false;
                toFirstView();
            }else{
                toBack();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Leaving the screen just finishes the activity; unsaved time edits made in the panel are not
     * saved here.
     */
    private void toBack() {
        finish();
    }

}
