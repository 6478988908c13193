/*
 * Drives the watch dial screen for the current wearer. The dial list is requested over the socket
 * connection, and the list, delete, set and state-push replies come back as broadcasts to
 * dialReceiver. Each listed dial's background zip is downloaded and unpacked into a folder under
 * Utils.IMAGE_SAVE, and dialList, with its selection and state flags, is what every handler edits
 * and hands to the view. A separate path takes a camera or gallery photo through the system crop
 * screen into one fixed file, zips it and uploads it. init must run first, since it loads the
 * wearer, registers the receiver and builds the uploader; onDestroy unregisters the receiver and
 * removes the unpacked dials.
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ClockDialStyleBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.ClockDialDelResBean;
import com.teldalia.kt.loc.data.response.ClockDialGetResBean;
import com.teldalia.kt.loc.data.response.ClockDialPushBean;
import com.teldalia.kt.loc.data.response.ClockDialSetResBean;
import com.teldalia.kt.loc.inf.ClockDialView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.teldalia.kt.utils.OSSUpload;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.AbstractStringCallback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;

/**
 * Nearly every call into the view is guarded by isViewAttached, because network and broadcast
 * callbacks can arrive after the view has gone.
 */
public class ClockDialPresenter extends BasePresenter<ClockDialView>{

    /**
     * Request codes shared with the view; of these, this class only passes PHOTO_REQUEST_CUT,
     * together with the crop intent.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;

    public static final int PHOTO_REQUEST_GALLERY = 2;

    public static final int PHOTO_REQUEST_CUT = 3;

    public static final int SELECT_STYLE = 101;

    public static final int PUSH_STYLE_TO_WATCH = 102;

    /**
     * Loaded once in init; every socket or HTTP request below is skipped when it is null or its
     * imei is empty.
     */
    private Wearer wearer;

    /**
     * The style currently shown, set either from the first entry returned by loadDialStyle or from
     * the intent in loadStyleFromIntent, and handed on to the edit screen.
     */
    private ClockDialStyleBean.DataBean.DialListBean curDialStyle;

    private Uri photoUri;

    /**
     * Always points at clock1.png in Utils.DIAL_SAVE; it is the crop output, the source for the
     * edit bitmap and the file that uploadDial zips.
     */
    private File photoFile;

    private Bitmap editBitmap;

    /**
     * Year-month pattern whose output becomes the folder prefix of the uploaded object key.
     */
    public SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    private OSSUpload ossUploader;

    private String selectedPath;

    /**
     * Dials from the last successful list reply; the same list instance is given to the adapter,
     * so edits here show after the next updateAdapter call.
     */
    private List<ClockDialGetResBean.ParamsBean.DialsBean> dialList;

    /**
     * Index of the current style, reset to 0 by loadDialStyle or taken from the returned intent.
     */
    private int curPosition = 0;


    private boolean needUpdate = false;

    /**
     * Flipped only by toggleSelectAll and sent to the adapter to switch between normal and
     * multi-select display.
     */
    private boolean selectMode = false;

    /**
     * Fixed at init so every upload in one session shares a prefix; uploadDial recomputes it only
     * if it is empty.
     */
    private String dateStamp;

    @Override
    public void init() {
        // The wearer must be set before deleteLocalDials, which matches files by its imei.
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        initReceiver();
        // Clears unpacked dials and zips left in IMAGE_SAVE by an earlier session, so this session
        // starts without any of them.
        deleteLocalDials();
        // DIAL_SAVE is emptied and recreated so the crop and zip steps always start in an empty
        // directory.
        File dirFile = new File(Utils.DIAL_SAVE);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }else {
            deleteRecursive(dirFile);
            new File(Utils.DIAL_SAVE).mkdirs();
        }

