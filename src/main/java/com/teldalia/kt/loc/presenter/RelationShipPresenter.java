/*
 * Backs a relation picker that can also take a cropped avatar image. init(Intent) deletes old temp
 * camera and crop files, loads the relation labels and reads the current wearer's family-number
 * list. It then reads the imei, imgurl, name and photoIndex extras and builds a 15-entry selection
 * color map, so it must run before the other calls. takePhoto and onGalleryResult pass an image to
 * the system crop activity, which writes to cropFile; onCropResult then loads that file into
 * bitmap and imgUrl. selectRelation and confirmName update the selection and report the index,
 * name and image path back to the view.
 */
package com.teldalia.kt.loc.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IRelationShipView;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RelationShipPresenter implements BasePresenter {
    /**
     * Decoded from the imgurl extra in init, or from cropFile after a crop.
     */
    private Bitmap bitmap;
    private NewFamilyNumData familyNumData;
    /**
     * 拍照
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    /**
     * 本地相册
     */
    public static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * 截图
     */
    public static final int PHOTO_REQUEST_CUT = 3;
    /**
     * These point to fixed names in Utils.IMAGE_TEMP, so each new photo or crop reuses the same
     * two files.
     */
    private File cameraFile, cropFile;
    private IRelationShipView view;
    private Activity activity;
    private Context context;
    private SparseIntArray colorMap;
    private int photoIndex;
    private String[] relationNames;
    private String imgUrl = "";
    private String imei;
    private List<NewFamilyNumData> wearerList = new ArrayList<>();
    private Wearer wearer;
    private String name;

    public RelationShipPresenter(Activity activity, IRelationShipView view) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.view = view;
    }

    /**
     * Does nothing; setup happens in init(Intent).
     */
    @Override
    public void init() {


    }

    public void init(Intent intent) {
        // Any leftover files are deleted so that an earlier image is not read as the new one.
        cameraFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        cropFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
        if (cameraFile != null && cameraFile.exists()) {
            cameraFile.delete();
            cameraFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        }
        if (cropFile != null && cropFile.exists()) {
            cropFile.delete();
            cropFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
        }
        relationNames = context.getResources().getStringArray(R.array.relations_public);
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        // If there is no current wearer or no family-number map, the view is told to finish and
        // the method returns early. In that case the extras are not read and colorMap stays null.
        if (wearer == null) {
            view.notifyFinish();
            return;
        }

        if (LoveSdk.getLoveSdk().newFamilyNumbers == null) {
            view.notifyFinish();
            return;
        }
        wearerList = LoveSdk.getLoveSdk().newFamilyNumbers.get(wearer.imei);
        if (wearerList == null) {
            wearerList = new ArrayList<NewFamilyNumData>();
        }

        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("imei")) {
                imei = intent.getStringExtra("imei");
            }
            if (intent.getExtras().containsKey("imgurl")) {
                imgUrl = intent.getStringExtra("imgurl");
            }
            if (intent.getExtras().containsKey("name")) {
                name = intent.getStringExtra("name");
            }
            if (intent.getExtras().containsKey("photoIndex")) {
                // getIntExtra falls back to 8 only when the key is present but holds no int.
                // Without the key, photoIndex stays 0.
                photoIndex = intent.getIntExtra("photoIndex", 8);
            }
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            bitmap = BitmapFactory.decodeFile(imgUrl, null);
        }
        colorMap = new SparseIntArray();
        // Always 15 entries, with only photoIndex highlighted.
        for (int i = 0; i < 15; i++) {
            if (photoIndex == i) {
                colorMap.append(i, R.color.color_relation_select);
            } else {
                colorMap.append(i, R.color.color_gray_line);
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * A null result, or one without a data uri, leaves everything unchanged.
     */
    public void onGalleryResult(Intent data) {
        if (data != null && data.getData() != null) {
            cropPhoto(data.getData());
        }
    }

    /**
     * 裁剪拍照生成的图片
     */
    public void takePhoto() {
        if (cameraFile != null) {
            Uri uri = Uri.fromFile(cameraFile);
            cropPhoto(uri);
            Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri=" + uri);
        }
    }

    /**
     * data must be non-null. Both the extras path and the data-uri path decode a new bitmap from
     * cropFile.
     */
    public void onCropResult(Intent data) {
        // When cropFile is null it is only recreated, bitmap stays as it was, and the adapter is
        // still notified.
        if (data.getExtras() != null) {
            if (cropFile != null) {
                imgUrl = cropFile.getAbsolutePath();
                bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
            } else {
                Log.e("tag", "outFile==null");
                cropFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
            }
            view.adapterNotify();
        } else if (data.getData() != null) {
            imgUrl = cropFile.getAbsolutePath();
            bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
            view.adapterNotify();
        }
    }

    @Override
    public void registerReceiver() {

    }

    /**
     * Clears context and view; the activity reference is kept.
     */
    @Override
    public void onDestroy() {
        context = null;
        view = null;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    public void setColor(int position, int color) {
        // SparseIntArray.append overwrites an existing key, so repeated calls recolor a slot
        // rather than adding to it.
        colorMap.append(position, color);
    }

    /**
     * editName must be non-null. A non-empty name is checked in trimmed form but stored untrimmed.
     */
    public void confirmName(String editName) {
        name = editName;
        if (name != "" && name.length() > 0) {
            if (!RegExp.StringEditRegExp(name.trim())) {
                Toast.makeText(context, context.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(context, context.getString(R.string.set_familynum_ctts_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        // The image path is kept only for the last relation slot: with n entries in imageId1, only
        // index n-1 keeps imgUrl, and every other index sends "".
        if (photoIndex != RelationData.imageId1.length - 1) {
            imgUrl = "";
        }
        view.notifyIntent(photoIndex, name, imgUrl);
    }

    /**
     * Asks the system crop activity for a square 136 by 136 JPEG, written to cropFile. The result
     * comes back under PHOTO_REQUEST_CUT. Any exception, such as having no activity to handle the
     * action, is logged and dropped.
     */
    private void cropPhoto(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 136);
            intent.putExtra("outputY", 136);
            cropFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
            Uri output = Uri.fromFile(cropFile);
            intent.putExtra("output", output);
            Log.e("tag", "outPut字段：" + MediaStore.EXTRA_OUTPUT + ",MediaStore.ACTION_IMAGE_CAPTURE=" + MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } catch (Exception e) {
            Log.e("AddContactsActivity", e.toString());
        }
    }

    public NewFamilyNumData getFamilyNumData() {
        return familyNumData;
    }

    public int getRelationCount() {
        // Uses imageId1's length when FunUtils reports custom-head support for this imei, and
        // imageId2's length otherwise.
        return FunUtils.isTrackerSupportCustomHead(imei) ? RelationData.imageId1.length : RelationData.imageId2.length;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public SparseIntArray getColorMap() {
        return colorMap;
    }

    public Wearer getWearer() {
        return wearer;
    }

    /**
     * Recolors across imageId1.length whatever getRelationCount returns. position must be below
     * relationNames.length. The last slot also makes the view refresh its relation list.
     */
    public void selectRelation(int position) {
        for (int i = 0; i < RelationData.imageId1.length; i++) {
            if (position == i) {
                setColor(i, R.color.color_relation_select);
            } else {
                setColor(i, R.color.color_gray_line);
            }
        }
        view.updateRelationName(relationNames[position]);
        view.notifyDataSetChanged();
        setPhotoIndex(position);
        if (position == RelationData.imageId1.length - 1) {
            view.refreshRelationList();
        }
    }

}
