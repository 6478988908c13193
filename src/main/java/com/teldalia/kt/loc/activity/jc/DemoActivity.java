/*
 * Runs a two-party video call demo on one screen. The user types a local and a remote device id,
 * and startCall creates and runs a VideoCall, then posts one endless polling loop to each of three
 * HandlerThreads. Two loops pull local and remote frames into byte arrays, copy them into
 * ARGB_8888 bitmaps and hand the bitmaps to the UI thread. The third polls call status into the
 * info text and hangs up when the status asks for it. All three loops share the volatile isHangeUp
 * flag and stop once hangup or onDestroy sets it, and every widget change made from a worker
 * thread goes through runOnUiThread.
 */
package com.teldalia.kt.loc.activity.jc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.teldalia.kt.R;
import com.daltatra.rtcesdk.VideoCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

public class DemoActivity extends Activity {
    private String TAG = "DemoActivityLog";
    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;
    /**
     * Requested as one batch from initView; checkPermissions needs every entry granted, so a
     * single denial is enough for the whole list to be requested again the next time the screen is
     * created.
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Written on the UI thread by startCall, hangup and onDestroy and on the status thread through
     * hangup, and read by all three loops; volatile makes a write visible to the loops without a
     * lock, which is how they learn to stop.
     */
    private volatile boolean isHangeUp = false;
    /**
     * Cleared after the first dial attempt whether or not the copies succeeded, so the assets are
     * copied at most once per activity instance.
     */
    private boolean copyFilesToSdcard = true;

    ImageView localImgView;  // 显示本地摄像头数据
    ImageView remoteImgView;  // 显示远端的摄像头数据
    private HandlerThread threadGetLocalImage;   // 获取本地数据，仅限于本地，通知本地数据更新
    private Handler handlerGetLocalImage;
    private HandlerThread threadGetVideoCallStatus;   // 获取通话状态线程信息
    private Handler handlerGetVideoCallStatus;
    private HandlerThread threadGetRemoteImage;   // 获取远端数据，仅限于本地，通知本地数据更新
    private Handler handlerGetRemoteImage;
    ByteBuffer localViewBuf;   //本地摄像头数据临时缓存
    private byte[] localByteArray;   //本地摄像头数据
    int  localViewWidth = 360;  //本地视频图像宽度
    int  localViewHeight = 480; //本地视频图像高度
    ByteBuffer remoteViewBuf;   //远端摄像头数据临时缓存
    private byte[] remoteByteArray;   //远端摄像头数据
    int  remoteViewWidth = 528;  //远端视频图像宽度
    int  remoteViewHeight = 432; //远端视频图像高度
    /**
     * The remote array keeps this fixed size for the whole activity; a remote frame of w x h is
     * read from its start as w*h*4 bytes, so 528x432 uses 912384 of these bytes.
     */
    int  remoteViewAllocMaxBytes = 8294400; //远端缓存区大小，单位为字节
    /**
     * Reset to 0 when a call starts; each hang-up click adds 1, a status-driven hang-up also adds
     * 1, and handleHangupClick re-enables dialing at 2, so after an automatic hang-up one click is
     * enough, otherwise two.
     */
    int  clickHangUpCount = 0;   //用户点击挂电话的次数
    private ImageButton mCameraSwitchButton;   //摄像头切换按钮
    /**
     * Field initializers run in textual order, so the width and height fields above must stay
     * declared first; 360x480 at 4 bytes per pixel gives a 691200-byte bitmap, which onCreate uses
     * to size localByteArray.
     */
    Bitmap localBitmap = Bitmap.createBitmap(localViewWidth, localViewHeight,
            Bitmap.Config.ARGB_8888);   //本地摄像头图像显示
    Bitmap remoteBitmap = Bitmap.createBitmap(remoteViewWidth, remoteViewHeight,
            Bitmap.Config.ARGB_8888);   //远程摄像头图像显示
    EditText input_local_device_text;  //输入本地的地址
    EditText input_remote_device_text; //输入远端的地址
    TextView info_text_show;   //提示信息，包括用户输入提示，信令提示以及出错提示

