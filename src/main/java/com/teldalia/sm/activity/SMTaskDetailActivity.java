/*
 * Runs a form screen for adding or editing a scheduled task for a bound device. The launch extras
 * say whether it is editing, which task, and which device IMEI. A time picker fills the time
 * field, and a week dialog fills the repeat field. The chosen days are kept in mSelWeek, a string
 * of '0'/'1' characters indexed like mWeeks. On save, the fields are checked and posted as JSON to
 * the add or edit endpoint, with a progress dialog held in the shared dialog field.
 * TaskStringCallback dismisses that dialog and, on an error code of "0", returns RESULT_OK and
 * finishes. findView must run before initData, because initData may write into the text fields.
 */
package com.teldalia.sm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.TimePickerDialog;
import com.teldalia.kt.res.datepicker.TimePicker;
import com.teldalia.sm.Constants.NetConstants;
import com.teldalia.sm.R;
import com.teldalia.sm.SMSdk;
import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.sm.data.SMBindData;
import com.teldalia.sm.data.TaskData;
import com.teldalia.sm.data.response.SMBindersDataResponse;
import com.teldalia.sm.utils.HttpUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.sm.utils.Utils;
import com.teldalia.sm.widget.CustomProgressDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title-bar activity that acts as the click listener for the back button, the save text and both
 * pickers.
 */
public class SMTaskDetailActivity extends CustomTitleBarActivity {

    /**
     * Read from the "editType" extra; it picks editSubmitData over addSubmitData on save, and
     * stays false when the extra is absent.
     */
    private boolean editType = false;

    private EditText etTaskName;
    private EditText etTaskTime;
    private EditText etTaskRepeat;
    /**
     * Binding whose IMEI and relationship id go into every request body.
     */
    private SMBindData mBindTeller;

    private String mTaskId;
    private TaskData mTaskDetail;

    private CustomProgressDialog dialog;
    private String imei;

