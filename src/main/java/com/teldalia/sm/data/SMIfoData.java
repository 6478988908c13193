/*
 * Holds one device message entry: its id, the device imei and nickname, the action type as a
 * number and as text, the source relation's name, type text and id, the content, and three time
 * strings. All fields are private and reached through plain getters and setters. When Gson builds
 * it, the private fields are set by reflection without the setters, so JSON keys must match the
 * field names.
 */
package com.teldalia.sm.data;

public class SMIfoData {

    private String id;
    private String imeiName;// 设备昵称
    private String imei;
    private String actionTypeMessage;// 信息类型
    private String relationshipName;// 来源
    private String relationshipTypeMessage;// 来源
    /**
     * Numeric action code kept beside actionTypeMessage, its text form; neither one is derived
     * from the other here.
     */
    private int actionType;
    private String message;// 内容
    /**
     * Times are kept as strings here, unlike the long time fields in UsageRecordInfoData.
     */
    private String chatTime;// 时间
    private String startTime;// 开始时间
    private String lastUpdatedTime;// 最后更新时间
    private String relationshipId;// 关联的用户id


    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionTypeMessage() {
        return actionTypeMessage;
    }

    public void setActionTypeMessage(String actionTypeMessage) {
        this.actionTypeMessage = actionTypeMessage;
    }

    public String getChatTime() {
        return chatTime;
    }

    public void setChatTime(String chatTime) {
        this.chatTime = chatTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImeiName() {
        return imeiName;
    }

    public void setImeiName(String imeiName) {
        this.imeiName = imeiName;
    }

    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRelationshipId() {
        return relationshipId;
    }

    public void setRelationshipId(String relationshipId) {
        this.relationshipId = relationshipId;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    public String getRelationshipTypeMessage() {
        return relationshipTypeMessage;
    }

    public void setRelationshipTypeMessage(String relationshipTypeMessage) {
        this.relationshipTypeMessage = relationshipTypeMessage;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

}
