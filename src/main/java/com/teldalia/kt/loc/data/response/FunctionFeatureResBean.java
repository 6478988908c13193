/*
 * Reply whose params list holds entries that each pair an imei with bitSet, a list of long values.
 */
package com.teldalia.kt.loc.data.response;

import java.util.List;

public class FunctionFeatureResBean {

    public String id;
    public String code;
    public String cmd;
    public List<ParamsBean> params;

    public static class ParamsBean {

        public String imei;
        public List<Long> bitSet;
    }
}
