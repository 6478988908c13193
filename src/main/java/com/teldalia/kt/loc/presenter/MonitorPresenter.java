/*
 * Drives a one-tap request for a watch to call a phone so the family can listen in. loadWearerData
 * picks the device and phone from intent extras, falling back to the current wearer. It shows both
 * numbers and queues a contact-list query over the long socket. startMonitor checks the phone
 * against that device's family numbers, queues the listen command and arms a 10-second timeout.
 * The receiver registered in the constructor handles the replies; it shares the monitoring and
 * responded flags with the timeout, and release must be called to unregister it and detach the
 * view.
 */
package com.teldalia.kt.loc.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IMonitorView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *  描述：一键监听逻辑处理
 */

public class MonitorPresenter {
    /**
     * Application context, not the activity; the receiver is registered on it and it is set to
     * null in release.
     */
    private Context context;
    private IMonitorView view;

    private List<Wearer> wearers = new ArrayList<>();
    private Wearer wearer;
    private String imei;
    private String phone;
    private String watchPhone;
    /**
     * True from a successful send until the reply or the 10-second timeout, so repeated taps are
     * ignored.
     */
    private boolean monitoring = false;
    /**
     * Set by a success reply so the timeout skips the not-online toast; the timeout clears it
     * again for the next attempt.
     */
    private boolean responded = false;
    /**
     * Class name of the owning screen, used by the receiver to act on listen replies only while
     * that screen is on top.
     */
    private String activityName;

    public MonitorPresenter(Activity activity,IMonitorView view){
        this.context = activity.getApplicationContext();
        this.activityName = activity.getClass().getName();
        this.view = view;

        // Registration happens at once, so every presenter created must later be passed to
        // release.
        registerActions();
    }

    /**
     * 是否为亲情号码
     */
    private boolean isFamilyNumber(String phone) {
        if (wearer == null) return false;
        boolean isNewFamilyNumber = false;
        // Devices that are not QQHM8-capable are checked against the newFamilyNumbers map, the
        // rest against familyNumbers; both need an exact string match on mobile.
        if (!FunUtils.isTrackerSupportQQHM8(wearer.imei)) {
            List<NewFamilyNumData> familyNumbers = LoveSdk.getLoveSdk().newFamilyNumbers.get(wearer.imei);
            if (familyNumbers != null && familyNumbers.size() > 0) {
                for (int i = 0; i < familyNumbers.size(); i++) {
                    if (phone.equals(familyNumbers.get(i).mobile)) {
                        isNewFamilyNumber = true;
                        break;
                    }
                }
            }
        } else {
            // The familyNumbers map itself may be missing, unlike the newFamilyNumbers map.
            if (LoveSdk.getLoveSdk().familyNumbers != null) {
                List<FamilyNumber> familyNumbers = LoveSdk.getLoveSdk().familyNumbers.get(wearer.imei);
                if (familyNumbers != null && familyNumbers.size() > 0) {
                    for (int i = 0; i < familyNumbers.size(); i++) {
                        if (phone.equals(familyNumbers.get(i).mobile)) {
                            isNewFamilyNumber = true;
                            break;
                        }
                    }
                }
            }
        }

        return isNewFamilyNumber;
    }

