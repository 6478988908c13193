// Stand-in for the Juphoon cloud SDK (not served): media device callback.
package com.juphoon.cloud;

public interface JCMediaDeviceCallback {
    void onCameraUpdate();

    void onAudioOutputTypeChange(int outputType);

    void onRenderReceived(JCMediaDeviceVideoCanvas canvas);

    void onRenderStart(JCMediaDeviceVideoCanvas canvas);

    void onVideoError(JCMediaDeviceVideoCanvas canvas);
}
