package com.teldalia.kt.loc.data.response;

/**
 * A WEBRTC_RS CANDIDATE message; sp.candidate holds one remote ICE candidate.
 */
public class VideoChatCandidateData {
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
            private CandidateBean candidate;

            public static class CandidateBean {
                private String sdpMid;
                private int sdpMLineIndex;
                private String sdp;

                public String getSdpMid() {
                    return sdpMid;
                }

                public int getSdpMLineIndex() {
                    return sdpMLineIndex;
                }

                public String getSdp() {
                    return sdp;
                }
            }

            public CandidateBean getCandidate() {
                return candidate;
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
