/*
 * Records one usage entry with a latitude, a longitude, an int duration and a time string, and is
 * Parcelable so entries can be passed between Android components. The fields are written as
 * double, double, int, string, and the Parcel constructor that CREATOR calls reads them back in
 * the same order.
 */
package com.teldalia.kt.loc.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DayUseInfoData implements Parcelable {
    public double app_lat;
    public double app_lon;
    /**
     * A plain int with no unit or range applied here.
     */
    public int app_duration;
    public String app_time;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Doubles are written at full precision, so the coordinates come back exactly as they were
        // written.
        dest.writeDouble(this.app_lat);
        dest.writeDouble(this.app_lon);
        dest.writeInt(this.app_duration);
        dest.writeString(this.app_time);
    }

    public DayUseInfoData() {
    }


    public DayUseInfoData(double app_lat, double app_lon, int app_duration, String app_time) {
        this.app_lat = app_lat;
        this.app_lon = app_lon;
        this.app_duration = app_duration;
        this.app_time = app_time;
    }

    protected DayUseInfoData(Parcel in) {
        this.app_lat = in.readDouble();
        this.app_lon = in.readDouble();
        this.app_duration = in.readInt();
        this.app_time = in.readString();
    }

    public static final Parcelable.Creator<DayUseInfoData> CREATOR = new Parcelable.Creator<DayUseInfoData>() {
        @Override
        public DayUseInfoData createFromParcel(Parcel source) {
            return new DayUseInfoData(source);
        }

        @Override
        public DayUseInfoData[] newArray(int size) {
            return new DayUseInfoData[size];
        }
    };
}
