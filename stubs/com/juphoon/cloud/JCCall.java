// Stand-in for the Juphoon cloud SDK (not served): calls. No call ever comes in or goes out here, so there is
// no active call item.
package com.juphoon.cloud;

public class JCCall {
    private static JCCall instance;

    public boolean termWhenNetDisconnected;
    private MediaConfig mediaConfig;

    public static class MediaConfig {
        public final int mode;

        private MediaConfig(int mode) {
            this.mode = mode;
        }

        public static MediaConfig generateByMode(int mode) {
            return new MediaConfig(mode);
        }
    }

    public static JCCall create(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        if (instance == null) {
            instance = new JCCall();
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public boolean updateMediaConfig(MediaConfig config) {
        mediaConfig = config;
        return true;
    }

    /**
     * A call goes out only from a logged-in client, and this client never logs in, so the answer is
     * false, as the SDK gives for a client that is not logged in.
     */
    public boolean call(String userId, boolean video, String extraParam) {
        return false;
    }

    public JCCallItem getActiveCallItem() {
        return null;
    }

    public boolean answer(JCCallItem item, boolean video) {
        return false;
    }

    public boolean mute(JCCallItem item) {
        return false;
    }

    public boolean term(JCCallItem item, int reason, String description) {
        return false;
    }
}
