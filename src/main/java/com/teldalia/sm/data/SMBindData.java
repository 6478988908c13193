/*
 * Holds one device binding: the imei, the related user's id, name, nickname, type, contact
 * numbers, profile fields, admin and friend flags, and chat account ids. Gson fills these public
 * fields by name, so JSON keys must match the field names, not the accessor names. The
 * usage-record screen reads imei and relationshipId from it, and the bind responses carry it
 * singly or as a list.
 */
package com.teldalia.sm.data;

public class SMBindData {

    public String id; // id
    public String imei;
    public String nickName; // 关联人昵称
    public String relationshipId; // 关联的用户id
    public int relationshipType; // 用户关系
    public String relationshipName; // 关联人姓名
    public String passWord; // 密码
    public String sex; // 性别
    public String birthday; // 生日
    public String relationshipPicture; // 头像
    /**
     * Set only by direct assignment or by Gson, since this field has no accessor.
     */
    public int relationshipEnable;
    public String imgServer;
    public String relationshipMobile; // 手机号
    public int isFriend; // 是否为好友关系
    public String lastUpdatedTime; // 最后更新时间
    public String lastUpdatedBy; // 最后更新者
    public String mobile; // 手机号
    public int isAdmin; // 是否为主账号
    public String chatId; // 主账号环信帐号id
    public String chatPassword; // 主账号环信帐号密码
    public String relationshipChatId; // 环信帐号id

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRelationshipId(String relationshipId) {
        this.relationshipId = relationshipId;
    }

    public void setRelationshipType(int relationshipType) {
        this.relationshipType = relationshipType;
    }

    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    /**
     * Writes the sex field, so the JSON key stays "sex" even though the accessor is named gender.
     */
    public void setGender(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setRelationshipMobile(String relationshipMobile) {
        this.relationshipMobile = relationshipMobile;
    }

    /**
     * Writes mobile, which is a separate field from relationshipMobile; both hold a phone number.
     */
    public void setSMMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImei() {
        return imei;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRelationshipId() {
        return relationshipId;
    }

    public int getRelationshipType() {
        return relationshipType;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getGender() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getRelationshipMobile() {
        return relationshipMobile;
    }

    public String getSMMobile() {
        return mobile;
    }

}
