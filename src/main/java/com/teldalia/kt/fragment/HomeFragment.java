/*
 * Runs the home screen: an advertising banner, a title header for the selected wearer, and a
 * ViewPager with one grid of function buttons per wearer in the LoveSdk singleton. Data flows from
 * LoveSdk.getWearers() through loadFunctionLists, which filters the 21 known functions per IMEI
 * with FunUtils, into createDeviceGrid, which builds each page's grid adapter. Both steps share
 * state: function lists are keyed by IMEI and grid adapters by wearer id, and the selected wearer
 * lives in LoveSdk.currentWearer. Pushed socket results arrive as broadcasts, and the receiver
 * redraws the current grid, rebuilds the pager or updates the header. Grid taps dispatch on the
 * function's display text to open feature activities.
 */
package com.teldalia.kt.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.R;
import com.teldalia.kt.activity.MainActivity;
import com.teldalia.kt.adapter.GridViewDeviceAdapter;
import com.teldalia.kt.adapter.ImagePagerAdapter;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.activity.ActivityShowBleInfo;
import com.teldalia.kt.loc.activity.CustomWatchModelActivity;
import com.teldalia.kt.loc.activity.UseWatchRecordActivity;
import com.teldalia.kt.loc.activity.ChildMessageActivity;
import com.teldalia.kt.loc.activity.webrtc.ConnectActivity;
import com.teldalia.kt.loc.activity.GameActivity;
import com.teldalia.kt.loc.activity.WatchManagerActivity;
import com.teldalia.kt.loc.activity.HandAddChildActivity;
import com.teldalia.kt.loc.activity.HistoryLocationActivity;
import com.teldalia.kt.loc.activity.HistoryLocationGMapActivity;
import com.teldalia.kt.loc.activity.SettingCallReminderActivity;
import com.teldalia.kt.activity.LocationAMapActivity;
import com.teldalia.kt.loc.activity.map.LocationGMapActivity;
import com.teldalia.kt.loc.activity.account.LoginActivity;
import com.teldalia.kt.loc.activity.MonitorActivity;
import com.teldalia.kt.loc.activity.NewLocAlertActivity;
import com.teldalia.kt.loc.activity.PhotoRecordActivity;
import com.teldalia.kt.loc.activity.PositionToActivity;
import com.teldalia.kt.loc.activity.ScanCodeAddActivity;
import com.teldalia.kt.loc.activity.SettingAreaActivity;
import com.teldalia.kt.loc.activity.SettingAreaGMapActivity;
import com.teldalia.kt.loc.activity.SettingCTTSActivity;
import com.teldalia.kt.loc.activity.SettingCrashActivity;
import com.teldalia.kt.loc.activity.SettingFallOffSwitchActivity;
import com.teldalia.kt.loc.activity.SportActivity;
import com.teldalia.kt.loc.activity.story.StoryActivity;
import com.teldalia.kt.loc.activity.TimeManagementActivity;
import com.teldalia.kt.loc.activity.VoiceChatActivity;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.TauntResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.main.INotifyAdapterChange;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingMananger;
import com.teldalia.kt.loc.widget.CustomGridView;
import com.teldalia.kt.message.AdvMessage;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.widget.AutoScrollViewPager;
import com.teldalia.kt.res.widget.CustomViewPager;
import com.teldalia.kt.res.widget.DotNumberView;
import com.teldalia.kt.res.widget.IconPageIndicator;
import com.teldalia.kt.res.widget.IconPagerAdapter;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.ListUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.TempUtils;
import com.teldalia.kt.utils.Utils;
import com.teldalia.kt.utils.ViewUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A container Fragment.<br/>
 * 
 */
@SuppressLint("NewApi")
public class HomeFragment extends Fragment implements View.OnClickListener, INotifyAdapterChange {

	// 默认图像
	private Bitmap defaultBoyBitmap, defaultGirlBitmap;
	/**
	 * Captured from LoveSdk.currentWearer when the add-number dialog opens; doOk later matches its
	 * name against the wearer list to find the index to edit.
	 */
	private Wearer selectedWearer;

	/**
	 * Holds the wearer pages; its icon list is this fragment's iconResIds field, so clearing or
	 * appending through the adapter also changes iconResIds.
	 */
	private MyPagerAdapter pagerAdapter;
	private SharedPreferences prefs;

	// 广告相关
	private AutoScrollViewPager advPager;
	/**
	 * Built once in initAdvBanner; the advget broadcast swaps its data without rebuilding the
	 * pager.
	 */
	private ImagePagerAdapter advAdapter;
	/**
	 * AdvPageListener moves the selected dot to the page index modulo the ad count.
	 */
	private DotNumberView advDotView;
	private List<AlertArea> alertAreas;
	/**
	 * The hideadvview and showadvview broadcasts toggle this layout's visibility.
	 */
	private FrameLayout advLayout;

	private boolean unusedFlag;

	// 界面控件
	private CustomViewPager devicePager;
	private IconPageIndicator pageIndicator; // 小圆点
	private ImageView addTrackerButton; // 添加设备按钮
	private ImageView trackerImage; // 设备头像
	private TextView trackerNameView; // 设备昵称
	/**
	 * Shown while the user is logged out; updateLoginButton hides it once credentials exist and
	 * the exit state is false.
	 */
	private TextView rightTextButton; // 右侧按钮
	/**
	 * refreshHeader shows it only for a connected X2 wearer, with an unread icon when voice
	 * messages are still unplayed.
	 */
	private ImageView chatButton; // 语音
	/**
	 * Kept so refreshDevicePager can find the pager again when the devicePager field is null.
	 */
	private View rootView;
	/**
	 * Created on first use by showProgressDialog and reused afterwards; onDestroy dismisses it if
	 * it is still showing.
	 */
	private CustomProgressDialog progressDialog;

	// 相关变量
	private int currentIndex = 0;
	/**
	 * IMEI of the selected page; after a wearer query replaces the wearer objects, the receiver
	 * uses it to point currentWearer at the same device again.
	 */
	private String currentImei;
	private MyDialog addDialog;
	/**
	 * Maps a wearer IMEI to the string ids of its supported functions, in allFunctionTexts order;
	 * index i here pairs with index i in supportedFunctionIcons.
	 */
	private HashMap<String, List<Integer>> supportedFunctionTexts = new HashMap<String, List<Integer>>(); // 支持的功能列表
	/**
	 * Same keys and order as supportedFunctionTexts, holding drawable ids, so both lists always
	 * have equal length for one IMEI.
	 */
	private HashMap<String, List<Integer>> supportedFunctionIcons = new HashMap<String, List<Integer>>(); // 支持的功能图标列表
	/**
	 * Keyed by wearer id rather than IMEI; each refresh path looks up the current wearer's adapter
	 * here and calls notifyDataSetChanged on it.
	 */
	public HashMap<String, GridViewDeviceAdapter> gridAdapters = new HashMap<String, GridViewDeviceAdapter>(); // 功能列表适配器
	/**
	 * One drawable per non-X2 wearer page, so it can be shorter than the page list; getIconResId
	 * wraps the index to cope with that.
	 */
	public List<Integer> iconResIds = new ArrayList<Integer>();

	// 所有功能对应的名称和图标
	private int[] homeFunctionTexts = {
			// 功能列表
			R.string.function_loc, R.string.function_call, R.string.function_monitor, R.string.function_pic_rec, R.string.video_chat,
			R.string.set_familynum_ctts,
			R.string.function_record, R.string.locationalert_title, R.string.getmore_story, R.string.getmore_step, R.string.function_more, };

