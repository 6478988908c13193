/*
 * Connects Android app code to a native media library through a singleton proxy that owns Java
 * helpers for camera, screen and audio capture, remote audio playback and two kinds of video
 * renderer. initSdk starts the native side, then fills in the helper state that later calls depend
 * on: the renderer array, the camera name map, the playing-stream list and a 20 ms timer thread.
 * Public wrappers replace null strings with empty ones, keep helper state in step, and then call
 * the matching native method. Callbacks from the native side are packed into Bundles tagged with a
 * numeric "messagetype" and posted to a main-looper Handler, which replays them on every
 * registered listener. releaseSdk undoes initSdk and clears the initialized flag, so initSdk can
 * run again.
 */
package com.garreza.mediasdk;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import org.json.JSONObject;

import vcom.rtc.ContextUtils;

/**
 * Acts both as the callback target for the native library, through the two event interfaces, and
 * as the Java front end that apps call.
 */
public class VComMediaProxy implements VComSDKEvent, VComSDKMediaEvent {
	/**
	 * Registered listeners. Every read and write that iterates this list happens inside
	 * synchronized blocks on it, because registration and the main-thread dispatch can run on
	 * different threads.
	 */
	private Vector<VComSDKEvent> eventListeners = new Vector<VComSDKEvent>();
	/**
	 * Created on the first addEventListener call and never cleared. Until it exists, every native
	 * callback below returns without posting anything.
	 */
	private EventDispatchHandler eventHandler = null;
	
	/**
	 * The single shared proxy, created lazily by getInstance.
	 */
	private static VComMediaProxy instance = null;
	AudioHelper audioHelper = new AudioHelper();
	VideoHelper videoHelper = new VideoHelper();
	ScreenHelper screenHelper = new ScreenHelper();
	/**
	 * These two renderer helpers are shared singletons. onRemoteVideoFrame picks one of them
	 * according to renderType.
	 */
	RendererHelper rendererHelper = RendererHelper.getInstance();
	GlRendererHelper glRendererHelper = GlRendererHelper.getInstance();
	/**
	 * initSdk fills the playing-stream list. releaseSdk nulls it and restores the default audio
	 * format fields.
	 */
	private RemoteAudioHelper remoteAudioHelper = new RemoteAudioHelper();
	private ResultHelper resultHelper = new ResultHelper();

	/**
	 * Set only by a successful onLoginResult. It becomes the user code for local capture and
	 * stands in for empty user codes on remote frames.
	 */
	String loginUserCode = "";
	/**
	 * Set to the callback's funcName argument when onConferenceStateChanged reports state 1 with
	 * op 0, and emptied for any other state with op 0.
	 */
	String conferenceId = "";
	private LogUtils logHelper = LogUtils.getInstance();
	/**
	 * 1 sends remote frames to glRendererHelper; any other value sends them to rendererHelper.
	 * resetSession sets it back to 0.
	 */
	int renderType = 0;
	
	/**
	 * Guards initSdk against running twice and makes releaseSdk a no-op before init.
	 */
	private boolean initialized = false;
	int channelIndex = -1;
	Context appContext = null;
	
	/**
	 * Volatile because the timer loop compares itself against this field from its own thread.
	 * Replacing or nulling the field ends the old loop.
	 */
	private volatile ProxyTimerThread timerThread = null;
	/**
	 * Set by releaseSdk before teardown so that the timer loop exits on its next check. initSdk
	 * clears it before starting a new timer.
	 */
	private volatile boolean closing = false;
	/**
	 * Time of the last logged timer error, used to throttle that log to once every 5000 ms.
	 */
	private long lastErrorTime = 0;
	
	/**
	 * Copy of the value most recently applied through parameter id 32.
	 */
	int rendererMode = 1;

	/**
	 * Filled at the end of initSdk with the copied font file's path, or left empty if the copy
	 * fails. applySdkParamString id 15 reads it.
	 */
	private String fontLibraryPath = "";
	
	static {
		// Loads the native library when the class is first used, so the native methods below can
		// be linked before any of them is called.
		System.loadLibrary("vcom_mediasdk");
	}
	
	/**
	 * The native entry points. Most public wrappers below change null strings to empty ones before
	 * calling them. Methods without their own wrapper are reached from other classes in the
	 * package.
	 */
	private native int Initialize(int renderer, String params);
	private native int Release();
	native int JoinConference(String cloudServerURL, String cloudServerCode, String token);
	native int LeaveConference();
	native int Login(String userCode, int deviceType, String params);
	native int Logout();
	native int SendMessage(String destUserCode, int destChannelIndex, String message);
	native int SendMessageByConf(String destUserCode, int destChannelIndex, String message);
	native int GetConferenceUsers(String reserved);

	native String GetVideoParamConfigure(int channelIndex);
	native int SetVideoParamConfigure(int channelIndex, int width, int height, int fps, int bitRate, int minbps);
	native int GetSDKParamInt(int paramId, String strParam);
	native String GetSDKParamString(int paramId, String strParam);
	native int SetSDKParamInt(int paramId, int paramValue);
	private native int SetSDKParamString(int paramId, String paramValue);
	native String GetSDKVersion();
	native String SDKCommon(int command, String params);
	native String AIAbilityControl(int command, String params);
	private native String SnapshotBase64Sync(String filePath, int videoWidth, String resourcePath, String params);
	private native String SnapshotSync(String filePath, int scaleWidth, String resourcePath, String params);
	native int Snapshot(String userCode, int channelIndex, boolean isLocalSDK,
			String filePath, String resourcePath, String params);
	private native void WriteLogData(String logData);

	native int SetLogLevel(int screenLevel, int logFileLevel);
	native int SetLogConfig(String strParam);
	native int SetUserConfig(String type, String recordType, String id,
			String pwd, String extraInfo);
	native int SetRecordConfig(String recordId, String params);
	
	private native int SetCaptureDevice(int cameraID, int mode);
	private native int GetCameraDeviceCount();
	private native String GetCameraDeviceName(int cameraID);
	native int GetMicrophoneDeviceCount();
	native String GetMicrophoneDeviceName(int microphoneID);
	
	private native int OpenLocalMediaStream(int index, int open, int mute, String params);
	private native int CloseLocalMediaStream(int index, String params);
	private native int GetRemoteMediaStream(String remoteUserCode,
			int remoteChannelIndex, int type, int sourceIndex, String strParam);
	private native int CloseRemoteMediaStream(String remoteUserCode,
			int remoteChannelIndex, String strParam);
	native int SetSendFileConfig(String strPassword, String strMeidaResourceParam,
			String params);
	native String GetSendFileDetails(int offset, int count);
	native int SendFileControl(int command, int fileId, int index, String params);
	native int StartRecord(int channelIndex);
	native int StopRecord(int channelIndex);

	private native int InputExternalVideoData(String usercode, int channel, byte[] videodata, 
			int videodatalen, int width, int height, int rotate, int videotype, int format, int timeStamp, String strParam);
	private native int SetExternalVideoFormat(String userCode, int channel, int width, int height, int frameRate,
			int videoType, String params);
	native int InputExternalAudioData(String usercode, int channel, byte[] audiodata, 
			int audiodatalen, int samplesPerSec, int channels, int bitPerSample, int format, String strParam);
	private native int SetExternalAudioFormat(String userCode, int channel, int samplesPerSec, int channels,
			int bitPerSample, int format, String params);
	native int SetRecordPath(String recordPath);

	native int MediaResourceLoad(String userCode, int channelIndex, String mediaResourceId, String mediaResourceSourceId, int mediaResourceType, String strParam);
	native int MediaResourceUnload(String userCode, String mediaResourceId);
	native String MediaResourceControl(String mediaResourceId, int mediaResourceId2, int mediaResourceSourceId, String command);

	native String MediaFileControl( int fileId, int eventType, String strParam );

	native String QueueControl( int queueId, String command );

	native String VideoCallControl(int command, String params);

	native int NV21ToRGB565(ByteBuffer srcBuffer, ByteBuffer dstBuffer, int w, int h);
	native int NV21ToI420(ByteBuffer srcBuffer, ByteBuffer dstBuffer, int w, int h);
	private native int I420ToRGB565(ByteBuffer srcBuffer, ByteBuffer dstBuffer, int w, int h);

