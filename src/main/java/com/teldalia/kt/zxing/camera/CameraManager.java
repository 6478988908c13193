package com.teldalia.kt.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

/**
 * Camera side of the scan screens. This build opens no camera: openDriver only keeps the preview
 * surface, so no preview frame ever arrives and a code is read from a picked picture instead.
 * The preview size is the display size turned to landscape, the way a back camera delivers it.
 */
public final class CameraManager {

    private final Context context;
    private SurfaceHolder surfaceHolder;
    private Point cameraResolution;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public boolean isOpen() {
        return surfaceHolder != null;
    }

    public void openDriver(SurfaceHolder holder) {
        surfaceHolder = holder;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        cameraResolution = new Point(Math.max(size.x, size.y), Math.min(size.x, size.y));
    }

    public void closeDriver() {
        stopPreview();
        surfaceHolder = null;
    }

    public void startPreview() {
        previewing = isOpen();
    }

    public void stopPreview() {
        previewing = false;
    }

    /**
     * A camera would answer with handler.obtainMessage(what, width, height, frame); there is none
     * here, so no frame is sent.
     */
    public void requestPreviewFrame(Handler handler, int what) {
    }

    /** Size of the preview frames: x is the long side. Null until openDriver. */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /** The open camera: none in this build. */
    public Camera getCamera() {
        return null;
    }

    /** Parameters of the open camera; there is none, so this throws. */
    public Camera.Parameters getCameraParameters() {
        throw new IllegalStateException("no camera opened");
    }
}
