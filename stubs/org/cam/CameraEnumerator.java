// Stand-in for the WebRTC classes re-packaged as org.cam (not served), modelled on org.webrtc: lists the cameras and makes capturers for them.
package org.cam;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    boolean isBackFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
