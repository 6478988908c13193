/*
 * Drives an edit screen that builds a list of photo entries for a custom watch dial and sends them
 * to the wearer. Images come either from takePhoto or from a picked image in onPickImageResult.
 * Both go through startCrop, which writes a 320x320 crop to a clockN.png file in Utils.DIAL_SAVE,
 * and onPhotoResult then decodes that file into the entry chosen by setSelectPosition. uploadDial
 * zips the whole DIAL_SAVE directory and uploads it with OSSUpload, after which uiHandler sends a
 * socket request carrying the resulting link. A broadcast reply with status "0" clears DIAL_SAVE
 * and closes the view, and onDestroy also clears it and unregisters the receiver.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ClockDialStyleBean;
import com.teldalia.kt.loc.data.DialCustomBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ClockDialEditView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OSSUpload;
import com.teldalia.kt.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * customDials normally ends with an entry of type 1 acting as the add button; the save-button
 * rules and the image count sent to the device both test for it or subtract it.
 */
public class ClockDialEditPresenter extends BasePresenter<ClockDialEditView> {
private OSSUpload ossUpload;

    public static final int CHANGE_STYLE = 103;
    private ClockDialStyleBean.DataBean.DialListBean dialStyle;

    //文件
    private File photoFile;
    //Uri
    private Uri photoUri;

    //照片选择后 展示
    private Bitmap decodedBitmap;
    //原生底图
    private Bitmap bgBitmap;
    //可编辑的表盘列表
    private List<DialCustomBean> customDials = new ArrayList<>();
    //选中的序列
    private int selectedIndex;

    /**
     * Set by either intent setter from the "position" key and handed back to the view through
     * getPosition.
     */
    private int position = 0;
    private Wearer wearer;
    private String dialName;
    private String imagePath;

    //年月
    private String yearMonth;
    //handler消息类型
    private int msgSaveSuccess = 1;
    /**
     * Together with msgSaveSuccess, this tags the Message that the upload callbacks post to
     * uiHandler; handleMessage branches on the two values, so they must stay distinct.
     */
    private int msgSaveFailed = 2;

