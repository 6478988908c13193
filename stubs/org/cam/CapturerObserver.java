// Stand-in for the WebRTC classes re-packaged as org.cam (not served), modelled on org.webrtc: told when capturing starts and stops.
package org.cam;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();
}
