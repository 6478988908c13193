/*
 * Fetches a bind code for a device and shows it as a QR code image along with its creation time.
 * loadFromBundle takes the imei and calls requestBindCode, and the reply arrives as the getbindvc
 * broadcast. On success, a MyThread builds the QR bitmap off the main thread and posts message 0
 * to the handler. The handler shows the image and time and saves the bitmap to a file for the
 * imei. shareQRCode places the same bitmap on a background image and passes it to the share SDK,
 * and handleActivityResult forwards activity results to that SDK.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IQRCodeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.utils.UMShareUtil;
import com.teldalia.kt.utils.QRCodeUtil;
import com.teldalia.kt.utils.Utils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import org.apache.commons.lang3.StringUtils;

public class QRCodePresenter {
    private Context context;
    private IQRCodeView view;
    /**
     * Public static prefix. MyThread appends the bind code to it, or to the prefix below when
     * Utils.IS_FOREIGN_VERSION is set.
     */
    public static String qr_code_format = "http://qr.vendor.example/lr?c=";

    private static String new_aboard_code_format = "http://qrhk.vendor.example/lr?c=";

    private String bindCode;
    private String versionServer;
    private String createdTime;
    /**
     * Only cancelEdit reads or sets it here. While it is false, cancelEdit leaves edit mode
     * instead of going back.
     */
    private boolean editable = true;
    private String imei;
    /**
     * Written by the background thread in MyThread and read by the handler and shareQRCode. It
     * stays null until the first code is generated.
     */
    private Bitmap qrBitmap;

    public QRCodePresenter(Context context, IQRCodeView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.getbindvc");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.getbindvc".equals(action)) {
                String status = intent.getStringExtra("status");
                // Status "0" stores the code, creation time and server version, starts the QR
                // build on a new thread and updates the right-hand image. msg is shown as a toast
                // whenever it is non-empty, whatever the status.
                if ("0".equals(status)) {
                    bindCode = intent.getStringExtra("code");
                    createdTime = intent.getStringExtra("createdTime");
                    versionServer = intent.getStringExtra("versionServer");

                    new Thread(new MyThread()).start();
                    view.updateRightImageView();
                }
                String errMsg = intent.getStringExtra("msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    view.notifyToast(errMsg);
                }
            }
        }
    };

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (context != null) {
            UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void loadFromBundle(Bundle arguments) {
        if (arguments != null && arguments.containsKey("imei")) {
            imei = arguments.getString("imei");
        }

        requestBindCode();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the presenter. This is how the bitmap made on the worker thread reaches the view.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only message 0 is handled. The null checks skip work if release has already cleared
            // view and context.
            if (msg.what == 0) {
                showQRCodeInfo();

                if(context != null) {
                    QRCodeUtil.bmp2WearerQRFile(context, qrBitmap, imei);
                }
            }
        }
    };

    private void showQRCodeInfo() {
        if (view != null) {
            view.updateIvQRCode(qrBitmap);
            String createdTime2Show = createdTime;
            if (StringUtils.isNotBlank(createdTime2Show)) {
                // Slices createdTime at offsets 4, 6, 8, 10 and 12. For example, "12345678901234"
                // becomes "1234-56-78  90:12:34". A string shorter than 12 characters makes
                // substring throw.
                createdTime2Show = String.format("%s-%s-%s  %s:%s:%s", createdTime2Show.substring(0, 4), createdTime2Show.substring(4, 6),
                        createdTime2Show.substring(6, 8), createdTime2Show.substring(8, 10), createdTime2Show.substring(10, 12), createdTime2Show.substring(12, createdTime2Show.length()));
            }
            // A blank createdTime is shown unchanged after the label.
            view.updateTvCreatedTime(context.getString(R.string.qrcode_createdtime) + "\n" + createdTime2Show);
        }
    }

    /**
     * Drops queued messages first, then unregisters the receiver. A worker that is still running
     * can post again later, and the null checks in handleMessage cover that case.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(receiver);
        this.context = null;
        this.view = null;
    }

    /**
     * While editing (editable false), this restores editable, the edit area and the Edit label.
     * Otherwise it closes the screen.
     */
    public void cancelEdit() {
        if (!editable) {
            editable = true;
            view.updateRLEditCode();
            view.updateRightViewText(context.getString(R.string.btn_edit));
        } else {
            view.notifyToBack();
        }
    }

    /**
     * qrBitmap must already be built. An exception while composing or sharing is only logged, and
     * the share listener does nothing.
     */
    public void shareQRCode(Activity activity) {
        UMShareUtil umShareUtil = new UMShareUtil(activity);
        try {
            UMImage umImage = new UMImage(context, composeShareImage(qrBitmap));
            umShareUtil.openQRCodeShare(umImage);
            umShareUtil.setMyDialogListener(new UMShareUtil.OnMySnsPostListener() {
                @Override
                public void doShare() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the background drawable into a new bitmap of the same size and config, then draws the
     * QR image with its top-left corner at pixel (212, 576).
     */
    private Bitmap composeShareImage(Bitmap codeImage) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_code_pic_bg);
        Bitmap bmp2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas2 = new Canvas(bmp2);
        canvas2.drawBitmap(bitmap, new Matrix(), null);
        canvas2.drawBitmap(codeImage, 212, 576, null);
        return bmp2;
    }

    /**
     * A null bitmap from CreateQRCode sends no message, so the view stays as it was.
     */
    public class MyThread implements Runnable {
        public void run() {
            try {
                String qrcodeUrl;
                if(Utils.IS_FOREIGN_VERSION){
                    qrcodeUrl = String.format(new_aboard_code_format+"%s", bindCode);
                }else {
                    qrcodeUrl = String.format(qr_code_format+"%s", bindCode);
                }

                qrBitmap = QRCodeUtil.CreateQRCode(qrcodeUrl);
                if (qrBitmap != null) {
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without network, a toast is shown and nothing is sent. imei is null if loadFromBundle found
     * no "imei" argument.
     */
    public void requestBindCode() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        SocketManager.addBindCodeGetPkg(imei);
    }

}
