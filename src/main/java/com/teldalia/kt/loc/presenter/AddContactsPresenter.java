/*
 * Backs a screen that adds or edits one entry in the current wearer's family-number list or, when
 * the "relation" extra is set, updates the wearer's own user and family mobiles and avatar.
 * initData loads the wearer, the cached list and the intent extras. The photo methods pass a
 * picture through the system crop activity into a temp file. submitForm validates the input and
 * either uploads the local image first, with the result reaching handler, or directly queues a
 * socket package through saveFamilyNum or SocketManager. The server's answer comes back as a
 * broadcast that receiver turns into view callbacks. initData must run before the other methods,
 * and release must run once to undo the receiver registration made in the constructor.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IAddContactsView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.utils.UploadUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddContactsPresenter {

    /**
     * 拍照Reuqest
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    /**
     * 相册Reuqest
     */
    public static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * 剪裁Request
     */
    public static final int PHOTO_REQUEST_CUT = 3;

    /**
     * Index of the edited entry in familyNumList, taken from the "position" extra; saveFamilyNum
     * replaces the element at this index when isNew is false.
     */
    private int position;
    /**
     * Stays true unless initData finds an existing entry at position; it decides between the add
     * and update JSON and between appending and replacing in saveFamilyNum.
     */
    private boolean isNew = true;

    private Activity activity;

    private Context context;

    private IAddContactsView view;
    /**
     * Maps each avatar slot 0 to 11 to a color resource; the selected slot gets color_new_title
     * and the rest color_main_white.
     */
    private SparseIntArray colorMap;

    /**
     * Crop target set by cropPhoto and read back by onCameraResult; on API 30 and above it is a
     * MediaStore row whose DATA column points at outputFile.
     */
    private Uri outputUri;
    private File outputFile;
    /**
     * Temp capture file IMG.jpg that takePhoto sends to the crop activity.
     */
    private File photoFile;

    private boolean isFromBind = false;
    private boolean isAdd = false;
    private boolean isEdit = false;

    /**
     * Starts as the wearer's imei and is replaced by the "imei" extra when isFromBind; here it is
     * only read by getImageCount.
     */
    private String imei = "";

    /**
     * Selected avatar slot, default 8; the value cttsImageId.length - 1 means a custom photo
     * rather than a preset image.
     */
    private int photoIndex = 8;
    private NewFamilyNumData familyNum;
    private Bitmap photo;
    private String imgUrl = "";
    private String contactName;

    private Wearer wearer;
    private String[] relations;

    /**
     * Picks between the family-number flow and the wearer-update flow, both in submitForm and in
     * handler.
     */
    private boolean isRelation = false;

    private String mobileNum;
    private String familyMobile;
    /**
     * Replaced in initData by the list stored for the wearer's imei, or by a new empty list when
     * none is stored.
     */
    private List<NewFamilyNumData> familyNumList = new ArrayList<>();

    /**
     * The receiver is registered here, so every presenter must later be passed through release.
     */
    public AddContactsPresenter(Activity activity, IAddContactsView view) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.view = view;
        registerReceivers();
    }

    /**
     * Receives the outcome of UploadUtil.uploadPic: what 0 carries the uploaded image path in obj,
     * what 1 means the upload failed. It is created during construction, so it runs on the looper
     * of the thread that builds the presenter.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0: {
                    String newPath = (String) msg.obj;
                    // In the family-number flow nothing is saved if familyNum is still null;
                    // submitForm sets it before any upload starts.
                    if (!isRelation) {

                        if (familyNum != null) {
                            saveFamilyNum(newPath);// 上传图片成功。
                        }
                    } else {
                        sendWearerUpdate(newPath);// 上传图片成功。
                    }
                    break;
                }
                case 1: {
                    if (!isRelation) {

                        if (familyNum != null) {
                            // A failed upload still saves the entry, just with an empty avatar, so
                            // the name and number changes are not lost.
                            saveFamilyNum("");// 上传图片失败
                        }
                    } else {
                        sendWearerUpdate("");// 上传图片失败
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Turns server replies into view calls: status "0" finishes with a result, a status
     * Utils.isNotOnLine accepts shows toast type 1, and any other status shows toast type 2 with
     * the "msg" extra.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.newfamilynumberset")) {
                // Only the family-number action dismisses the progress dialog before reporting;
                // the wearer-update branch goes straight to the result.
                view.notifyDismiss();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    view.notifyFinishByResult();
                } else {
                    if (Utils.isNotOnLine(status)) {
                        view.notifyToast(1, null);
                    } else {
                        String msg = intent.getStringExtra("msg");
                        view.notifyToast(2, msg);
                    }
                }
            } else if (action.equals("com.teldalia.kt.wearerupdate")) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    view.notifyFinishByResult();
                } else {
                    if (Utils.isNotOnLine(status)) {
                        view.notifyToast(1, null);
                    } else {
                        String msg = intent.getStringExtra("msg");
                        view.notifyToast(2, msg);
                    }
                }
            }
        }
    };

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.wearerupdate");
        filter.addAction("com.teldalia.kt.newfamilynumberset");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Expects familyNum to be non-null. With no network it shows a toast and returns before
     * touching the list; otherwise it stores newPath as the avatar, updates the cached list, shows
     * the progress dialog and queues an add or update package for the wearer's imei.
     */
    private void saveFamilyNum(String newPath) {

        if (context != null) {
            if (!SocketUtils.hasNetwork(context)) {
                view.notifyToast(2, context.getString(R.string.err_network));
                return;
            }
        }

        familyNum.avatar = newPath;
        if (isNew) {
            // A new entry is appended only if the list does not already contain it, so calling
            // this again after a failed attempt does not add it twice.
            if (!familyNumList.contains(familyNum)) {
                familyNumList.add(familyNum);
            }
        } else {
            if (familyNumList == null) {

                return;
            }

            // An out-of-range position returns silently, with no dialog and no package: with 3
            // entries and position 3 nothing is sent.
            if (familyNumList.size() <= position) {

                return;
            }
            // Removing and re-inserting at the same index replaces the entry in place: position 1
            // in [A, B, C] gives [A, new, C].
            familyNumList.remove(position);

            familyNumList.add(position, familyNum);
        }

        //过滤source为3的数据
        List<NewFamilyNumData> _familyNumList = new ArrayList<>();
        for (NewFamilyNumData numData : familyNumList) {
            if (numData.source != 3) {
                _familyNumList.add(numData);
            }
        }

        // Any exception from showing the dialog is ignored so the package below is still queued.
        try {
            view.notifyShowDialog(context.getString(R.string.setting));
        } catch (Exception e) {
        }

        if (isNew) {
            SocketManager.addCTTSSetExPkg(familyNum.getAddJson(wearer.imei));
        } else {
            SocketManager.addCTTSSetExPkg(familyNum.getUpdateJson(wearer.imei));
        }
    }

    /**
     * newPath is empty when the upload failed, which clears the wearer's avatar file name.
     */
    private void sendWearerUpdate(String newPath) {
        wearer.avatarFn = newPath;
        SocketManager.addWearerUpdatePkg(wearer);
    }

    // 将Uri指向的内容复制到newPath文件
    public static void getFilePathString(Context con, Uri originalUri, String newPath) {

        // Copies whatever the content resolver returns for originalUri into the file at newPath,
        // creating the file if needed; if the stream is null it returns before creating anything.
        InputStream is = null;

        try {
            is = con.getContentResolver().openInputStream(originalUri);

            if (is == null) {
                return;
            }

            File file = new File(newPath);
            if (!file.exists()) file.createNewFile();

            FileOutputStream fos = null;

            // On API 30 and above FileUtils.copy streams the data straight to the file; below that
            // the whole content is buffered in memory first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                fos = new FileOutputStream(file);
                FileUtils.copy(is, fos);
            } else {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int count = 0;
                // Reads in 10240-byte chunks (1024 * 10).
                byte[] buffer = new byte[1024 * 10];

                while ((count = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                }

                baos.close();

                byte[] bufs = baos.toByteArray();
                int len = bufs.length;
                // An empty source writes nothing, so a file that was just created stays zero bytes
                // long.
                if (len > 0) {
                    fos = new FileOutputStream(file);
                    fos.write(bufs);
                }
            }

            if (fos != null) {
                fos.close();
            }

            if (is != null) {
                is.close();
            }
        } catch (IOException e) {

            e.printStackTrace();

        }
    }


    /**
     * Starts the crop activity for a square 136 by 136 image, with the result code
     * PHOTO_REQUEST_CUT. The output target depends on API level: a MediaStore row on 30 and above,
     * a FileProvider URI from 24, and a plain file URI below. Any exception, such as no activity
     * handling the crop action, is only logged.
     */
    private void cropPhoto(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // The crop activity needs read access to the source URI and write access to the output
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 136);
            intent.putExtra("outputY", 136);

            // The fixed name means each crop overwrites the previous result; initData deletes this
            // file on start.
            outputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, outputFile.getAbsolutePath());
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, outputFile.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                outputUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    // The authority is the package name plus ".fileprovider" and must match the
                    // provider declared for the app.
                    outputUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", outputFile);
                } else {
                    outputUri = Uri.fromFile(outputFile);
                }
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            Log.e("tag", "outPut字段：output,MediaStore.ACTION_IMAGE_CAPTURE=" + MediaStore.ACTION_IMAGE_CAPTURE);
            // Asks for the cropped image to be written to EXTRA_OUTPUT instead of returned in the
            // result intent, which is why onCameraResult reads outputFile.
            intent.putExtra("return-data", false);
            //是否将检测到的人脸转移给裁剪框
            intent.putExtra("noFaceDetection", true);

            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);

        } catch (Exception e) {
            Log.e("AddContactsActivity", e.toString());
        }
    }

    public NewFamilyNumData getFamilyNum() {
        return familyNum;
    }

    public int getImageCount() {
        // The number of avatar choices depends on whether the tracker for imei supports a custom
        // head: cttsImageId if it does, newFNImageId otherwise.
        return FunUtils.isTrackerSupportCustomHead(imei) ? RelationData.cttsImageId.length : RelationData.newFNImageId.length;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getContactName() {
        return contactName;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public int getPhotoIndex() {
        return photoIndex;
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
     * Must run before any other call, since it sets the temp files, wearer, familyNumList and
     * colorMap. With no current wearer, or no newFamilyNumbers map, it finishes the view and
     * returns early, leaving the extras unread and colorMap null.
     */
    public void initData() {
        photoFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        outputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
        // Leftover images from an earlier session are deleted so a stale capture or crop is not
        // shown or uploaded.
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete();
            photoFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        }
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
            outputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");

        }

        relations = context.getResources().getStringArray(R.array.relations_array2);

        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null) {
            view.notifyFinish();
            return;
        }

        if (LoveSdk.getLoveSdk().newFamilyNumbers == null) {
            view.notifyFinish();
            return;
        }

        familyNumList = LoveSdk.getLoveSdk().newFamilyNumbers.get(wearer.imei);

        if (familyNumList == null) {
            familyNumList = new ArrayList<>();
        }
        imei = wearer.imei;

        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {

            if (activity.getIntent().getExtras().containsKey("position")) {
                position = activity.getIntent().getIntExtra("position", 0);

                // An out-of-range position leaves familyNum null, so the screen falls back to the
                // new-entry flow.
                if (familyNumList.size() > position) {
                    familyNum = familyNumList.get(position);
                }
            }

            if (activity.getIntent().getExtras().containsKey("isFromBind")) {
                isFromBind = activity.getIntent().getBooleanExtra("isFromBind", false);
            }

            if (activity.getIntent().getExtras().containsKey("isAdd")) {
                isAdd = activity.getIntent().getBooleanExtra("isAdd", false);
            }

            if (activity.getIntent().getExtras().containsKey("isEdit")) {
                isEdit = activity.getIntent().getBooleanExtra("isEdit", false);
            }

            if (activity.getIntent().getExtras().containsKey("imgurl")) {
                imgUrl = activity.getIntent().getStringExtra("imgurl");
            }

            if (activity.getIntent().getExtras().containsKey("name")) {
                contactName = activity.getIntent().getStringExtra("name");
            }

            if (activity.getIntent().getExtras().containsKey("photoIndex")) {
                photoIndex = activity.getIntent().getIntExtra("photoIndex", 8);
            }

            if (isFromBind) {
                // This overrides the wearer's imei with the extra and can be null if the extra is
                // missing.
                imei = activity.getIntent().getStringExtra("imei");
            }
            if (activity.getIntent().getExtras().containsKey("relation")) {
                isRelation = activity.getIntent().getBooleanExtra("relation", false);
            }
        }
        if (view != null) {
            view.updateTitle(isAdd);
        }

        if (familyNum != null) {//编辑
            // A picId of -1 means a custom photo, shown as the last slot: with 12 entries in
            // cttsImageId the index becomes 11.
            if (familyNum.picId != -1) {
                photoIndex = familyNum.picId;
            } else {
                photoIndex = RelationData.cttsImageId.length - 1;
            }
            isNew = false;
        } else {
            isNew = true;//新增流程
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            // A path passed in through "imgurl" is decoded for display; if decoding fails photo
            // stays null.
            photo = BitmapFactory.decodeFile(imgUrl, null);
        }

        colorMap = new SparseIntArray();

        // With photoIndex 8, slot 8 gets color_new_title and slots 0 to 7 and 9 to 11 get white;
        // an index of 12 or more highlights no slot.
        for (int i = 0, len = 12; i < len; i++) {
            if (photoIndex == i) {
                colorMap.append(i, R.color.color_new_title);
            } else {
                colorMap.append(i, R.color.color_main_white);
            }
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    public boolean isFromBind() {
        return isFromBind;
    }

    /**
     * Pending upload results are dropped first so none reaches saveFamilyNum after the view is
     * cleared. Unregistering a receiver twice throws, so this must run exactly once, and the
     * presenter cannot be used afterwards.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(receiver);
        context = null;
        activity = null;
        view = null;
    }

    public void onPhotoPicked(Intent data) {
        // A result with no data URI, such as a cancelled picker, is ignored.
        if (data != null && data.getData() != null) {
            Uri uri = data.getData();//获取系统返回的照片的Uri
            cropPhoto(uri);
        }
    }

    public void takePhoto() {
        // Does nothing unless initData has set photoFile; the URI scheme follows the same API 24
        // split as cropPhoto.
        if (photoFile != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//7.0以下
                cropPhoto(Uri.fromFile(photoFile));
            } else {
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photoFile);
                cropPhoto(uri);
            }
            Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri=" + Uri.fromFile(photoFile));
        }
    }

    /**
     * Reads the picked contact's display name and id, then every phone row for that id, calling
     * the view once per number in cursor order. If there is no phone row the view is not called,
     * and any exception is swallowed.
     */
    public void readContact(Intent data, Activity activity) {

        try {
            ContentResolver reContentResolverol = activity.getContentResolver();
            String number = "";
            //获取通讯录联系人
            Cursor cursor = activity.managedQuery(
                    data.getData(), null, null, null, null);
            cursor.moveToFirst();
            // 取得联系人名字
            int nameFieldColump = cursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            String name = cursor.getString(nameFieldColump);
            // 取得电话号码
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            // The contact id is concatenated directly into the selection string.
            Cursor phone = reContentResolverol
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + contactId, null, null);
            while (phone.moveToNext()) {
                number = phone
                        .getString(
                                phone.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER));

                if (view != null) {
                    view.updateContactsNameAndNum(name, number);
                }
            }
            phone.close();
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * data must be non-null because getExtras is called on it. On API 30 and above the crop was
     * written to the MediaStore row, so it is copied into outputFile before imgUrl points there;
     * the other branches assume the crop activity already wrote outputFile.
     */
    public void onCameraResult(Intent data) {

        Bundle extras = data.getExtras();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            imgUrl = outputFile.getAbsolutePath();
            getFilePathString(context, outputUri, imgUrl);
            view.adapterNotify();
        } else if (extras != null) {

            if (outputFile != null) {
                imgUrl = outputFile.getAbsolutePath();
                photo = BitmapFactory.decodeFile(outputFile.getAbsolutePath());
            } else {
                Log.e("tag", "outFile==null");
                // With no outputFile, imgUrl keeps its old value and a fresh target is created for
                // the next crop.
                outputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
            }

            view.adapterNotify();
        } else if (data.getData() != null) {

            // This branch sets the path but does not decode photo, so only imgUrl changes for the
            // view.
            imgUrl = outputFile.getAbsolutePath();

            view.adapterNotify();
        } else {

            if (outputFile != null) {
                imgUrl = outputFile.getAbsolutePath();
                photo = BitmapFactory.decodeFile(outputFile.getAbsolutePath());
            } else {
                Log.e("tag", "outFile==null");
                outputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
            }

            view.adapterNotify();
        }
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }


    /**
     * Called by the view to change a slot's color; SparseIntArray.append replaces the value when
     * the key already exists.
     */
    public void setColor(int index, int color) {
        colorMap.append(index, color);
    }

    /**
     * mobile must be non-null. Spaces are removed from it before checking, so "138 0000" becomes
     * "1380000". The checks run in order and the first one that fails shows a toast and returns.
     */
    public void submitForm(String contactName, String mobile, String familyMobile) {

        this.contactName = contactName;
        this.mobileNum = mobile;
        this.familyMobile = familyMobile;
        mobileNum = mobileNum.replace(" ", "");

        if (!isRelation) {
            if (TextUtils.isEmpty(contactName)) {
                Toast.makeText(context, context.getString(R.string.set_familynum_ctts_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            if (this.contactName.contains("&")) {
                Toast.makeText(context, context.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            // In the bind flow an empty or one-character number is accepted.
            if (TextUtils.isEmpty(mobileNum) && !isFromBind) {
                Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            if (mobileNum.length() < 2) {

                if (!isFromBind) {
                    Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // A custom slot with no local image is rejected only when editing an entry whose
            // stored avatar is empty.
            if (photoIndex == RelationData.cttsImageId.length - 1 && TextUtils.isEmpty(imgUrl)) {

                if (familyNum != null && TextUtils.isEmpty(familyNum.avatar) && wearer != null) {
                    Toast.makeText(context, context.getString(R.string.set_familynum_photo_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Only in add mode is the number compared with existing entries, and only with those
            // that have both a name and a mobile; matching is exact string equality.
            if (isAdd) {
                List<NewFamilyNumData> familyNumDatas = LoveSdk.getLoveSdk().
                        newFamilyNumbers.get(wearer.imei);
                if (familyNumDatas != null && familyNumDatas.size() >= 1) {
                    List<NewFamilyNumData> list = new ArrayList<>();

                    for (NewFamilyNumData numData : familyNumDatas) {

                        if (!TextUtils.isEmpty(numData.name) &&
                                !TextUtils.isEmpty(numData.mobile)) {
                            list.add(numData);
                        }
                    }

                    for (NewFamilyNumData numData : list) {
                        if (numData.mobile.equals(mobileNum)) {
                            Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint3), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }

            // The bind flow returns the choice to the view without any network call; imgUrl is
            // cleared unless the custom slot is selected.
            if (isFromBind) {
                int index = photoIndex;

                if (photoIndex != RelationData.cttsImageId.length - 1) {
                    imgUrl = "";
                }
                view.notifyIntent(index, this.contactName, imgUrl);
                return;
            }

            if (familyNum == null) {
                if (Utils.isODM) {
                    // A new entry gets the current list size as its first argument; the two
                    // constructors differ by the extra trailing argument used when Utils.isODM is
                    // false.
                    familyNum = new NewFamilyNumData(familyNumList == null ? 1 : familyNumList.size(), mobileNum, familyMobile, this.contactName, "", 1);
                } else {
                    familyNum = new NewFamilyNumData(familyNumList == null ? 1 : familyNumList.size(), mobileNum, familyMobile, this.contactName, "", 1, 2);
                }

            } else {
                familyNum.mobile = mobileNum;
                familyNum.name = this.contactName;
                familyNum.familyMobile = familyMobile;
            }

            // For the custom slot, a local image is uploaded first and saving continues in
            // handler; otherwise the stored avatar is saved again. A preset slot saves with an
            // empty avatar.
            if (photoIndex == RelationData.cttsImageId.length - 1) {
                familyNum.picId = RelationData.cttsImageId.length - 1;
                if (!TextUtils.isEmpty(imgUrl)) {// 本地照片
                    UploadUtil.uploadPic(imgUrl, Utils.URL_PIC_UPLOAD, handler);
                } else {
                    saveFamilyNum(familyNum.avatar);// 本地未更新头像，网络更新
                }
            } else {
                familyNum.picId = photoIndex;
                saveFamilyNum("");
            }

        } else {//设置家庭号码


            if (TextUtils.isEmpty(contactName)) {
                Toast.makeText(context, context.getString(R.string.set_familynum_ctts_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            // The relation flow checks the trimmed name with RegExp.StringEditRegExp instead of
            // the "&" check, and has no exception for the bind flow.
            if (!RegExp.StringEditRegExp(this.contactName.trim())) {
                Toast.makeText(context, context.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(mobileNum)) {
                Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            if (mobileNum.length() < 2) {
                Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
                return;
            }


            // With no wearer nothing is sent and no dialog is shown.
            if (wearer != null) {
                if (!TextUtils.isEmpty(wearer.userMobile)) {
                    // The current mobiles are saved as the previous ones before setWearer
                    // overwrites them; empty values become "".
                    wearer.prevUserMobile = wearer.userMobile;
                } else {
                    wearer.prevUserMobile = "";
                }

                if (!TextUtils.isEmpty(wearer.familyMobile)) {
                    wearer.prevFamilyMobile = wearer.familyMobile;
                } else {
                    wearer.prevFamilyMobile = "";
                }

                // photoIndex is passed in three argument positions, and the new user mobile and
                // family mobile replace the current ones.
                wearer.setWearer(wearer.getWearerId(), wearer.name, wearer.gender, wearer.height, wearer.weight, wearer.dob, wearer.mobile,
                        mobileNum, wearer.prevUserMobile, wearer.imei, photoIndex, photoIndex, photoIndex,
                        this.contactName, wearer.prevFamilyMobile, familyMobile
                );

                // Preset slots 0 to 10 clear the avatar file name; 11 and above keep it, so a
                // custom photo already on the server survives.
                if (photoIndex >= 0 && photoIndex < 11) {
                    wearer.avatarFn = "";
                }


                if (!TextUtils.isEmpty(imgUrl)) {// 本地照片
                    UploadUtil.uploadPic(imgUrl, Utils.URL_PIC_UPLOAD, handler);
                } else {
                    SocketManager.addWearerUpdatePkg(wearer);// 本地未更新头像，网络更新
                }

                // The dialog is shown after the upload or update has been started.
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            }
        }
    }
}
