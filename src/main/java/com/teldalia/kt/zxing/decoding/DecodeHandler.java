package com.teldalia.kt.zxing.decoding;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes camera preview frames (Y plane first, as the camera delivers them) on its own thread and
 * answers the handler that asked with DECODE_SUCCEEDED (obj: Result, data: the crop size) or
 * DECODE_FAILED.
 */
public final class DecodeHandler extends Handler {

    public static final int DECODE = 1;
    public static final int QUIT = 2;
    public static final int DECODE_SUCCEEDED = 3;
    public static final int DECODE_FAILED = 4;

    /** Decode modes: one-dimensional bar codes, QR codes, both (768). */
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;
    public static final int ALL_MODE = 0x300;

    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private volatile Rect cropRect;

    private DecodeHandler(Looper looper, Handler resultHandler, int decodeMode) {
        super(looper);
        this.resultHandler = resultHandler;
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.ITF);
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        reader.setHints(hints);
    }

    /** Starts a decode thread whose answers go to resultHandler. */
    public static DecodeHandler start(Handler resultHandler, int decodeMode) {
        HandlerThread thread = new HandlerThread("decode");
        thread.start();
        return new DecodeHandler(thread.getLooper(), resultHandler, decodeMode);
    }

    /** Part of the frame to read, in frame pixels; null reads the whole frame. */
    public void setCropRect(Rect rect) {
        cropRect = rect;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == QUIT) {
            getLooper().quit();
        }
    }

    /** Stops the thread and waits for it to end (at most half a second). */
    public void quitSynchronously() {
        Message.obtain(this, QUIT).sendToTarget();
        try {
            getLooper().getThread().join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Rect rect = cropRect;
        if (rect == null || rect.left < 0 || rect.top < 0 || rect.right > width || rect.bottom > height) {
            rect = new Rect(0, 0, width, height);
        }
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // nothing readable in this frame
        } catch (IllegalArgumentException e) {
            // the frame is smaller than its stated size
        } finally {
            reader.reset();
        }
        if (result != null) {
            Message message = Message.obtain(resultHandler, DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            bundle.putInt("crop_width", rect.width());
            bundle.putInt("crop_height", rect.height());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(resultHandler, DECODE_FAILED).sendToTarget();
        }
    }
}
