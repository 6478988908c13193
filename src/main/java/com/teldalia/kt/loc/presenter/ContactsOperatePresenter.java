/*
 * Backs the screen that adds or edits one contact in the current wearer's family-number list and
 * then pushes the whole list to the device. init() copies the cached list for the wearer and picks
 * the entry named by the launching intent's "position" extra, or none for a new contact. A photo
 * comes from the camera or gallery result, goes through the system crop activity, and ends in
 * onCropResult. saveFamilyNum validates the input and fills editingData, uploading the cropped
 * photo first if needed, then sends the list over the socket. The receiver registered in the
 * constructor handles the device's reply.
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
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IContactsOperateView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.utils.UploadUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增联系人Presenter
 */
public class ContactsOperatePresenter implements BasePresenter {

    /**
     * Request codes for startActivityForResult; within this class only PHOTO_REQUEST_CUT is
     * passed, by cropPhoto.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    public static final int PHOTO_REQUEST_CUT = 3;

    private Activity activity;
    private IContactsOperateView view;
    private Wearer wearer;
    /**
     * Avatar choice; the last index of RelationData.imageId1 means a custom photo, which
     * saveFamilyNum uploads, while any other value is stored directly as picId.
     */
    private int picIndex;
    /**
     * Maps avatar slot index to a color resource id; the chosen slot holds color_relation_select.
     */
    private SparseIntArray colorMap;
    private String[] relations;
    private File takePhotoFile, cropOutputFile;
    /**
     * Set by init: false when an existing entry was found at position, which makes sendFamilyList
     * replace that entry instead of appending.
     */
    private boolean isAddMode;
    /**
     * Working copy of the cached list, so the cache changes only after the device confirms with
     * status "0".
     */
    private List<NewFamilyNumData> familyNumList = new ArrayList<>();
    private int position;
    /**
     * Absolute path of the cropped photo; an empty string means no new photo was picked.
     */
    private String photoPath = "";
    private String name;
    private String mobile;
    private String imei;
    private Bitmap photoBitmap;
    private Context context;
    private String familyMobile;
    /**
     * Entry being edited or created; it stays null until init finds one or saveFamilyNum builds
     * one, and upload results are ignored while it is null.
     */
    private NewFamilyNumData editingData;
    /**
     * Receives the outcome of UploadUtil.uploadPic on the looper of the thread that built the
     * presenter; a failed upload still saves the contact, just with an empty avatar.
     */
    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 上传图片成功
                    String serverPath = (String) msg.obj;
                    if (editingData != null) {
                        sendFamilyList(serverPath);
                    }
                    break;
                case 1: // 上传图片失败
                    if (editingData != null) {
                        sendFamilyList("");
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Registers the reply receiver right away; onDestroy must be called to unregister it, and the
     * application context is used so the registration does not hold the activity.
     */
    public ContactsOperatePresenter(Activity activity, IContactsOperateView view) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.view = view;
        registerReceiver();
    }

    /**
     * 更新联系人头像并更新列表后下发
     */
    private void sendFamilyList(String serverPath) {
        // Overwrites the avatar, so passing "" clears any earlier server path, as the
        // preset-picture branch of saveFamilyNum does.
        editingData.avatar = serverPath;
        if (isAddMode) {
            // Keeps a repeated save, such as a retry after a failed device reply, from appending
            // the same kept editingData object twice.
            if (!familyNumList.contains(editingData))
                familyNumList.add(editingData);
        } else {
            if (familyNumList == null)
                return;
            // A position past the end of the list sends nothing at all.
            if (familyNumList.size() <= position)
                return;
            // Replacing at the same index keeps the list order the device sees.
            familyNumList.remove(position);
            familyNumList.add(position, editingData);
        }

        sendFamilyListToDevice(familyNumList);
    }

    /**
     * 设置常用号码功能
     */
    private void sendFamilyListToDevice(List<NewFamilyNumData> list) {
        // Entries with source 3 are left out of what is sent, but they stay in familyNumList,
        // which is what the receiver caches on success.
        List<NewFamilyNumData> extraData = new ArrayList<>();
        for (NewFamilyNumData data : list) {
            if (data.source != 3)
                extraData.add(data);
        }
        if (view != null) {
            // The progress dialog stays up until the receiver calls notifyDismiss.
            view.notifyShowDialog(context.getString(R.string.setting));
        }
        // The device's answer arrives as the broadcast "com.teldalia.kt.newfamilynumberset" and is
        // handled by receiver.
        SocketManager.addCTTSSetPkg(wearer.imei, extraData);
    }