        // Any clock1.png still there is removed so that a stale photo cannot be cropped or
        // uploaded.
        photoFile = new File(Utils.DIAL_SAVE, "clock1.png");
        if(photoFile!=null&&photoFile.exists()){
            photoFile.delete();
            photoFile = new File(Utils.DIAL_SAVE, "clock1.png");
        }
        // Needs the view's context, so init must be called while the view is attached.
        ossUploader = new OSSUpload(getView().getContext());
        ossUploader.initClient();
        dateStamp = monthFormat.format(new Date());
    }

    @Override
    public void initReceiver() {
        // One receiver handles the four reply actions; onReceive branches on the action string.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.wohome.kt.dialgetres");
        intentFilter.addAction("com.teldalia.wohome.kt.dialdelres");
        intentFilter.addAction("com.teldalia.wohome.kt.dialsetres");
        intentFilter.addAction("com.teldalia.wohome.kt.dialstatepush");
        // Registered only when attached; onDestroy unregisters under the same check, which keeps
        // the calls paired.
        if(isViewAttached()){
            getView().getContext().registerReceiver(dialReceiver,intentFilter);
        }
    }

    /**
     * In every branch a status of "0" marks success, and msg holds the JSON body parsed with Gson.
     */
    BroadcastReceiver dialReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String statu = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");
            if(action.equals("com.teldalia.wohome.kt.dialgetres")){
                //表盘列表获取结果
                if("0".equals(statu)){
                    Gson gson = new Gson();
                    ClockDialGetResBean dialGetResBean = gson.fromJson(msg,ClockDialGetResBean.class);
                    // Only a non-empty dial list replaces dialList; otherwise the old list stays
                    // and downloadDialZips(null) shows an empty adapter.
                    if(isViewAttached()&& dialGetResBean.params!=null
                            &&dialGetResBean.params.dials!=null&&dialGetResBean.params.dials.size()>0) {
                        getView().notifyDialInfoView(true);
                        dialList = dialGetResBean.params.dials;
                        // The adapter is refreshed again as each zip finishes unpacking.
                        downloadDialZips(dialList);
                    }else {
                        getView().notifyDialInfoView(false);
                        downloadDialZips(null);
                    }

                }else{
                    getView().notifyDialInfoView(false);
                    downloadDialZips(null);
                }
            }else if(action.equals("com.teldalia.wohome.kt.dialdelres")){
                //表盘删除结果
                if(isViewAttached()){
                    // The progress dialog is closed whatever the status, because the request has
                    // been answered.
                    getView().notifyDismissDialog();
                }
                if("0".equals(statu)&&msg!=null){
                    Gson gson = new Gson();
                    ClockDialDelResBean delResBean = gson.fromJson(msg,ClockDialDelResBean.class);
                    if(delResBean.params!=null&&delResBean.params.dials!=null
                            &&delResBean.params.dials.size()>0){
                        // Drops every local entry whose id appears in the reply's dial ids.
                        removeDials(delResBean.params.dials);
                    }
                    // Clears all selections and flips selectMode, so a delete made in select mode
                    // leaves select mode.
                    toggleSelectAll();
                    //如果是删除了所有表盘，需要更新UI
                    if(dialList.size()==0&&isViewAttached()){
                        getView().notifyDialInfoView(false);
                        downloadDialZips(null);
                    }
                }
            }else if(action.equals("com.teldalia.wohome.kt.dialstatepush")){
                //表盘状态推送
                if("0".equals(statu)){
                    // A push changes one dial's state, and is applied only when msg has content.
                    if(!TextUtils.isEmpty(msg)){
                        Gson gson = new Gson();
                        ClockDialPushBean clockDialPushBean = gson.fromJson(msg,ClockDialPushBean.class);
                        updateDialState(clockDialPushBean);
                    }

                }
            }else if(action.equals("com.teldalia.wohome.kt.dialsetres")){
                //表盘设置结果
                if(isViewAttached()){
                    // The set request's dialog is closed before the result is checked.
                    getView().notifyDismissDialog();
                }
                if("0".equals(statu)){
                    if(!TextUtils.isEmpty(msg)){
                        Gson gson = new Gson();
                        ClockDialSetResBean setResBean = gson.fromJson(msg,ClockDialSetResBean.class);
                        updateSetResult(setResBean);
                    }

                }
            }
        }
    };

    /**
     * A Handler built without a Looper binds to the creating thread's looper, so the upload
     * callbacks post what 1 (success) or 2 (failure) here and the toast is shown on that thread.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    if(isViewAttached()){
                        getView().notifyToast("操作成功");
                    }
                    break;
                case 2:
                    if(isViewAttached()){
                        getView().notifyToast("操作失败");
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Every dial is deselected before the mode flips, whether entering or leaving select mode.
     */
    public void toggleSelectAll(){
        if(isViewAttached()){
            for (ClockDialGetResBean.ParamsBean.DialsBean dialsBean:dialList){
                dialsBean.isSelect = false;
            }

            selectMode = !selectMode;

            getView().updateAdapter(dialList,selectMode);
        }

    }

    /**
     * Positions at or beyond the list size are ignored; the flag flips in place and the whole list
     * is re-sent.
     */
    public void toggleSelect(int position){
        if(dialList!=null&&position<dialList.size()){
            if(isViewAttached()) {
                boolean isSelect = dialList.get(position).isSelect;
                dialList.get(position).isSelect = !isSelect;
                getView().updateAdapter(dialList);
            }
        }

    }

    /**
     * Iterator.remove lets entries be dropped while dialList is walked; dials with an empty id
     * never match.
     */
    private void removeDials(List<String> dials){
        Iterator<ClockDialGetResBean.ParamsBean.DialsBean> iterator = dialList.iterator();
        while (iterator.hasNext()){
            ClockDialGetResBean.ParamsBean.DialsBean dialsBean = iterator.next();
            for(int i =0;i<dials.size();i++) {
                if (!TextUtils.isEmpty(dialsBean.dialId) && dialsBean.dialId.equals(dials.get(i))) {
                    iterator.remove();
                }
            }
        }
        if(isViewAttached()) {
            getView().updateAdapter(dialList);
        }
    }

    /**
     * Only the first dial with the pushed id takes the new state, yet the adapter is refreshed
     * even when nothing matched.
     */
    private void updateDialState(ClockDialPushBean dialPushBean){
        if(dialPushBean==null){
            return;
        }
        if(dialList!=null&&dialList.size()>0){
            for(int i=0;i<dialList.size();i++){
                if(!TextUtils.isEmpty(dialPushBean.params.dialId) && dialPushBean.params.dialId.equals(dialList.get(i).dialId)){
                    dialList.get(i).state = dialPushBean.params.state;
                    break;
                }
            }
            if(isViewAttached()) {
                getView().updateAdapter(dialList);
            }
        }

    }

    /**
     * Same matching as updateDialState, but driven by the set reply; a reply without params
     * changes nothing.
     */
    private void updateSetResult(ClockDialSetResBean resBean){
        if(dialList!=null&&dialList.size()>0){
            for(int i=0;i<dialList.size();i++){
                if(resBean.params!=null && !TextUtils.isEmpty(resBean.params.dialId) && resBean.params.dialId.equals(dialList.get(i).dialId)){
                    dialList.get(i).state = resBean.params.state;
                    break;
                }
            }
            if(isViewAttached()) {
                getView().updateAdapter(dialList);
            }
        }

    }

    /**
     * Fetches the style list over HTTP with the fixed arguments shown, makes the first style
     * current and resets curPosition to 0.
     */
    public void loadDialStyle(){
        if(wearer!=null&&!TextUtils.isEmpty(wearer.imei)){
            getView().notifyShowDialog(getView().getContext().getResources().getString(R.string.setting));
            OkHUtils.getClockDail("0", "1000", wearer.imei, new AbstractStringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // A failure only logs and closes the dialog; curDialStyle keeps its old value.
                    Log.e("getClockDail-",e.getMessage());
                    if(isViewAttached()){
                        getView().notifyDismissDialog();
                    }
                }

                @Override
                public void onResponse(String response) {
                    if(isViewAttached()){
                        getView().notifyDismissDialog();
                    }
                    Log.e("getClockDail-",response);
                    Gson gson = new Gson();
                    ClockDialStyleBean dialStyleBean = gson.fromJson(response,ClockDialStyleBean.class);
                    //处理返回的表盘数据
                    if(dialStyleBean!=null&&dialStyleBean.data!=null&&dialStyleBean.success&&isViewAttached()){
                        // This local list shadows the field, so the watch's dial list is not
                        // touched here.
                        List<ClockDialStyleBean.DataBean.DialListBean> dialList = dialStyleBean.data.dialList;
                        if(dialList!=null&&dialList.size()>0){
                            curDialStyle = dialStyleBean.data.dialList.get(0);
                            curPosition = 0;
                            getView().updateCurDialStyle(curDialStyle.thumbnail);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only sends the request; the answer arrives as the dialgetres broadcast.
     */
    public void requestDialList(){
        if(wearer!=null && !TextUtils.isEmpty(wearer.imei)){
            SocketManager.addClockDialGetReq(wearer.imei);
        }
    }

    /**
     * 下载表盘zip文件
     */
    private void downloadDialZips(final List<ClockDialGetResBean.ParamsBean.DialsBean> dialList){
        // A null list or a missing imei shows an empty adapter instead of downloading.
        if(dialList==null||wearer==null||TextUtils.isEmpty(wearer.imei)){
            if(isViewAttached()){
                getView().updateAdapter(new ArrayList<ClockDialGetResBean.ParamsBean.DialsBean>());
            }
            return;
        }
        for (final ClockDialGetResBean.ParamsBean.DialsBean dialsBean:dialList){
            // The zip name is the cleaned dial name, "-", the imei, "-dial", then
            // Utils.getDalayTimeId(); for name "Blue/Sky" and imei 123 it starts
            // "Blue_Sky-123-dial". The "123-dial" part is what deleteLocalDials matches later.
            OkHUtils.getZipBg(dialsBean.bkUrl, new FileCallBack(Utils.IMAGE_SAVE, toFileNamePart(dialsBean.name)+"-"+wearer.imei+"-dial"+ Utils.getDalayTimeId() +".zip") {
                @Override
                public void onResponse(File response) {
                    Log.e("changeDialInfoList-op;", response.getAbsolutePath());
                    String filePath = response.getAbsolutePath();
                    // The folder is the zip's name without ".zip", so it also carries the
                    // imei-dial marker and is cleaned up with the zip.
                    String folder = getFileNameNoEx(response.getName())+ "/";
                    if(TextUtils.isEmpty(filePath)||TextUtils.isEmpty(folder)){
                        return;
                    }
                    unzip(filePath, Utils.IMAGE_SAVE+folder);
                    // unzip deletes its output folder on any exception, so a missing folder here
                    // means extraction failed and the dial gets no path.
                    if(!new File(Utils.IMAGE_SAVE+folder).exists()){
                        return;
                    }
                    // Downloads finish in any order; each one sets its own dial's path and
                    // refreshes the whole list.
                    dialsBean.bkZipFilesPath = Utils.IMAGE_SAVE+folder;
                    if(isViewAttached()){
                        getView().updateAdapter(dialList);
                    }
                }

                @Override
                public void inProgress(float progress, long total) {
                    Log.e("changeDialInfoList-p", progress + "/" + total);
                }

                @Override
                public void onError(Call call, Exception e) {
                    // Errors are only logged, and that dial keeps no unpacked path.
                    Log.e("changeDialInfoList-e", e.getMessage());
                }
            });
        }
    }


    /**
     * Replaces both slash kinds with "_" so a dial name cannot add directory levels to the file
     * name; null comes back as null, which string concatenation then writes as "null".
     */
    private static String toFileNamePart(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Canonical paths resolve "." and ".." and links first, and the appended separator stops
     * "/x/dial2" from counting as inside "/x/dial". The base directory itself does not count as
     * inside.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Removes every entry in IMAGE_SAVE whose name contains imei + "-dial", both zips and unpacked
     * folders, and does nothing without a wearer imei or a readable directory.
     */
    private void deleteLocalDials(){
        File imageDir = new File(Utils.IMAGE_SAVE);
        if(!imageDir.exists()||!imageDir.isDirectory()||wearer==null||TextUtils.isEmpty(wearer.imei)){
            return;
        }
        File[] tempList = imageDir.listFiles();
        if(tempList==null){
            return;
        }
        List<File> fileList = new ArrayList<>();
        for (int i = 0; i < tempList.length; i++) {
            fileList.add(tempList[i]);
        }
        Iterator<File> iterator = fileList.iterator();
        while(iterator.hasNext()) {
            File file = iterator.next();
            if(file.getName().contains(wearer.imei+"-dial")){
                deleteRecursive(file);
            }
        }
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory; every delete result is ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] childs = fileOrDirectory.listFiles();
            if(childs!=null) {
                for (int i = 0; i < childs.length; i++) {
                    deleteRecursive(childs[i]);
                }
            }
            fileOrDirectory.delete();
        }else {
            if(fileOrDirectory.exists()){
                fileOrDirectory.delete();
            }
        }
    }

    /**
     * Cuts at the last dot only, so "a.b.zip" gives "a.b"; a name with no dot, an empty name or
     * null comes back unchanged.
     */
    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    @Override
    public void onDestroy(){
        deleteLocalDials();
        if(isViewAttached()) {
            getView().getContext().unregisterReceiver(dialReceiver);
        }
    }

    /**
     * Collects the ids of the selected dials for the view's confirmation dialog; with none
     * selected, a toast asks the user to pick some.
     */
    public void deleteSelected(){
        if(dialList!=null&&isViewAttached()){
            List<String> dials = new ArrayList<>();
            for(ClockDialGetResBean.ParamsBean.DialsBean dialsBean:dialList){
                if(dialsBean.isSelect){
                    dials.add(dialsBean.dialId);
                }
            }
            if(dials.size()>0) {
                getView().notifyShowDeleteDialog(dials);
            }else{
                getView().notifyToast(getView().getContext().getString(R.string.text_select_del));
            }
        }
    }

    public int getCurPosition(){
        return curPosition;
    }

    /**
     * A gallery pick without data is ignored; otherwise the chosen image goes to the crop screen.
     */
    public void onGalleryResult(Intent data) {
        if (data != null&&data.getData()!=null) {
            startCrop(data.getData());
        }
    }

    //对照片进行裁剪
    private void startCrop(Uri uri) {
        try {
            // System crop intent with a 1:1 aspect and 320 by 320 output, written to photoFile
            // through a file Uri; return-data false means onCropResult reads the image from that
            // file.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1); //宽高比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 320); //宽高
            intent.putExtra("outputY", 320);
            // Reset each time so the crop always writes to the same file that onCropResult and
            // uploadDial read.
            photoFile = new File(Utils.DIAL_SAVE, "clock1.png");
            intent.putExtra("output", Uri.fromFile(photoFile));
            com.teldalia.kt.utils.Log.e("tag","outPut字段："+MediaStore.EXTRA_OUTPUT+",MediaStore.ACTION_IMAGE_CAPTURE="+ MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("return-data", false); //是否返回data，这里不返回
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            if(isViewAttached()) {
                // The view starts the crop activity with PHOTO_REQUEST_CUT as its request code.
                getView().notifyMackPhoto(intent, PHOTO_REQUEST_CUT);
            }
        } catch (Exception e) {
            com.teldalia.kt.utils.Log.e("AddContactsActivity", e.toString());
        }
    }

    /**
     * From Android N on, file Uris may not be handed to other apps, so a FileProvider content Uri
     * is used; its authority, package name plus ".fileprovider", must match the provider declared
     * in the manifest.
     */
    public void onTakePhotoResult(){
        if (photoFile != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                photoUri = Uri.fromFile(photoFile);
            } else {
                photoUri = FileProvider.getUriForFile(getView().getContext(), getView().getContext().getPackageName() + ".fileprovider", photoFile);
            }
            startCrop(photoUri);
            com.teldalia.kt.utils.Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri=" + Uri.fromFile(photoFile));
        }
    }

    /**
     * Every branch decodes the same photoFile, because the crop output is always written there;
     * data must not be null.
     */
    public void onCropResult(Intent data){
        if (data.getExtras() != null) {
            if (photoFile != null) {
                editBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            }
        } else if (data.getData() != null) {
            editBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        } else {
            if (photoFile != null) {
                editBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            }
        }
        if(isViewAttached()) {
            // The edit screen receives the current style, the decoded bitmap and the file path.
            getView().notify2EditActivity(curDialStyle, editBitmap,photoFile.getAbsolutePath());
        }
    }

    /**
     * Sends the ids over the socket and shows a dialog; the result arrives as the dialdelres
     * broadcast, which closes it.
     */
    public void requestDeleteDials(List<String> selctedDials){
        if(wearer!=null&&!TextUtils.isEmpty(wearer.imei)&&selctedDials!=null&&selctedDials.size()>0){
            if(isViewAttached()){
                getView().notifyShowDialog(getView().getContext().getString(R.string.setting));
                SocketManager.addClockDialDelReq(wearer.imei,selctedDials);
            }

        }else {
            if(isViewAttached()){
                getView().notifyToast("删除失败");
            }
        }
    }

    /**
     * 解压一个压缩文档 到指定位置
     * @param zipFileString 压缩包的名字
     * @param outPathString 指定的路径
     */
   public void unzip(String zipFileString, String outPathString)  {
        ZipInputStream inZip = null;
        FileOutputStream out = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(zipFileString));
            ZipEntry zipEntry;
            String szName = "";
            File outDir = new File(outPathString);

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathString + File.separator + szName);
                    // A directory entry that resolves outside outDir, for example one named
                    // "../x/", is skipped and not created.
                    if (!isInsideDir(outDir, folder)) {
                        continue;
                    }
                    folder.mkdirs();
                } else {
                    com.teldalia.kt.utils.Log.e("TAG", outPathString  + File.separator + szName);
                    File file = new File(outPathString  + File.separator + szName);
                    if (!isInsideDir(outDir, file)) {
                        continue;
                    }
                    if (!file.exists()){
                        com.teldalia.kt.utils.Log.e("TAG", "Create the file:" + outPathString  + File.separator + szName);
                        // Parent folders are created here as well, because a zip may list a file
                        // without a separate entry for its directory.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // 获取文件的输出流
                    out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // 读取（字节）字节到缓冲区
                    while ((len = inZip.read(buffer)) != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        // Writes go out in chunks of up to 1024 bytes, and each chunk is flushed.
                        out.flush();
                    }
                    out.close();
                    // Cleared so the finally block does not close this stream a second time.
                    out = null;
                }
            }
            inZip.close();
        }catch (Exception e){
            Log.e("unzip", e.toString());
            // Removes what was written so far; downloadDialZips then sees no folder and leaves the
            // dial without a path.
            deleteRecursive(new File(outPathString));
        } finally {
            if (out != null) {
                try { out.close(); } catch (IOException ignored) { }
            }
            if (inZip != null) {
                try { inZip.close(); } catch (IOException ignored) { }
            }
        }

    }


    //压缩文件和文件夹
    public void zip(String srcFileString, String zipFileString)  {
        ZipOutputStream outZip = null;
        boolean done = false;
        try {
            outZip = new ZipOutputStream(new FileOutputStream(zipFileString));
            File file = new File(srcFileString);
            addToZip(file.getParent() + File.separator, file.getName(), outZip);
            outZip.finish();
            outZip.close();
            done = true;
         } catch (FileNotFoundException e) {
           e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (outZip != null) {
                try { outZip.close(); } catch (IOException ignored) { }
            }
            if (!done) {
                new File(zipFileString).delete();
            }
        }

    }
    //压缩
    private  void addToZip(String folderString, String fileString, ZipOutputStream zipOutputSteam) throws Exception {
        if(zipOutputSteam == null)
            return;

        File file = new File(folderString + fileString);
        if (file.isFile()) {
            ZipEntry zipEntry =  new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                zipOutputSteam.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[4096];
                while((len=inputStream.read(buffer)) != -1)
                {
                    zipOutputSteam.write(buffer, 0, len);
                }
                zipOutputSteam.closeEntry();
            } finally {
                inputStream.close();
            }
        }
        else {
            //文件夹
            String fileList[] = file.list();
            //没有子文件时写入空目录
            if (fileList.length<= 0) {
                // An empty directory still gets an entry, its name followed by a separator, so it
                // survives in the archive.
                ZipEntry zipEntry =  new ZipEntry(fileString+File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            //子文件和递归
            for (int i = 0; i < fileList.length; i++) {
                // Child paths are built with "/", which becomes the folder prefix for the next
                // level.
                addToZip(folderString+fileString + "/", fileList[i], zipOutputSteam);
            }
        }
    }


    public void setFilePath(String path){
        this.selectedPath = path;
    }

    /**
     * Reads the style, its position and the needUpdate flag returned by the style picker;
     * needUpdate set to true also requests a fresh dial list from the watch.
     */
    public void loadStyleFromIntent(Intent data){
        if(data!=null) {
            curDialStyle = data.getParcelableExtra("styleBean");
            curPosition = data.getIntExtra("position", 0);
            needUpdate = data.getBooleanExtra("needUpdate", false);
            if (isViewAttached()) {
                getView().updateCurDialStyle(curDialStyle.thumbnail);
            }
            if (needUpdate) {
                requestDialList();
            }
        }
    }

    /**
     * Reads the whole file into memory 1024 bytes at a time; null on any I/O error tells
     * uploadDial to report failure.
     */
    private byte[] readFileBytes(String pathStr) {
        byte[] data = null;
        try {
            File image = new File(pathStr);
            FileInputStream fis = new FileInputStream(image);
            ByteArrayOutputStream bos = new  ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len=fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            fis.close();
            bos.close();
            data = bos.toByteArray();
            return data;
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the chosen dial's id, name, URLs and count to the watch; the dialsetres broadcast then
     * updates that dial's state.
     */
    public void update(int position){
        if(dialList==null||position>=dialList.size()||wearer==null||TextUtils.isEmpty(wearer.imei)){
            return;
        }
        if(isViewAttached()){
            getView().notifyShowDialog(R.string.setting);
        }
        ClockDialGetResBean.ParamsBean.DialsBean item = dialList.get(position);
        SocketManager.addClockDialSetReq(item.dialId,wearer.imei,item.name,item.frontUrl,item.frontThumbUrl,item.bkUrl,item.bkCount);
    }

    /**
     * Zips the cropped photo, reads the zip back and uploads it under dateStamp + "/clock_" + imei
     * + "_" + a time id + ".zip". The imei falls back to "000" without a wearer, and the outcome
     * reaches the user through messageHandler.
     */
    public void uploadDial(){
        if(TextUtils.isEmpty(dateStamp)){
            dateStamp = monthFormat.format(new Date());
        }
        String imei = "000";
        if(wearer!=null&&!TextUtils.isEmpty(wearer.imei)){
            imei = wearer.imei;
        }
        String sourcePath =photoFile.getAbsolutePath();
        String topath = Utils.DIAL_SAVE+"clock_"+imei+"_"+Utils.getDalayTimeId()+".zip";
        zip(sourcePath,topath);
        byte[] zipBytes = readFileBytes(topath);
        if(zipBytes==null){
            // A zip that could not be read gives the failure toast and skips the upload.
            messageHandler.sendEmptyMessage(2);
            return;
        }
        ossUploader.upload(zipBytes,dateStamp+"/clock_"+imei+"_"+Utils.getDalayTimeId()+".zip",new OSSUpload.OSSUploadListener(){
            @Override
            public void onUploadSuccess(String url) {
                messageHandler.sendEmptyMessage(1);
            }

            @Override
            public void onUploadFailure() {
                messageHandler.sendEmptyMessage(2);
            }
        });
    }


}
