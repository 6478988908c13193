/*
 * Models a dial style response made of a success flag and a DataBean that holds a count and a list
 * of dials. Only DialListBean is Parcelable, so single dial entries can be passed between
 * components. The wrapper and DataBean are plain public-field holders.
 */
package com.teldalia.kt.loc.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClockDialStyleBean {

    public DataBean data;
    public boolean success;

    public static class DataBean {

        /**
         * Stored separately from dialList, and nothing here keeps it equal to the size of that
         * list.
         */
        public int resultSize;
        public List<DialListBean> dialList;

        public static class DialListBean implements Parcelable {

            public int id;
            public String name;
            public String thumbnail;
            public String downloadUrl;
            /**
             * editable and point are ints, while selfBuy and selfComment below are booleans that
             * travel in the parcel as one byte each.
             */
            public int editable;
            public int point;
            public boolean selfBuy;
            public String front_thumb_url;
            public int totalCommentCount;
            public int totalScore;
            public boolean selfComment;
            public int buyCount;


            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The fields are written in roughly alphabetical order, not in declaration order, and
             * the Parcel constructor reads them in exactly this order. For example, buyCount is
             * written first and read first, so a new field must go in at the same position on both
             * sides.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.buyCount);
                dest.writeString(this.downloadUrl);
                dest.writeInt(this.editable);
                dest.writeString(this.front_thumb_url);
                dest.writeInt(this.id);
                dest.writeString(this.name);
                dest.writeInt(this.point);
                dest.writeByte(this.selfBuy ? (byte) 1 : (byte) 0);
                dest.writeByte(this.selfComment ? (byte) 1 : (byte) 0);
                dest.writeString(this.thumbnail);
                dest.writeInt(this.totalCommentCount);
                dest.writeInt(this.totalScore);
            }

            /**
             * Leaves the strings null, the ints 0 and the booleans false, so an entry can be
             * filled field by field.
             */
            public DialListBean() {
            }

            protected DialListBean(Parcel in) {
                this.buyCount = in.readInt();
                this.downloadUrl = in.readString();
                this.editable = in.readInt();
                this.front_thumb_url = in.readString();
                this.id = in.readInt();
                this.name = in.readString();
                this.point = in.readInt();
                // Any non-zero byte reads as true, matching the 1 or 0 written for selfBuy and
                // selfComment.
                this.selfBuy = in.readByte() != 0;
                this.selfComment = in.readByte() != 0;
                this.thumbnail = in.readString();
                this.totalCommentCount = in.readInt();
                this.totalScore = in.readInt();
            }

            public static final Parcelable.Creator<DialListBean> CREATOR = new Parcelable.Creator<DialListBean>() {
                @Override
                public DialListBean createFromParcel(Parcel source) {
                    return new DialListBean(source);
                }

                @Override
                public DialListBean[] newArray(int size) {
                    return new DialListBean[size];
                }
            };
        }
    }
}