    /**
     * 调用系统剪切照片
     *
     * @param uri 待裁剪图片的uri
     */
    private void cropPhoto(Uri uri) {
        try {
            // Asks for a 136x136 square JPEG written to cropOutputFile; if starting the activity
            // throws, the error is only logged and no crop result will arrive.
            Intent intent = new Intent("com.android.camera.action.CROP"); // 启动裁剪程序
            intent.setDataAndType(uri, "image/*");
            // 设置数据uri和类型为图片类型
            intent.putExtra("crop", "true");

            // 宽高比为1:1
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // 裁剪区域的 宽度和高度
            intent.putExtra("outputX", 136);
            intent.putExtra("outputY", 136);

            // The output file is rebuilt here so onCropResult reads from the same path the crop
            // activity writes to.
            cropOutputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
            intent.putExtra("output", Uri.fromFile(cropOutputFile));
            Log.e("tag", "outPut字段：output,MediaStore.ACTION_IMAGE_CAPTURE="
                    + MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 输出图片的格式
            activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);

        } catch (Exception ex) {
            Log.e("AddContactsActivity", ex.toString());
        }
    }

    @Override
    public void init() {

        // Deletes temp images left from an earlier session so an old crop is never shown as the
        // new photo.
        takePhotoFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        cropOutputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
        if (takePhotoFile != null && takePhotoFile.exists()) {
            takePhotoFile.delete();
            takePhotoFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        }
        if (cropOutputFile != null && cropOutputFile.exists()) {
            cropOutputFile.delete();
            cropOutputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
        }
        relations = context.getResources().getStringArray(R.array.relations_public);
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        // Without a current wearer or a family-number cache there is nothing to edit, so the
        // screen is closed.
        if (wearer == null) {
            view.notifyFinish();
            return;
        }
        if (LoveSdk.getLoveSdk().newFamilyNumbers == null) {
            view.notifyFinish();
            return;
        }
        List<NewFamilyNumData> cachedList = LoveSdk.getLoveSdk().newFamilyNumbers.get(wearer.imei);
        familyNumList = cachedList != null ? new ArrayList<NewFamilyNumData>(cachedList) : null;
        if (familyNumList == null) {
            familyNumList = new ArrayList<NewFamilyNumData>();
        }
        imei = wearer.imei;

        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            if (activity.getIntent().getExtras().containsKey("position")) {
                // The title becomes "edit" even if position is out of range; for example, with 3
                // entries and position 5, editingData stays null and the screen acts in add mode.
                position = activity.getIntent().getIntExtra("position", 0);
                view.updateTitle("edit");
                if (familyNumList.size() > position) {
                    editingData = familyNumList.get(position);
                }
            } else {
                view.updateTitle("add");
            }
        } else {
            view.updateTitle("add");
        }

        if (editingData != null) {
            // A picId of -1 falls back to the custom-photo index.
            if (editingData.picId != -1) {
                picIndex = editingData.picId;
            } else {
                picIndex = RelationData.imageId1.length - 1;
            }
            isAddMode = false;
        } else {
            isAddMode = true;
        }

