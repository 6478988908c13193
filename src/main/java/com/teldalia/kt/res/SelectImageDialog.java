/*
 * Bottom-anchored dialog that lets the user either pick an image from the media store gallery or
 * capture a new photo with a camera app. Each constructor creates the temp image folder, chooses
 * tempFile as the camera output, inflates the shared layout and wires both items to onClick.
 * onClick starts the chosen intent through the owning Activity with startActivityForResult, so
 * results arrive there under PHOTO_REQUEST_TAKEPHOTO or PHOTO_REQUEST_GALLERY, and then closes the
 * dialog.
 */
package com.teldalia.kt.res;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.PermissonUtils;

import java.io.File;

public class SelectImageDialog extends Dialog implements View.OnClickListener {
    /**
     * Held as an Activity rather than a plain Context because onClick needs
     * startActivityForResult, so the capture or pick result returns to that Activity.
     */
    private Activity context;
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    public static final int PHOTO_REQUEST_CUT = 3;
    File tempFile;
    IPicChatUri iPicChatUriListener;
    public static final int REQUEST_CODE_ALBUM = 4;

    public interface IPicChatUri {
        public void updateUri(Uri uri);
    }

    public SelectImageDialog(Activity context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        File file = new File(Utils.IMAGE_TEMP);
        if (!file.exists()) {
            file.mkdirs();
        }

        tempFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");

        setCancelable(true);
        setContentView(R.layout.dialog_select_image);
        Utils.setParams(getWindow().getAttributes(), context, 0.0, 1.0);
        findViewById(R.id.sid_location).setOnClickListener(this);
        findViewById(R.id.sid_carmea).setOnClickListener(this);

        getWindow().setGravity(Gravity.BOTTOM);

    }


    /**
     * Camera output goes to the caller's file, but only IMAGE_TEMP is created here, so the caller
     * must make sure that file's folder exists.
     */
    public SelectImageDialog(Activity context, File tempFile) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        File file = new File(Utils.IMAGE_TEMP);
        if (!file.exists()) {
            file.mkdirs();
        }

        this.tempFile = tempFile;
        setCancelable(true);
        setContentView(R.layout.dialog_select_image);
        Utils.setParams(getWindow().getAttributes(), context, 0.0, 1.0);
        findViewById(R.id.sid_location).setOnClickListener(this);
        findViewById(R.id.sid_carmea).setOnClickListener(this);

        getWindow().setGravity(Gravity.BOTTOM);

    }

    //创建clock自定义图片
    public SelectImageDialog(Activity context, int clockId, boolean create) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        File file = new File(Utils.IMAGE_TEMP);

        // Clock images are written to DIAL_SAVE, so that folder is created as well.
        File fileSave = new File(com.teldalia.kt.utils.Utils.DIAL_SAVE);
        if (!fileSave.exists()) {
            fileSave.mkdirs();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        // There is one file per clock: clockId 3 gives clock3.png in DIAL_SAVE.
        tempFile = new File(com.teldalia.kt.utils.Utils.DIAL_SAVE, "clock" + clockId + ".png");

        // Any older image for this clock is deleted, so the file exists again only once a new
        // capture writes it.
        if (tempFile.exists()) {
            tempFile.delete();
            tempFile = new File(com.teldalia.kt.utils.Utils.DIAL_SAVE, "clock" + clockId + ".png");
        }


        setCancelable(true);
        setContentView(R.layout.dialog_select_image);
        Utils.setParams(getWindow().getAttributes(), context, 0.0, 1.0);
        findViewById(R.id.sid_location).setOnClickListener(this);
        findViewById(R.id.sid_carmea).setOnClickListener(this);

        getWindow().setGravity(Gravity.BOTTOM);

    }


    /**
     * 创建相机或相册uri
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new ContentValues());
        } else {
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    new ContentValues());
        }
    }

    @SuppressLint("SdCardPath")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            if (id == R.id.sid_carmea) {
                // The camera needs CAMERA plus both storage permissions, and the intent is built
                // only when requestMultiplePermissions returns false.
                if (!PermissonUtils.getInstance().requestMultiplePermissions(context, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri tmpUri = Uri.fromFile(tempFile);
                    // The output URI depends on the API level. From Android 11, a MediaStore row
                    // holding tempFile's path is inserted and its content URI is used. From 7.0, a
                    // FileProvider URI is used, and its authority must match the manifest
                    // provider. Below 7.0, a plain file URI is used; 7.0 and later refuse to share
                    // such a URI with another app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // 针对 Android 11 及以上
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, tempFile.getAbsolutePath());
                            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, tempFile.getName());
                            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                            tmpUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            // 针对 Android 7.0 及以上
                            tmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", tempFile);
                        }
                    } else {
                        // 针对 Android 7.0 以下
                        tmpUri = Uri.fromFile(tempFile);
                    }
                    // EXTRA_OUTPUT makes the camera app write the full image to this URI instead
                    // of returning only a thumbnail.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
                    // 验证是否有可用的应用处理意图
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    }
                }
            } else if (id == R.id.sid_location) {
                // The gallery needs only the storage permissions, and the picked image's URI comes
                // back in the Activity's result data.
                if (!PermissonUtils.getInstance().requestMultiplePermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    context.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                }
            }
        } catch (Exception e) {
            // Any exception while building or launching is only printed, for example FileProvider
            // rejecting a path outside its configured roots.
            e.printStackTrace();
        }

        // Reached in every case, including a caught exception or a true permission result, so each
        // tap on an item closes the dialog.
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog directly and returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setIPicChatUriListener(IPicChatUri iPicChatUriListener) {
        this.iPicChatUriListener = iPicChatUriListener;
    }
}
