/*
 * Screen that binds a watch by scanning a QR code. It sets up a camera preview with an animated
 * scan line, plus buttons for typing an IMEI by hand, picking an image and switching the torch.
 * Camera and decoding work goes to ScanCodeAddPresenter, which is created in onCreate before any
 * view is wired. The presenter follows onResume and onPause through the preview's SurfaceHolder
 * and calls back through the IScanCodeAddView methods to measure the scan frame, show messages and
 * route to HandAddChildActivity, ChildMessageActivity or EsimDownLoadActivity. Most routes start
 * the next screen and then finish this one.
 */
package com.teldalia.kt.loc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.esim.EsimDownLoadActivity;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.ImeiData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IScanCodeAddView;
import com.teldalia.kt.loc.presenter.ScanCodeAddPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.ToastCustom;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.CopyOnWriteArrayList;

public class ScanCodeAddActivity extends BaseActivity implements IScanCodeAddView ,
        View.OnClickListener, MyDialog.OnMyDialogListener{

    // 手动添加手表按钮
    private TextView mHandAddImei;
    private ImageView mBtn_Photo;
    private ImageView mOpenImage;
    // 打开界面跳转的intent
    private Intent intent;
    private MyDialog mEditMessageDialog;

    /**
     * Torch state flipped by the open_image button; it starts false, so the first tap turns the
     * torch on.
     */
    private boolean isOpen =false;

    private RelativeLayout scan_space_20;
    private SurfaceView scanPreview;//二维码预览
    private RelativeLayout scanContainer;//扫描容器
    private RelativeLayout scanCropView;//扫描框
    private ImageView scanLine;//扫描线
    private RelativeLayout title_rl;

    private ScanCodeAddPresenter scanCodeAddPresenter;
    /**
     * Message 11 is sent two seconds after the eSIM broadcast in updateSendInfoToApp; it moves the
     * whole task to the background and closes this screen.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                moveTaskToBack(true);
                finish();
            }
        }
    };


    /**
     * Looks up the views and attaches click listeners; it needs setContentView to have run, and
     * clicks call the presenter, so onCreate creates the presenter first.
     */
    private void findView(){
        initTitleBar();

        mBtn_Photo = findViewById(R.id.capture_ecode_image);
        mOpenImage =  findViewById(R.id.open_image);
        scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
        scanPreview.setKeepScreenOn(true);//保持屏幕是否唤醒
        scanPreview.setFocusable(true);//获得焦点
        scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
        mHandAddImei = (TextView)findViewById(R.id.hand_add_imei);
        mHandAddImei.setOnClickListener(this);
        scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = findViewById(R.id.capture_scan_line);
        // The scan line slides from the top to 90% of its parent's height in 4.5 s. It restarts at
        // the top and repeats forever.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        // The animation begins as soon as the view is set up and is never stopped here; it ends
        // with the view when the activity is destroyed.
        scanLine.startAnimation(animation);
        mBtn_Photo.setOnClickListener(this);
        mOpenImage.setOnClickListener(this);
    }
    /**
     * These ids come from com.teldalia.kt.R rather than this module's R; the left button is made
     * visible and its click reaches toBack through onClick.
     */
    private void initTitleBar() {
        TextView title = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        ImageView btnLeft=(ImageView)findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
    }

    /**
     * 返回页面
     */
    private void toBack() {
        finish();
    }

    @Override
    public void doCancel() {
        if (!this.isFinishing()) {
            if (null != mEditMessageDialog && mEditMessageDialog.isShowing()) {
                mEditMessageDialog.dismiss();
            }
        }
        LoveSdk.getLoveSdk().reconnecting = true;
        finish();
    }

    @Override
    public void doOk() {
        if (!this.isFinishing()) {
            if (null != mEditMessageDialog && mEditMessageDialog.isShowing()) {
                mEditMessageDialog.dismiss();
            }
        }

        intent = new Intent(ScanCodeAddActivity.this, HandAddChildActivity.class);
        intent.putExtra("index", LoveSdk.getLoveSdk().trackerData.mWearers.size() - 1);
        intent.putExtra("isEdit", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void notifyGo2HandAddChildActivity() {
        intent = new Intent(ScanCodeAddActivity.this, HandAddChildActivity.class);
        intent.putExtra("isEdit", false);
        startActivity(intent);
        finish();
    }

    @Override
    public void notifyIsFinish(AlertDialog.Builder builder) {
        if (!this.isFinishing()) {
            scanCodeAddPresenter.showDialog(builder);
        }
    }

    @Override
    public int[] notifyLocationInWindow(int[] location) {
        scanCropView.getLocationInWindow(location);
        return location;
    }

    @Override
    public void notifySetResult(int code, Intent data) {
        setResult(code, data);
        finish();
    }

    @Override
    public void notifyShowAddFailed(String content) {
        if (!TextUtils.isEmpty(content) && content.length() == 15) {
            intent = new Intent(ScanCodeAddActivity.this, HandAddChildActivity.class);
            intent.putExtra("imei", content);
            startActivity(intent);
            finish();
        } else {
            LoveSdk.getLoveSdk().showOkDialog(ScanCodeAddActivity.this, content, new LoveSdk.OnDialogOKClick() {
                @Override
                public void doOk() {
                    finish();
                }
            });
        }
    }

    @Override
    public void notifyShowMyDialog() {
        MobclickAgent.onEvent(ScanCodeAddActivity.this, "BDSB");
        if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
            intent = new Intent(ScanCodeAddActivity.this, HandAddChildActivity.class);
            intent.putExtra("index", LoveSdk.getLoveSdk().getWearers().size() - 1);
            intent.putExtra("isEdit", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void notifyStartActivityForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {}
    }

    @Override
    public void notifyToBack() {
        finish();
    }

    @Override
    public void notifyToInfo(String imei) {
        if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
            ImeiData localQRData = new Gson().fromJson(imei, ImeiData.class);
            CopyOnWriteArrayList<Wearer> localList = LoveSdk.getLoveSdk().trackerData.mWearers;
            int j = 0;
            for(int i = 0; i < localList.size(); i++) {
                Wearer localDevic = localList.get(i);
                if (localList.get(i).imei.equals(localQRData.getImei())) {
                    j = i;
                    break;
                }
            }
            Intent intent = new Intent(ScanCodeAddActivity.this, ChildMessageActivity.class);
            intent.putExtra("position", j);
            intent.putExtra("ISFROMGETMORE", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void notifyToast(String content) {
        ToastCustom.getToast(ScanCodeAddActivity.this).showToast(content, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            scanCodeAddPresenter.onActivityResult(requestCode, data);
        }
    }

    @SuppressLint({"InlinedApi", "ShowToast"})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hand_add_imei) {
            scanCodeAddPresenter.goToHandAddChild();
        } else  if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton){
            toBack();
        } else  if (v.getId() == R.id.capture_ecode_image){
            if (PermissonUtils.getInstance().hasWriteStoragePermission(ScanCodeAddActivity.this)) {
                scanCodeAddPresenter.openImageChooser();
            } else {
                Toast.makeText(ScanCodeAddActivity.this,getString(R.string.permission_read), Toast.LENGTH_SHORT).show();
                PermissonUtils.getInstance().requestMultiplePermissions(ScanCodeAddActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else  if (v.getId() == R.id.open_image){
            // Turns the torch on when off and off when on, keeping isOpen in step with the last
            // request.
            if (!isOpen){
                scanCodeAddPresenter.setTorch(true);
                isOpen = true;
            }else {
                scanCodeAddPresenter.setTorch(false);
                isOpen = false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scancode_add);
        scan_space_20 = findViewById(R.id.scan_space_20);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //以下两条语句可以让我们的布局到状态栏里
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //将状态栏设置成透明色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            scan_space_20.setVisibility(View.VISIBLE);
        }else{
            scan_space_20.setVisibility(View.GONE);
        }
        WindowManager wm = getWindowManager();
        scanCodeAddPresenter = new ScanCodeAddPresenter(ScanCodeAddActivity.this,ScanCodeAddActivity.this);
        scanCodeAddPresenter.initDisplaySize(wm);
        findView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed posts and message 11 are removed before the presenter is destroyed and
        // cleared, so none of them runs after this point.
        handler.removeCallbacksAndMessages(null);
        scanCodeAddPresenter.onDestroy();
        scanCodeAddPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onPause() {
        // The presenter gets the preview holder before super.onPause, so the camera work stops
        // while the surface still exists.
        scanCodeAddPresenter.onPause(scanPreview.getHolder());
        super.onPause();
        MobclickAgent.onPageEnd("SMBD");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SMBD");
        MobclickAgent.onResume(this);
        // The camera restarts after super.onResume with the same holder that onPause passed.
        scanCodeAddPresenter.onResume(scanPreview.getHolder());
    }

    @Override
    public int[] scanContainerInfo() {
        return new int[] {scanContainer.getWidth(), scanContainer.getHeight()};
    }

    @Override
    public int[] scanCropViewInfo() {
        return new int[] {scanCropView.getWidth(), scanCropView.getHeight()};
    }

    @Override
    public void updateSendInfoToApp(boolean isActive,String content) {
        if (isActive){
            final MyDialog dialog = new MyDialog(ScanCodeAddActivity.this).createDialog("温馨提示"
                    ,"你的手表已存在eSIM号码，继续办理将产生额外资费。如已在营业厅关停已有号码，请忽略该提示。是否继续办理？");
            dialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
                @Override
                public void doOk() {//确定
                    SendBroadcasts.sendBoastcasts("com.teldalia.wohome.kt.sendesiminfotoapp",ScanCodeAddActivity.this,content);
                    if (dialog.isShowing() && dialog != null) {
                        dialog.dismiss();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(11);
                        }
                    }, 2000);
                }

                @Override
                public void doCancel() {//取消
                    if (dialog.isShowing() && dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }else{
            SendBroadcasts.sendBoastcasts("com.teldalia.wohome.kt.sendesiminfotoapp",ScanCodeAddActivity.this,content);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(11);
                }
            }, 2000);
        }
    }

    @Override
    public void notifySetResult(Intent values){
        setResult(Activity.RESULT_OK, values);
    }

    @Override
    public void notifyShowDialog(String msg) {
    }

    @Override
    public void notifyDismissDialog() {
    }

    @Override
    public void update2EsimActivity(String imei,String esimNum) {
        Intent intent = new Intent(ScanCodeAddActivity.this, EsimDownLoadActivity.class);
        intent.putExtra("curImei",imei);
        intent.putExtra("activationCode",esimNum);
        startActivity(intent);
        finish();
    }

    @Override
    public void go2EsimActivity(String messageIcc) {
    }


}