    /**
     * Day labels; index i names the day that character i of mSelWeek stands for.
     */
    public String[] mWeeks;
    /**
     * One character per day, where '1' means repeat on mWeeks[i]; for example "1010000" selects
     * the days at indexes 0 and 2. The default selects no day.
     */
    String mSelWeek = "0000000";
    /**
     * Maps day label to 1 or 0; it is rebuilt from mSelWeek each time the week dialog opens.
     */
    public Map<String,Integer> weekMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        findView();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("editType")) {
                editType = bundle.getBoolean("editType");
            }
            if (bundle.containsKey("taskdata")) {
                mTaskDetail = bundle.getParcelable("taskdata");
            }
            if (bundle.containsKey("imei")) {
                imei = bundle.getString("imei");
            }
        }

        // If no binding is found for the extra's IMEI, the SDK's current binding is used instead.
        mBindTeller = SMSdk.getSMSdk().getBindData(imei);
        if (mBindTeller == null) {
            mBindTeller = SMSdk.getSMSdk().currentBindData;
        }

        // Loaded before the edit branch, because showWeekRepeat indexes into it.
        mWeeks = getResources().getStringArray(R.array.week_text2);

        // Edit mode needs the flag plus a task with a non-empty id; only then are the fields
        // pre-filled.
        if (editType && mTaskDetail != null && !TextUtils.isEmpty(mTaskDetail.id)) {
            setTitle(R.string.sm_task_edit);
            // Seeding mSelWeek from the task's frequency makes both the repeat text and the week
            // dialog start from the saved days.
            mSelWeek = mTaskDetail.frequency;
            changeTextView();
        } else {
            setTitle(R.string.sm_task_add);
        }
    }

    private void findView() {
        // initData replaces this title afterwards with the add or edit title.
        setTitle(this.getResources().getString(R.string.sm_contact_title_add));

        mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mLeftImageView.setOnClickListener(this);

        rightViewText = (TextView) findViewById(R.id.ivTitleBtnRightText);
        setRightButton(R.string.btn_save, this);

        etTaskName = (EditText) findViewById(R.id.et_task_detail_name);
        etTaskTime = (EditText) findViewById(R.id.et_task_detail_time);
        etTaskRepeat = (EditText) findViewById(R.id.et_task_detail_repeat);

        etTaskTime.setOnClickListener(this);
        etTaskRepeat.setOnClickListener(this);
    }

    private void changeTextView() {
        if (mTaskDetail != null) {
            etTaskName.setText(!TextUtils.isEmpty(mTaskDetail.title) ? mTaskDetail.title : "");
            // Puts the cursor after the trimmed title text.
            etTaskName.setSelection(etTaskName.getText().toString().trim().length());
            etTaskTime.setText(!TextUtils.isEmpty(mTaskDetail.executionTime) ? mTaskDetail.executionTime : "");
            showWeekRepeat();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (v.getId() == R.id.ivTitleBtnRightText) {
            if (editType) {
                editSubmitData();
            } else {
                addSubmitData();
            }
        } else if (v.getId() == R.id.et_task_detail_time) {
            setTime(etTaskTime);
        } else if (v.getId() == R.id.et_task_detail_repeat) {
            setWeekTime(etTaskRepeat, mSelWeek);
        }
    }

    private void setTime(final View v) {
        // Strips the colon so "08:30" becomes "0830", giving hour 8 and minute 30. Text of any
        // other length, including empty, opens the picker at 0:00.
        String timeStr = ((TextView) v).getText().toString().trim().replace(":", "");
        String hourText = "";
        String minuteText = "";
        int hour = 0;
        int minute = 0;
        if (!"".equals(timeStr) && timeStr.length() == 4) {
            hourText = timeStr.substring(0, 2);
            minuteText = timeStr.substring(2, 4);
            hour = Integer.parseInt(hourText);
            minute = Integer.parseInt(minuteText);
        }
        // The picked time is written back into the same field, formatted by Utils.getFormartTime.
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                ((TextView) v).setText(Utils.getFormartTime(hourOfDay, minuteOfHour));
            }
        }, hour, minute, true);
        dialog.show();
    }

    private void setWeekTime(View view, String selWeek) {
        // Cleared so that entries from an earlier opening don't linger.
        weekMap.clear();
        // An empty selection is treated as no day chosen.
        if (TextUtils.isEmpty(selWeek)) {
            selWeek = "0000000";
        }
        char[] rep = selWeek.toCharArray();
        if (rep == null || rep.length < 1) {
            return;
        }

        // Maps each character to the label at the same index, so mSelWeek must not be longer than
        // mWeeks.
        for (int i = 0; i < rep.length; i++) {
            if (rep[i] == '1') {
                weekMap.put(mWeeks[i], 1);
            } else {
                weekMap.put(mWeeks[i], 0);
            }
        }
        final MyDialog weekDialog = new MyDialog(this).createWeekDialog(getString(R.string.set_quiettime_week_hint), weekMap);
        weekDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doOk() {
                // Takes the dialog's map, which holds the user's toggles.
                weekMap = weekDialog.weeklist;
                if (weekDialog != null && weekDialog.isShowing()) {
                    weekDialog.dismiss();
                }
                String rep = "";
                // Rebuilds the string in mWeeks order; for example, if the labels at indexes 0 and
                // 2 map to 1, the result is "1010000".
                for (int i = 0; i < weekMap.size(); i++) {
                    if (weekMap.get(mWeeks[i]) == 1) {
                        rep = rep + "1";
                    } else {
                        rep = rep + "0";
                    }
                }
                mSelWeek = rep;
                showWeekRepeat();
            }

            @Override
            public void doCancel() {
                if (weekDialog != null && weekDialog.isShowing()) {
                    weekDialog.dismiss();
                }
            }
        });
        weekDialog.show();
    }

    /**
     * Builds the repeat text by joining the labels of selected days with "、". For example,
     * "1010000" gives mWeeks[0]、mWeeks[2]. When all seven days are selected, a single string
     * resource replaces the list. An empty mSelWeek leaves the field blank.
     */
    final void showWeekRepeat() {
        String ret = "";
        if (!TextUtils.isEmpty(mSelWeek)) {
            char[] rep = mSelWeek.toCharArray();
            int k = 0;
            for (int i = 0; i < rep.length; i++) {
                if (rep[i] == '1') {
                    k++;
                    if (!TextUtils.isEmpty(ret))
                        ret = ret + "、" + mWeeks[i];
                    else
                        ret = ret + mWeeks[i];
                }
            }
            if (k == 7) {
                ret = getString(R.string.new_localert_tv_hint20);
            }
        }
        etTaskRepeat.setText(ret);
    }

    /**
     * Checks the name, time and repeat fields in that order and stops at the first empty one with
     * a toast. The repeat text is empty only when no day is selected.
     */
    private void addSubmitData() {
        String taskName = etTaskName.getText().toString().trim();
        if (TextUtils.isEmpty(taskName)) {
            Toast.makeText(this, this.getResources().getString(R.string.sm_task_content_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        String taskTime = etTaskTime.getText().toString().trim();
        if (TextUtils.isEmpty(taskTime)) {
            Toast.makeText(this, this.getResources().getString(R.string.sm_task_starttime_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        String taskRepeat = etTaskRepeat.getText().toString().trim();
        if (TextUtils.isEmpty(taskRepeat)) {
            Toast.makeText(this, this.getResources().getString(R.string.sm_task_repeat_hint), Toast.LENGTH_SHORT).show();
            return;
        }

        // A JSONException is only printed, and the request is still sent with whatever keys were
        // added.
        JSONObject mJsonObjectHead = new JSONObject();
        try {
            mJsonObjectHead.put("imei", mBindTeller.getImei());
            mJsonObjectHead.put("title", taskName);
            mJsonObjectHead.put("executionTime", taskTime);
            mJsonObjectHead.put("frequency", mSelWeek);
            mJsonObjectHead.put("creater",mBindTeller.getRelationshipId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress dialog is kept in a field so the callback can dismiss it later.
        dialog = new CustomProgressDialog(this).startLoading(R.drawable.refresh_normal)
                .setMessage(getString(R.string.tips_network_waiting));
        dialog.show();
        HttpUtils.sendPost(NetConstants.TELLER_TASK_ADD, mJsonObjectHead.toString(), new TaskStringCallback());
    }

    /**
     * Same checks as addSubmitData, but the body carries the task id and "updater" in place of
     * "creater", and it posts to the edit endpoint.
     */
    private void editSubmitData() {
        String taskName = etTaskName.getText().toString().trim();
        if (TextUtils.isEmpty(taskName)) {
            Toast.makeText(this, this.getResources().getString(R.string.sm_task_content_hint), Toast.LENGTH_SHORT).show();
        } else {
            String taskTime = etTaskTime.getText().toString().trim();
            if (TextUtils.isEmpty(taskTime)) {
                Toast.makeText(this, this.getResources().getString(R.string.sm_task_starttime_hint), Toast.LENGTH_SHORT).show();
            } else {
                String taskRepeat = etTaskRepeat.getText().toString().trim();
                if (TextUtils.isEmpty(taskRepeat)) {
                    Toast.makeText(this, this.getResources().getString(R.string.sm_task_repeat_hint), Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject mJsonObjectHead = new JSONObject();
                    try {
                        mJsonObjectHead.put("imei", mBindTeller.getImei());
                        // Relies on mTaskDetail being set from the "taskdata" extra.
                        mJsonObjectHead.put("id", mTaskDetail.id);
                        mJsonObjectHead.put("title", taskName);
                        mJsonObjectHead.put("executionTime", taskTime);
                        mJsonObjectHead.put("frequency", mSelWeek);
                        mJsonObjectHead.put("updater", mBindTeller.getRelationshipId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog = new CustomProgressDialog(this).startLoading(R.drawable.refresh_normal)
                            .setMessage(getString(R.string.tips_network_waiting));
                    dialog.show();
                    HttpUtils.sendPost(NetConstants.TELLER_TASK_EDIT, mJsonObjectHead.toString(), new TaskStringCallback());
                }
            }
        }
    }

    /**
     * Posts the relationship id and IMEI to the bounders endpoint; QueryTaskStringCallback handles
     * the reply and passes it to responseToJson.
     */
    private void queryTask() {
        JSONObject mJsonObjectHead = new JSONObject();
        try {
            mJsonObjectHead.put("relationshipId", mBindTeller.relationshipId);
            mJsonObjectHead.put("imei", mBindTeller.imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.sendPost(NetConstants.APPGET_BOUNDERS, mJsonObjectHead.toString(), new QueryTaskStringCallback());
    }

    /**
     * Parses the reply as SMBindersDataResponse. On error "0" it refreshes the fields from
     * mTaskDetail and finishes; otherwise it shows the server's msg. Parse failures are only
     * printed.
     */
    private void responseToJson(String response) {
        Gson gson = new Gson();
        try {
            SMBindersDataResponse binderData = gson.fromJson(response, SMBindersDataResponse.class);
            if (binderData.error.equals("0")) {
                changeTextView();
                toBack();
            } else {
                Toast.makeText(this, binderData.msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toBack() {
        finish();
    }

    /**
     * Back key finishes through toBack and reports the event as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles replies to add and edit requests.
     */
    public class TaskStringCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {
            // The dialog is only dismissed while the activity is still running, and the field is
            // cleared so it isn't dismissed twice. On error the screen stays open for another try.
            if (!isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }

        @Override
        public void onResponse(String response) {
            if (!isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            // An empty response gives no feedback and leaves the screen open.
            if (!TextUtils.isEmpty(response)) {
                Log.i("BaseActivity", response);
                Gson gson = new Gson();
                try {
                    JSONResponseData jsonResponseData = gson.fromJson(response, JSONResponseData.class);
                    // Error code "0" means success; RESULT_OK tells the launching activity the
                    // task was saved.
                    if (jsonResponseData.error.equals("0")) {
                        setResult(RESULT_OK);
                        toBack();
                    } else {
                        Toast.makeText(SMTaskDetailActivity.this, jsonResponseData.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the reply to queryTask; a network error closes the screen.
     */
    public class QueryTaskStringCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {
            if (!isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            toBack();
        }

        @Override
        public void onResponse(String response) {
            if (!isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            if (!TextUtils.isEmpty(response)) {
                Log.i("BaseActivity", response);
                responseToJson(response);
            }
        }
    }
}
