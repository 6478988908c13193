package com.teldalia.kt.loc.data.response;

/**
 * A WEBRTC_RS ANSWER or HANGUP message; sp.reason says why a call was refused or ended.
 */
public class VideoChatAnswerData {
    private String code;
    private ParamsBean params;

    public static class ParamsBean {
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
            private String reason;

            public String getReason() {
                return reason;
            }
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
