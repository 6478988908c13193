/*
 * Generic reply with cmd, code and id, whose params hold an untyped list.
 */
package com.teldalia.kt.loc.data.temper;

import java.util.List;

public class JsonResBean {

    public String cmd;
    public String code;
    public ParamsBean params;
    public String id;

    public static class ParamsBean {
        public List<?> data;
    }
}
