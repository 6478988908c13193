/*
 * Holds a request as three Strings: a command, an id and a nested params object with the imei, a
 * type and an answer.
 */
package com.teldalia.kt.loc.data;

public class JuphoonAnswerReqBean {

    public String cmd;
    public ParamsBean params;
    public String id;

    /**
     * The fields start null until assigned, and params itself stays null until set.
     */
    public static class ParamsBean {

        public String imei;
        public String type;
        public String answer;
    }
}
