/*
 * Runs a QR-code scanning screen, either from the live camera or from a picture picked in the
 * gallery, and hands the decoded text to the view. initScreenSize must run first, because onResume
 * and onPause use the timer and beep manager it creates. onResume builds a new CameraManager. It
 * then opens the camera at once if a surface exists, or registers itself as the SurfaceHolder
 * callback so that surfaceCreated opens it later. Opening the camera creates the decode handler
 * and the crop rectangle in camera coordinates. Gallery images are decoded on a worker thread
 * through a down-sampled greyscale bitmap, and both paths finish in returnResult.
 */
package com.teldalia.kt.loc.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IScanEsimView;
import com.teldalia.kt.utils.QRCodeUtil;
import com.teldalia.kt.zxing.camera.CameraManager;
import com.teldalia.kt.zxing.decoding.BeepManager;
import com.teldalia.kt.zxing.decoding.InactivityTimer;
import com.teldalia.kt.zxing.hkdecoding.CaptureActivityNewHandler;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

public class ScanEsimPresenter implements SurfaceHolder.Callback {
    /**
     * True while a preview surface exists; onResume reads it to choose between opening the camera
     * now and waiting for surfaceCreated, and surfaceDestroyed clears it.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private  BeepManager beepManager;
    private CameraManager cameraManager;
    private  Context context;
    private IScanEsimView view;
    private Activity activity;
    private int screenWidth;
    private int screenHeight;
    private boolean decodeEnabled;
    private boolean hasFlash;
    private boolean torchOn;
    private String  resultText;
    private String scannedText;
    /**
     * Created in initCamera once the driver is open; onPause quits and nulls it, so getHandler
     * returns null while paused.
     */
    private CaptureActivityNewHandler cameraHandler;//摄像头handler
    /**
     * Scan area in camera-resolution coordinates, set by initCropRect; null until the camera has
     * opened once.
     */
    private Rect cropRect;

    /**
     * Passed with the picker intent; onActivityResult ignores any other request code.
     */
    private final static int                         REQUEST_CODE                = 0;

    public ScanEsimPresenter(Activity activity, IScanEsimView view) {
        this.context = activity.getApplicationContext();
        this.view = view;
        this.activity = activity;
    }

    public void initScreenSize(WindowManager manager) {
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
        inactivityTimer = new InactivityTimer(activity);
        beepManager = new BeepManager(activity);
    }

    /**
     * Dropping queued messageHandler work keeps an already-posted toast runnable from touching the
     * view after it is nulled below.
     */
    public void onDestroy() {
        this.messageHandler.removeCallbacksAndMessages(null);
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        context = null;
        this.view = null;
    }

