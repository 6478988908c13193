/*
 * Holds one Wi-Fi name, password and id, built either from three strings or from a Parcel through
 * CREATOR. There is no no-arg constructor, so an instance needs all three values up front or a
 * parcel.
 */
package com.teldalia.kt.loc.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用WiFi列表数据
 */
public class CommonBean implements Parcelable {
    public String wifiName;
    public String wifiPw;
    public String id;

    public CommonBean(String wifiName, String wifiPw, String id) {
        this.wifiName = wifiName;
        this.wifiPw = wifiPw;
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, password, id must match the reads in the Parcel constructor below,
        // because the parcel stores only values.
        dest.writeString(this.wifiName);
        dest.writeString(this.wifiPw);
        dest.writeString(this.id);
    }

    protected CommonBean(Parcel in) {
        this.wifiName = in.readString();
        this.wifiPw = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<CommonBean> CREATOR = new Parcelable.Creator<CommonBean>() {
        @Override
        public CommonBean createFromParcel(Parcel source) {
            return new CommonBean(source);
        }

        @Override
        public CommonBean[] newArray(int size) {
            return new CommonBean[size];
        }
    };
}
