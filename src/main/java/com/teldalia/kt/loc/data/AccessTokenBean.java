package com.teldalia.kt.loc.data;

/**
 * 故事平台的访问令牌
 */
public class AccessTokenBean {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