        if (!TextUtils.isEmpty(photoPath)) {
            photoBitmap = BitmapFactory.decodeFile(photoPath, null);
        }
        colorMap = new SparseIntArray();
        // Builds 15 slots; for example, with picIndex 4 only slot 4 gets the select color. In add
        // mode picIndex is still 0, so slot 0 starts highlighted.
        for (int i = 0; i < 15; i++) {
            if (picIndex == i) {
                colorMap.append(i, R.color.color_relation_select);
            } else {
                colorMap.append(i, R.color.color_gray_line);
            }
        }


    }

    public NewFamilyNumData getEditingData() {
        return editingData;
    }

    @Override
    public void registerReceiver() {
        IntentFilter filter01 = new IntentFilter();
        filter01.addAction("com.teldalia.kt.newfamilynumberset");
        context.registerReceiver(receiver, filter01);
    }

    public int getImageCount() {
        // Relies on imei being set, so it gives the right count only after init has run.
        return FunUtils.isTrackerSupportCustomHead(imei) ? RelationData.imageId1.length
                : RelationData.imageId2.length;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getName() {
        return name;
    }

    public Bitmap getPhoto() {
        return photoBitmap;
    }

    public SparseIntArray getColorMap() {
        return colorMap;
    }

    public String[] getRelations() {
        return relations;
    }

    public Wearer getWearer() {
        return wearer;
    }

    /**
     * A cancelled pick delivers no intent or no data URI, and nothing happens.
     */
    public void onPickResult(Intent data) {
        if (data != null && data.getData() != null)
            cropPhoto(data.getData());
    }

    /**
     * Crops the fixed temp file the camera was expected to write.
     */
    public void onTakePhotoResult() {
        if (takePhotoFile != null) {
            cropPhoto(Uri.fromFile(takePhotoFile)); // 用户点击了从照相机获取
            Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri=" + Uri.fromFile(takePhotoFile));
        }
    }

    /**
     * Crop apps report back either with extras, where the bitmap is decoded from the output file,
     * or with a data URI, where only photoPath is updated and the preview bitmap is left as it
     * was.
     */
    public void onCropResult(Intent data) {
        if (data.getExtras() != null) {
            // get bitmap
            if (cropOutputFile != null) {
                photoPath = cropOutputFile.getAbsolutePath();
                photoBitmap = BitmapFactory.decodeFile(cropOutputFile.getAbsolutePath());
            } else {
                Log.e("tag", "outFile==null");
                cropOutputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
            }
            view.adapterNotify();
        } else if (data.getData() != null) {
            photoPath = cropOutputFile.getAbsolutePath();
            view.adapterNotify();
        }
    }

    /**
     * Changes only the index used by saveFamilyNum; highlight colors are changed separately
     * through setColorAt.
     */
    public void setPicIndex(int picIndex) {
        this.picIndex = picIndex;
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public void setColorAt(int index, int color) {
        // SparseIntArray.append replaces the value when the key already exists, so this recolors a
        // slot without adding one.
        colorMap.append(index, color);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty name, name pattern,
     * empty mobile, mobile shorter than 2, then missing custom photo.
     */
    public void saveFamilyNum(String name, String mobile, String familyMobile) {
        this.name = name;
        this.mobile = mobile;
        this.familyMobile = familyMobile;

        if (name == "" || name.length() <= 0) {
            Toast.makeText(context, context.getString(R.string.set_familynum_ctts_hint), Toast.LENGTH_SHORT).show();
            return;
        } else if (! RegExp.StringEditRegExp(this.name.trim())) {
            Toast.makeText(context, context.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            return;
        } else if (mobile.length() < 2) { // 号码长度至少为2
            Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            return;
        } else if (picIndex == (RelationData.imageId1.length - 1) && TextUtils.isEmpty(photoPath)) {
            if (editingData != null && TextUtils.isEmpty(editingData.avatar)) {
                if (wearer != null) {
                    Toast.makeText(context, context.getString(R.string.set_familynum_photo_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        if (editingData == null) {
            // The new entry's first argument is the current list size; for example, with 3 entries
            // it gets 3.
            editingData = new NewFamilyNumData(
                    familyNumList != null ? familyNumList.size() : 1, this.mobile, this.familyMobile, this.name, "", 1);
        } else {
            editingData.mobile = this.mobile;
            editingData.name = this.name;
            editingData.familyMobile = this.familyMobile;
        }

        // For a custom photo with a newly cropped file, the method returns here and uploadHandler
        // finishes the save; without a new file the existing server avatar is reused.
        if (picIndex == RelationData.imageId1.length - 1) {
            editingData.picId = RelationData.imageId1.length - 1;
            if (!TextUtils.isEmpty(photoPath)) {
                UploadUtil.uploadPic(photoPath, Utils.URL_PIC_UPLOAD, uploadHandler);

                return;
            } else {
                sendFamilyList(editingData.avatar);
            }
        } else {
            editingData.picId = picIndex;
            sendFamilyList("");
        }
    }

    /**
     * Status "0" caches the working list for the wearer and finishes the screen; an offline status
     * shows toast 1; anything else shows toast 2 with the device's message.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context c, Intent ii) {
            if (ii.getAction().equals("com.teldalia.kt.newfamilynumberset")) {
                view.notifyDismiss();

                String status = ii.getStringExtra("status");
                if ("0".equals(status)) {
                    LoveSdk.getLoveSdk().newFamilyNumbers.put(wearer.imei, familyNumList);
                    view.notifyFinishByResult();
                } else if (Utils.isNotOnLine(status)) {
                    view.notifyToast(1, null);
                } else {
                    String msg = ii.getStringExtra("msg");
                    view.notifyToast(2, msg);
                }
            }
        }

    };
}
