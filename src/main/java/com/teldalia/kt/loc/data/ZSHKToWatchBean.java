/*
 * Describes an album and a chosen list of its programs, each given by name and id, together with
 * the device imei and user id it is meant for.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

public class ZSHKToWatchBean {

    public String albumId;
    public String albumName;
    public String imei;
    public String userId;
    public List<ProgramListBean> programList;

    public static class ProgramListBean {

        public String programName;
        public String programId;

        public ProgramListBean(String programName, String programId) {
            this.programName = programName;
            this.programId = programId;
        }

    }
}
