/*
 * Reply envelope carrying a single binding under relation.
 */
package com.teldalia.sm.data.response;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.sm.data.SMBindData;

public class SMBindDataResponse extends JSONResponseData {
    public SMBindData relation;
}