	native int ShowVideoTimestamp(int channelIndex, int value);

	/**
	 * Lazy singleton. The synchronized modifier makes concurrent first calls create only one
	 * instance.
	 */
	public static synchronized VComMediaProxy getInstance() {
		if (null == instance) {
			instance = new VComMediaProxy();
		}
		return instance;
	}

	/**
	 * Runs in this order: native Initialize, then the renderer, screen, video and audio helpers,
	 * then the timer and the font copy. Any step that fails returns its code at once and leaves
	 * initialized false, so a later call can try again. Any non-null context makes the helper
	 * steps return 0. Example: with a null context the method returns 105 before touching the
	 * native layer.
	 */
	public final int initSdk(int renderer, String params, Context context) {
		int ret = 0;

		// A second call returns success without re-initializing anything. releaseSdk must run
		// first.
		if (initialized){
			return 0;
		}

		if (null == context) {
			return 105;
		}
		initContextUtils(context);
		appContext = context;

		try {
			JSONObject paramsJson;
			// Null or empty params start from an empty JSON object. Params that fail to parse
			// throw, the catch swallows the error, and the original string reaches Initialize
			// unchanged.
			if (null == params || params.isEmpty()) {
				paramsJson = new JSONObject();
			} else {
				paramsJson = new JSONObject(params);
			}
			String storagePath = getStorageRootPath(appContext);
			// Gives the native layer the root directory chosen by getStorageRootPath. The font
			// directory below sits under the same root.
			paramsJson.put("VComRootStorageDirectory", storagePath);
			// Must be set before getModelFilePath and copyAssetFile run at the end of this method,
			// since both build paths from it.
			SdkConfig.fontDirectory = storagePath + "/GarreZa/fontfile";

			params = paramsJson.toString();
		} catch (Exception ex) {

		}

		if (null == params) {
			params = "";
		}

		// Only a non-zero result from native Initialize aborts here. Later steps need the native
		// side running because they query it, for example for the camera count.
		ret = Initialize(renderer, params);
		if (0 != ret) {
			LogUtils.info("VComMediaProxy", "VPInitialize fail, ret:" + ret);
			return ret;
		}

		// Caches the audio engine type from native parameter 41. The remote-audio paths below act
		// only when this value is 2.
		SdkConfig.audioEngineType = GetSDKParamInt(41, "");

		// The network type is sent to the native layer as JSON under the key "network", through
		// string parameter 1009.
		int netType = LogUtils.getNetworkType(appContext);
		try {
			JSONObject jsParam = new JSONObject();
			jsParam.put("network", netType);
			applySdkParamString(1009, jsParam.toString());
		} catch (Exception ex) {
			LogUtils.error("VComMediaProxy", "Creat running info json fail. errorInfo:" + ex.getMessage());
		}

		// 注册应用生命周期回调
		BroadcastHelper broadcastHelper = BroadcastHelper.getInstance();
		if (null == context) {
			LogUtils.error("VComBroadCastHelper", "Init: Context is invalid. ret:105");
		} else {
			broadcastHelper.context = context;
			// The Application is taken from whichever kind of context was passed, because only an
			// Application can register activity lifecycle callbacks. Any other context type leaves
			// application null, which only logs an error.
			if (context instanceof Application) {
				broadcastHelper.application = (Application) context;
			} else if (context instanceof Activity) {
				broadcastHelper.application = ((Activity) context).getApplication();
			} else if (context instanceof Service) {
				broadcastHelper.application = ((Service) context).getApplication();
			}

			if (null != broadcastHelper.application) {
				broadcastHelper.application.registerActivityLifecycleCallbacks(broadcastHelper);
			} else {
				LogUtils.error("VComBroadCastHelper", "Init: Application is invalid. ret:105");
			}
		}

		if (null != rendererHelper) {
			// Allocates a fixed array of maxRenderers empty slots. The cut-scale update in
			// applySdkParamInt iterates this array, so that path needs init to have run first.
			rendererHelper.renderers = new RendererHelper.VideoRenderer[rendererHelper.maxRenderers];
			if (null == rendererHelper.renderers) {
				LogUtils.error("VComRendererHelper", "VComRendererHelper: Create render array fail! ret:102");
				ret = 102;
			} else {
				ret = 0;
			}
			if (ret != 0) {
				LogUtils.error("VComMediaProxy", "Init RenderHelper fail.");
				return ret;
			}
		}

		if (null != glRendererHelper) {
			// Any non-zero result from glRendererHelper.init aborts initialization with that code.
			ret = glRendererHelper.init();
			if (ret != 0) {
				LogUtils.error("VComMediaProxy", "Init GlRenderHelper fail.");
				return ret;
			}
		}

		if (null != screenHelper) {
			// Registers the screen helper for broadcast events. releaseSdk clears all such
			// listeners again.
			BroadcastHelper.getInstance().addListener(screenHelper);

			if (null == context) {
				LogUtils.error("VComScreenHelper", "SetContext: ctx:null, ret: -1");
				ret = -1;
			} else {
				ret = 0;
			}
			screenHelper.context = context;

			// 按屏幕尺寸和缩放比例计算采集尺寸,对齐到4的倍数
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (null == windowManager) {
				ret = -1;
			} else {
				Point point = new Point();
				Display display = windowManager.getDefaultDisplay();
				// getRealSize, on API 17 and above, includes system decorations. Older releases
				// fall back to getSize.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					display.getRealSize(point);
				} else {
					display.getSize(point);
				}

				screenHelper.screenWidth = point.x;
				screenHelper.screenHeight = point.y;
				// Capture size equals screen size times captureScale, truncated to int, then moved
				// to a multiple of 4 by adding 2 and rounding down. Example: 541 becomes 540, 542
				// becomes 544, 543 becomes 544.
				int captureWidth = (int) (point.x * screenHelper.captureScale);
				screenHelper.captureWidth = captureWidth;
				int captureHeight = (int) (point.y * screenHelper.captureScale);
				screenHelper.captureHeight = captureHeight;
				if (captureWidth % 4 != 0) {
					screenHelper.captureWidth = (captureWidth + 2) / 4 * 4;
				}
				if (captureHeight % 4 != 0) {
					screenHelper.captureHeight = (captureHeight + 2) / 4 * 4;
				}

				LogUtils.info("VComScreenHelper", "Capture Screen Info: ScreenWidth:" + point.x
						+ ", ScreenHeight:" + point.y
						+ ", CaptureWidth:" + screenHelper.captureWidth
						+ ", CaptureHeight:" + screenHelper.captureHeight);
			}

			if (ret != 0) {
				LogUtils.error("VComMediaProxy", "Init ScreenHelper fail.");
				return ret;
			}
		}

		if (null != videoHelper) {
			int videoRet;
			// A fresh camera name map is created on every init. releaseSdk clears it and sets it
			// to null.
			videoHelper.cameraNames = new HashMap<Integer, String>();
			if (null == videoHelper.cameraNames) {
				LogUtils.info("VComVideoHelper", "Init: Create map object fail! ret:102");
				videoRet = 102;
			} else {
				videoRet = 0;
			}
			BroadcastHelper.getInstance().addListener(videoHelper);
			if (videoRet != 0) {
				LogUtils.error("VComMediaProxy", "Init VideoHelper fail.");
				return videoRet;
			}

			videoHelper.context = context;
			if (null != context) {
				// The orientation helper is created with the context. applySdkParamInt id 32 later
				// copies renderer modes 1 and 2 into it.
				videoHelper.orientationHelper = new OrientationHelper(context);
				if (null != videoHelper.orientationHelper) {
					ret = 0;
				} else {
					LogUtils.error("VComVideoHelper", "SetContext: New VComOrientationHelper fail! mOrientation:null, ret:-1, usercode:"
							+ videoHelper.userCode + ", channelIndex:" + videoHelper.channelIndex);
					ret = -1;
				}
			} else {
				LogUtils.error("VComVideoHelper", "SetContext: ctx:null, ret: -1, usercode:"
						+ videoHelper.userCode + ", channelIndex:" + videoHelper.channelIndex);
				ret = -1;
			}
			if (ret != 0) {
				return ret;
			}

			// Camera names come from the native layer, keyed by index 0 to count-1. An index that
			// already has a name keeps it.
			int dwCameraNum = GetCameraDeviceCount();
			for (int i = 0; i < dwCameraNum; i++) {
				String strCameraName = GetCameraDeviceName(i);

				if (null != videoHelper) {
					if ((null != videoHelper.cameraNames) && (null == videoHelper.cameraNames.get(i))) {
						videoHelper.cameraNames.put(i, strCameraName);
					}
				}
			}
		}

