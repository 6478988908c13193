// Stand-in for the WebRTC classes re-packaged as org.cam (not served), modelled on org.webrtc: an EGL context holder. No GL context is made here.
package org.cam;

public interface EglBase {

    interface Context {
    }

    int[] CONFIG_PLAIN = {0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3040, 4, 0x3038};

    static EglBase create(Context sharedContext, int[] configAttributes) {
        return new PlainEglBase();
    }

    Context getEglBaseContext();

    void release();
}
