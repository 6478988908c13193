package com.teldalia.sm;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.sm.data.AvoidFallInData;
import com.teldalia.sm.data.GoodHabitData;
import com.teldalia.sm.data.SMBindData;
import com.teldalia.sm.data.UsageRecordData;
import com.teldalia.sm.data.response.SMBoundCallback;
import com.teldalia.sm.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the sm screens share while the app runs: the SM02 devices this user is bound to, the
 * members and contacts of the device being viewed, its habits, usage records and settings. The
 * user is the app's logged-in account (LoveSdk).
 */
public class SMSdk {

    private static SMSdk mSMSdk;

    /** Bindings of this user, one per device (GET_BOUND_TELLS, through SMBoundCallback). */
    public List<SMBindData> bindList = new ArrayList<SMBindData>();
    /** The same list as loaded by the binders screen. */
    public List<SMBindData> boundSMList;
    /** Members of the device being viewed (APPGET_BOUNDERS), or bindings just made. */
    public List<SMBindData> bindDataList = new ArrayList<SMBindData>();
    /** Members and phone contacts of the device whose contacts are shown (APPGET_BOUNDERS). */
    public List<SMBindData> contactsList = new ArrayList<SMBindData>();
    public List<GoodHabitData> goodHabitList = new ArrayList<GoodHabitData>();
    public Map<String, AvoidFallInData> avoidFallInDataMap = new HashMap<String, AvoidFallInData>();
    private List<UsageRecordData> usageRecords;

    public SMBindData currentBindData;
    public SMBindData currentBindTeller;
    public SMBindData currentSMBindData;
    public boolean listChanged = false;
    public boolean needRefresh = false;

    public static synchronized SMSdk getSMSdk() {
        if (mSMSdk == null) {
            mSMSdk = new SMSdk();
        }
        return mSMSdk;
    }

    /** Member id of this user: the app account's id. */
    public String getUserId() {
        String id = LoveSdk.getLoveSdk().getUserId();
        return id == null ? "" : id;
    }

    /** The id this user binds devices with: the account's id. */
    public String getRelationshipId() {
        return getUserId();
    }

    /** This user's binding of the device, or null. */
    private SMBindData find(String imei) {
        if (TextUtils.isEmpty(imei)) {
            return null;
        }
        String user = getUserId();
        List<List<SMBindData>> lists = new ArrayList<List<SMBindData>>();
        lists.add(bindList);
        lists.add(boundSMList);
        lists.add(bindDataList);
        for (List<SMBindData> list : lists) {
            if (list != null) {
                for (SMBindData data : list) {
                    if (data != null && imei.equals(data.imei) && user.equals(data.relationshipId)) {
                        return data;
                    }
                }
            }
        }
        for (int i = 0; i < 2; i++) {
            List<SMBindData> list = lists.get(i);
            if (list != null) {
                for (SMBindData data : list) {
                    if (data != null && imei.equals(data.imei)) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    public SMBindData getBindData(String imei) {
        return find(imei);
    }

    public SMBindData getSMBindData(String imei) {
        return find(imei);
    }

    public SMBindData findBindTeller(String imei) {
        return find(imei);
    }

    /** The bound devices of this user, as last loaded. */
    public List<SMBindData> getBoundDataList() {
        return boundSMList != null ? boundSMList : bindList;
    }

    private String currentImei() {
        if (currentSMBindData != null) {
            return currentSMBindData.imei;
        }
        return currentBindData != null ? currentBindData.imei : null;
    }

    /** Relationship id of the admin among the loaded bindings of the device; "" if none is known. */
    private String adminOf(String imei, List<SMBindData> first) {
        List<List<SMBindData>> lists = new ArrayList<List<SMBindData>>();
        lists.add(first);
        lists.add(bindDataList);
        lists.add(bindList);
        lists.add(boundSMList);
        for (List<SMBindData> list : lists) {
            if (list != null) {
                for (SMBindData data : list) {
                    if (data != null && data.isAdmin == 1 && (imei == null || imei.equals(data.imei))) {
                        return data.relationshipId == null ? "" : data.relationshipId;
                    }
                }
            }
        }
        return "";
    }

    /** Admin of the device being viewed. */
    public String getAdminId() {
        return adminOf(currentImei(), null);
    }

    public String getAdminRelationshipId() {
        return adminOf(currentImei(), null);
    }

    /** Admin of the device whose contacts were loaded last. */
    public String getManagerRelationshipId() {
        String imei = null;
        if (contactsList != null && contactsList.size() > 0) {
            imei = contactsList.get(0).imei;
        }
        return adminOf(imei != null ? imei : currentImei(), contactsList);
    }

    /** A copy of the loaded contacts, so a screen may change its list apart from this one. */
    public List<SMBindData> getContactsList() {
        return contactsList == null ? new ArrayList<SMBindData>() : new ArrayList<SMBindData>(contactsList);
    }

    public SMBindData getContactById(String id) {
        if (id == null || contactsList == null) {
            return null;
        }
        for (SMBindData data : contactsList) {
            if (id.equals(data.id)) {
                return data;
            }
        }
        return null;
    }

    public List<UsageRecordData> getUsageRecords() {
        return usageRecords;
    }

    public void setUsageRecords(List<UsageRecordData> records) {
        usageRecords = records;
    }

    /**
     * Makes the bound device at this index of bindList the current one: always when forced,
     * otherwise only while none is current.
     */
    public void connect(int index, boolean force) {
        if (bindList != null && index >= 0 && index < bindList.size() && (force || currentBindData == null)) {
            currentBindData = bindList.get(index);
        }
    }

    /** A binding was added, changed or removed: reloads this user's bound devices. */
    public void notifyBindChanged() {
        listChanged = true;
        HttpUtils.sendPost(Constants.NetConstants.GET_BOUND_TELLS, HttpUtils.getBoundSM02Info(), new SMBoundCallback());
    }
}
