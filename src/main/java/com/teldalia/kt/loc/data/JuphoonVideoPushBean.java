/*
 * Pushed message with a command, an id and a code, whose params add an answer string beside the
 * IMEI and type.
 */
package com.teldalia.kt.loc.data;

public class JuphoonVideoPushBean {

    public String cmd;
    public String id;
    public String code;
    public ParamsBean params;

    public static class ParamsBean {

        public String imei;
        public String type;
        public String answer;
    }
}
