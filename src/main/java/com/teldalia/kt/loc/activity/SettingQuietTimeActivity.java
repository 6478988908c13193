/*
 * Lets the user view and edit a list of QuietTime entries, each holding a start and end time
 * stored as four-digit strings, an on/off flag and a per-day repeat string. Every load, edit and
 * save goes through SettingQuietTimePresenter, which reports back through the
 * ISettingQuietTimeView callbacks. The activity and its inner QuietTimeAdapter share the
 * mQuietTime list, and the adapter's setData swaps it for whole new lists. Tapping a row slides
 * the edit panel (jysd_edit_rl) in over the list panel (jysd_normal_rl), records the row in
 * mPosition and sets the presenter's flag, which each back path checks so it returns to the list
 * instead of finishing. Time picks wait in mHourOfDay, mMinute, mmPosition and mIsStart until
 * btn_ok writes both ends into the list and asks the presenter to save.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.inf.ISettingQuietTimeView;
import com.teldalia.kt.loc.presenter.SettingQuietTimePresenter;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.TimePickerDialog;
import com.teldalia.kt.res.datepicker.TimePicker;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 静音时段
 */
@TargetApi(11)
public class SettingQuietTimeActivity extends BaseActivity implements View.OnClickListener, ISettingQuietTimeView {

