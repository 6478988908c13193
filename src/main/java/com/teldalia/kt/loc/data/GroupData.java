/*
 * Holds the fields of a group record along with its list of members, each stored as a nested
 * MembersBean.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

public class GroupData {

    public String createdBy;
    public String createdTime;
    public String id;
    public String imageServerUrl;
    public String imei;
    public String name;
    /**
     * pic is declared as Object, so it holds whatever value is assigned, and readers must check
     * its type before using it.
     */
    public Object pic;
    public int type;
    /**
     * Stays null until assigned. An empty list and no list are different states.
     */
    public List<MembersBean> members;

    /**
     * Member entries inside a group. Here tPicIdx is an int.
     */
    public static class MembersBean {

        public String createdTime;
        public String id;
        public String memberKey;
        public String name;
        public String tName;
        public int tPicIdx;
        public String tUrl;
        public String imageServerUrl;
    }
}
