/*
 * Holds an imei and a list of nearby Wi-Fi entries. Each entry is a name, password and id string,
 * and is Parcelable so it can be passed between components. The outer holder is not Parcelable.
 */
package com.teldalia.kt.loc.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 周边WiFi列表
 */
public class AroundWifiBean {

    public String imei;
    public List<WifisBean> wifis;

    public static class WifisBean implements Parcelable {

        public String wifiName;
        public String wifiPw;
        public String wifiId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The three strings are written and read in the order name, password, id, so both
            // sides must change together.
            dest.writeString(this.wifiName);
            dest.writeString(this.wifiPw);
            dest.writeString(this.wifiId);
        }

        public WifisBean() {
        }

        protected WifisBean(Parcel in) {
            this.wifiName = in.readString();
            this.wifiPw = in.readString();
            this.wifiId = in.readString();
        }

        /**
         * newArray returns an array of nulls of the requested size, and createFromParcel fills one
         * entry from the parcel.
         */
        public static final Creator<WifisBean> CREATOR = new Creator<WifisBean>() {
            @Override
            public WifisBean createFromParcel(Parcel source) {
                return new WifisBean(source);
            }

            @Override
            public WifisBean[] newArray(int size) {
                return new WifisBean[size];
            }
        };
    }
}
