/*
 * Drives a native real-time call engine from Java: it loads the native libraries, registers H.263
 * video and AMR-WB audio codec objects for native callbacks, captures camera frames, and hands
 * local and remote image frames and call status to the app. One shared instance holds a native
 * client handle made by CreateVideoCall. RunVideoCall then initialises the push modes, starts
 * camera capture and starts the call, and ExitVideoCall stops capture and deletes the handle.
 * GetRemoteVideoView can show a loaded image file for the first seconds of a call instead of
 * remote video. An optional RTCELog is started and stopped alongside the call.
 */
package com.daltatra.rtcesdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.cam.Camera1Enumerator;
import org.cam.Camera2Enumerator;
import org.cam.CameraEnumerator;
import org.cam.CameraVideoCapturer;
import org.cam.CapturerObserver;
import org.cam.ContextUtils;
import org.cam.EglBase;
import org.cam.SurfaceTextureHelper;
import org.cam.VideoCapturer;

public class VideoCall {
    /**
     * Created lazily by GetInstanse; the context is stored only on that first call.
     */
    private static VideoCall INSTANCE = null;
    private      Context applicationContext;
    private      SurfaceTextureHelper surfaceTextureHelper;
    private static final String TAG = "VideoCall";
    private          Activity m_main_activity_id;

    private EglBase eglBase;

    private VideoCapturer videoCapturer;
    private SurfaceTextureHelper videoCapturerSurfaceTextureHelper;

    public String STATUS_MAP_IP_KEY     = "IP";
    public String STATUS_MAP_NET_KEY    = "RemoteWeakNet";
    public String STATUS_MAP_HANGUP     = "HangUp";

    /**
     * Handle to the native client; 0 means none exists, and several methods check it before
     * calling native code.
     */
    private long   nativeRTCEClient = 0;

    /**
     * Separate codec objects for each direction; each is handed to native code as a callback
     * target in CreateVideoCall.
     */
    private final H263Codec m_h263_encoder      = new H263Codec();
    private final H263Codec m_h263_decoder      = new H263Codec();
    private final AMRWBCodec m_amrwb_encoder    = new AMRWBCodec();
    private final AMRWBCodec m_amrwb_decoder    = new AMRWBCodec();

    private       boolean    m_video_call_is_running;

    /**
     * Holds the IP, RemoteWeakNet and HangUp keys seeded in CreateVideoCall, plus any pair parsed
     * from the native status string; cleared by ExitVideoCall.
     */
    private final Map<String, String> m_status_map             = new HashMap<>();
    /**
     * Time of the last weak-network report; GetVideoCallStatus resets the flag to 0 once this is
     * more than 3000 ms old.
     */
    private       long                m_last_remote_weaknet_ts_ms     = 0;

    private       boolean   m_save_rtce_log     = false;
    private       int       m_local_view_width  = 0;
    private       int       m_local_view_height = 0;
    private       int       m_remote_view_width = 0;
    private       int       m_remote_view_height= 0;

    /**
     * File name looked up under RTCE/res on external storage.
     */
    private       String    m_adversting_image_name = "adversting.jpeg";
    private       android.graphics.Bitmap m_adversting_bitmap = null;
    /**
     * Raw pixel bytes of the decoded image, laid out as the bitmap stores them, copied into the
     * caller's remote frame buffer.
     */
    private       byte[]    m_adversting_buffer = null;
    private       boolean   m_display_adversting= false;
    private       boolean   m_display_local_adversting= false;
    /**
     * Window, counted from the start of RunVideoCall, during which the image replaces remote
     * video.
     */
    private       int       m_display_time_th   = 5000;  // ms
    private       long      m_begin_call_time_ms = 0;

    private boolean is_push_video = false;
    private boolean is_push_audio = false;

    /**
     * Capture size and frame rate requested from the camera in RunVideoCall.
     */
    private static final int CAPTURE_WIDTH  = 640;
    private static final int CAPTURE_HEIGHT = 480;
    private static final int CAPTURE_FPS    = 10;

