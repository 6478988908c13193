// Stand-in for the WebRTC classes re-packaged as org.cam (not served), modelled on org.webrtc: the EglBase that EglBase.create hands out: it holds a context object and no GL state.
package org.cam;

class PlainEglBase implements EglBase {
    private final EglBase.Context context = new EglBase.Context() {
    };

    @Override
    public EglBase.Context getEglBaseContext() {
        return context;
    }

    @Override
    public void release() {
    }
}
