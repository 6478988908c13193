package com.teldalia.kt.loc.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亲友号码（通讯录）一项. Filled by Gson from the contact list replies ("ctts"); friends from the
 * watch's friend list are added with source 3.
 */
public class NewFamilyNumData implements Parcelable {
    /** 序号 */
    public int no;
    public String mobile;
    /** 亲情短号 */
    public String familyMobile;
    public String name;
    /** 头像下标 */
    public int picId;
    /** 自定义头像 */
    public String avatar;
    /** 1 APP用户 2 普通号码 */
    public int type;
    /** 3 手表好友 */
    public int source;
    /** 1 管理员 */
    public int isAdmin;
    public String memberId;
    public String wearerId;
    public boolean enabled;
    /** 好友id（source 3） */
    public String id;
    public String friendImei;
    /** 排序用首字母 */
    public String pinyin;

    public NewFamilyNumData(int no, String mobile, int picId, String name) {
        this.no = no;
        this.mobile = mobile;
        this.picId = picId;
        this.name = name;
    }

    public NewFamilyNumData(int no, String mobile, String familyMobile, String name, String avatar, int source) {
        this.no = no;
        this.mobile = mobile;
        this.familyMobile = familyMobile;
        this.name = name;
        this.avatar = avatar;
        this.source = source;
    }

    public NewFamilyNumData(int no, String mobile, String familyMobile, String name, String avatar, int source, int type) {
        this(no, mobile, familyMobile, name, avatar, source);
        this.type = type;
    }

    /**
     * A friend of the watch.
     */
    public NewFamilyNumData(int no, String mobile, String name, int picId, int source, String id, String friendImei) {
        this.no = no;
        this.mobile = mobile;
        this.name = name;
        this.picId = picId;
        this.source = source;
        this.id = id;
        this.friendImei = friendImei;
    }

    /**
     * Body of the MS_CTTS_EX package for one contact: {"imei", "action", "ctts":[this]}.
     */
    private String getJson(String imei, String action) {
        try {
            JSONObject js = new JSONObject();
            js.put("imei", imei);
            js.put("action", action);
            js.put("ctts", new JSONArray().put(new JSONObject(new Gson().toJson(this))));
            return js.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public String getAddJson(String imei) {
        return getJson(imei, "add");
    }

    public String getUpdateJson(String imei) {
        return getJson(imei, "update");
    }

    public String getDelJson(String imei) {
        return getJson(imei, "del");
    }

    protected NewFamilyNumData(Parcel in) {
        no = in.readInt();
        mobile = in.readString();
        familyMobile = in.readString();
        name = in.readString();
        picId = in.readInt();
        avatar = in.readString();
        type = in.readInt();
        source = in.readInt();
        isAdmin = in.readInt();
        memberId = in.readString();
        wearerId = in.readString();
        enabled = in.readInt() == 1;
        id = in.readString();
        friendImei = in.readString();
        pinyin = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(no);
        dest.writeString(mobile);
        dest.writeString(familyMobile);
        dest.writeString(name);
        dest.writeInt(picId);
        dest.writeString(avatar);
        dest.writeInt(type);
        dest.writeInt(source);
        dest.writeInt(isAdmin);
        dest.writeString(memberId);
        dest.writeString(wearerId);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(id);
        dest.writeString(friendImei);
        dest.writeString(pinyin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewFamilyNumData> CREATOR = new Creator<NewFamilyNumData>() {
        @Override
        public NewFamilyNumData createFromParcel(Parcel in) {
            return new NewFamilyNumData(in);
        }

        @Override
        public NewFamilyNumData[] newArray(int size) {
            return new NewFamilyNumData[size];
        }
    };
}
