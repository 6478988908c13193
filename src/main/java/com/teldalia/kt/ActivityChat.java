/*
 * Shows the voice-chat screen for one watch contact: chat records for the stored user key and
 * current imei are loaded from DataManager into chatRecords, which ChatAdapter renders in the
 * list. Holding the talk button drives startRecording and stopTalking through the touch and
 * long-click listener classes, and a kept recording is inserted as a new ChatBean. markSent,
 * updateSendState and markRead change records in place and refresh the list. A long press opens
 * ChatEditDialog to play, delete, resend, enter multi-select or change the user's avatar (pick or
 * capture, then crop). onCreate must run initData before initViews, because the views read
 * chatRecords and child.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.utils.MyMediaPlayer;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;
import com.teldalia.kt.utils.NotificationUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

public class ActivityChat extends BaseActivity {
   private static final String TAG = "ActivityChat";
	
	/**
	 * The avatar is written to and read back from this PNG at the root of external storage;
	 * initData loads it on start.
	 */
	private static final String FACE_IMAGE_FILE_NAME = "faceImage.png";
	/**
	 * Request codes told apart in onActivityResult; a pick or a capture is followed by a crop
	 * request.
	 */
	private static final int REQUEST_PICK_IMAGE = 0;
	private static final int REQUEST_CAPTURE_IMAGE = 1;
	private static final int REQUEST_CROP_IMAGE = 2;
	
	public static final int MAX_VOICE_DURATION = 600;
	
	public static final int VOICE_LEVEL_STEPS = 4;
	
	// 音量动画效果
	static int[] VOICE_LEVEL_ICONS = new int[] { R.drawable.common_recorder_voice_1,
	R.drawable.common_recorder_voice_2, R.drawable.common_recorder_voice_3,
	R.drawable.common_recorder_voice_4, R.drawable.common_recorder_voice_5,
	R.drawable.common_recorder_voice_6 };
	
	/** 保存头像的文件 */
	File photoFile;
	
	/** 头像 */
	Bitmap faceBitmap;
	
	int screenWidth;
	
	/** 当前对讲模式 */
	String chatMode;
	
	private int displayWidth;
	
	/** 手机高 */
	int displayHeight;
	
	private final int RECORD_LIST_LIMIT = 200;
	
	/** 聊天数据 */
	ArrayList<ChatBean> chatRecords;
	
	/** 手表联系对象 */
	Child child;
	
	/** 聊天列表框 */
	private ListView chatListView;
	
	/** 对讲按钮 */
	Button talkButton;
	
	/** 对讲背景 */
	private FrameLayout recordBackground;
	
	/** 对讲状态标示 */
	ImageView stateIcon;
	
	/** 返回按钮 */
	private LinearLayout backLayout;
	
	/** 消息提示 */
	TextView noticeText;
	
	/** 手表名字 */
	private TextView objectNameText;
	
	/** 删除聊天按钮 */
	TextView multiDeleteText;
	
	/** 当前APP用户标识 */
	String userKey;
	
	/** 当前手表 imei */
	String currentImei;
	
	/** 对讲开始时间 */
	long talkStartTime;
	
	/** 对讲时长 */
	long talkDuration;
	
	/** 当前播放的聊天 */
	int playingIndex;

	/**
	 * What playVoice posts to the handler after it stops the record that is already playing.
	 */
	private final int MSG_PLAY_DONE = 10086;
	
	private final int ICON_SIZE_DP = 14;
	private final int AVATAR_SIZE = 42;
	
	private final int PAGE_SIZE = 5;
	
	/**
	 * Forty seconds (40 * 1000 ms), the delay sendDelayedMessage uses before the handler sees its
	 * message.
	 */
	private final long MESSAGE_DELAY_MS = 40 * 1000;
	
	private Timer levelTimer;
	
	/** 默认头像 */
	Bitmap defaultIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_main);
		com.umeng.message.PushAgent.getInstance(this).onAppStart();
		// Decoded before initData, which falls back to this bitmap when no saved avatar file
		// decodes.
		defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.defualt_img);
		// This call also fills displayWidth; its return value is not used.
		getDisplayHeight();
		screenWidth = getDisplayWidth();
		// initData must come before initViews, since initViews reads chatRecords and child;
		// bindListeners needs the views that initViews finds.
		initData();
		initViews();
		bindListeners();
		registerReceivers();
	}
	
	boolean recordCanceled = false;
	
	/** 录音开始标识 */
	boolean recording = false;
	
	View.OnLongClickListener talkLongClickListener = new TalkLongClickListener(this);
	
	/**
	 * If the record's file is gone, a toast is shown and one delete request is made; setting
	 * delAuto to 1 first keeps repeated taps from sending more. Nothing plays unless playingIndex
	 * lies within 0..size-1, whatever index is asked for. Tapping the index that is playing stops
	 * it and posts MSG_PLAY_DONE; any other tap starts playback with a VoicePlayCallback bound to
	 * that index and bean.
	 */
	public void playVoice(int index) {
		ChatBean bean = this.chatRecords.get(index);
		File file = bean.getRecordeFile(this);
		if (file == null || !file.exists()) {
			Toast.makeText(this, getString(R.string.recorde_file_not_exit), Toast.LENGTH_SHORT).show();
			if (bean.getDelAuto() != 1) {
				bean.setDelAuto(1);
				DataManager.getInstance(this).deleteChat(bean, new DeleteRecordCallback(this));
			}
			return;
		}
		
		if (playingIndex < 0 || playingIndex >= this.chatRecords.size())
			return;
		if (playingIndex == index && MyMediaPlayer.getInstance(this, userKey).isPlaying()) {
			MyMediaPlayer.getInstance(this, userKey).stopPlayback();
			this.chatRecords.get(playingIndex).isPlay = true;
			handler.sendEmptyMessage(MSG_PLAY_DONE);
			return;
		}
		MyMediaPlayer.getInstance(this, userKey).startPlayback(new VoicePlayCallback(this, index, bean), file);
	}
	
	/** 是否是多选模式 */
	boolean multiSelectMode = false;

	View.OnTouchListener talkTouchListener = new TalkTouchListener(this);
	
	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(
			this);

	View.OnClickListener viewClickListener = new ViewClickListener(this);

	AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(
			this);

	@SuppressLint("HandlerLeak")
	Handler handler = new ChatHandler(this);
	
	private BroadcastReceiver voiceReceiver = new VoiceReceiver(this);
	
	BaseAdapter chatAdapter = new ChatAdapter(this);

	@SuppressLint("SdCardPath")
	private void showIconSourceDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.chat_set_user_icon))
			.setItems(new String[] {
				getString(R.string.select_local_image),
				getString(R.string.chat_choose_capture)
			}, new DialogItemListener(this))
			
			.setNegativeButton(getString(R.string.btn_cancel), new CancelListener(this))
			.show();
	}
	
	final boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	

	/**
	 * Only acts while chatMode is "talk", and clears it to "" first, so a second call does
	 * nothing. The duration is wall-clock time since talkStartTime. With needSave the file becomes
	 * a chat record; otherwise the recording file is deleted and the recording overlay hidden.
	 */
	void stopTalking(String imei, String userKey,
			boolean needSave) {
		if ("talk".equals(chatMode)) {
			chatMode = "";
			talkButton.setText(getString(R.string.press_and_talk));
			resetRecordingUi();
			MyMediaPlayer.getInstance(this, imei).stopRecording();
			talkDuration = System.currentTimeMillis() - talkStartTime;
			File file = MyMediaPlayer.getInstance(this, imei).getRecordedFile();

			if (needSave) {
				saveVoiceRecord(file);
			} else if (file.exists()) {
				file.delete();
				recordBackground.setVisibility(View.GONE);
				stateIcon.setBackgroundResource(R.drawable.common_recorder_voice_1);
			}
		}

	}
	
	/**
	 * The id is the file name up to its first dot, for example "12345.amr" gives 12345. A name
	 * with no dot makes substring throw, and non-digits make parseLong throw. Returns false only
	 * for a null file; the insert result arrives in SaveVoiceCallback.
	 */
	private boolean saveVoiceRecord(File file) {
		if (file == null) { return false; }
		String id = file.getName().substring(0, file.getName().indexOf("."));
		ChatBean chatBean = new ChatBean(0, currentImei, this.userKey, 1, this.talkDuration, Long.parseLong(id), 0);
		DataManager.getInstance(this).insertChat(this, chatBean, new SaveVoiceCallback(this, chatBean, file));
		return true;
	}
	
	/**
	 * Replaces the list with a fresh query for this imei; the adapter is not notified here.
	 */
	void loadChats(String imei) {
		this.chatRecords.clear();
		this.chatRecords = DataManager.getInstance(this).getChats(this.userKey, imei);
	}
	
	void addChat(ChatBean chatBean) {
		this.chatRecords.add(chatBean);
		this.chatAdapter.notifyDataSetChanged();
		// Selecting position size scrolls the list to its newest end.
		this.chatListView.setSelection(this.chatRecords.size());
	}
	
	/**
	 * Scans from the newest record and marks read only the first one whose sourceID equals the
	 * imei argument and whose imei equals the key argument.
	 */
	void markRead(String key, String imei) {
		for (int i = chatRecords.size() - 1; i >= 0; i--) {
			ChatBean bean = chatRecords.get(i);
			if (imei.equals(bean.getSourceID()) && key.equals(bean.getImei())) {
				bean.setHasRead(1);
				this.chatAdapter.notifyDataSetChanged();
				this.chatListView.setSelection(this.chatRecords.size());
				return;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip all handling; super is called in every case.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_PICK_IMAGE:
				if (data != null) {
					LogUtils.e("zdk", "data.getData=" + data.getData());
					cropPhoto(data.getData());
				}
				break;
			
			case REQUEST_CAPTURE_IMAGE:

				// The camera was asked to write into photoFile, so that file is what gets cropped.
				if (isSdCardMounted()) {
					LogUtils.e("zdk", "uri.fromfile=" + Uri.fromFile(photoFile));
					cropPhoto(Uri.fromFile(photoFile));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				break;
			
			case REQUEST_CROP_IMAGE:
				if (data != null) {
					handleCropResult(data);
				}
				break;
			
			default:
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 裁剪图片
	 */
	public void cropPhoto(Uri uri) {
		LogUtils.e("zdk", "startPhotoZoom");
		
		if (uri == null) {
			LogUtils.e("zdk", "The uri is not exist.");
		}
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		
		intent.putExtra("return-data", true);
		
		startActivityForResult(intent, REQUEST_CROP_IMAGE);
	}
	
	/**
	 * 获取裁剪后的图片
	 */
	private void handleCropResult(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo != null) {
				saveBitmap(photo, photoFile);
				// Re-decoded from the written file, so faceBitmap matches what is stored on disk;
				// if nothing could be written, the cropped bitmap itself is used.
				Bitmap saved = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
				faceBitmap = saved != null ? saved : photo;
				// Redraws the list so the items showing the avatar use the new faceBitmap.
				chatAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 保存图片到本地
	 */
	public static void saveBitmap(Bitmap bm, File file) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file.delete();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}
	}
	
	/**
	 * Sets the send state to 2 on the newest record matching the id and imei.
	 */
	void updateSendState(String imei, int chatId) {
		setSendState(imei, chatId, 2);
	}
	
	private void setSendState(String imei, int chatId, int state) {
		for (int i = chatRecords.size() - 1; i >= 0; i--) {
			ChatBean bean = chatRecords.get(i);
			if (chatId == bean.getId() && imei.equals(bean.getImei())) {
				bean.setSendState(state);
				this.chatAdapter.notifyDataSetChanged();
				this.chatListView.setSelection(this.chatRecords.size());
				return;
			}
		}
	}
	
	/**
	 * Only a record still at state 0 moves to 1, so a record that already reached 2 is not moved
	 * back.
	 */
	void markSent(String imei, int chatId) {
		for (int i = chatRecords.size() - 1; i >= 0; i--) {
			ChatBean bean = chatRecords.get(i);
			if (chatId == bean.getId() && imei.equals(bean.getImei()) && bean.getSendState() == 0) {
				bean.setSendState(1);
				this.chatAdapter.notifyDataSetChanged();
				this.chatListView.setSelection(this.chatRecords.size());
				return;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back in multi-select mode leaves that mode and hides the delete bar instead of closing
		// the screen.
		if (multiSelectMode) {
			multiSelectMode = false;
			multiDeleteText.setVisibility(View.GONE);
			chatAdapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Any running level timer is cancelled first, so only one VoiceLevelTask runs; it starts after
	 * 10 ms and repeats every 15 ms on the timer's own thread.
	 */
	final void startRecording() {
		this.recording = true;
		stateIcon.setBackgroundResource(R.drawable.common_recorder_voice_1);
		this.recordBackground.setVisibility(View.VISIBLE);
		if (levelTimer != null) {
			levelTimer.cancel();
			levelTimer = null;
		}
		levelTimer = new Timer();
		levelTimer.schedule(new VoiceLevelTask(this), (long) 10, (long) 15);
	}
	
	/**
	 * Shows the cancel icon, hides the overlay and stops the level timer; stopTalking calls it
	 * before stopping the recorder.
	 */
	private void resetRecordingUi() {
		stateIcon.setBackgroundResource(R.drawable.action_move_cancel_bg);
		this.recordBackground.setVisibility(View.GONE);
		if (levelTimer != null) {
			levelTimer.cancel();
			levelTimer = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (levelTimer != null) {
			levelTimer.cancel();
			levelTimer = null;
		}
		
		// The notification id is the last four characters of the imei parsed as an int, for
		// example "...1234" gives 1234, the same id initData cancels.
		cancelNotification(Integer.parseInt(child.getImei().substring(child.getImei()
				.length() - 4, child.getImei().length())));
		
		// Pairs with registerReceivers in onCreate.
		unregisterReceiver(voiceReceiver);
		MyMediaPlayer.getInstance(this, userKey).stopPlayback();
	}
	
	/**
	 * The intent must carry a "child" extra whose imei has at least four characters ending in four
	 * digits, or the notification step throws. The user key and imei come from preferences, with
	 * SocketClient.DEFAULT_VALUE when unset.
	 */
	private void initData() {
		photoFile = new File(Environment.getExternalStorageDirectory(), FACE_IMAGE_FILE_NAME);
		LogUtils.e("zdk", "tempFile=" + photoFile.getAbsolutePath());
		Bitmap bm = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
		if (bm != null) {
			faceBitmap = bm;
		} else {
			faceBitmap = defaultIcon;
		}
		
		
		userKey = AppUtils.getPreference(this, "key_nameex", SocketClient.DEFAULT_VALUE);
		currentImei = AppUtils.getPreference(this, "current_imei", SocketClient.DEFAULT_VALUE);
		
		chatRecords = DataManager.getInstance(this).getChats(this.userKey, this.currentImei);
		
		child = (Child) getIntent().getSerializableExtra("child");
		
		cancelNotification(Integer.parseInt(child.getImei().substring(child.getImei()
				.length() - 4, child.getImei().length())));
	}
	
	void cancelNotification(int start) {
		// The shared manager may not exist yet, in which case nothing is cancelled.
		if (NotificationUtil.manager != null) NotificationUtil.manager.cancel(start);
	}
	
	private void registerReceivers() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.example.utils.sendVoiceOkImei");
		mFilter.addAction("com.example.utils.receiverVoiceOk");
		mFilter.addAction("com.example.utils.sendVoiceNotOnLineImei");
		mFilter.addAction("com.example.utils.sendVoiceOverTimeImei");
		// Registering the same action twice adds nothing beyond the first.
		mFilter.addAction("com.example.utils.sendVoiceOverTimeImei");
		registerReceiver(voiceReceiver, mFilter);
	}
	
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.line_chat_main_back);
		chatListView = (ListView) findViewById(R.id.lv_chat_list);
		noticeText = (TextView) findViewById(R.id.tv_chat_main_show_notice);
		objectNameText = (TextView) findViewById(R.id.tv_chat_main_obj_name);
		talkButton = (Button) findViewById(R.id.btn_chat_add_new_recorder);
		recordBackground = (FrameLayout) findViewById(R.id.line_chat_main_bg);
		stateIcon = (ImageView) findViewById(R.id.iv_chat_main_state);
		
		chatListView.setAdapter(chatAdapter);
		
		// Opens the list at its newest end.
		chatListView.setSelection(chatRecords.size());
		chatListView.setOnItemLongClickListener(itemLongClickListener);
		
		objectNameText.setText(child.getName());
		multiDeleteText = (TextView) findViewById(R.id.tv_chat_main_multi_del);
		multiDeleteText.setOnClickListener(viewClickListener);
		multiDeleteText.setVisibility(View.GONE);
	}

	private void bindListeners() {
		backLayout.setOnClickListener(viewClickListener);
		chatListView.setOnItemClickListener(itemClickListener);

		talkButton.setOnLongClickListener(talkLongClickListener);
		talkButton.setOnTouchListener(talkTouchListener);
	}

	/**
	 * The chat id travels in arg2 and the key in obj; ChatHandler gets the message after
	 * MESSAGE_DELAY_MS.
	 */
	private void sendDelayedMessage(String key, int chatId, int messageId) {
		Message msg = handler.obtainMessage(messageId);
		msg.arg2 = chatId;
		msg.obj = key;
		handler.sendMessageDelayed(msg, MESSAGE_DELAY_MS);
	}
	
	/**
	 * 获取屏幕尺寸，返回高度
	 */
	public int getDisplayHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		return displayHeight;
	}
	
	/**
	 * 获取屏幕尺寸，返回宽度
	 */
	public int getDisplayWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		return displayWidth;
	}

	/**
	 * Dialog of actions for the record at the long-pressed position. Only the index is kept for
	 * the actions, so onClick reads chatRecords again at that index.
	 */
	class ChatEditDialog extends Dialog implements View.OnClickListener {

		int chatIndex = 0;

		TextView nameText;

		TextView playText;

		TextView deleteText;

		TextView resendText;

		TextView deleteMultiText;

		ChatBean chatBean;

		ChatEditDialog(Context context, Child contact, int position) {
			super(context, R.style.CustomProgressDialog);
			this.chatIndex = position;
			setCancelable(true);
			setContentView(R.layout.edit_chat_item_dialog);
			WindowManager.LayoutParams lay = getWindow().getAttributes();
			AppUtils.setWindowSize(lay, context, 0.4, 0.8);

			nameText = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_name);
			playText = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_play);
			deleteText = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_delete);
			resendText = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_resend);
			deleteMultiText = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_delete_multi);

			chatBean = chatRecords.get(position);
			// Records with sourceSend 0 show the watch's name and take no click; any other value
			// shows the avatar-change label, which opens showIconSourceDialog.
			if (chatBean.getSourceSend() == 0) {
				nameText.setText(child.getName());
			} else {
				nameText.setText(context.getString(R.string.chat_user_icon_change));
				nameText.setOnClickListener(this);
			}
			playText.setOnClickListener(this);
			deleteText.setOnClickListener(this);
			resendText.setOnClickListener(this);
			deleteMultiText.setOnClickListener(this);

			updateButtonStates(chatRecords.get(position));
			
		}

		/**
		 * A missing recording disables both play and resend; resend also stays disabled unless the
		 * send state is 1.
		 */
		private void updateButtonStates(ChatBean bean) {
			if (!bean.getRecordeFile(ActivityChat.this).exists()) {
				playText.setEnabled(false);
				resendText.setEnabled(false);
			}

			if (bean.getSendState() != 1) {
			    resendText.setEnabled(false);
			}
		}

		/**
		 * Each branch ends in dismiss, so the dialog closes after any action.
		 */
		@Override
		public void onClick(View v) {
			
			ChatBean chatBean = chatRecords.get(this.chatIndex);
			File file = chatBean.getRecordeFile(ActivityChat.this);
			int viewId = v.getId();
			if (viewId == R.id.tv_edit_chat_time_dialog_play) {

			} else if (viewId == R.id.tv_edit_chat_time_dialog_name) {
				showIconSourceDialog();
			} else if (viewId == R.id.tv_edit_chat_time_dialog_delete) {
				
				// Deleting is refused with a toast while the player is playing.
				if(!MyMediaPlayer.getInstance(getApplicationContext()).isPlaying()){
					new ConfirmDialog(ActivityChat.this)
							.build(getString(R.string.text_del_recorde),
									getString(R.string._delete),
									new DeleteChatCallback(this, chatBean))
							.show();
				}else{				
					Resources resource = getResources();
					Toast.makeText(ActivityChat.this, resource.getString(R.string.playing_not_delete), 2000).show();
				}
				
				

			} else if (viewId == R.id.tv_edit_chat_time_dialog_resend) {
				// Resend runs only for an existing file at state 1; the stored state is reset to 0
				// first and ResendCallback does the rest.
				if (file.exists() && chatBean.getSendState() == 1) {
					DataManager.getInstance(ActivityChat.this)
							.updateChatState(chatBean.getUser(),
									chatBean.getImei(),
									new StringBuilder(String.valueOf(chatBean
											.getId())).toString(),
											0,
									new ResendCallback(this, chatBean, file));
				}
			
			} else if (viewId == R.id.tv_edit_chat_time_dialog_delete_multi) {
				// Multi-select mode shows the delete bar; back or the back key leaves it again
				// through onBackPressed.
				multiSelectMode = true;
				multiDeleteText.setVisibility(View.VISIBLE);
				chatAdapter.notifyDataSetChanged();
			}
			dismiss();
		}
	}

	final void finishWithAnimation() {
		this.finish();
		// The transition is set right after finish so the closing uses the slide animations.
		overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// The back key is consumed here; outside multi-select mode it finishes with the slide animation.
		case KeyEvent.KEYCODE_BACK:
			if (multiSelectMode) {
				onBackPressed();
			} else {
				finishWithAnimation();
			}
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