    /**
     * Scans the whole list, so with duplicate IMEIs the last match wins; returns null when nothing
     * matches, and imei must be non-null.
     */
    private Wearer findWearer(String imei) {
        if (wearers == null) return null;
        Wearer theWearer = null;
        for (int i = 0; i < wearers.size(); i++) {
            if (imei.equals(wearers.get(i).imei)) {
                theWearer = wearers.get(i);
            }
        }
        return theWearer;
    }

    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        // Listen-command send result, wearer-update result, and the device's reply to the listen
        // command.
        filter.addAction("com.teldalia.kt.operationsend");
        filter.addAction("com.teldalia.kt.wearerupdate");
        filter.addAction("com.teldalia.kt.wearerparaset");
        this.context.registerReceiver(receiver, filter);
    }

    public String getImei() {
        return imei;
    }

    public void loadWearerData(Intent data) {
        // Without tracker data nothing is loaded and wearer stays null, so later calls treat the
        // phone as not a family number.
        if (LoveSdk.getLoveSdk().trackerData == null) return;

        wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        // Extras override earlier values; absent extras keep what a previous call stored.
        if (data != null) {
            if (data.hasExtra("imei")) {
                imei = data.getStringExtra("imei");
            }
            if (data.hasExtra("phone")) {
                phone = data.getStringExtra("phone");
            }
        }

        if (TextUtils.isEmpty(imei)) {
            imei = LoveSdk.getLoveSdk().getCurrentWearer().imei;
        }

        wearer = findWearer(imei);
        if (wearer == null) return;
        // The phone falls back to the wearer's user mobile; watchPhone is only filled while empty,
        // so the first value found sticks.
        if (TextUtils.isEmpty(phone)) {
            phone = wearer.userMobile;
        }
        if (TextUtils.isEmpty(watchPhone)) {
            watchPhone = wearer.mobile;
        }
        if (TextUtils.isEmpty(phone)) {
            // A single space is shown as the hint when no phone is known.
            view.updateTvPhoneHint(" ");
        } else {
            view.updateTvPhoneUI(phone);
        }
        view.updateTvWatchPhoneUI(watchPhone);
        // The query matches the device's capability: contacts for CTTS, new-style family numbers
        // for QQHM60, otherwise the old family list.
        if(FunUtils.isTrackerSupportCTTS(wearer.imei)){
            SocketManager.addCTTSQueryPkg(wearer.imei, true);
        }else if(FunUtils.isTrackerSupportQQHM60(wearer.imei)){
            SocketManager.addNewFamilyNumbersQueryPkg(wearer.imei);
        }else{
            SocketManager.addFamilyNumbersQueryPkg(wearer.imei);
        }
    }

    public void release(){
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
        // Drops a pending timeout so it cannot run after the view is detached.
        handler.removeCallbacksAndMessages(null);
    }

    public void startMonitor(String phone){
        // Spaces are stripped before the exact family-number match, e.g. " 138 0013 8000 " becomes
        // "13800138000".
        phone = phone.replace(" ","").trim();
        if (monitoring) return;

        if (phone.isEmpty()) {
            // 提示输入手机号码
            view.notifyToast(context.getString(R.string.monitor_edit_hint));
            return;
        }

        if (!isFamilyNumber(phone)) {
            // 提示添加亲情号码
            String string = context.getResources().getString(R.string.monitor_edit_hint2);

            if (wearer != null) {
                // CTTS devices use contacts rather than family numbers, so the prompt wording is
                // swapped in English or Chinese depending on the system language.
                if(FunUtils.isTrackerSupportCTTS(wearer.imei)){
                    if(Locale.ENGLISH.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage())){
                        string = string.replace("the family number","the contact");
                    }else{
                        string = string.replace("亲情号码","联系人");
                    }
                }
            }


            view.notifyShowMyDialog(string,wearer);
            return;
        }

        // Kept so the receiver can write this phone onto the wearer after a success.
        this.phone = phone;

        String command = "kt*dhjt*" + phone + "*" + "1*" + wearer.imei + "*";
        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_DHJT, wearer.imei, command);
        view.addAliosDataEvent(wearer);
        monitoring = true;
        view.notifyToast(context.getString(R.string.monitor_hint));
        view.updateIsMonitor(true);

        // After 10000 ms the button state resets, and the not-online toast shows unless a success
        // reply arrived meanwhile.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                monitoring = false;
                if (view != null) {
                    view.updateIsMonitor(false);

                    if (!responded) {
                        String notOnline = String.format(context.getString(R.string.not_online), wearer.getWearerName());
                        view.notifyToast(notOnline);
                    }

                    responded = false;
                }
            }
        }, 10000);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            try {
                // Only the listen reply depends on the screen being on top; the other two actions
                // are handled regardless.
                if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                    if ("com.teldalia.kt.wearerparaset".equals(action)) {//一键监听返回
                        String status = intent.getStringExtra("status");
                        monitoring = false;
                        // Status "0" means the device accepted the listen request.
                        if ("0".equals(status)) {
                            responded = true;

                            // When the wearer has no user mobile yet, a copy holding the monitored
                            // phone is built and a wearer update is queued.
                            if( wearer != null && TextUtils.isEmpty(wearer.userMobile)){
                                wearer = new Wearer(wearer.getWearerId(), wearer.getWearerName(), wearer.gender,
                                        wearer.height, wearer.weight, wearer.dob, wearer.mobile, phone,
                                        wearer.imei, wearer.markPicID, wearer.relationship,
                                        wearer.relationshipPic, wearer.relationshipName);

                                SocketManager.addWearerUpdatePkg(wearer);
                            }
                        } else {
                            // Not-online statuses show nothing here because the timeout already
                            // reports them; an on-phone status gets its own toast.
                            if (!Utils.isNotOnLine(status)) {
                                if (Utils.isOnPhone(status)) {
                                    String onPhone = String.format(context.getString(R.string.not_oncall), wearer.getWearerName());
                                    view.notifyToast(onPhone);
                                } else {
                                    String msg = intent.getStringExtra("msg");
                                    if (!TextUtils.isEmpty(msg) && wearer != null) {
                                        // A message that contains the device IMEI is replaced by
                                        // the generic failure text; other messages are shown as
                                        // they are.
                                        if (msg.contains(wearer.imei)) {
                                            view.notifyToast(context.getString(R.string.operation_faild));
                                        } else {
                                            view.notifyToast(msg);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if ("com.teldalia.kt.operationsend".equals(action)) {
                    // On a successful send to a family number, the wearer is rebuilt with the
                    // current phone and an update is queued; any message is then shown.
                    if ("0".equals(intent.getStringExtra("status")) && isFamilyNumber(phone)) {
                        wearer = new Wearer(wearer.getWearerId(), wearer.getWearerName(), wearer.gender,
                                wearer.height, wearer.weight, wearer.dob, wearer.mobile, phone,
                                wearer.imei, wearer.markPicID, wearer.relationship,
                                wearer.relationshipPic, wearer.relationshipName);

                        SocketManager.addWearerUpdatePkg(wearer);
                    }

                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                }
                else if ("com.teldalia.kt.wearerupdate".equals(action)) {
                        // A finished wearer update asks the view to go back.
                        view.notifyToBack();
                }
            } catch (Exception e) {
                // Any exception in handling is printed and swallowed, so one bad broadcast does
                // not crash the receiver.
                Throwable cause = e.getCause();
                e.printStackTrace();
            }
        }
    };

    /**
     * Created on the constructing thread's looper; it runs the timeout and is cleared in release.
     */
    Handler handler = new Handler();
    /**
     * Hides the dialog only if the view is still attached.
     */
    Runnable dismissDialogTask = new Runnable() {

        @Override
        public void run() {
            if (view != null) {
                view.notifyDismissDialog();
            }
        }
    };
}
