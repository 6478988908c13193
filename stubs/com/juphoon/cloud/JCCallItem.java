// Stand-in for the Juphoon cloud SDK (not served): one call.
package com.juphoon.cloud;

public class JCCallItem {
    private String userId;
    private boolean video;
    private int state;
    private boolean mute;

    public static class ChangeParam {
    }

    public String getUserId() {
        return userId;
    }

    public boolean getVideo() {
        return video;
    }

    public int getState() {
        return state;
    }

    public boolean getMute() {
        return mute;
    }

    public boolean getUploadVideoStreamSelf() {
        return false;
    }

    public boolean getUploadVideoStreamOther() {
        return false;
    }

    public JCMediaDeviceVideoCanvas startSelfVideo(int renderType) {
        return null;
    }

    public JCMediaDeviceVideoCanvas startOtherVideo(int renderType) {
        return null;
    }

    public void stopSelfVideo() {
    }

    public void stopOtherVideo() {
    }
}
