/*
 * Drives a QR-code scan screen: it runs the camera preview and crop rectangle, decodes codes from
 * the camera or from a chosen image, and routes the decoded text to watch-binding or eSIM flows.
 * onResume makes a new CameraManager, then opens the camera at once or waits for surfaceCreated,
 * as hasSurface says, and onPause undoes this in reverse. Decoded text from either source ends in
 * handleScanText, which either asks SocketManager to add a wearer or calls back into the view, and
 * reports errors through resultHandler. The add outcome arrives later as a broadcast to
 * resultReceiver, which is registered in the constructor and unregistered in onDestroy.
 */
package com.teldalia.kt.loc.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.cmcc.server.model.MultiSimDeviceInfo;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.EsimInfoBean;
import com.teldalia.kt.loc.inf.IScanCodeAddView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.QRCodeUtil;
import com.teldalia.kt.zxing.camera.CameraManager;
import com.teldalia.kt.zxing.decoding.BeepManager;
import com.teldalia.kt.zxing.decoding.CaptureActivityHandler;
import com.teldalia.kt.zxing.decoding.InactivityTimer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

public class ScanCodeAddPresenter implements SurfaceHolder.Callback{

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume and onPause read it to
     * choose between opening the camera now and installing or removing the surface callback.
     */
    private boolean hasSurface;
    private boolean isPaused;
    private String lastScanText;
    private CameraManager cameraManager;
    private IScanCodeAddView view;
    private CaptureActivityHandler captureHandler;
    private String lastCode;
    private Context appContext;
    private Activity activity;

    /**
     * Crop area in camera-resolution pixels, rebuilt by initCropRect each time the camera opens
     * and read through getFramingRect.
     */
    private Rect framingRect;
    private int screenWidth;
    private int screenHeight;


    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    private boolean isDecoding = false;
    private boolean isFlashOn = false;
    /**
     * Request code for the image chooser; onActivityResult ignores any result whose code is not
     * this one.
     */
    private final static int REQUEST_CODE = 0;

    private static String qr_code_format = "http://www.watchmaker.example/lr";
    /***
     * 新的二维码的格式
     */
    private static String new_qr_code_format = "http://qr.watchmaker.example/lr";

    private static String new_aboard_code_format = "http://qrhk.watchmaker.example/lr";

    /**
     * Rewinds the player to position 0 when playback ends, so the same sound can be started again
     * from the start.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0);
        }
    };

    /**
     * Registers resultReceiver on the application context at once, so add-wearer broadcasts are
     * heard for the whole life of the presenter until onDestroy unregisters it.
     */
    public ScanCodeAddPresenter(Activity activity, IScanCodeAddView contactFragment) {
        appContext = activity.getApplicationContext();
        view = contactFragment;
        this.activity = activity;
        registerResultReceiver();
    }


