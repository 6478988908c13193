// Stand-in for the Juphoon cloud SDK (not served): a video canvas: a plain SurfaceView that shows nothing.
package com.juphoon.cloud;

import android.content.Context;
import android.view.SurfaceView;

public class JCMediaDeviceVideoCanvas {
    private final SurfaceView videoView;
    private final String videoSource;

    public JCMediaDeviceVideoCanvas(Context context, String videoSource) {
        this.videoView = new SurfaceView(context);
        this.videoSource = videoSource;
    }

    public SurfaceView getVideoView() {
        return videoView;
    }

    public String getVideoSource() {
        return videoSource;
    }
}