	/**
	 * Parallel to homeFunctionTexts with 11 entries each; showFunctionDialog loops over this
	 * array's length and indexes both, so the two must stay the same length.
	 */
	private int[] homeFunctionIcons = { R.drawable.btn_fun_loc_selector, R.drawable.btn_fun_call_selector, R.drawable.btn_fun_monitor_selector, R.drawable.btn_fun_pic_rec_selector, R.drawable.btn_fun_videochat_selector, // 视频通话
			R.drawable.btn_fun_ctts_selector, // 设置亲情号和CTTS
			R.drawable.btn_fun_record_selector, R.drawable.btn_fun_locationalert_selector, R.drawable.btn_story_selector, // 故事
			R.drawable.btn_fun_sport_selector, // 计步
			R.drawable.btn_fun_more_selector, // 更多(固定最后一个)
	};

	/**
	 * The 21 functions a wearer grid can show, in display order; isFunctionSupported filters them
	 * by resolved text, and allFunctionIcons must match this array entry for entry.
	 */
	private int[] allFunctionTexts = { R.string.function_loc, R.string.function_call, R.string.function_monitor, R.string.function_pic_rec, R.string.function_hci, R.string.setting_bluetooth, R.string.video_chat, R.string.set_familynum_ctts, R.string.function_record, R.string.function_app_manager, R.string.function_time_manager, R.string.function_usagerecord, R.string.locationalert_title, R.string.setting_positionto, R.string.getmore_story, R.string.getmore_step, R.string.getmore_history, R.string.function_game, R.string.function_collision, R.string.setting_lose, R.string.function_more

	};

	/**
	 * Drawables for allFunctionTexts at the same index; loadFunctionLists loops over this array's
	 * length and reads both arrays with one index.
	 */
	private int[] allFunctionIcons = { R.drawable.btn_fun_loc_selector, R.drawable.btn_fun_call_selector, R.drawable.btn_fun_monitor_selector, R.drawable.btn_fun_pic_rec_selector, R.drawable.btn_fun_hci_selector, R.drawable.btn_fun_ble_selector, R.drawable.btn_fun_videochat_selector, R.drawable.btn_fun_ctts_selector, R.drawable.btn_fun_record_selector, R.drawable.btn_fun_app_selector, R.drawable.btn_fun_time_selector, R.drawable.btn_fun_ur_selector, R.drawable.btn_fun_locationalert_selector, R.drawable.btn_fun_arrival_colse_selector, R.drawable.btn_story_selector, R.drawable.btn_fun_sport_selector, R.drawable.btn_fun_history_selector, R.drawable.btn_fun_game_selector, R.drawable.btn_fun_collision_selector, R.drawable.btn_fun_drop_selector, R.drawable.btn_fun_more_selector, };

	private String titleText = ""; // 标题文本
	/**
	 * Every assignment in the shown paths sets 0; refreshHeader shows the chat button and onClick
	 * opens the child details only in mode 0.
	 */
	private int viewMode = 0; // 视图模式

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The root is inflated without attaching because the fragment manager adds the returned
		// view to the container itself.
		rootView = inflater.inflate(R.layout.layout_home, container, false);

		titleText = getString(R.string.tracker_text);

