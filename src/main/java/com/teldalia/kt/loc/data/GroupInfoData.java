/*
 * Holds one member's group-membership record as flat String fields.
 */
package com.teldalia.kt.loc.data;

public class GroupInfoData {

    public String createdTime;
    public String groupId;
    public String groupName;
    public String id;
    public String imageServerUrl;
    public String memberKey;
    public String name;
    public String tName;
    /**
     * This is a String here, while GroupData.MembersBean declares tPicIdx as an int.
     */
    public String tPicIdx;
    public String tUrl;
}
