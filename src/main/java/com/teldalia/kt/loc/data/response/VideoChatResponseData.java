package com.teldalia.kt.loc.data.response;

import java.util.List;

/**
 * The server's reply to a WEBRTC_RS request; code W001 lists the offline targets.
 */
public class VideoChatResponseData {
    private String code;
    private ParamsBean params;

    public static class ParamsBean {
        private String offerId;
        private List<OfflinesBean> offlines;

        public static class OfflinesBean {
            private String key;

            public String getKey() {
                return key;
            }
        }

        public String getOfferId() {
            return offerId;
        }

        public List<OfflinesBean> getOfflines() {
            return offlines;
        }
    }

    public String getCode() {
        return code;
    }

    public ParamsBean getParams() {
        return params;
    }
}
