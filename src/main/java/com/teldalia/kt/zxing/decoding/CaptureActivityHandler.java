package com.teldalia.kt.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.presenter.ScanCodeAddPresenter;
import com.teldalia.kt.zxing.camera.CameraManager;

/**
 * Scan loop of the add-watch scan screen: asks the camera for a frame, has it decoded inside the
 * presenter's framing rect, and hands a read code to the presenter. R.id.restart_preview starts
 * the loop again.
 */
public final class CaptureActivityHandler extends Handler {

    private final ScanCodeAddPresenter presenter;
    private final CameraManager cameraManager;
    private final DecodeHandler decodeHandler;
    private boolean scanning;

    public CaptureActivityHandler(ScanCodeAddPresenter presenter, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.presenter = presenter;
        this.cameraManager = cameraManager;
        decodeHandler = DecodeHandler.start(this, decodeMode);
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == DecodeHandler.DECODE_SUCCEEDED) {
            scanning = false;
            presenter.handleDecodeResultWithBundle((Result) message.obj, message.getData());
        } else if (message.what == DecodeHandler.DECODE_FAILED) {
            if (scanning) {
                requestFrame();
            }
        }
    }

    /** Stops scanning and the decode thread; no result arrives afterwards. */
    public void quitSynchronously() {
        scanning = false;
        cameraManager.stopPreview();
        decodeHandler.quitSynchronously();
        removeMessages(DecodeHandler.DECODE_SUCCEEDED);
        removeMessages(DecodeHandler.DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (!scanning) {
            scanning = true;
            requestFrame();
        }
    }

    private void requestFrame() {
        decodeHandler.setCropRect(presenter.getFramingRect());
        cameraManager.requestPreviewFrame(decodeHandler, DecodeHandler.DECODE);
    }
}