    /**
     * Returns false instead of throwing if the existence check raises an exception.
     */
    private boolean FileIsExists(String filePath) {
        try {
            File f = new File(filePath);
            if (f.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private VideoCall () {
        // Both native libraries are loaded once, when the single instance is built; the native
        // methods below need them.
        System.loadLibrary("base_jni_so");

        System.loadLibrary("rtce");
    }

    /**
     * ContextUtils is initialised only on the first call, with the first context passed.
     */
    public static VideoCall GetInstanse(Context applicationContext) {
        if (INSTANCE == null) {
            INSTANCE = new VideoCall();
            ContextUtils.initialize(applicationContext);
            INSTANCE.applicationContext = applicationContext;
        }

        return INSTANCE;
    }

    private native void nativeSetH263EncodeCallBack(H263Codec call);
    private native void nativeSetH263DecodeCallBack(H263Codec call);
    private native void nativeSetAMRWBEncodeCallBack(AMRWBCodec call);
    private native void nativeSetAMRWBDecodeCallBack(AMRWBCodec call);

    /**
     * Makes a plain EGL context and a SurfaceTextureHelper on a capture thread; RunVideoCall later
     * passes that helper to the camera capturer's initialize.
     */
    private void InitVideoCapture() {
        eglBase = EglBase.create(null, EglBase.CONFIG_PLAIN);
        videoCapturerSurfaceTextureHelper =
                SurfaceTextureHelper.create("VideoCapturerThread", eglBase.getEglBaseContext());
    }

    private void LoadAdverstingImage() {
        String image_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RTCE/res/" + m_adversting_image_name;
        if (!FileIsExists(image_path)) {
            Log.w(TAG, "LoadAdverstingImage: image file is not exist!(" + image_path + ")");
            return ;
        }

        // If the file exists but cannot be decoded, the buffer is cleared, so GetRemoteVideoView
        // falls through to remote video.
        m_adversting_bitmap = BitmapFactory.decodeFile(image_path);
        if (m_adversting_bitmap == null) {
            Log.w(TAG, "LoadAdverstingImage: image file can not be decoded!(" + image_path + ")");
            m_adversting_buffer = null;
            return ;
        }

        // getByteCount is row stride times height; e.g. a 640x480 ARGB_8888 bitmap gives 640*4*480
        // = 1228800 bytes.
        int byte_size = m_adversting_bitmap.getByteCount();
        ByteBuffer buffer = ByteBuffer.allocate(byte_size);

        m_adversting_bitmap.copyPixelsToBuffer(buffer);
        m_adversting_buffer = new byte[byte_size];
        // copyPixelsToBuffer fills the heap buffer, and its backing array is then copied into a
        // plain array of the same size.
        System.arraycopy(buffer.array(), 0, m_adversting_buffer, 0, byte_size);
    }

    /**
     * Does nothing unless showing is on; when local showing is off, the default file name is
     * restored before loading.
     */
    private void PrepareAdversting() {
        if (!m_display_adversting) {
            return ;
        }

        if (!m_display_local_adversting) {
            m_adversting_image_name = "adversting.jpeg";
        }
        LoadAdverstingImage();
    }

    private static VideoCapturer createVideoCapturer(Context context, int cameraId) {
        Log.d(TAG, "createVideoCapturer: camerea id " + cameraId);
        final CameraEnumerator enumerator;
        // Uses Camera2 when the device supports it, otherwise Camera1.
        if (Camera2Enumerator.isSupported(context)) {
            enumerator = new Camera2Enumerator(context);
        } else {
            enumerator =  new Camera1Enumerator();
        }
        final String[] deviceNames = enumerator.getDeviceNames();

        // cameraId indexes the enumerated devices. The default 1 selects the second device; an
        // index out of range selects the first device.
        String deviceName = deviceNames[cameraId < deviceNames.length ? cameraId : 0];
        return enumerator.createCapturer(deviceName, null);
    }

    private static native long nativeCreateRTCE(String appId, String userId,
                                         int localViewWidth,
                                         int localViewHeight,
                                         int remoteViewWidth,
                                         int remoteViewHeight);

    /**
     * Parses entries separated by ';', e.g. "HangUp:1;RemoteWeakNet:1" stores both pairs and
     * stamps the weak-network time. An entry like "IP:" splits to one part and "a:b:c" to three,
     * so neither is stored.
     */
    private void parseStatusResult(String status_result) {
        if (status_result.isEmpty())
            return ;
        String[] status_array = status_result.split(";");
        for (String item: status_array) {
            if (item.contains(":")) {
                String[] kv = item.split(":");
                if (kv.length == 2) {
                    m_status_map.put(kv[0], kv[1]);
                }

                if (kv.length > 1 && kv[0].equals(STATUS_MAP_NET_KEY) && kv[1].equals("1")) {
                    m_last_remote_weaknet_ts_ms = System.currentTimeMillis();
                }
            }
        }
    }

    /* Description: create rtce video call instanse and prepare for videocall.
     * Return    : if return 0 for success, else is failed
     */
    public int CreateVideoCall(String appId , String userId, int local_view_width,
                               int local_view_height, int remote_view_width, int remote_view_height) {
        // Each codec is initialised on first use and reset on later calls. Failures return -1 to
        // -4 in the order H.263 encoder, H.263 decoder, AMR-WB encoder, AMR-WB decoder, before any
        // native callback is set.
        if (!m_h263_encoder.IsEncoderInitialised()) {
            if (!m_h263_encoder.InitEncoder()) {
                Log.d(TAG, "CreateVideoCall: init h263 encoder failed");
                return -1;
            }
        } else {
            m_h263_encoder.ResetEncoder();
        }

        if (!m_h263_decoder.IsDecoderInitialised()) {
            if (!m_h263_decoder.InitDecoder()) {
                Log.d(TAG, "CreateVideoCall: init h263 decoder failed");
                return -2;
            }
        } else {
            m_h263_decoder.ResetDecoder();
        }

        if (!m_amrwb_encoder.IsEncoderInitialised()) {
            if (!m_amrwb_encoder.InitEncoder()) {
                Log.d(TAG, "CreateVideoCall: init amr encoder failed");
                return -3;
            }
        } else {
            m_amrwb_encoder.ResetEncoder();
        }

        if (!m_amrwb_decoder.IsDecoderInitialised()) {
            if (!m_amrwb_decoder.InitDecoder()) {
                Log.d(TAG, "CreateVideoCall: init amr decoder failed");
                return -4;
            }
        } else {
            m_amrwb_decoder.ResetDecoder();
        }

        // Registers the four codec objects with native code before the native client is created.
        nativeSetH263EncodeCallBack(m_h263_encoder);
        nativeSetH263DecodeCallBack(m_h263_decoder);
        nativeSetAMRWBEncodeCallBack(m_amrwb_encoder);
        nativeSetAMRWBDecodeCallBack(m_amrwb_decoder);

        // Only app ids with one fixed prefix turn the startup image on; local showing is true in
        // both branches, so PrepareAdversting keeps the current file name.
        if (appId.startsWith("alibaba")) {
            m_display_adversting = true;
            m_display_local_adversting = true;
        } else {
            m_display_adversting = false;
            m_display_local_adversting= true;
        }
        PrepareAdversting();

        // A new EGL context and capture helper are made on every call of this method.
        InitVideoCapture();

        m_local_view_width = local_view_width;
        m_local_view_height= local_view_height;
        m_remote_view_width= remote_view_width;
        m_remote_view_height=remote_view_height;

        // The view sizes are also kept in Java because the frame getters report them back through
        // image_params.
        nativeRTCEClient = nativeCreateRTCE(appId ,userId, local_view_width, local_view_height,
                                            remote_view_width, remote_view_height);
        if (nativeRTCEClient == 0) {
            Log.d(TAG, "CreateVideoCall: create native client failed");
            return -5;
        }

        // Both push flags start on, so RunVideoCall takes the combined audio and video path.
        is_push_video = true;
        is_push_audio = true;

        m_status_map.put(STATUS_MAP_IP_KEY,  "");
        m_status_map.put(STATUS_MAP_NET_KEY, "");
        m_status_map.put(STATUS_MAP_HANGUP,  "0");

        return 0;
    }

    /**
     * Returns 1 when there is no native client; otherwise it writes the local view width and
     * height into image_params[0] and [1] and returns the native result, with buffer_data filled
     * by native code.
     */
    public int GetLocalVideoView(byte[] buffer_data, int[] image_params) {
        if (nativeRTCEClient == 0) {
            return 1;
        }

        image_params[0] = m_local_view_width;
        image_params[1] = m_local_view_height;
        int getLocalImage = nativeGetLocalImage(nativeRTCEClient, buffer_data, image_params[0], image_params[1]);

        return getLocalImage;
    }

    private static native int nativeGetLocalImage(long client, byte[] image_data, int width, int height);

    public int RunVideoCall() {
        // Recorded first, so the startup image window in GetRemoteVideoView counts from here even
        // if init fails below.
        m_begin_call_time_ms = System.currentTimeMillis();

        // Log capture starts only if SetRTCELog turned it on; the stored Activity is used for the
        // permission request.
        if (m_save_rtce_log) {
            RTCELog.GetInstance(INSTANCE.applicationContext).verifyStoragePermissions(m_main_activity_id);
            RTCELog.GetInstance(INSTANCE.applicationContext).Start();
            Log.d(TAG, "Start RTCELog. ");
        }

        int rtce_result=0;

        // Picks one native init by the push flags; if neither flag is set, no init call runs and
        // rtce_result stays 0.
        if (is_push_audio && is_push_video) {
            rtce_result = nativeRTCEInitPUSH(nativeRTCEClient);
        } else if (is_push_audio) {
            rtce_result = nativeRTCEInitAPUSH(nativeRTCEClient);
        } else if (is_push_video) {
            rtce_result = nativeRTCEInitVPUSH(nativeRTCEClient);
        }

        if (rtce_result != 0) {
            Log.e(TAG, "Native RTCEInit failed, error code: " + rtce_result);
            return rtce_result;
        }

        if (is_push_video) {
            // The capturer is created once and reused; m_camera_id picks the device.
            if (videoCapturer == null) {
                videoCapturer = createVideoCapturer(INSTANCE.applicationContext, m_camera_id);
            }

            rtce_result = nativeRTCECallVPUSH(nativeRTCEClient);
            // Only positive results count as errors here, unlike the init check above, which fails
            // on any non-zero value.
            if (rtce_result > 0) {
                Log.e(TAG, "Native call error , error type : " + rtce_result);
                return rtce_result;
            }

            // The capturer sends frames to an observer supplied by native code, at 640x480 and 10
            // fps.
            if (videoCapturer != null) {
                videoCapturer.initialize(videoCapturerSurfaceTextureHelper, INSTANCE.applicationContext,
                        nativeGetJavaVideoCapturerObserver(nativeRTCEClient));
                videoCapturer.startCapture(CAPTURE_WIDTH, CAPTURE_HEIGHT, CAPTURE_FPS);
            }
        }

        if (is_push_audio) {
            rtce_result = nativeRTCECallAPUSH(nativeRTCEClient);
            if (rtce_result > 0) {
                Log.e(TAG, "Native call error , error type : " + rtce_result);
                return rtce_result;
            }
        }
        // Set only after every step succeeds; GetRemoteVideoView and the native exit in
        // ExitVideoCall depend on it.
        m_video_call_is_running = true;

        return 0;
    }

    private static native int nativeRTCEInitPULL(long rtce_client);
    private static native int nativeRTCEInitPUSH(long rtce_client);

    private static native int nativeRTCEInitAPULL(long rtce_client);
    private static native int nativeRTCEInitAPUSH(long rtce_client);

    private static native int nativeRTCEInitVPULL(long rtce_client);
    private static native int nativeRTCEInitVPUSH(long rtce_client);

    private static native int nativeRTCECallVPULL(long rtce_client);
    private static native int nativeRTCECallVPUSH(long rtce_client);
    private static native int nativeRTCECallAPULL(long rtce_client);
    private static native int nativeRTCECallAPUSH(long rtce_client);

    private static native void nativeRTCEEnablePushAudio(long rtce_client, boolean enabled);
    private static native void nativeRTCEEnablePushVideo(long rtce_client, boolean enabled);

    /* Description: Mute SelfSide Voice
     * Return       : none
     * Parameter    : none.
     */
    public void Mute() {
        // Stops sending local audio without ending the call; CancelMute turns it back on.
        nativeRTCEEnablePushAudio(nativeRTCEClient, false);
    }

    /* Description: Cancel Mute
     * Return        : none
     * Parameter: none
     */
    public void CancelMute() {
        nativeRTCEEnablePushAudio(nativeRTCEClient, true);
    }

    /* Description: Enable SelfSide video
     * Return        : none
     * Parameter     : none
     */
    public void OpenVideo() {
        nativeRTCEEnablePushVideo(nativeRTCEClient, true);
    }

    /*  Description: Disenable SelfSide video
     * Return        : none
     * Parameter     : none
     */
    public void CloseVideo() {
        nativeRTCEEnablePushVideo(nativeRTCEClient, false);
    }
    /* Description: Exit VideoCall instanse
     * Return     : 0
     * Parameter  : none
     */
    private static native void nativeRTCEExit(long rtce_client);
    public int ExitVideoCall() {
        Log.d(TAG, "ExitVideoCall.");

        // stopCapture blocks until the camera stops, and an interrupt is rethrown unchecked; the
        // camera id returns to 1 once the capturer is released.
        if (is_push_video) {
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                videoCapturer.dispose();
                videoCapturer = null;

                m_camera_id = 1;
            }
        }
        // The native exit runs only for a running call; the client is then deleted. Zeroing the
        // handle makes GetLocalVideoView return 1 afterwards.
        if (nativeRTCEClient != 0) {
            if (m_video_call_is_running) {
                nativeRTCEExit(nativeRTCEClient);
            }
            nativeDelete(nativeRTCEClient);
            nativeRTCEClient = 0;
        }

        // The push flags and status are cleared, so a later call needs CreateVideoCall again.
        is_push_video = false;
        is_push_audio = false;

        m_status_map.clear();

        if (m_save_rtce_log) {
            RTCELog.GetInstance(INSTANCE.applicationContext).Stop();
            Log.d(TAG, "Stop RTCELog.");
        }

        m_video_call_is_running = false;

        return 0;
    }

    private static native CapturerObserver nativeGetJavaVideoCapturerObserver(long rtce_client);

    /* Description: Get video call status string.
     * Parameter  : nativeRTCEClient
     */
    private static native String nativeGetVideoCallStatus(long rtce_client);

    /**
     * Fetches the native status string, merges it into the shared map and returns that same map
     * object, so callers see later updates.
     */
    public Map GetVideoCallStatus() {
        String status_result = nativeGetVideoCallStatus(nativeRTCEClient);
        // parse status result ....
        if (!status_result.isEmpty()) {
            parseStatusResult(status_result);
        }

        // The weak-network flag decays: a last report at 10000 ms with now at 13500 ms gives 3500
        // > 3000, so it becomes "0". With no report yet the stamp is 0, so the flag reads "0" from
        // the start.
        if ((System.currentTimeMillis() - m_last_remote_weaknet_ts_ms) > 3000) {
            m_status_map.put(STATUS_MAP_NET_KEY, "0");
        }

        return m_status_map;
    }

    private static native int nativeGetRemoteImage(long client, byte[] image_data, int width, int height);
    public int GetRemoteVideoView(byte[] buffer_data, int[] image_params) {
        // Returns 1 until RunVideoCall has succeeded, and again after ExitVideoCall.
        if (!m_video_call_is_running) {
            return 1;
        }

        int ret = 0;

        long now_time_ms = System.currentTimeMillis();
        // During the first 5000 ms of the call, the loaded image is copied instead of remote
        // video: at 4000 ms it shows, and at 6000 ms remote frames are fetched. The image's own
        // size is reported, not the remote view size.
        if (m_display_adversting && m_adversting_buffer != null &&
                (now_time_ms - m_begin_call_time_ms) < m_display_time_th) {
            image_params[0] = m_adversting_bitmap.getWidth();
            image_params[1] = m_adversting_bitmap.getHeight();
            System.arraycopy(m_adversting_buffer, 0, buffer_data, 0, m_adversting_bitmap.getByteCount());
            return 0;
        }

        if (nativeRTCEClient == 0) {
            return 1;
        }

        // Outside the image window, the remote view size set in CreateVideoCall is reported, and
        // native code fills buffer_data at that size.
        image_params[0] = m_remote_view_width;
        image_params[1] = m_remote_view_height;
        ret = nativeGetRemoteImage(nativeRTCEClient, buffer_data, image_params[0], image_params[1]);
        return ret;
    }

    /* Description: After call rtce instanse , can destroy rtce instanse in time
     * Parameter : none
     */
    private static native void nativeDelete(long rtce_client);
    public void close() {
        // Releases EGL before disposing the capture helper, then deletes the native client and
        // stops logging if it was turned on.
        eglBase.release();
        videoCapturerSurfaceTextureHelper.dispose();
        videoCapturerSurfaceTextureHelper = null;
        eglBase = null;

        nativeDelete(nativeRTCEClient);

        is_push_video = false;
        is_push_audio = false;

        if (m_save_rtce_log) {
            RTCELog.GetInstance(INSTANCE.applicationContext).Stop();
        }

        Log.d(TAG, "Close videoCall.");
    }

    /* Description: Judge whether RTCE videoCall instanse exist
     * Return     : if call instanse exist return tre, else return false
     */
    public boolean VideoCallIsRunning() {
        return m_video_call_is_running;
    }

    public void SetRTCELog(boolean save_rtce_log, int n, Activity activity) {
        // Logging is read by RunVideoCall and ExitVideoCall, so this must be called before
        // RunVideoCall for capture to start.
        m_save_rtce_log = save_rtce_log;
        m_main_activity_id=activity;
    }

    /**
     * Device index for createVideoCapturer; it starts at 1 and is reset to 1 when ExitVideoCall
     * releases the capturer.
     */
    private int m_camera_id = 1;
    public int SwitchCamera() {
        // Needs the capturer made by RunVideoCall; the switch is requested without a completion
        // handler, and 0 is always returned.
        CameraVideoCapturer camera_capturer = (CameraVideoCapturer) videoCapturer;
        camera_capturer.switchCamera(null);
        Log.d(TAG, "Switch Camera.");
        return 0;
    }
}
