/*
 * Reply envelope carrying the bindings list under list.
 */
package com.teldalia.sm.data.response;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.sm.data.SMBindData;

import java.util.List;

public class SMBindersDataResponse extends JSONResponseData {
    public List<SMBindData> list;
}
