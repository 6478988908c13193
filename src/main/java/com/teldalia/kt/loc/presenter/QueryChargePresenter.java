/*
 * Drives a tariff query screen that sends charge or data-flow queries for a wearer over the long
 * socket, keeps a three-minute querying state in shared preferences, and pushes every result to an
 * IQueryChargeView. The constructor registers a receiver for a query-status action and a
 * tariff-push action. loadArguments must run next to resolve the wearer, because most other
 * methods dereference it. Each query method sets querying, sends the packet, saves
 * "type&millis&tips" and posts a delayed view reset. The receiver or that delayed callback ends
 * the query, and release unregisters the receiver and drops the context and view.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.PhoneBillBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IQueryChargeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.DateUtil;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QueryChargePresenter {
    private Context context;
    private IQueryChargeView view;
    private Wearer wearer;
    private String tariffDate = null;//资费查询时间
    /**
     * Seconds taken from the "time" argument, which arrives in milliseconds; refreshBillList
     * selects the bill whose date matches it.
     */
    private long targetTime;
    private String queryLogText; //查询中描述
    /**
     * Numbers queried through the send panel, read from and written to preferences as one
     * comma-joined string; sendQueryToNumber only adds numbers not already present.
     */
    private List<String> recentNumbers = new ArrayList<>();
    /**
     * True while a query is pending; updateButtonsEnabled and the show*Querying methods read it to
     * decide whether the buttons are disabled.
     */
    private boolean querying = false;
    /**
     * "0" for charge and "1" for flow; the receiver parses it to choose which result row to
     * reveal, and sendQueryToNumber always sets "0".
     */
    private String queryType = "0";
    /**
     * Shared by the delayed reset and the recent-number popup so that release can cancel both with
     * one removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();

    public QueryChargePresenter(Context context, IQueryChargeView view) {
        this.context = context;
        this.view = view;
        registerStatusReceiver();
    }

    /**
     * Handles two actions. A query status of "0" reveals the charge or flow row by queryType. Any
     * other status shows a toast and resets the UI; the toast is an offline message naming the
     * wearer, or else the msg extra. A push means the result has arrived, so the UI is reset and
     * the cached tariffs and bill list are reloaded.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.trackertariffquery".equals(action)) {
                view.dismissCustomProgressDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    // A queryType other than 0 or 1 matches no case and reveals nothing; querying
                    // also stays true here, so the buttons stay disabled until a push or the
                    // delayed reset.
                    int type = Integer.parseInt(queryType);
                    switch (type) {
                        case 0:
                            view.updateQueryChargeRlVisible(View.VISIBLE);
                            break;
                        case 1:
                            view.updateQueryFlowRlVisible(View.VISIBLE);
                            break;
                    }
                } else {
                    if (Utils.isNotOnLine(status)) {
                        String tip = String.format(context.getString(R.string.not_online), wearer.getWearerName());
                        view.notifyToast(tip);
                        resetQueryUi();
                    } else {
                        String msg = intent.getStringExtra("msg");
                        // The msg extra is shown only when it is non-null, non-empty and not the
                        // literal text "null"; resetQueryUi runs either way.
                        if (msg != null && !"".equals(msg) && !"null".equals(msg))
                            view.notifyToast(msg);
                        resetQueryUi();
                    }
                }
                return;
            }

            if ("com.teldalia.kt.trackertariffpush".equals(action)) {
                view.dismissCustomProgressDialog();
                querying = false;
                resetQueryUi();
                loadSavedTariffs();
                refreshBillList();
            }
        }
    };

    /**
     * The view decides what a reset means through notifyDelayResetStatus; a runnable still pending
     * when release runs is removed and never fires.
     */
    private void resetStatusDelayed(long delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.notifyDelayResetStatus();
            }
        }, delayMs);
    }

    /**
     * Loads the wearer's bills and picks the index whose date, turned into seconds by
     * DateUtil.formatDate4Second and division by 1000, equals targetTime. With no match the last
     * index is used: three bills give position 2, and an empty list gives -1.
     */
    private void refreshBillList() {
        List<PhoneBillBean> list = LoveAroundDataBase.getInstance(context.getApplicationContext()).queryPhoneBills(wearer.imei);
        if (list != null && view != null) {
            int position = list.size() - 1;
            for (int i = 0; i < list.size(); i++) {
                PhoneBillBean bean = list.get(i);
                if (targetTime == DateUtil.formatDate4Second(bean.date) / 1000) {
                    position = i;
                    break;
                }
            }
            view.updateData(list, position);
        }
    }

    /**
     * Hides the soft keyboard only when the input method is active and a window token was
     * supplied.
     */
    private void hideKeyboard(IBinder token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && token != null) {
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Reads the "type&millis&tips" string that sendTariffQuery saved and resumes the querying
     * state if it was saved less than 180 seconds ago. Being saved 60 s ago gives a reset delay of
     * 180000 - 60000 = 120000 ms. Any exception, such as a missing part or a null wearer, is
     * swallowed and leaves querying unchanged.
     */
    private void restoreQueryState() {
        try {
            String localQueryState = Utils.getStringSharedPreferences(context, "KEY_TARIFF_S" + wearer.getWearerId(), SocketManager.loginMethod);
            if (!TextUtils.isEmpty(localQueryState)) {
                String[] localQueryStates = localQueryState.split("&");
                //非查询中(已查询完)不处理
                if (localQueryStates.length > 1) {
                    String tagTarriffCmd = localQueryStates[0];
                    long queryTime = Long.parseLong(localQueryStates[1]);
                    // Only the text up to the next "&" is kept as tips, since the whole value is
                    // split on that character.
                    String queryTips = localQueryStates[2];
                    long restMillis = new Date().getTime() - queryTime;
                    if (restMillis < 180 * 1000) {
                        querying = true;
                        updateButtonsEnabled();
                        // reset only after the rest of the query timeout
                        resetStatusDelayed(180 * 1000 - restMillis);
                        view.updateQueryLogTv(queryTips);
                    } else {
                        querying = false;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The receiver stays registered on this context until release unregisters it.
     */
    private void registerStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.trackertariffquery");
        intentFilter.addAction("com.teldalia.kt.trackertariffpush");
        context.registerReceiver(statusReceiver, intentFilter);
    }

    /**
     * Sends the packet with the wearer's imei and own number plus the optional target number. A
     * non-empty target decides the tips text before the type does. It then saves the state that
     * restoreQueryState reads and schedules the reset at the same 180-second limit.
     */
    private void sendTariffQuery(String type, String mobile) {
        int infoType = Integer.parseInt(type);
        SocketManager.addGetTrackerTariffPkg(wearer.imei, type, wearer.mobile, mobile);
        String queryTips = "";
        if (!TextUtils.isEmpty(mobile)) {
            queryTips = String.format(context.getString(R.string.setting_querying01), mobile);
        } else if ("0".equals(type)) {
            queryTips = context.getString(R.string.setting_querying_charge);
        } else if ("1".equals(type)) {
            queryTips = context.getString(R.string.setting_querying_flow);
        }
        // The time part is milliseconds since the epoch from new Date().getTime(), which
        // restoreQueryState subtracts from the current time.
        String jsonStr = type + "&" + new Date().getTime() + "&" + queryTips;
        Utils.setSharedPreferencesAll(context, jsonStr, "KEY_TARIFF_S" + wearer.getWearerId(), Context.MODE_PRIVATE);
        resetStatusDelayed(180 * 1000);
    }

    /**
     * Acts only while querying. It greys and disables the charge and flow buttons but leaves the
     * send button as it is, unlike the flow and send versions, which disable all three.
     */
    private void showChargeQuerying() {
        if (querying) {
            view.updateBtnQChargeUI(false, context.getResources().getColor(R.color.color_gray_text));
            view.updateBtnQChargeText(context.getString(R.string.setting_querying2));
            view.updateBtnQFlowUI(false, context.getResources().getColor(R.color.color_gray_text));
            queryLogText = context.getString(R.string.setting_querying_charge);
            view.updateQueryLogTv(queryLogText);
        }
    }

    /**
     * Disables all three buttons and shows the flow querying text, only while querying is true.
     */
    private void showFlowQuerying() {
        if (querying) {
            view.updateBtnQFlowUI(false, context.getResources().getColor(R.color.color_gray_text));
            view.updateBtnQFlowText(context.getString(R.string.setting_querying2));
            view.updateBtnQChargeUI(false, context.getResources().getColor(R.color.color_gray_text));
            queryLogText = context.getString(R.string.setting_querying_flow);
            view.updateQueryLogTv(queryLogText);
            view.updateBtnSendUI(false, context.getResources().getColor(R.color.color_gray_text));
        }
    }

    /**
     * Disables all three buttons and shows the querying text with the target number filled in,
     * only while querying is true.
     */
    private void showSendQuerying(String mobile) {
        if (querying) {
            view.updateBtnQFlowUI(false, context.getResources().getColor(R.color.color_gray_text));
            view.updateBtnQChargeUI(false, context.getResources().getColor(R.color.color_gray_text));
            view.updateBtnSendUI(false, context.getResources().getColor(R.color.color_gray_text));
            queryLogText = String.format(context.getString(R.string.setting_querying01), mobile);
            view.updateQueryLogTv(queryLogText);
        }
    }

    /**
     * While querying, all three buttons are disabled in the gray text colour. Otherwise all three
     * are enabled with the white_item colour, and both remaining branches make the same calls.
     */
    private void updateButtonsEnabled() {
        if (querying) {
            view.updateBtnQFlowUI(false, context.getResources().getColor(R.color.color_gray_text));
            view.updateBtnQChargeUI(false, context.getResources().getColor(R.color.color_gray_text));
            view.updateBtnSendUI(false, context.getResources().getColor(R.color.color_gray_text));
        } else if (!Utils.isODM) {
            view.updateBtnQFlowUI(true, context.getResources().getColor(R.color.white_item));
            view.updateBtnQChargeUI(true, context.getResources().getColor(R.color.white_item));
            view.updateBtnSendUI(true, context.getResources().getColor(R.color.white_item));
        } else {
            view.updateBtnQFlowUI(true, context.getResources().getColor(R.color.white_item));
            view.updateBtnQChargeUI(true, context.getResources().getColor(R.color.white_item));
            view.updateBtnSendUI(true, context.getResources().getColor(R.color.white_item));
        }
    }

    //=====================================================业务操作=====================================================
    public void showQueryPanel() {
        // Shows the query panel and hides the send panel, then matches the buttons to the current
        // querying state.
        view.updatePanel(View.VISIBLE, View.GONE);
        updateButtonsEnabled();
    }

    /**
     * Each cache value has the form date, then "KEY_TARIFF_Q", then text. For charge ("0") and
     * flow ("1") the text part is shown and the date part is kept in tariffDate, with flow's date
     * overwriting charge's when both exist. An empty cache clears the text, while a value with
     * nothing after the separator leaves the shown text untouched.
     */
    public void loadSavedTariffs() {
        String tariff;
        tariff = LoveSdk.getLoveSdk().getTariffCache(wearer.getWearerId(), "0");
        if (!TextUtils.isEmpty(tariff)) {
            if (tariff.split("KEY_TARIFF_Q").length > 1 && !TextUtils.isEmpty(tariff.split("KEY_TARIFF_Q")[1])) {
                view.updateTvChargeText(tariff.split("KEY_TARIFF_Q")[1]);
                view.updateTvChargeColor(context.getResources().getColor(R.color.color_gray_text));
                tariffDate = tariff.split("KEY_TARIFF_Q")[0];
                view.updateQueryChargeRlVisible(View.VISIBLE);
            }
        } else {
            view.updateTvChargeText("");
        }

        tariff = LoveSdk.getLoveSdk().getTariffCache(wearer.getWearerId(), "1");
        if (!TextUtils.isEmpty(tariff)) {
            if (tariff.split("KEY_TARIFF_Q").length > 1 && !TextUtils.isEmpty(tariff.split("KEY_TARIFF_Q")[1])) {
                view.updateTvFlowText(tariff.split("KEY_TARIFF_Q")[1]);
                view.updateTvFlowColor(context.getResources().getColor(R.color.color_gray_text));
                tariffDate = tariff.split("KEY_TARIFF_Q")[0];
                view.updateQueryFlowRlVisible(View.VISIBLE);
            }
        } else {
            view.updateTvFlowText("");
        }

        // Needs more than ten characters and reads the first eight as four year, two month and two
        // day digits. Each group is followed by a localized unit string before being put into the
        // hint.
        if (tariffDate != null && tariffDate != "" && tariffDate.length() > 10) {
            String formattedDate =
                    tariffDate.substring(0, 4) + context.getString(R.string.setting_querying_y) + tariffDate.substring(4, 6) + context.getString(R.string.setting_querying_m) + tariffDate.substring(6, 8) + context.getString(R.string.setting_querying_d);
            view.updateTvTimeHintText(String.format(context.getString(R.string.setting_queryf_hint), formattedDate));
        }
    }

    /**
     * Swaps to the send panel and posts the recent-number popup before refreshing the buttons.
     */
    public void showSendPanel() {
        view.updatePanel(View.GONE, View.VISIBLE);
        showRecentNumbers();
        updateButtonsEnabled();
    }

    /**
     * Removes every bill stored for the wearer's imei, then reloads the list so the view shows the
     * empty result.
     */
    public void clearBillRecords() {
        LoveAroundDataBase.getInstance(context.getApplicationContext()).deleteBillsByImei(wearer.imei, null);
        refreshBillList();
    }

    /**
     * Joins the ids of the checked bills with commas and trims the trailing one, so checked ids 3
     * and 7 give "3,7". If nothing is checked, only a toast is shown. A null or empty list, or a
     * released presenter, does nothing.
     */
    public void deleteSelectedBills(List<PhoneBillBean> billBeanList) {
        if (context != null && billBeanList != null && billBeanList.size() >= 1) {
            String ids = "";
            for (PhoneBillBean billBean : billBeanList) {
                if (billBean.isCheck) {
                    ids += billBean.id + ",";
                }
            }
            if (!TextUtils.isEmpty(ids)) {
                ids = ids.substring(0, ids.length() - 1);
                LoveAroundDataBase.getInstance(context.getApplicationContext()).deleteBillsByIds(ids, null);
                refreshBillList();
            } else {
                view.notifyToast(context.getString(R.string.text_select_del));
            }
        }
    }

    public long getTargetTime() {
        return targetTime;
    }

    /**
     * An "imei" argument selects that wearer, otherwise the current wearer is used. A missing
     * number, or one shorter than 11 characters, asks the view for the number-error dialog.
     * restoreQueryState runs even when no wearer was found, and its try block absorbs that case.
     */
    public void loadArguments(Bundle bundle) {
        String imei = null;
        if (bundle != null) {
            if (bundle.containsKey("imei")) {
                imei = bundle.getString("imei");
            }
            if (bundle.containsKey("time")) {
                targetTime = bundle.getLong("time") / 1000;
            }
        }

        if (imei == null) {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        } else {
            wearer = LoveSdk.getLoveSdk().getWearerByImei(imei);
        }
        if (wearer != null) {
            if (wearer.mobile != null) {
                if (wearer.mobile.length() < 11) {
                    view.notifyShowNumErrorDialog();
                }
            } else {
                view.notifyShowNumErrorDialog();
            }
            view.updateObjectName(wearer.getWearerName() + "   " + (wearer.mobile == null ? "" : wearer.mobile));
            view.updateObjectName(String.format(context.getString(R.string.setting_tracker_mobile), wearer.getWearerName(), wearer.mobile == null ? "" : wearer.mobile));
            refreshBillList();
        }
        restoreQueryState();

        // Recent numbers are keyed by the user id rather than the wearer id, so they are shared
        // across wearers of the same account; each stored entry is appended to recentNumbers.
        String numbers = Utils.getStringSharedPreferences(context, "KEY_TARIFF_S" + LoveSdk.getLoveSdk().getUserId(), SocketManager.loginMethod);
        if (!TextUtils.isEmpty(numbers)) {
            String[] numberArray = numbers.split(",");
            if (numberArray != null && numberArray.length > 0) {
                for (String mobile : numberArray) {
                    recentNumbers.add(mobile);
                }
            }
        }
    }

    /**
     * Pending runnables are cleared before the receiver is unregistered. Because context and view
     * become null afterwards, no other method may be called after release.
     */
    public void release() {
        queryType = "0";
        querying = false;
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(statusReceiver);
        context = null;
        view = null;
    }

    /**
     * Joins the numbers with commas and no trailing comma, so ["a", "b"] is stored as "a,b". An
     * empty list leaves the stored value unchanged.
     */
    public void saveRecentNumbers() {
        if (recentNumbers != null && recentNumbers.size() > 0) {
            String numbers = "";
            for (int i = 0; i < recentNumbers.size(); i++) {
                if (i == recentNumbers.size() - 1) {
                    numbers += recentNumbers.get(i);
                } else {
                    numbers += recentNumbers.get(i) + ",";
                }
            }
            Utils.setSharedPreferencesAll(context, numbers, "KEY_TARIFF_S" + LoveSdk.getLoveSdk().getUserId(), SocketManager.loginMethod);
        }
    }

    /**
     * Checks the network first. queryType is set before the number checks, so a rejected attempt
     * still changes it. The wearer's number must be non-empty, not the text "null", and must pass
     * RegExp.MobileNoRegExp before a charge query is sent.
     */
    public void queryCharge() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        queryType = "0";
        if (wearer == null || TextUtils.isEmpty(wearer.mobile) || wearer.mobile.equals("null")) {
            view.notifyToast(context.getString(R.string.setting_queryf_hint2));
        } else if (!RegExp.MobileNoRegExp(wearer.mobile)) {
            view.notifyToast(context.getString(R.string.setting_querying_mobile));
        } else {
            querying = true;
            sendTariffQuery(queryType, "");
            showChargeQuerying();
        }
    }

    /**
     * Same checks and order as queryCharge, but with type "1" and the flow querying UI.
     */
    public void queryFlow() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        queryType = "1";
        if (wearer == null || TextUtils.isEmpty(wearer.mobile) || wearer.mobile.equals("null")) {
            view.notifyToast(context.getString(R.string.setting_queryf_hint2));
        } else if (!RegExp.MobileNoRegExp(wearer.mobile)) {
            view.notifyToast(context.getString(R.string.setting_querying_mobile));
        } else {
            querying = true;
            sendTariffQuery(queryType, "");
            showFlowQuerying();
        }
    }

    /**
     * Re-enables the buttons, restores their labels, reloads the cached tariffs and clears the
     * log. It also overwrites the saved query state with "", so restoreQueryState will not resume
     * it. A resolved wearer and a live context and view are required.
     */
    public void resetQueryUi() {
        querying = false;
        view.updateBtnQChargeUI(true, context.getResources().getColor(R.color.color_main_white));
        view.updateBtnQChargeText(context.getString(R.string.setting_queryf_charge));
        view.updateBtnQFlowUI(true, context.getResources().getColor(R.color.color_main_white));
        view.updateBtnQFlowText(context.getString(R.string.setting_queryf_flow));
        view.updateBtnSendUI(true, context.getResources().getColor(R.color.white_item));
        loadSavedTariffs();
        view.updateQueryLogTv("");
        Utils.setSharedPreferencesAll(context, "", "KEY_TARIFF_S" + wearer.getWearerId(), Context.MODE_PRIVATE);
    }

    /**
     * Sends a charge-type query to the given number, which is only checked for being non-empty.
     * The keyboard is hidden before the querying UI is shown. A new number joins recentNumbers in
     * memory, and saveRecentNumbers is what persists it.
     */
    public void sendQueryToNumber(String number, IBinder token) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        queryType = "0";
        if (TextUtils.isEmpty(number)) {
            view.notifyToast(context.getString(R.string.setting_queryf_hint3));
        } else {
            querying = true;
            sendTariffQuery(queryType, number);
            hideKeyboard(token);
            showSendQuerying(number);

            if (recentNumbers != null && !recentNumbers.contains(number)) {
                recentNumbers.add(number);
            }
        }
    }

    public void showRecentNumbers() {
        // This uses the field handler, so release cancels it. The 100 ms
        // delay runs the popup after the panel switch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The popup is requested only when there is at least one recent number; an empty
                // list shows nothing.
                if (recentNumbers != null && recentNumbers.size() >= 1) {
                    view.notifyShowPopup(recentNumbers);
                }
            }
        }, 100);
    }
}
