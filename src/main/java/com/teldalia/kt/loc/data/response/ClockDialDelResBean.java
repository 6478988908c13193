/*
 * Reply to a dial deletion, carrying the id, a result code, the command and the list of dial ids
 * it concerns.
 */
package com.teldalia.kt.loc.data.response;

import java.util.List;

public class ClockDialDelResBean {

    public String id;
    public String code;
    public String cmd;
    public ParamsBean params;

    public static class ParamsBean {
        public List<String> dials;
    }
}
