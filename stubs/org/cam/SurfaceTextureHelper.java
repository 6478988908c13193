// Stand-in for the WebRTC classes re-packaged as org.cam (not served), modelled on org.webrtc: the helper that owns the capture thread. It starts the thread only;
// no SurfaceTexture is made here.
package org.cam;

import android.os.Handler;
import android.os.HandlerThread;

public class SurfaceTextureHelper {
    private final HandlerThread thread;
    private final Handler handler;

    private SurfaceTextureHelper(HandlerThread thread) {
        this.thread = thread;
        this.handler = new Handler(thread.getLooper());
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new SurfaceTextureHelper(thread);
    }

    public Handler getHandler() {
        return handler;
    }

    public void dispose() {
        thread.quitSafely();
    }
}
