package com.teldalia.kt.loc.data.response;

/**
 * A WEBRTC_RS message read only for its kind (params.sn).
 */
public class VideoChatOfferData {
    private ParamsBean params;

    public static class ParamsBean {
        private String sn;

        public String getSn() {
            return sn;
        }
    }

    public ParamsBean getParams() {
        return params;
    }
}