    /**
     * The decode handler is stopped before the driver closes, so no decode step runs against a
     * closed camera; the callback is removed only when the surface never appeared.
     */
    public void onPause(SurfaceHolder holder) {
        if (cameraHandler != null) {
            cameraHandler.quitSynchronously();
            cameraHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        if (!hasSurface) {
            holder.removeCallback(ScanEsimPresenter.this);
        }
    }

    /**
     * A new CameraManager is needed on every resume because onPause closed the previous driver;
     * nulling cameraHandler makes initCamera build a fresh one.
     */
    public void onResume(SurfaceHolder holder) {
        cameraManager = new CameraManager(context);
        cameraHandler = null;

        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
        inactivityTimer.onResume();
    }

    /**
     * Keeps only the text before the first "?", e.g. "abc?x=1" becomes "abc"; text with no "?"
     * comes back whole. On the gallery path this runs on the worker thread, so notityBack is
     * called off the main thread.
     */
    private void returnResult(String result) {
        result = StringUtils.substringBefore(result, "?");
        if (!TextUtils.isEmpty(result)) {
            this.view.notityBack(result);
        }
    }

    /**
     * Reads the current parameters, changes only the flash mode and writes them back; any failure,
     * such as no open camera, is printed and ignored.
     */
    public void setTorch(boolean turnOn) {
        try {
            if (turnOn) {
                Camera.Parameters parameters = cameraManager.getCameraParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cameraManager.getCamera().setParameters(parameters);
            } else {
                Camera.Parameters parameters = cameraManager.getCameraParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                cameraManager.getCamera().setParameters(parameters);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * OK and cancel both lead to notifyToBack, so closing the dialog in either way leaves the
     * screen; the view decides how to show the builder.
     */
    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage("相机打开出错，请稍后重试");
        builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.notifyToBack();
            }
        });

        builder.setOnCancelListener(new AlertDialog.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                view.notifyToBack();
            }

        });
        this.view.notifyIsFinish(builder);
    }

    /**
     * Looks up the internal status_bar_height resource id by reflection and converts it to pixels;
     * on any failure it returns 0, and the crop top is then not shifted.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Does nothing while no decode handler exists, for example when paused or after the camera
     * failed to open.
     */
    public void restartPreviewDelayed(long delayMS) {
        if (cameraHandler != null) {
            cameraHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        onSurfaceReady(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
        // camera on a dead surface.
        this.hasSurface = false;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public Handler getHandler() {
        return cameraHandler;
    }


    /**
     * Uses ACTION_GET_CONTENT below KitKat and ACTION_OPEN_DOCUMENT from KitKat on; the chosen
     * image comes back through onActivityResult.
     */
    public void openAlbum() {
        Intent innerIntent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, context.getString(R.string.add_qrcode_selphoto));

        this.view.notifyStartActivityForResult(wrapperIntent, REQUEST_CODE);
    }

    /**
     * Resolves the picked URI to a file path through the MediaStore DATA column and falls back to
     * QRCodeUtil.getPath when that column is null; a null intent or a null cursor ends the method
     * silently.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            //获取选中图片的路径
            Cursor cursor = null;
            final String[] columns = {MediaStore.Images.Media.DATA};
            if (data == null) {
                return;
            }
            if ((data != null) && (data.getData() != null)) {
                cursor = context.getContentResolver().query(data.getData(),
                        columns, null, null, null);
                if (cursor == null) {
                    return;
                }
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(columns[0]);
                    imagePath = cursor.getString(columnIndex);
                    if (imagePath == null) {
                        imagePath = QRCodeUtil.getPath(context, data.getData());
                    }
                }
                cursor.close();
                // Decoding runs off the main thread. On failure, the toast is posted to the main
                // thread through messageHandler, and this thread ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result covers both a file that cannot be decoded and an image
                        // with no readable QR code.
                        Result result = decodeQrCode(imagePath);
                        if (result == null) {
                            messageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.notifyToast(context.getString(R.string.add_qrcode_hint));
                                }
                            });
                        } else {
                            String result_str = fixGbkEncoding(result.toString());
                            returnResult(result_str);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * 解决部分二维码遇到中文乱码问题
     */
    private String fixGbkEncoding(String result_str) {
        // A string whose every character fits ISO-8859-1 is taken to be raw bytes read as Latin-1
        // and is re-read as GB2312. Text that already holds characters outside Latin-1 is left
        // unchanged. An unsupported charset yields "", which returnResult then drops.
        String quitEncoding = "ISO-8859-1";//二维码中的原始编码
        String expectEncoding = "GB2312";//待转换的编码
        try {
            if (Charset.forName(quitEncoding).newEncoder()
                    .canEncode(result_str)) {
                result_str = new String(result_str.getBytes(quitEncoding),
                        expectEncoding);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result_str = "";
        }
        return result_str;
    }

    /**
     * Written on the main thread in onActivityResult and read by the decode thread that is started
     * afterwards.
     */
    String imagePath;
    Bitmap bitmap;

    /**
     * The first decode reads only the bounds. The second decodes with inSampleSize = height / 400,
     * clamped to at least 1, which BitmapFactory rounds down to a power of two. Any exception from
     * the reader yields null.
     */
    protected Result decodeQrCode(String picPath) {
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        // Example: a 3000 px tall image gives 7, which BitmapFactory applies as 4, so about 750
        // px; an image under 400 px tall gives 0, which is clamped to 1.
        options.inSampleSize = options.outHeight / 400;
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(picPath, options);
        if (scaledBitmap == null) {
            return null;//bitmap为空 不进行识别
        }

        //转换为灰度bitmap
        LuminanceSource source = new GrayBitmapSource(scaledBitmap);
        // HybridBinarizer turns the luminance into black and white using local thresholds before
        // QRCodeReader looks for the code.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        Result re = null;

        try {
            re = reader.decode(binaryBitmap, hints);
        } catch (Exception e) {
            return re;
        }
        return re;
    }

    /**
     * 彩色转灰度
     */
    final class GrayBitmapSource extends LuminanceSource {
        /**
         * One luminance byte per pixel, row by row, width * height bytes.
         */
        private final byte[] pixels;

        /**
         * Throws FileNotFoundException through loadBitmap when the path cannot be decoded to a
         * bitmap.
         */
        public GrayBitmapSource(String path) throws FileNotFoundException {
            this(loadBitmap(path));
        }

        /**
         * Unpacks each ARGB int and ignores alpha. A grey pixel copies its channel; any other
         * pixel gets (r + 2g + b) / 4, e.g. r=200, g=100, b=0 gives 400 >> 2 = 100. Row grows at
         * every x == 0, so row * width + x always equals i.
         */
        public GrayBitmapSource(Bitmap bitmap) {
            super(bitmap.getWidth(), bitmap.getHeight());

            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int row = -1;
            this.pixels = new byte[width * height];
            for (int i = 0; i < pixels.length; i++) {
                int x = i % width;
                if (x == 0) {
                    row++;
                }
                int pixel = pixels[i];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                if (r == g && g == b) {
                    // Image is already greyscale, so pick any channel.
                    this.pixels[row * width + x] = (byte) r;
                } else {
                    // Calculate luminance cheaply, favoring green.
                    this.pixels[row * width + x] = (byte) ((r + g + g + b) >> 2);
                }
            }
        }

        /**
         * Reuses the caller's array when it is long enough, otherwise allocates one; a y outside
         * 0..height-1 throws.
         */
        public byte[] getRow(int y, byte[] row) {
            if (y < 0 || y >= getHeight()) {
                throw new IllegalArgumentException("Requested row is outside the image: " + y);
            }
            int width = getWidth();
            if (row == null || row.length < width) {
                row = new byte[width];
            }
            System.arraycopy(pixels, y * width, row, 0, width);
            return row;
        }

        /**
         * Returns the internal array itself, so callers share it rather than getting a copy.
         */
        public byte[] getMatrix() {
            return pixels;
        }
    }

    /**
     * Turns a failed decode, which BitmapFactory signals with null, into FileNotFoundException.
     */
    private static Bitmap loadBitmap(String path) throws FileNotFoundException {
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new FileNotFoundException("Couldn't open " + path);
        }
        return bitmap;
    }

    public void setHasSurface(boolean flag) {
        hasSurface = flag;
    }

    public void setResult(int resultOk,Intent intent){
        this.view.notifySetResult(resultOk,intent);
    }

    public void showDialog(AlertDialog.Builder builder) {
        builder.show();
    }

    /**
     * The guard opens the camera only once per surface, even if both surfaceCreated and a direct
     * call arrive.
     */
    public void onSurfaceReady(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    public void openHandAddChild(){
        this.view.notifyGo2HandAddChildActivity();
    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode   A bitmap of the decoded camera data.
     */
    public void handleDecodeResult(Result rawResult, Bitmap barcode) {
        // The beep and the inactivity reset happen even when the decoded text is empty. The text
        // goes to the view both as a "result" intent extra and through returnResult.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        String result = rawResult.getText();
        if (result.equals("")) {
            view.notifyToast("Scan failed!");
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            resultIntent.putExtras(bundle);
            this.view.notifySetResult(resultIntent);
            returnResult(result);
        }
    }

    public void handleDecodeBundle(Result rawResult,Bundle bundle){
        // Same flow as handleDecodeResult, but it stops after the beep once onDestroy has cleared
        // the view.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        if(view == null){
            return;
        }
        String result = rawResult.getText();
        if (result.equals("")) {
            view.notifyToast("Scan failed!");
        } else {
            Intent resultIntent = new Intent();
            Bundle resultBundle = new Bundle();

            resultBundle.putString("result", result);
            resultIntent.putExtras(resultBundle);
            this.view.notifySetResult(resultIntent);
            returnResult(result);
        }
    }

    /**
     * 初始化截取框的位置、长、宽
     */
    private void initCropRect() {
        // The resolution axes are swapped, so camera width is the resolution's y. The scan frame
        // is scaled from container pixels to camera pixels with integer division. Example: a
        // 1080x1920 container with cameraWidth 1080 and cameraHeight 1920 maps a 600x600 frame at
        // (240, 500) to Rect(240, 500, 840, 1100).
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;
        /** 获取布局中扫描框的位置信息 */
        int[] location = new int[2];
        int[] gps = this.view.notifyLocationInWindow(location);//gps 该View在窗口中的位置坐标。
        int cropLeft = gps[0];
        // The window position includes the status bar, so its height is taken off the top.
        int cropTop = gps[1] - getStatusBarHeight();

        int cropWidth = this.view.scanCropViewInfo()[0];
        int cropHeight = this.view.scanCropViewInfo()[1];

        int containerWidth = this.view.scanContainerInfo()[0];
        int containerHeight = this.view.scanContainerInfo()[1];
        int x = cropLeft * cameraWidth / containerWidth;
        int y = cropTop * cameraHeight / containerHeight;

        int width = cropWidth * cameraWidth / containerWidth;
        int height = cropHeight * cameraHeight / containerHeight;
        cropRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * 初始化摄像头管理
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder throws, while an already-open camera makes this a no-op. Any Throwable
        // from opening the camera or building the crop rectangle shows the error dialog, including
        // division by zero for a container of size 0.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (cameraHandler == null) {
                cameraHandler = new CaptureActivityNewHandler(this, cameraManager, 768);
            }
            initCropRect();
        } catch (Throwable throwable) {
            showCameraError();
        }
    }

    /**
     * Built with the constructing thread's looper, so runnables posted from the decode thread run
     * on that thread. Message 0 shows a toast and leaves the screen; message 1 shows a failure
     * only while the view is still set.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ScanEsimPresenter.this.view.notifyToast(context.getString(R.string.qrcode_hint3));
                    ScanEsimPresenter.this.view.notifyToBack();
                    break;
                case 1:
                    if(ScanEsimPresenter.this.view != null)
                    ScanEsimPresenter.this.view.notifyShowAddFailed(context.getString(R.string.scan_code_error));
                    break;
            }
        }

    };

    /**
     * Seeks back to the start when playback ends, so the same player can play the sound again.
     */
    private final MediaPlayer.OnCompletionListener rewindListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };
}
