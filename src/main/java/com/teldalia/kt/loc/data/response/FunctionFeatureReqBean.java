/*
 * Request asking for the feature sets of the devices listed by imei.
 */
package com.teldalia.kt.loc.data.response;

import java.util.List;

public class FunctionFeatureReqBean {

    public String id;
    public String cmd;
    public ParamsBean params;

    public static class ParamsBean {
        public List<String> imeis;
    }
}
