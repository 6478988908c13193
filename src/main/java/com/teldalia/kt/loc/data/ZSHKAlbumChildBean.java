/*
 * Models the response that lists programs inside one album, with the same status, message, data
 * and time shape as the album list. Each program entry implements Parcelable so it can be passed
 * between Android components. It writes and reads all eight of its fields in one fixed order.
 */
package com.teldalia.kt.loc.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ZSHKAlbumChildBean {

    public int status;
    public String msg;
    public DataBean data;
    public long time;

    public static class DataBean {

        public int total;
        public List<ListBean> list;

        public static class ListBean implements Parcelable {

            public int duration;
            public String albumName;
            public int fileSize;
            public String programName;
            public String albumId;
            public String programUrl;
            public String programId;
            public String thumbnailUrl;

            /**
             * Empty constructor for building entries directly, leaving every field at its default.
             */
            public ListBean() {
            }


            /**
             * Writes all eight fields; the Parcel constructor below must read them in this exact
             * order, with the ints and strings in the same places.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.duration);
                dest.writeString(this.albumName);
                dest.writeInt(this.fileSize);
                dest.writeString(this.programName);
                dest.writeString(this.albumId);
                dest.writeString(this.programUrl);
                dest.writeString(this.programId);
                dest.writeString(this.thumbnailUrl);
            }

            /**
             * Mirrors writeToParcel field by field; reading in any other order would put values
             * into the wrong fields.
             */
            protected ListBean(Parcel in) {
                this.duration = in.readInt();
                this.albumName = in.readString();
                this.fileSize = in.readInt();
                this.programName = in.readString();
                this.albumId = in.readString();
                this.programUrl = in.readString();
                this.programId = in.readString();
                this.thumbnailUrl = in.readString();
            }

            /**
             * Creator that Android uses to unmarshal entries and arrays of entries.
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel source) {
                    return new ListBean(source);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}
