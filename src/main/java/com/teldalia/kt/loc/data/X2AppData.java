/*
 * Holds one app's record for a device identified by imei, filled by several constructors that each
 * set a different subset of fields. It can be written out in two ways. toJson writes a small JSON
 * object with the lock and limit settings. The Parcel path carries only appName, duration,
 * durationDate and startTime, so every other field comes back at its default (null or 0) after a
 * round trip through Android's Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.teldalia.kt.loc.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class X2AppData implements Parcelable {
    public String id;
    public String imei;
    public String packageName;
    public String name;
    public String typeName;
    public String appName;
    public String url;
    public int duration;
    public int durationCount;
    public String durationDate;
    public String durationDetail;
    public String createTime;
    public String startTime;
    public String endTime;
    public int useTime;
    public int enabledTimeLock;
    public int startWarn;
    public int frozenEnabled;
    public int appType;
    public double latitude;
    public double longitude;
    public int system;
    public String description;

    /**
     * Builds a JSON object from only six fields: imei, package name, the start-warn, frozen and
     * time-lock flags and use time; the other fields are never sent this way.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("imei", imei);
            object.put("package_name", packageName);
            object.put("start_warn", startWarn);
            object.put("frozen_enabled", frozenEnabled);
            object.put("enabled_time_lock", enabledTimeLock);
            object.put("use_time", useTime);
            return object.toString();
        } catch (Exception e) {
        }
        // Reached only if a put throws; the caller then gets an empty string instead of partial
        // JSON.
        return "";
    }

    public X2AppData() {
    }

    /**
     * Settings constructor whose parameter list has frozenEnabled before startWarn, the reverse of
     * the next constructor, so callers must match each order.
     */
    public X2AppData(String imei, String packageName, int useTime, int enabledTimeLock, int frozenEnabled,int startWarn, String typeName) {
        this.imei = imei;
        this.packageName = packageName;
        this.useTime = useTime;
        this.enabledTimeLock = enabledTimeLock;
        this.startWarn = startWarn;
        this.frozenEnabled = frozenEnabled;
        this.typeName = typeName;
    }

    /**
     * Same settings without imei or package name, which stay null.
     */
    public X2AppData(String typeName, int useTime, int enabledTimeLock, int startWarn, int frozenEnabled) {
        this.useTime = useTime;
        this.enabledTimeLock = enabledTimeLock;
        this.startWarn = startWarn;
        this.frozenEnabled = frozenEnabled;
        this.typeName = typeName;
    }

    /**
     * The appName argument is stored in name, not appName, so appName stays null and the Parcel
     * form does not carry it.
     */
    public X2AppData(String imei, String appName, String packageName, String url, int useTime, int duration, String endTime) {
        this.imei = imei;
        this.name = appName;
        this.packageName = packageName;
        this.url = url;
        this.useTime = useTime;
        this.duration = duration;
        this.endTime = endTime;
    }

    /**
     * Usage-record constructor that sets duration, time and location fields; typeName, appName and
     * all the lock flags keep their defaults.
     */
    public X2AppData(String imei, String name, String packageName, String url, int useTime, int appType, int duration, int durationCount, String durationDate, String durationDetail,
                     String createTime, String startTime, String endTime, double latitude, double longitude) {
        this.imei = imei;
        this.name = name;
        this.packageName = packageName;
        this.url = url;
        this.useTime = useTime;
        this.appType = appType;
        this.duration = duration;
        this.durationCount = durationCount;
        this.durationDate = durationDate;
        this.durationDetail = durationDetail;
        this.createTime = createTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.latitude = latitude;
        this.longitude = longitude;
    }


    /**
     * Reads in exactly the order writeToParcel writes: appName, duration, durationDate, startTime.
     */
    protected X2AppData(Parcel in) {
        this.appName = in.readString();
        this.duration = in.readInt();
        this.durationDate = in.readString();
        this.startTime = in.readString();
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<X2AppData> CREATOR = new Creator<X2AppData>() {
        @Override
        public X2AppData createFromParcel(Parcel in) {
            return new X2AppData(in);
        }

        @Override
        public X2AppData[] newArray(int size) {
            return new X2AppData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these four fields are written; any change to this list needs the same change in the
        // Parcel constructor.
        dest.writeString(appName);
        dest.writeInt(duration);
        dest.writeString(durationDate);
        dest.writeString(startTime);
    }
}