		// Both default avatars are decoded before initViews, because refreshDevicePager calls
		// refreshHeader, which sets one of them when a wearer has no cached head image.
		defaultBoyBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_img);
		defaultGirlBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_img_girl);

		// initViews must run first: it creates pagerAdapter and pageIndicator, which
		// refreshDevicePager clears and notifies.
		initViews(rootView);
		refreshDevicePager();
		checkBleFeature();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver is registered here and unregistered in onDestroy, so it follows the
		// fragment's lifetime, not the view's.
		super.onCreate(savedInstanceState);
		registerActionReceiver();
		((MainActivity) getActivity()).setAdapterChangeListener(this);
	}

	@Override
	public void onResume() {
		// Order matters: the title button updates first, then pending wearer-list flags may
		// rebuild the pager, then the current grid and the header redraw from the resulting state.
		super.onResume();
		updateLoginButton();
		applyPendingWearerChange();
		refreshCurrentGrid();
		refreshHeader();
		// 页面统计 ： H 首页
		MobclickAgent.onPageStart("H");
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面统计 ： H 首页
		MobclickAgent.onPageEnd("H");
	}

	/**
	 * Registers one receiver for every action handled in actionReceiver.onReceive; an action added
	 * here needs a matching branch there to have any effect.
	 */
	private void registerActionReceiver() {
		// 动作广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.connect");
		filter.addAction("com.teldalia.kt.wearerparaset");
		filter.addAction("com.teldalia.kt.wearerupdate");
		filter.addAction("com.teldalia.kt.wearerquery");

		filter.addAction("com.teldalia.kt.advget");
		filter.addAction("com.teldalia.kt.trackerldpush");
		filter.addAction("com.teldalia.kt.alertareaget");
		filter.addAction("com.teldalia.kt.wearerparaset");
		filter.addAction("com.teldalia.kt.audiomsgpush");

		filter.addAction("com.teldalia.kt.hideadvview");
		filter.addAction("com.teldalia.kt.showadvview");
		filter.addAction("com.teldalia.kt.trackerwishes");
		filter.addAction("com.teldalia.kt.storystatus");
		filter.addAction("com.teldalia.kt.sm02listget");
		filter.addAction("com.teldalia.kt.monetpush");
		filter.addAction("com.teldalia.kt.pimsgpush");
		filter.addAction("com.teldalia.kt.rvmsgpush");
		filter.addAction("com.teldalia.kt.vfmsgpush");
		// 手表升级
		filter.addAction("com.teldalia.kt.upgradewatch");
		// 吐槽
		filter.addAction("com.teldalia.kt.x2tauntquery");

		// Any exception thrown while registering is caught and dropped, so the fragment keeps
		// running without broadcast updates.
		try {
			getActivity().registerReceiver(actionReceiver, filter);
		} catch (Exception e) {

		}
	}

	/**
	 * Builds the title bar and the ad banner, then the wearer pager with its dot indicator.
	 */
	private void initViews(View v) {

		initTitleBar(v);
		initAdvBanner(v);
		// 添加按钮
		addTrackerButton = (ImageView) v.findViewById(R.id.btn_add_tracker);
		addTrackerButton.setOnClickListener(this);

		// 图像和名称
		trackerImage = (ImageView) v.findViewById(R.id.tracker_img);
		trackerNameView = (TextView) v.findViewById(R.id.tracker_tv);
		trackerImage.setOnClickListener(this);
		trackerNameView.setOnClickListener(this);

		devicePager = (CustomViewPager) v.findViewById(R.id.device_pager);
		pageIndicator = (IconPageIndicator) v.findViewById(R.id.indicator);

		// 手表列表
		pagerAdapter = new MyPagerAdapter();
		devicePager.setAdapter(pagerAdapter);
		// The indicator is bound after the adapter is set, so it reads getCount and getIconResId
		// from MyPagerAdapter.
		pageIndicator.setViewPager(devicePager);
		// The listener goes on the indicator rather than the pager, so page selection reaches
		// PageSelectListener through the indicator.
		pageIndicator.setOnPageChangeListener(new PageSelectListener());
	}

	/**
	 * Hides the left title button, sets the app name, and wires the login text and the chat icon
	 * to onClick.
	 */
	private void initTitleBar(View v) {
		// 标题栏
		ImageView _backTv = (ImageView) v.findViewById(R.id.ivTitleBtnLeftButton); // 标题栏左边按钮
		_backTv.setVisibility(View.GONE);

		TextView trackName = (TextView) v.findViewById(R.id.ivTitleName);
		trackName.setText(R.string.app_name);
		rightTextButton = (TextView) v.findViewById(R.id.ivTitleBtnRightText); // 标题栏文字按钮
		rightTextButton.setVisibility(View.VISIBLE);
		rightTextButton.setText(getString(R.string.login_ok));
		chatButton = (ImageView) v.findViewById(R.id.ivTitleBtnRightButton); // 标题栏右边按钮
		chatButton.setImageResource(R.drawable.ic_chat);
		rightTextButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
	}

	/**
	 * The login text hides only when the exit state is false and the SDK has credentials; in every
	 * other case it shows and the chat icon hides.
	 */
	private void updateLoginButton() {
		if (rightTextButton != null) { // 标题栏右边按钮
			boolean showButton = true;
			if (!PreferenceUtil.getExitState(getActivity().getApplicationContext()) && LoveSdk.getLoveSdk().hasCredentials()) {
				showButton = false;
			}

			if (showButton) {
				rightTextButton.setVisibility(View.VISIBLE);
				chatButton.setVisibility(View.GONE);
			} else {
				// When logged in, only the login text hides; the chat icon stays as refreshHeader
				// last set it.
				rightTextButton.setVisibility(View.GONE);
			}
		}
	}

	private void setTitleText(String text) {
	}

	/**
	 * Consumes two flags that other screens set on LoveSdk. needRefresh rebuilds the pager.
	 * wearerListChanged selects the last wearer, rebuilds the pager, then jumps to the last page.
	 * Each flag is cleared after it is handled, so each change applies once.
	 */
	private void applyPendingWearerChange() {
		if (LoveSdk.getLoveSdk().needRefresh) {
			refreshDevicePager();
			LoveSdk.getLoveSdk().needRefresh = false;
		}

		if (LoveSdk.getLoveSdk().wearerListChanged && LoveSdk.getLoveSdk().getWearers() != null) {
			if (LoveSdk.getLoveSdk().getWearers().size() > 0) {
				// Selects the newest wearer; for example, with 3 wearers index 2 becomes
				// currentWearer.
				LoveSdk.getLoveSdk().currentWearer = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1);
				titleText = LoveSdk.getLoveSdk().currentWearer.getWearerName();
				// 延时后切换到最后一个设备页
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// The Handler posts to the main looper, so this runs after
						// refreshDevicePager below has added the new pages; jumping earlier could
						// target a page that does not exist yet.
						if (LoveSdk.getLoveSdk().trackerData != null && LoveSdk.getLoveSdk().trackerData.mWearers != null) {
							devicePager.setCurrentItem(LoveSdk.getLoveSdk().trackerData.mWearers.size() - 1);
						} else {
							devicePager.setCurrentItem(0);
						}

					}

				}, 100);
			} else {
				// An empty wearer list clears the selection, and the header falls back to the
				// default tracker text.
				LoveSdk.getLoveSdk().currentWearer = null;
				titleText = getString(R.string.tracker_text);
			}
			refreshDevicePager();
			LoveSdk.getLoveSdk().wearerListChanged = false;
		}
	}

	/**
	 * 初始化广告栏
	 */
	private void initAdvBanner(View v) {

		// Guarantees at least one entry, a default AdvMessage, so the banner always has a page and
		// the modulo math below never divides by zero.
		if (LoveAroundApp.mAdvList == null || LoveAroundApp.mAdvList.isEmpty()) {
			LoveAroundApp.mAdvList = new ArrayList<AdvMessage>();
			LoveAroundApp.mAdvList.add(new AdvMessage());
		}

		List<AdvMessage> advlist = new ArrayList<AdvMessage>();

		// The foreign build shows one default ad even when mAdvList holds downloaded ads.
		if (Utils.IS_FOREIGN_VERSION) {
			// 海外版只显示默认广告
			advlist.add(new AdvMessage());
		} else {
			advlist.addAll(LoveAroundApp.mAdvList);
		}
		advLayout = (FrameLayout) v.findViewById(R.id.layout_adv);
		advPager = (AutoScrollViewPager) v.findViewById(R.id.advertising_flipper);
		advDotView = (DotNumberView) v.findViewById(R.id.indicator_dot_layout);

		advDotView.setSelectedImageDrawable(R.drawable.selector_dot_cover);
		// Converts a 3 dp dot margin to pixels; at density 2.0 this gives 6 px.
		advDotView.setMargin((int) (3 * this.getResources().getDisplayMetrics().density));
		advDotView.setDotImage(0, advlist.size());

		// An infinite adapter lets the pager start at a very large index and scroll both ways.
		advAdapter = new ImagePagerAdapter(getActivity(), advlist).setInfinite(true);
		advPager.setAdapter(advAdapter);
		advPager.setOnPageChangeListener(new AdvPageListener());
		// Auto-scroll advances one page every 5000 ms.
		advPager.setInterval(5000L);
		advPager.startAutoScroll();
		if (ListUtils.getSize(LoveAroundApp.mAdvList) > 0) {
			// Rounds down to a multiple of the ad count, so the start index modulo the count is 0
			// and the first dot matches; with 4 ads, 1073741823 / 4 = 268435455, times 4 =
			// 1073741820.
			int mid = (1073741823 / ListUtils.getSize(LoveAroundApp.mAdvList)) * ListUtils.getSize(LoveAroundApp.mAdvList);
			advPager.setCurrentItem(mid);
		}
		advPager.setScrollDurationFactor(3.0);

		refreshCurrentGrid();
	}

	/**
	 * Display device grid
	 * 
	 * @param choiceMode
	 */
	public void showFunctionDialog(int choiceMode) {
		// Appends a placeholder page that shows the fixed homeFunctionTexts grid.
		// refreshDevicePager uses it when there are no wearers. choiceMode 0 or 1 adds the page
		// with the V118 icon; any other mode adds nothing.
		if (getActivity() != null) {

			View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_device_gridview, null);
			CustomGridView gridView = (CustomGridView) view.findViewById(R.id.gv_device);
			// Step 0 初始化图标和文字
			List<Integer> texts = new ArrayList<Integer>();
			List<Integer> icons = new ArrayList<Integer>();
			int length = homeFunctionIcons.length;
			// Reads both home arrays with one index, so they must stay the same length.
			for (int i = 0; i < length; i++) {
				texts.add(homeFunctionTexts[i]);
				icons.add(homeFunctionIcons[i]);
			}
			gridView.setAdapter(new GridViewDeviceAdapter(getActivity(), texts, icons));
			gridView.setOnItemClickListener(new GridItemClickListener());

			// 构造pages
			List<View> listPage = new ArrayList<View>();
			List<Integer> listIcon = new ArrayList<Integer>();

			if (choiceMode == 0 || choiceMode == 1) {
				listPage.add(view);
				listIcon.add(R.drawable.btn_wearv118_selector);
			}
			if (!Utils.IS_FOREIGN_VERSION) {
				// 暂不支持
				if (choiceMode == 0 || choiceMode == 4) {

				}
			}
			// Appends to the existing pages; refreshDevicePager clears the adapter before it calls
			// this.
			pagerAdapter.addPages(listPage, listIcon);
		}
	}

	/**
	 * Create a single screen grid adapter
	 */
	@SuppressLint("NewApi")
	private View createDeviceGrid(Wearer wearer) {

		// Wraps a 3-column grid in a LinearLayout with a 20 dp margin. The adapter reads this
		// wearer's lists from supportedFunctionTexts and supportedFunctionIcons, so
		// loadFunctionLists must run first for the same IMEI.
		LinearLayout layoutGrid = new LinearLayout(this.getActivity());
		LinearLayout.LayoutParams gridlayoutlp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);

		int border_space = ViewUtils.dpToPx(getActivity(), 20);
		gridlayoutlp.setMargins(border_space, border_space, border_space, border_space);
		layoutGrid.setLayoutParams(gridlayoutlp);
		layoutGrid.setBackgroundResource(R.drawable.bm_itembg_repeat);

		CustomGridView gridView = new CustomGridView(this.getActivity());
		AbsListView.LayoutParams gridlp = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(gridlp);
		gridView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		gridView.setGravity(Gravity.CENTER);
		// setOverScrollMode needs an API level above FROYO, hence the version check.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		gridView.setFadingEdgeLength(0);
		gridView.setSelector(R.color.transparent);
		gridView.setCacheColorHint(this.getResources().getColor(R.color.transparent));
		gridView.setVerticalFadingEdgeEnabled(false);
		gridView.setVerticalScrollBarEnabled(false);
		// With 3 columns, a wearer that supports all 21 functions gets 7 rows.
		gridView.setNumColumns(3);
		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(0);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		layoutGrid.addView(gridView);

		// 支持的功能列表
		GridViewDeviceAdapter adapter = new GridViewDeviceAdapter(this.getActivity(), supportedFunctionTexts.get(wearer.imei), supportedFunctionIcons.get(wearer.imei));
		gridView.setAdapter(adapter);
		// Replaces any earlier adapter for the same wearer id, so after a rebuild only the newest
		// grid receives refresh calls.
		gridAdapters.put(wearer.getWearerId(), adapter);
		gridView.setOnItemClickListener(new GridItemClickListener());

		return layoutGrid;
	}

	/**
	 * Get the list of supported functions
	 * 
	 * @param wearer
	 */
	private void loadFunctionLists(Wearer wearer) {

		// Walks all 21 functions in order and keeps those isFunctionSupported accepts; for example
		// an X2 keeps the four X2-only entries and drops the entries that X2 is excluded from.
		List<Integer> listText = new ArrayList<Integer>();
		List<Integer> listIcon = new ArrayList<Integer>();
		int length = allFunctionIcons.length;
		for (int i = 0; i < length; i++) {
			if (isFunctionSupported(wearer, getString(allFunctionTexts[i]))) {
				listText.add(allFunctionTexts[i]);
				listIcon.add(allFunctionIcons[i]);
			}
		}
		// 设置数据
		supportedFunctionTexts.put(wearer.imei, listText);
		supportedFunctionIcons.put(wearer.imei, listIcon);
	}

	/**
	 * Whether the function is currently available
	 * 
	 * @param wearer
	 * @param func
	 * @return
	 */
	private boolean isFunctionSupported(Wearer wearer, String func) {

		// Starts as supported, so any function without a branch below (location, call, monitor,
		// more) is always shown for a non-null wearer.
		boolean supported = true;

		// A null wearer or function name is never supported.
		if (wearer == null || func == null) {
			return false;
		}

		// Comparison is by resolved display text, so the checks follow the current locale's
		// strings, and two functions with the same label would match the same branch.
		if (func.equals(getString(R.string.function_game))) {

			if (FunUtils.isTrackerSupportGame(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}
		} else if (func.equals(getString(R.string.function_record))) {

			if (FunUtils.isTrackerSupportVoiceMsg(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}

		} else if (func.equals(getString(R.string.setting_positionto))) {

			// X2 and V118 wearers are excluded before the tracker support check is made.
			if (FunUtils.isX2(wearer.imei) || FunUtils.isV118(wearer.imei)) {
				supported = false;
			} else {
				if (FunUtils.isTrackerSupportPositionTo(wearer.imei)) {
					supported = true;
				} else {
					supported = false;
				}
			}
		} else if (func.equals(getString(R.string.locationalert_title))) {

			if (FunUtils.isTrackerSupportHomeSchool(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}
		} else if (func.equals(getString(R.string.getmore_step))) {

			if (FunUtils.isTrackerSupportPedometer(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}
		} else if (func.equals(getString(R.string.setting_bluetooth))) {

			if (FunUtils.isTrackerSupportAntiLost(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}
		} else if (func.equals(getString(R.string.getmore_story))) {

			if (FunUtils.isTrackerSupportStory(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}
		} else if (func.equals(getString(R.string.video_chat))) {

			if (FunUtils.isTrackerSupportVideoChat(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}
		} else if (func.equals(getString(R.string.set_familynum_ctts))) {

			if (FunUtils.isTrackerSupportCTTS(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}
		} else if (func.equals(getString(R.string.getmore_history))) {

			// History is excluded for V118 and X2 the same way, before the tracker support check.
			if (FunUtils.isV118(wearer.imei) || FunUtils.isX2(wearer.imei)) {
				supported = false;
			} else {
				if (FunUtils.isTrackerSupportHistoryLocation(wearer.imei)) {
					supported = true;
				} else {
					supported = false;
				}
			}
		} else if (func.equals(getString(R.string.setting_area))) {

			if (FunUtils.isTrackerSupportSafeZone(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}
		} else if (func.equals(getString(R.string.function_collision))) {

			if (FunUtils.isTrackerSupportCrashAlarm(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}

		} else if (func.equals(getString(R.string.setting_lose))) {

			if (FunUtils.isTrackerSupportOffAlarm(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}

		} else if (func.equals(getString(R.string.function_pic_rec))) {

			if (FunUtils.isTrackerSupportPicRec(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}
		} else if (func.equals(getString(R.string.function_hci))) {
			// Human-machine interaction, app manager, time manager and usage record are X2-only.
			if (FunUtils.isX2(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}
		} else if (func.equals(getString(R.string.function_app_manager))) {
			if (FunUtils.isX2(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}
		} else if (func.equals(getString(R.string.function_time_manager))) {
			if (FunUtils.isX2(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}
		} else if (func.equals(getString(R.string.function_usagerecord))) {
			if (FunUtils.isX2(wearer.imei)) {
				supported = true;
			} else {
				supported = false;
			}
		}

		return supported;
	}

	/**
	 * Refresh the title bar
	 */
	private void refreshHeader() {
		// Uses the cached head image for the wearer id when present; otherwise gender 1 gets the
		// boy avatar and any other value the girl avatar. With no current wearer, the boy avatar
		// and the default tracker text show.
		if (LoveSdk.getLoveSdk().currentWearer != null) {
			if (LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()) != null) {
				trackerImage.setImageBitmap(LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()));
			} else {
				if (LoveSdk.getLoveSdk().currentWearer.gender == 1) {
					trackerImage.setImageBitmap(defaultBoyBitmap);
				} else {
					trackerImage.setImageBitmap(defaultGirlBitmap);
				}
			}
			trackerNameView.setText(LoveSdk.getLoveSdk().currentWearer.getWearerName());
		} else {
			trackerImage.setImageBitmap(defaultBoyBitmap);
			trackerNameView.setText(R.string.tracker_text);
		}

		getResources();
		// The chat icon hides first and is shown again only when the mode-0 test below passes.
		chatButton.setVisibility(View.GONE);

		if (viewMode == 0) { // 普通手表
			// The chat icon needs a live socket, a current wearer and an X2 IMEI.
			if (SocketManager.isConnected.get() && LoveSdk.getLoveSdk().getCurrentWearer() != null && FunUtils.isX2(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
				// Counts unplayed voice messages for the account name stored under key_nameex and
				// this IMEI; any count above 0 selects the unread icon.
				if (LoveAroundDataBase.getInstance(getActivity()).countUnplayedVoice(Utils.getStringSharedPreferences(getActivity(), "key_nameex", SocketManager.loginMethod), LoveSdk.getLoveSdk().getCurrentWearer().imei) > 0) {
					chatButton.setImageResource(R.drawable.ic_chat_unread);
				} else {
					chatButton.setImageResource(R.drawable.ic_chat);
				}

				chatButton.setVisibility(View.VISIBLE);
			} else {
				chatButton.setVisibility(View.GONE);
			}
		} else if (viewMode == 1) {

		} else if (viewMode == 2) {

		} else if (viewMode == 3) {

		}
	}

	private void showProgressDialog() {
		// The dialog is created once and reused; later calls only show it if it is hidden.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(getActivity());
			progressDialog.createDialog(R.drawable.refresh_normal);
			progressDialog.setMessage(getString(R.string.string_get_device));
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public void onClick(View v) {

		// Dispatches by view id to the chat icon, the login text, the wearer avatar and name, or
		// the add-tracker button.
		switch (v.getId()) {
		case R.id.ivTitleBtnRightButton:
			Intent intent = new Intent(getActivity(), VoiceChatActivity.class);
			startActivity(intent);
			break;

		case R.id.ivTitleBtnRightText:
			Intent i = new Intent(getActivity(), LoginActivity.class);
			startActivity(i);

			break;
		case R.id.tracker_img:
		case R.id.tracker_tv:
			// The avatar and name act only in mode 0. With no wearer, a disconnected socket leads
			// to login and a connected one to the no-child dialog; otherwise ChildMessageActivity
			// opens at currentIndex.
			if(viewMode == 0){
				if (LoveSdk.getLoveSdk().currentWearer == null) {
					if (SocketManager.isConnected.get() == false) {
						Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
						startActivity(loginIntent);
					} else {
						
						showNoChildDialog(getActivity());
					}
				}
				else{
					
					if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
						Intent it = new Intent(getActivity(), ChildMessageActivity.class);
						it.putExtra("position", currentIndex);
						it.putExtra("ISFROMGETMORE", true);
						startActivity(it);
					}
				}
			}
			break;
		case R.id.btn_add_tracker:
			// Adding a watch by scanning needs a connected socket; otherwise the user goes to
			// login first.
			if (SocketManager.isConnected.get()) {
				Intent scanIntent = new Intent(getActivity(), ScanCodeAddActivity.class);
				getActivity().startActivity(scanIntent);
			}
			else{
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		}
	}

	private boolean isWearerOffline() {
		// True only when the socket is disconnected and the current page resolves to icon state 0.
		return !SocketManager.isConnected.get() && (resolveIconState(currentIndex) == 0);
	}

	private int resolveIconState(int position) {

		// Compares the page's icon id with five wear drawables; each match gives 0, and so does a
		// position past the end of iconResIds.
		int iconState = 0;
		if (position < iconResIds.size()) {

			if (R.drawable.btn_wear4_selector == iconResIds.get(position)) {
				iconState = 0;
			}
			else if (R.drawable.btn_wear3_selector == iconResIds.get(position)) {
				iconState = 0;
			}
			else if (R.drawable.btn_wear1503c_selector == iconResIds.get(position)) {
				iconState = 0;
			}
			else if (R.drawable.btn_wear1506_selector == iconResIds.get(position)) {
				iconState = 0;
			}
			else if (R.drawable.btn_wear1601_selector == iconResIds.get(position)) {
				iconState = 0;
			}
			
		}
		return iconState;
	}

	/**
	 * Add a tracker dialog when the user does not have a number set
	 * 
	 * @param isMonitor
	 *            whether the user's number is missing (monitor) rather than the tracker's
	 */
	private void showAddTrackerDialog(final boolean isMonitor) {

		// Needs a non-null currentWearer because its name fills the message. isMonitor picks the
		// user-number text; otherwise the tracker-number text is used.
		this.selectedWearer = LoveSdk.getLoveSdk().currentWearer;
		String msg = String.format(getString(R.string.add_tracker_mobile_hint), selectedWearer.name);
		String tempString = String.format(getString(R.string.add_tracker_mobile_hint), selectedWearer.name);
		if (isMonitor) {
			msg = String.format(getString(R.string.add_user_mobile_hint), selectedWearer.name);
		} else {
			msg = tempString;
		}

		addDialog = new MyDialog(getActivity()).createDialog(getString(R.string.dialog_title), msg);
		addDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

			@Override
			public void doOk() {
				
				// Finds the wearer by name equality, and the last match wins; for names A, B, A
				// with A selected, index is 2. With no match the index stays 0.
				int index = 0;
				for(int i =0; i < LoveSdk.getLoveSdk().getWearers().size(); i ++){
					if(selectedWearer.name.equals(LoveSdk.getLoveSdk().getWearers().get(i).name)){
						index = i;
					}
				}
				Intent intent = new Intent(getActivity(), HandAddChildActivity.class);
				intent.putExtra("index", index);
				intent.putExtra("isEdit", true);
				startActivity(intent);
				if (addDialog != null && addDialog.isShowing()) {
					addDialog.dismiss();
				}
			}

			@Override
			public void doCancel() {
				if (addDialog != null && addDialog.isShowing()) {
					addDialog.dismiss();
				}
			}
		});
		addDialog.show();
	}

	/**
	 * 刷新ViewPager
	 */
	private void refreshDevicePager() {

		// Looks up the pager again if the field is null, and returns when no view exists yet.
		if (devicePager == null) {
			if (rootView == null)
				return;
			devicePager = (CustomViewPager) rootView.findViewById(R.id.device_pager);
		}

		if (devicePager != null) {
			// Removes the old child views and clears pages and icons before rebuilding, so no
			// stale page outlives the new list.
			devicePager.removeAllViews();
			pagerAdapter.clearPages();

			if (LoveSdk.getLoveSdk().trackerData != null && LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {

				// Each wearer gets fresh function lists, a grid page, and at most one indicator
				// icon.
				viewMode = 0;
				List<View> list = new ArrayList<View>();
				List<Integer> iconlist = new ArrayList<Integer>();
				for (Wearer wer : LoveSdk.getLoveSdk().getWearers()) {
					// 重新设置功能列表
					loadFunctionLists(wer);
					list.add(createDeviceGrid(wer));
					// The first matching model check wins, so KT04SE must be checked before KT04.
					if (FunUtils.isV328(wer.imei)) {
						iconlist.add(R.drawable.btn_wear_v328_selector);
					}
					else if(FunUtils.isB200(wer.imei)){
						iconlist.add(R.drawable.btn_wearb200_selector);
					}
					else if (FunUtils.isV118(wer.imei)) {
						iconlist.add(R.drawable.btn_wearv118_selector);
					} else if (FunUtils.isX2(wer.imei)) {
						// X2 不添加图标
					} else if (FunUtils.isT1601(wer.imei)) {
						
						iconlist.add(R.drawable.btn_wear1601_selector);
					}
					else if (FunUtils.isT1506(wer.imei)) {
						
						iconlist.add(R.drawable.btn_wear1506_selector);
					}
					else if(FunUtils.isKT04SE(wer.imei)){
						iconlist.add(R.drawable.btn_wear4_selector);
					}
					else if(FunUtils.isKT04(wer.imei)){
						iconlist.add(R.drawable.btn_wear4_selector);
					}
					else {
						iconlist.add(R.drawable.btn_wear3_selector);
					}

				}
				pagerAdapter.addPages(list, iconlist);

				// The title and currentImei follow the current wearer after the rebuild.
				if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
					titleText = LoveSdk.getLoveSdk().getCurrentWearer().getWearerName();
					currentImei = LoveSdk.getLoveSdk().currentWearer.imei;
				}
			} else {
				titleText = getString(R.string.tracker_text);
				viewMode = 0;
				// With no wearers, the pager shows the single placeholder page.
				showFunctionDialog(0);
			}

			// This sets refreshCount, so every existing page reports POSITION_NONE and the pager
			// re-creates it from the new list.
			pagerAdapter.notifyDataSetChanged();
			pageIndicator.notifyDataSetChanged();
			// Set the title

			refreshHeader();
		}

	}

	/**
	 * 检查蓝牙功能
	 */
	private void checkBleFeature() {
		if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
		}
	}

	/**
	 * 刷新当前Grid界面
	 */
	public void refreshCurrentGrid() {
		// Redraws only the current wearer's grid; other grids redraw when their page is selected.
		if (LoveSdk.getLoveSdk().currentWearer != null) {
			if (gridAdapters.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()) != null) {
				gridAdapters.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * 广播接收器
	 */
	BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The first check is null-safe; later branches call equals on the action itself.
			String Action = intent.getAction();

			if ("com.teldalia.kt.connect".equals(Action)) {
				// 连接服务器后，按保存的登录方式设置登录类型，默认为1
				String loginModule = Utils.getStringSharedPreferences(getActivity(), "source", SocketManager.loginMethod);
				LoveAroundApp.setLoginType(Integer.parseInt(TextUtils.isEmpty(loginModule) ? "1" : loginModule));
				TempUtils.initTempData();
				Log.e("splash", "sucess" + LoveSdk.getLoveSdk().getUuid());
				updateLoginButton();
			} else if (Action.equals("com.teldalia.kt.wearerupdate")) {
				// A successful wearer update triggers a new wearer query, but only while the host
				// activity is on top.
				String status = intent.getStringExtra("status");
				if ("0".equals(status)) {
					String actName = HomeFragment.this.getActivity().getClass().getName();
					if (ActivityTaskUtil.isTopActivity(getActivity(), actName)) {
						SocketManager.addWearerQueryPkg();
					}
				}
			} else if (Action.equals("com.teldalia.kt.wearerquery")) {
				String status = intent.getStringExtra("status");
				if ("0".equals(status)) {

					// The query replaces the wearer objects, so currentWearer is re-pointed at the
					// entry whose IMEI equals currentImei. The pager rebuilds below whatever the
					// status.
					if (LoveSdk.getLoveSdk().trackerData != null && LoveSdk.getLoveSdk().currentWearer != null && LoveSdk.getLoveSdk().trackerData.mWearers != null && LoveSdk.getLoveSdk().trackerData.mWearers.size() > 0) {
						for (int i = 0; i < LoveSdk.getLoveSdk().getWearers().size(); i++) {
							if (currentImei != null && currentImei.equals(LoveSdk.getLoveSdk().getWearers().get(i).imei)) {
								LoveSdk.getLoveSdk().currentWearer = LoveSdk.getLoveSdk().getWearers().get(i);
							}
						}

					}

				}
				refreshDevicePager();
				checkBleFeature();
			}
			else if (Action.equals("com.teldalia.kt.monetpush")) {
				refreshDevicePager();
			}
			// 广告获取
			else if (Action.equals("com.teldalia.kt.advget")) {
				// 海外版只显示默认广告
				if (advAdapter != null && LoveAroundApp.mAdvList != null && !Utils.IS_FOREIGN_VERSION) {
					List<AdvMessage> advlist = new ArrayList<AdvMessage>();
					advlist.addAll(LoveAroundApp.mAdvList);
					advAdapter.setData(advlist);
				}
			} else if (Action.equals("com.teldalia.kt.trackerldpush") || Action.equals("com.teldalia.kt.alertareaget")) {
				refreshCurrentGrid();
			} else if (Action.equals("com.teldalia.kt.wearerparaset")) {
				// Redraws the current grid only when MainActivity is on top, the status is "0",
				// and the message contains the marker below, ignoring case.
				if (HomeFragment.this.getActivity() != null) {
					String flag = intent.getStringExtra("status");
					if (ActivityTaskUtil.isTopActivity(getActivity(), "com.teldalia.kt.activity.MainActivity")) {
						if ("0".equals(flag)) {
							String msg = intent.getStringExtra("msg");
							if (!TextUtils.isEmpty(msg) && msg.toLowerCase().indexOf("bdjc") != -1 && LoveSdk.getLoveSdk().currentWearer != null && gridAdapters.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()) != null) {
								gridAdapters.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()).notifyDataSetChanged();
							}
						}
					}
				}

			}
			// 语音未读消息
			else if (Action.equals("com.teldalia.kt.audiomsgpush")) {
				// Redraws the grid, then updates the chat icon the same way refreshHeader does;
				// this path can show the icon but never hides it.
				if (LoveSdk.getLoveSdk().getCurrentWearer() != null && gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()) != null) {
					gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()).notifyDataSetChanged();
				}
				if (SocketManager.isConnected.get() && LoveSdk.getLoveSdk().getCurrentWearer() != null && FunUtils.isX2(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {

					if (LoveAroundDataBase.getInstance(getActivity()).countUnplayedVoice(Utils.getStringSharedPreferences(getActivity(), "key_nameex", SocketManager.loginMethod), LoveSdk.getLoveSdk().getCurrentWearer().imei) > 0) {
						chatButton.setImageResource(R.drawable.ic_chat_unread);
					} else {
						chatButton.setImageResource(R.drawable.ic_chat);
					}
					chatButton.setVisibility(View.VISIBLE);
				}
			} else if (Action.equals("com.teldalia.kt.pimsgpush")) {
				if (LoveSdk.getLoveSdk().getCurrentWearer() != null && gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()) != null) {
					gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()).notifyDataSetChanged();
				}
			} else if (Action.equals("com.teldalia.kt.upgradewatch")) {
				if (LoveSdk.getLoveSdk().getCurrentWearer() != null && gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()) != null) {
					gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()).notifyDataSetChanged();
				}
			} else if (Action.equals("com.teldalia.kt.rvmsgpush")) {
				if (LoveSdk.getLoveSdk().getCurrentWearer() != null && gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()) != null) {
					gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()).notifyDataSetChanged();
				}
			} else if (Action.equals("com.teldalia.kt.vfmsgpush")) {
				if (LoveSdk.getLoveSdk().getCurrentWearer() != null && gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()) != null) {
					gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()).notifyDataSetChanged();
				}
			} else if (Action.equals("com.teldalia.kt.hideadvview")) {
				if (advLayout != null) {
					advLayout.setVisibility(View.GONE);
				}
			} else if (Action.equals("com.teldalia.kt.showadvview")) {
				if (advLayout != null) {
					advLayout.setVisibility(View.VISIBLE);
				}
			} else if (Action.equals("com.teldalia.kt.trackerwishes")) {
				if (LoveSdk.getLoveSdk().getCurrentWearer() != null && gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()) != null) {
					gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()).notifyDataSetChanged();
				}
			} else if (Action.equals("com.teldalia.kt.storystatus")) {
				// Stores the story status and message in preferences under two keys for other
				// screens to read.
				String status = intent.getStringExtra("status");
				String message = intent.getStringExtra("msg");
				
				Utils.setSharedPreferencesAll(getActivity(), new String[] { status, message },
						new String[] { "key_story_status", "key_story_massage" }, 0);
				
			}
			else if(Action.equals("com.teldalia.kt.x2tauntquery")){
				// The status extra must be present, because equals is called on it directly.
				if (ActivityTaskUtil.isTopActivity(getActivity(), "com.teldalia.kt.activity.MainActivity")) { // 仅在当前Activity处于栈顶时才刷新
					String msg = intent.getStringExtra("msg");

					String status = intent.getStringExtra("status");
					if (status.equals("0")) {
						try {
							// Parses the data array of the message JSON into TauntResponseData
							// objects through Gson and a TypeToken; any parse failure lands in the
							// catch below.
							JSONObject jsonobj = new JSONObject(msg);
							// parse RecordsList
							JSONArray jsonlistarry = new JSONArray(jsonobj.get("data").toString());
							List<TauntResponseData> responseDataList = new Gson().fromJson(jsonlistarry.toString(), new TypeToken<List<TauntResponseData>>() {
							}.getType());

							// Stores only the first record's id, keyed by its createUser with the
							// first character dropped; a createUser of "T8600" would be stored
							// under "8600".
							if (null != responseDataList && responseDataList.size()>0) {
								// 保存最新的一条
								LoveSdk.getLoveSdk().tauntIds.put(responseDataList.get(0).getCreateUser().substring(1), responseDataList.get(0).getId());
								gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()).notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.getCause();
						}
					}
				}
				
			}
		}
	};

	@Override
	public void onDestroy() {
		// The receiver registered in onCreate is removed here; the progress dialog is dismissed
		// only while the activity is not finishing.
		super.onDestroy();
		getActivity().unregisterReceiver(actionReceiver);
		if (!getActivity().isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {

				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onAdapterChanged() {
		// MainActivity calls this through the listener set in onCreate, and it redraws the current
		// grid.
		refreshCurrentGrid();
	}

	public ViewPager getDevicePager() {
		return devicePager;
	}

	public void showNoChildDialog(final Context context) {
		// OK opens the scan-to-add screen with the given context; cancel only closes the dialog.
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.createDialog(context.getString(R.string.no_child), context.getString(R.string.title_warning), context.getString(R.string.btn_ok), context.getString(R.string.btn_cancel), new ConfirmDialog.OnBttonClick() {

			@Override
			public void clickOK() {
				Intent intent = new Intent(context, ScanCodeAddActivity.class);
				context.startActivity(intent);
			}

			@Override
			public void clickcan() {

			}
		}).show();

	}

	private void startVideoCall() {
		try {
			// A forbidden-time check for the current wearer runs first and blocks the call with a
			// toast.
			if (LoveSdk.getLoveSdk().isInForbiddenTime(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
				Toast.makeText(getActivity(), getString(R.string.call_disable), Toast.LENGTH_LONG).show();
				return;
			}
			ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// Wi-Fi starts the RTC session directly; other connected networks ask for confirmation
			// first; no active network does nothing.
			if (info != null && info.isConnected()) {
				if (info.getTypeName().equalsIgnoreCase("WIFI")) {
					// ConnectActivity opens only when createRtcCalling4Initiator returns a
					// non-null session.
					boolean connectStatus = One2OneRtcCallingMananger.getInstance().createRtcCalling4Initiator(LoveSdk.getLoveSdk().getAccount(), LoveSdk.getLoveSdk().getCurrentWearer().imei) != null;
					if (connectStatus) {
						Intent i = new Intent(getActivity(), ConnectActivity.class);
						startActivity(i);
					}
				} else {
					// 提示用户没有连接到wifi是否需要继续
					startCallWithoutWifi();
				}
			}
		} catch (Throwable e) {
		    e.getCause();
		}
	}

	private void startCallWithoutWifi() {
		// On OK, the call starts the same way as on Wi-Fi; cancel does nothing.
		new ConfirmDialog(getActivity()).createDialog(getString(R.string.call_without_wifi), getString(R.string.dialog_title), new ConfirmDialog.OnBttonClick() {

			@Override
			public void clickOK() {
				boolean connectStatus = One2OneRtcCallingMananger.getInstance().createRtcCalling4Initiator(LoveSdk.getLoveSdk().getAccount(), LoveSdk.getLoveSdk().getCurrentWearer().imei) != null;
				if (connectStatus) {
					Intent i = new Intent(getActivity(), ConnectActivity.class);
					startActivity(i);
				}
			}

			@Override
			public void clickcan() {

			}
		}).show();
	}

	private class PageSelectListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			try {
				// State 0 makes the page at position the current wearer when the index is within
				// the wearer list. It then records the index and IMEI, redraws the grid and sends
				// feature queries. Any exception is caught and dropped.
				int iconState = resolveIconState(position);

				if (iconState == 0) { // 普通手表
					viewMode = 0;

					if (LoveSdk.getLoveSdk().trackerData != null && LoveSdk.getLoveSdk().trackerData.mWearers != null && LoveSdk.getLoveSdk().trackerData.mWearers.size() > position) {
						LoveSdk.getLoveSdk().currentWearer = LoveSdk.getLoveSdk().getWearers().get(position);
						titleText = LoveSdk.getLoveSdk().currentWearer.getWearerName();
						currentIndex = position;
						currentImei = LoveSdk.getLoveSdk().currentWearer.imei;
						if (gridAdapters.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()) != null) {
							gridAdapters.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()).notifyDataSetChanged();
						}

						/* 发送愿望请求 */
						if (FunUtils.isTrackerSupportMagicLamp(currentImei)) {
							SocketManager.addTrackerWishesGetPkg(currentImei);
						}
						if (FunUtils.isTrackerSupportUpgradeWatch(currentImei)) {
							SocketManager.addTrackerInfoGetPkg(currentImei);
						}
						if (FunUtils.isTrackerSupportTuCao(currentImei)) {
							SocketManager.addTauntQueryPkg("T" + currentImei, "1", "0");
						}
					} else {
						titleText = getString(R.string.tracker_text);
					}

				} else if (iconState == 2) {
					viewMode = 2;

					titleText = getString(R.string.miaomiao_text);
				}
				refreshHeader();
			} catch (Exception e) {
				e.getCause();
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	private class GridItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Holds the most recent target intent; each branch below sets it again before use.
		 */
		private Intent clickIntent;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				boolean needGMap = false;
				// A missing network only shows a toast; the click is still handled.
				if (!SocketUtils.hasNetwork(getActivity())) {
					Toast.makeText(getActivity(), getString(R.string.err_network), Toast.LENGTH_SHORT).show();
				}

				// Same logged-in test as updateLoginButton; a logged-out user goes to login
				// instead.
				if (!PreferenceUtil.getExitState(getActivity().getApplicationContext()) && LoveSdk.getLoveSdk().hasCredentials()) {
					if (isWearerOffline()) {

					}

					if (getActivity() != null) {
						if ((LoveSdk.getLoveSdk().getCurrentWearer() == null) && (getActivity() != null)) {
							showNoChildDialog(getActivity());
							return;
						}

						// Ignores taps past the current wearer's list; with 8 supported functions,
						// position 9 gives 7 < 9 and returns.
						if ((supportedFunctionTexts != null) && (supportedFunctionTexts.get(LoveSdk.getLoveSdk().getCurrentWearer().imei).size() - 1 < position)) {
							return;
						}
						int mapMode = Utils.getIntSharedPreferences(getActivity(), "key_maptype", 0, SocketManager.loginMethod);
						// The label comes from the current wearer's list, and the dispatch below
						// compares labels, so labels must be unique.
						String functionName = getString((supportedFunctionTexts.get(LoveSdk.getLoveSdk().getCurrentWearer().imei)).get(position));
						// currentWearer is set again from currentIndex after the label lookup, so
						// the opened screen uses the selected page's wearer.
						if ((currentIndex != -1) && (LoveSdk.getLoveSdk().getWearers() != null) && (LoveSdk.getLoveSdk().getWearers().size() > currentIndex)) {
							LoveSdk.getLoveSdk().currentWearer = LoveSdk.getLoveSdk().getWearers().get(currentIndex);
						}

						if (functionName.equals(getString(R.string.function_loc))) { // 查看位置
							// The foreign build needs Google Play services for the map and stops
							// with a toast without them.
							if (Utils.IS_FOREIGN_VERSION) {
								if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
									Toast.makeText(getActivity(), getString(R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
									return;
								}
								clickIntent = new Intent(getActivity(), LocationGMapActivity.class);
							} else {
								clickIntent = new Intent(getActivity(), LocationAMapActivity.class);
							}
							startActivity(clickIntent);
						}

						else if (functionName.equals(getString(R.string.function_call))) {// /通话
							// A call needs the watch's mobile number; without it the dialog asks
							// to add the tracker's number.
							if (!TextUtils.isEmpty(LoveSdk.getLoveSdk().getCurrentWearer().mobile)) {
								MobclickAgent.onEvent(getActivity(), "CA");
								ViewUtils.call(getActivity(), LoveSdk.getLoveSdk().currentWearer.mobile);
							} else {
								showAddTrackerDialog(false);
							}
						} else if (functionName.equals(getString(R.string.function_monitor))) {// /监听
							// Monitoring needs the user's number; without it the dialog asks for
							// it.
							if (TextUtils.isEmpty(LoveSdk.getLoveSdk().getCurrentWearer().userMobile)) {

								showAddTrackerDialog(true);
							} else {
								clickIntent = new Intent(getActivity(), MonitorActivity.class);
								startActivity(clickIntent);
							}

						}
						else if (functionName.equals(getString(R.string.setting_bluetooth))) { // /一键防丢
							MobclickAgent.onEvent(getActivity(), "B");
							// If no BLE flag is set for this IMEI, it is set to false and the grid
							// redraws. The BLE screen opens only on devices with BLE.
							if (!LoveSdk.getLoveSdk().isBleFlagSet(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
								LoveSdk.getLoveSdk().setBleFlag(getActivity(), LoveSdk.getLoveSdk().getCurrentWearer().imei, false);
								if (gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()) != null) {
									gridAdapters.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId()).notifyDataSetChanged();
								}
							}
							if (Utils.isHasBleSystemFeatureNoDialog(getActivity())) {
								clickIntent = new Intent(getActivity(), ActivityShowBleInfo.class);
								startActivity(clickIntent);
							}
						}
						else if (functionName.equals(getString(R.string.getmore_history))) { // /历史位置
							if (Utils.IS_FOREIGN_VERSION) {
								if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
									Toast.makeText(getActivity(), getString(R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
									return;
								}
								needGMap = true;
							} else {
								needGMap = false;
							}

							clickIntent = new Intent(getActivity(), needGMap ? HistoryLocationGMapActivity.class : HistoryLocationActivity.class);
							startActivity(clickIntent);
						}
						else if (functionName.equals(getString(R.string.function_game))) { // /游戏
							clickIntent = new Intent(getActivity(), GameActivity.class);
							startActivity(clickIntent);
						} else if (functionName.equals(getString(R.string.function_record))) { // /语音留言
							clickIntent = new Intent(getActivity(), VoiceChatActivity.class);
							startActivity(clickIntent);
						} else if (functionName.equals(getString(R.string.function_collision))) { // /碰撞报警
							clickIntent = new Intent(getActivity(), SettingCrashActivity.class);
							startActivity(clickIntent);
						} else if (functionName.equals(getString(R.string.setting_lose))) { // /碰摔落报警
							clickIntent = new Intent(getActivity(), SettingFallOffSwitchActivity.class);
							startActivity(clickIntent);
						} else if (functionName.equals(getString(R.string.setting_positionto))) {// /locate（定位）
							clickIntent = new Intent(getActivity(), PositionToActivity.class);
							startActivity(clickIntent);
						} else if (functionName.equals(getString(R.string.locationalert_title))) {// /新定位警报
							clickIntent = new Intent(getActivity(), NewLocAlertActivity.class);
							startActivity(clickIntent);
						} else if (functionName.equals(getString(R.string.setting_area))) {// /安全区域
							// The Google map is used in the foreign build or when the map type
							// preference is 1; the result comes back with request code 100.
							needGMap = Utils.IS_FOREIGN_VERSION || mapMode == 1;
							clickIntent = new Intent(getActivity(), needGMap ? SettingAreaGMapActivity.class : SettingAreaActivity.class);
							startActivityForResult(clickIntent, 100);
						} else if (functionName.equals(getString(R.string.getmore_step))) {// /计步
							clickIntent = new Intent(getActivity(), SportActivity.class);
							startActivity(clickIntent);
						} else if (functionName.equals(getString(R.string.getmore_story))) {// /故事
							clickIntent = new Intent(getActivity(), StoryActivity.class);
							startActivity(clickIntent);
						}
						else if (functionName.equals(getString(R.string.function_more))) {// /更多
							clickIntent = new Intent(getActivity(), WatchManagerActivity.class);
							startActivity(clickIntent);
						} else if (functionName.equals(getString(R.string.function_pic_rec))) { // 照片记录
							clickIntent = new Intent(getActivity(), PhotoRecordActivity.class);
							clickIntent.putExtra("imei", LoveSdk.getLoveSdk().getCurrentWearer().imei);
							startActivity(clickIntent);
						} else if (functionName.equals(getString(R.string.function_hci))) { // 人机交互
							clickIntent = new Intent(getActivity(), SettingCallReminderActivity.class);
							startActivity(clickIntent);
						} else if (functionName.equals(getString(R.string.function_app_manager))) { // 应用管理
							clickIntent = new Intent(getActivity(), CustomWatchModelActivity.class);
							startActivity(clickIntent);
						} else if (functionName.equals(getString(R.string.function_time_manager))) { // 时间管理
							clickIntent = new Intent(getActivity(), TimeManagementActivity.class);
							startActivity(clickIntent);
						} else if (functionName.equals(getString(R.string.function_usagerecord))) { // 应用记录
							clickIntent = new Intent(getActivity(), UseWatchRecordActivity.class);
							startActivity(clickIntent);
						} else if (functionName.equals(getString(R.string.set_familynum_ctts))) { // 设置亲情号
																							// CTTS
							if (FunUtils.isTrackerSupportCTTS(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
								clickIntent = new Intent(getActivity(), SettingCTTSActivity.class);
								startActivity(clickIntent);
							}

						} else if (functionName.equals(getString(R.string.video_chat))) { // 视频通话
							if (FunUtils.isTrackerSupportVideoChat(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
								startVideoCall();
							}
						}
					}
				}
				else {// 未登录时跳转到登录界面
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				// Any exception from the handler is caught and dropped, so a failed tap does
				// nothing.
				e.getCause();
			}

		}
	}

	/**
	 * View pager adapter class that supports pages and icon
	 * 
	 */
	public class MyPagerAdapter extends PagerAdapter implements IconPagerAdapter {

		/**
		 * Page views in pager order; the indicator reads icons from iconResIds, which is kept
		 * separately.
		 */
		public List<View> pages = new ArrayList<View>();
		/**
		 * Number of getItemPosition calls still to answer POSITION_NONE after the last
		 * notifyDataSetChanged.
		 */
		private int refreshCount = 0;

		public MyPagerAdapter() {
		}

		public MyPagerAdapter(List<View> pages, List<Integer> icons) {
			this.pages = pages;
			// Points the outer iconResIds field at the given list, so the adapter and the fragment
			// share it.
			iconResIds = icons;
		}

		public void clearPages() {
			// Clears the pages and the shared icon list together.
			pages.clear();
			iconResIds.clear();
		}

		/**
		 * Add pages and icons
		 * 
		 * @param list
		 */
		public void addPages(List<View> list, List<Integer> iConList) {
			// Appends after any existing pages and icons without removing anything.
			for (View v : list) {
				pages.add(v);
			}
			for (Integer t : iConList) {
				iconResIds.add(t);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// With 3 pages, the next 3 getItemPosition calls return POSITION_NONE, so the pager
			// destroys and re-creates every page instead of keeping old views.
			refreshCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			if (refreshCount > 0) {
				refreshCount--;
				return POSITION_NONE;
			} else {
				return super.getItemPosition(object);
			}
		}

		@Override
		public int getCount() {
			// An empty page list gives 0.
			return pages != null && pages.size() > 0 ? pages.size() : 0;
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(pages.get(position)); // add and return.
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// After clearPages, the pager can destroy positions past the new list, so those are
			// skipped.
			if (position < pages.size()) {
				((ViewPager) container).removeView(pages.get(position)); // 删除页卡
			}
			;
		}

		/**
		 * The modulo wraps the index when there are fewer icons than pages. X2 wearers add a page
		 * but no icon. Example: 3 pages and 2 icons give page 2 the icon at index 0. An empty icon
		 * list gives 0, which means no icon.
		 */
		@Override
		public int getIconResId(int index) {
			return iconResIds.isEmpty() ? 0 : iconResIds.get(index % iconResIds.size());
		}
	}

	/**
	 * 广告栏翻页监听
	 * 
	 */
	private class AdvPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int selIdx) {
			// The dot index is the page index modulo the ad count; with 3 ads, page 1073741824
			// shows dot 1.
			if (ListUtils.getSize(LoveAroundApp.mAdvList) != 0) {
				advDotView.setDotImage(selIdx % ListUtils.getSize(LoveAroundApp.mAdvList), LoveAroundApp.mAdvList.size());
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
