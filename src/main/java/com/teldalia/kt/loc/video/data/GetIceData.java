package com.teldalia.kt.loc.video.data;

import java.util.List;

/**
 * Reply to G_ICE_SERVERS: the ICE servers for video calls.
 */
public class GetIceData {
    private String code;
    private List<ParamsBean> params;

    public static class ParamsBean {
        private String uri;
        private String username;
        private String password;

        public String getUri() {
            return uri;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }

    public String getCode() {
        return code;
    }

    public List<ParamsBean> getParams() {
        return params;
    }
}
