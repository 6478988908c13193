/*
 * Holds one operation-log notice for a device. The constructor takes the time and coordinates as
 * strings and parses them. Equality and hashing use only id, so two notices with the same id count
 * as duplicates in sets and in list lookups.
 */
package com.teldalia.kt.loc.data;

/*
 操作日志
 */
public class TrackerNoticeData {

    public int id;
    public String imei;
    public String memberId;
    public long operationTime;
    public double latitude;
    public double longitude;
    public String functionName;
    public String title;
    public String content;
    public int type;
    public int unread;

    /**
     * Selection flag changed through setCheck; equals and hashCode ignore it.
     */
    public boolean isCheck = false;

    public TrackerNoticeData(int id, String imei, String memberId, String functionName, String title, String content, String operationTime, String latitude, String longitude, int type, int unread) {
        this.id = id;
        this.imei = imei;
        this.memberId = memberId;
        this.functionName = functionName;
        this.title = title;
        this.content = content;
        // Throws NumberFormatException when operationTime is not a decimal long; the coordinate
        // strings fail the same way, or with NullPointerException when null.
        this.operationTime = Long.parseLong(operationTime);
        this.latitude = Double.parseDouble(latitude);
        this.longitude = Double.parseDouble(longitude);
        this.type = type;
        this.unread = unread;
    }

    @Override
    public boolean equals(Object obj){
        if (!(obj instanceof TrackerNoticeData)) {
            return false;
        }
        TrackerNoticeData trackerNoticeData = (TrackerNoticeData)obj;
        return this.id == trackerNoticeData.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
