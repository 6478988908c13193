/*
 * Home screen for the currently selected wearer device. It binds the view tree, an endless ad
 * carousel, a line chart and a two-column health grid, and sends taps on tiles to feature
 * activities. A NewHomeFraPresenter created in onCreate supplies the content. The fragment turns
 * lifecycle events (resume, unhide, device switch, destroy) into presenter calls, and the
 * presenter pushes text, bitmaps and visibility values back through the INewHomeFraView callbacks.
 * The current wearer, the wearer list and the ad list live in LoveSdk and are read again on each
 * use. initView must bind the views before the presenter starts calling back.
 */
package com.teldalia.kt.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.adapter.HealthAdapter;
import com.teldalia.kt.adapter.ImagePagerAdapter;
import com.teldalia.kt.loc.activity.AsxChatActivity;
import com.teldalia.kt.loc.activity.AsxGroupChatActivity;
import com.teldalia.kt.loc.activity.BindRelationActivity;
import com.teldalia.kt.loc.activity.HandAddChildActivity;
import com.teldalia.kt.loc.activity.MonitorActivity;
import com.teldalia.kt.loc.activity.PhotoRecordActivity;
import com.teldalia.kt.loc.activity.RelationDialog2Activity;
import com.teldalia.kt.loc.activity.RelationDialogActivity;
import com.teldalia.kt.loc.activity.RelationDialogBWActivity;
import com.teldalia.kt.loc.activity.SettingCTTSActivity;
import com.teldalia.kt.loc.activity.SportActivity;
import com.teldalia.kt.loc.activity.UseWatchRecordActivity;
import com.teldalia.kt.loc.activity.health.BloodOxyActivity;
import com.teldalia.kt.loc.activity.health.HeartRateActivity;
import com.teldalia.kt.loc.activity.jc.T5VideoChatActivity;
import com.teldalia.kt.loc.activity.notice.AllNoticesActivity;
import com.teldalia.kt.loc.activity.temper.TemperActivity;
import com.teldalia.kt.loc.activity.webrtc.ConnectActivity;
import com.teldalia.kt.loc.activity.wifi.NewSetWifiActivity;
import com.teldalia.kt.loc.activity.xinyan.DayAxisValueFormatter;
import com.teldalia.kt.loc.activity.xinyan.schedule.ScheduleActivity;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.HealthFuncBean;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.INewHomeFraView;
import com.teldalia.kt.loc.presenter.NewHomeFraPresenter;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingMananger;
import com.teldalia.kt.loc.widget.ChangeDevicePopup;
import com.teldalia.kt.loc.widget.CustomLineChart;
import com.teldalia.kt.message.AdvMessage;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.HomeUserRecordBar;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.widget.AutoScrollViewPager;
import com.teldalia.kt.res.widget.DotNumberView;
import com.teldalia.kt.topon.MyATBannerAd;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.ListUtils;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.teldalia.kt.utils.ViewUtils;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewHomeFragment extends BaseFragment implements View.OnClickListener, INewHomeFraView, ChangeDevicePopup.OnDeviceItemClickListener {

    private RecyclerView healthList;
    /**
     * Grid adapter for the health tiles. Its list comes from updateHealthFunctions, and a tile tap
     * is matched by its label text in initView.
     */
    private HealthAdapter healthAdapter;
    /*
    top
     */
    private CircleImageView userHeadImage;
    private RelativeLayout messageLayout;
    private TextView messagePointText;
    private TextView userNameText;
    private TextView deviceTypeText;
    private RelativeLayout userHeadLeftLayout;
    private ImageView deviceMessageIcon, leftIcon;
    private RelativeLayout titleLayout;
    private LinearLayout callFuncLayout, monitorFuncLayout, photoRecFuncLayout, videoChatFuncLayout;
    private RelativeLayout chatFuncLayout;

    /*
    chat
     */
    private LinearLayout chatLayout;
    private CircleImageView chatUserHeadImage;

    /*
    user-record
     */
    private HomeUserRecordBar recordBar;
    private TextView callTimeText, musicTimeText, chatTimeText, otherTimeText;
    private LinearLayout recordLayout;
    private TextView todayRecordText, lastDayRecordText;

    /*
    dchat
     */
    private TextView dchatNameText, dchatHintText, dchatTimeText;
    private ImageView dchatUnreadIcon, photoRecUnreadIcon;

    /*
    group chat
     */
    private LinearLayout groupChatLayout;
    private CircleImageView groupChatHead;
    private TextView groupChatName, groupChatHint, groupChatTime;
    private ImageView groupChatUnreadIcon;

    /*
    步数
     */
    private LinearLayout stepLayout;
    private ProgressBar stepProgressBar;
    private TextView stepTodayText, stepLastDayText, stepTargetText, stepDistanceText, stepEnergyText;//步数

    /**
     * schedule
     */
    private CustomLineChart lineChart;
    private LinearLayout lineChartLayout;

    /**
     * Label tables loaded from resources in onCreate and indexed by a wearer's relationship number
     * in showRelationByIndex. relationNames2 serves trackers for which isSupport2rdRelation holds;
     * relationNames serves the others.
     */
    private String[] relationNames2;
    private String[] relationNames;

    /**
     * Wearer list, replaced from LoveSdk.trackerData in showRelationByIndex when that data exists,
     * then indexed by position in openRelationActivity.
     */
    private List<Wearer> wearers;
    private NewHomeFraPresenter presenter;
    /**
     * Kept in a field so the listener built in showAddRelationDialog can dismiss the dialog it
     * belongs to. Each new prompt replaces it.
     */
    private MyDialog dialog;
    private LinearLayout contactFuncLayout, wifiFuncLayout;
    private RelativeLayout wifiLayout;
    /**
     * Host activity cast in onAttach. It stays null when the host is not a FragmentContact,
     * because the cast failure is caught and only printed.
     */
    private FragmentContact contact;
    private ChangeDevicePopup devicePopup;
    private RelativeLayout temperatureLayout;

    /**
     * Set true in onResume once the presenter exists and the fragment is not hidden, and never set
     * back to false here. After that first resume, every isVisible() || resumed guard on the view
     * callbacks passes.
     */
    private boolean resumed = false;

    // ********************************体温相关***********************************
    private TextView temperatureText;
    private TextView temperatureTimeText;

    // ********************************广告相关***********************************
    private MyATBannerAd bannerAd;
    private ImagePagerAdapter advAdapter;
    private DotNumberView dotIndicator;

    /**
     * Dialog from the latest notifyShowDialog(String) call; notifyDismissDialog sets it back to
     * null.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Overwritten with each intent a click handler launches through startActivity. The relation
     * and video paths build local intents instead.
     */
    private Intent lastIntent;

    /**
     * Request codes for startActivityForResult: 114 for RelationDialogActivity, 115 for
     * RelationDialog2Activity and 116 for BindRelationActivity.
     */
    private static final int SELECT_RELATION_VERSIONS4 = 114;
    private static final int SELECT_RELATION_VERSIONS5 = 115;
    private static final int SELECT_RELATION_VERSIONS6 = 116;

    /**
     * Builds the ad carousel. If the shared LoveSdk.mAdvList is null or empty, it is first
     * replaced by a list holding one blank AdvMessage. Its entries are then added to a fresh local
     * list, so the adapter gets its own list object rather than the shared one.
     */
    private void initAdvertising(View view) {
        ArrayList<AdvMessage> advList;
        if (LoveSdk.mAdvList == null || LoveSdk.mAdvList.isEmpty()) {
            LoveSdk.mAdvList = new ArrayList<>();
            LoveSdk.mAdvList.add(new AdvMessage());
        }
        advList = new ArrayList<>();
        // Foreign builds show exactly one blank ad, whatever mAdvList holds.
        if (Utils.IS_FOREIGN_VERSION) {
            advList.add(new AdvMessage());
        } else {
            advList.addAll(LoveSdk.mAdvList);
        }
        AutoScrollViewPager advViewPager = (AutoScrollViewPager) view.findViewById(R.id.advertising_flipper);
        dotIndicator = (DotNumberView) view.findViewById(R.id.indicator_dot_layout);
        dotIndicator.setSelectedImageDrawable(R.drawable.selector_dot_cover);
        // Two density units converted to pixels for the dot spacing. At a display density of 3.0
        // this gives a margin of 6.
        dotIndicator.setMargin((int) (getResources().getDisplayMetrics().density * 2));
        // Dot 0 is selected first, with one dot per entry in the local list.
        dotIndicator.setDotImage(0, advList.size());
        advAdapter = new ImagePagerAdapter(getActivity(), advList).setInfinite(true);
        advViewPager.setAdapter(advAdapter);
        advViewPager.setOnPageChangeListener(new AdvPageChangeListener());
        advViewPager.setInterval(5000);
        advViewPager.startAutoScroll();
        // Start index worked through: Integer.MAX_VALUE / 2 is 1073741823. With 2 ads the
        // remainder is 1, so the pager starts at 1073741822, a multiple of 2, which maps to the
        // first ad and the first dot.
        if (ListUtils.getSize(LoveSdk.mAdvList) > 0) {
            // start in the middle of the virtual page range so the pager can scroll both ways
            advViewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % ListUtils.getSize(LoveSdk.mAdvList));
        }
        advViewPager.setScrollDurationFactor(3);
    }

    /**
     * Keeps the dots in step with the endless pager by folding each virtual page position back
     * onto the ad count.
     */
    private class AdvPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Returning here keeps the modulo below from dividing by zero when the shared list has
            // no entries.
            if (ListUtils.getSize(LoveSdk.mAdvList) == 0) {
                return;
            }
            // Example: with 3 ads, page 1073741825 gives 1073741825 % 3 = 2, so the third dot is
            // marked.
            dotIndicator.setDotImage(position % ListUtils.getSize(LoveSdk.mAdvList), LoveSdk.mAdvList.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Puts six constant entries into one data set and styles the chart. It draws a single colored
     * line with circles and a fill under it, no value labels, the x axis at the bottom, only the
     * left y axis, and no legend or description.
     */
    private void initChartData() {

        lineChart.setDrawBorders(false);
        List<Entry> values = new ArrayList<>();
        // These x and y values are fixed in code; the presenter does not supply them.
        values.add(new Entry(1.5878246E9f, 4.1f));
        values.add(new Entry(1.587857E9f, 8.1f));
        values.add(new Entry(1.587983E9f, 3.1f));
        values.add(new Entry(1.5880334E9f, 1.1f));
        values.add(new Entry(1.5881414E9f, 6.2f));
        values.add(new Entry(1.5882171E9f, 4.1f));
        LineDataSet lineDataSet = new LineDataSet(values, "心理研究");

        lineDataSet.setColor(Color.parseColor("#13BFAA"));
        lineDataSet.setLineWidth(1.6f);

        lineDataSet.setDrawCircles(true);

        lineDataSet.setCircleColor(Color.parseColor("#13BFAA"));

        // mark selected point
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setHighLightColor(Color.parseColor("#13BFAA"));

        lineDataSet.setMode(LineDataSet.Mode.LINEAR);

        lineDataSet.setDrawFilled(true);

        // filled color under line
        lineDataSet.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider
                    dataProvider) {
                return lineChart.getAxisLeft().getAxisMinimum();
            }
        });
        // The chart library's utility reports the SDK level. At 18 or above a drawable fill is
        // used; below that, a plain black fill is used.
        if (com.github.mikephil.charting.utils.Utils.getSDKInt() >= 18) {
            lineDataSet.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.fill_color));
        } else {
            lineDataSet.setFillColor(Color.BLACK);
        }

        List<ILineDataSet> lines = new ArrayList<>();
        lines.add(lineDataSet);

        LineData lineData = new LineData(lines);
        lineChart.setNoDataText("暂无数据");
        lineData.setDrawValues(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Axis labels are at least 60 * 60 = 3600 x-units apart. About five labels are requested,
        // without forcing that exact count.
        xAxis.setGranularity(60 * 60);
        xAxis.setLabelCount(5, false);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new DayAxisValueFormatter(lineChart));

        AxisBase yAxisLeft = lineChart.getAxisLeft();
        AxisBase yAxisRight = lineChart.getAxisRight();
        yAxisRight.setEnabled(false);
        yAxisLeft.setDrawGridLines(false);
        // Y labels step by 1 and are cut to whole numbers by the int cast, so 3.9 would print as
        // "3".
        yAxisLeft.setGranularity(1);
        yAxisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) value);
            }
        });
        lineChart.getLegend().setEnabled(false);
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);

        lineChart.setData(lineData);
        // Redraws the chart with the data just set.
        lineChart.invalidate();
    }

    /**
     * Binds the chart and its container. All chart touch, drag and zoom handling is off, so the
     * chart takes no taps itself. A tap on the container reaches onClick, which opens
     * ScheduleActivity.
     */
    private void initLineChart(View view) {
        lineChart = view.findViewById(R.id.linechart);
        lineChartLayout = view.findViewById(R.id.linechartll);
        lineChartLayout.setOnClickListener(this);
        lineChart.setClickable(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        // When a value gets highlighted, its y value is shown as a toast.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight highlight) {
                Toast.makeText(getActivity(), e.getY() + "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        initChartData();
    }

    /**
     * 体温
     *
     * @param view
     */
    private void initTemperatureView(View view) {
        // The container opens TemperActivity on click. updateUserRelation fills the two text
        // views.
        temperatureLayout = view.findViewById(R.id.temperature_rl);
        temperatureLayout.setOnClickListener(this);
        temperatureText = view.findViewById(R.id.tv_temp);
        temperatureTimeText = view.findViewById(R.id.tv_time);
    }

    public static NewHomeFragment newInstance() {

        return new NewHomeFragment();
    }

    /**
     * Binds every home view by id. It also wires the listeners that setClickListeners does not
     * cover: the group chat, usage record and step sections, plus the health grid. It must run
     * before setClickListeners, which uses these fields without null checks.
     */
    private void initView(View view) {
        userHeadImage = (CircleImageView) view.findViewById(R.id.userHead);
        messageLayout = (RelativeLayout) view.findViewById(R.id.homeMessage);
        messagePointText = (TextView) view.findViewById(R.id.homeMessagePoint);
        userNameText = (TextView) view.findViewById(R.id.userName);
        deviceTypeText = (TextView) view.findViewById(R.id.userDeviceType);
        userHeadLeftLayout = (RelativeLayout) view.findViewById(R.id.userHeadLeft);
        deviceMessageIcon = (ImageView) view.findViewById(R.id.deviceMessage);

        titleLayout = (RelativeLayout) view.findViewById(R.id.home_title_po);
        leftIcon = (ImageView) view.findViewById(R.id.new_home_left_icon);
        callFuncLayout = (LinearLayout) view.findViewById(R.id.new_home_call_func_po);
        monitorFuncLayout = (LinearLayout) view.findViewById(R.id.new_home_monitor_func_po);
        photoRecFuncLayout = (LinearLayout) view.findViewById(R.id.new_home_photoRec_func_po);
        videoChatFuncLayout = (LinearLayout) view.findViewById(R.id.new_home_videochat_func_po);
        chatFuncLayout = (RelativeLayout) view.findViewById(R.id.new_home_chat_func_po);
        chatLayout = (LinearLayout) view.findViewById(R.id.home_chat);
        chatUserHeadImage = (CircleImageView) view.findViewById(R.id.home_chat_userHead);
        wifiLayout = (RelativeLayout) view.findViewById(R.id.pr_wifi_rl);
        contactFuncLayout = (LinearLayout) view.findViewById(R.id.b108lxr_func_po);
        wifiFuncLayout = (LinearLayout) view.findViewById(R.id.b108wifi_func_po);
        dchatNameText = (TextView) view.findViewById(R.id.new_home_dchat_name);
        dchatHintText = (TextView) view.findViewById(R.id.new_home_dchat_hint_tv);
        dchatTimeText = (TextView) view.findViewById(R.id.new_home_dchat_time_tv);
        photoRecUnreadIcon = (ImageView) view.findViewById(R.id.new_home_photo_rec_unread_icon);
        dchatUnreadIcon = (ImageView) view.findViewById(R.id.new_home_dchat_unread_icon);
//---------------
        groupChatLayout = (LinearLayout) view.findViewById(R.id.group_chat_po);
        groupChatLayout.setOnClickListener(this);
        groupChatHead = (CircleImageView) view.findViewById(R.id.gchat_userHead);
        groupChatUnreadIcon = (ImageView) view.findViewById(R.id.gchat_unread_icon);
        groupChatName = (TextView) view.findViewById(R.id.gchat_name);
        groupChatHint = (TextView) view.findViewById(R.id.gchat_hint_tv);
        groupChatTime = (TextView) view.findViewById(R.id.gchat_time_tv);

        recordBar = (HomeUserRecordBar) view.findViewById(R.id.userRecordBar);
        recordLayout = (LinearLayout) view.findViewById(R.id.home_user_record_ll);
        callTimeText = (TextView) view.findViewById(R.id.record_call_time_tv);
        musicTimeText = (TextView) view.findViewById(R.id.record_music_time_tv);
        chatTimeText = (TextView) view.findViewById(R.id.record_chat_time_tv);
        otherTimeText = (TextView) view.findViewById(R.id.record_other_time_tv);
        todayRecordText = (TextView) view.findViewById(R.id.user_record_time_today);
        lastDayRecordText = (TextView) view.findViewById(R.id.user_record_time_lastoday);
        recordLayout.setOnClickListener(this);
//---------------

        stepTodayText = (TextView) view.findViewById(R.id.step_today);
        stepLastDayText = (TextView) view.findViewById(R.id.step_lastoday);
        stepLayout = (LinearLayout) view.findViewById(R.id.home_step_ll);
        stepProgressBar = (ProgressBar) view.findViewById(R.id.stepProgressBar);
        stepTargetText = (TextView) view.findViewById(R.id.step_target_tv);
        stepDistanceText = (TextView) view.findViewById(R.id.step_distance_tv);
        stepEnergyText = (TextView) view.findViewById(R.id.step_energy_tv);
        stepLayout.setOnClickListener(this);
        healthList = view.findViewById(R.id.health_list);

        healthAdapter = new HealthAdapter();
        // Health tiles are laid out in two columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        healthList.setLayoutManager(layoutManager);
        healthAdapter.setOnHealthFunctionClickListener(new HealthAdapter.OnHealthFunctionClickListener() {
            @Override
            public void onFunctionClick(String content) {
                if ("体温".equals(content)) {
                    lastIntent = new Intent(getActivity(), TemperActivity.class);
                    startActivity(lastIntent);
                } else if ("心率".equals(content)) {
                    lastIntent = new Intent(getActivity(), HeartRateActivity.class);
                    startActivity(lastIntent);
                } else if ("血氧".equals(content)) {
                    lastIntent = new Intent(getActivity(), BloodOxyActivity.class);
                    startActivity(lastIntent);
                }
            }
        });
        healthList.setAdapter(healthAdapter);
    }

    /**
     * Makes this fragment the click handler for the top bar and the function tiles. It depends on
     * initView(View) having bound every one of these fields.
     */
    private void setClickListeners() {
        userHeadImage.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        deviceTypeText.setOnClickListener(this);
        userHeadLeftLayout.setOnClickListener(this);
        deviceMessageIcon.setOnClickListener(this);
        callFuncLayout.setOnClickListener(this);
        monitorFuncLayout.setOnClickListener(this);
        photoRecFuncLayout.setOnClickListener(this);
        videoChatFuncLayout.setOnClickListener(this);
        chatFuncLayout.setOnClickListener(this);
        contactFuncLayout.setOnClickListener(this);
        wifiFuncLayout.setOnClickListener(this);
    }

    /**
     * The order matters. Views are bound first, then the temperature, chart and ad sections, then
     * the click listeners. Only then does the presenter made in onCreate start pushing data
     * through the view callbacks and set tile visibility.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initView(view);
        initTemperatureView(view);
        initLineChart(view);
        initAdvertising(view);
        setClickListeners();
        presenter.init();
        presenter.updateFunctionVisibility();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_new_home;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            contact = (FragmentContact) activity;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        relationNames = getResources().getStringArray(R.array.relations_array);
        relationNames2 = getResources().getStringArray(R.array.relations_array2);
        presenter = new NewHomeFraPresenter(LoveAroundApp.mAppContext, this);
        presenter.loadDefaultBitmaps();
    }

    /**
     * Dispatches taps by view id. The current wearer is read once from LoveSdk before the switch;
     * some branches check it for null and others don't use it. Ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        switch (i) {

            case R.id.home_user_record_ll:
                lastIntent = new Intent(getActivity(), UseWatchRecordActivity.class);
                startActivity(lastIntent);
                break;

            case R.id.home_step_ll:
                lastIntent = new Intent(getActivity(), SportActivity.class);
                startActivity(lastIntent);

                break;
            case R.id.group_chat_po:
                // Continues only when the permission helper returns false for the two storage
                // permissions. A true result ends the tap. Without a group yet, the presenter is
                // asked to activate one instead of opening the chat.
                if (!PermissonUtils.getInstance().requestMultiplePermissions(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (presenter.hasGroupChat()) {
                        lastIntent = new Intent(getActivity(), AsxGroupChatActivity.class);
                        startActivity(lastIntent);
                    } else {
                        presenter.activeGroup();
                    }
                }
                break;
            case R.id.new_home_chat_func_po:
                // Same permission rule as the group chat. The empty branch means a true result
                // ends the tap; only false opens AsxChatActivity.
                if (PermissonUtils.getInstance().requestMultiplePermissions(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                } else {

                    lastIntent = new Intent(getActivity(), AsxChatActivity.class);
                    startActivity(lastIntent);

                }
                break;

            case R.id.new_home_photoRec_func_po:
                // A missing wearer or an empty IMEI shows a warning toast and stops. Otherwise the
                // IMEI travels as the "imei" extra.
                if (wearer == null || TextUtils.isEmpty(wearer.imei)) {
                    ToastCustom.getToast(getContext()).showToastRes(R.string.wear_imei_null_warn, Toast.LENGTH_SHORT).show();
                    return;
                }
                lastIntent = new Intent(getActivity(), PhotoRecordActivity.class);
                lastIntent.putExtra("imei", wearer.imei);
                startActivity(lastIntent);

                break;
            case R.id.new_home_videochat_func_po:
                // Continues only for a wearer whose IMEI FunUtils reports as video capable. The
                // analytics event is logged before the call checks in startVideoChat run.
                if (wearer != null && FunUtils.isTrackerSupportVideoChat(wearer.imei)) {
                    MobclickAgent.onEvent(getActivity(), "SPLT");
                    startVideoChat();
                }
                break;
            case R.id.userName:
            case R.id.userDeviceType: {
                // Opens the device switcher as a drop-down under the title bar, at the bar's
                // measured width; the chosen device comes back through deviceItemClick. The head
                // image, left area and device message icon open the same popup.
                ChangeDevicePopup.getChangeDevicePopup(getActivity(), titleLayout.getMeasuredWidth()).setOnDeviceItemClickListener(this).refreshWearers().showAsDropDown(titleLayout, 0, 0);
                break;
            }
            case R.id.temperature_rl:
                lastIntent = new Intent(getActivity(), TemperActivity.class);
                startActivity(lastIntent);
                break;
            case R.id.new_home_call_func_po:
                // A wearer inside its forbidden time window blocks the call with a toast. With a
                // tracker number, ViewUtils.call starts the call. With no wearer or no number, the
                // user is offered to add the tracker number instead.
                if (wearer != null && LoveSdk.isInForbiddenTime(wearer.imei)) {
                    ToastCustom.getToast(getActivity()).showToast(getString(R.string.call_disable_1), 1).show();
                    return;
                }
                if (wearer != null && !TextUtils.isEmpty(wearer.mobile)) {
                    MobclickAgent.onEvent(getActivity(), "DDH");
                    ViewUtils.call(getActivity(), LoveSdk.getLoveSdk().currentWearer.mobile);
                } else {
                    showAddRelationDialog(false);
                }
                break;
            case R.id.new_home_monitor_func_po:
                // Monitoring needs the wearer's userMobile. Without it, the prompt offers to add
                // that number and then leads to the relation screen.
                if (wearer != null && !TextUtils.isEmpty(wearer.userMobile)) {//已添家长号码
                    lastIntent = new Intent(getActivity(), MonitorActivity.class);
                    startActivity(lastIntent);

                } else {
                    showAddRelationDialog(true);
                }
                break;
            case R.id.userHead:
            case R.id.userHeadLeft:
            case R.id.deviceMessage: {
                ChangeDevicePopup.getChangeDevicePopup(getActivity(), titleLayout.getMeasuredWidth()).setOnDeviceItemClickListener(this).refreshWearers().showAsDropDown(titleLayout, 0, 0);
                break;
            }
            case R.id.homeMessage:
                lastIntent = new Intent(getActivity(), AllNoticesActivity.class);
                startActivity(lastIntent);
                break;

            case R.id.b108wifi_func_po:
                lastIntent = new Intent(getActivity(), NewSetWifiActivity.class);
                startActivity(lastIntent);
                break;
            case R.id.b108lxr_func_po:
                lastIntent = new Intent(getActivity(), SettingCTTSActivity.class);
                startActivity(lastIntent);
                break;
            case R.id.linechartll:
                lastIntent = new Intent(getActivity(), ScheduleActivity.class);
                startActivity(lastIntent);
                break;
        }
    }

    /**
     * Confirmation shown before a video call on a connection that is not Wi-Fi. On OK, trackers
     * with Asr video chat go to T5VideoChatActivity. Otherwise an RTC call is created for this
     * user and the current wearer, and ConnectActivity opens only when that returns non-null.
     * Cancel does nothing.
     */
    private void showVideoChatConfirm() {
        new ConfirmDialog(getActivity()).createDialog(getString(R.string.call_without_wifi), getString(R.string.dialog_title), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                if (FunUtils.isTrackerSupportAsrVideoChat(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
                    Intent intent = new Intent(getActivity(), T5VideoChatActivity.class);
                    startActivity(intent);
                } else if (One2OneRtcCallingMananger.getInstance().createRtcCalling4Initiator(LoveSdk.getLoveSdk().getUserId(), LoveSdk.getLoveSdk().getCurrentWearer().imei) != null) {
                    Intent intent = new Intent(getActivity(), ConnectActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void clickcan() {
            }
        }).show();
    }

    /**
     * Prompts to add a missing number for the current wearer; isMonitor picks both the message and
     * what OK does. With no current wearer, it only shows a warning toast.
     */
    private void showAddRelationDialog(final boolean isMonitor) {
        final Wearer wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer == null) {
            ToastCustom.getToast(getContext()).showToastRes(R.string.wear_null_warn, Toast.LENGTH_SHORT).show();
            return;
        }
        String message;
        if (isMonitor) {
            message = String.format(getString(R.string.add_user_mobile_hint), wearer.name);
        } else {
            message = String.format(getString(R.string.add_tracker_mobile_hint), wearer.name);
        }
        dialog = new MyDialog(getActivity()).createDialog(getString(R.string.dialog_title),
                message);
        dialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void doOk() {
                // Finds the wearer's position in LoveSdk's list by name. The last matching name
                // wins, and 0 is kept when none match. Example: names A, B, A with the current
                // wearer named A give index 2.
                int wearIndex = 0;
                for (int i = 0; i < LoveSdk.getLoveSdk().getWearers().size(); i++) {
                    if (wearer.name.equals(LoveSdk.getLoveSdk().getWearers().get(i).name)) {
                        wearIndex = i;
                    }
                }
                // Monitor prompts go to the relation screen for that index. Call prompts open
                // HandAddChildActivity in edit mode for the same index.
                if (isMonitor) {
                    showRelationByIndex(wearIndex);
                } else {//添加追踪器号码
                    Intent intent = new Intent(getActivity(), HandAddChildActivity.class);
                    intent.putExtra("index", wearIndex);
                    intent.putExtra("isEdit", true);
                    startActivity(intent);

                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Runs checks in turn: the forbidden time window, then camera and microphone permissions
     * (continuing only when the helper returns false), then an active, connected network. On Wi-Fi
     * the user confirms through a MyDialog; on any other network type, showVideoChatConfirm is
     * shown. With no connection nothing happens. Any throwable, including one from a missing
     * current wearer, is logged and dropped.
     */
    private void startVideoChat() {
        try {
            final Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
            if (LoveSdk.isInForbiddenTime(wearer.imei)) {
                ToastCustom.getToast(getActivity()).showToast(getString(R.string.call_disable), 1).show();
                return;
            }
            if (!PermissonUtils.getInstance().requestMultiplePermissions(getActivity(), android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    String type = activeNetwork.getTypeName();
                    // The network type name is compared with "WIFI", ignoring case.
                    if ("WIFI".equalsIgnoreCase(type)) {
                        final MyDialog videoDialog = new MyDialog(getActivity()).createDialog(getString(R.string.dialog_title),
                                getString(R.string.videochat_dialog_hint));
                        videoDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
                            @Override
                            public void doCancel() {
                                videoDialog.dismiss();
                            }

                            @Override
                            public void doOk() {
                                // Makes the same choice as showVideoChatConfirm, but the RTC call
                                // uses the wearer captured at the start. The dialog closes whether
                                // or not a screen opened.
                                if (FunUtils.isTrackerSupportAsrVideoChat(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
                                    Intent intent = new Intent(getActivity(), T5VideoChatActivity.class);
                                    startActivity(intent);
                                } else if (One2OneRtcCallingMananger.getInstance().createRtcCalling4Initiator(LoveSdk.getLoveSdk().getUserId(), wearer.imei) != null) {
                                    Intent intent = new Intent(getActivity(), ConnectActivity.class);
                                    startActivity(intent);
                                }
                                videoDialog.dismiss();
                            }
                        });
                        videoDialog.show();
                    } else {
                        showVideoChatConfirm();
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("NewHomeFragment", "startVideoChat failed", e);
        }
    }

    /**
     * Puts the same bitmap on both the top head image and the chat head image.
     */
    @Override
    public void showQrCode(Bitmap bm) {
        if (isVisible() || resumed) {
            if (userHeadImage != null) {
                userHeadImage.setImageBitmap(bm);
            }
            if (chatUserHeadImage != null) {
                chatUserHeadImage.setImageBitmap(bm);
            }
        }
    }

    @Override
    public void setRefreshing(boolean isShowProgress) {
        if (isVisible() || resumed) {
            if (leftIcon != null) {
                if (isShowProgress) {
                    leftIcon.setVisibility(View.VISIBLE);
                } else {
                    leftIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Keeps the tiles paired. Video chat and contacts both stay hidden when both already are;
     * otherwise both are shown. The Wi-Fi row hides only when the photo record and Wi-Fi tiles are
     * both hidden. It returns early while any of these views is unbound.
     */
    @Override
    public void clearWearerInfo() {
        try {
            if (contactFuncLayout == null || wifiFuncLayout == null || videoChatFuncLayout == null
                    || photoRecFuncLayout == null || wifiLayout == null ||
                    contactFuncLayout == null)
                return;
            if (videoChatFuncLayout.getVisibility() == View.GONE && contactFuncLayout.getVisibility() == View.GONE) {
                contactFuncLayout.setVisibility(View.GONE);
                videoChatFuncLayout.setVisibility(View.GONE);
            } else {
                contactFuncLayout.setVisibility(View.VISIBLE);
                videoChatFuncLayout.setVisibility(View.VISIBLE);
            }
            if (photoRecFuncLayout.getVisibility() == View.GONE && wifiFuncLayout.getVisibility() == View.GONE) {
                wifiLayout.setVisibility(View.GONE);
            } else {
                wifiLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyShowDialog(String msg) {
        // Each call builds a new dialog with the refresh icon and stores it, so
        // notifyDismissDialog can close it.
        progressDialog = new CustomProgressDialog(getActivity()).createDialog(R.drawable.refresh_normal).
                setMessage(msg);
        progressDialog.show();
    }

    @Override
    public void updateAddress(String address) {
        if (isVisible() || resumed) {
            if (groupChatTime != null) {
                groupChatTime.setText(address);
            }
        }
    }

    @Override
    public void setLocateVisible(boolean isVisible) {
        if (groupChatLayout != null) {
            groupChatLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void notifyDismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when nothing was showing, so a second dismiss does nothing.
        progressDialog = null;
    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(getContext()).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateUserName(String userName) {
        if (isVisible() || resumed) {
            if (userNameText != null) {
                userNameText.setText(userName);
            }
        }
    }

    /**
     * The int goes straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE or
     * View.GONE. The same rule holds for every other callback here that passes an int to
     * setVisibility.
     */
    @Override
    public void updateOnlineState(int visible) {
        if (recordLayout != null) {
            recordLayout.setVisibility(visible);
        }
    }

    /**
     * Writes the five usage durations into the record section; the total goes to today's record
     * text.
     */
    @Override
    public void updateUserRecordTotalTime(String total, String call, String music, String chat, String other) {
        if (todayRecordText != null && todayRecordText != null && musicTimeText != null && chatTimeText != null && otherTimeText != null) {
            todayRecordText.setText(total);
            callTimeText.setText(call);
            musicTimeText.setText(music);
            chatTimeText.setText(chat);
            otherTimeText.setText(other);
        }
    }

    @Override
    public void updateUserRecordView(List<Map<String, Object>> data) {
        if (recordBar != null) {
            recordBar.setData(data);
        }
    }

    /**
     * Writes the given string after a fixed prefix into the previous-day record text.
     */
    @Override
    public void updateWeather(String weather) {
        if (lastDayRecordText != null) {
            lastDayRecordText.setText("昨日总计 " + weather);
        }
    }

    /**
     * Asks the presenter to reload everything. showNoNetworkView and refreshLocation do the same.
     * After onDestroy the presenter is null and the call is skipped.
     */
    @Override
    public void refreshHomeView() {
        if (presenter != null) {
            presenter.refreshAll();
        }
    }

    /**
     * Formats the value into the home_step_lastday_hint resource and shows it in the previous-day
     * step text.
     */
    @Override
    public void updateDistance(String distance) {
        if (stepLastDayText != null) {
            stepLastDayText.setText(String.format(getString(R.string.home_step_lastday_hint), distance));
        }
    }

    /**
     * Shows the value followed by the step_km1 resource in the step distance text.
     */
    @Override
    public void updateStepDistance(String distance) {
        if (stepDistanceText != null) {
            stepDistanceText.setText(distance + getString(R.string.step_km1));
        }
    }

    /**
     * Applies the given visibility to the whole step section.
     */
    @Override
    public void updateUnreadCount(int visible) {
        if (stepLayout != null) {
            stepLayout.setVisibility(visible);
        }
    }

    /**
     * Shows or hides the photo record tile.
     */
    @Override
    public void updateLoginStatus(int visible) {
        if (isVisible() || resumed) {
            if (photoRecFuncLayout != null) {
                photoRecFuncLayout.setVisibility(visible);
            }
        }
    }

    @Override
    public void updateStepText(String text) {
        isVisible();
    }

    @Override
    public void updateTitleColor(int color) {
        // Applies the int as the visibility of the device message icon.
        if (isVisible() || resumed) {
            if (deviceMessageIcon != null) {
                deviceMessageIcon.setVisibility(color);
            }
        }
    }

    @Override
    public void updateWifiName(String name) {
        // Shows the value followed by the step_energy1 resource in the step energy text.
        if (stepEnergyText != null) {
            stepEnergyText.setText(name + getString(R.string.step_energy1));
        }
    }

    @Override
    public void updateSignalLevel(int signalLevel) {
        // Sets the step progress bar; ProgressBar itself keeps the value within its own range.
        if (stepProgressBar != null) {
            stepProgressBar.setProgress(signalLevel);
        }
    }

    /**
     * Sets the visibility of the group chat unread icon.
     */
    @Override
    public void updateBatteryPercent(int visible) {
        if (isVisible() || resumed) {
            if (groupChatUnreadIcon != null) {
                groupChatUnreadIcon.setVisibility(visible);
            }
        }
    }

    @Override
    public void updateSimNumber(String name) {
    }

    /**
     * Sets the group chat hint line.
     */
    @Override
    public void updateSchoolName(String schoolName) {
        if (groupChatHint != null) {
            groupChatHint.setText(schoolName);
        }
    }

    /**
     * Sets the direct chat name line.
     */
    @Override
    public void updateLocationTime(String locationTime) {
        if (isVisible() || resumed) {
            if (dchatNameText != null) {
                dchatNameText.setText(locationTime);
            }
        }
    }

    /**
     * Appends the Celsius sign, so "36.5" shows as "36.5°C". The time string goes to the line
     * below it.
     */
    @Override
    public void updateUserRelation(String temperature, String temperatureTime) {
        if (temperatureText != null && temperatureTimeText != null) {
            temperatureText.setText(temperature + "°C");
            temperatureTimeText.setText(temperatureTime);
        }
    }

    /**
     * Sets the direct chat time line.
     */
    @Override
    public void updateRelationText(String relation) {
        if (isVisible() || resumed) {
            if (dchatTimeText != null) {
                dchatTimeText.setText(relation);
            }
        }
    }

    /**
     * Sets the visibility of the direct chat unread icon.
     */
    @Override
    public void updateBatteryIcon(int visible) {
        if (isVisible() || resumed) {
            if (dchatUnreadIcon != null) {
                dchatUnreadIcon.setVisibility(visible);
            }
        }
    }

    /**
     * Sets the visibility of the photo record unread icon.
     */
    @Override
    public void updateStepGoal(int visible) {
        if (isVisible() || resumed) {
            if (photoRecUnreadIcon != null) {
                photoRecUnreadIcon.setVisibility(visible);
            }
        }
    }

    /**
     * Sets the direct chat hint line.
     */
    @Override
    public void updateDeviceNumber(String number) {
        if (isVisible() || resumed) {
            if (dchatHintText != null) {
                dchatHintText.setText(number);
            }
        }
    }

    /**
     * Sets the step target text.
     */
    @Override
    public void updateStepTarget(String target) {
        if (stepTargetText != null) {
            stepTargetText.setText(target);
        }
    }

    /**
     * Hands the health tile list to the grid adapter.
     */
    @Override
    public void updateHealthFunctions(List<HealthFuncBean> functions) {
        if (healthAdapter != null) {
            healthAdapter.setData(functions);
        }
    }

    /**
     * Opens the relation editor that matches the tracker. The IMEI tested is LoveSdk's
     * trackerRelation IMEI when that is set, otherwise the IMEI of wearers[index].
     * isSupport3rdRelation leads to BindRelationActivity and isSupport2rdRelation to
     * RelationDialog2Activity. Otherwise RelationDialogBWActivity opens with only the picture and
     * relationship numbers. index must be a valid position in wearers.
     */
    public void openRelationActivity(String relation, String avatar, int index) {
        if (FunUtils.isSupport3rdRelation(LoveSdk.getLoveSdk().trackerRelation != null ? LoveSdk.getLoveSdk().trackerRelation.imei : wearers.get(index).imei)) {
            startBindRelationActivity(wearers.get(index).relationshipPic, relation, avatar, LoveSdk.getLoveSdk().trackerRelation != null ? LoveSdk.getLoveSdk().trackerRelation.imei : wearers.get(index).imei, true, true, 2, index);
        } else if (FunUtils.isSupport2rdRelation(LoveSdk.getLoveSdk().trackerRelation != null ? LoveSdk.getLoveSdk().trackerRelation.imei : wearers.get(index).imei)) {
            startRelationDialog2Activity(wearers.get(index).relationshipPic, relation, 3, index);
        } else {
            startRelationDialogBWActivity(wearers.get(index).relationshipPic, wearers.get(index).relationship, index);
        }
    }

    /**
     * Sends the relation data to BindRelationActivity and expects a result under code 116.
     * Arguments land in bundle keys like this: relation becomes "name", name becomes "imgurl",
     * isEdit becomes "isFromBind" and isFirst becomes "isEdit". versionNum is not stored, and the
     * phone number is always empty.
     */
    public void startBindRelationActivity(int imageId, String relation, String name, String imei, boolean isEdit, boolean isFirst, int versionNum, int index) {
        Intent intent = new Intent(getActivity(), BindRelationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("photoIndex", imageId);
        bundle.putString("name", relation);
        bundle.putString("imgurl", name);
        bundle.putBoolean("isFromCM", true);
        bundle.putString("phoneNum", "");
        bundle.putInt("index", index);
        bundle.putString("imei", imei);
        bundle.putBoolean("isFromBind", isEdit);
        bundle.putBoolean("isEdit", isFirst);
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_RELATION_VERSIONS6);
    }

    /**
     * Sends the picture index, label and wearer position to RelationDialog2Activity with "isAdd"
     * false, expecting a result under code 115. versionNum is not stored.
     */
    public void startRelationDialog2Activity(int id, String relation, int versionNum, int index) {
        Intent intent = new Intent(getActivity(), RelationDialog2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("photoIndex", id);
        bundle.putString("name", relation);
        bundle.putBoolean("isFromCM", true);
        bundle.putBoolean("isAdd", false);
        bundle.putInt("index", index);
        bundle.putString("num", "");
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_RELATION_VERSIONS5);
    }

    /**
     * The only relation launcher that uses plain startActivity, so nothing comes back from it. The
     * photoIndex argument goes under "nameIdIndex" and id goes under "photoIndex".
     */
    public void startRelationDialogBWActivity(int id, int photoIndex, int index) {
        Intent intent = new Intent(getActivity(), RelationDialogBWActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("nameIdIndex", photoIndex);
        bundle.putInt("photoIndex", id);
        bundle.putInt("index", index);
        bundle.putString("num", "");
        bundle.putBoolean("isFromCM", true);
        bundle.putBoolean("isAdd", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Sends the picture index, label and wearer position to RelationDialogActivity with "isAdd"
     * false, expecting a result under code 114.
     */
    public void startRelationDialogActivity(int id, String relation, int versionNum, int index) {
        Intent intent = new Intent(getActivity(), RelationDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("photoIndex", id);
        bundle.putString("name", relation);
        bundle.putInt("index", index);
        bundle.putString("num", "");
        bundle.putBoolean("isFromCM", true);
        bundle.putBoolean("isAdd", false);
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_RELATION_VERSIONS4);
    }

    public void checkWearerCount(int index) {
        if (LoveSdk.getLoveSdk().getWearers() != null) {
            LoveSdk.getLoveSdk().getWearers().size();
        }
    }

    @Override
    public void showHealthPanel() {
        // Hands the adapter a new copy of the shared list, or one blank ad in foreign builds, in
        // line with the list made in initAdvertising.
        if (advAdapter != null && LoveSdk.mAdvList != null) {
            ArrayList<AdvMessage> advList = new ArrayList<>();
            if (Utils.IS_FOREIGN_VERSION) {
                advList.add(new AdvMessage());
            } else {
                advList.addAll(LoveSdk.mAdvList);
            }
            advAdapter.setData(advList);
        }
    }

    @Override
    public void updateMenuIds(List<Integer> menuRes) {
        if (devicePopup != null) {
            devicePopup.setUnreadCounts(menuRes);
        }
    }

    @Override
    public void showNoNetworkView() {
        if (presenter != null) {
            presenter.refreshAll();
        }
    }

    @Override
    public void refreshLocation() {
        if (presenter != null) {
            presenter.refreshAll();
        }
    }

    /**
     * Flips two pairs of tiles. true shows contacts and Wi-Fi and hides video chat and photo
     * record; false does the reverse. There are no null checks, so the views must already be
     * bound.
     */
    @Override
    public void setSwitchChecked(boolean checked) {
        contactFuncLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
        wifiFuncLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
        videoChatFuncLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
        photoRecFuncLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows or hides the temperature section.
     */
    @Override
    public void setSosEnabled(boolean enabled) {
        if (temperatureLayout != null) {
            if (enabled) {
                temperatureLayout.setVisibility(View.VISIBLE);
            } else {
                temperatureLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This method and setWifiFuncVisible both drive the same Wi-Fi tile, so whichever runs last
     * decides. Neither checks for null.
     */
    @Override
    public void setPhoneCallEnabled(boolean enabled) {
        wifiFuncLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setWifiFuncVisible(boolean visible) {
        wifiFuncLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the chat section.
     */
    @Override
    public void setVoiceEnabled(boolean enabled) {
        if (chatLayout != null) {
            if (enabled) {
                chatLayout.setVisibility(View.VISIBLE);
            } else {
                chatLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or hides the call tile; the view must be bound.
     */
    @Override
    public void setSosLoading(boolean loading) {
        callFuncLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the contacts tile; the view must be bound.
     */
    @Override
    public void setSosVisible(boolean visible) {
        contactFuncLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates the message badge. The count is shown as text, and from 10 up a different red
     * background is used: 9 gets round_red_more1 and 12 gets round_red_more.
     */
    @Override
    public void updateHealthProgress(int visibility, int count) {
        if (isVisible() || resumed) {
            if (messagePointText != null) {
                messagePointText.setVisibility(visibility);
                if (count >= 10) {
                    messagePointText.setBackgroundResource(R.drawable.round_red_more);
                } else {
                    messagePointText.setBackgroundResource(R.drawable.round_red_more1);
                }
                messagePointText.setText("" + count);
            }
        }
    }

    /**
     * Shows or hides the monitor tile; the view must be bound.
     */
    @Override
    public void setMessageBadge(boolean visible) {
        monitorFuncLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shuts down the presenter, then drops the presenter and host references. The presenter null
     * checks in other callbacks then skip their work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        presenter = null;
        contact = null;
    }

    /**
     * Picks a relation label and an avatar URL for wearers[index] and passes both on. For the
     * label, isSupport3rdRelation uses relationshipName. isSupport2rdRelation uses
     * relationshipName only when it is non-empty and relationship is above 5, else
     * relationNames2[relationship]; all others use relationNames[relationship]. The avatar is
     * imageServer + avatarFn for CTTS trackers whose relationshipPic is the last index of
     * RelationData.cttsImageId and whose avatarFn is set; otherwise it is "". Example: a
     * second-scheme wearer with relationship 3 gets relationNames2[3].
     */
    public void showRelationByIndex(int index) {
        // When tracker data is absent, the wearers list loaded earlier is used as it is.
        if (LoveSdk.getLoveSdk().trackerData != null) {
            wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        }
        openRelationActivity(FunUtils.isSupport3rdRelation(wearers.get(index).imei) ? wearers.get(index).relationshipName : FunUtils.isSupport2rdRelation(wearers.get(index).imei) ? !TextUtils.isEmpty(wearers.get(index).relationshipName) ? wearers.get(index).relationship > 5 ? wearers.get(index).relationshipName : relationNames2[wearers.get(index).relationship] : relationNames2[wearers.get(index).relationship] : relationNames[wearers.get(index).relationship], FunUtils.isTrackerSupportCTTS(wearers.get(index).imei) && wearers.get(index).relationshipPic == RelationData.cttsImageId.length - 1 && TextUtils.isEmpty(wearers.get(index).avatarFn) == false ? wearers.get(index).imageServer + wearers.get(index).avatarFn : "", index);
    }

    /**
     * On becoming visible again, the presenter reloads the home view, the usage record, the sport
     * target and the temperature.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (presenter != null) {
            if (!hidden) {
                presenter.refreshHomeView();
                presenter.queryUserRecordData();
                presenter.refreshSportTarget();
                presenter.updateTemper();
            }
        }
    }

    /**
     * Runs when a device is picked in the switcher. It reloads the same four parts as
     * onHiddenChanged and asks the host to select position 0. Only the first presenter call is
     * guarded, so the rest need presenter and contact to be set.
     */
    @Override
    public void deviceItemClick(int id) {
        if (presenter != null) {
            presenter.refreshHomeView();
        }
        presenter.queryUserRecordData();
        Log.e("getLeastSteps", "deviceItemClick");
        presenter.refreshSportTarget();
        contact.onPositionSelected(0);
        presenter.updateTemper();
    }

    @Override
    public void addAliosDataEvent(Wearer myself, ChatBean bean) {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HOME");
    }

    /**
     * Only when not hidden, it marks resumed, then refreshes the unread count plus the four parts
     * reloaded on unhide. Page tracking starts here and ends in onPause. The banner is created and
     * shown on the first resume and reloaded on later ones.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null && !isHidden()) {
            resumed = true;
            presenter.updateUnreadCount();
            presenter.refreshHomeView();
            presenter.queryUserRecordData();
            presenter.refreshSportTarget();
            presenter.updateTemper();
        }
        MobclickAgent.onPageStart("HOME");
        if (bannerAd == null) {
            bannerAd = new MyATBannerAd(getActivity(), getContext());
            bannerAd.showBanner();
        } else {
            bannerAd.loadAd();
        }
    }

    @Override
    public void notifyToast(int res) {
    }

    @Override
    public void notifyFinish() {
    }

    @Override
    public void notifyShowDialog(int res) {
    }

    @Override
    public void updateHeartRate(String rate) {

    }

    /**
     * Applies the int as the visibility of the video chat tile.
     */
    @Override
    public void updateSleepMinutes(int time) {
        if (isVisible() || resumed) {
            if (videoChatFuncLayout != null) {
                videoChatFuncLayout.setVisibility(time);
            }
        }
    }

    /**
     * Shows the number followed by the step_1 resource in today's step text.
     */
    @Override
    public void updateTemperature(int tmp) {
        if (stepTodayText != null) {
            stepTodayText.setText(tmp + getString(R.string.step_1));
        }
    }

    /**
     * Sets the group chat head image.
     */
    @Override
    public void updateHeadPortrait(Bitmap bitmap) {
        if (groupChatHead != null) {
            groupChatHead.setImageBitmap(bitmap);
        }
    }
}