    /**
     * 处理扫码的内容
     */
    private void handleScanText(String scanText) {
        // Text after the first '?', or empty if there is none; it is read only in the branch for
        // empty scan text.
        String scanUrl = StringUtils.substringAfter(scanText, "?");
        if (!TextUtils.isEmpty(scanText) && scanText.contains("esim://")) {
            String eSimCode = StringUtils.substringAfter(scanText, "esim://");
            if (!TextUtils.isEmpty(eSimCode)) {
                Gson gson = new Gson();
                EsimInfoBean esimInfoBean = null;
                try {
                    esimInfoBean = gson.fromJson(eSimCode, EsimInfoBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                // The IMEI must belong to a wearer already bound in LoveSdk; the device details
                // are then kept in the static LoveSdk.simDeviceInfo, with device type 2 and result
                // code 1, before the view is told.
                if (esimInfoBean != null && LoveSdk.getLoveSdk().getWearers() != null) {
                    boolean isContainsTarget = LoveSdk.getLoveSdk().hasWearer(esimInfoBean.imei);
                    if (isContainsTarget) {
                        LoveSdk.simDeviceInfo = new MultiSimDeviceInfo();
                        LoveSdk.simDeviceInfo.setDeviceIMEI(esimInfoBean.imei);
                        LoveSdk.simDeviceInfo.setEID(esimInfoBean.eid);
                        LoveSdk.simDeviceInfo.setDeviceType(2);
                        LoveSdk.simDeviceInfo.setProductName(esimInfoBean.pn);
                        LoveSdk.simDeviceInfo.setResultCode(1);
                        if (view != null) {
                            view.updateSendInfoToApp(esimInfoBean.has == 1, esimInfoBean.imei);
                        }
                    } else {
                        if (view != null) {
                            view.notifyToast("请先绑定手表设备,之后办理esim");
                        }
                    }
                } else {
                    if (view != null) {
                        view.notifyToast("请先绑定手表设备,之后办理esim");
                    }
                }
            }
            return;
        } else if (scanText.contains("LPA:")) {
            if (view != null && LoveSdk.getLoveSdk().currentWearer != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.imei)) {
                view.update2EsimActivity(LoveSdk.getLoveSdk().currentWearer.imei, scanText);
            }
            return;
        }
        if (!TextUtils.isEmpty(scanText)) {

            String imei = null;
            // The IMEI is the text after the last "c=" in the query after the last '?'. For
            // example, "x?a=1&c=8612" gives the query "a=1&c=8612", the parts "a=1" and "c=8612",
            // and so the IMEI "8612".
            String linkQuery = StringUtils.substringAfterLast(scanText, "?");
            if (linkQuery.contains("&")) {
                String[] values = linkQuery.split("&");
                if (values.length > 1) {
                    // Only the first part containing "c=" is used; any part that merely contains
                    // "c=", such as "abc=5", also matches and gives "5".
                    for (String value : values) {
                        if (value.contains("c=")) {
                            imei = StringUtils.substringAfterLast(value.trim(), "c=");
                            SocketManager.addWearerAddPkg(imei, true, LoveSdk.getLoveSdk().getServerVersion());
                            break;
                        }
                    }
                } else if (values.length > 0 && values.length < 2) {
                    if (values[0].contains("c=")) {
                        imei = StringUtils.substringAfterLast(values[0].trim(), "c=");
                        SocketManager.addWearerAddPkg(imei, true, LoveSdk.getLoveSdk().getServerVersion());
                    }
                }
            } else {
                if (linkQuery.contains("c=")) {
                    imei = StringUtils.substringAfterLast(linkQuery.trim(), "c=");
                    SocketManager.addWearerAddPkg(imei, true, LoveSdk.getLoveSdk().getServerVersion());
                } else {
                    // A query with neither '&' nor "c=" is not a binding code; message 1 shows the
                    // scan error in the view.
                    if (resultHandler != null) {
                        resultHandler.sendEmptyMessage(1);
                    }
                }
            }
        } else {
            if (scanUrl.equals(new_qr_code_format) || scanUrl.equals(new_aboard_code_format)) {
                //扫码添加
                String downloadQuery = StringUtils.substringAfterLast(scanText, "?");
                String imei = null;
                if (downloadQuery.contains("&")) {
                    String[] values = downloadQuery.split("&");
                    if (values.length > 1) {
                        if (values[0].contains("c=")) {
                            imei = StringUtils.substringAfterLast(values[0].trim(), "c=");
                            SocketManager.addWearerAddPkg(imei, true, LoveSdk.getLoveSdk().getServerVersion());
                        } else if (values[1].contains("c=")) {
                            imei = StringUtils.substringAfterLast(values[1].trim(), "c=");
                            SocketManager.addWearerAddPkg(imei, true, LoveSdk.getLoveSdk().getServerVersion());
                        }
                    } else if (values.length > 0 && values.length < 2) {
                        if (values[0].contains("c=")) {
                            imei = StringUtils.substringAfterLast(values[0].trim(), "c=");
                            SocketManager.addWearerAddPkg(imei, true, LoveSdk.getLoveSdk().getServerVersion());
                        }
                    }
                } else {
                    if (downloadQuery.contains("c=")) {
                        imei = StringUtils.substringAfterLast(downloadQuery.trim(), "c=");
                        SocketManager.addWearerAddPkg(imei, true, LoveSdk.getLoveSdk().getServerVersion());
                    }
                }
            } else {
                resultHandler.sendEmptyMessage(0);

            }
        }
    }

    /**
     * Builds the camera-failure dialog; pressing the button and cancelling both return through
     * view.notifyToBack, and the builder is handed to the view instead of being shown here.
     */
    private void showCameraErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(appContext.getString(R.string.app_name));
        builder.setMessage("相机打开出错，请稍后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.notifyToBack();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                view.notifyToBack();
            }
        });
        view.notifyIsFinish(builder);
    }

    /**
     * This is a no-arg Handler, bound to the looper of the thread that builds the presenter.
     * handleScanText's UI feedback is sent through here, and results decoded on the worker
     * thread from onActivityResult are posted through here as well.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Sent by handleScanText only when the scanned text is empty; this case calls
                    // view without checking it for null.
                    view.notifyToast(appContext.getString(R.string.qrcode_hint3));
                    view.notifyToBack();
                    break;
                case 1:
                    if (view != null) {
                        // Sent by handleScanText for a query with no '&' and no "c=".
                        view.notifyShowAddFailed(appContext.getString(R.string.scan_code_error));
                    }
                    break;
                default:
                    break;
            }
        }

    };


    private void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder is a caller error and is thrown instead of shown as the camera dialog,
        // because the throw comes before the try.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Stops a second open when surfaceCreated and onResume both reach here for the same
        // camera.
        if (cameraManager.isOpen()) {
            return;
        }
        // Any failure while opening the camera or building the crop rect shows the camera error
        // dialog. captureHandler can then stay null, so users of it check for null first.
        try {
            cameraManager.openDriver(surfaceHolder);
            if (captureHandler == null) {
                // onResume sets captureHandler to null, so a new handler is built once after each
                // resume and reused for later calls within the same resume.
                captureHandler = new CaptureActivityHandler(this, cameraManager, 768);
            }
            // Reads the camera resolution, so it runs only after openDriver has succeeded.
            initCropRect();
        } catch (Throwable e) {
            showCameraErrorDialog();
        }
    }

    private void initCropRect() {
        int screenResolutionForCamera_height = cameraManager.getCameraResolution().y;
        int screenResolutionForCamera_width = cameraManager.getCameraResolution().x;
        int[] location = new int[2];
        // The view fills and returns the crop view's window position as {x, y}, which is then
        // scaled against the container size.
        int[] locInfo = view.notifyLocationInWindow(location);
        int x = locInfo[0];
        //y 必须减去系统栏的高度
        int y = locInfo[1] - getStatusBarHeight();
        int width = view.scanCropViewInfo()[0];
        int height = view.scanCropViewInfo()[1];
        int containerWidth = view.scanContainerInfo()[0];
        int containerHeight = view.scanContainerInfo()[1];
        // The view is in portrait but the camera resolution is landscape, so horizontal values
        // scale by the camera's y and vertical values by its x. For example, with c() = (1920,
        // 1080), a 720x1280 container and a 600x600 crop view at (240, 600): x2 = 240*1080/720 =
        // 360, y2 = 600*1920/1280 = 900, and width2 = height2 = 900. Multiplying before dividing
        // keeps integer precision. A zero container size throws ArithmeticException, which the
        // catch in initCamera turns into the error dialog, leaving framingRect unchanged.
        int x2 = x * screenResolutionForCamera_height / containerWidth;
        int y2 = y * screenResolutionForCamera_width / containerHeight;
        int width2 = width * screenResolutionForCamera_height / containerWidth;
        int height2 = height * screenResolutionForCamera_width / containerHeight;
        // The rectangle is stored as left, top, right and bottom, all in camera pixels; with the
        // example above it is (360, 900, 1260, 1800).
        framingRect = new Rect(x2, y2, x2 + width2, y2 + height2);
    }

    /**
     * Looks up the status_bar_height dimension by reflection on the platform's internal R$dimen
     * class and turns it into pixels; any failure is logged and gives 0, so the crop y is then not
     * shifted.
     */
    private int getStatusBarHeight() {
        int result = 0;

        try {
            Class<?> cls = null;

            cls = Class.forName("com.android.internal.R$dimen");
            Object obj = cls.newInstance();
            Field field = cls.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(obj).toString());
            result = appContext.getResources().getDimensionPixelSize(temp);

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return result;

    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Rect getFramingRect() {
        return framingRect;
    }

    /**
     * Returns null before the camera opens, after onPause, or when opening failed, so callers must
     * check for null.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    /**
     * Every decode counts as activity for the inactivity timer and beeps; empty text shows a
     * toast, while other text is first put under the "result" key of an Intent for the view and
     * then sent through handleScanText.
     */
    public void handleDecodeResult(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        String scanText = rawResult.getText();
        if (scanText.equals("")) {
            view.notifyToast("Scan failed!");
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", scanText);
            resultIntent.putExtras(bundle);
            view.notifySetResult(resultIntent);
            handleScanText(scanText);
        }
    }


    /**
     * Same flow as handleDecodeResult, but it stops after the beep once onDestroy has detached the
     * view; the data bundle is not read.
     */
    public void handleDecodeResultWithBundle(Result rawResult, Bundle data) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        if (view == null) return;
        String scanText = rawResult.getText();
        if (scanText.equals("")) {
            view.notifyToast("Scan failed!");
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", scanText);
            resultIntent.putExtras(bundle);
            view.notifySetResult(resultIntent);
            handleScanText(scanText);
        }
    }

    /**
     * Has to run before onResume and onPause, because both use inactivityTimer and beepManager
     * without a null check.
     */
    public void initDisplaySize(WindowManager windowManager) {
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        inactivityTimer = new InactivityTimer(activity);
        beepManager = new BeepManager(activity);
    }

    public void onDestroy() {
        // Drops any messages and runnables still queued from the decode thread; runnables posted
        // after this point check view for null before they touch it.
        resultHandler.removeCallbacksAndMessages(null);
        if (inactivityTimer != null) inactivityTimer.shutdown();
        if (resultReceiver != null) {
            appContext.unregisterReceiver(resultReceiver);
        }
        // After this, later callbacks see a null view and appContext; the runnables posted from
        // onActivityResult check view before they use either.
        appContext = null;
        view = null;
    }

    public void onPause(SurfaceHolder surfaceHolder) {
        // The decode handler is stopped before closeDriver, so the camera is not closed while
        // decoding is still using it.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        if (cameraManager != null)
            cameraManager.closeDriver();
        // With no surface, onResume added this object as a surface callback; removing it stops
        // surfaceCreated from opening the camera while paused.
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
    }

    public void onResume(SurfaceHolder surfaceHolder) {
        // A fresh CameraManager is made on every resume, so initCamera's isOpen check starts from
        // a closed camera.
        cameraManager = new CameraManager(appContext);
        captureHandler = null;
        if (hasSurface) {
            // The surface still exists, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }
        inactivityTimer.onResume();
    }

    /**
     * Decodes in two passes: the first reads only the size, and the second loads a downsampled
     * bitmap. For example, a height of 3000 gives a sample size of 3000 / 400 = 7, and a height
     * under 400 gives 0, which becomes 1. Any exception from the QR reader gives null.
     */
    protected Result decodeQrCode(String imagePath) {
        // decode
        Result result = null;

        Hashtable<DecodeHintType, String> hint = new Hashtable<DecodeHintType, String>();
        // UTF-8
        hint.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // get scaled bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // scale size
        int sampleSize = options.outHeight / 400;
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imagePath, options);

        if (bitmap != null) {
            BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            try {
                result = reader.decode(binaryBitmap, hint);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Same two-pass decode as decodeQrCode, but it aims for a height near 200 (1000 gives 5) and
     * keeps the bitmap in sourceBitmap. An empty path returns null, and only NotFound, Checksum
     * and Format exceptions are caught.
     */
    protected Result decodeQrCodeScaled(String imagePath) {
        Result result = null;
        if (TextUtils.isEmpty(imagePath)) {
            return result;
        }

        Hashtable<DecodeHintType, String> hint = new Hashtable<DecodeHintType, String>();
        hint.put(DecodeHintType.CHARACTER_SET, "utf-8");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        sourceBitmap = BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        sourceBitmap = BitmapFactory.decodeFile(imagePath, options);

        if (sourceBitmap == null) {
            return result;
        }

        BitmapLuminanceSource source = new BitmapLuminanceSource(sourceBitmap);
        BinaryBitmap bitamp2 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            result = reader.decode(bitamp2, hint);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Holds the last bitmap loaded by decodeQrCodeScaled.
     */
    Bitmap sourceBitmap;

    /**
     * Gives zxing one grey byte per pixel, in row-major order, from an Android bitmap; the alpha
     * channel is ignored.
     */
    final class BitmapLuminanceSource extends LuminanceSource {

        private final byte[] luminances;

        public BitmapLuminanceSource(Bitmap bitmap) {
            super(bitmap.getWidth(), bitmap.getHeight());

            // 首先，要取得该图片的像素数组内容
            int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
            this.luminances = new byte[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(data, 0, bitmap.getWidth(), 0, 0,
                    bitmap.getWidth(), bitmap.getHeight());

            // 将int数组转换为灰度byte数组
            for (int i = 0; i < data.length; i++) {
                final int r = (data[i] >> 16) & 0xff;
                final int g = (data[i] >> 8) & 0xff;
                final int b = data[i] & 0xff;
                // Equal channels are kept as they are. Otherwise (r + 2g + b) / 4 is used, so
                // r=200, g=100, b=40 gives 440 >> 2 = 110.
                if (r == g && g == b) {
                    // Image is already greyscale, so pick any channel.
                    luminances[i] = (byte) r;
                } else {
                    // Calculate luminance cheaply, favoring green.
                    luminances[i] = (byte) ((r + g + g + b) >> 2);
                }
            }
        }


        /**
         * Loads the file through loadBitmap, so a file that cannot be decoded throws
         * FileNotFoundException instead of passing null to the other constructor.
         */
        public BitmapLuminanceSource(String imagePath)
                throws FileNotFoundException {
            this(loadBitmap(imagePath));
        }

        @Override
        public byte[] getMatrix() {
            // Returns the internal array itself, so a caller that changes it also changes this
            // source.
            return luminances;
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
            if (y < 0 || y >= getHeight()) {
                throw new IllegalArgumentException(
                        "Requested row is outside the image: " + y);
            }
            int width = getWidth();
            if (row == null || row.length < width) {
                row = new byte[width];
            }
            // Row y starts at offset y * width in the flat array. The caller's buffer is reused
            // when it is long enough; otherwise a new one is allocated.
            System.arraycopy(luminances, y * width, row, 0, width);
            return row;
        }
    }

    private static Bitmap loadBitmap(String imagePath)
            throws FileNotFoundException {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            throw new FileNotFoundException("Couldn't open " + imagePath);
        }
        return bitmap;
    }


    public void goToHandAddChild() {
        view.notifyGo2HandAddChildActivity();
    }


    public void showDialog(AlertDialog.Builder dialog) {
        dialog.show();
    }


    public void initSurface(SurfaceHolder surfaceHolder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }

    }

    public void setHasSurface(boolean hasSurface) {
        this.hasSurface = hasSurface;
    }

    public void openImageChooser() {
        // 打开本地操作照片

        Intent innerIntent = new Intent();
        // ACTION_OPEN_DOCUMENT is used from Android 4.4 on and ACTION_GET_CONTENT before it;
        // either way the chosen image returns to onActivityResult with REQUEST_CODE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else { // android4.4
            innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }

        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, appContext.getString(R.string.add_qrcode_selphoto));
        view.notifyStartActivityForResult(wrapperIntent, REQUEST_CODE);
    }

    BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.weareradd".equals(action)) {
                String status = intent.getStringExtra("status");
                // Status "0" means the add succeeded. The last wearer in the list is treated as
                // the new one, and a CMD_CXWZ command with the payload "kt*cxwz*<imei>*" is queued
                // for it before the dialog is shown.
                if ("0".equals(status)) {
                    LoveSdk.getLoveSdk().wearerAdded = true;
                    if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                        String imei = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1).imei;
                        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_CXWZ, imei, "kt*cxwz*" + imei + "*");
                        view.notifyShowMyDialog();
                    }
                } else if ("tracker-already-bind".equals(status)) {
                    try {
                        String msg = intent.getStringExtra("msg");
                        view.notifyToInfo(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String msg = intent.getStringExtra("msg");
                    view.notifyShowAddFailed(msg);
                }
            }else if ("com.teldalia.kt.familynumberquery".equals(action)) {
                view.notifyShowMyDialog();
            }
        }
    };

    private void registerResultReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.teldalia.kt.weareradd");
        iFilter.addAction("com.teldalia.kt.familynumberquery");
        // From Android 13 on, a context-registered receiver needs an export flag;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(resultReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(resultReceiver, iFilter);
        }
    }

    /**
     * When the text fits in ISO-8859-1, its bytes are read again as GB2312, which recovers Chinese
     * text that was decoded as Latin-1. Pure ASCII such as "abc" comes back unchanged, text
     * outside Latin-1 is returned as is, and a missing charset gives "".
     */
    private String convertToGb2312(String text) {
        CharsetEncoder ce = Charset.forName("ISO-8859-1").newEncoder();
        if (ce.canEncode(text)) {
            try {
                byte[] b = text.getBytes("ISO-8859-1");
                text = new String(b, "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                text = "";
            }
        }
        return text;
    }


    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            String[] proj = {MediaStore.Images.Media.DATA};

            // 获取选中图片的路径
            if (data == null || data.getData() == null) {
                return;
            }
            // Looks up the file path in the MediaStore DATA column; when that column is null,
            // QRCodeUtil.getPath resolves the URI instead.
            Cursor cursor = appContext.getContentResolver().query(
                    data.getData(), proj, null, null, null);
            if (cursor == null) {
                return;
            }
            if (cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                imagePath = cursor.getString(column_index);
                if (imagePath == null) {
                    imagePath = QRCodeUtil.getPath(appContext, data.getData());
                }
            }
            cursor.close();

            // Decoding the file runs on a new thread to keep the main thread free; both outcomes
            // are posted back to resultHandler, so the toast and handleScanText run on the
            // presenter's looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Result result = decodeQrCode(imagePath);
                    if (result == null) {
                        // The toast is posted to resultHandler, so it runs on the presenter's
                        // looper and is skipped once onDestroy has run.
                        resultHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.notifyToast(appContext.getString(R.string.add_qrcode_hint));
                                }
                            }
                        });
                    } else {
                        // zxing's Result.toString gives the decoded text, which is then passed
                        // through the GB2312 conversion.
                        String resultString = result.toString();
                        final String scanText = convertToGb2312(resultString);
                        resultHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    handleScanText(scanText);
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Path of the last chosen image; it is written on the calling thread and read by the decode
     * thread started right after.
     */
    String imagePath;


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first creation after hasSurface was cleared, which avoids a
        // second open if onResume already did it.
        initSurface(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
        // camera on a surface that is gone.
        setHasSurface(false);
    }

    /**
     * Switches the flash between torch and off through the camera parameters; any failure, such as
     * a camera that is not open or has no torch mode, is logged and ignored.
     */
    public void setTorch(boolean flashOn) {
        try {
            if (flashOn) {
                android.hardware.Camera.Parameters parameter = cameraManager.getCameraParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cameraManager.getCamera().setParameters(parameter); // 开闪光灯
            } else {
                android.hardware.Camera.Parameters parameter = cameraManager.getCameraParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                cameraManager.getCamera().setParameters(parameter); // 关闪光灯
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the decode handler to restart the preview after the delay; if the camera is not running
     * there is no handler, so nothing is sent.
     */
    public void restartPreviewDelayed(long delayMS) {
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    public void setResult(int resultCode, Intent data) {
        view.notifySetResult(resultCode, data);
    }


}
