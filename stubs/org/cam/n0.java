// Stand-in for the WebRTC classes re-packaged as org.cam (not served), modelled on org.webrtc: the shrunk name of the EglBase factory (EglBase.create).
package org.cam;

public class n0 {

    public static EglBase d(EglBase.Context sharedContext, int[] configAttributes) {
        return new PlainEglBase();
    }
}
