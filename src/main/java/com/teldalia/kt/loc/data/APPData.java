/*
 * Carries one app's name, intro, link strings, package, version, category and an int installed
 * flag, and is Parcelable so it can be passed between Android components. writeToParcel flattens
 * the fields, and the Parcel constructor, reached through CREATOR, rebuilds them in the same
 * sequence.
 */
package com.teldalia.kt.loc.data;

import android.os.Parcel;
import android.os.Parcelable;

public class APPData implements Parcelable {
    public String sm_name;
    public String sm_intro;
    public String sm_url;
    public String sm_picurl;
    public String versionName;
    public String packageName;
    public String versionCode;
    public String category;
    /**
     * Kept as an int and sent with writeInt, so any value comes back unchanged; it is 0 for
     * objects built with the no-arg constructor.
     */
    public int installed = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A parcel holds no field names, so this write order, with packageName before versionName,
        // must match the reads in the Parcel constructor exactly; changing one side alone shifts
        // values into the wrong fields.
        dest.writeString(this.sm_name);
        dest.writeString(this.sm_intro);
        dest.writeString(this.sm_url);
        dest.writeString(this.sm_picurl);
        dest.writeString(this.packageName);
        dest.writeString(this.versionName);
        dest.writeString(this.versionCode);
        dest.writeString(this.category);
        dest.writeInt(installed);
    }

    public APPData() {
    }

    protected APPData(Parcel in) {
        this.sm_name = in.readString();
        this.sm_intro = in.readString();
        this.sm_url = in.readString();
        this.sm_picurl = in.readString();
        this.packageName = in.readString();
        this.versionName = in.readString();
        this.versionCode = in.readString();
        this.category = in.readString();
        this.installed = in.readInt();
    }

    public static final Parcelable.Creator<APPData> CREATOR = new Parcelable.Creator<APPData>() {
        @Override
        public APPData createFromParcel(Parcel source) {
            return new APPData(source);
        }

        @Override
        public APPData[] newArray(int size) {
            return new APPData[size];
        }
    };
}
