package com.teldalia.sm.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reminder task of a device. Parcelable, because the task list hands the tapped task to the
 * detail screen in the "taskdata" extra.
 */
public class TaskData implements Parcelable {
    public String id;
    public String title;
    public String executionTime; // "HH:mm"
    public String frequency; // one '0'/'1' per week day, e.g. "1010000"

    public TaskData() {
    }

    protected TaskData(Parcel in) {
        id = in.readString();
        title = in.readString();
        executionTime = in.readString();
        frequency = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(executionTime);
        dest.writeString(frequency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskData> CREATOR = new Creator<TaskData>() {
        @Override
        public TaskData createFromParcel(Parcel in) {
            return new TaskData(in);
        }

        @Override
        public TaskData[] newArray(int size) {
            return new TaskData[size];
        }
    };
}
