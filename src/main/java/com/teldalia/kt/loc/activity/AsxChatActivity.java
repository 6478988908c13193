/*
 * Runs a chat screen for one device, identified by the presenter's getImei, showing a list of
 * voice clips, text, location, picture and sticker messages with input panels for sending each
 * kind. A VoiceChatNewPresenter created in onCreate holds the chat list, recording, sending and
 * the multi-delete flag, and calls back into the view methods here, which show dialogs, open map
 * or video screens and refresh the inner ChatAdapter. Which buttons and panels appear depends on
 * FunUtils checks against getImei, so presenter.init has to run before initFuncView. A proximity
 * sensor, registered in onResume and released in onPause, switches the audio mode and can replay
 * the last tapped row once. Long-pressing a row opens ItemLongClickDialog, whose actions play,
 * delete, resend, convert to text or start multi-delete mode.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.adapter.ChatFaceGridAdapter;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.jc.T5VideoChatActivity;
import com.teldalia.kt.loc.activity.webrtc.ConnectActivity;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.GroupInfoData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IVoiceChatNewView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.VoiceChatNewPresenter;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingMananger;
import com.teldalia.kt.loc.widget.OtherPhotoView;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.SelectImageDialog;
import com.teldalia.kt.res.utils.BitmapUtils;
import com.teldalia.kt.res.widget.GifMovieView;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.MyMediaPlayer;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.TimeUtil;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.teldalia.kt.utils.ViewUtils;
import com.teldalia.kt.utils.VoiceManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AsxChatActivity extends BaseActivity implements View.OnClickListener, IVoiceChatNewView, SensorEventListener {
    /**
     * Current sticker tab, 1 to 4, matching the four tab buttons handled in onClick; tab 1 uses
     * six grid columns and tabs 2 to 4 use four. notifyChatExpressAdapter resets it to 1 whenever
     * a new category list arrives.
     */
    private int type = 1;
    private VoiceChatNewPresenter voiceChatPresenter;
    private TextView mTitle;
    private TextView mAction;
    private EditText mEtChatAddNewText;
    private RelativeLayout mChatTextSpace;
    private TextView mChatTextSendTv;
    private ImageView mChatVoiceSelectImv;
    private ImageView mChatImgSelectImv;
    private ImageView mChatLocSelectImv;
    private ImageView mChatVideoSelectImv;
    private ImageView mChatFaceSelectImv;
    private ImageView mChatVoiceBtnMove;
    private TextView centerView;
    private RelativeLayout mChatVoiceSpace;
    private GridView mChatFaceListView;
    private ChatFaceGridAdapter mChatFaceGridAdapter;
    private ImageView mChatFaceNomal;
    private ImageView mChatFaceXd1;
    private ImageView mChatFaceXd2;
    private ImageView mChatFaceIp;
    private LinearLayout mChatFuncSpace;
    private RelativeLayout mChatFaceSpace;
    private RelativeLayout mChatVoiceFaceSpace;
    private LinearLayout mChatOperateSpace;
    private ListView mLvChatList;
    private ChatAdapter mChatAdapter;
    private TextView mChatVoiceRecordHint;
    private ImageView mChatVoiceSendGif;
    private TextView mChatVoiceSendHint;
    private ImageView rightViewText;
    private AnimationDrawable mAnimationDrawable;
    private TextView mSelectAll;
    private TextView mDelete;
    private RelativeLayout mDeleteSpace;
    /**
     * Holds the dialog from the most recent long-press, so isItemLongClickDialogShown can report
     * whether that dialog is still open; it is replaced on each new long-press and never cleared.
     */
    private ItemLongClickDialog mItemLongClickDialog;
    /**
     * True while the select-all toggle is on. The delete button then clears the whole stored
     * history of the device through deleteAllChat instead of only the rows flagged one by one.
     */
    private boolean isSelectAll = false;
    private SensorManager mSensorManager = null;
    private Sensor mProximiny = null;
    /**
     * Last proximity value received, written on every sensor event before any other check in
     * onSensorChanged.
     */
    private float mFproximiny;
    /**
     * Row last tapped through ChatItemClick; -1 means no row has been tapped yet, which makes
     * onSensorChanged return right after saving the reading.
     */
    private int mVoicePosition = -1;
    /**
     * Number of sensor replays since the last tap. ChatItemClick resets it to 0, replayVoice
     * raises it, and onSensorChanged only replays while it is 0, so each tap gets at most one
     * replay.
     */
    private int mVoiceCount = 0;
    /**
     * Rotation shared by every voice-to-text loading spinner in the list; it is loaded at the end
     * of onCreate, so getViewVoice relies on onCreate having finished.
     */
    private Animation mAnimation;

    /**
     * 取消批量删除
     */
    private void cancelMultiSelect() {
        // The presenter owns the mode flag and every getView variant reads it, so the notify below
        // redraws the rows without their check boxes.
        voiceChatPresenter.setMultiDelMode(false);
        if (isSelectAll) {
            // isSelectAll is true here, so this passes false; setSelectedAll clears isMultiDel on
            // every row and already notifies the adapter once.
            mChatAdapter.setSelectedAll(!isSelectAll);
            isSelectAll = false;
            mSelectAll.setSelected(false);
        }
        mChatAdapter.notifyDataSetChanged();
        // Swaps the delete bar back for the input bar and hides the title-bar cancel action that
        // multi-delete mode showed.
        mDeleteSpace.setVisibility(View.GONE);
        mChatOperateSpace.setVisibility(View.VISIBLE);
        mAction.setVisibility(View.GONE);
    }

    /**
     * 删除聊天记录
     */
    private void deleteAllChat() {
        // Only clickOK does any work; cancelling the confirmation leaves both the history and the
        // current mode as they were.
        new ConfirmDialog(this).createDialog(getString(R.string.text_del_record1), getString(R.string.delete_chat_info), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickcan() {

            }

            @Override
            public void clickOK() {
                AsxChatActivity.this.mAction.setVisibility(View.GONE);
                // Marks the stored messages of this device as deleted, passing the presenter's
                // getImei and an empty second argument. The in-memory list is cleared only in
                // onChange, after the database reports success; an error shows a long toast and
                // leaves the list untouched.
                LoveAroundDataBase.getInstance(AsxChatActivity.this).markVoiceDeleted(new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... obj) {
                        voiceChatPresenter.clearChats();
                    }

                    @Override
                    public void err(int... code) {
                        notifyLongToast(getString(com.teldalia.kt.R.string.update_faild));
                    }

                }, voiceChatPresenter.getImei(), "");
            }
        }).show();
    }

    /**
     * 初始化actionbar
     */
    private void initCustomActionBar() {
        ImageView back = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        back.setOnClickListener(this);
        mTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        mTitle.setText(R.string.watch_info_title);
        mAction = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        // Starts hidden with a cancel label; multi-delete mode shows it, and a tap reaches
        // cancelMultiSelect through the txt_action branch of onClick.
        mAction.setVisibility(View.GONE);
        mAction.setText(com.teldalia.kt.R.string.btn_cancel);
        mAction.setOnClickListener(this);
    }

    /**
     * 初始化表情View
     */
    private void initExpressView() {
        mChatFaceListView = (GridView) findViewById(R.id.chat_faceListView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Six columns match sticker tab 1, which notifyChatExpressAdapter selects first; the tab
        // branches of onClick switch to four columns for tabs 2 to 4 and back to six for tab 1.
        mChatFaceListView.setNumColumns(6);
    }

    /**
     * Shows each input feature only if the device behind getImei supports it. This relies on the
     * presenter having been initialised with the intent extras first.
     */
    private void initFuncView() {
        if (FunUtils.isTrackerSupportChatTxt(voiceChatPresenter.getImei())) {
            mChatTextSpace.setVisibility(View.VISIBLE);
        } else {
            mChatTextSpace.setVisibility(View.GONE);
        }

        if (FunUtils.isTrackerSupportChatVoice(voiceChatPresenter.getImei())) {
            mChatVoiceFaceSpace.setVisibility(View.VISIBLE);
        } else {
            mChatVoiceFaceSpace.setVisibility(View.GONE);
        }

        if (FunUtils.isTrackerSupportChatImg(voiceChatPresenter.getImei())) {
            mChatImgSelectImv.setVisibility(View.VISIBLE);
        } else {
            mChatImgSelectImv.setVisibility(View.GONE);
        }

        if (FunUtils.isTrackerSupportChatLoc(voiceChatPresenter.getImei())) {
            mChatLocSelectImv.setVisibility(View.VISIBLE);
        } else {
            mChatLocSelectImv.setVisibility(View.GONE);
        }

        if (FunUtils.isTrackerSupportVideoChat(voiceChatPresenter.getImei())) {
            mChatVideoSelectImv.setVisibility(View.VISIBLE);
        } else {
            mChatVideoSelectImv.setVisibility(View.GONE);
        }

        if (FunUtils.isTrackerSupportExpress(voiceChatPresenter.getImei())) {
            mChatFaceSelectImv.setVisibility(View.VISIBLE);
            if (FunUtils.isTrackerSupportMoreExpress(voiceChatPresenter.getImei())) {
                mChatFaceXd1.setVisibility(View.VISIBLE);
                mChatFaceXd2.setVisibility(View.VISIBLE);
                mChatFaceIp.setVisibility(View.VISIBLE);
            } else {
                mChatFaceXd1.setVisibility(View.GONE);
                mChatFaceXd2.setVisibility(View.GONE);
                mChatFaceIp.setVisibility(View.GONE);
            }
        } else {
            mChatFaceSelectImv.setVisibility(View.GONE);
        }

        // Runs 50 ms later, once the visibility changes above are in place; isShown also needs
        // every ancestor to be visible. Taken together, the first two checks hide the function row
        // whenever the face button is not shown, whatever the text area does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mChatTextSpace.isShown() && !mChatFaceSelectImv.isShown()) {
                    mChatFuncSpace.setVisibility(View.GONE);
                }

                if (mChatTextSpace.isShown() && !mChatFaceSelectImv.isShown()) {
                    mChatFuncSpace.setVisibility(View.GONE);
                }

                // With no text area shown, the voice button starts in its pressed image, the same
                // image the voice branch of onClick sets.
                if (!mChatTextSpace.isShown()) {
                    mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice_press);
                }
            }
        }, 50);

    }

    private void initSensor() {
        // LoveSdk.IsToReceiver picks the starting audio mode: communication mode when true, normal
        // mode otherwise. The play button in ItemLongClickDialog flips this same global flag, and
        // ChatItemClick reads it again on every tap.
        if (LoveSdk.IsToReceiver) {
            VoiceManager.getInstance(this).enableCommunicationMode();
        } else {
            VoiceManager.getInstance(this).enableNormalMode();
        }
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on a device without a proximity sensor; onResume passes
        // this field to registerListener as it is.
        mProximiny = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    private void initView() {
        mEtChatAddNewText = (EditText) findViewById(R.id.et_chat_add_new_text);
        mChatTextSpace = (RelativeLayout) findViewById(R.id.chat_text_space);
        mChatTextSendTv = (TextView) findViewById(R.id.chat_text_send_tv);
        mChatVoiceSelectImv = (ImageView) findViewById(R.id.chat_voice_select_imv);
        mChatImgSelectImv = (ImageView) findViewById(R.id.chat_img_select_imv);
        mChatLocSelectImv = (ImageView) findViewById(R.id.chat_loc_select_imv);
        mChatVideoSelectImv = (ImageView) findViewById(R.id.chat_video_select_imv);
        mChatFaceSelectImv = (ImageView) findViewById(R.id.chat_face_select_imv);
        mChatVoiceBtnMove = (ImageView) findViewById(R.id.chat_voice_btn_move);
        mChatVoiceSpace = (RelativeLayout) findViewById(R.id.chat_voice_space);
        mChatFaceNomal = (ImageView) findViewById(R.id.chat_face_nomal);
        mChatFaceXd1 = (ImageView) findViewById(R.id.chat_face_xd1);
        mChatFaceXd2 = (ImageView) findViewById(R.id.chat_face_xd2);
        mChatFaceIp = (ImageView) findViewById(R.id.chat_face_ip);
        mChatFaceSpace = (RelativeLayout) findViewById(R.id.chat_face_space);
        mChatVoiceFaceSpace = (RelativeLayout) findViewById(R.id.chat_voice_face_space);
        mChatOperateSpace = (LinearLayout) findViewById(R.id.chat_operate_space);
        mLvChatList = (ListView) findViewById(R.id.lv_chat_list);
        mChatVoiceRecordHint = (TextView) findViewById(R.id.chat_voice_record_hint);
        mChatVoiceSendGif = (ImageView) findViewById(R.id.chat_voice_send_gif);
        // The recording animation is this view's background drawable, so the layout must give it
        // an AnimationDrawable background or the cast fails; updateImgRecordState starts and stops
        // it.
        mAnimationDrawable = (AnimationDrawable) mChatVoiceSendGif.getBackground();
        mChatVoiceSendHint = (TextView) findViewById(R.id.chat_voice_send_hint);
        mChatFuncSpace = (LinearLayout) findViewById(R.id.chat_func_space);
        // Created here but attached to the list only when the presenter calls
        // notifyListSetAdapter; until then notifyAdapterDataChanged only refreshes an adapter that
        // is not yet shown.
        mChatAdapter = new ChatAdapter();
        mDeleteSpace = (RelativeLayout) findViewById(R.id.delete_space);
        mDeleteSpace.setOnClickListener(this);
        mSelectAll = (TextView) findViewById(R.id.txt_select_all);
        mDelete = (TextView) findViewById(R.id.txt_delete);
        mSelectAll.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    /**
     * Called from onSensorChanged after it switches to communication mode. Playback is stopped
     * first; 200 ms later the presenter handles mVoicePosition as if tapped again, the list
     * selects that row, and mVoiceCount rises so no further replay happens until the next tap.
     */
    private void replayVoice() {
        voiceChatPresenter.stopPlaying();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceChatPresenter.onItemClick(mVoicePosition);
                mLvChatList.setSelection(mVoicePosition);
                mVoiceCount++;
            }
        }, 200);
    }

    /**
     * 设置监听事件
     */
    private void setOnClickListener() {
        mChatTextSendTv.setOnClickListener(this);
        mChatVoiceSelectImv.setOnClickListener(this);
        mChatImgSelectImv.setOnClickListener(this);
        mChatLocSelectImv.setOnClickListener(this);
        mChatVideoSelectImv.setOnClickListener(this);
        mChatFaceSelectImv.setOnClickListener(this);
        mChatFaceNomal.setOnClickListener(this);
        mChatFaceXd1.setOnClickListener(this);
        mChatFaceXd2.setOnClickListener(this);
        mChatFaceIp.setOnClickListener(this);

        // A long press starts recording only when Utils.showNetErrDialog returns false and
        // requestMultiplePermissions returns false for microphone and storage; a true return from
        // either ends it. Returns false on every path.
        mChatVoiceBtnMove.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (Utils.showNetErrDialog(AsxChatActivity.this)) {
                    return false;
                }
                if (!PermissonUtils.getInstance().requestMultiplePermissions(
                        AsxChatActivity.this,
                        "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    voiceChatPresenter.startRecord();
                }
                return false;
            }
        });

        // Every touch event on the voice button is forwarded with the button's getTop and getY
        // values. Returning false leaves the event unconsumed, so the view's own handling,
        // including the long-press above, still runs.
        mChatVoiceBtnMove.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (voiceChatPresenter != null) {
                    voiceChatPresenter.onTouchRecord(event, mChatVoiceBtnMove.getTop(), mChatVoiceBtnMove.getY());
                }
                return false;
            }
        });

        // The keyboard's send action follows the same rule as the send button in onClick: trimmed
        // text that is not empty is logged to analytics, sent with the flag true and then cleared,
        // while whitespace-only input is ignored.
        mEtChatAddNewText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String sendText = mEtChatAddNewText.getText().toString().trim();
                    if (!TextUtils.isEmpty(sendText)) {
                        MobclickAgent.onEvent(AsxChatActivity.this, "DLWZ");
                        voiceChatPresenter.sendVoiceText(sendText, true);
                        mEtChatAddNewText.setText("");
                    }
                }
                return false;
            }
        });

        // Only the send button's pressed look follows the field; it is pressed while the raw text
        // has any character, spaces included, although sending trims them.
        mEtChatAddNewText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    mChatTextSendTv.setPressed(true);
                } else {
                    mChatTextSendTv.setPressed(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tapping the text field closes the voice or sticker panel unless FunUtils.isV116SE
        // matches the device. After 50 ms the list scrolls to its last row, and both toggle icons
        // return to their normal images.
        mEtChatAddNewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatVoiceFaceSpace.isShown() && !FunUtils.isV116SE(voiceChatPresenter.getImei())) {
                    mChatVoiceFaceSpace.setVisibility(View.GONE);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateListSetSelection();
                    }
                }, 50);
                mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice);
                mChatFaceSelectImv.setImageResource(R.drawable.chat_face);
            }
        });

        // When scrolling comes to rest with the first row visible, the presenter reloads chats;
        // this listener is the only caller of reloadChats in this class.
        mLvChatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getFirstVisiblePosition() == 0 && scrollState == SCROLL_STATE_IDLE) {
                    if (voiceChatPresenter != null) {
                        voiceChatPresenter.reloadChats();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mLvChatList.setOnItemClickListener(new ChatItemClick());
        mLvChatList.setOnItemLongClickListener(new ChatItemLongClick());
    }

    @Override
    public boolean isItemLongClickDialogShown() {
        // False before any long-press and after the last dialog is dismissed or cancelled.
        return mItemLongClickDialog != null && mItemLongClickDialog.isShowing();
    }

    @Override
    public void notifyAdapterDataChanged() {
        // Does nothing while the adapter is null.
        if (mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty category list leaves the face grid without an adapter. The tab buttons in onClick
     * use this adapter, so they do nothing until a non-empty list has arrived. A new list always
     * resets the grid to tab 1.
     */
    @Override
    public void notifyChatExpressAdapter(List<List<String>> categories2) {

        if (categories2.size() > 0) {
            mChatFaceGridAdapter = new ChatFaceGridAdapter(this);
            mChatFaceGridAdapter.setOnChatFaceClickListener(new ChatFaceGridAdapter.OnChatFaceClickListener() {
                @Override
                public void onChatFaceClick(File file) {
                    MobclickAgent.onEvent(AsxChatActivity.this, "DLBQ");
                    // Each sticker tap is logged to analytics and sent as a file with a second
                    // argument of 1.
                    voiceChatPresenter.sendExpressFile(file, 1);
                }
            });
            mChatFaceGridAdapter.selectTab(categories2, 1);
            mChatFaceListView.setAdapter(mChatFaceGridAdapter);
            mChatFaceGridAdapter.notifyDataSetChanged();
            // Marks the tab-1 button selected to match the tab just given to the adapter.
            mChatFaceNomal.setSelected(true);
            type = 1;
        }
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyGo2ConnectActivity(int requestCode) {
        final MyDialog dialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.dialog_title), getString(R.string.videochat_dialog_hint));
        dialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doOk() {
                // Checks LoveSdk's current wearer rather than the presenter's getImei. Matching
                // devices open T5VideoChatActivity without waiting for a result; the rest open
                // ConnectActivity for a result, which onActivityResult passes to the presenter
                // with requestCode.
                if (FunUtils.isTrackerSupportAsrVideoChat(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
                    Intent intent = new Intent(AsxChatActivity.this, T5VideoChatActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AsxChatActivity.this, ConnectActivity.class);
                    startActivityForResult(intent, requestCode);
                }
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void notifyGo2MapActivity(double latitude, double longitude, String title, boolean isnotice, String address) {
        // The saved map type is first copied into the shared LoveSdk.pendingCount, and the choice
        // below reads it back from there.
        LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(this);
        Intent intent = null;
        // With Utils.IS_FOREIGN_VERSION, map types 2 and 0 want CommonGMapActivity and every other
        // type gets LocationAlertAmapActivity; otherwise only type 2 wants CommonGMapActivity.
        // Choosing CommonGMapActivity without Google Play services shows a toast and returns.
        // Example: foreign build, type 0, no Play services gives only the toast; domestic build,
        // type 0 opens LocationAlertAmapActivity.
        if (Utils.IS_FOREIGN_VERSION) {
            if (LoveSdk.getLoveSdk().pendingCount == 2 || LoveSdk.getLoveSdk().pendingCount == 0) {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
                    ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    intent = new Intent(this, CommonGMapActivity.class);
                }
            } else {
                intent = new Intent(this, LocationAlertAmapActivity.class);  //聊天地图
            }
        } else {
            if (LoveSdk.getLoveSdk().pendingCount == 2) {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
                    ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    intent = new Intent(this, CommonGMapActivity.class);
                }
            } else {
                intent = new Intent(this, LocationAlertAmapActivity.class);  //聊天地图
            }
        }
        // Every path that reaches this line has set intent. The bundle carries the point, its
        // title and address, the isnotice flag and isSendLocation true.
        Bundle b = new Bundle();
        b.putDouble("latitude", latitude);
        b.putDouble("longitude", longitude);
        b.putString("title", title);
        b.putBoolean("isnotice", isnotice);
        b.putString("address", address);
        b.putBoolean("isSendLocation", true);
        intent.putExtras(b);

        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void notifyGo2PhotoViewActivity(ChatBean bean) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("chatbean", bean);
        // Request code 1000; onActivityResult forwards the result to the presenter only when it is
        // RESULT_OK.
        startActivityForResult(intent, 1000);
    }

    /**
     * Left empty: the presenter's request to hide the keyboard has no effect on this screen;
     * keyboards are hidden directly in onClick and ChatItemClick.
     */
    @Override
    public void notifyHidekeyboard() {

    }

    @Override
    public void notifyInitData() {

    }

    @Override
    public void notifyInitExpress(String tab) {

    }

    @Override
    public void notifyInitTakePicBtn() {

    }

    @Override
    public void notifyInitViewPager(int nowPage) {

    }

    @Override
    public void notifyListSetAdapter() {
        // Attaches the adapter built in initView; rows appear only after this call and after
        // updateInfo has given the adapter a list.
        mLvChatList.setAdapter(mChatAdapter);
    }

    @Override
    public void notifyLocationToTracker(int requestCode) {
        // Same map-type choice as notifyGo2MapActivity, including the toast-and-return when Play
        // services are missing for the Google map.
        LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(this);
        Intent intent = null;
        if (Utils.IS_FOREIGN_VERSION) {
            if (LoveSdk.getLoveSdk().pendingCount == 2 || LoveSdk.getLoveSdk().pendingCount == 0) {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
                    ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    intent = new Intent(this, CommonGMapActivity.class);
                }
            } else {
                intent = new Intent(this, LocationAlertAmapActivity.class);
            }
        } else {
            if (LoveSdk.getLoveSdk().pendingCount == 2) {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
                    ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    intent = new Intent(this, CommonGMapActivity.class);
                }
            } else {
                intent = new Intent(this, LocationAlertAmapActivity.class);  //聊天地图
            }
        }
        // This bundle only asks for a position to be picked; the map is opened for a result, which
        // comes back through onActivityResult to the presenter with requestCode.
        Bundle b = new Bundle();
        b.putString("title", getString(R.string.text_position_sel));
        b.putBoolean("isSendLocation", true);
        intent.putExtras(b);
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void notifyLongToast(String message) {
        ToastCustom.getToast(this).showToast(message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void notifyRecordCurTime(int countDown) {
        // Formats countDown into the chat_record_voice string; that string must not need more than
        // one argument or String.format throws.
        mChatVoiceSendHint.setText(String.format(getString(R.string.chat_record_voice), countDown));
    }

    @Override
    public void notifyShowCheckDialog() {
    }

    @Override
    public void notifyShowCheckDialog1() {

    }

    @Override
    public void notifyShowConfirmDialog() {
        // Confirmation for deleting the rows flagged in multi-delete mode; cancel does nothing and
        // keeps the mode on.
        new ConfirmDialog(this).createDialog(getString(R.string.text_del_record), getString(R.string.btn_del), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickcan() {

            }

            @Override
            public void clickOK() {
                voiceChatPresenter.deleteSelectedMessages();
            }
        }).show();
    }

    @Override
    public void notifyShowDialog(String str) {
        // Skipped while the activity is finishing, so no progress dialog is attached to a window
        // that is going away.
        if (isFinishing()) {
            return;
        }
        showProgressDlg(str);
    }

    @Override
    public void notifyShowNoWifiDialog() {
        new ConfirmDialog(this).createDialog(getString(R.string.call_without_wifi), getString(com.teldalia.kt.R.string.dialog_title), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickcan() {

            }

            @Override
            public void clickOK() {
                // Same split as notifyGo2ConnectActivity, except that ConnectActivity opens only
                // when One2OneRtcCallingMananger returns a non-null call for the current user and
                // wearer, and it is not opened for a result.
                if (FunUtils.isTrackerSupportAsrVideoChat(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
                    Intent notifyIntent = new Intent(AsxChatActivity.this, T5VideoChatActivity.class);
                    startActivity(notifyIntent);
                } else if (One2OneRtcCallingMananger.getInstance().createRtcCalling4Initiator(LoveSdk.getLoveSdk().getCurrentUserId(), LoveSdk.getLoveSdk().getCurrentWearer().imei) != null) {
                    Intent intent = new Intent(AsxChatActivity.this, ConnectActivity.class);
                    startActivity(intent);
                }
            }
        }).show();
    }

    @Override
    public void notifyShowSelectImageDialog(File fileOut) {
        // The dialog gets fileOut and reports a Uri through the listener, which is handed directly
        // to the presenter.
        SelectImageDialog selectImageDialog = new SelectImageDialog(this, fileOut);
        selectImageDialog.setIPicChatUriListener(new SelectImageDialog.IPicChatUri() {
            @Override
            public void updateUri(Uri uri) {
                voiceChatPresenter.setImageUri(uri);
            }
        });
        selectImageDialog.show();
    }

    @Override
    public void notifyToast(String message) {
        ToastCustom.getToast(this).showToast(message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToBack() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped here, so the presenter only ever sees RESULT_OK
        // results with their data.
        if (resultCode == Activity.RESULT_OK) {
            this.voiceChatPresenter.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // In multi-delete mode Back only leaves that mode; a second press then closes the screen.
        if (voiceChatPresenter.isMultiDelMode()) {
            cancelMultiSelect();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Title-bar buttons from the shared layout: the right one asks the presenter to check the
        // selection, but only in multi-delete mode; the left one leaves multi-delete mode without
        // touching the select-all state or the cancel action, or else finishes.
        if (view.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
            if (voiceChatPresenter.isMultiDelMode()) voiceChatPresenter.checkDeleteSelected();
        } else if (view.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            if (voiceChatPresenter.isMultiDelMode()) {
                voiceChatPresenter.setMultiDelMode(false);
                mChatAdapter.notifyDataSetChanged();
                mDeleteSpace.setVisibility(View.GONE);
                mChatOperateSpace.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        } else if (view.getId() == R.id.chat_text_send_tv) {
            // Same send rule as the keyboard action set up in setOnClickListener.
            String sendText = mEtChatAddNewText.getText().toString().trim();
            if (!TextUtils.isEmpty(sendText)) {
                MobclickAgent.onEvent(this, "DLWZ");
                voiceChatPresenter.sendVoiceText(sendText, true);
                mEtChatAddNewText.setText("");
            }
        } else if (view.getId() == R.id.chat_voice_select_imv) {
            // The keyboard is hidden only when the text area is shown; the panel then opens in
            // voice mode with the sticker grid hidden, and after 50 ms the list scrolls to its
            // last row.
            if (mChatTextSpace.isShown()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mLvChatList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            mChatVoiceFaceSpace.setVisibility(View.VISIBLE);
            mChatVoiceSpace.setVisibility(View.VISIBLE);
            mChatFaceSpace.setVisibility(View.GONE);
            mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice_press);
            mChatFaceSelectImv.setImageResource(R.drawable.chat_face);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateListSetSelection();
                }
            }, 50);
        } else if (view.getId() == R.id.chat_img_select_imv) {
            // The keyboard and the panel are closed before the presenter starts taking a photo;
            // both toggle icons return to normal.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(mLvChatList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (mChatVoiceFaceSpace.isShown()) {
                mChatVoiceFaceSpace.setVisibility(View.GONE);
            }
            voiceChatPresenter.takePhoto();
            mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice);
            mChatFaceSelectImv.setImageResource(R.drawable.chat_face);
        } else if (view.getId() == R.id.chat_loc_select_imv) {
            // A true return from requestMultiplePermissions ends the click here; on false,
            // locating starts at once and the presenter's location request follows after the
            // keyboard and panel are closed.
            if (!PermissonUtils.getInstance().requestMultiplePermissions(this,
                    "android.permission.ACCESS_FINE_LOCATION")) {
                LocationMobileAMapUtil.getInstance().startLocating();
            } else {
                return;
            }
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(mLvChatList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (mChatVoiceFaceSpace.isShown()) {
                mChatVoiceFaceSpace.setVisibility(View.GONE);
            }
            voiceChatPresenter.requestLocation();
            mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice);
            mChatFaceSelectImv.setImageResource(R.drawable.chat_face);
        } else if (view.getId() == R.id.chat_video_select_imv) {
            // Camera and microphone permission are checked first; a true return ends the click
            // before any panel change or analytics event.
            if (PermissonUtils.getInstance().requestMultiplePermissions(this,
                    "android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
                return;
            }
            if (mChatVoiceFaceSpace.isShown()) {
                mChatVoiceFaceSpace.setVisibility(View.GONE);
            }
            MobclickAgent.onEvent(this, "SPLT");
            voiceChatPresenter.callWearer();
            mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice);
            mChatFaceSelectImv.setImageResource(R.drawable.chat_face);
        } else if (view.getId() == R.id.chat_face_select_imv) {
            // Storage permission is checked before the sticker panel opens; a true return ends the
            // click here.
            if (PermissonUtils.getInstance().requestMultiplePermissions(this,
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return;
            }
            if (mChatTextSpace.isShown()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mLvChatList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Opens the shared panel in sticker mode: the voice area is hidden, the sticker area
            // shown and the sticker icon pressed.
            mChatVoiceFaceSpace.setVisibility(View.VISIBLE);
            mChatVoiceSpace.setVisibility(View.GONE);
            mChatFaceSpace.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateListSetSelection();
                }
            }, 50);
            mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice);
            mChatFaceSelectImv.setImageResource(R.drawable.chat_face_press);
        } else if (view.getId() == R.id.chat_face_nomal) {
            // No adapter null check is needed here: type starts at 1 and only changes in the tab 2
            // to 4 branches, which require the adapter, so type != 1 means it exists.
            if (type != 1) {
                type = 1;
                mChatFaceNomal.setSelected(true);
                mChatFaceXd1.setSelected(false);
                mChatFaceXd2.setSelected(false);
                mChatFaceIp.setSelected(false);
                mChatFaceListView.setNumColumns(6);
                mChatFaceGridAdapter.selectTab(voiceChatPresenter.getExpressCategories(), type);
                mChatFaceGridAdapter.notifyDataSetChanged();
            }
        } else if (view.getId() == R.id.chat_face_xd1) {
            // Tabs 2 to 4 use four columns and pass the presenter's category list again with the
            // new tab number; tapping the tab that is already current does nothing.
            if (type != 2 && mChatFaceGridAdapter != null) {
                type = 2;
                mChatFaceNomal.setSelected(false);
                mChatFaceXd1.setSelected(true);
                mChatFaceXd2.setSelected(false);
                mChatFaceIp.setSelected(false);
                mChatFaceListView.setNumColumns(4);
                mChatFaceGridAdapter.selectTab(voiceChatPresenter.getExpressCategories(), type);
                mChatFaceGridAdapter.notifyDataSetChanged();
            }
        } else if (view.getId() == R.id.chat_face_xd2) {
            if (type != 3 && mChatFaceGridAdapter != null) {
                type = 3;
                mChatFaceNomal.setSelected(false);
                mChatFaceXd1.setSelected(false);
                mChatFaceXd2.setSelected(true);
                mChatFaceIp.setSelected(false);
                mChatFaceListView.setNumColumns(4);
                mChatFaceGridAdapter.selectTab(voiceChatPresenter.getExpressCategories(), type);
                mChatFaceGridAdapter.notifyDataSetChanged();
            }
        } else if (view.getId() == R.id.chat_face_ip) {
            if (type != 4 && mChatFaceGridAdapter != null) {
                type = 4;
                mChatFaceNomal.setSelected(false);
                mChatFaceXd1.setSelected(false);
                mChatFaceXd2.setSelected(false);
                mChatFaceIp.setSelected(true);
                mChatFaceListView.setNumColumns(4);
                mChatFaceGridAdapter.selectTab(voiceChatPresenter.getExpressCategories(), type);
                mChatFaceGridAdapter.notifyDataSetChanged();
            }
        } else if (view.getId() == com.teldalia.kt.R.id.img_exit) {
            // Same rule as Back: the exit icon first leaves multi-delete mode and only otherwise
            // finishes.
            if (voiceChatPresenter.isMultiDelMode()) {
                cancelMultiSelect();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.txt_select_all) {
            // Select-all is a toggle; the adapter flags or unflags every row at once and redraws.
            isSelectAll = !isSelectAll;
            mSelectAll.setSelected(isSelectAll);
            mChatAdapter.setSelectedAll(isSelectAll);
        } else if (view.getId() == R.id.txt_delete) {
            // With select-all on, delete clears the whole stored history of the device through
            // deleteAllChat; otherwise checking the individually flagged rows is left to the
            // presenter.
            if (isSelectAll) {
                deleteAllChat();
            } else {
                voiceChatPresenter.checkDeleteSelected();
            }
        } else if (view.getId() == com.teldalia.kt.R.id.txt_action) {
            if (voiceChatPresenter.isMultiDelMode()) {
                cancelMultiSelect();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.teldalia.kt.R.layout.activity_asx_chat);
        // The presenter gets the application context and this activity as its view.
        this.voiceChatPresenter = new VoiceChatNewPresenter(this.getApplicationContext(), this);
        this.initCustomActionBar();
        this.initView();
        this.initExpressView();
        this.setOnClickListener();
        // Runs after the views are bound, so presenter callbacks can reach them, and before
        // initFuncView, which reads getImei from the extras set up here.
        this.voiceChatPresenter.init(this.getIntent().getExtras(), this.getWindowManager());
        this.initFuncView();
        this.voiceChatPresenter.initExpressUtil();
        this.voiceChatPresenter.loadExpressCategories();
        // Sets the starting audio mode and looks up the proximity sensor that onResume registers.
        this.initSensor();
        // The loading animation for voice-to-text uses a linear interpolator, so it turns at a
        // constant speed.
        mAnimation = AnimationUtils.loadAnimation(this,R.anim.chat_v2t_loading);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the framework teardown.
        voiceChatPresenter.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so sensor events arrive only while the screen
        // is in front.
        mSensorManager.unregisterListener(this);
        MobclickAgent.onPageEnd("DL");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
        MobclickAgent.onPageStart("DL");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Saves the reading first, even when no row has been tapped yet.
        mFproximiny = event.values[0];
        if (mVoicePosition == -1) return;
        // Acts only when LoveSdk.IsToReceiver is false. A reading equal to the sensor's maximum
        // range switches to normal mode; any other reading switches to communication mode and
        // replays the tapped row, but only while mVoiceCount is 0. Example: tap row 4, then a
        // lower reading replays row 4 once and mVoiceCount becomes 1; later lower readings do
        // nothing until the next tap.
        if (!LoveSdk.IsToReceiver) {
            if (mFproximiny == mProximiny.getMaximumRange()) {
                VoiceManager.getInstance(this).enableNormalMode();
            } else {
                if (mVoiceCount > 0) return;
                VoiceManager.getInstance(this).enableCommunicationMode();
                replayVoice();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Presenter callbacks in this group have no effect on this screen.
     */
    @Override
    public void removeAllViews() {

    }

    @Override
    public void updateBtnRecord(String s) {

    }

    @Override
    public void updateChatGroupHead(List<GroupInfoData> list) {

    }

    @Override
    public void updateFaceChooseVisible(int i) {

    }

    @Override
    public void updateFunLLVisible(int i) {

    }

    @Override
    public void updateImgRecordState(int i) {
        // Three states are handled: 2 stops the animation and returns to the idle press-to-talk
        // text, 1 shows and starts the animated image with the record hint, and 3 shows the cancel
        // text and image. Any other value changes nothing.
        if (2 == i) {
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }
            mChatVoiceSendGif.setVisibility(View.GONE);
            mChatVoiceBtnMove.setImageResource(R.drawable.chat_press_voice);
            mChatVoiceRecordHint.setVisibility(View.GONE);
            mChatVoiceSendHint.setText(com.teldalia.kt.R.string.press_and_talk);
        } else if (1 == i) {
            mChatVoiceSendGif.setVisibility(View.VISIBLE);
            mAnimationDrawable.start();
            mChatVoiceRecordHint.setVisibility(View.VISIBLE);
        } else if (3 == i) {
            mChatVoiceSendHint.setText(R.string.cancel_send_message);
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }
            mChatVoiceSendGif.setVisibility(View.GONE);
            mChatVoiceRecordHint.setVisibility(View.GONE);
            mChatVoiceBtnMove.setImageResource(R.drawable.chat_press_voice_cancel);
        }
    }

    @Override
    public void updateListSetSelection(int lastLocation) {
        // Selects the given row without redrawing.
        mLvChatList.setSelection(lastLocation);
    }

    @Override
    public void updateRightViewTextVisible(int vis) {
        // vis is ignored: every call restores the normal layout, hiding the cancel action and the
        // delete bar and showing the input bar.
        mAction.setVisibility(View.GONE);
        mDeleteSpace.setVisibility(View.GONE);
        mChatOperateSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateTextInputUI(boolean b) {

    }

    /**
     * Tap handler for rows. An open panel is only closed; otherwise the tapped row is played and
     * remembered for the proximity replay.
     */
    private class ChatItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // When the panel is open and stickers are supported, the tap only closes the panel.
            // Otherwise the row becomes the replay target with a fresh count, the keyboard closes,
            // select-all is turned off, the audio mode follows IsToReceiver and the presenter
            // handles the row.
            if (mChatVoiceFaceSpace.isShown() && FunUtils.isTrackerSupportExpress(voiceChatPresenter.getImei())) {
                mChatVoiceFaceSpace.setVisibility(View.GONE);
                mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice);
                mChatFaceSelectImv.setImageResource(R.drawable.chat_face);
            } else {
                mVoiceCount = 0;
                mVoicePosition = position;
                // Scrolls to the end first; setSelection(position) at the end of this branch then
                // moves the list back to the tapped row.
                updateListSetSelection();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mLvChatList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (isSelectAll) isSelectAll = !isSelectAll;
                if (LoveSdk.IsToReceiver) {
                    VoiceManager.getInstance(AsxChatActivity.this).enableCommunicationMode();
                } else {
                    VoiceManager.getInstance(AsxChatActivity.this).enableNormalMode();
                }
                voiceChatPresenter.onItemClick(position);
                mLvChatList.setSelection(position);
            }
        }
    }

    private class ChatItemLongClick implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // Outside multi-delete mode the long press opens the row dialog and returns true,
            // which consumes the press. In multi-delete mode it returns false and no dialog opens.
            if (!voiceChatPresenter.isMultiDelMode()) {
                mItemLongClickDialog = new ItemLongClickDialog(AsxChatActivity.this, LoveSdk.getLoveSdk().currentWearer, position);
                Window dialogWindow = mItemLongClickDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // A dim amount of 0 keeps the list behind the dialog at full brightness.
                lp.dimAmount = 0.0f;
                dialogWindow.setAttributes(lp);
                mItemLongClickDialog.show();
                return true;
            }
            return false;
        }
    }

    /**
     * Popup for one row, keeping the row position; every action reads the row from the presenter's
     * chat list at that position, and the popup dismisses itself after any click.
     */
    class ItemLongClickDialog extends Dialog implements View.OnClickListener {

        int position = 0;
        TextView play;
        TextView del;
        TextView reSend;
        TextView delMulti;
        View line1;
        View line2;
        TextView v2t;
        TextView deletAll;
        ChatBean chatBean;

        private ItemLongClickDialog(Context context, Wearer wearer, int pos) {
            // Cancelable and closed by a touch outside; Utils.setParams gets the window
            // attributes, the context and 0.5.
            super(context, com.teldalia.kt.R.style.CustomProgressDialog);
            this.position = pos;
            this.setCancelable(true);
            this.setContentView(R.layout.dialog_edit_chat_item);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Utils.setParams(lp, context, 0.5);
            this.setCanceledOnTouchOutside(true);
            play = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_play);
            // The play label is chosen from VoiceManager.isInCall when the dialog is built and is
            // not updated afterwards.
            if (VoiceManager.getInstance(getApplicationContext()).isInCall()) {
                play.setText(getString(R.string.text_play1));
            } else {
                play.setText(getString(R.string.text_play));
            }
            v2t = (TextView) findViewById(R.id.v2t);
            // Voice-to-text is offered, and gets a click listener, only when
            // Utils.IS_FOREIGN_VERSION is false.
            if (Utils.IS_FOREIGN_VERSION) {
                v2t.setVisibility(View.GONE);
            } else {
                v2t.setVisibility(View.VISIBLE);
                v2t.setOnClickListener(this);
            }

            del = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_delete);
            reSend = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_resend);
            delMulti = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_delete_multi);
            line1 = findViewById(R.id.tv_edit_chat_time_dialog_play_line);
            line2 = findViewById(R.id.tv_edit_chat_time_dialog_resend_line);
            deletAll = (TextView) findViewById(R.id.delete_all_chat_record);
            // position is the ListView row index used directly on the presenter's list, so that
            // list and the one the adapter shows must be in the same order.
            chatBean = voiceChatPresenter.getChatList().get(position);
            // Resend is offered only for rows with send state 1 and getSourceSend 1.
            if (chatBean.getSendState() == 1 && chatBean.getSourceSend() == 1) {
                reSend.setVisibility(View.VISIBLE);
            } else {
                reSend.setVisibility(View.GONE);
            }
            play.setOnClickListener(this);
            del.setOnClickListener(this);
            reSend.setOnClickListener(this);
            deletAll.setOnClickListener(this);
            delMulti.setOnClickListener(this);
            initBtnState(voiceChatPresenter.getChatList().get(position));

            // File types 1, 2, 5 and 8 lose play, resend, voice-to-text and both separators,
            // overriding the choices above; delete, multi-delete and delete-all stay available.
            if (chatBean.getFileType() == 1 || chatBean.getFileType() == 2 || chatBean.getFileType() == 5 || chatBean.getFileType() == 8) {
                v2t.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
                reSend.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
        }

        private void initBtnState(ChatBean chatBean) {
            // A null row leaves both buttons enabled.
            if (chatBean == null) {
                return;
            }
            // A recording file that is known but missing on disk disables play and resend; a null
            // file leaves them enabled. Any send state other than 1 also disables resend.
            if (chatBean.getRecordeFile(AsxChatActivity.this) != null
                    && !chatBean.getRecordeFile(AsxChatActivity.this).exists()) {
                play.setEnabled(false);
                reSend.setEnabled(false);
            }
            if (chatBean.getSendState() != 1) {
                reSend.setEnabled(false);
            }
        }

        @Override
        public void onClick(View view) {
            // The row is read again on each click, so changes to the presenter's list after the
            // dialog opened are seen here.
            final ChatBean chatBean = voiceChatPresenter.getChatList().get(position);
            final File file = chatBean.getRecordeFile(AsxChatActivity.this);
            int viewId = view.getId();
            if (viewId == R.id.tv_edit_chat_time_dialog_play) {
                // Play flips the global IsToReceiver flag together with the audio mode, so each
                // play from this dialog switches route; playback starts 500 ms later.
                if (LoveSdk.IsToReceiver) {
                    VoiceManager.getInstance(getApplicationContext()).enableNormalMode();
                    LoveSdk.IsToReceiver = false;
                } else {
                    VoiceManager.getInstance(getApplicationContext()).enableCommunicationMode();
                    LoveSdk.IsToReceiver = true;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voiceChatPresenter.playVoice(position);
                    }
                }, 500);
            } else if (viewId == R.id.tv_edit_chat_time_dialog_delete) {
                // Deleting is refused with a toast while MyMediaPlayer is playing. After
                // confirmation the row is written to the database with its new delete state; only
                // on success is it removed from the presenter's list and the list redrawn.
                if (!MyMediaPlayer.getInstance(getApplicationContext()).isPlaying()) {
                    new ConfirmDialog(AsxChatActivity.this).createDialog(getString(R.string.text_del_record), getString(R.string.btn_del), new ConfirmDialog.OnBttonClick() {
                        @Override
                        public void clickcan() {
                        }

                        @Override
                        public void clickOK() {
                            // Sets delete state 2 on the row before writing it; the database error
                            // path shows a warning but keeps this changed value on the object.
                            chatBean.setDelAuto(2);
                            LoveAroundDataBase.getInstance(AsxChatActivity.this).updateVoiceDelSource(chatBean, new LoveAroundDataBase.InotifyDBhasChange() {
                                @Override
                                public void onChange(Object... obj) {
                                    voiceChatPresenter.removeChat(position);
                                    mChatAdapter.notifyDataSetChanged();
                                    mAction.setVisibility(View.GONE);
                                }

                                @Override
                                public void err(int... code) {
                                    ToastCustom.getToast(AsxChatActivity.this).showToast(getString(R.string.voice_chat_warn), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }).show();
                } else {
                    ToastCustom.getToast(AsxChatActivity.this).showToast(getString(com.teldalia.kt.R.string.text_cannot_del), Toast.LENGTH_LONG).show();
                }
            } else if (viewId == R.id.tv_edit_chat_time_dialog_resend) {
                // Resend needs the recording file on disk and send state 1. The stored state is
                // set to 0 first; only when the database confirms does the packet go to
                // SocketManager with the recorded length and the row switch to state 0, which
                // getViewVoice draws as a progress bar. A database error changes nothing.
                if (file.exists() && chatBean.getSendState() == 1) {
                    LoveAroundDataBase.getInstance(AsxChatActivity.this).updateVoiceSendState(
                            chatBean.getUser(), chatBean.getImei(), "" + chatBean.getSourceID(), 0, new LoveAroundDataBase.InotifyDBhasChange() {
                                @Override
                                public void onChange(Object... obj) {
                                    SocketManager.addRecordPacket(chatBean, file, chatBean.getRecordeTimeInt());
                                    voiceChatPresenter.getChatList().get(position).setSendState(0);
                                    mChatAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void err(int... code) {
                                }
                            });
                }
            } else if (viewId == R.id.tv_edit_chat_time_dialog_delete_multi) {
                // Enters multi-delete mode: the title cancel action and delete bar appear, the
                // input bar hides, and rows redraw with check boxes.
                voiceChatPresenter.setMultiDelMode(true);
                mAction.setVisibility(View.VISIBLE);
                mDeleteSpace.setVisibility(View.VISIBLE);
                mChatOperateSpace.setVisibility(View.GONE);
                mChatAdapter.notifyDataSetChanged();
            } else if (viewId == R.id.delete_all_chat_record) {
                deleteAllChat();
            } else if (viewId == R.id.v2t) {
                // Voice-to-text needs a network connection; without one only a short toast is
                // shown.
                if (voiceChatPresenter != null) {
                    if (SocketUtils.hasNetwork(AsxChatActivity.this)) {
                        voiceChatPresenter.voiceToText(position);
                    } else {
                        notifyToast(getString(com.teldalia.kt.R.string.err_network));
                    }
                }
            }
            // Every action closes the popup, including those that only open a confirm dialog that
            // then runs on its own.
            dismiss();
        }

    }

    @Override
    public void notifyAdapterDataChanged(int pos) {
        // Selects pos before redrawing; nothing at all happens while the adapter is null.
        if (mChatAdapter != null) {
            mLvChatList.setSelection(pos);
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyAdapterDataChanged(ArrayList<ChatBean> list) {
        // The adapter keeps this list object itself, so later changes to it show on the next
        // redraw.
        mChatAdapter.updateInfo(list);
    }

    /**
     * Draws each ChatBean with one of three row builders chosen by getItemViewType; each builder
     * inflates its layout only for a new view and keeps the found views in a ViewHolder tag. Every
     * branch sets visibilities both ways because recycled rows carry the previous row's state.
     */
    public class ChatAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 until updateInfo supplies the presenter's list.
         */
        private ArrayList<ChatBean> ChatBeans = new ArrayList<>();
        /**
         * Must exceed every value getItemViewType returns, 0 to 2, because ListView recycles views
         * separately per type.
         */
        private static final int TYPE_COUNT = 3;

        @Override
        public int getItemViewType(int position) {
            // File type 0 and any unlisted type, such as 5 or 8, go to the voice builder, which
            // also draws location and text rows; 1 gets the sticker builder and 2 the picture
            // builder.
            if (ChatBeans.get(position).getFileType() == 0) {
                return 0;
            } else if (1 == ChatBeans.get(position).getFileType()) {
                return 1;
            } else if (2 == ChatBeans.get(position).getFileType()) {
                return 2;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public int getCount() {
            return ChatBeans.size();
        }

        @Override
        public ChatBean getItem(int position) {
            return ChatBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint({"ResourceAsColor"})
        public View getView(int position, View convertView, ViewGroup parent) {
            // Any exception while binding a row is rethrown as a RuntimeException wrapping the
            // cause.
            try {
                int type = getItemViewType(position);
                if (type == 0) {
                    return getViewVoice(position, convertView, parent);
                } else if (type == 1) {
                    return getViewExpress(position, convertView, parent);
                } else if (type == 2) {
                    return getViewPicture(position, convertView, parent);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return getViewVoice(position, convertView, parent);
        }

        private View getViewExpress(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View rootView = null;
            // A new view inflates the sticker row layout and stores its holder as the tag; a
            // recycled view comes from the same view type, so its tag holds a holder from this
            // layout.
            if (convertView == null) {
                holder = new ViewHolder();
                rootView = LayoutInflater.from(AsxChatActivity.this).inflate(R.layout.item_chat_express_list,
                        parent, false);
                holder.tvTime = (TextView) rootView.findViewById(R.id.tv_item_chat_time);

                holder.rlRight = (RelativeLayout) rootView.findViewById(R.id.rl_item_chat_right);
                holder.ivPhotoRight = (CircleImageView) rootView.findViewById(R.id.iv_item_chat_photo_right);
                holder.ivRight_ = (ImageView) rootView.findViewById(R.id.iv_item_chat_right_);
                holder.gifRightExpress = (GifMovieView) rootView.findViewById(R.id.gif_item_chat_right);
                holder.mSendState = (LinearLayout) rootView
                        .findViewById(R.id.line_item_chat_msg_state_right);
                holder.pb = (ProgressBar) rootView
                        .findViewById(R.id.pro_item_chat_msg_state_right);
                holder.ivRightRead = (ImageView) rootView
                        .findViewById(R.id.iv_item_chat_msg_state_right);

                holder.rlLeft = (RelativeLayout) rootView.findViewById(R.id.rl_item_chat_left);
                holder.ivPhotoLeft = (CircleImageView) rootView.findViewById(R.id.iv_item_chat_photo_left);
                holder.ivLeft_ = (ImageView) rootView.findViewById(R.id.iv_item_chat_left_);
                holder.gifLeftExpress = (GifMovieView) rootView.findViewById(R.id.gif_item_chat_left);
                holder.ivLeftRead = (ImageView) rootView.findViewById(R.id.iv_item_chat_msg_state_left);

                holder.ivDel = (ImageView) rootView.findViewById(R.id.iv_item_chat_del);

                holder.third_read_state1 = (TextView) rootView.findViewById(R.id.third_read_state1);
                holder.third_read_rl1 = (RelativeLayout) rootView.findViewById(R.id.third_read_rl1);

                rootView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                rootView = convertView;
            }

            ChatBean bean = ChatBeans.get(position);
            // Row 0 always shows a time header; a later row shows one only if its getTime exceeds
            // the previous row's by more than 60 * 1000. Example: 1 000 000 then 1 050 000 differ
            // by 50 000, so the header hides; 1 000 000 then 1 070 000 differ by 70 000, so it
            // shows. Today's rows use getTimeToday, others getTimeNoSecond.
            if (position == 0) {
                holder.tvTime.setVisibility(View.VISIBLE);
                if (bean.getTimeDay().equals(TimeUtil.getTimeToday())) {
                    holder.tvTime.setText(bean.getTimeToday());
                } else {
                    holder.tvTime.setText(bean.getTimeNoSecond());
                }
            } else {
                if (bean.getTime() - ChatBeans.get(position - 1).getTime() > 60 * 1000) {
                    holder.tvTime.setVisibility(View.VISIBLE);
                    if (bean.getTimeDay().equals(TimeUtil.getTimeToday())) {
                        holder.tvTime.setText(bean.getTimeToday());
                    } else {
                        holder.tvTime.setText(bean.getTimeNoSecond());
                    }
                } else {
                    holder.tvTime.setVisibility(View.GONE);
                }
            }

            // Rows with getSourceSendBoolean true are drawn on the right with the setHeadImage
            // avatar and a send state; the others on the left with the device's avatar and no send
            // state.
            if (bean.getSourceSendBoolean()) {
                holder.rlLeft.setVisibility(View.GONE);
                holder.rlRight.setVisibility(View.VISIBLE);
                holder.ivRight_.setVisibility(View.VISIBLE);
                // The read-status area appears only for devices passing isTrackerSupportReadOrNot;
                // its text and colour follow getThirdReadState, where 1 gives the unread text and
                // any other value the read text.
                if (FunUtils.isTrackerSupportReadOrNot(bean.getImei())) {
                    holder.third_read_rl1.setVisibility(View.VISIBLE);
                } else {
                    holder.third_read_rl1.setVisibility(View.GONE);
                }

                setHeadImage(holder.ivPhotoRight);

                if (bean.getThirdReadState() == 1) {
                    holder.third_read_state1.setTextColor(getResources().getColor(R.color.color_new_text));
                    holder.third_read_state1.setText(getString(R.string.third_unread));
                } else {
                    holder.third_read_state1.setTextColor(getResources().getColor(R.color.color_hint));
                    holder.third_read_state1.setText(getString(R.string.third_read));
                }

                int meresedMsgState = 0;
                int msgViewId = 0;
                // A sticker path containing upload_files is loaded by Glide into the plain image
                // view; any other path is decoded as a Movie from the file system into the GIF
                // view.
                if (bean.getExpressIndex() != null) {
                    holder.ivRight_.setVisibility(View.VISIBLE);
                    if (bean.getExpressIndex().contains("upload_files")) {
                        holder.gifRightExpress.setVisibility(View.GONE);
                        holder.ivRight_.setVisibility(View.VISIBLE);
                        msgViewId = R.id.iv_item_chat_right_;
                        Glide.with(AsxChatActivity.this).load(bean.getExpressIndex()).into(holder.ivRight_);
                        // measure(0, 0) uses unspecified specs, so this is the view's own height
                        // with its current content; 20 dp is taken off here and
                        // initStateSendParams adds 20 dp back plus half the remaining height.
                        holder.ivRight_.measure(0, 0);
                        meresedMsgState = holder.ivRight_.getMeasuredHeight() - ViewUtils.dpToPx(AsxChatActivity.this, 20);
                    } else {
                        holder.gifRightExpress.setVisibility(View.VISIBLE);
                        holder.ivRight_.setVisibility(View.GONE);
                        msgViewId = R.id.gif_item_chat_right;
                        Movie gifMovie = Movie.decodeFile(bean.getExpressIndex());
                        holder.gifRightExpress.setMovie(gifMovie);
                        holder.gifRightExpress.measure(0, 0);
                        meresedMsgState = holder.gifRightExpress.getMeasuredHeight() - ViewUtils.dpToPx(AsxChatActivity.this, 20);
                    }
                } else {
                    // Without a sticker path a fixed image is shown and msgViewId stays 0, so the
                    // send-state layout keeps whatever params the recycled row had.
                    holder.ivRight_.setVisibility(View.VISIBLE);
                    holder.ivRight_.setImageResource(R.drawable.ic_recorde_voice_del);
                }

                if (msgViewId != 0) {
                    RelativeLayout.LayoutParams paramsState = initStateSendParams(meresedMsgState, msgViewId);
                    holder.mSendState.setLayoutParams(paramsState);
                }
                // Send state 0 shows the progress bar, 2 shows neither indicator, and any other
                // value shows the failure icon.
                if (bean.getSendState() == 0) {
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.ivRightRead.setVisibility(View.GONE);
                } else if (bean.getSendState() == 2) {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRightRead.setVisibility(View.GONE);
                } else {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRightRead.setImageResource(R.drawable.chat_msg_send_fail);
                    holder.ivRightRead.setVisibility(View.VISIBLE);
                }
            } else {
                holder.rlRight.setVisibility(View.GONE);
                holder.third_read_rl1.setVisibility(View.GONE);
                holder.rlLeft.setVisibility(View.VISIBLE);
                // The device avatar comes from LoveSdk.mHeadImgMap keyed by the presenter wearer's
                // id. Any exception is swallowed; a missing bitmap falls back to the default image
                // by the current wearer's gender, 0 giving the girl image and anything else the
                // boy image.
                Bitmap bitmap = null;
                try {
                    bitmap = LoveSdk.mHeadImgMap.get(voiceChatPresenter.getWearer().getWearerId());
                } catch (Exception e) {
                    e.getCause();
                }
                if (bitmap != null) {
                    holder.ivPhotoLeft.setImageBitmap(bitmap);
                } else {
                    if (LoveSdk.getLoveSdk().currentWearer != null && LoveSdk.getLoveSdk().currentWearer.gender == 0) {
                        holder.ivPhotoLeft.setImageBitmap(voiceChatPresenter.getDefaultGirlBitmap());
                    } else {
                        holder.ivPhotoLeft.setImageBitmap(voiceChatPresenter.getDefaultBoyBitmap());
                    }
                }
                // Received stickers come from getPicFile; isGifImage decides between the GIF view
                // and a Glide load that caches the source. A null file leaves the views as the
                // recycled row had them.
                File picFile = bean.getPicFile(bean.getImei());
                if (picFile != null) {
                    if (isGifImage(picFile.getAbsolutePath())) {
                        holder.ivLeft_.setVisibility(View.GONE);
                        holder.gifLeftExpress.setVisibility(View.VISIBLE);
                        Movie bgMovie = Movie.decodeFile(picFile.getAbsolutePath());
                        holder.gifLeftExpress.setMovie(bgMovie);
                    } else {
                        holder.ivLeft_.setVisibility(View.VISIBLE);
                        holder.gifLeftExpress.setVisibility(View.GONE);
                        Glide.with(AsxChatActivity.this).load(picFile).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.ivLeft_);
                    }
                }
                holder.ivLeftRead.setVisibility(View.GONE);
            }

            // In multi-delete mode each row shows a check box whose image follows the row's
            // isMultiDel flag; otherwise the box is hidden.
            if (voiceChatPresenter.isMultiDelMode()) {
                holder.ivDel.setVisibility(View.VISIBLE);
                if (ChatBeans.get(position).isMultiDel) {
                    holder.ivDel.setBackgroundResource(com.teldalia.kt.R.drawable.check_button_positive);
                } else {
                    holder.ivDel.setBackgroundResource(com.teldalia.kt.R.drawable.check_button_negative);
                }
            } else {
                holder.ivDel.setVisibility(View.GONE);
            }
            return rootView;
        }

        private View getViewPicture(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View rootView;
            // Inflates the shared chat row layout, the same one the voice builder uses, but binds
            // only the fields pictures need; the two builders have different view types, so their
            // views are never swapped.
            if (convertView == null) {
                holder = new ViewHolder();
                rootView = LayoutInflater.from(AsxChatActivity.this).inflate(R.layout.item_chat_list, parent, false);
                holder.rlRight = (RelativeLayout) rootView.findViewById(R.id.rl_item_chat_right);
                holder.ivPhotoRight = (CircleImageView) rootView.findViewById(R.id.iv_item_chat_photo_right);
                holder.flRight = (RelativeLayout) rootView.findViewById(R.id.fl_item_chat_bg_right);
                holder.ivRight_ = (ImageView) rootView.findViewById(R.id.iv_item_chat_right_);
                holder.tvTimeRight = (TextView) rootView.findViewById(R.id.tv_item_chat_time_right);
                holder.tvDelIconRight = (ImageView) rootView.findViewById(R.id.tv_item_chat_voice_del_right);
                holder.flPicRight = (FrameLayout) rootView.findViewById(R.id.fl_pic_item_chat_bg_right);
                holder.ivPicRight = (ImageView) rootView.findViewById(R.id.iv_pic_item_chat_right);
                holder.mSendState = (LinearLayout) rootView.findViewById(R.id.line_item_chat_msg_state_right);
                holder.pb = (ProgressBar) rootView.findViewById(R.id.pro_item_chat_msg_state_right);
                holder.ivRightRead = (ImageView) rootView.findViewById(R.id.iv_item_chat_msg_state_right);
                holder.rlLeft = (RelativeLayout) rootView.findViewById(R.id.rl_item_chat_left);
                holder.ivPhotoLeft = (CircleImageView) rootView.findViewById(R.id.iv_item_chat_photo_left);
                holder.flLeft = (RelativeLayout) rootView.findViewById(R.id.fl_item_chat_bg_left);
                holder.ivLeft_ = (ImageView) rootView.findViewById(R.id.iv_item_chat_left_);
                holder.tvTime = (TextView) rootView.findViewById(R.id.tv_item_chat_time);
                holder.tvTimeLeft = (TextView) rootView.findViewById(R.id.tv_item_chat_time_left);
                holder.tvDelIconLeft = (ImageView) rootView.findViewById(R.id.tv_item_chat_voice_del_left);
                holder.flPicLeft = (FrameLayout) rootView.findViewById(R.id.fl_pic_item_chat_bg_left);
                holder.ivPicLeft = (OtherPhotoView) rootView.findViewById(R.id.iv_pic_item_chat_left);
                holder.ivLeftRead = (ImageView) rootView.findViewById(R.id.iv_item_chat_msg_state_left);
                holder.ivDel = (ImageView) rootView.findViewById(R.id.iv_item_chat_del);

                holder.third_read_state = (TextView) rootView.findViewById(R.id.third_read_state);
                holder.third_read_rl = (RelativeLayout) rootView.findViewById(R.id.third_read_rl);

                rootView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                rootView = convertView;
            }
            final ChatBean bean = ChatBeans.get(position);
            if (position == 0) {
                holder.tvTime.setVisibility(View.VISIBLE);
                if (bean.getTimeDay().equals(TimeUtil.getTimeToday())) {
                    holder.tvTime.setText(bean.getTimeToday());
                } else {
                    holder.tvTime.setText(bean.getTimeNoSecond());
                }
            } else {
                if (bean.getTime() - ChatBeans.get(position - 1).getTime() > 60 * 1000) {
                    holder.tvTime.setVisibility(View.VISIBLE);
                    if (bean.getTimeDay().equals(TimeUtil.getTimeToday())) {
                        holder.tvTime.setText(bean.getTimeToday());
                    } else {
                        holder.tvTime.setText(bean.getTimeNoSecond());
                    }
                } else {
                    holder.tvTime.setVisibility(View.GONE);
                }
            }
            // Sent pictures use the right picture frame and hide the voice bubble; the read-status
            // rules are the same as for stickers.
            if (bean.getSourceSendBoolean()) {
                holder.rlLeft.setVisibility(View.GONE);
                holder.rlRight.setVisibility(View.VISIBLE);
                holder.flRight.setVisibility(View.GONE);
                holder.flPicRight.setVisibility(View.VISIBLE);
                if (FunUtils.isTrackerSupportReadOrNot(bean.getImei())) {
                    holder.third_read_rl.setVisibility(View.VISIBLE);
                } else {
                    holder.third_read_rl.setVisibility(View.GONE);
                }
                setHeadImage(holder.ivPhotoRight);

                if (bean.getThirdReadState() == 1) {
                    holder.third_read_state.setTextColor(getResources().getColor(R.color.color_new_text));
                    holder.third_read_state.setText(getString(R.string.third_unread));
                } else {
                    holder.third_read_state.setTextColor(getResources().getColor(R.color.color_hint));
                    holder.third_read_state.setText(getString(R.string.third_read));
                }

                Bitmap bitmap = null;
                // Thumbnails are cached in the presenter's map keyed by getTime, so rows with
                // equal times share one bitmap. A miss decodes the file within 120 by 120 dp and
                // stores the result; a stored null fails the check and is decoded again next time.
                if (voiceChatPresenter.getBitmapCache().size() > 0 && voiceChatPresenter.getBitmapCache().get(bean.getTime()) != null) {
                    bitmap = voiceChatPresenter.getBitmapCache().get(bean.getTime());
                } else {
                    bitmap = BitmapUtils.getBitmapFromFile(bean.getPicFile(bean.getImei()),
                            ViewUtils.dpToPx(AsxChatActivity.this, 120), ViewUtils.dpToPx(AsxChatActivity.this, 120));
                    voiceChatPresenter.getBitmapCache().put(bean.getTime(), bitmap);
                }

                holder.ivPicRight.setImageBitmap(bitmap);

                // The send state is placed using a fixed height of 123 dp, not a measured one: top
                // margin is 20 dp plus half of 123 dp.
                RelativeLayout.LayoutParams params = initStateSendParams(ViewUtils.dpToPx(AsxChatActivity.this, 123),
                        R.id.fl_pic_item_chat_bg_right);
                holder.mSendState.setLayoutParams(params);

                if (bean.getSendState() == 0) {
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.ivRightRead.setVisibility(View.GONE);
                } else if (bean.getSendState() == 2) {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRightRead.setVisibility(View.GONE);
                } else {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRightRead.setImageResource(R.drawable.chat_msg_send_fail);
                    holder.ivRightRead.setVisibility(View.VISIBLE);
                }

            } else {
                // Received pictures show the left picture frame with the device avatar, chosen the
                // same way as in the sticker builder.
                holder.rlLeft.setVisibility(View.VISIBLE);
                holder.flLeft.setVisibility(View.GONE);
                holder.flPicLeft.setVisibility(View.VISIBLE);
                holder.ivLeftRead.setVisibility(View.GONE);
                holder.third_read_rl.setVisibility(View.GONE);
                holder.rlRight.setVisibility(View.GONE);
                Bitmap bitmap = LoveSdk.mHeadImgMap.get(voiceChatPresenter.getWearer().getWearerId());
                if (bitmap != null) {
                    holder.ivPhotoLeft.setImageBitmap(bitmap);
                } else {
                    if (LoveSdk.getLoveSdk().currentWearer != null && LoveSdk.getLoveSdk().currentWearer.gender == 0) {
                        holder.ivPhotoLeft.setImageBitmap(voiceChatPresenter.getDefaultGirlBitmap());
                    } else {
                        holder.ivPhotoLeft.setImageBitmap(voiceChatPresenter.getDefaultBoyBitmap());
                    }
                }
                Bitmap bitmap1 = null;
                if (voiceChatPresenter.getBitmapCache().size() > 0 && voiceChatPresenter.getBitmapCache().get(bean.getTime()) != null) {
                    bitmap1 = voiceChatPresenter.getBitmapCache().get(bean.getTime());
                } else {
                    bitmap1 = BitmapUtils.getBitmapFromFile(bean.getPicFile(bean.getImei()),
                            ViewUtils.dpToPx(AsxChatActivity.this, 120), ViewUtils.dpToPx(AsxChatActivity.this, 120));
                    voiceChatPresenter.getBitmapCache().put(bean.getTime(), bitmap1);
                }
                holder.ivPicLeft.setImageBitmap(bitmap1);
                // The unread icon is placed right of the picture frame at the fixed 123 dp height;
                // it stays hidden whatever getHasRead holds, and only its image changes.
                RelativeLayout.LayoutParams unReadParamsPoto = initStateUnreadParams(ViewUtils.dpToPx(AsxChatActivity.this, 123),
                        R.id.fl_pic_item_chat_bg_left);
                holder.ivLeftRead.setLayoutParams(unReadParamsPoto);
                if (bean.getHasRead() == 1) {
                    holder.ivLeftRead.setVisibility(View.GONE);
                } else {
                    holder.ivLeftRead.setVisibility(View.GONE);
                    holder.ivLeftRead.setImageResource(R.drawable.record_unread);
                }
            }
            if (voiceChatPresenter.isMultiDelMode()) {
                holder.ivDel.setVisibility(View.VISIBLE);
                if (bean.isMultiDel) {
                    holder.ivDel.setBackgroundResource(com.teldalia.kt.R.drawable.check_button_positive);
                } else {
                    holder.ivDel.setBackgroundResource(com.teldalia.kt.R.drawable.check_button_negative);
                }
            } else {
                holder.ivDel.setVisibility(View.GONE);
            }
            return rootView;
        }

        private View getViewVoice(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View rootView = null;
            // Beyond the shared fields, this builder binds the location/text bubbles, both wave
            // animations and the voice-to-text areas.
            if (convertView == null) {
                holder = new ViewHolder();
                rootView = LayoutInflater.from(AsxChatActivity.this).inflate(
                        R.layout.item_chat_list, parent, false);
                holder.tvTime = (TextView) rootView.findViewById(R.id.tv_item_chat_time);
                holder.rlRight = (RelativeLayout) rootView.findViewById(R.id.rl_item_chat_right);
                holder.ivPhotoRight = (CircleImageView) rootView.findViewById(R.id.iv_item_chat_photo_right);
                holder.flRight = (RelativeLayout) rootView.findViewById(R.id.fl_item_chat_bg_right);
                holder.ivRight_ = (ImageView) rootView.findViewById(R.id.iv_item_chat_right_);
                // The wave animation is the image view's background drawable, taken once per
                // inflated row and reused when the row is recycled.
                holder.mDrawableRight = (AnimationDrawable) holder.ivRight_.getBackground();
                holder.tvTimeRight = (TextView) rootView.findViewById(R.id.tv_item_chat_time_right);
                holder.tvDelIconRight = (ImageView) rootView.findViewById(R.id.tv_item_chat_voice_del_right);

                holder.llPORight = (LinearLayout) rootView.findViewById(R.id.ll_po_item_chat_bg_right);
                holder.ivPoRight = (ImageView) rootView.findViewById(R.id.iv_item_chat_right_po);
                holder.tvPoRight = (TextView) rootView.findViewById(R.id.tv_item_chat_right_po);

                holder.mSendState = (LinearLayout) rootView
                        .findViewById(R.id.line_item_chat_msg_state_right);
                holder.pb = (ProgressBar) rootView
                        .findViewById(R.id.pro_item_chat_msg_state_right);
                holder.ivRightRead = (ImageView) rootView
                        .findViewById(R.id.iv_item_chat_msg_state_right);
                holder.rlLeft = (RelativeLayout) rootView.findViewById(R.id.rl_item_chat_left);
                holder.ivPhotoLeft = (CircleImageView) rootView.findViewById(R.id.iv_item_chat_photo_left);
                holder.flLeft = (RelativeLayout) rootView.findViewById(R.id.fl_item_chat_bg_left);
                holder.ivLeft_ = (ImageView) rootView.findViewById(R.id.iv_item_chat_left_);
                holder.mDrawableLeft = (AnimationDrawable) holder.ivLeft_.getBackground();
                holder.tvTimeLeft = (TextView) rootView.findViewById(R.id.tv_item_chat_time_left);
                holder.tvDelIconLeft = (ImageView) rootView.findViewById(R.id.tv_item_chat_voice_del_left);

                holder.llPOLeft = (LinearLayout) rootView.findViewById(R.id.ll_po_item_chat_bg_left);
                holder.ivPoLeft = (ImageView) rootView.findViewById(R.id.iv_item_chat_left_po);
                holder.tvPoLeft = (TextView) rootView.findViewById(R.id.tv_item_chat_left_po);

                holder.ivLeftRead = (ImageView) rootView.findViewById(R.id.iv_item_chat_msg_state_left);
                holder.ivDel = (ImageView) rootView.findViewById(R.id.iv_item_chat_del);

                holder.third_read_state = (TextView) rootView.findViewById(R.id.third_read_state);
                holder.third_read_rl = (RelativeLayout) rootView.findViewById(R.id.third_read_rl);

                holder.v2t_left_rl = (RelativeLayout) rootView.findViewById(R.id.v2t_left_rl);
                holder.v2t_right_rl = (RelativeLayout) rootView.findViewById(R.id.v2t_right_rl);
                holder.v2t_left_text = (TextView) rootView.findViewById(R.id.v2t_left_text);
                holder.v2t_right_text = (TextView) rootView.findViewById(R.id.v2t_right_text);

                holder.v2t_right_load = (ImageView) rootView.findViewById(R.id.v2t_right_load);
                holder.v2t_right_ll = (LinearLayout) rootView.findViewById(R.id.v2t_right_ll);
                holder.v2t_left_load = (ImageView) rootView.findViewById(R.id.v2t_left_load);
                holder.v2t_left_ll = (LinearLayout) rootView.findViewById(R.id.v2t_left_ll);

                rootView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                rootView = convertView;
            }
            final ChatBean bean = ChatBeans.get(position);
            if (position == 0) {
                holder.tvTime.setVisibility(View.VISIBLE);
                if (bean.getTimeDay().equals(TimeUtil.getTimeToday())) {
                    holder.tvTime.setText(bean.getTimeToday());
                } else {
                    holder.tvTime.setText(bean.getTimeNoSecond());
                }
            } else {
                if (bean.getTime() - ChatBeans.get(position - 1).getTime() > 60 * 1000) {
                    holder.tvTime.setVisibility(View.VISIBLE);
                    if (bean.getTimeDay().equals(TimeUtil.getTimeToday())) {
                        holder.tvTime.setText(bean.getTimeToday());
                    } else {
                        holder.tvTime.setText(bean.getTimeNoSecond());
                    }
                } else {
                    holder.tvTime.setVisibility(View.GONE);
                }
            }
            if (bean.getSourceSendBoolean()) {
                holder.rlLeft.setVisibility(View.GONE);
                holder.rlRight.setVisibility(View.VISIBLE);

                // For supporting devices the read status is hidden only when the row's content
                // contains the bracketed marker string checked on the next line.
                if (FunUtils.isTrackerSupportReadOrNot(bean.getImei())) {
                    holder.third_read_rl.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(bean.getContent()) && bean.getContent().contains("[视频]")) {
                        holder.third_read_rl.setVisibility(View.GONE);
                    } else {
                        holder.third_read_rl.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.third_read_rl.setVisibility(View.GONE);
                }

                // Both voice-to-text areas start hidden on sent rows; only the right one is
                // reopened below, and only for voice clips.
                if (holder.v2t_left_rl != null && holder.v2t_right_rl != null) {
                    holder.v2t_left_rl.setVisibility(View.GONE);
                    holder.v2t_right_rl.setVisibility(View.GONE);
                }
                setHeadImage(holder.ivPhotoRight);

                if (bean.getThirdReadState() == 1) {
                    holder.third_read_state.setTextColor(getResources().getColor(R.color.color_new_text));
                    holder.third_read_state.setText(getString(R.string.third_unread));
                } else {
                    holder.third_read_state.setTextColor(getResources().getColor(R.color.color_hint));
                    holder.third_read_state.setText(getString(R.string.third_read));
                }


                int meresedMsgState = 0;
                int msgViewId = 0;
                // File type 0 is a voice clip: the bubble width grows with getRecordeTimeInt
                // through initLayoutParams, and frame 2 is selected before isPlay decides whether
                // the animation runs.
                if (bean.getFileType() == 0) {
                    RelativeLayout.LayoutParams params = initLayoutParams("",
                            bean.getRecordeTimeInt(), true,
                            R.id.iv_item_chat_photo_right);
                    holder.flRight.setLayoutParams(params);
                    holder.flRight.setVisibility(View.VISIBLE);
                    holder.mDrawableRight.selectDrawable(2);
                    if (bean.isPlay) {
                        if (holder.mDrawableRight.isRunning()) {
                            holder.mDrawableRight.stop();
                        }
                    } else {
                        holder.mDrawableRight.start();
                    }
                    holder.tvTimeRight.setVisibility(View.VISIBLE);
                    holder.tvTimeRight.setText(bean.getRecordeTimeString());
                    holder.llPORight.setVisibility(View.GONE);
                    msgViewId = R.id.fl_item_chat_bg_right;
                    holder.flRight.measure(params.width, params.height);
                    meresedMsgState = holder.flRight.getMeasuredHeight() - ViewUtils.dpToPx(AsxChatActivity.this, 20);
                    // Voice-to-text state: getV2Tchanging 0 shows the spinning loader, 1 shows
                    // getV2TText and stops the spinner, and other values hide the area; the
                    // spinner animation object is shared with every other row.
                    if (bean.isVoice2Text()) {
                        if (bean.getV2Tchanging() == 0) {
                            holder.v2t_right_rl.setVisibility(View.VISIBLE);
                            holder.v2t_right_load.setVisibility(View.VISIBLE);
                            holder.v2t_right_ll.setVisibility(View.GONE);
                            holder.v2t_right_load.setAnimation(mAnimation);
                            holder.v2t_right_load.startAnimation(mAnimation);
                        } else if (bean.getV2Tchanging() == 1) {
                            holder.v2t_right_rl.setVisibility(View.VISIBLE);
                            holder.v2t_right_ll.setVisibility(View.VISIBLE);
                            holder.v2t_right_load.clearAnimation();
                            holder.v2t_right_load.setVisibility(View.GONE);
                            holder.v2t_right_text.setText(bean.getV2TText());
                        } else {
                            holder.v2t_right_rl.setVisibility(View.GONE);
                        }
                    } else {
                        holder.v2t_right_rl.setVisibility(View.GONE);
                    }
                } else if (bean.getFileType() == 5) {
                    holder.flRight.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = initLayoutParams(bean.getPositionAddr(),
                            0, true, R.id.iv_item_chat_photo_right);
                    holder.llPORight.setLayoutParams(params);
                    holder.llPORight.setVisibility(View.VISIBLE);
                    holder.ivPoRight.setVisibility(View.VISIBLE);
                    holder.tvPoRight.setText(bean.getPositionAddr());
                    msgViewId = R.id.ll_po_item_chat_bg_right;
                    holder.llPORight.measure(params.width, params.height);
                    meresedMsgState = holder.llPORight.getMeasuredHeight() - ViewUtils.dpToPx(AsxChatActivity.this, 20);
                } else if (bean.getFileType() == 8) {
                    holder.flRight.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = initLayoutParams(bean.getContent(),
                            0, true, R.id.iv_item_chat_photo_right);
                    holder.llPORight.setLayoutParams(params);
                    holder.llPORight.setVisibility(View.VISIBLE);
                    holder.ivPoRight.setVisibility(View.GONE);
                    holder.tvPoRight.setText(bean.getContent());
                    msgViewId = R.id.ll_po_item_chat_bg_right;
                    holder.llPORight.measure(params.width, params.height);
                    meresedMsgState = holder.llPORight.getMeasuredHeight() - ViewUtils.dpToPx(AsxChatActivity.this, 20);
                }

                if (msgViewId != 0) {
                    RelativeLayout.LayoutParams paramsState = initStateSendParams(meresedMsgState, msgViewId);
                    holder.mSendState.setLayoutParams(paramsState);
                }
                // Send state 0 shows progress; 2 shows the read-state icon unless getHasRead is 1,
                // which hides it; any other value shows the failure icon.
                if (bean.getSendState() == 0) {
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.ivRightRead.setVisibility(View.GONE);
                } else if (bean.getSendState() == 2) {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRightRead.setVisibility(View.VISIBLE);
                    if (bean.getHasRead() == 1) {
                        holder.ivRightRead.setVisibility(View.GONE);
                    } else {
                        holder.ivRightRead.setBackgroundResource(R.drawable.record_unread);
                    }
                } else {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRightRead.setImageResource(R.drawable.chat_msg_send_fail);
                    holder.ivRightRead.setVisibility(View.VISIBLE);
                }
                // getDelAuto 1 shows the small delete marker beside the bubble; any other value
                // hides it.
                if (ChatBeans.get(position).getDelAuto() == 1) {
                    holder.tvDelIconRight.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDelIconRight.setVisibility(View.GONE);
                }
            } else {
                // Received rows hide both voice-to-text areas and the read status first; the left
                // area reopens below only for voice clips.
                holder.rlRight.setVisibility(View.GONE);
                holder.rlLeft.setVisibility(View.VISIBLE);
                holder.v2t_right_rl.setVisibility(View.GONE);
                holder.v2t_left_rl.setVisibility(View.GONE);
                holder.third_read_rl.setVisibility(View.GONE);
                Bitmap bitmap = null;
                try {
                    bitmap = LoveSdk.mHeadImgMap.get(voiceChatPresenter.getWearer().getWearerId());
                } catch (Exception e) {
                    e.getCause();
                }
                if (bitmap != null) {
                    holder.ivPhotoLeft.setImageBitmap(bitmap);
                } else {
                    if (LoveSdk.getLoveSdk().currentWearer != null && LoveSdk.getLoveSdk().currentWearer.gender == 0) {
                        holder.ivPhotoLeft.setImageBitmap(voiceChatPresenter.getDefaultGirlBitmap());
                    } else {
                        holder.ivPhotoLeft.setImageBitmap(voiceChatPresenter.getDefaultBoyBitmap());
                    }
                }

                if (bean.getFileType() == 0) {
                    RelativeLayout.LayoutParams params = initLayoutParams("",
                            bean.getRecordeTimeInt(), false,
                            R.id.iv_item_chat_photo_left);
                    if (holder.flLeft != null) {
                        holder.flLeft.setLayoutParams(params);
                        holder.flLeft.setVisibility(View.VISIBLE);
                    }

                    holder.mDrawableLeft.selectDrawable(2);
                    if (bean.isPlay) {
                        if (holder.mDrawableLeft.isRunning()) {
                            holder.mDrawableLeft.stop();
                        }
                    } else {
                        holder.mDrawableLeft.start();
                    }
                    holder.tvTimeLeft.setVisibility(View.VISIBLE);
                    holder.tvTimeLeft.setText(bean.getRecordeTimeString());
                    holder.llPOLeft.setVisibility(View.GONE);
                    // The unread icon sits right of the bubble at 20 dp plus half of the measured
                    // height minus 20 dp, and shows while getHasRead is not 1.
                    holder.flLeft.measure(0, 0);
                    RelativeLayout.LayoutParams unReadParams = initStateUnreadParams(holder.flLeft.getMeasuredHeight() - ViewUtils.dpToPx(AsxChatActivity.this, 20),
                            R.id.fl_item_chat_bg_left);
                    holder.ivLeftRead.setLayoutParams(unReadParams);
                    if (bean.getHasRead() == 1) {
                        holder.ivLeftRead.setVisibility(View.GONE);
                    } else {
                        holder.ivLeftRead.setVisibility(View.VISIBLE);
                        holder.ivLeftRead.setImageResource(R.drawable.record_unread);
                    }

                    // Same voice-to-text states as on the right side, using the left-hand views.
                    if (bean.isVoice2Text()) {
                        if (bean.getV2Tchanging() == 0) {
                            holder.v2t_left_rl.setVisibility(View.VISIBLE);
                            holder.v2t_left_load.setVisibility(View.VISIBLE);
                            holder.v2t_left_ll.setVisibility(View.GONE);
                            holder.v2t_left_load.setAnimation(mAnimation);
                            holder.v2t_left_load.startAnimation(mAnimation);
                        } else if (bean.getV2Tchanging() == 1) {
                            holder.v2t_left_rl.setVisibility(View.VISIBLE);
                            holder.v2t_left_ll.setVisibility(View.VISIBLE);
                            holder.v2t_left_load.clearAnimation();
                            holder.v2t_left_load.setVisibility(View.GONE);
                            holder.v2t_left_text.setText(bean.getV2TText());
                        } else {
                            holder.v2t_left_rl.setVisibility(View.GONE);
                        }
                    } else {
                        holder.v2t_left_rl.setVisibility(View.GONE);
                        holder.v2t_left_text.setText(bean.getV2TText());
                    }
                } else if (bean.getFileType() == 5) {
                    holder.flLeft.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = initLayoutParams(bean.getPositionAddr(),
                            0, false,
                            R.id.iv_item_chat_photo_left);
                    holder.llPOLeft.setLayoutParams(params);
                    holder.llPOLeft.setVisibility(View.VISIBLE);
                    holder.ivPoLeft.setVisibility(View.VISIBLE);
                    holder.tvPoLeft.setText(bean.getPositionAddr());
                    holder.ivLeftRead.setVisibility(View.GONE);
                } else if (bean.getFileType() == 8) {
                    holder.flLeft.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = initLayoutParams(bean.getContent(),
                            0, false,
                            R.id.iv_item_chat_photo_left);
                    holder.llPOLeft.setLayoutParams(params);
                    holder.llPOLeft.setVisibility(View.VISIBLE);
                    holder.ivPoLeft.setVisibility(View.GONE);
                    holder.tvPoLeft.setText(bean.getContent());
                    holder.ivLeftRead.setVisibility(View.GONE);
                }

                // getVoiceType 3 gets a different bubble background and every other value the
                // normal one; both cases set it, so a recycled row never keeps the wrong
                // background.
                if (bean.getVoiceType() == 3) {
                    if (holder.flLeft != null) {
                        holder.flLeft.setBackgroundResource(R.drawable.hjjt_new_bg_selector);
                    }
                } else {
                    if (holder.flLeft != null) {
                        holder.flLeft.setBackgroundResource(R.drawable.chat_other_background);
                    }
                }
                if (ChatBeans.get(position).getDelAuto() == 1) {
                    holder.tvDelIconLeft.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDelIconLeft.setVisibility(View.GONE);
                }
            }
            // Same check-box rule as the other builders.
            if (voiceChatPresenter.isMultiDelMode()) {
                holder.ivDel.setVisibility(View.VISIBLE);
                if (ChatBeans.get(position).isMultiDel) {
                    holder.ivDel.setBackgroundResource(com.teldalia.kt.R.drawable.check_button_positive);
                } else {
                    holder.ivDel.setBackgroundResource(com.teldalia.kt.R.drawable.check_button_negative);
                }
            } else {
                holder.ivDel.setVisibility(View.GONE);
            }
            return rootView;
        }

        /**
         * Builds the bubble params: with an empty address the width grows with time, otherwise it
         * fits the text. The voice width is W/5 + (W/42)*min(time, 15) with W =
         * BASE_LAYOUT_PARAME_WIDTH and integer division; if W were 840, a time of 10 gives 168 +
         * 20*10 = 368 px and any time above 15 gives 168 + 300 = 468 px.
         */
        private RelativeLayout.LayoutParams initLayoutParams(String address, int time, boolean showLeft, int resId) {
            int minLayoutHeight = ViewUtils.dpToPx(AsxChatActivity.this, 64);
            int maxLayoutHeight = ViewUtils.dpToPx(AsxChatActivity.this, 235);
            int layoutWidth = 0;

            if (TextUtils.isEmpty(address)) {
                if (time > 15) {
                    layoutWidth = (VoiceChatNewPresenter.BASE_LAYOUT_PARAME_WIDTH) / 5 +
                            (VoiceChatNewPresenter.BASE_LAYOUT_PARAME_WIDTH) / 42 * 15;
                } else {
                    layoutWidth = (VoiceChatNewPresenter.BASE_LAYOUT_PARAME_WIDTH) / 5 +
                            (VoiceChatNewPresenter.BASE_LAYOUT_PARAME_WIDTH) / 42 * time;
                }
            } else {
                // Text is measured with a new TextPaint at size 48 px rather than the bubble's own
                // font, then 40 dp of padding is added.
                TextPaint paintLeft = new TextPaint();
                float fontSize = 48;
                paintLeft.setTextSize(fontSize);
                layoutWidth = ((int) paintLeft.measureText(address)) +
                        ViewUtils.dpToPx(AsxChatActivity.this, 40);
            }
            // The two dp values are used as width bounds, so a bubble is never narrower than 64 dp
            // or wider than 235 dp in pixels, whichever formula produced the width.
            if (layoutWidth < minLayoutHeight) {
                layoutWidth = minLayoutHeight;
            }
            if (layoutWidth > maxLayoutHeight) {
                layoutWidth = maxLayoutHeight;
            }
            ViewUtils.dpToPx(AsxChatActivity.this, 36);
            RelativeLayout.LayoutParams flp = null;
            flp = new RelativeLayout.LayoutParams(layoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Margins of 10 dp on both sides and 20 dp on top; the height stays wrap_content.
            flp.setMargins(ViewUtils.dpToPx(AsxChatActivity.this, 10), ViewUtils.dpToPx(AsxChatActivity.this, 20),
                    ViewUtils.dpToPx(AsxChatActivity.this, 10), 0);
            // showLeft true puts the bubble left of resId, which callers pass as the right-hand
            // avatar for sent rows; false puts it right of the left-hand avatar.
            if (showLeft) {
                flp.addRule(RelativeLayout.LEFT_OF, resId);
            } else {
                flp.addRule(RelativeLayout.RIGHT_OF, resId);
            }
            return flp;
        }

        /**
         * Places the send state left of the bubble, aligned to the parent's left, with a top
         * margin of 20 dp plus half of height. Example: callers pass the measured height minus 20
         * dp; with 20 dp = 60 px and a 180 px bubble, height is 120 and the top margin is 60 + 60
         * = 120 px.
         */
        private RelativeLayout.LayoutParams initStateSendParams(int height, int resId) {
            RelativeLayout.LayoutParams paramsState = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsState.setMargins(ViewUtils.dpToPx(AsxChatActivity.this, 10),
                    ViewUtils.dpToPx(AsxChatActivity.this, 20) + height / 2,
                    0, ViewUtils.dpToPx(AsxChatActivity.this, 10));
            paramsState.addRule(RelativeLayout.LEFT_OF, resId);
            paramsState.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            return paramsState;
        }

        /**
         * Mirror of initStateSendParams for the unread marker: right of the bubble, with the same
         * top-margin rule and a 10 dp right margin.
         */
        private RelativeLayout.LayoutParams initStateUnreadParams(int height, int resId) {
            RelativeLayout.LayoutParams unReadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            unReadParams.setMargins(0, ViewUtils.dpToPx(AsxChatActivity.this, 20) + height / 2,
                    ViewUtils.dpToPx(AsxChatActivity.this, 10), 0);
            unReadParams.addRule(RelativeLayout.RIGHT_OF, resId);
            return unReadParams;
        }

        /**
         * One holder type serves all three row layouts; fields a layout lacks stay null, and each
         * builder touches only the fields it bound itself.
         */
        public class ViewHolder {
            RelativeLayout rlLeft;
            TextView tvTimeLeft;
            TextView tvTime;
            ImageView ivLeft_;
            RelativeLayout flLeft;
            ImageView tvDelIconLeft;
            ImageView ivLeftRead;
            ImageView ivPicLeft;
            FrameLayout flPicLeft;
            CircleImageView ivPhotoLeft;

            RelativeLayout rlRight;
            TextView tvTimeRight;
            ImageView ivRight_;
            GifMovieView gifRightExpress;
            RelativeLayout flRight;
            ImageView tvDelIconRight;
            ImageView ivRightRead;
            LinearLayout mSendState;
            ProgressBar pb;
            ImageView ivPicRight;
            FrameLayout flPicRight;
            ImageView ivDel;
            CircleImageView ivPhotoRight;

            AnimationDrawable mDrawableLeft;
            AnimationDrawable mDrawableRight;

            LinearLayout llPORight;
            ImageView ivPoRight;
            TextView tvPoRight;
            LinearLayout llPOLeft;
            ImageView ivPoLeft;
            TextView tvPoLeft;

            GifMovieView gifLeftExpress;
            TextView third_read_state;
            RelativeLayout third_read_rl;

            TextView third_read_state1;
            RelativeLayout third_read_rl1;
            RelativeLayout v2t_left_rl;
            RelativeLayout v2t_right_rl;
            TextView v2t_left_text;
            TextView v2t_right_text;

            ImageView v2t_left_load;
            ImageView v2t_right_load;
            LinearLayout v2t_left_ll;
            LinearLayout v2t_right_ll;
        }

        /**
         * Sets every row's isMultiDel flag to the same value and redraws; with an empty list only
         * the redraw happens.
         */
        public void setSelectedAll(boolean isMultiDel) {
            Iterator<ChatBean> iterator = ChatBeans.iterator();
            while (iterator.hasNext()) {
                iterator.next().isMultiDel = isMultiDel;
            }
            notifyDataSetChanged();
        }

        /**
         * Keeps the caller's list object itself, not a copy, and redraws at once.
         */
        public void updateInfo(ArrayList<ChatBean> chatBeans) {
            ChatBeans = chatBeans;
            notifyDataSetChanged();
        }

        /**
         * Reads the first 10 bytes of the file; a file shorter than that, or any error while
         * opening or reading it, gives false.
         */
        private boolean isGifImage(String path) {
            byte[] head = new byte[10];
            try {
                FileInputStream inputStream = new FileInputStream(path);
                if (inputStream.read(head) != head.length) {
                    inputStream.close();
                    return false;
                }
                inputStream.close();
            } catch (Exception e) {
                return false;
            }
            // True only when the first three bytes match these fixed values; every other case,
            // including the second comparison below, returns false.
            if (head[0] == 71 && head[1] == 73 && head[2] == 70) {
                return true;
            }
            if (head[1] == 80 && head[2] == 78 && head[3] == 71) {
                return false;
            }
            return false;
        }

        //详见 RelationData
        private void setHeadImage(CircleImageView civPhotoRight) {
            // Picks the avatar for right-hand rows from the wearer matching getImei. With
            // FunUtils.isSupport3rdRelation, a non-empty avatarFn loads imageServer + avatarFn
            // through Glide with a default placeholder; otherwise relationshipPic indexes one of
            // the three RelationData tables. A null wearer sets nothing, so a recycled row keeps
            // its old image.
            Wearer currentWearer = LoveSdk.getLoveSdk().getWearerByImei(voiceChatPresenter.getImei());
            if (FunUtils.isSupport3rdRelation(voiceChatPresenter.getImei())) {
                if (currentWearer != null) {
                    if (!TextUtils.isEmpty(currentWearer.avatarFn)) {
                        Glide.with(AsxChatActivity.this).load(currentWearer.imageServer + currentWearer.avatarFn)
                                .placeholder(com.teldalia.kt.R.drawable.icon_new_fn0)
                                .error(com.teldalia.kt.R.drawable.icon_new_fn0)
                                .into(civPhotoRight);
                    } else {
                        // The last index of cttsImageId is not used directly; it falls back to the
                        // default icon instead.
                        if (currentWearer.relationshipPic != RelationData.cttsImageId.length - 1) {
                            civPhotoRight.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                    RelationData.cttsImageId[currentWearer.relationshipPic]));
                        } else {
                            civPhotoRight.setImageBitmap(BitmapFactory.decodeResource(getResources(), com.teldalia.kt.R.drawable.icon_new_fn0));
                        }
                    }
                }
            } else if (FunUtils.isSupport2rdRelation(voiceChatPresenter.getImei())) {
                if (currentWearer != null) {
                    civPhotoRight.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            RelationData.newImageId[currentWearer.relationshipPic]));
                }
            } else {
                if (currentWearer != null) {
                    civPhotoRight.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            RelationData.imageId[currentWearer.relationshipPic]));
                }
            }

        }
    }

    @Override
    public void updateTitle(String title) {
        // Ignored until initCustomActionBar has bound the title view.
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    @Override
    public void updateListSetSelection() {
        // Selects the last row; for an empty list this passes getCount() - 1, which is -1.
        mLvChatList.setSelection(mLvChatList.getCount() - 1);
    }

    @Override
    public void addAliosDataEvent(Wearer w, ChatBean b) {

    }

    @Override
    public ImageView notifyCreateImageView(int chatbean) {
        // Always returns null; this screen supplies no image view to the presenter.
        return null;
    }

}
