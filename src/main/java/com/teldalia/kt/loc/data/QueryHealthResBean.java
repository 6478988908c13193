/*
 * Health query response carrying a code, an id and a command, with only a scale in params.
 */
package com.teldalia.kt.loc.data;

public class QueryHealthResBean {

    public String code;
    public String id;
    public ParamsBean params;
    public String cmd;

    public static class ParamsBean {
        public String scale;
    }
}
