// Stand-in for the Juphoon cloud SDK (not served): the media device settings (no camera or audio is opened).
package com.juphoon.cloud;

public class JCMediaDevice {
    private static JCMediaDevice instance;

    public boolean defaultSpeakerOn;
    private boolean speakerOn;
    private int cameraWidth;
    private int cameraHeight;
    private int cameraFrameRate;
    private int videoAngle;

    public static JCMediaDevice create(JCClient client, JCMediaDeviceCallback callback) {
        if (instance == null) {
            instance = new JCMediaDevice();
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public boolean enableSpeaker(boolean enable) {
        speakerOn = enable;
        return true;
    }

    public void setCameraProperty(int width, int height, int frameRate) {
        cameraWidth = width;
        cameraHeight = height;
        cameraFrameRate = frameRate;
    }

    public void setVideoAngle(int angle) {
        videoAngle = angle;
    }
}
