/*
 * Presenter for a detail screen about one app on the current wearer. setPackageName (and
 * optionally the date field) must be set before init, which merges the local database row for that
 * package with the matching entry in the SDK's in-memory app list for the wearer's imei, shows it,
 * sends a socket info request and loads today's and hourly usage. Replies to that request and to
 * the set requests from toggleFrozen and requestUninstall arrive as broadcasts on a receiver
 * registered in the constructor. That receiver updates the shared appInfo and the view, and
 * onDestroy unregisters it and drops context and view.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.DayUseInfoData;
import com.teldalia.kt.loc.data.UseTrendData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.AppDailyUsageDetailView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.DateUtil;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AppDailyUsageDetailPresenter implements BasePresenter {
	private Context context;
	private AppDailyUsageDetailView view;
	private Wearer wearer;
	public ArrayList<X2AppData> hourlyAppList;
	public ArrayList<DayUseInfoData> dayUseInfoList;
	public String date;
	private String pkgName;
	private X2AppData appInfo;


	public AppDailyUsageDetailPresenter(Context context,
			AppDailyUsageDetailView view) {
		this.context = context;
		this.view = view;
		this.registerReceiver();
	}

	/**
	 * Passes 4 to the trend query; only when exactly four records come back is the view told
	 * updateEmptyView(true), while null or fewer records leave the view as it is.
	 */
	private void refreshTrendState() {
		List<UseTrendData> days = LoveAroundDataBase.getInstance(context.getApplicationContext()).queryUseTrendByPackage(wearer.imei, appInfo.appType, 4,appInfo.packageName);
		if( days != null && days.size() == 4){
			if (view != null) {
				view.updateEmptyView(true);
			}
		}
	}

	private void loadDayUseInfo() {
		if (wearer != null) {
			// Always queries today's date, not the date field that init uses for the daily query.
			dayUseInfoList = LoveAroundDataBase.getInstance(context.getApplicationContext()).queryDayUseInfo(wearer.imei, DateUtil.getTodayDate(), pkgName);
		}
	}

	private void loadHourlyApps() {
		hourlyAppList = LoveAroundDataBase.getInstance(context.getApplicationContext()).queryWeeklyAppUsageByPackage(wearer.imei, pkgName);
        if( hourlyAppList != null && hourlyAppList.size() > 0 ){
        	if(view != null){
        		// The label comes from the first row's startTime read as an integer hour, so "9"
        		// gives "9:00-10:00" and "23" gives "23:00-24:00".
        		int hour=Integer.valueOf(hourlyAppList.get(0).startTime);
        		String range = hourlyAppList.get(0).startTime+":00-"+(hour+1)+":00";
        		view.updateDate(range);
        	}
        }
	}

	/**
	 * Writes appInfo's frozen flag into the matching entry of the SDK's shared per-imei list, so
	 * other code reading x2AppLists sees the new state; it stops at the first package match.
	 */
	private void syncFrozenState() {
		List<X2AppData> list = LoveSdk.getLoveSdk().x2AppLists.get(wearer.imei);
		if (list != null) {
			Iterator<X2AppData> iterator = list.iterator();
			while (iterator.hasNext()) {
				X2AppData data = iterator.next();
				if (data.packageName.equals(appInfo.packageName)) {
					data.frozenEnabled = appInfo.frozenEnabled;
					break;
				}
			}
		}
	}
	
	@Override
	public void init() {
		this.wearer = LoveSdk.getLoveSdk().getCurrentWearer();
		// Returns before touching the database, view or socket when there is no wearer or no
		// package name, which is why setPackageName has to come first.
		if( wearer == null || TextUtils.isEmpty(pkgName) || wearer == null){
			return;
		}
		if(TextUtils.isEmpty(date)){
			date = DateUtil.getTodayDate();
		}
		// Only the first row returned for this wearer, date and package is kept.
		List<?> tmpAppInfo = LoveAroundDataBase.getInstance(context.getApplicationContext()).queryDailyAppUsageByPackage(wearer.imei, date, pkgName);
		if (tmpAppInfo != null && tmpAppInfo.size() > 0) {
			appInfo = (X2AppData) tmpAppInfo.get(0);
		}
		List<X2AppData> appList=LoveSdk.getLoveSdk().x2AppLists.get(wearer.imei);
		if(appList!=null&&appList.size()>0){
			for(X2AppData x2AppData:appList){
				if(x2AppData.packageName.equals(pkgName)){
					// The in-memory entry replaces the database row when there was none or it has
					// no name; otherwise only its system flag is copied onto the row.
					if(appInfo==null||TextUtils.isEmpty(appInfo.name)){
						appInfo=x2AppData;
					}else{
						appInfo.system=x2AppData.system;
					}
					break;
				}
			}
		}
		if(view!=null){
			view.updateAppData(appInfo);
		}
		// Sent after the view has the local data; the reply comes back through the receiver's
		// info-get branch.
		requestAppInfo();
		loadDayUseInfo();
		loadHourlyApps();
	}
	
	public X2AppData getAppInfo(){
		return appInfo;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {
		// Context is null after the first call, so a repeated onDestroy skips the unregister.
		if(context!=null){
			context.unregisterReceiver(receiver);
		}
		this.context = null;
		this.view = null;
	}

	@Override
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.x2appaloneinfoget");
		filter.addAction("com.teldalia.kt.x2appaloneset");
		filter.addAction("com.teldalia.kt.x2appset");
		context.registerReceiver(receiver, filter);
	}
	
	public void requestAppInfo(){
		JSONObject param = new JSONObject();
		try {
			// Falls back to pkgName and the wearer's imei while no appInfo has been found yet.
			param.put("package_name", appInfo != null ? appInfo.packageName : pkgName);
			param.put("imei", appInfo != null ? appInfo.imei : wearer.imei);
		} catch (Exception e) {
		}
		SocketManager.addX2AppInfoGetReq(param.toString());
	}
	
	public String getPackageName(){
		return pkgName;
	}

	/**
	 * useTime is in seconds. Up to 60 gives "01". Above that it gives the whole minutes, hours
	 * included, so 150 gives "02" and 3700 (1 h 1 min 40 s) gives "61".
	 */
	public String formatDuration(int useTime) {
		try {
			String tmp = "";
			if(useTime <= 60){
				tmp = "01";
			}else if (useTime > 60) {
				tmp = String.format("%02d", useTime / 60);
			}
			return tmp;
		} catch (Exception e) {
		}
		return "";
	}

	public void setPackageName(String pkg) {
		this.pkgName = pkg;
	}

	/**
	 * Every broadcast first dismisses the waiting dialog; a status of "0" is the success case in
	 * each branch.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				String status = intent.getStringExtra("status");
				String msg = intent.getStringExtra("msg");
				view.notifyDismissDialog();
				if (action.equals("com.teldalia.kt.x2appaloneinfoget")) {
					if ("0".equals(status)) {
						// Fields are copied one by one into the existing appInfo rather than
						// swapping the object, so references held elsewhere stay current; tmp
						// becomes appInfo only when none exists yet.
						X2AppData tmp = LoveSdk.getLoveSdk().x2AppMap.get(appInfo != null ? appInfo.packageName : pkgName);
						if( tmp != null ){
							if (appInfo == null) {
								appInfo = tmp;
							}
							appInfo.enabledTimeLock = tmp.enabledTimeLock;
							appInfo.startWarn = tmp.startWarn;
							appInfo.frozenEnabled = tmp.frozenEnabled;
							appInfo.description = tmp.description;
							appInfo.typeName = tmp.typeName;
							appInfo.appType = tmp.appType;
							appInfo.useTime = tmp.useTime;

							view.updateAppData(appInfo);
							refreshTrendState();
						}
					}
				} else if (action.equals("com.teldalia.kt.x2appaloneset")) {
					if ("0".equals(status)) {
						// 业务处理成功
						if (ActivityTaskUtil.isTopActivity(context, "com.teldalia.kt.loc.activity.AppDailyUsageDetailActivity")) {
							view.notifyToast(msg);
							requestAppInfo();
							syncFrozenState();
						}
					}else if (Utils.isNotOnLine(status)) { //error
						String message = context.getString(R.string.not_online);
						if (LoveSdk.getLoveSdk().currentWearer != null) {
							message = String.format(
									context.getString(R.string.not_online),
									LoveSdk.getLoveSdk().currentWearer
											.getWearerName());
						}
						view.notifyToast(message);
					} else if (!TextUtils.isEmpty(msg)) {
						view.notifyToast(msg);
					}
					
				} else if (action.equals("com.teldalia.kt.x2appset")) {
					if ("0".equals(status)) {
						// 业务处理成功
						String message=msg;
						// Falls back to the generic success text when the reply has no message,
						// then closes the screen.
						if (TextUtils.isEmpty(message)) {
							message = context.getString(R.string.setting_success);
						}
						view.notifyToast(message);
						view.notifyFinish();
					}else if (Utils.isNotOnLine(status)) { //error
						String message = context.getString(R.string.not_online);
						if (LoveSdk.getLoveSdk().currentWearer != null) {
							message = String.format(
									context.getString(R.string.not_online),
									LoveSdk.getLoveSdk().currentWearer
											.getWearerName());
						}
						view.notifyToast(message);
					} else if (!TextUtils.isEmpty(msg)) {
						view.notifyToast(msg);
					}
				}
			} catch (Exception e) {
			}
		}

	};

	/**
	 * Flips 0 to 1 and any other value to 0 locally before sending the whole appInfo as JSON, then
	 * shows a waiting dialog that the receiver dismisses.
	 */
	public void toggleFrozen() {
		if( appInfo != null){
			if( appInfo.frozenEnabled == 0 ){
				appInfo.frozenEnabled = 1;
			}else {
				appInfo.frozenEnabled = 0;
			}
			SocketManager.addX2AppSettingSetReq(appInfo.toJson());
			if(view != null)
				view.notifyShowDialog("");
		}
	}

	/**
	 * Does nothing without appInfo; otherwise sends id, packageName, imei and uninstall 1.
	 */
	public void requestUninstall() {
		if( appInfo == null ) return;
		JSONObject param = new JSONObject();
		try {
			param.put("id", appInfo.id);
			param.put("packageName", appInfo.packageName);
			param.put("imei", appInfo.imei);
			param.put("uninstall", 1);
		} catch (Exception e) {

		}

		SocketManager.addX2AppSettingSetPkg(param.toString());

		if (view != null) {
			view.notifyShowDialog("");
		}
	}
}
