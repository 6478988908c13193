package com.teldalia.kt.loc.data.response;

/**
 * A WEBRTC_RS OFFER or SDP message; sp.sdp holds the session description.
 */
public class VideoChatSdpData {
    private String code;
    private ParamsBean params;

    public static class ParamsBean {
        private String sn;
        private String offerId;
        private FromBean from;
        private SpBean sp;

        public static class FromBean {
            private String key;

            public String getKey() {
                return key;
            }
        }

        public static class SpBean {
            private SdpBean sdp;

            public static class SdpBean {
                private String description;
                private String type;

                public String getDescription() {
                    return description;
                }

                public String getType() {
                    return type;
                }
            }

            public SdpBean getSdp() {
                return sdp;
            }
        }

        public String getSn() {
            return sn;
        }

        public String getOfferId() {
            return offerId;
        }

        public FromBean getFrom() {
            return from;
        }

        public SpBean getSp() {
            return sp;
        }
    }

    public String getCode() {
        return code;
    }

    public ParamsBean getParams() {
        return params;
    }
}
