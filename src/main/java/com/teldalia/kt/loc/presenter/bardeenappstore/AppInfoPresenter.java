/*
 * Backs the detail screen for one store app: it holds the app passed in through the screen's
 * bundle, sends install, update or delete requests for the current wearer through SocketManager,
 * and rewrites the app's flags from two broadcasts. init registers the receiver and resolves the
 * wearer, so it has to run before installOrUpdate or uninstall; otherwise wearer is null and those
 * calls send nothing. The "manageapps" broadcast acknowledges a request, and the receiver reads it
 * through operationType. The "appinstalresult" broadcast carries the final JSON result, which
 * applyResult folds into selectedApp. onDestroy unregisters the receiver.
 */
package com.teldalia.kt.loc.presenter.bardeenappstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.AbardeenStoreBean;
import com.teldalia.kt.loc.data.AppResultPushBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IAppInfoView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AppInfoPresenter extends BasePresenter<IAppInfoView> {
    /**
     * Assigned only in setIntentData. The receiver and applyResult change its flags in place and
     * then pass the same object back to the view.
     */
    private AbardeenStoreBean.DataBean.AppStoreBean selectedApp;
    /**
     * Set to true, together with appId, when an install or update is acknowledged with status "0".
     * Nothing in this class resets it, so it stays true for the presenter's lifetime.
     */
    private boolean pending = false;
    private int appId = 0;
    private Wearer wearer;
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String operationStatus = intent.getStringExtra("status");
            String resultMsg = intent.getStringExtra("msg");
            if ("com.teldalia.kt.manageapps".equals(action)) {
                if (isViewAttached()) {
                    getView().notifyDismissDialog();
                    // Status "0" means the request was accepted. Any other status only shows the
                    // broadcast's msg as a toast, and only when msg is non-empty.
                    if ("0".equals(operationStatus)) {
                        if (!TextUtils.isEmpty(operationType) && operationType.equals("install")) {
                            appId = selectedApp.getId();
                            //flag Pending
                            pending = true;
                            // flag installPending
                            selectedApp.setWaitInstall(true);
                        } else if (!TextUtils.isEmpty(operationType) && operationType.equals("update")) {
                            appId = selectedApp.getId();
                            //flag Pending
                            pending = true;
                            selectedApp.setWaitUpdate(true);
                        }
                        // Runs for every accepted operation. A delete sets no waiting flag, but it
                        // also calls updateDeleteView.
                        getView().updateShowInfoView(selectedApp);
                        if(operationType.equals("delete")){
                            getView().updateDeleteView();
                        }
                    }else {
                        if(!TextUtils.isEmpty(resultMsg))
                            getView().notifyToast(resultMsg);
                    }
                }
            } else if ("com.teldalia.kt.appinstalresult".equals(action)) {
                if(!TextUtils.isEmpty(resultMsg)){
                    Gson gson = new Gson();
                    AppResultPushBean bean = gson.fromJson(resultMsg,AppResultPushBean.class);
                    // A result is applied only when its IMEI equals the current wearer's IMEI.
                    // Results for other devices, or results that arrive before the wearer is
                    // known, are dropped.
                    if(!TextUtils.isEmpty(bean.imei) && wearer!=null && !TextUtils.isEmpty(wearer.imei) && bean.imei.equals(wearer.imei)){
                        // On failure the message is toasted, and applyResult still runs so the
                        // waiting flags are cleared.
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
     * Clears both waiting flags, then sets the installed and needUpdate flags by result type. An
     * update with installed=false leaves the app installed and still needing an update. For
     * delete, installed=true is read as success, so the app becomes uninstalled.
     */
    private void applyResult(AppResultPushBean bean) {
        if(selectedApp==null){
            return;
        }
        // These flags are cleared before the id comparison, so a result for a different app id
        // still clears this screen's waiting state.
        selectedApp.setWaitInstall(false);
        selectedApp.setWaitUpdate(false);
       if(selectedApp.getId()==bean.appId) {
           if (!TextUtils.isEmpty(bean.type) && "install".equals(bean.type)) {
               if (bean.installed) {
                   selectedApp.setInstalled(true);
               } else {
                   selectedApp.setInstalled(false);
               }
           } else if (!TextUtils.isEmpty(bean.type) && "update".equals(bean.type)) {
               if (bean.installed) {
                   selectedApp.setInstalled(true);
                   selectedApp.setNeedUpdate(false);
               } else {
                   selectedApp.setInstalled(true);
                   selectedApp.setNeedUpdate(true);
               }
           }else if(!TextUtils.isEmpty(bean.type) && "delete".equals(bean.type)){
               if (bean.installed) {
                   selectedApp.setInstalled(false);
               } else {
                   selectedApp.setInstalled(true);
               }
           }
       }
        if(isViewAttached())
           getView().updateShowInfoView(selectedApp);
    }

    /**
     * Keeps the six intro image slots in order and skips null or empty ones. For example, if only
     * img1 and img3 are set, the list holds two entries.
     */
    private List<String> getIntroImages() {
        List<String> list = new ArrayList<>();
        String img1 = selectedApp.getIntroImg1();
        String img2 = selectedApp.getIntroImg2();
        String img3 = selectedApp.getIntroImg3();
        String img4 = selectedApp.getIntroImg4();
        String img5 = selectedApp.getIntroImg5();
        String img6 = selectedApp.getIntroImg6();
        if(!TextUtils.isEmpty(img1))
            list.add(img1);
        if(!TextUtils.isEmpty(img2))
            list.add(img2);
        if(!TextUtils.isEmpty(img3))
            list.add(img3);
        if(!TextUtils.isEmpty(img4))
            list.add(img4);
        if(!TextUtils.isEmpty(img5))
            list.add(img5);
        if(!TextUtils.isEmpty(img6))
            list.add(img6);
        return list;
    }

    /**
     * Deleting requires an installed app with no update pending; in any other state the call does
     * nothing.
     */
    public void uninstall(){
        if(selectedApp==null)
            return;
        if(!selectedApp.isInstalled()){
            return;
        }
        if(selectedApp.isNeedUpdate()){
            return;
        }
        // operationType is set before the wearer check, so it changes even when no request goes
        // out.
        operationType = "delete";
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            if (isViewAttached()) {
                getView().notifyShowDialog("");
            }
            SocketManager.addAppInstalSetPkg("" + selectedApp.getId(), wearer.imei, operationType, selectedApp.getVersion(),selectedApp.getThirdAppVersion());
        }
    }

    /**
     * Sizes under 1 MiB are shown as whole kilobytes, truncated: 1536 gives "1K". Larger sizes get
     * one decimal: 1572864 gives "1.5M".
     */
    public String formatSize(long fileS) {
        return fileS < 1024 * 1024 ?
                String.format("%dK", fileS / 1024) :
                String.format("%.1fM", fileS / (1024 * 1024.0));
    }

    public int getAppId() {
        return appId;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Registers the receiver first, then takes the SDK's currentWearer field, falling back to
     * getCurrentWearer() when that field is null.
     */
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
     * An uninstalled app is installed. An installed app that needs an update is updated. An
     * installed, current app causes no request.
     */
    public void installOrUpdate(){
        if(selectedApp==null)
            return;
        if(selectedApp.isInstalled()){
            if(!selectedApp.isNeedUpdate())
                return;
            operationType = "update";
        }else{
            operationType = "install";
        }
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            if (isViewAttached()) {
                getView().notifyShowDialog("");
            }
            SocketManager.addAppInstalSetPkg("" + selectedApp.getId(), wearer.imei, operationType, selectedApp.getVersion(),selectedApp.getThirdAppVersion());
        }
    }

    /**
     * Returns "" until a request method has run.
     */
    public String getType(){
        return operationType;
    }

    @Override
    public void onDestroy() {
        unRegisterReceiver();
    }

    @Override
    public void setIntentData(Bundle data) {
        if(isViewAttached()&&data!=null){
            if(data.containsKey("appInfoItem")){
                selectedApp = (AbardeenStoreBean.DataBean.AppStoreBean) data.get("appInfoItem");
                if(selectedApp!=null) {
                    getView().updateShowInfoView(selectedApp);
                    getView().updateIntroImgView(getIntroImages());
                }
            }
        }
    }

    /**
     * Shared by the request methods and the receiver. A second request sent before the first
     * acknowledgement arrives changes how that acknowledgement is interpreted.
     */
    private String operationType = "";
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