		if (null != audioHelper) {
			// Headset state is sampled once here: wired, or Bluetooth A2DP or SCO. Later plug or
			// unplug changes are not read in this method.
			audioHelper.init();
			audioHelper.context = context;
			if (null != context) {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				if (null != audioManager) {
					if (audioManager.isWiredHeadsetOn()) {
						audioHelper.wiredHeadsetOn = true;
						LogUtils.error("VComAudioHelper", "SetContext: Device had plugged into earphone!");
					}
					if (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()) {
						audioHelper.bluetoothHeadsetOn = true;
						LogUtils.error("VComAudioHelper", "SetContext: Device had plugged into bluetooth earphone!");
					}
				} else {
					LogUtils.error("VComAudioHelper", "SetContext: AudioManager is null!");
				}
				ret = 0;
			} else {
				LogUtils.error("VComAudioHelper", "SetContext: ctx:null, ret:-1, usercode:"
						+ audioHelper.userCode + ", channelIndex:" + audioHelper.channelIndex);
				ret = -1;
			}
			if (ret != 0) {
				return ret;
			}
		}

		if (null != remoteAudioHelper) {
			// getRemoteStream, closeRemoteStream and releaseSdk all lock on this list, so it must
			// exist before any of them runs.
			remoteAudioHelper.playingStreams = new LinkedList<String>();
			ret = 0;
		}

		if (null != resultHelper) {
			ret = 0;
		}

		if (null == appContext) {
			LogUtils.info("VComMediaProxy", "Initialize fail, appContext:null, ret-1");
			return -1;
		}

		try {
			// Stops any timer left over from an earlier run before a new one is created.
			// Exceptions from stop are ignored.
			if (null != timerThread) {
				// Thread.stop throws UnsupportedOperationException on Android, so the catch keeps
				// a leftover timer from aborting init. Nulling the field also ends the old loop,
				// which checks timerThread == this.
				timerThread.stop();
				timerThread = null;
			}
		} catch(Exception ex) {

		}

		// Cleared before the new thread starts. Otherwise a value left from releaseSdk would make
		// the new loop exit at once.
		closing = false;
		if (null == timerThread) {
			timerThread = new ProxyTimerThread();
			if (null == timerThread) {
				LogUtils.error("VComMediaProxy", "Initialize fail, create mTimerThread fail. ret102");
				return 102;
			}
			timerThread.start();
			LogUtils.info("VComMediaProxy", "Start timer");
		}

		// Set only after every step has succeeded. An early return leaves the proxy uninitialized.
		initialized = true;

		LogUtils.info("VComMediaProxy", "vcom java sdk version: 2.3.88, buildtime:2021-08-10 10:33:56");
		LogUtils.info("VComMediaProxy", "Initialize, ret:" + ret);

		// Copies the font asset to disk and records its path. This runs after initialized is set,
		// so a failed copy only leaves fontLibraryPath empty and does not fail init.
		fontLibraryPath = getModelFilePath(context, SdkConfig.fontFileName);
		LogUtils.info("VComMediaProxy", "Font library path:" + fontLibraryPath);