    //广播接收者
    BroadcastReceiver dialSetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String sta = intent.getStringExtra("status");
            intent.getStringExtra("msg");
            // Any reply with this action dismisses the progress dialog. Only status "0" counts as
            // success: it empties DIAL_SAVE, recreating it so later crops have a directory to
            // write into, and finishes the view. Other statuses leave the files in place, so a new
            // save zips them again.
            if (action.equals("com.teldalia.wohome.kt.dialsetres")) {
                if (isViewAttached()) {
                    getView().notifyDismissDialog();
                }
                if ("0".equals(sta)) {
                    //删掉dial_save文件夹
                    File dialSaveDic = new File(Utils.DIAL_SAVE);
                    if(dialSaveDic.exists()){
                        deleteRecursive(dialSaveDic);
                        //没有了再创建一个
                        new File(Utils.DIAL_SAVE).mkdirs();
                    }
                    if (isViewAttached()) {
                        getView().notifyFinish();
                    }
                }
            }
        }
    };
    //表盘月份
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    public int getPosition() {
        return position;
    }

    public ClockDialStyleBean.DataBean.DialListBean getDialStyle() {
        return dialStyle;
    }

    @Override
    public void init() {
        // yearMonth is computed only here, so every upload from this presenter goes under the same
        // "yyyy-MM" prefix even if the month changes while the screen is open.
        yearMonth = monthFormat.format(new Date());
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        // getView() is used here without an attachment check, so init must run after the view
        // attaches; the OSS client is set up here before uploadDial can use it.
        ossUpload = new OSSUpload(getView().getContext());
        ossUpload.initClient();
        initReceiver();
    }

    @Override
    public void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.wohome.kt.dialsetres");
        if (isViewAttached()) {
            // The receiver is registered only while a view is attached; onDestroy likewise
            // unregisters only with one attached.
            getView().getContext().registerReceiver(dialSetReceiver, filter);
        }
    }

    /**
     * 初始化跳转携带的参数
     */
    @Override
    public void setIntentData(Bundle intent) {
        if (intent != null) {
            if (intent.containsKey("curStyle")) {
                //当前选择的样式
                dialStyle = intent.getParcelable("curStyle");
            }
            if (intent.containsKey("curBgImage")) {
                //原生图片
                bgBitmap = (Bitmap) intent.get("curBgImage");
            }
            if (intent.containsKey("position")) {
                //从多少页来
                position = intent.getInt("position", 10);
            }
            if(intent.containsKey("imagePath")){
                imagePath = intent.getString("imagePath");
            }
        }
        // Builds a fresh list of exactly two entries, replacing any earlier one: the incoming
        // background image with its path and the style's front overlay, followed by an add entry
        // of type 1.
        if (dialStyle != null && isViewAttached()) {
            //更新背景
                getView().updateStyleImage(dialStyle.thumbnail);
                customDials = new ArrayList<>();
                DialCustomBean customDialBean = new DialCustomBean();
                customDialBean.bitmap = bgBitmap;
                customDialBean.bitmapPath = imagePath;
                customDialBean.frontPath = dialStyle.front_thumb_url;
                DialCustomBean customDialBean2 = new DialCustomBean();
                customDialBean2.type = 1;
                customDials.add(customDialBean);
                customDials.add(customDialBean2);
                //更新按钮
                getView().updateAdapter(customDials);
        }
    }

    public void initFromIntent(Intent intent){
        if (intent != null){
            if (intent.getExtras().containsKey("styleBean")){
                //当前选择的样式
                dialStyle = intent.getParcelableExtra("styleBean");
            }
            if (intent.getExtras().containsKey("position")){
                //从多少页来
                position = intent.getIntExtra("position", 0);
            }

            // Unlike setIntentData, this keeps the existing entries and only repoints every
            // entry's front overlay, the add entry included, at the newly chosen style.
            if (dialStyle != null && customDials != null && isViewAttached()) {
                for(int i = 0;i<customDials.size();i++){
                    customDials.get(i).frontPath = dialStyle.front_thumb_url;
                }
                //更新背景
                getView().updateStyleImage(dialStyle.thumbnail);
                //更新按钮
                getView().updateAdapter(customDials);
            }
        }
    }

    /**
     * 删除指定位置的图片
     *
     * @param index
     */
    public void removeDial(int index) {
        // Indexes at or past the end of the list are ignored.
        if (index < customDials.size()) {
            String bitmapPath = customDials.get(index).bitmapPath;
            File file = bitmapPath == null ? null : new File(bitmapPath);
            if (file != null && file.exists()) {
                file.delete();
            }
            // After removal, an add entry is appended if the list is not empty and no longer ends
            // with one. For example, removing the add entry from [img, add] leaves [img], which
            // becomes [img, add] again. An emptied list gets nothing appended.
            customDials.remove(index);
            if (!customDials.isEmpty() && customDials.get(customDials.size() - 1).type != 1) {
                DialCustomBean addDial = new DialCustomBean();
                addDial.type = 1;
                customDials.add(addDial);
            }
            if (isViewAttached()) {
                getView().updateAdapter(customDials);
                //只剩添加按钮时不可保存
                if (customDials.size() == 1) {
                    getView().updateSaveButton(false);
                }
            }
        }
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // photoFile is set here and then set again, to the same clockN.png, inside startCrop.
        photoFile = new File(Utils.DIAL_SAVE,"clock"+slotNumber()+".png");

        if (photoFile != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                photoUri = Uri.fromFile(photoFile);
            } else {
                //Android7.0要求
                photoUri = FileProvider.getUriForFile(getView().getContext(), getView().getContext().getPackageName() + ".fileprovider", photoFile);
            }
            startCrop(photoUri);
        }
    }

    public void onPhotoResult(Intent data) {
        // Every branch decodes the same crop output file, because startCrop asks for return-data
        // false plus an EXTRA_OUTPUT file; the contents of the result intent only select the
        // branch, and data itself must be non-null.
        if (data.getExtras() != null) {
            if (photoFile != null) {
                decodedBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            }
        } else if (data.getData() != null) {
            decodedBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        } else {
            if (photoFile != null) {
                decodedBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            }
        }

        if (isViewAttached()) {
            // replaceMode is true for mode 1 (see setSelectPosition), which takes the insert
            // branch below. False overwrites the entry at selectedIndex in place, setting its
            // bitmap, overlay and path while keeping its position and type.
            if(replaceMode == false) {
                //替换模式
                customDials.get(selectedIndex).bitmap = decodedBitmap;
                customDials.get(selectedIndex).frontPath = dialStyle.front_thumb_url;
                customDials.get(selectedIndex).bitmapPath = photoFile.getAbsolutePath();
            }else{
                //插入模式
                //转换后的bitmap
                DialCustomBean customDialBean = new DialCustomBean();
                customDialBean.frontPath = dialStyle.front_thumb_url;
                customDialBean.bitmap = decodedBitmap;
                customDialBean.bitmapPath = photoFile.getAbsolutePath();
                //插入新的bean
                customDials.add(selectedIndex,customDialBean);
                //插入后长度大于1 可以保存
                if(customDials.size()>1) {
                    getView().updateSaveButton(true);
                }
            }
            //如果长度超长
            if(customDials.size()==10){
                //去掉第10个
                customDials.remove(customDials.size()-1);
            }
            // Before this refresh, a list that reached 10 entries lost its last entry. For
            // example, 8 images plus a trailing add entry is 9; one insert makes 10, and dropping
            // the last leaves 9 images with no add entry.
            getView().updateAdapter(customDials);
        }
    }

    /**
     * True when setSelectPosition received mode 1. It picks the branch in onPhotoResult and
     * decides whether slotNumber counts the selected entry's own file as taken.
     */
    private boolean replaceMode = true;

    /**
     * 选择模式
     *
     * @param index
     * @param mode  1插入 2替换
     */
    public void setSelectPosition(int index, int mode) {
        //选择了 插入模式
        replaceMode = mode==1;
        // selectedIndex must be set before a capture or crop starts, because both slotNumber and
        // onPhotoResult read it.
        selectedIndex = index;
        if (isViewAttached()) {
            // The view receives the slot number N of the clockN.png file the capture and the crop write.
            getView().notify2SelectImage(slotNumber());
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void startCrop(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // 设置裁剪,添加读写Uri的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // 设置裁剪
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            // Each slot has its own file named after the first number from its 1-based index on
            // that no other entry's image uses, e.g. index 0 writes clock1.png; photoFile is
            // pointed at it so onPhotoResult decodes the cropped image from disk.
            File file = new File(Utils.DIAL_SAVE, "clock" + slotNumber() + ".png");

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            photoFile = file;
            Log.e("tag", "outPut字段：output,MediaStore.ACTION_IMAGE_CAPTURE=android.media.action.IMAGE_CAPTURE");
            // With return-data false the result intent carries no bitmap, so onPhotoResult has to
            // read photoFile; this is why photoFile is assigned just above.
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            if (isViewAttached()) {
                // The crop intent is not started here; the view is handed the intent together with
                // 3.
                getView().notifyMackPhoto(intent, 3);
            }
        } catch (Exception e) {
            // Failures while building the intent are only logged, and the view receives no intent.
            Log.e("AddContactsActivity", e.toString());
        }
    }

    /**
     * Starts at selectedIndex + 1 and returns the first n whose clockN.png path is no entry's
     * bitmapPath; with replaceMode false, the entry at selectedIndex is skipped so its own file
     * can be reused. Example with [clock1.png, add] and selectedIndex 0: replaceMode true finds 1
     * taken and returns 2, while false returns 1, overwriting that entry's image.
     */
    private int slotNumber() {
        for (int n = selectedIndex + 1; ; n++) {
            File file = new File(Utils.DIAL_SAVE, "clock" + n + ".png");
            boolean used = false;
            for (int i = 0; i < customDials.size(); i++) {
                if ((replaceMode || i != selectedIndex) && file.getAbsolutePath().equals(customDials.get(i).bitmapPath)) {
                    used = true;
                }
            }
            if (!used) {
                return n;
            }
        }
    }

    /**
     * 点击图片出现弹框 通知保存
     */
    public void uploadDial(String dialName) {
        // Needs at least two entries, i.e. one image besides the add entry. Otherwise it returns
        // silently, as it also does when there is no wearer IMEI.
        if (customDials == null || customDials.size() <= 1) {
            return;
        }
        if (wearer == null || TextUtils.isEmpty(wearer.imei)) {
            return;
        }
        this.dialName = dialName;
        //生成上传的名称格式
        String zipFileName = "clock_" + wearer.imei + "_" + Utils.getDalayTimeId() + ".zip";
        String zipPath = Utils.IMAGE_SAVE + zipFileName;
        //压缩并上传zip文件
        zipDirectory(Utils.DIAL_SAVE, zipPath);
        if (!new File(zipPath).exists()) {
            if (isViewAttached()) {
                getView().notifyToast("网络状态差请重新保存");
            }
            return;
        }
        ossUpload.upload(readFileBytes(zipPath), yearMonth + "/" + zipFileName, new OSSUpload.OSSUploadListener() {
            @Override
            public void onUploadSuccess(String path) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("zipPath", zipPath);
                bundle.putString("zipUrl", "http://" + path);
                message.what = msgSaveSuccess;
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }

            @Override
            public void onUploadFailure() {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("zipPath", zipPath);
                message.what = msgSaveFailed;
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the presenter. On success it deletes the local zip and sends the link to the
     * device; on failure it only shows a toast, and the zip stays on disk.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgSaveSuccess) {
                //上传完成并生成链接之后
                if (msg.getData() != null && msg.getData().containsKey("zipPath")) {
                    File zip = new File(msg.getData().getString("zipPath"));
                    if (zip.exists()) {
                        zip.delete();
                    }
                }
                String zipUrl = msg.getData().getString("zipUrl");
                sendDialSetRequest(zipUrl);
            } else if (msg.what == msgSaveFailed) {
                if(isViewAttached()) {
                    getView().notifyToast("网络状态差请重新保存");
                }
            }
        }
    };

    private void sendDialSetRequest(String zipUrl) {
        if (isViewAttached()) {
            if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
                if (dialStyle != null && customDials.size() > 1) {
                    getView().notifyShowDialog(R.string.setting);
                    // The last argument is the image count: the list size, minus one when the last
                    // entry is the add entry. For example, three images plus the add entry gives 4
                    // - 1 = 3.
                    SocketManager.addClockDialSetReq(wearer.imei, dialName, dialStyle.downloadUrl,dialStyle.front_thumb_url, zipUrl, customDials.size() - (customDials.get(customDials.size() - 1).type == 1 ? 1 : 0));
                }
            }
        }
    }

    /**
     * 压缩文件夹
     *
     * @param filePath 文件路径
     */
    public void zipDirectory(String filePath, String zipName) {
        ZipOutputStream outputStream = null;
        // zipped becomes true only after finish and close succeed; otherwise finally deletes the
        // output file so callers can test whether it exists. Errors are only printed.
        boolean zipped = false;
        try {
            outputStream = new ZipOutputStream(new FileOutputStream(zipName));
            File file = new File(filePath);
            // The parent path, ending in a separator, and the directory's name are passed
            // separately; addToZip joins them to reach the directory itself.
            addToZip(file.getParent() + File.separator, file.getName(), outputStream);
            outputStream.finish();
            outputStream.close();
            zipped = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!zipped) {
                new File(zipName).delete();
            }
        }
    }

    /**
     * 读文件
     *
     * @param filePath
     * @return
     */
    private byte[] readFileBytes(String filePath) {
        try {
            File file = new File(filePath);
            // Reads the whole file into memory in 1 KB chunks and returns null when it cannot be
            // opened or read.
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            inputStream.close();
            outputStream.close();
            return outputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把目录下的所有文件压缩
     *
     * @param path      源目录的上一层目录的路径
     * @param file      源目录文件名
     * @param zipStream 输出流
     * @throws Exception
     */
    private void addToZip(String path, String file, ZipOutputStream zipStream)
            throws Exception {
        if (zipStream == null) {
            return;
        }
        // path already ends with a separator, so path + file is the full path of the current item.
        File folder = new File(path + file);
        if (folder.isFile()) {
            // Entry names are the bare file name without any directories, so files from nested
            // folders land at the archive root. For example, DIAL_SAVE/clock1.png is stored as
            // clock1.png.
            ZipEntry zipEntry = new ZipEntry(file);
            FileInputStream inputStream = new FileInputStream(folder);
            try {
                zipStream.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[4096];

                while ((len = inputStream.read(buffer)) != -1) {
                    zipStream.write(buffer, 0, len);
                }
                zipStream.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {
            String fileList[] = folder.list();

            // 如果是空目录则创建目录
            if (fileList.length <= 0) {
                // An empty directory is kept as a single entry named after it with a trailing
                // separator; an empty DIAL_SAVE therefore yields one entry and no images.
                ZipEntry zipEntry = new ZipEntry(file + File.separator);
                zipStream.putNextEntry(zipEntry);
                zipStream.closeEntry();
            }

            // 如果是目录则递归压缩目录
            for (int i = 0; i < fileList.length; i++) {
                addToZip(path + file + "/", fileList[i], zipStream);
            }
        }
    }

    /**
     * 删除文件夹
     * @param file
     */
    private void deleteRecursive(File file){
        // Children are removed first, because File.delete only removes an empty directory.
        if(file.isDirectory()){
            File[] files = file.listFiles();
            if(files!=null) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
            }
            file.delete();
        }else{
            if(file.exists()){
                file.delete();
            }
        }
    }

    @Override
    public void onDestroy() {
        if(isViewAttached()){
            getView().getContext().unregisterReceiver(dialSetReceiver);
        }
        //删掉dial_save文件夹
        File dialSaveDic = new File(Utils.DIAL_SAVE);
        // Leaving the screen discards every captured clockN.png and recreates the empty directory
        // for the next session, but only when the directory existed.
        if(dialSaveDic.exists()){
            deleteRecursive(dialSaveDic);
            //没有了再创建一个
            new File(Utils.DIAL_SAVE).mkdirs();
        }
    }

    public void onPickImageResult(Intent data) {
        if (data != null) {
            // A picked image's Uri goes straight to the crop, which writes its output to the slot
            // file and sets photoFile; a null intent or Uri is ignored.
            if(data.getData()!= null) {
                startCrop(data.getData());
            }
        }
    }
}
