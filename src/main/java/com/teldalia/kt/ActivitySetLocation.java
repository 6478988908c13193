/*
 * Lets the user set a child's home and school locations, the reminder times for reaching school,
 * leaving school and reaching home, and the weekdays the reminders apply to, then sends them to
 * the server. onCreate binds the views, restores any stored HomeSchool record into the fields and
 * registers a broadcast receiver. Clicks open a map screen for each location, time pickers and a
 * weekday picker, and all of them write into the shared fields. Saving checks those fields, then
 * builds a two-element JSON array (home first, school second) and sends it over SocketClient.
 * loadHomeSchool parses the server's reply from an intent, rebuilds the HomeSchool record and
 * stores it through DataManager.
 */
package com.teldalia.kt;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.HomeSchool;
import com.teldalia.kt.beens.WeekData;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.WeekPickerDialog;
import com.teldalia.kt.utils.AppUtils;

import java.text.DateFormatSymbols;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySetLocation extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the home map screen; onActivityResult compares against it to know which
     * address and coordinates came back.
     */
    private int homeRequestCode = 0;
    /**
     * Request code for the school map screen; it must differ from homeRequestCode, or a school
     * result would be written into the home fields.
     */
    private int schoolRequestCode = 1;
    /**
     * Null until a home location is restored from storage or returned by the map screen; saving is
     * refused while it is null.
     */
    private LatLng homeLatLng;
    private LatLng schoolLatLng;
    /**
     * The stored record for this child, or null when none exists yet. Null here makes
     * saveHomeSchool call addHomeSchool instead of updateHomeSchool and send no ids.
     */
    private HomeSchool homeSchool;
    private TextView homeAddressView;
    private TextView schoolAddressView;

    List<WeekData> weekDataList;
    TextView toHomeTimeView, toSchoolTimeView, offSchoolTimeView;
    Child child;
    /**
     * Seven day names, Monday first, in the same order as the characters of noticeTrigger and the
     * entries of dayViewIds.
     */
    String[] weekNames;
    private int status;
    /**
     * Defaults to 100 and is overwritten by any "deviation" value in the server's reply before
     * buildHomeSchool copies it into the record.
     */
    private int deviation = 100;
    LoadingDialog loadingDialog;
    /**
     * Passed to DataManager only when a record is first added, not when it is updated.
     */
    DataManager.ChildCallback homeSchoolCallback = new HomeSchoolDbCallback(this);
    String placeholderText;
    String placeholderLabel;
    int defaultHour;
    int defaultMinute;
    String TAG = "ActivitySetLocation";
    /**
     * One character per day, Monday to Sunday, where "1" means reminders are active that day. The
     * default "1111100" selects Monday to Friday.
     */
    String noticeTrigger = "1111100";
    /**
     * The three times are four-digit hour-minute strings such as "0730", which toClockTime formats
     * for display and checkTimes compares as integers.
     */
    String timeToHome;
    String timeToSchool;
    String timeOffSchool;

    /**
     * Binds the views before loadCurrentData, because loadCurrentData writes restored values into
     * them. The receiver is registered here and unregistered in onDestroy, so the two calls stay
     * paired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_home_school_location);

        loadViews();
        loadCurrentData();

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.teldalia.kt.home.school");
        intentFilter.addAction("com.teldalia.kt.home.school.error");
        registerReceiver(homeSchoolReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeSchoolReceiver);
    }

    /**
     * Uses the same slide-out animation pair as the back button in onClick, so both ways of
     * leaving look the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        LatLng location;
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
                break;
            case R.id.tv_home_location:
                // Prefers a location picked in this session, then the stored record's coordinates.
                // With neither, the map screen is started without lat and lon extras.
                location = null;
                if (null != homeLatLng){
                    location = homeLatLng;
                } else if (null != homeSchool){
                    location = new LatLng(homeSchool.getHomeLat(), homeSchool.getHomeLon());
                }
                startMapActivity(homeRequestCode, location, child, ActivitySetHomeSchooolLocationOnMap.class);
                break;
            case R.id.tv_school_location:
                location = null;
                if (null != schoolLatLng){
                    location = schoolLatLng;
                } else if (null != homeSchool){
                    location = new LatLng(homeSchool.getSchoolLat(), homeSchool.getSchoolLon());
                }
                startMapActivity(schoolRequestCode, location, child, ActivitySetHomeSchooolLocationOnMap.class);
                break;
            // Checks run in order: home location, school location, all fields filled, times in
            // order. Only then does the child's switcher flag decide between a confirmation dialog
            // and saving straight away behind a loading dialog.
            case R.id.save:
                if (null == homeLatLng) {
                    Toast.makeText(this, "请先设置家的位置", Toast.LENGTH_LONG).show();
                } else if (null == schoolLatLng) {
                    Toast.makeText(this, "请先设置学校的位置", Toast.LENGTH_LONG).show();
                } else if (!isFormComplete()) {
                    Toast.makeText(this, "请先填写完整数据", Toast.LENGTH_LONG).show();
                } else if (!checkTimes()) {
                    Toast.makeText(this, "请设置合理的时间区间", Toast.LENGTH_LONG).show();
                } else if (DataManager.getInstance(this).getChildInfo(child.getImei()).getSwitcher() == 0) {
                    new ConfirmDialog(this).setup(getString(R.string.open_location_use_homeschool), getString(R.string.title_hint), new SaveConfirmListener(ActivitySetLocation.this)).show();
                } else {
                    loadingDialog = new LoadingDialog(ActivitySetLocation.this);
                    loadingDialog.setIcon(R.drawable.refresh_normal);
                    loadingDialog.setMessage(getString(R.string.setting_message));
                    loadingDialog.show();
                    saveHomeSchool();
                }
                break;

            case R.id.tv_to_home_time:
                new TimePickerDialog(ActivitySetLocation.this,
                        new HomeTimeSetListener(ActivitySetLocation.this), defaultHour, defaultMinute,
                        true).show();
                break;
            case R.id.tv_to_school_time:
                // Times must be entered in order: to-home first, then to-school, then off-school.
                // Each later picker is blocked until the earlier time exists.
                if (TextUtils.isEmpty(timeToHome)) {
                    Toast.makeText(ActivitySetLocation.this, "请先设置到家时间", Toast.LENGTH_LONG).show();
                } else {
                    new TimePickerDialog(ActivitySetLocation.this,
                            new SchoolTimeSetListener(ActivitySetLocation.this), defaultHour, defaultMinute,
                            true).show();
                }
                break;
            case R.id.tv_off_school_time:
                if (TextUtils.isEmpty(timeToHome)) {
                    Toast.makeText(ActivitySetLocation.this, "请先设置到家时间", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(timeToSchool)) {
                    Toast.makeText(ActivitySetLocation.this, "请先设置到校时间", Toast.LENGTH_LONG).show();
                } else {
                    new TimePickerDialog(ActivitySetLocation.this,
                            new OffSchoolTimeSetListener(ActivitySetLocation.this), defaultHour, defaultMinute,
                            true).show();
                }
                break;
            case R.id.rl_period_week:
                // With no stored record, the picker opens with every day selected; otherwise it
                // opens with the current selection.
                if (null != homeSchool) {
                    showWeekPicker(noticeTrigger);
                } else {
                    showWeekPicker("1111111");
                }
                break;
            default:break;
        }
    }

    /**
     * 检查接送服务提醒时间设定是否正确
     *
     * @return true：时间设定正常 false：时间设定有误
     */
    private boolean checkTimes() {
        // Compares the times as plain integers, which matches clock order because each is a
        // zero-padded four-digit string. Example: to school "0730" (730), off school "1630"
        // (1630), to home "1700" (1700) passes, since 1630 > 730 and 1700 > 1630. Off school
        // "0700" would fail.
        if (TextUtils.isEmpty(timeToHome) || TextUtils.isEmpty(timeOffSchool) || TextUtils.isEmpty(timeToSchool)) {
            return false;
        } else {
            int homeTime = Integer.parseInt(timeToHome);
            int toSchoolTime = Integer.parseInt(timeToSchool);
            int offSchoolTime = Integer.parseInt(timeOffSchool);
            // 离校时间 <= 到校时间
            if (offSchoolTime <= toSchoolTime) {
                return false;
            }
            // 到家时间 <= 离校时间
            if (homeTime <= offSchoolTime) {
                return false;
            }
        }
        return true;
    }

    /**
     * 传入地址的位置
     *
     * @param requestCode
     * @param location
     * @param child
     * @param class1
     */
    private void startMapActivity(int requestCode, LatLng location, Child child, Class<ActivitySetHomeSchooolLocationOnMap> class1) {
        // Always attaches this.child. The picked address and coordinates come back through
        // onActivityResult under the given request code.
        Intent mapIntent = new Intent(ActivitySetLocation.this, ActivitySetHomeSchooolLocationOnMap.class);

        mapIntent.putExtra("child", this.child);
        if (null != location){
            mapIntent.putExtra("lat", location.latitude);
            mapIntent.putExtra("lon", location.longitude);
        }
        startActivityForResult(mapIntent, requestCode);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 【功能描述】 　围栏提醒<星期>选择
     */
    private void showWeekPicker(String periodSelected) {

        // Copies each character of the selection into a seven-slot array and marks each WeekData
        // entry selected (1) or not (0). Example: "1111100" selects the first five entries. The
        // array is also passed to the dialog, together with the listener that receives the result.
        final WeekPickerDialog mTimeDialog = new WeekPickerDialog(this);
        weekDataList = mTimeDialog.getWeekData();

        final String[] weeks = new String[7];
        for (int i = 0; i < periodSelected.length(); i++) {
            weeks[i] = String.valueOf(periodSelected.charAt(i));
        }

        if (!TextUtils.isEmpty(periodSelected) && periodSelected.length() > 0) {
            for (int i = 0; i < weeks.length; i++) {
                weekDataList.get(i).setSelected(Integer.parseInt(weeks[i]));
            }
        }

        mTimeDialog.init(this, getString(R.string.remind_period), weeks, new PeriodSelectListener(ActivitySetLocation.this, mTimeDialog));
        mTimeDialog.show();
    }

    /**
     * 【功能描述】 　将提醒<星期>参数转换为星期名称
     */
    private CharSequence getWeekNames(String noticeTakeOff) {
        // Builds a space-separated list of the names of days marked "1" and drops the trailing
        // space. A full "1111111" is replaced by the everyday string, and so is an empty or null
        // input.
        String mWeekName = "";

        if (!TextUtils.isEmpty(noticeTakeOff)) {
            // 拆分每天的提醒参数
            final String[] weeks = new String[7];

            for (int i = 0; i < noticeTakeOff.length(); i++) {
                weeks[i] = String.valueOf(noticeTakeOff.charAt(i));
            } // 拼接选中日期的名称
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i].equals("1")) {
                    mWeekName += weekNames[i] + " ";
                }
            }
            // 截去末尾空格
            mWeekName = mWeekName.substring(0, mWeekName.length() - 1);
            if (mWeekName.split(" ").length == 7) {
                mWeekName = getResources().getString(R.string.everyday);
            }
            return mWeekName;
        } else {
            return getResources().getString(R.string.everyday);
        }
    }

    /**
     * Checks the displayed time texts rather than the time fields, so a time only counts once its
     * view has been filled.
     */
    private boolean isFormComplete() {
        return !TextUtils.isEmpty(noticeTrigger) && !TextUtils.isEmpty(toSchoolTimeView.getText().toString()) && !TextUtils.isEmpty(toHomeTimeView.getText().toString()) && !TextUtils.isEmpty(offSchoolTimeView.getText().toString());
    }

    /**
     * 验证时间
     *
     * @param time
     * @param compareTime
     */
    final void validateTimes(String time, String compareTime, String toCompareTime) {
        // Only shows a warning toast and returns nothing, so it never stops a value from being
        // kept. It warns when time is not earlier than toCompareTime, or not earlier than
        // compareTime when that one is present.
        if (!TextUtils.isEmpty(time) && Integer.parseInt(time) >= Integer.parseInt(toCompareTime)) {
            Toast.makeText(ActivitySetLocation.this, "请设置合理的时间", Toast.LENGTH_LONG).show();
        } else if (!TextUtils.isEmpty(compareTime) && (Integer.parseInt(time) >= Integer.parseInt(compareTime))) {
            Toast.makeText(ActivitySetLocation.this, "请设置合理的时间", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 接收家校服务信息
     */
    BroadcastReceiver homeSchoolReceiver = new HomeSchoolReceiver(ActivitySetLocation.this);

    /**
     * Expects a "home_school" extra holding a JSON array string and an "isUpdate" flag. When the
     * parse fails, the exception is printed, nothing is stored and the addresses are not saved.
     */
    protected void loadHomeSchool(Intent intent) {
        String str = intent.getExtras().getString("home_school");
        boolean isUpdate = intent.getExtras().getBoolean("isUpdate");

        try {
            new JSONObject();
            JSONArray jsonAry = new JSONArray(str);
            // Element 0 is taken as home and element 1 as school, the same order saveHomeSchool
            // puts them in. lastUpdateTime and deviation end up from the last element that carries
            // them.
            String homeId = null, schoolId = null, lastUpdateTime = null;
            for (int i = 0; i < jsonAry.length(); i++) {
                JSONObject obj = (JSONObject) jsonAry.get(i);
                if (i == 0) {
                    homeId = obj.get("id") + "";
                }
                if (i == 1) {
                    schoolId = obj.get("id") + "";
                }
                lastUpdateTime = (String) obj.get("lastUpdateTime");
                if (obj.has("deviation")) {
                    deviation = (int) obj.get("deviation");
                }
            }

            homeSchool = buildHomeSchool(homeId, schoolId, lastUpdateTime);
            // Updates are saved without an id or callback. A first add links the record to the
            // child's id and reports back through homeSchoolCallback.
            if (isUpdate) {
                // 修改家校时保存
                DataManager.getInstance(ActivitySetLocation.this).saveHomeSchool(homeSchool, null);
            } else {
                // 第一次家校保存(添加)
                DataManager.getInstance(ActivitySetLocation.this).saveHomeSchool(homeSchool, child.getId(), homeSchoolCallback);
            }
            // Keeps the two displayed address texts under the keys "home_address" and
            // "school_address", in matching order.
            AppUtils.saveAddresses(this, new String[]{homeAddressView.getText().toString(), schoolAddressView.getText().toString()}, new String[]{"home_address", "school_address"}, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reuses the existing record, so fields not set here keep their stored values. Ids are only
     * replaced when non-empty, so a reply without ids keeps the earlier ones. homeLatLng must not
     * be null at this point, while schoolLatLng may be.
     */
    protected HomeSchool buildHomeSchool(String homeId, String schoolId, String lastUpdateTime) {
        if (homeSchool == null) {
            homeSchool = new HomeSchool();
        }

        if (!TextUtils.isEmpty(homeId)) {
            homeSchool.setHomeId(homeId);
        }

        if (!TextUtils.isEmpty(schoolId)) {
            homeSchool.setSchoolId(schoolId);
        }
        homeSchool.setHomeAddress(homeAddressView.getText().toString() + "");
        homeSchool.setSchoolAddress(schoolAddressView.getText().toString() + "");
        homeSchool.setWearerId(child.getId());
        homeSchool.setLastUpdateTime(lastUpdateTime);

        homeSchool.setHomeLat(homeLatLng.latitude);
        homeSchool.setHomeLon(homeLatLng.longitude);
        if (null != schoolLatLng) {
            homeSchool.setSchoolLat(schoolLatLng.latitude);
            homeSchool.setSchoolLon(schoolLatLng.longitude);
        }

        // The deviation of 100 is overwritten two lines later, so the stored value is always the
        // deviation field. coordinateType 4 matches the value saveHomeSchool sends.
        homeSchool.setDeviation(100);
        homeSchool.setCoordinateType(4);
        homeSchool.setSwitcher(1);
        homeSchool.setDeviation(deviation);
        homeSchool.setNoticeTrigger(noticeTrigger);
        homeSchool.setTimeOffSchool(timeOffSchool);
        homeSchool.setTimeToHome(timeToHome);
        homeSchool.setTimeToSchool(timeToSchool);

        return homeSchool;
    }

    /**
     * 【功能描述】  添加或更新家校信息
     */
    final void saveHomeSchool() {
        // Builds one object per place, each with a nested "notice" object sharing the same
        // noticeTrigger. Home carries only "inTime" (to-home time). School carries "inTime"
        // (to-school time) and "outTime" (off-school time).
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonHome = new JSONObject();
        JSONObject jsonHomeNotice = new JSONObject();
        JSONObject jsonSchool = new JSONObject();
        JSONObject jsonSchoolNotice = new JSONObject();

        try {
            // Ids are only sent for an existing record, because a new record has none until the
            // server assigns them.
            if (null != homeSchool) {
                jsonHome.put("id", homeSchool.getHomeId());
                jsonSchool.put("id", homeSchool.getSchoolId());
            }

            //// 第一个Json以家为条件
            jsonHome.put("wearerId", child.getId());
            // locationType 1 marks home and 2 marks school. The order of the two objects in the
            // array is also what loadHomeSchool relies on when reading ids back.
            jsonHome.put("locationType", 1);
            jsonHome.put("lat", homeLatLng.latitude);
            jsonHome.put("lon", homeLatLng.longitude);
            jsonHome.put("name", homeAddressView.getText().toString());
            jsonHome.put("coordinateType", 4);

            jsonHomeNotice.put("enabled", true);
            jsonHomeNotice.put("noticeTrigger", noticeTrigger);
            jsonHomeNotice.put("inTime", timeToHome);

            jsonHome.put("notice", jsonHomeNotice);

            ////第二个Json以学校为条件
            jsonSchool.put("wearerId", child.getId());
            jsonSchool.put("locationType", 2);
            jsonSchool.put("lat", schoolLatLng.latitude);
            jsonSchool.put("lon", schoolLatLng.longitude);
            jsonSchool.put("name", schoolAddressView.getText().toString());
            jsonSchool.put("coordinateType", 4);

            jsonSchoolNotice.put("enabled", true);
            jsonSchoolNotice.put("noticeTrigger", noticeTrigger);
            jsonSchoolNotice.put("inTime", timeToSchool);
            jsonSchoolNotice.put("outTime", timeOffSchool);

            jsonSchool.put("notice", jsonSchoolNotice);

            jsonArray.put(jsonHome);
            jsonArray.put(jsonSchool);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null record means nothing was stored for this child yet, so the places are added.
        // Otherwise the stored ids are sent with an update.
        if (null == homeSchool) {
            SocketClient.addHomeSchool(AppUtils.getAccount(), jsonArray);
        } else {
            SocketClient.updateHomeSchool(AppUtils.getAccount(), jsonArray);
        }
    }

    /**
     * A null data intent leaves every field unchanged. Otherwise the "address", "latitude" and
     * "longitude" extras replace the display text and the matching coordinates.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != data) {
            if (requestCode == homeRequestCode) {
                String address = data.getExtras().getString("address");
                homeAddressView.setText(address);

                double lat = data.getExtras().getDouble("latitude");
                double lon = data.getExtras().getDouble("longitude");

                homeLatLng = new LatLng(lat, lon);
            } else if (requestCode == schoolRequestCode) {
                String address = data.getExtras().getString("address");
                schoolAddressView.setText(address);

                double lat = data.getExtras().getDouble("latitude");
                double lon = data.getExtras().getDouble("longitude");
                schoolLatLng = new LatLng(lat, lon);
            }
        }
    }

    /**
     * The address text views are also the click targets that open the map screen. The three time
     * views open their pickers.
     */
    private void loadViews() {
        homeAddressView = (TextView) findViewById(R.id.tv_home_location);
        schoolAddressView = (TextView) findViewById(R.id.tv_school_location);
        toHomeTimeView = (TextView) findViewById(R.id.tv_to_home_time);
        toSchoolTimeView = (TextView) findViewById(R.id.tv_to_school_time);
        offSchoolTimeView = (TextView) findViewById(R.id.tv_off_school_time);

        findViewById(R.id.tv_home_location).setOnClickListener(this);
        findViewById(R.id.tv_school_location).setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.rl_period_week).setOnClickListener(this);
        toHomeTimeView.setOnClickListener(this);
        toSchoolTimeView.setOnClickListener(this);
        offSchoolTimeView.setOnClickListener(this);
    }

    String[] weekdays = new DateFormatSymbols().getWeekdays();

    /**
     * Requires a "child" extra in the starting intent. The HomeSchool created first is replaced by
     * DataManager's result, which may be null, and in that case the defaults stay (noticeTrigger
     * "1111100", empty times, no coordinates).
     */
    private void loadCurrentData() {
        weekNames = new String[]{getResources().getString(R.string.monday),
                getResources().getString(R.string.tuesday),
                getResources().getString(R.string.wednesday),
                getResources().getString(R.string.thursday),
                getResources().getString(R.string.friday),
                getResources().getString(R.string.saturday),
                getResources().getString(R.string.sunday)};

        homeSchool = new HomeSchool();
        child = (Child) getIntent().getExtras().get("child");

        // 获取数据来源
        homeSchool = DataManager.getInstance(this).getHomeSchool(this, child.getId());

        if (null != homeSchool) {
            status = homeSchool.getStatus();

            homeLatLng = new LatLng(homeSchool.getHomeLat(), homeSchool.getHomeLon());
            schoolLatLng = new LatLng(homeSchool.getSchoolLat(), homeSchool.getSchoolLon());
            timeToHome = homeSchool.getTimeToHome();
            timeToSchool = homeSchool.getTimeToSchool();
            timeOffSchool = homeSchool.getTimeOffSchool();
            // Appending "" turns the stored trigger into a String, whatever type the getter
            // returns.
            noticeTrigger = homeSchool.getNoticeTrigger() + "";

            refreshPeriodColors();

            toHomeTimeView.setText(toClockTime(homeSchool.getTimeToHome()));
            toSchoolTimeView.setText(toClockTime(homeSchool.getTimeToSchool()));
            offSchoolTimeView.setText(toClockTime(homeSchool.getTimeOffSchool()));
            homeAddressView.setText(homeSchool.getHomeAddresss() + "");
            schoolAddressView.setText(homeSchool.getSchoolAddress());
        }
    }

    /**
     * 提醒日期对应的视图
     */
    private int[] dayViewIds = new int[]{R.id.tv_monday, R.id.tv_tuesday, R.id.tv_wednesday,
            R.id.tv_thursday, R.id.tv_friday, R.id.tv_saturday, R.id.tv_sunday};

    /**
     * Colors only when the trigger has exactly seven characters; any other length leaves the day
     * views untouched. Example: "1111100" paints Monday to Friday blue and Saturday and Sunday
     * white.
     */
    final void refreshPeriodColors() {
        if (!TextUtils.isEmpty(noticeTrigger) && noticeTrigger.length() == 7) {
            for (int i = 0; i < noticeTrigger.length(); i++) {
                if ((noticeTrigger.charAt(i) + "").equals("1")) {
                    findViewById(dayViewIds[i]).setBackgroundResource(R.color.period_blue);
                } else {
                    findViewById(dayViewIds[i]).setBackgroundResource(R.color.white);
                }
            }
        }
    }

    /**
     * 获取提醒时间，允许时分为空值
     */
    private String toClockTime(String str) {
        // Inserts a colon after the first two characters, for example "0730" becomes "07:30". An
        // empty or null value gives an empty string, so unset times show blank.
        String remindTime = TextUtils.isEmpty(str) ? "" : str.substring(0, 2) + ":"
                + str.substring(2, 4);

        return remindTime;
    }

}