    private TextView centerView;
    private int cuttentIndex;
    /**
     * Title view of the custom bar. It switches between the edit-panel hints (jjsd_hint4 or
     * jjsd_hint5) and the list titles, chosen by the presenter's silence mode.
     */
    private TextView mTitle;
    private Button btn_ok;
    private TextView jysd_start_time_set_tv;
    private TextView jysd_end_time_set_tv;
    private TextView jysd_week_set_tv;
    private RelativeLayout jysd_start_time_set_rl;
    private RelativeLayout jysd_end_time_set_rl;
    /**
     * The code shows one of these two panels at a time: jysd_normal_rl holds the list and
     * jysd_edit_rl the single-entry editor, and each switch animates both.
     */
    private RelativeLayout jysd_normal_rl;
    private RelativeLayout jysd_edit_rl;
    private RelativeLayout jysd_week_set_rl;
    private TextView bg_tv;
    private Button btn_save;
    private ListView mQuietTimeList;
    /**
     * Last accepted time-picker result: hour, minute, entry index and whether it was the start
     * time. They are written only in onTimeSet when the index is inside the list and read only by
     * the btn_ok branch. Before any pick they stay 0, 0, 0 and false.
     */
    int mHourOfDay;
    int mMinute;
    int mmPosition;
    boolean mIsStart;
    private QuietTimeAdapter mQuietTimeAdapter;
    //如果新增面一项 记录位置
    private int mPosition = 0;
    private TextView rightViewText;
    /**
     * Entry list shared with QuietTimeAdapter. setData replaces this reference rather than copying
     * into it, so code must read the field each time instead of keeping an older list. getCount
     * reads it directly, so it must not be null while the list is drawn.
     */
    @SuppressLint("UseSparseArrays")
    public List<QuietTime> mQuietTime = new ArrayList<>();
    private TextView mQuietTimeHint;
    private LinearLayout mQuietTimeHintLl;
    /**
     * Created in onCreate and set to null in onDestroy. The back handlers and notify2JYSDhome
     * check it for null, while the row bindings and the other onClick branches use it directly.
     */
    private SettingQuietTimePresenter settingQuietTimePresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_new_set_quiet_time);
        // Built before findView, because the adapter's rows and the delete dialogs call into the
        // presenter.
        settingQuietTimePresenter = new SettingQuietTimePresenter(this.getApplicationContext(), this);
        initCustomActionBar();
        findView();
        // These run after findView because view callbacks such as updateQuietTimeHint and
        // notifyQuietTimeHintVisible dereference the footer views that findView looks up.
        settingQuietTimePresenter.initView();
        settingQuietTimePresenter.initQuietTimeQuery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released before the reference is cleared, so the null checks in the back handlers and
        // notify2JYSDhome see null afterwards.
        settingQuietTimePresenter.release();
        settingQuietTimePresenter = null;
    }

    /**
     * 初始化自定义标题栏
     */
    private void initCustomActionBar() {
        // img_exit and txt_action both route to this activity's onClick. img_exit acts as a back
        // button, and txt_action starts hidden (GONE) even though it is given the save label.
        ImageView left = (ImageView) findViewById(R.id.img_exit);
        left.setOnClickListener(this);
        TextView b = (TextView) findViewById(R.id.txt_activity_title);
        b.setText(R.string.set_quiettime_title);
        mTitle = b;

        TextView action = (TextView) findViewById(R.id.txt_action);
        action.setVisibility(View.GONE);
        action.setText(R.string.action_bar_save);
        action.setOnClickListener(this);
    }

    /**
     * Binds the alternate title bar: onClick treats ivTitleBtnRightButton as save and
     * ivTitleBtnLeftButton as back.
     */
    private void initTitleBar() {
        centerView = (TextView) findViewById(R.id.ivTitleName);
        centerView.setText(R.string.set_quiettime_title);
        //返回按钮
        ImageView ivLeftBtn = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        ivLeftBtn.setVisibility(View.VISIBLE);
        ivLeftBtn.setOnClickListener(this);
        //保存按钮
        ImageView ivRightView = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        ivRightView.setVisibility(View.VISIBLE);
        ivRightView.setOnClickListener(this);
    }

    private void findView() {
        // btn_ok commits the edit panel's times through its branch in onClick.
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        jysd_edit_rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.jysd_edit_rl);
        jysd_normal_rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.jysd_normal_rl);
        jysd_start_time_set_tv = (TextView) findViewById(com.teldalia.kt.loc.R.id.jysd_start_time_set_tv);
        jysd_end_time_set_tv = (TextView) findViewById(com.teldalia.kt.loc.R.id.jysd_end_time_set_tv);
        jysd_week_set_tv = (TextView) findViewById(com.teldalia.kt.loc.R.id.jysd_week_set_tv);
        jysd_start_time_set_rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.jysd_start_time_set_rl);
        jysd_end_time_set_rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.jysd_end_time_set_rl);
        jysd_week_set_rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.jysd_week_set_rl);
        // The three rows of the edit panel open the start picker, the end picker and the
        // repeat-day dialog through onClick.
        jysd_start_time_set_rl.setOnClickListener(this);
        jysd_end_time_set_rl.setOnClickListener(this);
        jysd_week_set_rl.setOnClickListener(this);

        bg_tv = (TextView) findViewById(com.teldalia.kt.loc.R.id.bg_tv);
        bg_tv.setText(R.string.set_quiettime_title);
        // btn_save asks the presenter to append a new entry.
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        mQuietTimeList = (ListView) findViewById(com.teldalia.kt.loc.R.id.set_quiettime_list);
        mQuietTimeAdapter = new QuietTimeAdapter(this);
        //listview footer view
        View goToAddQuietTimeView = LayoutInflater.from(this).inflate(com.teldalia.kt.loc.R.layout.new_quiettime_list_footer, null);
        mQuietTimeHint = (TextView) goToAddQuietTimeView.findViewById(com.teldalia.kt.loc.R.id.set_quiettime_hint);
        mQuietTimeHintLl = (LinearLayout) goToAddQuietTimeView.findViewById(com.teldalia.kt.loc.R.id.set_quiettime_hint_ll);
        // The footer is added before setAdapter, which ListView requires on platform versions
        // before API 19. It holds the hint text and the hint row that the presenter shows and
        // hides.
        mQuietTimeList.addFooterView(goToAddQuietTimeView);
        mQuietTimeList.setAdapter(mQuietTimeAdapter);

        // A long press on a list position asks for confirmation and then removes that entry.
        // Long-pressing the footer gives a position equal to the list size, so the remove is
        // skipped but the list is still rebuilt.
        mQuietTimeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final Dialog deledialog = new ConfirmDialog(SettingQuietTimeActivity.this).createDialog(
                        "确定删除该项吗?",
                        getString(R.string.title_warning),
                        new ConfirmDialog.OnBttonClick() {
                            @Override
                            public void clickOK() {
                                if (mQuietTime == null) {
                                    return;
                                }
                                // At least one entry must remain. With only one entry left, a
                                // toast explains this, and its text depends on whether the
                                // device's IMEI supports silence mode.
                                if (mQuietTime.size() < 2) {
                                    String message = FunUtils.isTrackerSupportSilenceMode(settingQuietTimePresenter.getImei()) ? getString(com.teldalia.kt.loc.R.string.set_silence_del_hint) : getString(com.teldalia.kt.loc.R.string.set_quiettime_del_hint);
                                    ToastCustom.getToast(SettingQuietTimeActivity.this).showToast(message, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (position < mQuietTime.size()) {
                                    mQuietTime.remove(position);
                                }
                                // Rebuilds every entry with its new index as the first constructor
                                // argument, e.g. removing index 1 from entries 0, 1, 2 leaves the
                                // old 0 and 2 renumbered 0 and 1. Unlike deleteItem, this path
                                // does not call trySaveQuietTimes.
                                List<QuietTime> mapTempList = new ArrayList<>();
                                for (int i = 0; i < mQuietTime.size(); i++) {
                                    mapTempList.add(new QuietTime(i, mQuietTime.get(i).isEnabled(), mQuietTime.get(i).getMuteBg(), mQuietTime.get(i).getMuteEd(), mQuietTime.get(i).week));
                                }
                                mQuietTimeAdapter.setData(mapTempList);
                            }

                            @Override
                            public void clickcan() {
                            }
                        }
                );
                if (!deledialog.isShowing()) {
                    deledialog.show();
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    /**
     * 返回
     */
    private void toBack() {
        finish();
    }

    /**
     * Draws one row per mQuietTime entry, reading and replacing the activity's list directly
     * instead of holding its own copy. mISEDIT switches the rows between the enabled, dark-text
     * look and the disabled, gray-text look.
     */
    @SuppressLint("UseSparseArrays")
    class QuietTimeAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;
        private boolean mISEDIT;
        /**
         * Both are overwritten on every getView with the row just drawn, so they hold the last
         * rendered row's times, not a chosen row's.
         */
        public String mTvItemStart;
        public String mTvItemEnd;

        public QuietTimeAdapter(Context context) {
            mContext = context;
        }

        /**
         * Stores the given list as the activity's mQuietTime without copying it, then redraws.
         * Callers that pass mQuietTime itself only trigger a redraw.
         */
        public void setData(List<QuietTime> list) {
            mQuietTime = list;
            notifyDataSetChanged();
        }

        public void setDelete(boolean isEdit) {
            mISEDIT = isEdit;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Counts entries only; ListView adds the footer on its own.
            return mQuietTime.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled. A view is inflated and its children cached in a ViewHolder only
            // when convertView is null, and reused views keep their old state, so everything below
            // is set on every call.
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(com.teldalia.kt.loc.R.layout.quiettime_item, parent,
                        false);
                holder.TvItemStart = (TextView) convertView
                        .findViewById(com.teldalia.kt.loc.R.id.quiettime_item_start);
                holder.TvItemEnd = (TextView) convertView
                        .findViewById(com.teldalia.kt.loc.R.id.quiettime_item_end);
                holder.jysd_edit_rl = (RelativeLayout) convertView
                        .findViewById(com.teldalia.kt.loc.R.id.jysd_edit_rl);
                holder.BtnSelect = (ImageView) convertView
                        .findViewById(com.teldalia.kt.loc.R.id.quiettime_item_select);
                holder.mWeekRl = convertView.findViewById(com.teldalia.kt.loc.R.id.quiettime_week_rl);
                holder.mWeekSelTv = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.quiettime_week_sel_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //控制静音重复的可见性
            if (FunUtils.isTrackerSupportWeekRepeat(settingQuietTimePresenter.getImei())) {
                // Shown when the device's IMEI supports weekly repeat and hidden otherwise, and
                // set on every bind because rows are recycled.
                holder.mWeekRl.setVisibility(View.VISIBLE);
            } else {
                holder.mWeekRl.setVisibility(View.GONE);
            }
            // Flag 1 shows the on switch and 0 the off switch. Any other value leaves whatever
            // image a recycled view already had.
            if (mQuietTime.get(position).isEnabled() == 1) {
                holder.BtnSelect.setImageResource(R.drawable.new_switch_on);
            } else if (mQuietTime.get(position).isEnabled() == 0) {
                holder.BtnSelect.setImageResource(R.drawable.new_switch_off);
            }
            holder.BtnSelect.setEnabled(true);
            /**
             * 打开关闭时段
             */
            holder.BtnSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The entry is replaced by a new QuietTime with the opposite flag, the same
                    // times and week string, and position as its index. The switch image and the
                    // week text's selection change at once, so the row matches before the redraw.
                    if (mQuietTime.get(position).isEnabled() == 0) {
                        holder.BtnSelect.setImageResource(R.drawable.new_switch_on);
                        holder.mWeekSelTv.setSelected(true);
                        String muteStart = mQuietTime.get(position).getMuteBg();
                        String muteEnd = mQuietTime.get(position).getMuteEd();
                        String mWeekString = mQuietTime.get(position).week;
                        mQuietTime.remove(position);
                        mQuietTime.add(position, new QuietTime(position, 1, muteStart, muteEnd, mWeekString));
                    } else if (mQuietTime.get(position).isEnabled() == 1) {
                        holder.BtnSelect.setImageResource(R.drawable.new_switch_off);
                        holder.mWeekSelTv.setSelected(false);
                        String muteStart = mQuietTime.get(position).getMuteBg();
                        String muteEnd = mQuietTime.get(position).getMuteEd();
                        String weekString = mQuietTime.get(position).week;
                        mQuietTime.remove(position);
                        mQuietTime.add(position, new QuietTime(position, 0, muteStart, muteEnd, weekString));
                    }
                    //更新列表项选中状态
                    setData(mQuietTime);
                    // Each toggle is saved immediately through the presenter and logged as a JYSD
                    // analytics event; no btn_ok press is needed.
                    if (mQuietTimeAdapter != null && mQuietTime != null && mQuietTime.size() > 0) {
                        settingQuietTimePresenter.trySaveQuietTimes(mQuietTime);
                        MobclickAgent.onEvent(SettingQuietTimeActivity.this, "JYSD");
                    }
                }
            });

            //item start
            String mSTime = mQuietTime.get(position).getMuteBg().substring(0, 2) + ":" + mQuietTime.get(position).getMuteBg().substring(2, 4);
            //item end
            String mETime = mQuietTime.get(position).getMuteEd().substring(0, 2) + ":" + mQuietTime.get(position).getMuteEd().substring(2, 4);
            // Times are stored as at least four digits, HHmm, and shown as HH:mm, e.g. "0830"
            // becomes "08:30". A shorter string makes the substring calls above throw
            // StringIndexOutOfBoundsException.
            holder.TvItemStart.setText(mSTime);
            holder.TvItemEnd.setText(mETime);
            // Disabled here and then set again in both branches below, so a recycled row never
            // keeps the previous mode.
            holder.TvItemStart.setEnabled(false);
            holder.TvItemEnd.setEnabled(false);
            //编辑状态
            if (mISEDIT) {
                holder.TvItemStart.setEnabled(true);
                holder.TvItemStart.setTextColor(mContext.getResources()
                        .getColor(R.color.color_blackgray_text));
                holder.TvItemEnd.setEnabled(true);
                holder.mWeekRl.setEnabled(true);
                holder.TvItemEnd.setTextColor(mContext.getResources()
                        .getColor(R.color.color_blackgray_text));
            } else {
                holder.TvItemStart.setEnabled(false);
                holder.TvItemStart.setTextColor(mContext.getResources()
                        .getColor(R.color.color_gray_text));
                holder.TvItemEnd.setEnabled(false);
                holder.TvItemEnd.setTextColor(mContext.getResources()
                        .getColor(R.color.color_gray_text));
                holder.mWeekRl.setEnabled(false);
            }
            mTvItemStart = holder.TvItemStart.getText().toString().trim();
            mTvItemEnd = holder.TvItemEnd.getText().toString().trim();

            // Builds the repeat summary. Each character of week stands for one day: a '1' marks it
            // selected, and its index picks the label from getWeekTexts(), with labels joined by
            // "、". For "1010000" the result is label 0、label 2. When exactly seven characters are
            // '1', the all-days string replaces the list. An empty week leaves the summary blank.
            String week = "";
            QuietTime weekString = mQuietTime.get(position);
            Log.e("mMaplist", "position" + position + "------");
            if (!TextUtils.isEmpty(weekString.week)) {
                char[] weekDay = weekString.week.toCharArray();
                if (weekDay != null || weekDay.length > 0) {
                    int count = 0;
                    for (int i = 0; i < weekDay.length; i++) {
                        if (weekDay[i] == '1') {
                            count++;
                            if (!TextUtils.isEmpty(week)) {
                                week += "、" + settingQuietTimePresenter.getWeekTexts()[i];
                            } else {
                                week += settingQuietTimePresenter.getWeekTexts()[i];
                            }
                        }
                    }
                    if (count == 7) {
                        week = getString(R.string.new_localert_tv_hint20);
                    }
                }
            }
            // The week text's selected state follows the on/off flag, matching what the switch
            // click sets.
            if (mQuietTime.get(position).isEnabled() == 0) {
                holder.mWeekSelTv.setSelected(false);
            } else {
                holder.mWeekSelTv.setSelected(true);
            }
            holder.mWeekSelTv.setText(week);
            // A final copy so the click listener below can fill the edit panel with this row's
            // summary.
            final String week_temp = week;

            // A long press on the row body goes to deleteItem, which also saves the shortened
            // list.
            holder.jysd_edit_rl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteItem(position);
                    return true;
                }
            });
            holder.jysd_edit_rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Enters edit mode. The presenter flag marks it for the back handlers, and
                    // mPosition selects the entry that the pickers and the week dialog work on.
                    settingQuietTimePresenter.setFlag(true);
                    mPosition = position;
                    if (settingQuietTimePresenter.isSilenceMode()) {
                        mTitle.setText(getString(com.teldalia.kt.loc.R.string.jjsd_hint4));
                    } else {
                        mTitle.setText(getString(com.teldalia.kt.loc.R.string.jjsd_hint5));
                    }
                    Animation mAnimation = AnimationUtils.loadAnimation(SettingQuietTimeActivity.this, com.teldalia.kt.loc.R.anim.sport_anim);
                    jysd_edit_rl.setAnimation(mAnimation);
                    jysd_edit_rl.setVisibility(View.VISIBLE);

                    Animation mAnimation2 = AnimationUtils.loadAnimation(SettingQuietTimeActivity.this, com.teldalia.kt.loc.R.anim.left_gone);
                    jysd_normal_rl.setAnimation(mAnimation2);
                    jysd_normal_rl.setVisibility(View.GONE);

                    // The edit panel starts from the row's formatted times and week summary
                    // exactly as drawn.
                    jysd_start_time_set_tv.setText(mSTime);
                    jysd_end_time_set_tv.setText(mETime);
                    jysd_week_set_tv.setText(week_temp);
                }
            });
            return convertView;
        }

        /**
         * 删除某项
         * @param position 被删除项
         */
        private void deleteItem(final int position) {
            // Same confirmation and at-least-one rule as the list's long-press handler.
            final Dialog deledialog = new ConfirmDialog(SettingQuietTimeActivity.this).createDialog(
                    "确定删除该项吗?",
                    getString(R.string.title_warning),
                    new ConfirmDialog.OnBttonClick() {
                        @Override
                        public void clickOK() {
                            if (mQuietTime == null) {
                                return;
                            }
                            if (mQuietTime.size() < 2) {
                                String message = FunUtils.isTrackerSupportSilenceMode(settingQuietTimePresenter.getImei()) ? getString(com.teldalia.kt.loc.R.string.set_silence_del_hint) : getString(com.teldalia.kt.loc.R.string.set_quiettime_del_hint);
                                ToastCustom.getToast(SettingQuietTimeActivity.this).showToast(message, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (position < mQuietTime.size()) {
                                mQuietTime.remove(position);
                            }
                            List<QuietTime> mapTempList = new ArrayList<>();
                            for (int i = 0; i < mQuietTime.size(); i++) {
                                mapTempList.add(new QuietTime(i, mQuietTime.get(i).isEnabled(), mQuietTime.get(i).getMuteBg(), mQuietTime.get(i).getMuteEd(), mQuietTime.get(i).week));
                            }
                            // setData runs first, so mQuietTime already points at the renumbered
                            // list when it is passed to trySaveQuietTimes.
                            mQuietTimeAdapter.setData(mapTempList);
                            settingQuietTimePresenter.trySaveQuietTimes(mQuietTime);
                        }

                        @Override
                        public void clickcan() {
                        }
                    }
            );
            if (!deledialog.isShowing()) {
                deledialog.show();
            }
        }
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView BtnSelect;
        TextView TvItemStart;
        TextView TvItemEnd;
        RelativeLayout jysd_edit_rl;
        TextView mWeekSelTv;
        View mWeekRl;
    }

    @Override
    public void addNewTimeItem(int position) {
        // Opens the edit panel for a newly added entry. position is one past that entry's index,
        // so with position 3 mPosition becomes 2. The panel texts 08:00, 16:00 and all-days are
        // fixed here, not read from the entry.
        settingQuietTimePresenter.setFlag(true);
        mPosition = position - 1;
        if (settingQuietTimePresenter.isSilenceMode()) {
            mTitle.setText(getString(com.teldalia.kt.loc.R.string.jjsd_hint4));
        } else {
            mTitle.setText(getString(com.teldalia.kt.loc.R.string.jjsd_hint5));
        }
        Animation mAnimation = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.sport_anim);
        jysd_edit_rl.setAnimation(mAnimation);
        jysd_edit_rl.setVisibility(View.VISIBLE);

        Animation mAnimation2 = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.left_gone);
        jysd_normal_rl.setAnimation(mAnimation2);
        jysd_normal_rl.setVisibility(View.GONE);

        jysd_start_time_set_tv.setText("08:00");
        jysd_end_time_set_tv.setText("16:00");
        jysd_week_set_tv.setText(getString(R.string.new_localert_tv_hint20));
    }

    @Override
    public void notify2JYSDhome() {
        // Returns from edit mode to the list only while the presenter flag is set, so repeated
        // calls animate once. Unlike the back handlers, it keeps any newly added entry, leaves
        // isDataLoaded as it is and resets mPosition to 0.
        if (settingQuietTimePresenter != null && settingQuietTimePresenter.getFlag()) {
            settingQuietTimePresenter.setFlag(false);
            mPosition = 0;
            Animation mAnimation = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.right_gone);
            jysd_edit_rl.setAnimation(mAnimation);
            jysd_edit_rl.setVisibility(View.GONE);
            Animation mAnimation2 = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.left_in);
            jysd_normal_rl.setAnimation(mAnimation2);
            jysd_normal_rl.setVisibility(View.VISIBLE);
            if (settingQuietTimePresenter.isSilenceMode()) {
                mTitle.setText(getString(R.string.set_silence_title));
            } else {
                mTitle.setText(getString(R.string.set_quiettime_title));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The right title button saves the whole list, but only when it has at least one entry.
        if (v.getId() == R.id.ivTitleBtnRightButton) {//右侧保存按钮
            if (mQuietTimeAdapter != null && mQuietTime != null && mQuietTime.size() > 0) {
                MobclickAgent.onEvent(this, "JYSD");
                settingQuietTimePresenter.trySaveQuietTimes(mQuietTime);
            }
        } else if (v.getId() == R.id.ivTitleBtnLeftButton) { //左侧返回按钮
            // The three back paths (this button, img_exit and the back key in onKeyDown) repeat
            // the same steps and must be changed together. In edit mode, they drop the entry added
            // by addQuietTime when isDataLoaded is set, leave edit mode, reset mPosition and
            // restore the list title. Outside edit mode, they finish the activity.
            if (settingQuietTimePresenter != null && settingQuietTimePresenter.getFlag()) {
                if (settingQuietTimePresenter.isDataLoaded()) {
                    //如果是新添加界面按下取消, 移除新添加的最后一条数据, 恢复到之前的列表 并且把数据设置为未加载
                    try {
                        // The entry added by addQuietTime is the last one. On an empty list,
                        // remove(-1) throws IndexOutOfBoundsException, which the empty catch
                        // swallows, so isDataLoaded stays set.
                        mQuietTime.remove(mQuietTime.size() - 1);
                        mQuietTimeAdapter.notifyDataSetChanged();
                        settingQuietTimePresenter.setDataLoaded(false);
                    } catch (Exception e) {
                    }
                }
                settingQuietTimePresenter.setFlag(false);
                mPosition = 0;
                Animation mAnimation = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.right_gone);
                jysd_edit_rl.setAnimation(mAnimation);
                jysd_edit_rl.setVisibility(View.GONE);
                Animation mAnimation2 = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.left_in);
                jysd_normal_rl.setAnimation(mAnimation2);
                jysd_normal_rl.setVisibility(View.VISIBLE);
                if (settingQuietTimePresenter.isSilenceMode()) {
                    mTitle.setText(getString(R.string.set_silence_title));
                } else {
                    mTitle.setText(getString(R.string.set_quiettime_title));
                }
            } else {
                toBack();
            }
        } else if (v.getId() == R.id.img_exit) {
            // Same steps as the left title button above.
            if (settingQuietTimePresenter != null && settingQuietTimePresenter.getFlag()) {
                if (settingQuietTimePresenter.isDataLoaded()) {
                    //如果是新添加界面按下取消, 移除新添加的最后一条数据, 恢复到之前的列表 并且把数据设置为未加载
                    try {
                        mQuietTime.remove(mQuietTime.size() - 1);
                        mQuietTimeAdapter.notifyDataSetChanged();
                        settingQuietTimePresenter.setDataLoaded(false);
                    } catch (Exception e) {
                    }
                }
                settingQuietTimePresenter.setFlag(false);
                mPosition = 0;
                Animation mAnimation = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.right_gone);
                jysd_edit_rl.setAnimation(mAnimation);
                jysd_edit_rl.setVisibility(View.GONE);
                Animation mAnimation2 = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.left_in);
                jysd_normal_rl.setAnimation(mAnimation2);
                jysd_normal_rl.setVisibility(View.VISIBLE);
                if (settingQuietTimePresenter.isSilenceMode()) {
                    mTitle.setText(getString(R.string.set_silence_title));
                } else {
                    mTitle.setText(getString(R.string.set_quiettime_title));
                }
            } else {
                toBack();
            }
        } else if (v.getId() == R.id.txt_action) {
            // txt_action saves like the right title button, with the analytics event logged after
            // the save.
            if (mQuietTimeAdapter != null && mQuietTime != null && mQuietTime.size() > 0) {
                settingQuietTimePresenter.trySaveQuietTimes(mQuietTime);
                MobclickAgent.onEvent(this, "JYSD");
            }
        } else if (v.getId() == R.id.btn_save) {//新增按钮
            // Hands the current list to the presenter, which appends a new entry.
            settingQuietTimePresenter.addQuietTime(mQuietTime);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.jysd_start_time_set_rl) {//修改开始时间
            // The presenter gets the target text view, the entry index, and true for the start end
            // or false for the end end.
            settingQuietTimePresenter.showTimePicker(jysd_start_time_set_tv, mPosition, true);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.jysd_end_time_set_rl) {//修改 结束时间
            settingQuietTimePresenter.showTimePicker(jysd_end_time_set_tv, mPosition, false);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.jysd_week_set_rl) {//修改重复星期
            // Needs mPosition to be inside the list; on an empty list, get throws
            // IndexOutOfBoundsException.
            settingQuietTimePresenter.showWeekDialog(mQuietTime.get(mPosition));
        } else if (v.getId() == R.id.btn_ok) {
            if (mQuietTimeAdapter != null && mQuietTime != null && mQuietTime.size() > 0) {
                // This uses the hour, minute, position and start/end choice stored by the last
                // accepted onTimeSet. If none was accepted, all of them are still 0 or false.
                // The other side is taken from its text view, which shows its current or newly
                // picked time.
                TextView otherTimeTv = mIsStart ? jysd_end_time_set_tv : jysd_start_time_set_tv;
                // Example: picking 17:30 for the end sets mIsStart to false. The first call then
                // writes the start text view's time as the start, and the second writes 17:30 as
                // the end. After that the list is saved and setNeedUpdateView(true) is passed to
                // the presenter.
                settingQuietTimePresenter.updateQuietTime(mQuietTime, otherTimeTv.getText().toString().trim(), mmPosition, !mIsStart, true);
                settingQuietTimePresenter.updateQuietTime(mQuietTime, Utils.getFormartTime(mHourOfDay, mMinute), mmPosition, mIsStart, true);
                settingQuietTimePresenter.trySaveQuietTimes(mQuietTime);
                settingQuietTimePresenter.setNeedUpdateView(true);
                MobclickAgent.onEvent(this, "JYSD");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics page "QT" is ended before the session pause and started after the session
        // resume, and both names must match.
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
    public void updateTitle(String title) {
        // Sets the same text on the bar title and on bg_tv.
        mTitle.setText(title);
        bg_tv.setText(title);
    }

    @Override
    public void notifyRightViewTextVisible(int visible) {
        // Does nothing while rightViewText is unset.
        if (rightViewText != null) {
            rightViewText.setVisibility(visible);
        }
    }

    @Override
    public void updateRightViewText(final String text) {
        if (rightViewText != null) {
            rightViewText.setText(text);
        }
    }

    @Override
    public void notifyAdapterDataChanged(List<QuietTime> mQuietTimes) {
        // Creates the adapter if it is missing, swaps in the presenter's list and turns on the
        // editable row look.
        if (mQuietTimeAdapter == null) {
            mQuietTimeAdapter = new QuietTimeAdapter(SettingQuietTimeActivity.this);
        }
        mQuietTimeAdapter.setData(mQuietTimes);
        mQuietTimeAdapter.setDelete(true);
        LoveSdk.getLoveSdk().getCurrentWearer();
    }

    @Override
    public void updateSetView() {
        // After a save from the edit panel, the panel shows the entry as it was saved.
        if (mQuietTime != null && mPosition < mQuietTime.size()) {
            // The guard keeps mPosition inside the list, and the times use the same HHmm-to-HH:mm
            // cut as the rows.
            QuietTime saved = mQuietTime.get(mPosition);
            jysd_start_time_set_tv.setText(saved.getMuteBg().substring(0, 2) + ":" + saved.getMuteBg().substring(2, 4));
            jysd_end_time_set_tv.setText(saved.getMuteEd().substring(0, 2) + ":" + saved.getMuteEd().substring(2, 4));
            showEditWeek(saved);
        }
    }

    @Override
    public void hideRepeatView() {
        // Hides the edit panel's repeat-day row.
        jysd_week_set_rl.setVisibility(View.GONE);
    }

    @Override
    public void updateQuietTimeHint(String hint) {
        // Sets the text of the footer hint.
        mQuietTimeHint.setText(hint);
    }

    @Override
    public void notifyAdapterDelete(boolean delete) {
        // Switches the rows between the editable and the read-only look.
        if (mQuietTimeAdapter != null) {
            mQuietTimeAdapter.setDelete(delete);
        }
    }

    @Override
    public void notifyAdapterFresh() {
        if (mQuietTimeAdapter != null) {
            // Redraws the rows from the current mQuietTime.
            mQuietTimeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addAliosDataEvent(String date, List<QuietTime> data) {

    }

    @Override
    public void notifyQuietTimeHintVisible(int visible) {
        // Shows or hides the footer's hint row.
        mQuietTimeHintLl.setVisibility(visible);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, the back key runs the same return-to-list steps as the title back button
        // and returns true, so the activity stays open. Otherwise the default handling finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (settingQuietTimePresenter != null && settingQuietTimePresenter.getFlag()) {
                if (settingQuietTimePresenter.isDataLoaded()) {
                    //如果是新添加界面按下取消, 移除新添加的最后一条数据, 恢复到之前的列表 并且把数据设置为未加载
                    try {
                        mQuietTime.remove(mQuietTime.size() - 1);
                        mQuietTimeAdapter.notifyDataSetChanged();
                        settingQuietTimePresenter.setDataLoaded(false);
                    } catch (Exception e) {
                    }
                }
                settingQuietTimePresenter.setFlag(false);
                mPosition = 0;
                Animation mAnimation = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.right_gone);
                jysd_edit_rl.setAnimation(mAnimation);
                jysd_edit_rl.setVisibility(View.GONE);
                Animation mAnimation2 = AnimationUtils.loadAnimation(this, com.teldalia.kt.loc.R.anim.left_in);
                jysd_normal_rl.setAnimation(mAnimation2);
                jysd_normal_rl.setVisibility(View.VISIBLE);
                if (settingQuietTimePresenter.isSilenceMode()) {
                    mTitle.setText(getString(R.string.set_silence_title));
                } else {
                    mTitle.setText(getString(R.string.set_quiettime_title));
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notifyShowLocAlertDialog(Map<String, Integer> map, final QuietTime mQuietTime) {
        {
            // The mQuietTime parameter shadows the list field, so in this method it is the single
            // entry being edited. The dialog is built from the presenter's day map.
            final MyDialog mLocAlertDialog = new MyDialog(this)
                    .createWeekDialog(getString(com.teldalia.kt.loc.R.string.lxdw_hint3), map);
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
                    // saveWeekDays runs before showEditWeek, so the panel text is built from the
                    // entry after the presenter has handled the chosen days.
                    settingQuietTimePresenter.saveWeekDays(mLocAlertDialog.getMap(), mQuietTime);
                    showEditWeek(mQuietTime);
                }
            });
            mLocAlertDialog.show();
        }
    }

    /**
     * 显示星期文本内容
     */
    private void showEditWeek(QuietTime mQuietTime) {
        // Uses the same day-summary rule as the rows: a '1' for each selected day, and all seven
        // replaced by the all-days text. An empty week leaves jysd_week_set_tv unchanged rather
        // than clearing it.
        if (!TextUtils.isEmpty(mQuietTime.week)) {
            char[] weekDay = mQuietTime.week.toCharArray();
            String week = "";
            if (weekDay != null || weekDay.length > 0) {
                int count = 0;
                for (int i = 0; i < weekDay.length; i++) {
                    if (weekDay[i] == '1') {
                        count++;
                        if (!TextUtils.isEmpty(week)) {
                            week += "、" + settingQuietTimePresenter.getWeekTexts()[i];
                        } else {
                            week += settingQuietTimePresenter.getWeekTexts()[i];
                        }
                    }
                }
                if (count == 7) {
                    week = getString(R.string.new_localert_tv_hint20);
                }
            }
            jysd_week_set_tv.setText(week);
        }
    }

    @Override
    public void notifyShowTimePickerDialog(final View v, int hourOfDay, int minute, final int position, final boolean isStart) {
        // The picker opens at the given hour and minute with the holo light theme.
        TimePickerDialog tpd = new TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                ((TextView) v).setText(Utils.getFormartTime(hourOfDay, minute));
                // The text view always shows the pick, but the pick is stored for btn_ok only when
                // position is inside the list. Only the last pick is kept: picking the start and
                // then the end keeps just the end, and btn_ok reads the start from its text view.
                if (mQuietTimeAdapter != null && mQuietTime != null && mQuietTime.size() >= 1 && mQuietTime.size() > position) {
                    mHourOfDay = hourOfDay;
                    mMinute = minute;
                    mmPosition = position;
                    mIsStart = isStart;
                }
            }
        }, hourOfDay, minute, true);
        tpd.show();
    }

}