		return ret;
	}

	/**
	 * 定时任务线程,每20ms执行一次
	 */
	final class ProxyTimerThread extends Thread {
		/**
		 * Loops until closing is set or this thread is no longer the current timerThread. Each
		 * pass drives videoHelper.onTimer and then sleeps 20 ms. An exception from a pass is
		 * logged at most once every 5000 ms, and the loop then continues.
		 */
		@Override
		public final void run() {
			while (!closing && timerThread == this) {
				try {
					if (videoHelper != null) {
						videoHelper.onTimer();
					}

					if (audioHelper != null) {
					}

					if (remoteAudioHelper != null && SdkConfig.audioEngineType == 2) {
					}

					Thread.sleep(20);
				} catch (Exception ex) {
					// elapsedSince compares the current time with lastErrorTime. Because
					// lastErrorTime starts at 0, the first error is always logged.
					if (logHelper.elapsedSince(lastErrorTime) > 5000) {
						logHelper.error("VComMediaProxy", "Catch proxy timer error., errorInfo:" + ex.getMessage());
						lastErrorTime = logHelper.currentTimeMillis();
					}
				}
			}
		}
	}

	/**
	 * 释放sdk,包括各种资源
	 * */
	public final int releaseSdk() {
		// Tears down in roughly the reverse order of initSdk and returns the native Release
		// result. Before init, or after a previous release, it returns 0 and does nothing.
		if (!initialized) {
			return 0;
		}
		// Set first so that the timer thread stops calling into helpers that are about to be
		// released.
		closing = true;		
		
		BroadcastHelper broadcastHelper = BroadcastHelper.getInstance();
		// Unregisters the broadcast receiver only if one was registered, using the context saved
		// during init, and then drops the reference.
		BroadcastReceiver receiver = broadcastHelper.receiver;
		if (null != receiver) {
			if (null != broadcastHelper.context) {
				broadcastHelper.context.unregisterReceiver(receiver);
			} else {
				LogUtils.error("VComBroadCastHelper", "UnregisterReceiver: mContext: null");
			}
			broadcastHelper.receiver = null;
		}
		// Removes the screen and video helpers that initSdk registered, so that a later initSdk
		// does not register them twice.
		broadcastHelper.listeners.clear();
		if (null != broadcastHelper.application) {
			broadcastHelper.application.unregisterActivityLifecycleCallbacks(broadcastHelper);
		}
		
		if (null != screenHelper) {
			screenHelper.stopCapture();
		}
		
		if (null != videoHelper) {
			videoHelper.stopCapture();
			// Renderer mode 2 keeps its own renderer inside the video helper, which needs an
			// explicit release here.
			if (videoHelper.rendererMode == 2) {
				videoHelper.releaseRenderer();
			}
					
			if (null != videoHelper.cameraNames) {
				videoHelper.cameraNames.clear();
				videoHelper.cameraNames = null;
			}			
		}
		
		if (null != audioHelper) {
			audioHelper.stopCapture();
		}
		
		if (null != remoteAudioHelper) {
			// The AudioTrack is stopped before it is released, and the field is nulled so that
			// nothing writes to a released track.
			AudioTrack audioTrack = remoteAudioHelper.audioTrack;
			if (null != audioTrack) {
				audioTrack.stop();
				remoteAudioHelper.audioTrack.release();
				remoteAudioHelper.audioTrack = null;
			}

			// The list is cleared and nulled while locked, so that stream open and close calls
			// cannot use it at the same time. initSdk creates a new list.
			synchronized (remoteAudioHelper.playingStreams) {
				remoteAudioHelper.playingStreams.clear();
				remoteAudioHelper.playingStreams = null;
			}

			// Restores the playback format defaults: mono, 16000 Hz, 16-bit, buffer size 0.
			remoteAudioHelper.channelCount = 1;
			remoteAudioHelper.sampleRate = 16000;
			remoteAudioHelper.bitsPerSample = 16;
			remoteAudioHelper.bufferSize = 0;
		}
		
		if (null != rendererHelper) {
			rendererHelper.release();
		}
		
		if (null != glRendererHelper) {
			glRendererHelper.release();
		}

		// Clears all app listeners. The Handler stays, but from now on every dispatched message
		// finds no listeners and returns at once.
		synchronized (eventListeners) {
			eventListeners.clear();
		}
		
		// Stopping can throw on Android. Nulling timerThread afterwards is what ends the loop,
		// because the loop checks timerThread == this.
		try {
			if (timerThread != null) {
				timerThread.stop();
			}
		} catch (Exception exp) {
			
		}
		timerThread = null;
		
		initialized = false;

		lastErrorTime = 0;
		LogUtils.info("VComMediaProxy", "Release");
		// The native Release runs last, after all Java users of native resources have stopped.
		return Release();
	}

	/**
	 * Replaces a null user code or null params with an empty string and forwards the format to the
	 * native layer.
	 */
	public final int setExternalVideoFormat(String usercode, int videoindex, int width, int height, int frameRate,
                                            int videoType, String params) {

		if (null == usercode) {
			usercode = "";
		}

		if (null == params) {
			params = "";
		}

		return SetExternalVideoFormat(usercode, videoindex, width, height, frameRate, videoType, params);
	}
	
	/**
	 * Only the user code is defaulted to an empty string here. params is passed on as given.
	 */
	public final int inputExternalVideoFrame(String usercode, int videoindex, byte[] videodata, int videodatalen, int width, int height, int rotate, int videotype, int format, int timeStamp, String params) {

		if (null == usercode) {
			usercode = "";
		}

		return InputExternalVideoData(usercode, videoindex, videodata, videodatalen, width, height, rotate, videotype, format, timeStamp, params);
	}
	
	/**
	 * Same null handling as setExternalVideoFormat, applied to the audio format.
	 */
	public final int setExternalAudioFormat(String usercode, int audioindex, int samplespersec, int channel,
                                            int bitspersample, int format, String params) {

		if (null == usercode) {
			usercode = "";
		}

		if (null == params) {
			params = "";
		}

		return SetExternalAudioFormat(usercode, audioindex, samplespersec, channel, bitspersample, format, params);
	}
	
	/**
	 * Sets an integer parameter. Ids 19, 20, 14, 31, 37 and 39 are handled only in Java and are
	 * logged. Every other id first goes to native SetSDKParamInt and may also update Java helpers.
	 * The return value depends on the case. For example, id 14 with value 45 returns 105 and
	 * leaves the rotation unchanged.
	 */
	public final int applySdkParamInt(int id, int paramValue) {
		int ret = 0;
		int setRet = 0;
		boolean isPrinfLog = false;
		
		// 这些参数只在java层处理,不下发给sdk
		if (id == 19
				|| id == 20
				|| id == 14
				|| id == 31
				|| id == 37 
				|| id == 39) {
			isPrinfLog = true;
			// 101 is the value returned when a Java-only case falls through to ret = setRet, for
			// example id 39 when audioHelper is null.
			setRet = 101;
		} else {
			setRet = SetSDKParamInt(id, paramValue);
		}
		
		// Cases that need a helper return 102 when that helper is missing.
		switch (id) {
			case 19 :
				if (null != videoHelper) {
					videoHelper.autoFocusMode = paramValue;
					// Auto-focus value 1 also triggers an immediate focus request.
					if (paramValue == 1) {
						videoHelper.requestFocus();
					}
					
					LogUtils.info("VComVideoHelper", "SetCameraAutoFocus: AutoFocus:" + String.valueOf(paramValue));
				} else {
					ret = 102;
				}
				break;
			
			case 20 :
				if (null != videoHelper) {
					videoHelper.requestFocus();
				} else {
					ret = 102;
				}
				break;
				
			// Id 1 goes to native first and is then mirrored in Java. Values 0, 1 and 3 map to cut
			// scales 1.0, 0.0 and 0.5. Any other value leaves the previous scale in place. Each
			// existing renderer gets the scale immediately.
			case 1 :
				if (null != rendererHelper) {
					rendererHelper.cutScaleMode = paramValue;
					if (paramValue == 0) {
						rendererHelper.cutScale = 1.0f;
					} else if (paramValue == 1) {
						rendererHelper.cutScale = 0.0f;
					} else if (paramValue == 3) {
						rendererHelper.cutScale = 0.5f;
					}

					LogUtils.info("VComRendererHelper", "SetCutScaleMode: mode:" + rendererHelper.cutScaleMode);
					
					for (int i = 0; i < rendererHelper.maxRenderers; i++) {
						if (null != rendererHelper.renderers[i]) {
							rendererHelper.renderers[i].setCutScale(rendererHelper.cutScale);
						}
					}					
					
					setRet = 0;
				}
				// When glRendererHelper exists, ret stays 0 whatever the native call returned. The
				// native result is returned only when glRendererHelper is missing.
				if (null != glRendererHelper) {
					glRendererHelper.setCutScaleMode(paramValue);
				} else {
					ret = setRet;
				}
				break;
				
			case 31 : {
				if (null != videoHelper) {
					// Any non-zero value enables corrected rotation.
					videoHelper.correctedRotation = paramValue != 0;
					LogUtils.info("VComVideoHelper", "EnableCorrectedRotation: enable:" + String.valueOf(paramValue));
				} else {
					ret = 102;
				}
				break;
			}
			
			// Id 32 goes to native and is also stored in the video helper and in rendererMode.
			// Only modes 1 and 2 are copied to the orientation helper.
			case 32 :
				if (null != videoHelper) {
					videoHelper.rendererMode = paramValue;
					if ((null != videoHelper.orientationHelper) && (paramValue == 1 || paramValue == 2)) {
						videoHelper.orientationHelper.rendererMode = paramValue;
					}
					
					LogUtils.info("VComVideoHelper", "SetRendererMode: Mode:" + String.valueOf(paramValue));
					rendererMode = paramValue;
				} else {
					ret = 102;
				}
				break;
				
			// Stores the capture frame rate in Java after the native call. The native result is
			// not returned for this id.
			case 3 : {
				if (null != videoHelper) {
					videoHelper.captureFrameRate = paramValue;
				} else {
					ret = 102;
				}
				break;
			}	

			case 39 : {
				if (null != audioHelper) {
					audioHelper.audioMode = paramValue;
				} else {
					ret = setRet;
				}
				break;
			}	

			case 37 : {
				SdkConfig.param37Value = paramValue;
				break;
			}

			// After ids 38 or 41 change, the cached engine type is read back from native id 41,
			// because the remote-audio paths depend on it.
			case 38:
			case 41: {
				SdkConfig.audioEngineType = GetSDKParamInt(41, "");
				ret = setRet;
				break;
			}

			case 14: {
				if (null != videoHelper) {
					// Only the four right-angle rotations are accepted. Any other value returns
					// 105 and leaves the rotation unchanged.
					if ((paramValue != 0) && (paramValue != 90) && (paramValue != 180) && (paramValue != 270)) {
						ret = 105;
					} else {
						videoHelper.rotation = paramValue;
					}
				} else {
					ret = 102;
				}
				break;
			}

			default : 
				ret = setRet;
				break;
		}
		
		// Only the Java-only ids are logged, at info level on success and at error level
		// otherwise.
		if (isPrinfLog) {
			if (ret == 0)
				LogUtils.info("VComMediaProxy", "call SetSDKParamInt(" + id + ", " 
						+ paramValue + ") = " + ret);
			else
				LogUtils.error("VComMediaProxy", "call SetSDKParamInt(" + id + ", " 
						+ paramValue + ") = " + ret);
		}	
		
		return ret;
	}
	
	/**
	 * Sets a string parameter. For ids 17 and 15 a JSON payload is first changed in Java. All ids
	 * then go to native SetSDKParamString with null replaced by an empty string.
	 */
	public final int applySdkParamString(int id, String paramData) {
		// Id 17: adds the stored screen width and height to the caller's JSON. An empty or
		// unparsable payload is forwarded unchanged.
		if (17 == id) {
			String strData;
			if (null != paramData) {
				strData = paramData;
			} else {
				strData = "";
			}
			
			if (!strData.isEmpty() && (null != screenHelper)) {
				try {
					JSONObject jsParam = new JSONObject(strData);
					jsParam.put("screenwidth", screenHelper.screenWidth);
					jsParam.put("screenheight", screenHelper.screenHeight);					
					paramData = jsParam.toString();
				} catch (Exception ex) {
					LogUtils.error("VComMediaProxy", "SDKParamString change iamge masking scale error!");
				}
			}
		} else if (15 == id) {
			String strData;
			if (null != paramData) {
				strData = paramData;		
			} else {
				strData = "";
			}
			
			if (!strData.isEmpty()) {
				try {
					JSONObject jsParam = new JSONObject(strData);
					// Id 15: adds the copied font path as "fontfile" only if the caller gave none
					// and initSdk found a path. A parse failure leaves paramData as it was.
					if (!jsParam.has("fontfile")) {
						if (!fontLibraryPath.isEmpty()) {
							jsParam.put("fontfile", fontLibraryPath);
							paramData = jsParam.toString();
						}
					}

				} catch (Exception ex) {

				}
			}
		}

		if (null == paramData) {
			paramData = "";
		}
		
		return SetSDKParamString(id, paramData);
	}
	
	/**
	 * Opens a local stream in the native layer and then starts the matching Java capture. Capture
	 * starts only after the native open returns 0, and the first capture failure is returned.
	 */
	public final int openLocalStream(int videoindex, int openvideo, int openaudio, String strParam) {
		// The screen-share channel never opens audio, whatever the caller asked for.
		if (null != screenHelper) {
			if (screenHelper.screenChannelIndex == videoindex) {
				openaudio = 0;
			}
		}

		// The camera is prepared before the native open, so that it is ready when capture starts
		// below.
		if (null != videoHelper) {
			if (openvideo != 0) {
				videoHelper.prepareCapture(videoindex);
			}
		}
		
		String params;
		if ((null != strParam)) {
			params = strParam;
		} else {
			params = "";
		}
		
		int ret = OpenLocalMediaStream(videoindex, openvideo, openaudio, params);
		if (ret == 0) {
			if (openvideo != 0) {
				if ((null != videoHelper) && (null != screenHelper)) {
					// The channel index decides between screen capture and camera capture. Both
					// are tagged with loginUserCode, so a login should succeed first.
					if (screenHelper.screenChannelIndex == videoindex) {
						screenHelper.setUserInfo(loginUserCode, videoindex);
						screenHelper.params = strParam;
						ret = screenHelper.startCapture();
						if (ret != 0) {
							return ret;
						}
					} else {
						videoHelper.setUserInfo(loginUserCode, videoindex);
						videoHelper.params = strParam;
						videoHelper.capturing = true;
						ret = videoHelper.startCapture();
						if (ret != 0) {
							return ret;
						}
					}					
				}
			}

			// The audio capture result is ignored. The return value reflects only the native open
			// and the video start.
			if (openaudio != 0) {
				if (null != audioHelper) {
					audioHelper.setUserInfo(loginUserCode, videoindex);
					audioHelper.params = strParam;
					audioHelper.startCapture();
				}
			}
		}	

		return ret;
	}
	
	/**
	 * Stops Java capture and then closes the native stream, returning the native result.
	 */
	public final int closeLocalStream(int index, String strParam) {
		int openaudio = 0;	
		
		// Closing the screen channel stops only screen capture and keeps audio running. Closing
		// any other channel, or closing while a helper is missing, also stops audio capture.
		if ((null != videoHelper) && (null != screenHelper)) {
			if (screenHelper.screenChannelIndex == index) {
				screenHelper.stopCapture();
			} else {
				videoHelper.stopCapture();
				videoHelper.capturing = false;
				openaudio = 1;
			}
		} else {
			openaudio = 1;
		}
		
		if ((null != audioHelper) && (openaudio != 0)) {
			audioHelper.stopCapture();
		}
		
		String params;
		if ((null != strParam)) {
			params = strParam;
		} else {
			params = "";
		}
		
		return CloseLocalMediaStream(index, params);
	}
	
	/**
	 * Requests a remote stream from the native layer. When sourceIndex is non-zero and the audio
	 * engine type is 2, Java playback is also started if idle, and the stream is recorded under
	 * the key "user-channel", for example "alice-1".
	 */
	public final int getRemoteStream(String remoteUserCode, int remoteChannelIndex, int type, int sourceIndex, String strParam) {
		if (sourceIndex != 0) {
			if ((null != remoteAudioHelper) && (SdkConfig.audioEngineType == 2)) {
				if (!remoteAudioHelper.isPlaying()) {
					remoteAudioHelper.startPlay();
				}

				// Synchronized because releaseSdk and closeRemoteStream change the same list.
				synchronized (remoteAudioHelper.playingStreams) {
					remoteAudioHelper.playingStreams.add(remoteUserCode + "-" + remoteChannelIndex);
				}
			}
		}
		
		String params = strParam;	

		if (remoteUserCode == null) {
			remoteUserCode = "";
		}

		if (params == null) {
			params = "";
		}
		
		return GetRemoteMediaStream(remoteUserCode, remoteChannelIndex, type, sourceIndex, params);
	}
	
	public final int closeRemoteStream(String remoteUserCode, int remoteChannelIndex, String strParam) {
		// For engine type 2, the "user-channel" key is removed and stopPlay is called on every
		// close, whether or not other keys remain.
		if ( (null != remoteAudioHelper) && (SdkConfig.audioEngineType == 2) ) {
			synchronized (remoteAudioHelper.playingStreams) {
				remoteAudioHelper.playingStreams.remove(remoteUserCode + "-" + remoteChannelIndex);
			}
			remoteAudioHelper.stopPlay();
		}
		
		String params;
		if (null != strParam) {
			params = strParam;
		} else {
			params = "";
		}
		
		String usercode;
		if (null != remoteUserCode) {
			usercode = remoteUserCode;
		} else {
			usercode = "";
		}
		
		return CloseRemoteMediaStream(usercode, remoteChannelIndex, params);
	}
	
	/**
	 * 设置视频参数
	 * */
	public final int setVideoParamConfigure(int videoindex, int width, int height, int framerate, int bitrate) {
		// Returns 106 when the video helper is missing. Otherwise the helper's minBitrate becomes
		// the last native argument.
		if (null == videoHelper) {
			return 106;
		}
		
		videoHelper.setUserInfo(loginUserCode, videoindex);
		return SetVideoParamConfigure(videoindex, width, height, framerate, bitrate, videoHelper.minBitrate);
	}
	
	/**
	 * Switches the capture camera. If the preview holder for the current renderer mode exists, the
	 * open camera is torn down and capture restarts on the new id. SetCaptureDevice is always
	 * called at the end, and its result is returned.
	 */
	public final int selectCamera(int newId, int type) {
		if ( (null != videoHelper) ) {
			try {		
				// Mode 2 needs the GL preview holder. Other modes need the normal preview holder.
				// Without the right one, only the native call runs.
				if (videoHelper.rendererMode == 2) {
					if (videoHelper.getCameraCount() > newId) {
						if (null != videoHelper.glPreviewHolder) {
							int convertedId = 0;
							// Maps index 0 to 1 and every other index to 0. Example:
							// selectCamera(1, t) opens camera 0.
							if (newId == 0) {
								convertedId = 1;
							}

							LogUtils.info("VComVideoHelper", "ConvertCameraId: setid:" + newId
									+ ", convertid:" + videoHelper.currentCameraId
									+ ", usercode:" + videoHelper.userCode
									+ ", channelIndex:" + videoHelper.channelIndex);

							Camera camera = videoHelper.camera;
							// Restarts only when no camera is open or the target id changed, so
							// selecting the current camera again does nothing.
							if ((null == camera) || (videoHelper.currentCameraId != convertedId)) {
								videoHelper.currentCameraId = convertedId;
								// The preview is stopped and the callback detached before release,
								// and all first-frame and timing flags are reset, so that
								// startCapture behaves as on a fresh open.
								if (null != camera) {
									camera.stopPreview();
									videoHelper.camera.setPreviewCallbackWithBuffer(null);
									videoHelper.previewing = false;
									videoHelper.openedCameraId = -1;
									videoHelper.camera.release();
									videoHelper.camera = null;

									videoHelper.previewStartTime = 0;
									videoHelper.previewFrameTime = 0;
									videoHelper.previewHolder = null;

									videoHelper.captureStartTime = 0;
									videoHelper.firstFrame = true;
									videoHelper.firstPreview = true;
									videoHelper.firstCallback = true;
									videoHelper.firstRender = true;
									videoHelper.lastErrorTime = 0;
									videoHelper.errorReported = false;
								}

								videoHelper.startCapture();
								LogUtils.info("VComVideoHelper", "SelectCamera: curid:"
										+ videoHelper.currentCameraId
										+ ", usercode:" + videoHelper.userCode
										+ ", channelIndex:" + videoHelper.channelIndex);
							}
						}
					}
				} else {
					// Same sequence as the mode 2 branch, gated on previewHolder instead of
					// glPreviewHolder.
					if (videoHelper.getCameraCount() > newId) {
						if (null != videoHelper.previewHolder) {
							int convertedId = 0;
							if (newId == 0) {
								convertedId = 1;
							}

							LogUtils.info("VComVideoHelper", "ConvertCameraId: setid:" + newId
									+ ", convertid:" + videoHelper.currentCameraId
									+ ", usercode:" + videoHelper.userCode
									+ ", channelIndex:" + videoHelper.channelIndex);

							Camera camera = videoHelper.camera;
							if ((null == camera) || (videoHelper.currentCameraId != convertedId)) {
								videoHelper.currentCameraId = convertedId;
								if (null != camera) {
									camera.stopPreview();
									videoHelper.camera.setPreviewCallbackWithBuffer(null);
									videoHelper.previewing = false;
									videoHelper.openedCameraId = -1;
									videoHelper.camera.release();
									videoHelper.camera = null;

									videoHelper.previewStartTime = 0;
									videoHelper.previewFrameTime = 0;
									videoHelper.previewHolder = null;

									videoHelper.captureStartTime = 0;
									videoHelper.firstFrame = true;
									videoHelper.firstPreview = true;
									videoHelper.firstCallback = true;
									videoHelper.firstRender = true;
									videoHelper.lastErrorTime = 0;
									videoHelper.errorReported = false;
								}

								videoHelper.startCapture();
								LogUtils.info("VComVideoHelper", "SelectCamera: curid:" + videoHelper.currentCameraId
										+ ", usercode:" + videoHelper.userCode
										+ ", channelIndex:" + videoHelper.channelIndex);
							}
						}
					}
				}
			} catch (Exception ex) {
				// After a failure the camera is released, and openedCameraId is set to -1 so that
				// no stale handle is kept.
				if (null != videoHelper.camera) {
					videoHelper.camera.release();
					videoHelper.camera = null;
					videoHelper.openedCameraId = -1;
				}
				LogUtils.error("VComVideoHelper", "SelectCamera: Delect camera error, curid:" + videoHelper.currentCameraId
						+ ", usercode:" + videoHelper.userCode
						+ ", channelIndex:" + videoHelper.channelIndex
						+ ", errorInfo:" + ex.getMessage());
			}
		}
		
		return SetCaptureDevice(newId, type);
	}
	
	/**
	 * Flushes the video helper's cache and always returns 0.
	 */
	public final int flushVideoCache() {
		int ret = 0;
		
		if (null != videoHelper) {
			videoHelper.flushCache();
		}
		
		return ret;
	}
	
	/**
	 * Same call as flushVideoCache: flushes the video helper's cache and always returns 0.
	 */
	public final int flushRendererCache() {
		int ret = 0;
		
		if (null != videoHelper) {
			videoHelper.flushCache();
		}
		
		return ret;
	}
	
	/**
	 * Copies an asset into the font directory in 1024-byte chunks and returns 0 on success. It
	 * skips the copy when the existing file's length equals the asset stream's available() count.
	 * An IOException returns -1. Because the finally block returns, a failure closing the output
	 * returns -2 and a failure closing the input returns -3 in place of the earlier result.
	 */
	private int copyAssetFile(Context context, String assetLibName) {
	    InputStream input = null;
		OutputStream output = null;

		try {
			File destFile = new File(SdkConfig.fontDirectory, assetLibName);
			// 获取资源文件管理
	        AssetManager assetManager = context.getAssets();
	        // 通过管理器打开文件并读取
	        input = assetManager.open(assetLibName);
	
	        // A missing destination file has length 0, so it passes this check only for an empty
	        // asset.
	        if (destFile.length() == input.available()) {
	        	input.close();

	        	return 0;
	        }
	        
	        output = new FileOutputStream(destFile);
	        
	        byte[] buffer = new byte[1024];
	        int n;
	        while ((n = input.read(buffer)) > 0) {
	            output.write(buffer, 0, n);
	        }
	        
	        output.flush();
	        return 0;
		} catch (IOException ex) {
			return -1;
		} finally {
			try {
				if (null != output)
					output.close();
			} catch (IOException ex) {
				return -2;
			}

			try {
				if (null != input)
					input.close();
			} catch (IOException ex) {
				return -3;
			}
		}
	}
	
	/**
	 * Makes sure the font directory exists, copies the asset there, and returns its full path.
	 * Returns an empty string when the context is null or the copy fails.
	 */
	private String getModelFilePath(Context context, String fileName) {
		String modelPath = "";

		if (null == context) {
			return "";
		}

		File file = new File(SdkConfig.fontDirectory);
		if (!file.exists()) {
			// mkdirs also creates any parent directories that do not exist yet.
			file.mkdirs();
		}

		// The path is built even when the copy fails, and then replaced with an empty string when
		// ret is non-zero.
		int ret = copyAssetFile(context, fileName);
		modelPath = SdkConfig.fontDirectory + File.separator + fileName;
		if (ret != 0) {
			modelPath = "";
			LogUtils.warn("VComMediaProxy", "Get model file path, modelFile:" + fileName + ", ret:" + ret);
		}

		return modelPath;
	}
	
	/**
	 * Above Android 10, uses the app's own external files directory. On Android 10 and below, uses
	 * the shared external storage root.
	 */
	private String getStorageRootPath(Context context) {
		String path = "";
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			File targetFile = context.getExternalFilesDir("");
			path = targetFile.getPath();		
		} else {
			path = Environment.getExternalStorageDirectory().getPath();
		}
				
		return path;
	}

	/**
	 * Builds a "width*height" key from the stored screen size, for example "1080*2340". It returns
	 * an empty string when there is no screen helper.
	 */
	private String getScreenSizeKey() {
		String key = "";
		if (screenHelper != null) {
			key = screenHelper.screenWidth + "*" + screenHelper.screenHeight;
		}

		return key;
	}

	/**
	 * Formats event data through ResultHelper and returns {"errorcode":101} when the formatter
	 * returns an empty string or the helper is missing.
	 */
	private String formatResult(byte[] eventdata, int eventtype, int intparam1, int intparam2, int offset) {
		String resultValue = "";                                                          	
		String strValue;

		if (resultHelper != null) {
			strValue = ResultHelper.formatResult(eventdata, intparam1, intparam2, offset);
			if (!strValue.isEmpty()) {
				resultValue = strValue;
			}
		}

		if (resultValue.isEmpty()) {
			resultValue = "{\"errorcode\":101}";
		}

		return resultValue;
	}

	/**
	 * Hands the context to the native bridge's ContextUtils. initSdk calls this before any native
	 * call.
	 */
	private void initContextUtils(Context ctx)
	{
		ContextUtils.initialize(ctx);
	}

	/**
	 * Records the user code only on a successful login (error code 0), even when no listener
	 * exists. It then posts message type 1.
	 */
	@Override
	public void onLoginResult(String userCode, int errorCode, int reconnect) {
		if (0 == errorCode) {
			loginUserCode = userCode;
		}
		
		if (null == eventHandler) {
			return;
		}
		
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 1);
		bundle.putString("usercode", userCode);
		bundle.putInt("errorcode", errorCode);
		bundle.putInt("reconnect", reconnect);
		message.setData(bundle);
		eventHandler.sendMessage(message);
	}

	/**
	 * Each callback below packs its arguments into a Bundle under fixed keys, with a distinct
	 * messagetype, and posts it to the main-looper Handler. Type 2 also makes the handler call
	 * resetSession.
	 */
	@Override
	public void onSdkStatus(int ret) {
		if (null == eventHandler) {
			return;
		}
		
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 2);
		bundle.putInt("errorcode", ret);
		message.setData(bundle);
		eventHandler.sendMessage(message);
	}

	@Override
	public void onServiceError(int err) {
		if (null == eventHandler) {
			return;
		}
		
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 3);
		bundle.putInt("errorcode", err);
		message.setData(bundle);
		eventHandler.sendMessage(message);
	}

	@Override
	public void onConferenceStateChanged(int state, String funcName, int op) {
		if (null == eventHandler) {
			return;
		}
		
		// The conference id is updated only when op is 0, and only if a handler exists, because
		// the null check above returns first.
		if (op == 0) {
			if (1 == state) {
				conferenceId = funcName;
			} else {
				conferenceId = "";
			}
		}
		
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 4);
		bundle.putInt("action", state);
		bundle.putString("conferenceid", funcName);
		bundle.putInt("errorcode", op);
		message.setData(bundle);
		eventHandler.sendMessage(message);	
	}

	@Override
	public void onConferenceAction(String usercode, int action, String conferenceid) {
		if (null == eventHandler) {
			return;
		}
		
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 5);
		bundle.putString("usercode", usercode);
		bundle.putInt("action", action);
		bundle.putString("conferenceid", conferenceid);
		message.setData(bundle);
		eventHandler.sendMessage(message);
	}

	@Override
	public void onRecordResult(String usercode, int recordid, int errorcode, String vfid, 
			int filelength, int filetime, String md5, String fileextdata) {
		if (null == eventHandler) {
			return;
		}
		
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 6);
		bundle.putString("usercode", usercode);
		bundle.putInt("recordid", recordid);
		bundle.putInt("errorcode", errorcode);
		bundle.putString("filename", vfid);
		bundle.putInt("filelength", filelength);
		bundle.putInt("duration", filetime);
		bundle.putString("md5", md5);
		bundle.putString("businessparam", fileextdata);
		message.setData(bundle);
		eventHandler.sendMessage(message);
	}

	@Override
	public void onFileTransferResult(String usercode, int filetype, int errorcode, String vfid, 
			String complete, String fileextdata) {
		if (null == eventHandler) {
			return;
		}
		
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 7);
		bundle.putString("usercode", usercode);
		bundle.putInt("channelindex", filetype);
		bundle.putInt("errorcode", errorcode);
		bundle.putString("filename", vfid);
		bundle.putString("businessparam", complete);
		bundle.putString("extparam", fileextdata);
		message.setData(bundle);
		eventHandler.sendMessage(message);
	}

	@Override
	public void onFileSendProgress(int errorcode, int transaction, int progress, 
			String vfid, int length, int filetime, String md5) {
		if (null == eventHandler) {
			return;
		}
		
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 8);
		bundle.putInt("fileid", errorcode);
		bundle.putInt("errorcode", transaction);
		bundle.putInt("progress", progress);
		bundle.putString("filename", vfid);
		bundle.putInt("filelength", length);
		bundle.putInt("flags", filetime);
		bundle.putString("businessparam", md5);
		message.setData(bundle);
		eventHandler.sendMessage(message);
	}
	
	@Override
	public void onUserMessage(String usercode, int msgtype, String message) {
		if (null == eventHandler) {
			return;
		}
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 9);
		bundle.putString("usercode", usercode);
		bundle.putInt("msgtype", msgtype);
		bundle.putString("message", message);
		msg.setData(bundle);
		eventHandler.sendMessage(msg);
	}
	
	@Override
	public void onMessageResult(int messageId, int result) {
		if (null == eventHandler) {
			return;
		}
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 10);
		bundle.putInt("messageid", messageId);
		bundle.putInt("errorcode", result);
		msg.setData(bundle);
		eventHandler.sendMessage(msg);
	}
	
	@Override
	public void onMediaFileEvent(int mode, int fileId, int mediaTime, 
			String mediaFileid) {
		if (null == eventHandler) {
			return;
		}
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 11);
		bundle.putInt("mediafileid", mode);
		bundle.putInt("eventtype", fileId);
		bundle.putInt("intparam", mediaTime);
		bundle.putString("strparam", mediaFileid);
		msg.setData(bundle);
		eventHandler.sendMessage(msg);
	}
	
	@Override
	public void onResourceResult(String Serialno, int type, 
			int errcode, String url, String md5, String filemd5) {
		if (null == eventHandler) {
			return;
		}
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 12);
		bundle.putString("resourceid", Serialno);
		bundle.putInt("errorcode", type);
		bundle.putInt("resourcetype", errcode);
		bundle.putString("businessparam", url);
		bundle.putString("md5", md5);
		bundle.putString("strparam", filemd5);
		msg.setData(bundle);
		eventHandler.sendMessage(msg);
	}
	
	@Override
	public void onErrorEvent(int errorcode, int eventid, String message) {
		if (null == eventHandler) {
			return;
		}
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 13);
		bundle.putInt("eventtype", errorcode);
		bundle.putInt("errorcode", eventid);
		bundle.putString("eventvalue", message);
		msg.setData(bundle);
		eventHandler.sendMessage(msg);
	}
	
	@Override
	public void onEventNotify(int errorcode, int eventid, String message) {
		if (null == eventHandler) {
			return;
		}
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 14);
		bundle.putInt("eventtype", errorcode);
		bundle.putInt("errorcode", eventid);
		bundle.putString("eventvalue", message);
		msg.setData(bundle);
		eventHandler.sendMessage(msg);
	}
	
	@Override
	public void onEventMessage(int errorcode, int eventid, String message) {
		if (null == eventHandler) {
			return;
		}
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 16);
		bundle.putInt("eventtype", errorcode);
		bundle.putInt("errorcode", eventid);
		bundle.putString("eventvalue", message);
		msg.setData(bundle);
		eventHandler.sendMessage(msg);
	}
	
	@Override
	public void onEventNotifyWithInts(int eventype, int Width,
			int Height, String Data) {
		if (null == eventHandler) {
			return;
		}
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 17);
		bundle.putInt("eventtype", eventype);
		bundle.putInt("intparam1", Width);
		bundle.putInt("intparam2", Height);
		bundle.putString("eventvalue", Data);
		msg.setData(bundle);
		eventHandler.sendMessage(msg);
	}
	
	@Override
	public void onNetworkStatus(String usercode, int status, int upbandwidth,
			int downbandwidth, int uppacketloss, int downpacketloss, String Data) {
		if (null == eventHandler) {
			return;
		}
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("messagetype", 15);
		bundle.putString("usercode", usercode);
		bundle.putInt("networkstatus", status);
		bundle.putInt("uploadbitrate", upbandwidth);
		bundle.putInt("downloadbitrate", downbandwidth);
		bundle.putInt("uploadlostrate", uppacketloss);
		bundle.putInt("downloadlostrate", downpacketloss);
		bundle.putString("strparam", Data);
		msg.setData(bundle);
		eventHandler.sendMessage(msg);
	}
	
	@Override
	public void onLocalVideoFrame(String usercode, int videoindex, int encodeindex,
			byte[] videodata, int datalen, int width, int height, int format, int datatype) {
		
	}
	
	/**
	 * Renders a remote frame with the GL helper when renderType is 1. Otherwise it uses the plain
	 * renderer, which does not receive datalen.
	 */
	@Override
	public void onRemoteVideoFrame(String usercode, int videoindex, int encodeindex, int ssrc, 
			byte[] videodata, int datalen, int width, int height, int datatype, int format) {
		if (renderType == 1) {
			glRendererHelper.renderFrame(usercode, videoindex, videodata, datalen, width, height, format);
		} else {
			rendererHelper.renderFrame(usercode, videoindex, videodata, width, height, format);
		}
	}
	
	@Override
	public void onRemoteVideoFrameWithCode(String usercode, int videoindex, int encodeindex, int ssrc, 
			byte[] videodata, int datalen, int width, int height, int datatype, int format) {
		// An empty user code means the frame belongs to the logged-in user, so it is filed under
		// loginUserCode.
		String usercode2 = usercode;
		
		if (usercode.isEmpty()) {
			usercode2 = loginUserCode;
		}
		
		if (renderType == 1) {
			glRendererHelper.renderFrame(usercode2, videoindex, videodata, datalen, width, height, format);
		} else {
			rendererHelper.renderFrame(usercode2, videoindex, videodata, width, height, format);
		}
	}
	
	@Override
	public void onLocalAudioFrame(String usercode, int audioindex, int encodeindex,
			byte[] audiodata, int datalen, int samplespersec, int channel,
			int bitspersample, int ssrc) {
		
	}
	
	/**
	 * Writes remote PCM to Java playback only when the engine type is 2 and playback is running.
	 * Otherwise the data is dropped.
	 */
	@Override
	public void onRemoteAudioData(int audioindex, int type, byte[] audiodata,
			int audiolength, int samplerate, int channelnum, int formatid,
			int sourceindex) {
		if ( (null != remoteAudioHelper) && (SdkConfig.audioEngineType == 2) ) {
			if (remoteAudioHelper.isPlaying()) {
				remoteAudioHelper.writeData(audiodata, audiolength);
			}
		}
	}

	/**
	 * Runs on the main looper, so listener callbacks always arrive on the UI thread.
	 */
	final class EventDispatchHandler extends Handler {
		public EventDispatchHandler(Looper looper) {
			super(looper);
		};
		
		/**
		 * Reads messagetype from the Bundle and calls the matching listener method on each
		 * registered listener, in list order. Unknown types are ignored.
		 */
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Unlocked fast path when no listeners are registered. The size is read again under
			// the lock in the loop.
			if ( eventListeners.size() == 0 ) {
				return;
			}
			
			Bundle bundle = msg.getData();
			int messagetype = bundle.getInt("messagetype");		

			synchronized (eventListeners) {
				VComSDKEvent eventListener;
				
				for ( int i = 0; i < eventListeners.size(); i++ ) {
					eventListener = eventListeners.get(i);
					
					switch ( messagetype ) {
					case 1 :
						eventListener.onLoginResult(bundle.getString("usercode"),
								bundle.getInt("errorcode"), bundle.getInt("reconnect"));
						break;
						
					// resetSession runs inside the loop, so it runs once for each listener.
					case 2 :
						eventListener.onSdkStatus(bundle.getInt("errorcode"));
											
						resetSession();
						break;
						
					case 3 :
						eventListener.onServiceError(bundle.getInt("errorcode"));
						break;
						
					case 4 :
						eventListener.onConferenceStateChanged(bundle.getInt("action"),
								bundle.getString("conferenceid"), bundle.getInt("errorcode"));
						break;
						
					case 5 :
					{
						String usercode = bundle.getString("usercode");
						
						int action = bundle.getInt("action");
						eventListener.onConferenceAction(usercode,
								action , bundle.getString("conferenceid"));

						// 最后一个监听者回调后,移除该用户的视频渲染
						if ((2 == action) && (i + 1 == eventListeners.size()) && (null != glRendererHelper)) {
							// Runs after the last listener returns, and only for action 2. Every
							// GL renderer slot whose user code matches is released, so listeners
							// still see the renderers during their callbacks.
							for (int j = 0; j < glRendererHelper.maxRenderers; j++) {
								if ((null != glRendererHelper.renderers[j])
										&& glRendererHelper.renderers[j].userCode.equals(usercode)) {
									glRendererHelper.renderers[j].release();
								}
							}
							LogUtils.info("VComGlRendererHelper", "RemoveVideoRendererByUserCode: usercode:" + usercode);
						}
					} break;
						
					case 6 :
						eventListener.onRecordResult(bundle.getString("usercode"),
								bundle.getInt("recordid"), bundle.getInt("errorcode"),
								bundle.getString("filename"), bundle.getInt("filelength"),
								bundle.getInt("duration"), bundle.getString("md5"),
								bundle.getString("businessparam"));
						break;
						
					case 7 :
						eventListener.onFileTransferResult(bundle.getString("usercode"),
								bundle.getInt("channelindex"), bundle.getInt("errorcode"),
								bundle.getString("filename"), bundle.getString("businessparam"),
								bundle.getString("extparam"));
						break;
						
					case 8 :
						eventListener.onFileSendProgress(bundle.getInt("fileid"),
								bundle.getInt("errorcode"), bundle.getInt("progress"),
								bundle.getString("filename"), bundle.getInt("filelength"),
								bundle.getInt("flags"), bundle.getString("businessparam"));
						break;
						
					case 9 :
						eventListener.onUserMessage(bundle.getString("usercode"),
								bundle.getInt("msgtype"), bundle.getString("message"));
						break;
						
					case 10 :
						eventListener.onMessageResult(bundle.getInt("messageid"),
								bundle.getInt("errorcode"));
						break;
						
					case 11 :
						eventListener.onMediaFileEvent(bundle.getInt("mediafileid"),
								bundle.getInt("eventtype"), bundle.getInt("intparam"),
								bundle.getString("strparam"));
						break;
						
					case 12 :
						eventListener.onResourceResult(bundle.getString("resourceid"),
								bundle.getInt("errorcode"), bundle.getInt("resourcetype"),
								bundle.getString("businessparam"), bundle.getString("md5"),
								bundle.getString("strparam"));
						break;
						
					case 13 :
						eventListener.onErrorEvent(bundle.getInt("eventtype"),
								bundle.getInt("errorcode"), bundle.getString("eventvalue"));
						break;
						
					case 14 :
						eventListener.onEventNotify(bundle.getInt("eventtype"),
								bundle.getInt("errorcode"), bundle.getString("eventvalue"));
						break;
						
					case 15 :
						eventListener.onNetworkStatus(bundle.getString("usercode"),
								bundle.getInt("networkstatus"), bundle.getInt("uploadbitrate"),
								bundle.getInt("downloadbitrate"), bundle.getInt("uploadlostrate"),
								bundle.getInt("downloadlostrate"), bundle.getString("strparam"));
						break;
						
					case 16 :
						eventListener.onEventMessage(bundle.getInt("eventtype"),
								bundle.getInt("errorcode"), bundle.getString("eventvalue"));
						break;
						
					case 17 :
						eventListener.onEventNotifyWithInts(bundle.getInt("eventtype"),
								bundle.getInt("intparam1"), bundle.getInt("intparam2"),
								bundle.getString("eventvalue"));
						break;

					default:
						break;
					}
				}
			}
		}		
	}
	
	/**
	 * Stops capture and playback and releases both renderers, but keeps the native session and the
	 * listeners. Returns 0.
	 */
	final int resetSession() {
		if (null != screenHelper) {
			screenHelper.stopCapture();
		}
		
		if (null != videoHelper) {
			videoHelper.capturing = false;
			videoHelper.stopCapture();
			// Goes back to the default camera and marks a pending reset for the video helper.
			videoHelper.currentCameraId = VideoHelper.getDefaultCameraId();
			videoHelper.resetPending = true;
		}
		
		if (null != audioHelper) {
			audioHelper.stopCapture();
		}
		
		if (null != remoteAudioHelper) {
			if (SdkConfig.audioEngineType == 2) {
				remoteAudioHelper.stopPlay();
			}
		}

		if (null != rendererHelper) {
			rendererHelper.release();
		}
		
		if (null != glRendererHelper) {
			glRendererHelper.release();
		}

		// Returns frame routing to the plain renderer and clears the channel index.
		renderType = 0;
		channelIndex = -1;
		return 0;
	}
	
	/**
	 * 添加事件监听
	 * */
	public final void addEventListener(VComSDKEvent listener) {
		// The first registration creates the main-looper Handler. Before that, native callbacks
		// return without posting anything.
		if ( eventHandler == null ) {
			eventHandler = new EventDispatchHandler(Looper.getMainLooper());
		}
		
		VComSDKEvent eventListener;
		synchronized (eventListeners) {
			boolean isAdd = false;
			
			// Listeners are compared by identity, so adding the same object twice has no effect.
			for ( Iterator<VComSDKEvent> iterator = eventListeners.iterator(); iterator.hasNext();) {
				eventListener = iterator.next();
				if ( listener == eventListener ) {
					isAdd = true;
				}
			}
			
			if ( isAdd == false ) {
				eventListeners.add(listener);
				LogUtils.info("VComMediaProxy", "add event object. eventCount:" + 
						eventListeners.size());
			}
		}
	}
	
	/**
	 * 移除事件监听
	 * */
	public final void removeEventListener(VComSDKEvent listener) {
		VComSDKEvent eventListener;
		synchronized (eventListeners) {
			for ( Iterator<VComSDKEvent> iterator = eventListeners.iterator(); iterator.hasNext();) {
				eventListener = iterator.next();
				if ( listener == eventListener ) {
					// Removes the first identical listener. The break stops iteration right after
					// the Vector changes, so the iterator is not advanced again.
					eventListeners.remove(eventListener);
					LogUtils.info("VComMediaProxy", "remove event object. eventCount:" + 
							eventListeners.size());
					
					break;
				}
			}
		}
	}	
}
