/*
 * Lets the user edit up to four daily quiet-time ranges for the device named by the "imei" extra.
 * loadSchedules reads the stored string from DataManager, parses and sorts it into QuietTime
 * objects, and builds one inflated row per entry. itemLayouts holds those rows in screen order,
 * and every later step reads times and switches back from them. The delete toggle flips
 * deleteMode, which swaps each row's on/off switch for its delete button and locks the add and
 * save controls. Saving runs buildSchedules and then shows a confirm dialog, a warning or a clear
 * dialog, while quietReceiver hears result broadcasts from registration in onCreate until
 * onDestroy.
 */
package com.teldalia.kt;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.beens.QuietTime;
import com.teldalia.kt.beens.QuietTimeParser;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.ui.SlipButton;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySetQuietTime1 extends BaseActivity implements View.OnClickListener {
    ImageButton addButton;
    /**
     * Rows in screen order. A row's index picks its label from timeNames, and that index plus one
     * becomes its QuietTime number.
     */
    List<LinearLayout> itemLayouts;
    LinearLayout rootLayout;
    LinearLayout rightLine;
    private List<QuietTime> schedules;
    private String quietTimeData;
    String imei;
    private BroadcastReceiver quietReceiver;
    TextView noticeText;
    String[] timeNames;
    Button extraButton1, extraButton2, extraButton3, extraButton4, extraButton5, extraButton6, extraButton7, extraButton8, extraButton9, cancelButton;
    TextView saveText;
    public static final String ADD_ACTION = "com.example.load.ui.addquite";
    /**
     * Emptied and refilled by each buildSchedules call with one line per row, then shown in the
     * save dialog or the warning toast.
     */
    List<String> summaryLines = new ArrayList();
    /**
     * Every switch is put here with true when its row is added. The map is only read for a debug
     * print.
     */
    Map<SlipButton, Boolean> switchStates;
    boolean deleteMode = false;
    public static final String DELETE_ACTION = "com.example.load.ui.delquite";

    public ActivitySetQuietTime1() {
        this.itemLayouts = new ArrayList();
        this.deleteMode = false;
        this.switchStates = new HashMap();
        // Created once so that the same instance is registered in onCreate and unregistered in
        // onDestroy.
        this.quietReceiver = new QuietTimeReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_quiet_time1);
        com.umeng.message.PushAgent.getInstance(this).onAppStart();
        this.schedules = new ArrayList();
        this.imei = getIntent().getStringExtra("imei");
        this.noticeText = (TextView) findViewById(R.id.tv_set_quiet_time1_notice);
        initViews();
        this.rightLine = (LinearLayout) findViewById(R.id.line_silence_time_right);
        this.rightLine.setOnClickListener(this);
        // 0 is View.VISIBLE and 8 is View.GONE, so the notice shows only while there are no rows.
        // itemLayouts is still empty here, so the notice starts visible, and addTimeItem hides it
        // once a stored row is added.
        this.noticeText.setVisibility(this.itemLayouts.size() == 0 ? 0 : 8);
        loadSchedules();
        registerQuietReceiver();
        findViewById(R.id.line_silence_time_left).setOnClickListener(new QuietTimeBackListener(this));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(this.quietReceiver);
        super.onDestroy();
    }

    private void initViews() {
        this.addButton = (ImageButton) findViewById(R.id.ib_set_quiet_time_jia);
        this.timeNames = getResources().getStringArray(R.array.quite_time);
        this.cancelButton = (Button) findViewById(R.id.sqt_can);
        this.cancelButton.setOnClickListener(this);
        this.rootLayout = (LinearLayout) findViewById(R.id.sqt_lin_root);
        this.addButton.setOnClickListener(this);
        this.saveText = (TextView) findViewById(R.id.tv_set_quite_time_save);
    }

    private void enableAddButton() {
        this.addButton.setEnabled(true);
        this.addButton.setBackgroundResource(R.drawable.set_quit_time_img_btn_selector);
    }

    private void disableAddButton() {
        this.addButton.setEnabled(false);
        this.addButton.setBackgroundResource(R.drawable.set_quit_time_add_normal_enable);
    }

    private void showSaveButton() {
        this.rightLine.setEnabled(true);
        this.saveText.setVisibility(View.VISIBLE);
    }

    private void disableRightLine() {
        this.rightLine.setEnabled(false);
        // INVISIBLE keeps the label's space in the layout.
        this.saveText.setVisibility(View.INVISIBLE);
    }

    final void loadSchedules() {
        this.quietTimeData = DataManager.getInstance(this).getQuietTime(this.imei);
        LogUtils.log("ActivitySetQuietTime1", new StringBuilder(String.valueOf(this.imei)).append("从数据库中获取静音时段 ： ").append(this.quietTimeData).toString());
        // The current list is passed along with the stored string, and the parser's result
        // replaces it.
        this.schedules = QuietTimeParser.parse(this.quietTimeData, this.schedules);
        // Sorting uses QuietTime's natural order, so rows appear in that order whatever the stored
        // order.
        Collections.sort(this.schedules);
        // While deleting, the rows on screen are left untouched. Otherwise all rows are dropped
        // first so that a repeated load does not duplicate them.
        if (!this.deleteMode) {
            this.rootLayout.removeAllViews();
            this.itemLayouts.clear();
            for (QuietTime quietTime : this.schedules) {
                addTimeItem(this.rootLayout, quietTime.getTime(), quietTime.isOpen());
            }
        }
    }

    private void registerQuietReceiver() {
        IntentFilter quietFilter = new IntentFilter();
        quietFilter.addAction("com.example.utils.setQuiteTimeNotLine");
        quietFilter.addAction("com.example.utils.setQuiteTimeOverTime");
        quietFilter.addAction("com.example.utils.setQuiteTimeSetErr");
        quietFilter.addAction("com.example.utils.setQuiteTimeSuccess");
        quietFilter.addAction("com.example.utils.setQuiteTimeUpdate");
        registerReceiver(this.quietReceiver, quietFilter);
    }

    @Override
    public void onClick(View paramView) {
        int viewId = paramView.getId();
        int hour = 0;
        int minute = 0;
        // This branch handles either time button of a row. "07:30" becomes "0730", giving hour 7
        // and minute 30. Text that is not four characters after removing colons opens the picker
        // at 00:00, and the picker listener is given the pressed button.
        if ((viewId == R.id.sqt_one_start) || (paramView.getId() == R.id.sqt_one_end)) {
            String time = ((Button) paramView).getText().toString().trim().replace(":", "");
            hour = 0;
            minute = 0;
            if (!"".equals(time) && (time.length() == 4)) {
                hour = Integer.parseInt(time.substring(0, 2));
                minute = Integer.parseInt(time.substring(2, 4));
            }
            new TimePickerDialog(this, new QuietTimePickerListener(this, paramView), hour, minute, true).show();
        } else if (paramView.getId() == R.id.sqt_can) {
            // Toggling is refused only when there are no rows and delete mode is off, so delete
            // mode can always be left.
            if (this.itemLayouts.size() == 0 && !this.deleteMode) {
                Toast.makeText(this, getString(R.string.set_quite_time_error), Toast.LENGTH_SHORT).show();
            } else {
                // Toggle between delete mode and normal edit mode
                this.deleteMode = !this.deleteMode;
                if (this.deleteMode) {
                    this.cancelButton.setText(getString(R.string.message_can_quite_time_finish));
                    disableAddButton();
                    disableRightLine();
                } else {
                    this.cancelButton.setText(getString(R.string.title_delet_object));
                    showSaveButton();
                    // Leaving delete mode with four rows keeps the add button off, matching the
                    // four-row cap in addTimeItem.
                    if (this.itemLayouts.size() >= 4) {
                        disableAddButton();
                    } else {
                        showSaveButton();
                        enableAddButton();
                    }
                }

                // Delete mode swaps each row's on/off switch for its delete button.
                for (int i = 0; i < this.itemLayouts.size(); i++) {
                    this.itemLayouts.get(i).findViewById(R.id.sb_set_quite_time_jian_del).setVisibility(this.deleteMode ? View.GONE : View.VISIBLE);
                    this.itemLayouts.get(i).findViewById(R.id.ib_set_quite_time_jian_1).setVisibility(this.deleteMode ? View.VISIBLE : View.GONE);
                }
            }
        } else if (paramView.getId() == R.id.line_silence_time_right) {
            showSaveDialog();
        } else if (paramView.getId() == R.id.ib_set_quiet_time_jia) {
            // A new row has no time text and starts switched on.
            addTimeItem(this.rootLayout, null, true);
        }
    }

    private void showSaveDialog() {
        StringBuffer confirmContent = new StringBuffer();
        ArrayList<QuietTime> arrayList = new ArrayList<>();
        // buildSchedules fills arrayList with the valid rows and summaryLines with one line per
        // row. If any row is valid, the dialog lists every row, valid or not, and hands only the
        // valid ones to QuietTimeSaveListener. If rows exist but none is valid, their lines go
        // into a long toast. With no rows at all, showClearDialog is used.
        if (buildSchedules(arrayList)) {
            confirmContent.append(getString(R.string.quite_time_set_times) + "\r\n");
            for (String append : this.summaryLines) {
                confirmContent.append(append + "\r\n");
            }
            confirmContent.append("\r\n" + getString(R.string.dialog_confirm_send_mess_set));
            new ConfirmDialog(this).create(confirmContent.toString(), getString(R.string.title_set_quite_times), new QuietTimeSaveListener(this, arrayList)).show();
        } else if (this.summaryLines.size() != 0) {
            for (String append2 : this.summaryLines) {
                confirmContent.append(append2 + "\r\n");
            }
            Toast.makeText(this, confirmContent.append(getString(R.string.message_no_quite_time)).toString(), Toast.LENGTH_LONG).show();
        } else {
            showClearDialog();
        }
    }

    private void showClearDialog() {
        new ConfirmDialog(this).create(getString(R.string.dialog_confirm_send_mess_clear_quite_times_socket), getString(R.string.title_delet_object), new QuietTimeClearListener(this)).show();
    }

    /**
     * Walks the rows in screen order. A row is rejected when either time is empty or isValidRange
     * fails; its line then ends with the invalid marker and no QuietTime is made. A valid row
     * yields a QuietTime numbered by its position plus one, carrying its switch state and both
     * times joined as "HHmmHHmm". For example, a second row of 08:00-11:30 that is switched on
     * gives number 2, open, "08001130". Returns true when at least one row is valid.
     */
    private boolean buildSchedules(List<QuietTime> schedules) {
        this.summaryLines.clear();
        boolean validFound = false;
        for (LinearLayout itemLayout : this.itemLayouts) {
            String startText = ((Button) itemLayout.findViewById(R.id.sqt_one_start)).getText().toString().trim();
            String endText = ((Button) itemLayout.findViewById(R.id.sqt_one_end)).getText().toString().trim();
            String startMinutes = startText.replace(":", "");
            String endMinutes = endText.replace(":", "");
            SlipButton slipButton = (SlipButton) itemLayout.findViewById(R.id.sb_set_quite_time_jian_del);
            System.out.println(new StringBuilder("???-->").append(this.switchStates.get(slipButton)).toString());
            if ((startMinutes == null || "".equals(startMinutes) || endMinutes == null || "".equals(endMinutes) || !isValidRange(startMinutes, endMinutes))) {
                this.summaryLines.add(new StringBuilder(String.valueOf(this.timeNames[this.itemLayouts.indexOf(itemLayout)])).append(" ").append(startText).append("-").append(endText).append(getString(R.string.quite_time_invalid)).toString());
            } else {
                schedules.add(new QuietTime(itemLayouts.indexOf(itemLayout) + 1, slipButton.isChecked(), new StringBuilder(String.valueOf(startMinutes)).append(endMinutes).toString()));
                validFound = true;
                this.summaryLines.add(new StringBuilder(String.valueOf(this.timeNames[itemLayouts.indexOf(itemLayout)])).append(" ").append(startText).append("-").append(endText).append(" ").append(slipButton.isChecked() ? getString(R.string.quite_time_open) : getString(R.string.quite_time_close)).toString());
            }
        }
        return validFound;
    }

    // Both times are "HHmm"; the start must lie strictly before the end on the same day.
    private boolean isValidRange(String startMinutes, String endMinutes) {
        boolean startBeforeEnd = true;
        // "2200" to "0600" fails at the hour test, so ranges that pass midnight are rejected.
        // "0830" to "0845" ties on the hour and passes on the minutes, and equal times fail. Any
        // length other than four fails.
        if (startMinutes.length() == 4 && endMinutes.length() == 4) {
            int startHour = Integer.parseInt(startMinutes.substring(0, 2));
            int endHour = Integer.parseInt(endMinutes.substring(0, 2));
            if (startHour < endHour) {
                startBeforeEnd = true;
            } else if (startHour != endHour) {
                startBeforeEnd = false;
            } else {
                startBeforeEnd = Integer.parseInt(startMinutes.substring(2, 4)) < Integer.parseInt(endMinutes.substring(2, 4));
            }
        } else {
            startBeforeEnd = false;
        }
        return startBeforeEnd;
    }

    private void addTimeItem(LinearLayout rootLayout, String row, boolean enabled) {
        // The cap is four rows. With three rows, a fourth is added and the add button is turned
        // off below; a fifth attempt only shows the limit toast.
        if (this.itemLayouts.size() > 3) {
            Toast.makeText(this, getString(R.string.quite_time_set_times_max), Toast.LENGTH_SHORT).show();
        } else {
            LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.set_quiet_time_item, null);
            // The row is added to the list before its label is set, so indexOf gives its new
            // position, 0 to 3, for the timeNames lookup.
            this.itemLayouts.add(itemLayout);
            rootLayout.addView(itemLayout);
            ((TextView) itemLayout.findViewById(R.id.tv_set_quiet_time_1)).setText(this.timeNames[this.itemLayouts.indexOf(itemLayout)]);
            Button start = (Button) itemLayout.findViewById(R.id.sqt_one_start);
            start.setOnClickListener(this);
            start.setTextColor(-16777216);
            Button end = (Button) itemLayout.findViewById(R.id.sqt_one_end);
            end.setOnClickListener(this);
            end.setTextColor(-16777216);
            ImageButton disableButton = (ImageButton) itemLayout.findViewById(R.id.ib_set_quite_time_jian_1);
            SlipButton slipButton = (SlipButton) itemLayout.findViewById(R.id.sb_set_quite_time_jian_del);
            // The time buttons follow the switch, so a row loaded as off cannot be edited until it
            // is switched on. QuietTimeSwitchListener is given both buttons.
            slipButton.setChecked(enabled);
            start.setEnabled(enabled);
            end.setEnabled(enabled);
            this.switchStates.put(slipButton, Boolean.valueOf(true));
            // row is null for a new row and the stored time string for a loaded one.
            AppUtils.setTimeButtons(start, end, row);
            disableButton.setTag(itemLayout);
            disableButton.setOnClickListener(new QuietTimeDeleteListener(this, itemLayout, rootLayout));
            slipButton.setOnChangedListener(new QuietTimeSwitchListener(this, start, end));
            this.noticeText.setVisibility(this.itemLayouts.size() == 0 ? 0 : 8);
            // In delete mode a new row keeps the save and add controls off. Otherwise the row
            // shows its switch rather than its delete button.
            if (this.deleteMode) {
                disableRightLine();
                disableAddButton();
            } else {
                if ((this.itemLayouts.size() < 4) && (this.itemLayouts.size() != 0)) {
                    showSaveButton();
                    enableAddButton();
                } else {
                    disableAddButton();
                }

                disableButton.setVisibility(View.GONE);
                slipButton.setVisibility(View.VISIBLE);
            }
        }
    }

    final void closeActivity() {
        // overridePendingTransition comes right after finish so that the slide animation applies
        // to this exit.
        finish();
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        boolean retval;
		// 4 is KeyEvent.KEYCODE_BACK. Back closes the screen with the same animation and consumes
		// the event.
		if (paramInt == 4) {
            closeActivity();
            retval = true;

        } else {
            retval = super.onKeyDown(paramInt, paramKeyEvent);
        }
		return retval;
    }
}