    CheckBox mute_audio_checkbox; //静音复选框
    CheckBox close_video_checkbox; // 关闭视频复选框
    private AudioManager audioManager; // 音频输出（扬声器或听筒）
    /**
     * Rebuilt on each nonempty status poll; only the status thread writes it.
     */
    private String m_status_display = "";


     private VideoCall videoCall;   //视频呼叫实例

    /*
    * 方法名称： CopyFileToSDCard
    * 功能作用： 将assets文件夹里面需要的文件拷贝到sdcard上，可以根据实际情况自行修改
    * 参数列表： fileName：要拷贝的文件名
    * 返回值：   无
    * */
    private void CopyFileToSDCard(String fileName) {
        // The target folder is RTCE/res under the external storage root; it is created if missing,
        // but a failed mkdirs is only printed, and the copy below then ends in the outer catch.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RTCE/res";
        String fileFullPath = filePath + "/" + fileName;

        try {
            File file_des = new File(filePath);
            if (!file_des.exists()) {//判断文件夹是否存在
                System.out.println("要存储的目录不存在");
                if (file_des.mkdirs()) {//判断文件夹是否创建成功
                    System.out.println("已经创建文件存储目录");
                } else {
                    System.out.println("创建目录失败");
                }
            } else {
                Log.d(TAG, "CopyFileToSDCard: 文件存在-"+filePath);
            }
            File file = new File(fileFullPath);
            // An existing file is kept as is, so a file already on storage is never refreshed from
            // the assets.
            if (!file.exists()) {//判断文件是否存在
                System.out.println("要打开的文件不存在");
                InputStream inputStream = getAssets().open(fileName);
                System.out.println("开始读入");
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);//存储到sd卡上的文件的类
                    System.out.println("开始写出");
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the count bytes just read, so the last partial 8192-byte block is not
                    // padded.
                    while ((count = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.close();
                    System.out.println("已经创建该文件");
                } catch (Exception e) {
                    // Removes the partly written file so the exists check above does not take it
                    // for a complete one on a later call; the rethrow lands in the outer catch,
                    // which only prints it.
                    file.delete();
                    throw e;
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    inputStream.close();
                }
            } else {
                Log.d(TAG, "CopyFileToSDCard: 文件存在-" + fileFullPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 方法名称： initView
    * 功能作用： 对控件进行初始化显示
    * 参数列表： 无
    * 返回值：   无
    * */
 @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // The request is asynchronous, so the widget setup below goes on without waiting for the
        // user's answer.
        onGlobalLayout();
        // 加载本地视频显示窗体
        localImgView = (ImageView) findViewById(R.id.imageView_local);
        // 加载远端视频显示窗体
        remoteImgView = (ImageView) findViewById(R.id.imageView_remote);
        // 切换摄像头按钮
        mCameraSwitchButton = (ImageButton) findViewById(R.id.switchCamera);
        // 提示信息
        info_text_show = (TextView) findViewById(R.id.showInfo);
        // 获取音频管理服务
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
         // The blue color is set once here; later calls that pass -1 keep it.
         UpdateShowInfo(" ",  Color.rgb(0, 0, 255));// 设置信息显示框内容和颜色
        audioManager.setSpeakerphoneOn(true); // 设置音频输出为扬声器
        // 设置小窗体本地视频显示事件
        localImgView.setOnTouchListener(new DragListener(localImgView));
        // 本地设备ID地址输入框
        input_local_device_text = (EditText) findViewById(R.id.local_device_id);
        // 远端设备ID地址输入框
        input_remote_device_text = (EditText) findViewById(R.id.remote_device_id);
        // 静音复选框
        mute_audio_checkbox = (CheckBox) findViewById(R.id.audio_mute);
        // 关闭摄像头摄像复选框
        close_video_checkbox = (CheckBox) findViewById(R.id.video_close);
        // 复选框初始显示不可用
        UpdateCheckBox(true, false, false);
        UpdateCheckBox(false, false, false);
    }

    /*
    * 方法名称： onGlobalLayout
    * 功能作用： 监听动态权限添加
    * 参数列表： 无
    * 返回值：   无
    * */
    public void onGlobalLayout() {
        // The request code lets onRequestPermissionsResult pick out this request's answer.
        if (!checkPermissions(NEEDED_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
        }
    }

    /*
     * 名称： mRunnableGetCallStatus
     * 功能作用： 获取当前通话状态信息，用于界面提示信息
     * 参数列表： 无
     * 返回值：   无
     * */
    private final Runnable mRunnableGetCallStatus = new Runnable() {
        @Override
        public void run() {
            // Runs on threadGetVideoCallStatus; a set flag is seen at the start of the next pass,
            // which can be up to 900 ms of sleeps away when a status was being shown.
            while (true) {
                if (isHangeUp) {
                    break;
                }
                // 从本地服务获取当前通话状态
                Map statusMap = videoCall.GetVideoCallStatus();
                  // An empty map skips display and sleeping, so the next poll follows at once.
                  if (!statusMap.isEmpty()) {
                    m_status_display = "";
                    // Builds one line per entry in the map's own iteration order; entries a=1 and
                    // b=2 give "a:[ 1 ]\nb:[ 2 ]\n".
                    Iterator multIterator = statusMap.keySet().iterator();
                    while (multIterator.hasNext()) {
                        Object entry = multIterator.next();
                        m_status_display += entry + ":" + "[ " + statusMap.get(entry) + " ]\n";
                    }
                    // 如果通话状态错误返回，则挂断电话
                    if (statusMap.get(videoCall.STATUS_MAP_HANGUP).equals("1")) {
                            // hangup sets isHangeUp, so the two view loops stop on their next
                            // pass; the count is raised so a single user click on the hang-up
                            // button then re-enables dialing.
                            hangup();
                            clickHangUpCount++;
                            UpdateShowInfo("Hang up because of some reason!!!",  -1);
                            // Leaves the loop here rather than at the flag check, so the hang-up
                            // message stays on screen instead of being blanked.
                            break;
                    }
                      // 将提示信息显示
                      UpdateShowInfo(m_status_display,  -1);
                      // The status stays 800 ms, then the text is blank for 100 ms, which gives
                      // the blink and a poll about every 900 ms plus the poll's own time.
                      try {
                           //  间隔800毫秒提示闪现一次，提高用户体验
                          Thread.sleep(800);
                      } catch (InterruptedException e) {
                          // An interrupt from stopPollingThread only cuts the sleep short; the
                          // flag check at the next pass ends the loop.
                          e.printStackTrace();
                      }
                      UpdateShowInfo(" ", -1);
                      try {
                          Thread.sleep(100);
                      } catch (InterruptedException e) {
                          e.printStackTrace();
                      }
                }
            }
        }
    };

    /*
     * 方法名称： UpdateShowInfo
     * 功能作用： 将需要显示的状态信息在界面进行显示
     * 参数列表： info 需要显示的信息
     *          color 显示信息的颜色
     *           -1 表示颜色不变，其它数字对应相应的颜色
     * 返回值：   无
     * */
    private void UpdateShowInfo(final String info, final int color) {
        // Posted when called from a worker thread; on the UI thread runOnUiThread runs the block
        // at once. -1 is also the int value of Color.WHITE, so white cannot be set through this
        // method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                info_text_show.setText(info);
                if (color != -1) {
                    info_text_show.setTextColor(color);
                }
            }
        });
    }

    /*
     * 方法名称： UpdateSwitchBtnStatus
     * 功能作用： 切换摄像头按钮是否可见
     * 参数列表： status 0 可见，4表示不可见
     *
     * 返回值：   无
     * */
    private void UpdateSwitchBtnStatus(final int status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // status is a View visibility constant; startCall passes View.VISIBLE and
                        // hangup passes View.INVISIBLE.
                        mCameraSwitchButton.setVisibility(status);
                    }
                });
    }

    /*
     * 方法名称： UpdateCheckBox
     * 功能作用： 对静音复选框和关闭摄像头复选框进行操作
     * 参数列表： is_audio是否为静音操作
    *           is_check 表示是否对复选框进行选择操作
    *            is_enable 表示复选框是否可用
     * 返回值：   无
     * */
    private void UpdateCheckBox(final boolean is_audio, final boolean is_check, final boolean is_enable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (is_audio) {
                            // The checked state is written only while the box is still enabled,
                            // and the enabled state is changed afterwards. So (true,true,true) on
                            // a disabled box just enables it without checking it, while
                            // (true,false,false) on an enabled box first unchecks it and then
                            // disables it. A setChecked that changes the value fires the box's
                            // listener, which calls the VideoCall mute methods.
                            boolean is_enable_bak = mute_audio_checkbox.isEnabled();
                            // 影响用户体验反复设置复选框会导致用户无法确认自己选择状态
                            if (is_enable_bak) {
                                mute_audio_checkbox.setChecked(is_check);
                            }
                            if (is_enable_bak != is_enable) {
                                mute_audio_checkbox.setEnabled(is_enable);
                            }
                        } else {
                            boolean is_enable_bak = close_video_checkbox.isEnabled();
                            if (is_enable_bak) {
                                close_video_checkbox.setChecked(is_check);
                            }
                            if (is_enable_bak != is_enable) {
                                close_video_checkbox.setEnabled(is_enable);
                            }
                        }
                    }
                });
    }

    /*
     * 名称： mRunnableLocalView
     * 功能作用： 由于本地视频显示在小窗体，是通过线程不断获取获取本地数据并更新显示，
    *           每帧间隔至少30毫秒
     * 参数列表： 无
     * 返回值：   无
     * */
    private final Runnable mRunnableLocalView = new Runnable() {
        @Override
        public void run() {
            //  获取本地数据使用，用来返回数据帧的宽度高度
            int[] viewSpec = new int[2];
            // Runs on threadGetLocalImage; GetLocalVideoView fills viewSpec with the frame width
            // and height.
            while (true) {
                if (isHangeUp) {
                    break;
                }
                long startTime = System.currentTimeMillis();
                // Only status 0 is treated as a frame to show; any other value leaves the bitmap
                // as it was.
                int status = videoCall.GetLocalVideoView(localByteArray, viewSpec);
                // When the reported size differs from the bitmap, a new bitmap and a byte array of
                // its byteCount are made (640x480 gives 640*480*4 = 1228800 bytes), and
                // localViewBuf is rewrapped so the buffer and the array stay in step for later
                // fetches.
                if(viewSpec[0] != localBitmap.getWidth() || viewSpec[1] != localBitmap.getHeight()) {
                    localBitmap = Bitmap.createBitmap(viewSpec[0], viewSpec[1],
                            Bitmap.Config.ARGB_8888);
                    localByteArray = new byte[localBitmap.getByteCount()];
                    localViewBuf = ByteBuffer.wrap(localByteArray);
                }
                 // 本地视频帧获取成功
                if (0 == status) {
                    // copyPixelsFromBuffer starts at the buffer position and moves it forward, so
                    // the rewind makes each frame read from byte 0.
                    localViewBuf.rewind();
                    localBitmap.copyPixelsFromBuffer(localViewBuf);
                    // 更新本地视频帧显示
                    UpdateView(false);
                }
                long endTime = System.currentTimeMillis();
                // Pads each pass to 30 ms: a 12 ms pass sleeps 18 ms, which gives at most about 33
                // frames a second; a pass of 30 ms or more goes on at once.
                long spendTime = endTime - startTime;
                //  更新本地视频帧显示使用的时间不够30毫秒，等足30豪秒的间隔
                if (spendTime < 30) {
                    try {
                        Thread.sleep(30 - spendTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            //  挂断后用指定颜色清除本地画面
            localBitmap.eraseColor(Color.parseColor("#008080"));
            //  通知上层更新本地数据显示
            UpdateView(false);
        }
    };

    /*
     * 名称： mRunnableRemoteView
     * 功能作用： 如果远端视频显示数据，则需要将远端视频数据显示，是通过线程不断获取远端数据
     *           并更新显示，每帧间隔至少50毫秒
     * 参数列表： 无
     * 返回值：   无
     * */
    private final Runnable mRunnableRemoteView = new Runnable() {
        @Override
        public void run() {
            //  获取远程数据使用，用来返回数据帧的宽度高度
            int[] viewSpec = new int[2];
            Long.toString(System.currentTimeMillis());
            // Same loop as the local view, but paced to 50 ms, about 20 frames a second.
            while (true) {
                if (isHangeUp) {
                    break;
                }
                long startTime = System.currentTimeMillis();
                int status = videoCall.GetRemoteVideoView(remoteByteArray, viewSpec);
                // Only the bitmap follows the reported size; remoteByteArray keeps its fixed size
                // from onCreate, so a remote frame must fit into remoteViewAllocMaxBytes.
                if(viewSpec[0] != remoteBitmap.getWidth() || viewSpec[1] != remoteBitmap.getHeight()) {
                    remoteBitmap = Bitmap.createBitmap(viewSpec[0], viewSpec[1],
                            Bitmap.Config.ARGB_8888);
                }
                 if (0 == status) {
                    remoteViewBuf.rewind();
                    remoteBitmap.copyPixelsFromBuffer(remoteViewBuf);
                    // 更新远程视频帧显示
                    UpdateView(true);
                }
                long endTime = System.currentTimeMillis();
                long spendTime = endTime - startTime;
                // 更新远程视频帧效果如果不够50毫秒的间隔，等足50豪秒的间隔
                if (spendTime < 50) {
                    try {
                        Thread.sleep(50 - spendTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            //  挂断后用指定颜色清除远程画面
            remoteBitmap.eraseColor(Color.parseColor("#000000"));
            //  通知上层更新远程数据显示
            UpdateView(true);
        }
    };

    /*
    * 方法名称： UpdateView
    * 功能作用： 在UI线程中将本地或远端视频帧设置到显示控件上
    * 参数列表：  is_remote 是否为远端视频数据
    * 返回值：   无
    * */
    private void UpdateView(final boolean is_remote) {
        // The bitmap field is read when the UI block runs, not when it is posted, so a bitmap
        // swapped in by a loop in between is the one shown.
        if(is_remote) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    remoteImgView.setImageBitmap(remoteBitmap);
                }
            });
        } else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    localImgView.setImageBitmap(localBitmap);
                }
            });
        }
    }

    /*
    * 方法名称： checkPermissions
    * 功能作用： 检查动态权限是否有开启
    * 参数列表：  ActivityCompat.requestPermissions() 中的权限数组
    * 返回值：   如果全部权限开了返回true，否则返回false
    * */
    private boolean checkPermissions(String[] permissions) {
        // A null or empty list counts as all granted.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean allGranted = true;
        for (String permission : permissions) {
            // The &= keeps false once any permission is missing but still checks the rest; six
            // granted and one denied give false.
            allGranted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    /*
     * 方法名称： startCall
     * 功能作用：点击拨号按钮进行拨号
     * 参数列表： callbtn 拨号按钮的一个实例
     *           view 被点击的视图
     * 返回值：   无
     * */
    private void startCall(final Button callbtn, View view) {
        // 拷贝推理库所需要的基础文件
        if(copyFilesToSdcard) {
            CopyFileToSDCard("adversting.jpeg");
            CopyFileToSDCard("rtceModel.mnn");
            copyFilesToSdcard = false;   // 避免多次拷贝影响效率
        }
        int info_color = Color.rgb(0, 0, 255);
        UpdateShowInfo("", info_color);// 清除
        String localDeviceId = input_local_device_text.getText().toString();
        String remoteDeviceId = input_remote_device_text.getText().toString();
        // 判断本地设备和远端设备是否有输入
        if (localDeviceId.isEmpty() || remoteDeviceId.isEmpty()) {
            UpdateShowInfo("Please input local device id and remote device id!!", Color.rgb(255, 0, 0));
            return;
        }
        // 进行通话时，将静音、摄像头复选框置为可用状态
        UpdateCheckBox(true, true, true);
        UpdateCheckBox(false, true, true);
        // 切换摄像头按钮变为可见
        UpdateSwitchBtnStatus(View.VISIBLE);
        try {
            //视频呼叫初始化
            int ret = videoCall.CreateVideoCall(localDeviceId, remoteDeviceId, localViewWidth, localViewHeight, remoteViewWidth, remoteViewHeight);
            if (ret != 0) {
                Log.e(TAG, "VideoCall Init failed, error code: " + ret);
                UpdateShowInfo("Error code: " + ret + "!",  Color.rgb(255, 0, 0));
                //  初始化也算是拔号的一部分所以按钮可以再次点击
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callbtn.setEnabled(true);
                    }
                });
                // hangup runs ExitVideoCall and sets isHangeUp, so the flag stays true after a
                // failed create.
                hangup();
                return;
            }
            // Cleared only after a successful create and before the loops are posted; each loop
            // checks the flag first, so posting them while it is true would end them at once.
            isHangeUp = false; // 目前处于不挂机状态
            //启动视频呼叫
            ret = videoCall.RunVideoCall();
            if (ret != 0) {
                Log.e(TAG, "Run video call failed, error code: " + ret);
                UpdateShowInfo("Error code: " + ret + " !!!", Color.rgb(255, 0, 0));
                // The call button has not been disabled yet at this point, so dialing stays
                // possible after a failed run.
                hangup();
                return;
            } else {
                Log.e(TAG, "Run video call ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
            hangup();
            return;
        }
        //  启动线程，获取本地摄像头视频数据并显示，另外一个线程负责远端数据的显示
        handlerGetLocalImage.post(mRunnableLocalView);
        handlerGetVideoCallStatus.post(mRunnableGetCallStatus);
        handlerGetRemoteImage.post(mRunnableRemoteView);
        // 通话中拨号按钮不可用
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbtn.setEnabled(false);
                callbtn.setTextColor(Color.rgb(200, 200, 200));
            }
        });
        //  呼叫过一次清零点击记录
        clickHangUpCount = 0;
    }

    /*
     * 方法名称： switchCamera
     * 功能作用：切换当前摄像头为前置/背置摄像头
     * 参数列表：
     * 返回值：   无
     * */
    private void switchCamera() {
        videoCall.SwitchCamera();
    }

    /*
     * 方法名称： handleHangupClick
     * 功能作用：点击挂机按钮2次，再次激活拔号按钮功能。
     * 参数列表： callbtn 拨号按钮实例
     *           hangupBtn 挂机按钮实例
     *           view 被点击的视图
     * 返回值：   无
     * */
    private void handleHangupClick(final Button callbtn, final Button hangupBtn, View view) {
        // Each click hangs up again, even when already hung up. Starting from 0, the first click
        // gives 1 and leaves dialing disabled, and the second gives 2 and enables it.
        ++clickHangUpCount;
        hangup();
        if (clickHangUpCount >= 2) {
            runOnUiThread(new Runnable() {
                public void run() {
                    callbtn.setEnabled(true);
                    callbtn.setTextColor(Color.rgb(0, 0, 0));
                    hangupBtn.setTextColor((Color.rgb(0, 0, 0)));
                }
            });
        }
    }

    /*
     * 方法名称： hangup
     * 功能作用：控制部件状态
     *
     * 参数列表：
     * 返回值：   无
     * */
    private void hangup() {
        // A repeated hang-up blanks the info text, clearing a leftover status or error.
        if(isHangeUp) {
            UpdateShowInfo(" ", Color.rgb(0, 0, 255));
        }
        // Set before the exit call so the loops stop asking for frames; each ends at its next flag
        // check, which may come after ExitVideoCall returns.
        isHangeUp = true;
        //  复选框变为不可用
        UpdateCheckBox(true, false, false);
        UpdateCheckBox(false, false, false);
        // 切换摄像头按钮不再显示
        UpdateSwitchBtnStatus(View.INVISIBLE);
        //停止并删除视频呼叫实例
        int ret = videoCall.ExitVideoCall();
        if (ret != 0) {
            Log.e(TAG, "hangup failed, error code :" + ret);
        }
    }

    /*
     * 方法名称： onCreate
     * 功能作用：视频呼叫演示activity界面，自动触发，不需要其它地方显示调用
     * 参数列表：
     * 返回值：   无
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_demo);
        initView();
        // Every listener set below calls videoCall, so the instance is fetched before they are
        // attached.
        videoCall  = VideoCall.GetInstanse(this);
        videoCall.SetRTCELog(true, 0, this);
        // 初始化当前本地显示
        localBitmap.eraseColor(Color.parseColor("#008080"));
        // 通知上层UI更新显示背景
        UpdateView(false);
        //本地数据从服务端获取的数据buffer
        localByteArray = new byte[localBitmap.getByteCount()];
        localViewBuf = ByteBuffer.wrap(localByteArray);

        // 通知上层UI更新显示背景
        UpdateView(true);
        //远端数据从服务端获取的数据buffer
        remoteByteArray = new byte[remoteViewAllocMaxBytes];
        remoteViewBuf = ByteBuffer.wrap(remoteByteArray);
        // getLooper waits until the started thread has prepared its Looper, and each Handler bound
        // to it runs posted runnables on that thread instead of the UI thread.
        threadGetLocalImage = new HandlerThread(TAG + "threadGetLocalImage");
        threadGetLocalImage.start();
        handlerGetLocalImage = new Handler(threadGetLocalImage.getLooper());
        threadGetVideoCallStatus = new HandlerThread(TAG + "threadGetVideoCallStatus");
        threadGetVideoCallStatus.start();
        handlerGetVideoCallStatus = new Handler(threadGetVideoCallStatus.getLooper());
        threadGetRemoteImage = new HandlerThread(TAG + "threadGetRemoteImage");
        threadGetRemoteImage.start();
        handlerGetRemoteImage = new Handler(threadGetRemoteImage.getLooper());
        // 设置拔号按钮
        Button callButton = (Button) findViewById(R.id.call_button);
        //  设置拔号按钮点击事件
        callButton.setOnClickListener(view -> startCall(callButton, view));
        // 挂机按钮定义和事件响应
        Button hangupButton = (Button) findViewById(R.id.hangup_button);
        hangupButton.setOnClickListener(view -> handleHangupClick(callButton, hangupButton, view));
        //  设置切换摄像头按钮事件响应
        mCameraSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCamera();
            }
        });
        //  对静音复选框事件响应
        mute_audio_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSel) {
                // 进行被选择则进行静音设置
                if (isSel) {
                    // This runs at once on the UI thread; setting the checked value the box
                    // already has does not fire this listener again, so no loop arises.
                    UpdateCheckBox(true, true, true);
                    videoCall.Mute();
                } else {
                    UpdateCheckBox(true, false, true);
                    videoCall.CancelMute();
                }
            }
        });
        //  对关闭摄像头复选框事件响应
        close_video_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSel) {
                //  选择则关闭摄像头，否则打开摄像头
                if (isSel) {
                    UpdateCheckBox(false, true, true);
                    videoCall.CloseVideo();
                } else {
                    UpdateCheckBox(false, false, true);
                    videoCall.OpenVideo();
                }
            }
        });
    }

    /*
     * 方法名称： onRequestPermissionsResult
     * 功能作用：  查看动态权限是否有开启，授权被拒绝时提示用户
     * 参数列表：
     * 返回值：   无
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACTION_REQUEST_PERMISSIONS: {
                // An empty result array, as when the request is cancelled, leaves granted true and
                // shows no toast.
                boolean granted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    granted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
                if (!granted) {
                    Toast.makeText(this, "权限申请被拒绝，请开启", Toast.LENGTH_SHORT).show();
                }
            }
            // The case block has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

    /*
     * 方法名称： onDestroy
     * 功能作用：系统调用当前activity里面，不需要显示调用，当前退出程序时候，停止视频呼叫实例，以及
     *          删除一些线程事件。
     * 参数列表：
     * 返回值：   无
     * */
    @Override
    protected void onDestroy() {
        // Set first so all three loops leave at their next check; stopPollingThread joins each
        // thread, so videoCall is closed only once no loop can still call it.
        isHangeUp = true;
        stopPollingThread(threadGetLocalImage);
        stopPollingThread(threadGetVideoCallStatus);
        stopPollingThread(threadGetRemoteImage);
        videoCall.close();
        videoCall = null;
        // Drops any post of these runnables still waiting in a queue.
        handlerGetRemoteImage.removeCallbacks(mRunnableRemoteView);
        handlerGetLocalImage.removeCallbacks(mRunnableLocalView);
        handlerGetVideoCallStatus.removeCallbacks(mRunnableGetCallStatus);
        super.onDestroy();
    }
    private void stopPollingThread(HandlerThread thread) {
        // quit stops the Looper after the running message; interrupt cuts a loop's sleep short,
        // and join then waits for the loop to see isHangeUp and return. If the caller is
        // interrupted while waiting, its interrupt flag is set again.
        thread.quit();
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected  void  onStart() {
        super.onStart();
    }

    @Override
    protected  void onResume() {
        super.onResume();
        }
    @Override
    protected  void onStop() {
        super.onStop();

    }

    private void saveBitmapToSDCard(Bitmap bmp, String picName, String imgIndex) {
        // The file goes to RTCE/img/<picName>/<imgIndex>.png under the external storage root;
        // picName names a folder, not a file.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RTCE/img/" + picName;
        File file_des = new File(filePath);
        if (!file_des.exists()) {//判断文件夹是否存在
            System.out.println("要存储的目录不存在");
            if (file_des.mkdirs()) {//判断文件夹是否创建成功
                System.out.println("已经创建文件存储目录");
            } else {
                System.out.println("创建目录失败");
            }
        }
        try {
            String memPhotoPath =  filePath + "/" + imgIndex + ".png";
            FileOutputStream fos = new FileOutputStream(memPhotoPath);
            Log.d(TAG, "saveBitmapToSDCard: " + memPhotoPath);
            // PNG is lossless, so the quality value 90 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads eight bytes little-endian, with bytes[offset] as the lowest byte. The & 0xFF stops
     * sign extension, which would otherwise turn 0xFF into -1 and set all higher bits. The bytes
     * {0x01,0x02,0,0,0,0,0,0} at offset 0 give 0x0201 = 513. offset+7 must lie inside the array,
     * or an ArrayIndexOutOfBoundsException is thrown.
     */
    private long convertBytesToLong(byte[] bytes, int offset) {
        // 将字节数组中的字节（小端序）转换为长整数
        long result = (long) (bytes[offset] & 0xFF)
                | ((long) (bytes[offset + 1] & 0xFF) << 8)
                | ((long) (bytes[offset + 2] & 0xFF) << 16)
                | ((long) (bytes[offset + 3] & 0xFF) << 24)
                | ((long) (bytes[offset + 4] & 0xFF) << 32)
                | ((long) (bytes[offset + 5] & 0xFF) << 40)
                | ((long) (bytes[offset + 6] & 0xFF) << 48)
                | ((long) (bytes[offset + 7] & 0xFF) << 56);

        return result;
    }
}
