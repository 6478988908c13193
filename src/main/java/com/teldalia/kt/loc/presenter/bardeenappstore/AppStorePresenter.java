/*
 * Backs the app store list for the current wearer. loadAppStore fetches the store JSON over HTTP,
 * syncTrackerState merges the device's tracker records into each app's flags, and then a data sync
 * request goes out through SocketManager. requestOperation records the operation type and list
 * index and sends the request. The receiver handles the same two broadcasts as the detail screen:
 * an acknowledgement marks the item at selectedIndex as waiting, and a final result is matched to
 * items by appId. appList, selectedIndex, operationType and wearer are shared between these paths.
 * init must run before loadAppStore, which returns early while wearer is null.
 */
package com.teldalia.kt.loc.presenter.bardeenappstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.AbardeenStoreBean;
import com.teldalia.kt.loc.data.AppResultPushBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IAppStoreView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import java.util.List;

import okhttp3.Call;

public class AppStorePresenter extends BasePresenter<IAppStoreView> {
    /**
     * The list object from inside the parsed storeData, so flag changes apply to the parsed
     * response itself. It is null until the first non-empty response.
     */
    private List<AbardeenStoreBean.DataBean.AppStoreBean> appList;
    public static final String APPDATAURL = "https://app-store.vendor.example/appstore/member/apps";
    public AbardeenStoreBean storeData;
    private Wearer wearer;
    /**
     * Position in appList of the most recent request. The acknowledgement handler uses this index,
     * not an app id, so a reload that reorders the list between request and acknowledgement would
     * flag a different item.
     */
    private int selectedIndex = 0;
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String operationStatus = intent.getStringExtra("status");
            String resultMsg = intent.getStringExtra("msg");
            if ("com.teldalia.kt.manageapps".equals(action)) {
                if (isViewAttached()) {
                    getView().notifyDismissDialog();
                    // Only install and update get a waiting flag. An accepted delete only
                    // refreshes the list, and any other status toasts msg.
                    if ("0".equals(operationStatus)) {
                        if (!TextUtils.isEmpty(operationType) && operationType.equals("install")) {
                            //flag Pending
                            appList.get(selectedIndex).setWaitInstall(true);
                        } else if (!TextUtils.isEmpty(operationType) && operationType.equals("update")) {
                            //flag Pending
                            appList.get(selectedIndex).setWaitUpdate(true);
                        }
                        if (isViewAttached())
                            getView().updateAppList(appList);
                    }else {
                        if(!TextUtils.isEmpty(resultMsg))
                            getView().notifyToast(resultMsg);
                    }
                  }
            } else if ("com.teldalia.kt.appinstalresult".equals(action)) {
                if(!TextUtils.isEmpty(resultMsg)){
                    Gson gson = new Gson();
                    AppResultPushBean bean = gson.fromJson(resultMsg,AppResultPushBean.class);
                    // Results apply only when the pushed IMEI matches the current wearer's IMEI. A
                    // failure message is toasted before the flags are updated.
                    if(!TextUtils.isEmpty(bean.imei) && wearer!=null && !TextUtils.isEmpty(wearer.imei) && bean.imei.equals(wearer.imei)){
                        if(!bean.installed) {
                            if (isViewAttached()&&!TextUtils.isEmpty(bean.msg)) {
                                getView().notifyToast(bean.msg);
                            }
                        }
                        applyResult(bean);
                    }

                }

            }
        }
    };

    /**
     * Updates every item whose id equals the result's appId and leaves other items untouched. The
     * type rules match the detail screen: update with installed=false keeps the app installed but
     * still needing an update, and delete with installed=true marks it uninstalled.
     */
    private void applyResult(AppResultPushBean bean) {
        if (appList == null)
            return;
       for(int i=0;i<appList.size();i++){
            if(appList.get(i).getId()==bean.appId){
                appList.get(i).setWaitInstall(false);
                appList.get(i).setWaitUpdate(false);
                if (!TextUtils.isEmpty(bean.type) && "install".equals(bean.type)) {
                    if (bean.installed) {
                        appList.get(i).setInstalled(true);
                    } else {
                        appList.get(i).setInstalled(false);
                    }
                } else if (!TextUtils.isEmpty(bean.type) && "update".equals(bean.type)) {
                    if (bean.installed) {
                        appList.get(i).setInstalled(true);
                        appList.get(i).setNeedUpdate(false);
                    } else {
                        appList.get(i).setInstalled(true);
                        appList.get(i).setNeedUpdate(true);
                    }
                }else if(!TextUtils.isEmpty(bean.type) && "delete".equals(bean.type)){
                    if (bean.installed) {
                        appList.get(i).setInstalled(false);
                    } else {
                        appList.get(i).setInstalled(true);
                    }
                }
            }
       }
        if (isViewAttached())
            getView().updateAppList(appList);
    }


    /**
     * Compares each store app with every tracker entry that has the same appId, reading both
     * versions as integers; a non-numeric version throws NumberFormatException. For store version
     * 5 with tracker installed=false: installedVersion 5 sets waitInstall, and installedVersion 4
     * sets waitUpdate and needUpdate. With installed=true and installedVersion 4, the app is
     * installed and needs an update. The waiting and update flags are only ever set true here,
     * never cleared.
     */
    private void syncTrackerState(AbardeenStoreBean storeData) {
        List<AbardeenStoreBean.DataBean.TrackerAppBean> trackerList = storeData.getData().getTrackerApp();
        for (int i = 0; i < appList.size(); i++) {
            AbardeenStoreBean.DataBean.AppStoreBean appStoreBean = appList.get(i);
            for (int j = 0; j < trackerList.size(); j++) {
                AbardeenStoreBean.DataBean.TrackerAppBean trackerAppBean = trackerList.get(j);
                if (appStoreBean.getId() == trackerAppBean.getAppId()) {
                    if (!trackerAppBean.isInstalled() && (Integer.parseInt(trackerAppBean.getInstalledVersion()) == Integer.parseInt(appStoreBean.getVersion()))) {
                        appStoreBean.setWaitInstall(true);
                    } else if ((!trackerAppBean.isInstalled() && (Integer.parseInt(trackerAppBean.getInstalledVersion()) < Integer.parseInt(appStoreBean.getVersion())))) {
                        appStoreBean.setWaitUpdate(true);
                    }
                    // The installed flag is copied from the tracker whatever the version
                    // comparison found.
                    appStoreBean.setInstalled(trackerAppBean.isInstalled());
                    if ((Integer.parseInt(appStoreBean.getVersion()) > Integer.parseInt(trackerAppBean.getInstalledVersion()))) {
                        appStoreBean.setNeedUpdate(true);
                    }
                }
            }
        }
        if (isViewAttached())
            getView().updateAppList(appList);
    }

    /**
     * An index equal to or beyond the list size, or a list not yet loaded, is ignored.
     */
    public void openAppInfo(int index) {
        if (appList == null || appList.size() <= index)
            return;
        AbardeenStoreBean.DataBean.AppStoreBean itemBean = appList.get(index);
        if (isViewAttached() && itemBean != null)
            getView().notify2AppInfoActivity(itemBean);
    }

    public String formatSize(long fileS) {
        return fileS < 1024 * 1024 ?
                String.format("%dK", fileS / 1024) :
                String.format("%.1fM", fileS / (1024 * 1024.0));
    }

    /**
     * Does nothing without a wearer IMEI. Passing first=true also shows a loading dialog. The
     * request URL is the base from Utils plus the apps path, with the IMEI sent as "imeis".
     */
    public void loadAppStore(boolean first) {
        if (wearer == null || TextUtils.isEmpty(wearer.imei)) {
            return;
        }
        if (first && isViewAttached()) {
            getView().notifyShowDialog("");
        }

        OkHttpUtils.get()
                .url(Utils.getAppStoreUrlStr() + "appstore/member/apps")
                .addParams("imeis", wearer.imei)
                .build()
                .execute(new AbstractStringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure dismisses the dialog and shows a fetch-failed toast.
                        if (isViewAttached()) {
                            getView().notifyDismissDialog();
                            getView().notifyToast("获取数据失败!");
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (isViewAttached()) {
                            getView().notifyDismissDialog();
                        }
                        // An empty body shows an empty-data toast instead of being parsed.
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            storeData = gson.fromJson(response, AbardeenStoreBean.class);
                            appList = storeData.getData().getAppStore();
                            syncTrackerState(storeData);
                            // The socket sync request is sent only after the fetched list has been
                            // merged with the tracker state.
                            if (wearer != null && !TextUtils.isEmpty(wearer.imei))
                                SocketManager.addAppStoreDataSyncReq(wearer.imei);
                        } else {
                            if (isViewAttached())
                                getView().notifyToast("数据为空!");
                        }
                    }
                });
    }

    /**
     * Starts as a single space, which is non-empty yet matches no operation, so an acknowledgement
     * before any request sets no waiting flag.
     */
    private String operationType = " ";

    /**
     * Stores type and index for the acknowledgement handler before sending. The dialog opens
     * whether or not a wearer IMEI is available.
     */
    public void requestOperation(AbardeenStoreBean.DataBean.AppStoreBean appInfo, String type, int index) {
        operationType = type;
        selectedIndex = index;
        if (isViewAttached()) {
            getView().notifyShowDialog("");
        }
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            SocketManager.addAppInstalSetPkg("" + appInfo.getId(), wearer.imei, operationType, appInfo.getVersion(), appInfo.getThirdAppVersion());
        }

    }

    /**
     * Sets the waiting flag on every item with the given appId; "delete" or any other type changes
     * nothing but still refreshes the view. appList must already be loaded.
     */
    public void markWaiting(int appId, String type) {
        if (TextUtils.isEmpty(type))
            return;
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).getId() == appId) {
                if ("install".equals(type))
                    appList.get(i).setWaitInstall(true);
                else if ("update".equals(type)) {
                    appList.get(i).setWaitUpdate(true);
                }
            }
        }
        if (isViewAttached())
            getView().updateAppList(appList);
    }


    @Override
    public void init() {
        initReceiver();
        if (LoveSdk.getLoveSdk().currentWearer != null) {
            wearer = LoveSdk.getLoveSdk().currentWearer;
        } else {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }
    }

    /**
     * Intentionally empty: no work on pause or resume.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        unRegisterReceiver();
    }

    @Override
    public void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.manageapps");
        filter.addAction("com.teldalia.kt.appinstalresult");
        if(isViewAttached()) {
            Context context = getView().getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(resultReceiver, filter);
            }
        }
    }

    @Override
    public void unRegisterReceiver() {
        if(isViewAttached())
            getView().getContext().unregisterReceiver(resultReceiver);
    }
}
