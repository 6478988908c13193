package com.teldalia.kt.loc.data;

import java.util.List;

/**
 * 被监护人（手表）. Filled by Gson from the wearer JSON of the socket replies, or built by the
 * add/edit screens and sent with the wearer add/update packages.
 */
public class Wearer {
    /** 被监护人id */
    public String id;
    /** Some pushes carry the id under this name instead of id. */
    public String wearerId;
    public String name;
    /** 1 男 0 女 */
    public int gender;
    public float height;
    public float weight;
    /** 生日 yyyyMMdd */
    public String dob;
    /** 手表号码 */
    public String mobile;
    /** 用户（家长）号码 */
    public String userMobile;
    /** 亲情短号 */
    public String familyMobile;
    public String prevUserMobile;
    public String prevFamilyMobile;
    public String imei;
    public int markPicID;
    /** 关系名称下标 */
    public int relationship;
    /** 关系头像下标 */
    public int relationshipPic;
    public String relationshipName;
    /** 头像文件 */
    public String avatarFn;
    public String avatarLut;
    public String imageServer;
    /** 1 管理员 */
    public int isAdmin;
    public boolean enabled;
    public String groupId;
    public String productId;
    public List<Areas> areas;
    public Member member;
    public VersionData versionData;

    public static class Member {
        public String id;
    }

    public static class VersionData {
        public String versionServer;
    }

    public Wearer(String id, String name, int gender, float height, float weight, String dob, String mobile,
                  String userMobile, String imei, int markPicID, int relationship, int relationshipPic,
                  String relationshipName) {
        setWearer(id, name, gender, height, weight, dob, mobile, userMobile, imei, markPicID, relationship,
                relationshipPic, relationshipName);
    }

    public void setWearer(String id, String name, int gender, float height, float weight, String dob, String mobile,
                          String userMobile, String imei, int markPicID, int relationship, int relationshipPic,
                          String relationshipName) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.dob = dob;
        this.mobile = mobile;
        this.userMobile = userMobile;
        this.imei = imei;
        this.markPicID = markPicID;
        this.relationship = relationship;
        this.relationshipPic = relationshipPic;
        this.relationshipName = relationshipName;
    }

    /**
     * prevUserMobile is the user mobile before the change ("" when it did not change).
     */
    public void setWearer(String id, String name, int gender, float height, float weight, String dob, String mobile,
                          String userMobile, String prevUserMobile, String imei, int markPicID, int relationship,
                          int relationshipPic, String relationshipName) {
        setWearer(id, name, gender, height, weight, dob, mobile, userMobile, imei, markPicID, relationship,
                relationshipPic, relationshipName);
        this.prevUserMobile = prevUserMobile;
    }

    /**
     * Same as above, plus the family short number.
     */
    public void setWearer(String id, String name, int gender, float height, float weight, String dob, String mobile,
                          String userMobile, String prevUserMobile, String imei, int markPicID, int relationship,
                          int relationshipPic, String relationshipName, String familyMobile) {
        setWearer(id, name, gender, height, weight, dob, mobile, userMobile, prevUserMobile, imei, markPicID,
                relationship, relationshipPic, relationshipName);
        this.familyMobile = familyMobile;
    }

    public void setWearer(String id, String name, int gender, float height, float weight, String dob, String mobile,
                          String userMobile, String prevUserMobile, String imei, int markPicID, int relationship,
                          int relationshipPic, String relationshipName, String prevFamilyMobile, String familyMobile) {
        setWearer(id, name, gender, height, weight, dob, mobile, userMobile, prevUserMobile, imei, markPicID,
                relationship, relationshipPic, relationshipName, familyMobile);
        this.prevFamilyMobile = prevFamilyMobile;
    }

    public String getWearerId() {
        return id;
    }

    public String getWearerName() {
        return name;
    }
}
