/*
 * Pairs a duration with a type code and can be passed between Android components through a Parcel.
 */
package com.teldalia.kt.loc.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UseTrendTimeData implements Parcelable{
    public int duration;
    public int type;

    public UseTrendTimeData(int duration, int type){
        this.duration = duration;
        this.type = type;
    }

    public static final Parcelable.Creator<UseTrendTimeData> CREATOR = new Creator<UseTrendTimeData>() {
        @Override
        public UseTrendTimeData createFromParcel(Parcel source) {
            return new UseTrendTimeData(source);
        }

        @Override
        public UseTrendTimeData[] newArray(int size) {
            return new UseTrendTimeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes duration, then type; the Parcel constructor reads them in the same order, and
        // changing the order on one side only would swap the two values.
        dest.writeInt(duration);
        dest.writeInt(type);
    }

    protected UseTrendTimeData(Parcel in){
        duration = in.readInt();
        type = in.readInt();
    }
}
