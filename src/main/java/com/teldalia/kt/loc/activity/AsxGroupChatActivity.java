/*
 * Runs a group chat screen: a message list that mixes voice clips, expressions, pictures, shared
 * locations and text, plus an input bar with a text field, hold-to-record button, expression grid,
 * image picker and hidden location and video buttons. The activity only renders and routes input;
 * chat data, the multi-delete flag, bitmap caches, recording and sending live in
 * VoiceChatGroupPresenter, which calls back through the IVoiceChatNewView methods implemented
 * here. Rows are built by the inner ChatAdapter, which picks one of three row builders from each
 * message's file type and reads member names and avatars from the presenter. Multi-delete state is
 * split: the presenter owns the mode flag, while this activity keeps the select-all toggle and the
 * visibility of the delete bar and input bar. onCreate must build views before wiring listeners,
 * and must hand the intent extras to the presenter before anything queries the device IMEI.
 */
package com.teldalia.kt.loc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.adapter.ChatFaceGridAdapter;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.webrtc.ConnectActivity;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.GroupInfoData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IVoiceChatNewView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.presenter.VoiceChatGroupPresenter;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingMananger;
import com.teldalia.kt.loc.widget.OtherPhotoView;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.ConfirmDialog;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音聊天界面
 */

public class AsxGroupChatActivity extends BaseActivity implements View.OnClickListener, IVoiceChatNewView {

    /**
     * Created in onCreate before any view work. Every adapter bind, click handler and dialog reads
     * chat beans, caches and the multi-delete flag through it.
     */
    private VoiceChatGroupPresenter voiceChatPresenter;

    private EditText mEtChatAddNewText;
    private TextView mChatTextSendTv;
    /**
     * The text row, voice panel, expression panel and their shared container are shown and hidden
     * against each other by the selector buttons in onClick. mDeleteSpace is the bottom bar shown
     * only in multi-delete mode, in place of the input bar.
     */
    private RelativeLayout mChatTextSpace, mChatVoiceSpace, mChatFaceSpace, mChatVoiceFaceSpace, mDeleteSpace;

    private LinearLayout mChatFuncSpace, mChatOperateSpace;

    private ImageView mChatVoiceSelectImv;
    private ImageView mChatImgSelectImv;
    private ImageView mChatLocSelectImv;
    private ImageView mChatVideoSelectImv;
    /**
     * mChatVoiceSendGif carries the recording animation as its background. updateImgRecordState
     * shows it while recording and hides it otherwise.
     */
    private ImageView mChatFaceSelectImv, mChatVoiceSendGif;
    private TextView mChatVoiceRecordHint;
    /**
     * Taken from the background of mChatVoiceSendGif in initView, so initView must run before
     * updateImgRecordState can start or stop it.
     */
    private AnimationDrawable mAnimationDrawable;
    private ImageView mChatVoiceBtnMove;
    private TextView mChatVoiceSendHint;

    private ListView mLvChatList;
    /**
     * Built in initView but attached to the list only when the presenter calls
     * notifyListSetAdapter; until then the list shows nothing.
     */
    private ChatAdapter mChatAdapter;
    /**
     * Holds the most recent long-press dialog so isItemLongClickDialogShown can report whether it
     * is still open.
     */
    private ItemLongClickDialog mItemLongClickDialog;

    /**
     * Tab buttons of the expression panel; exactly one is put in the selected state when a tab is
     * chosen in onClick.
     */
    private ImageView mChatFaceNomal, mChatFaceXd1, mChatFaceXd2, mChatFaceIp;

    private GridView mChatFaceListView;

    /**
     * Stays null until the presenter delivers a non-empty category list through
     * notifyChatExpressAdapter.
     */
    private ChatFaceGridAdapter mChatFaceGridAdapter;

    private TextView centerView;
    private ImageView rightViewText;
    private ImageView imgMenu;
    /**
     * Index of the expression tab shown, from 1 to 4. onClick skips the rebuild when the tapped
     * tab already equals it, and notifyChatExpressAdapter resets it to 1.
     */
    private int type = 1;

    /**
     * Mirrors the select-all toggle. When true, the delete button wipes the whole record through
     * deleteAllChat instead of deleting only the checked rows.
     */
    private boolean isSelectAll = false;
    private TextView mTitle;
    private TextView mAction;
    private TextView mSelectAll;
    private TextView mDelete;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.teldalia.kt.R.layout.activity_asx_chat);
        // Built with the application context so it holds no reference to the activity's context;
        // the activity is passed as its view.
        voiceChatPresenter = new VoiceChatGroupPresenter(getApplicationContext(), this);
        initCustomActionBar();
        // initView fills the fields that setOnClickListener then attaches listeners to, so the
        // order of these two calls cannot be swapped.
        initView();
        initExpressView();
        setOnClickListener();
        // The presenter gets the intent extras before initFuncView queries getDeviceImei.
        voiceChatPresenter.initParams(getIntent().getExtras(), getWindowManager());
        // Reads the device IMEI, so it must follow initParams.
        initFuncView();
        // Expression support is set up before categories are requested; notifyChatExpressAdapter
        // is the callback that turns such a list into the grid adapter.
        voiceChatPresenter.initExpressUtil();
        voiceChatPresenter.loadExpressCategories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds after the activity's own teardown.
        voiceChatPresenter.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-delete mode; only a second press, with the mode off, closes the
        // screen.
        if (voiceChatPresenter.isMultiDelMode()) {
            cancelMultiSelect();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Leaves multi-delete mode: clears the presenter flag, clears every bean's check mark if
     * select-all was on, rebinds so the check boxes disappear, and swaps the delete bar back for
     * the input bar.
     */
    private void cancelMultiSelect() {
        voiceChatPresenter.setMultiDelMode(false);
        if (isSelectAll) {
            // isSelectAll is true inside this branch, so this passes false and unchecks every
            // bean.
            mChatAdapter.setSelectedAll(!isSelectAll);
            isSelectAll = false;
            mSelectAll.setSelected(false);
        }
        mChatAdapter.notifyDataSetChanged();
        mDeleteSpace.setVisibility(View.GONE);
        mChatOperateSpace.setVisibility(View.VISIBLE);
        mAction.setVisibility(View.GONE);
    }

    /**
     * The grid starts at six columns for the first tab; the other three tabs switch it to four in
     * onClick.
     */
    private void initExpressView() {
        mChatFaceListView = (GridView) findViewById(R.id.chat_faceListView);
        GridLayoutManager layoutManager = new GridLayoutManager(AsxGroupChatActivity.this, 6);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mChatFaceListView.setNumColumns(6);
    }

    /**
     * Chooses the input layout from the device's capability. A device that supports text chat gets
     * the text row and the voice/face panel starts hidden; otherwise the panel is shown instead.
     * The image and face buttons are always shown and the location and video buttons always
     * hidden.
     */
    private void initFuncView() {
        if (FunUtils.isTrackerSupportChatTxt(voiceChatPresenter.getDeviceImei())) {
            mChatTextSpace.setVisibility(View.VISIBLE);
            mChatVoiceFaceSpace.setVisibility(View.GONE);
        } else {
            mChatTextSpace.setVisibility(View.GONE);
            mChatVoiceFaceSpace.setVisibility(View.VISIBLE);
        }

        mChatImgSelectImv.setVisibility(View.VISIBLE);
        mChatLocSelectImv.setVisibility(View.GONE);
        mChatVideoSelectImv.setVisibility(View.GONE);
        mChatFaceSelectImv.setVisibility(View.VISIBLE);

        // Deferred by 50 ms because isShown returns false while any ancestor is not yet attached
        // to a window, which is still the case during onCreate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Together with the next check this hides the whole button row whenever the face
                // button is not shown, whether or not the text row is shown.
                if (!mChatTextSpace.isShown()
                        && !mChatFaceSelectImv.isShown()) {
                    mChatFuncSpace.setVisibility(View.GONE);
                }
                if (mChatTextSpace.isShown()
                        && !mChatFaceSelectImv.isShown()) {
                    mChatFuncSpace.setVisibility(View.GONE);
                }

                // Without the text row the voice panel is the default input, so its button starts
                // in the pressed look.
                if (!mChatTextSpace.isShown()) {
                    mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice_press);
                }
            }
        }, 50);
    }

    private void initTitleBar() {
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        ImageView leftView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);
        rightViewText = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        rightViewText.setVisibility(View.GONE);
        rightViewText.setImageResource(com.teldalia.kt.R.drawable.btn_more);
        rightViewText.setOnClickListener(this);
    }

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
        //添加 按住说话  录音
        mChatVoiceBtnMove.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //网络判断
                if (Utils.showNetErrDialog(AsxGroupChatActivity.this)) {
                    return false;
                }
                //录音权限判断
                String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissonUtils.getInstance().requestMultiplePermissions(AsxGroupChatActivity.this, permissions)) {
                    voiceChatPresenter.startVoiceTalk();
                }
                // Returning false leaves the long press unconsumed, so touch handling continues
                // normally.
                return false;
            }
        });

        // Every touch event on the record button goes to the presenter together with the button's
        // top and Y position, so it can relate the finger's location to the button.
        mChatVoiceBtnMove.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (voiceChatPresenter != null) {
                    voiceChatPresenter.onRecordTouchEvent(event, mChatVoiceBtnMove.getTop(), mChatVoiceBtnMove.getY());
                }
                // Returning false lets the view's own touch handling run, which is what detects
                // the long press above.
                return false;
            }
        });
        // The keyboard's send action mirrors the send button: trimmed text is sent and the field
        // cleared, while blank or whitespace-only input is dropped without an event.
        mEtChatAddNewText.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            String content = mEtChatAddNewText.getText().toString().trim();
                            if (!TextUtils.isEmpty(content)) {
                                MobclickAgent.onEvent(AsxGroupChatActivity.this, "DLWZ");
                                voiceChatPresenter.sendTipMessage(content, true);
                                mEtChatAddNewText.setText("");
                            }

                        }

                        // False is returned for every action, so the editor still performs its
                        // default handling.
                        return false;
                    }
                });

        mEtChatAddNewText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button's pressed look tracks whether the field holds any character,
                // including plain spaces.
                if (!TextUtils.isEmpty(s)) {
                    mChatTextSendTv.setPressed(true);
                } else {
                    mChatTextSendTv.setPressed(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtChatAddNewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field collapses the voice/face panel so the keyboard can take its
                // place, except on devices matched by isV116SE, where the panel stays.
                if (mChatVoiceFaceSpace.isShown()) {
                    if (!FunUtils.isV116SE(voiceChatPresenter.getDeviceImei()))
                        mChatVoiceFaceSpace.setVisibility(View.GONE);
                }

                // Waits 50 ms so the jump to the last message happens after the layout change the
                // tap causes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        updateListSetSelection();
                    }
                }, 50);
                mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice);
                mChatFaceSelectImv.setImageResource(R.drawable.chat_face);
            }
        });

        mLvChatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the first row visible, i.e. the user reached the
                // top, so the presenter can load the next page of history.
                if (view.getFirstVisiblePosition() == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (voiceChatPresenter != null) {
                        voiceChatPresenter.loadNextPage();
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
        // The layout must give this view an animation-list background; any other drawable type
        // makes this cast throw.
        mAnimationDrawable = (AnimationDrawable) mChatVoiceSendGif.getBackground();
        mChatVoiceSendHint = (TextView) findViewById(R.id.chat_voice_send_hint);
        mChatFuncSpace = (LinearLayout) findViewById(R.id.chat_func_space);
        // Adapter exists from here on but is attached later by notifyListSetAdapter.
        mChatAdapter = new ChatAdapter();

        // Delete bar and its select-all and delete buttons, all routed to onClick.
        mDeleteSpace = findViewById(R.id.delete_space);
        mDeleteSpace.setOnClickListener(this);
        mSelectAll = findViewById(R.id.txt_select_all);
        mDelete = findViewById(R.id.txt_delete);
        mSelectAll.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    /**
     * Custom action bar: exit button, title, a cancel action hidden until multi-delete mode, and a
     * menu icon that opens the member list.
     */
    private void initCustomActionBar() {
        ImageView imgExit = findViewById(com.teldalia.kt.R.id.img_exit);
        imgExit.setOnClickListener(this);
        mTitle = findViewById(com.teldalia.kt.R.id.txt_activity_title);
        mTitle.setText(R.string.watch_info_title);
        mAction = findViewById(com.teldalia.kt.R.id.txt_action);
        mAction.setVisibility(View.GONE);
        // The cancel action is labelled here once; only its visibility changes afterwards.
        mAction.setText(com.teldalia.kt.R.string.btn_cancel);
        mAction.setOnClickListener(this);
        imgMenu = findViewById(com.teldalia.kt.R.id.img_menu);
        imgMenu.setImageResource(R.drawable.btn_more_black);
        imgMenu.setVisibility(View.VISIBLE);
        imgMenu.setOnClickListener(this);
    }

    @Override
    public void addAliosDataEvent(Wearer wearer, ChatBean chatBean) {
    }

    @Override
    public void notifyInitData() {
    }

    /**
     * Builds a w by h gray text bitmap, used as a placeholder avatar made from a member's name.
     * Text is centred from its measured bounds: with w = h = 56 and bounds of 40 by 15 px, x = (56
     * - 40) / 2 = 8 and the baseline y = (56 + 15) / 2 = 35.
     */
    public Bitmap createTextImage(int w, int h, int textSize, String text) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setTextSize(textSize);
        paint.setDither(true);
        paint.setFakeBoldText(true);
        paint.setFilterBitmap(true);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, (bitmap.getWidth() - rect.width()) / 2, (bitmap.getHeight() + rect.height()) / 2, paint);
        // Each call also writes the bitmap as a JPEG at quality 50 under Utils.IMAGE_SAVE, named
        // by the current millisecond time.
        try {
            File file = new File(Utils.IMAGE_SAVE + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", "description");
        }
        return bitmap;
    }

    /**
     * Renders the chat list with three row types: 0 for voice, location and text, 1 for
     * expressions, 2 for pictures. Each row is built on one shared ViewHolder class, with the
     * sender's messages on the right and others' on the left.
     */
    public class ChatAdapter extends BaseAdapter {
        /**
         * getItemViewType must only return values below this count, or ListView recycling breaks.
         */
        private static final int TYPE_COUNT = 3;
        /**
         * Holds the list passed to updateInfo itself, not a copy, so changes the presenter makes
         * to that list show after the next notify.
         */
        private ArrayList<ChatBean> ChatBeans = new ArrayList<>();
        private List<GroupInfoData> groupInfoDataList = new ArrayList<>();

        /**
         * One holder class serves all three layouts; each row builder fills only the fields its
         * layout has, so the others stay null for that row.
         */
        public class ViewHolder {
            TextView tvTime;//时间
            RelativeLayout rlRight, rlLeft;
            CircleImageView ivPhotoRight, ivPhotoLeft;
            ImageView ivRight_, ivLeft_;//对应左右两边的背景
            TextView left_name, right_name;

            GifMovieView gifLeftExpress, gifRightExpress;

            ImageView tvDelIconRight;
            TextView tvTimeRight;//时间
            ImageView ivRightRead;//已读、未读，重播
            ImageView tvDelIconLeft;
            TextView tvTimeLeft;//时间
            ImageView ivLeftRead;//已读、未读，重播
            ProgressBar pb;

            RelativeLayout flRight;//录音布局
            RelativeLayout flLeft;
            AnimationDrawable mDrawableLeft;
            AnimationDrawable mDrawableRight;

            FrameLayout flPicRight;
            FrameLayout flPicLeft;
            ImageView ivPicRight;
            ImageView ivPicLeft;
            ImageView ivDel;

            ImageView ivPoRight;
            ImageView ivPoLeft;
            LinearLayout llPORight;
            LinearLayout llPOLeft;
            LinearLayout mSendState;

            TextView tvPoLeft;
            TextView tvPoRight;
            RelativeLayout third_read_rl1;
            RelativeLayout third_read_rl;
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
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        public void updateInfo(ArrayList<ChatBean> chatBeans) {
            this.ChatBeans = chatBeans;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // File types 0, 1 and 2 map to row types 0, 1 and 2; any other value, such as 5 for
            // location or 8 for text, falls to 0 and is drawn by getViewVoice.
            if (ChatBeans.get(position).getFileType() == 0) {
                return 0;
            } else if (ChatBeans.get(position).getFileType() == 1) {
                return 1;
            } else if (ChatBeans.get(position).getFileType() == 2) {
                return 2;
            }
            return 0;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Any exception raised while building a row is rethrown unchecked, so a bad message
            // stops the list instead of leaving a half-bound row.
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
            // Reached only if the type were outside 0 to 2, which getItemViewType does not return.
            return getViewVoice(position, convertView, parent);
        }

        /**
         * Builds an expression row. Because ListView returns only convertViews of the same type, a
         * recycled view here always carries an expression-row holder.
         */
        private View getViewExpress(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(AsxGroupChatActivity.this).inflate(R.layout.item_chat_express_list, parent, false);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_item_chat_time);//时间

                holder.rlRight = (RelativeLayout) view.findViewById(R.id.rl_item_chat_right);
                holder.left_name = (TextView) view.findViewById(R.id.left_name);
                holder.right_name = (TextView) view.findViewById(R.id.right_name);
                holder.ivPhotoRight = (CircleImageView) view.findViewById(R.id.iv_item_chat_photo_right);
                holder.ivRight_ = (ImageView) view.findViewById(R.id.iv_item_chat_right_);
                holder.gifRightExpress = (GifMovieView) view.findViewById(R.id.gif_item_chat_right);
                holder.mSendState = (LinearLayout) view.findViewById(R.id.line_item_chat_msg_state_right);
                holder.pb = (ProgressBar) view.findViewById(R.id.pro_item_chat_msg_state_right);
                holder.ivRightRead = (ImageView) view.findViewById(R.id.iv_item_chat_msg_state_right);

                holder.rlLeft = (RelativeLayout) view.findViewById(R.id.rl_item_chat_left);
                holder.ivPhotoLeft = (CircleImageView) view.findViewById(R.id.iv_item_chat_photo_left);
                holder.ivLeft_ = (ImageView) view.findViewById(R.id.iv_item_chat_left_);
                holder.gifLeftExpress = (GifMovieView) view.findViewById(R.id.gif_item_chat_left);
                holder.ivLeftRead = (ImageView) view.findViewById(R.id.iv_item_chat_msg_state_left);
                holder.ivDel = (ImageView) view.findViewById(R.id.iv_item_chat_del);

                holder.third_read_rl1 = (RelativeLayout) view.findViewById(R.id.third_read_rl1);
                // The extra read area in this layout is hidden once at inflation and never shown
                // again.
                holder.third_read_rl1.setVisibility(View.GONE);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            ChatBean item = ChatBeans.get(position);

            // Time header rule: the first row always has one, and later rows only when more than
            // 60000 ms passed since the previous message. For example, messages at 10:00:00 and
            // 10:01:30 differ by 90000 ms and the second shows a header; at 10:00:50 it does not.
            // Today's messages use the today format, older ones the date form without seconds.
            if (position == 0) {//第一条肯定显示
                holder.tvTime.setVisibility(View.VISIBLE);
                if (item.getTimeDay().equals(TimeUtil.getTimeToday())) {
                    holder.tvTime.setText(item.getTimeToday());
                } else {
                    holder.tvTime.setText(item.getTimeNoSecond());
                }
            } else if (item.getTime() - ChatBeans.get(position - 1).getTime() > 60000) {
                //时间间隔大于1分钟
                holder.tvTime.setVisibility(View.VISIBLE);
                if (item.getTimeDay().equals(TimeUtil.getTimeToday())) {
                    holder.tvTime.setText(item.getTimeToday());
                } else {
                    holder.tvTime.setText(item.getTimeNoSecond());
                }

            } else {
                holder.tvTime.setVisibility(View.GONE);
            }

            if (item.getSourceSendBoolean()) {
                holder.rlLeft.setVisibility(View.GONE);
                holder.rlRight.setVisibility(View.VISIBLE);
                holder.ivRight_.setVisibility(View.VISIBLE);
                setHeadImage(holder.ivPhotoRight);   //头像
                // 自己
                if (LoveSdk.getLoveSdk().currentWearer != null) {
                    if (!TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.relationshipName)) {
                        holder.right_name.setText(LoveSdk.getLoveSdk().currentWearer.relationshipName);
                    }
                }
                // moveY and alignEndId position the send-state indicator; an alignEndId of 0 means
                // no expression was drawn and the indicator keeps its previous layout.
                int moveY = 0;
                int alignEndId = 0;
                if (item.getExpressIndex() != null) {
                    holder.ivRight_.setVisibility(View.VISIBLE);
                    // A path without the marker "upload_files" is decoded from disk as an animated
                    // GIF; a path containing it is handed to Glide as an image.
                    if (!item.getExpressIndex().contains("upload_files")) {
                        holder.gifRightExpress.setVisibility(View.VISIBLE);
                        holder.ivRight_.setVisibility(View.GONE);
                        Movie movie = Movie.decodeFile(item.getExpressIndex());//设置播放gif路径
                        holder.gifRightExpress.setMovie(movie);
                        // Measuring with 0 (an unspecified spec) gives the content's natural
                        // height. moveY is that height minus 20 dp and is halved into the
                        // indicator's top margin: a 120 px GIF at density 2 gives moveY 80 and a
                        // top margin of 40 + 40 = 80 px.
                        holder.gifRightExpress.measure(0, 0);
                        moveY = holder.gifRightExpress.getMeasuredHeight() - ViewUtils.dpToPx(AsxGroupChatActivity.this, 20);
                        alignEndId = R.id.gif_item_chat_right;
                    } else {
                        holder.gifRightExpress.setVisibility(View.GONE);
                        holder.ivRight_.setVisibility(View.VISIBLE);
                        Glide.with(AsxGroupChatActivity.this).load(item.getExpressIndex()).into(holder.ivRight_);
                        holder.ivRight_.measure(0, 0);
                        moveY = holder.ivRight_.getMeasuredHeight() - ViewUtils.dpToPx(AsxGroupChatActivity.this, 20);
                        alignEndId = R.id.iv_item_chat_right_;
                    }

                } else {
                    holder.ivRight_.setVisibility(View.VISIBLE);
                    // With no expression path a fixed drawable is shown in the image slot.
                    holder.ivRight_.setImageResource(R.drawable.ic_recorde_voice_del);
                }
                if (alignEndId != 0) {
                    RelativeLayout.LayoutParams mLeftSendParams = initStateSendParams(moveY, alignEndId);
                    holder.mSendState.setLayoutParams(mLeftSendParams);
                }

                // Send state 0 shows the spinner, 2 shows nothing, and any other value, including
                // 1, shows the failure icon.
                if (item.getSendState() == 0) {
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.ivRightRead.setVisibility(View.GONE);
                } else if (item.getSendState() == 2) {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRightRead.setVisibility(View.GONE);
                } else {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRightRead.setImageResource(R.drawable.chat_msg_send_fail);
                    holder.ivRightRead.setVisibility(View.VISIBLE);
                }
            } else {
                holder.rlRight.setVisibility(View.GONE);
                holder.rlLeft.setVisibility(View.VISIBLE);

                // Default label kept when the member list is empty or no member id equals the
                // message's IMEI.
                String left_name = "\u6210\u5458";
                if (voiceChatPresenter.getGroupMembers() != null && voiceChatPresenter.getGroupMembers().size() > 0) {
                    // The first member whose id equals the message IMEI supplies the name and
                    // avatar; the loop stops there.
                    for (GroupInfoData data : voiceChatPresenter.getGroupMembers()) {
                        if (item.getImei().equals(data.id)) {
                            left_name = data.tName;
                            // Messages with from "M" use the member's own picture index. Index 0
                            // to 10 picks a bundled image (the default when beyond cttsImageId),
                            // index 11 with a server URL loads that URL over a generated text
                            // placeholder, and anything else uses the default image. A non-numeric
                            // index makes parseInt throw, which getView rethrows.
                            if ("M".equals(item.getFrom())) {
                                if (!TextUtils.isEmpty(data.tPicIdx) && Integer.parseInt(data.tPicIdx) >= 0 && Integer.parseInt(data.tPicIdx) < 11) {
                                    int imageId = com.teldalia.kt.R.drawable.icon_new_fn9;
                                    if (Integer.parseInt(data.tPicIdx) < RelationData.cttsImageId.length) {
                                        imageId = RelationData.cttsImageId[Integer.parseInt(data.tPicIdx)];
                                    }
                                    Bitmap bmp;
                                    // Avatars are cached per IMEI in the presenter and shared by
                                    // all row types and both index branches, so whichever bitmap
                                    // was stored first for an IMEI is reused afterwards.
                                    if (voiceChatPresenter.getImageCache().size() > 0 && voiceChatPresenter.getImageCache().get(item.getImei()) != null) {
                                        bmp = voiceChatPresenter.getImageCache().get(item.getImei());
                                    } else {
                                        bmp = BitmapFactory.decodeResource(getResources(), imageId);
                                        voiceChatPresenter.getImageCache().put(item.getImei(), bmp);
                                    }
                                    holder.ivPhotoLeft.setImageDrawable(new BitmapDrawable(bmp));
                                } else if (!TextUtils.isEmpty(data.tPicIdx) && Integer.parseInt(data.tPicIdx) == 11 && !TextUtils.isEmpty(data.imageServerUrl)) {
                                    Bitmap bmp;
                                    if (voiceChatPresenter.getImageCache().size() > 0 && voiceChatPresenter.getImageCache().get(item.getImei()) != null) {
                                        bmp = voiceChatPresenter.getImageCache().get(item.getImei());
                                    } else {
                                        String name = "";
                                        if (!TextUtils.isEmpty(data.tName) && data.tName.length() >= 2) {
                                            // The placeholder shows the last two characters of the
                                            // name, e.g. "Alice" gives "ce"; a one-character name
                                            // is used whole and an empty name gives blank text.
                                            name = data.tName.substring(data.tName.length() - 2, data.tName.length());
                                        } else if (!TextUtils.isEmpty(data.tName) && data.tName.length() < 2) {
                                            name = data.tName;
                                        }
                                        bmp = createTextImage(56, 56, 20, name);
                                        voiceChatPresenter.getImageCache().put(item.getImei(), bmp);
                                    }
                                    Glide.with(AsxGroupChatActivity.this).load(data.imageServerUrl).asBitmap().placeholder(new BitmapDrawable(bmp)).into(holder.ivPhotoLeft);
                                } else {
                                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), com.teldalia.kt.R.drawable.icon_new_fn9);
                                    holder.ivPhotoLeft.setImageDrawable(new BitmapDrawable(bmp));
                                }
                            } else {
                                // For other senders the head image cached for the presenter's
                                // wearer is used. Any failure in that lookup leaves bmp null,
                                // which falls back to the girl bitmap for gender 0 and to the boy
                                // bitmap otherwise, including when no current wearer is set.
                                Bitmap bmp = null;
                                try {
                                    bmp = LoveSdk.mHeadImgMap.get(voiceChatPresenter.getWearer().getWearerId());
                                } catch (Exception e) {
                                    e.getCause();
                                }
                                if (bmp != null) {
                                    holder.ivPhotoLeft.setImageBitmap(bmp);
                                } else {
                                    if (LoveSdk.getLoveSdk().currentWearer != null && LoveSdk.getLoveSdk().currentWearer.gender == 0) {
                                        holder.ivPhotoLeft.setImageBitmap(voiceChatPresenter.getGirlBitmap());
                                    } else {
                                        holder.ivPhotoLeft.setImageBitmap(voiceChatPresenter.getBoyBitmap());
                                    }
                                }
                            }
                            break;
                        }
                    }
                }

                holder.left_name.setText(left_name);
                // The received expression file is sniffed: a GIF header plays as a Movie, anything
                // else is loaded by Glide.
                File file = item.getPicFile(item.getImei());

                if (file != null) {
                    if (isGifImage(file.getAbsolutePath())) {
                        holder.ivLeft_.setVisibility(View.GONE);
                        holder.gifLeftExpress.setVisibility(View.VISIBLE);
                        Movie movie = Movie.decodeFile(file.getAbsolutePath());//设置播放gif路径
                        holder.gifLeftExpress.setMovie(movie);
                    } else {
                        holder.ivLeft_.setVisibility(View.VISIBLE);
                        holder.gifLeftExpress.setVisibility(View.GONE);
                        Glide.with(AsxGroupChatActivity.this).load(file).into(holder.ivLeft_);
                    }
                }

                // Received expressions never show the unread marker.
                holder.ivLeftRead.setVisibility(View.GONE);
            }
            // In multi-delete mode every row shows a check box whose look follows the bean's
            // isMultiDel flag.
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
            return view;
        }


        /**
         * Builds a picture row on the same layout as voice rows, switching the voice bubble off
         * and the picture frame on for whichever side the message belongs to.
         */
        private View getViewPicture(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(AsxGroupChatActivity.this).inflate(R.layout.item_chat_list, parent, false);

                holder.rlRight = (RelativeLayout) view.findViewById(R.id.rl_item_chat_right);
                holder.left_name = (TextView) view.findViewById(R.id.left_name);
                holder.ivPhotoRight = (CircleImageView) view.findViewById(R.id.iv_item_chat_photo_right);
                holder.right_name = (TextView) view.findViewById(R.id.right_name);
                holder.flRight = (RelativeLayout) view.findViewById(R.id.fl_item_chat_bg_right);
                holder.ivRight_ = (ImageView) view.findViewById(R.id.iv_item_chat_right_);
                holder.tvTimeRight = (TextView) view.findViewById(R.id.tv_item_chat_time_right);
                holder.tvDelIconRight = (ImageView) view.findViewById(R.id.tv_item_chat_voice_del_right);
                holder.flPicRight = (FrameLayout) view.findViewById(R.id.fl_pic_item_chat_bg_right);
                holder.ivPicRight = (ImageView) view.findViewById(R.id.iv_pic_item_chat_right);
                holder.mSendState = (LinearLayout) view.findViewById(R.id.line_item_chat_msg_state_right);
                holder.pb = (ProgressBar) view.findViewById(R.id.pro_item_chat_msg_state_right);
                holder.ivRightRead = (ImageView) view.findViewById(R.id.iv_item_chat_msg_state_right);

                holder.rlLeft = (RelativeLayout) view.findViewById(R.id.rl_item_chat_left);
                holder.ivPhotoLeft = (CircleImageView) view.findViewById(R.id.iv_item_chat_photo_left);
                holder.flLeft = (RelativeLayout) view.findViewById(R.id.fl_item_chat_bg_left);
                holder.ivLeft_ = (ImageView) view.findViewById(R.id.iv_item_chat_left_);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_item_chat_time);//时间
                holder.tvTimeLeft = (TextView) view.findViewById(R.id.tv_item_chat_time_left);
                holder.tvDelIconLeft = (ImageView) view.findViewById(R.id.tv_item_chat_voice_del_left);
                holder.flPicLeft = (FrameLayout) view.findViewById(R.id.fl_pic_item_chat_bg_left);
                holder.ivPicLeft = (OtherPhotoView) view.findViewById(R.id.iv_pic_item_chat_left);
                holder.ivLeftRead = (ImageView) view.findViewById(R.id.iv_item_chat_msg_state_left);
                holder.ivDel = (ImageView) view.findViewById(R.id.iv_item_chat_del);

                holder.third_read_rl = (RelativeLayout) view.findViewById(R.id.third_read_rl);
                holder.third_read_rl.setVisibility(View.GONE);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            ChatBean item = ChatBeans.get(position);
            if (position == 0) {//第一条肯定显示
                holder.tvTime.setVisibility(View.VISIBLE);
                if (item.getTimeDay().equals(TimeUtil.getTimeToday())) {
                    holder.tvTime.setText(item.getTimeToday());
                } else {
                    holder.tvTime.setText(item.getTimeNoSecond());
                }
            } else if (item.getTime() - ChatBeans.get(position - 1).getTime() > 60000) {//时间间隔大于1分钟
                holder.tvTime.setVisibility(View.VISIBLE);
                if (item.getTimeDay().equals(TimeUtil.getTimeToday())) {
                    holder.tvTime.setText(item.getTimeToday());
                } else {
                    holder.tvTime.setText(item.getTimeNoSecond());
                }
            } else {
                holder.tvTime.setVisibility(View.GONE);
            }

            if (item.getSourceSendBoolean()) {//自己发的消息在右边
                holder.rlLeft.setVisibility(View.GONE);
                holder.rlRight.setVisibility(View.VISIBLE);
                holder.flRight.setVisibility(View.GONE);
                holder.flPicRight.setVisibility(View.VISIBLE);

                if (LoveSdk.getLoveSdk().currentWearer != null) {
                    if (!TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.relationshipName)) {
                        holder.right_name.setText(LoveSdk.getLoveSdk().currentWearer.relationshipName);
                    }
                }
                setHeadImage(holder.ivPhotoRight);   //头像

                Bitmap picBmp;
                // Picture bitmaps are cached by message time and decoded from file bounded to 120
                // by 120 dp. Two messages with the same time therefore share one cached picture.
                if (voiceChatPresenter.getBitmapCache().size() > 0 && voiceChatPresenter.getBitmapCache().get(item.getTime()) != null) {
                    picBmp = voiceChatPresenter.getBitmapCache().get(item.getTime());
                } else {
                    picBmp = BitmapUtils.getBitmapFromFile(item.getPicFile(item.getImei()), ViewUtils.dpToPx(AsxGroupChatActivity.this, 120), ViewUtils.dpToPx(AsxGroupChatActivity.this, 120));
                    voiceChatPresenter.getBitmapCache().put(item.getTime(), picBmp);
                }

                holder.ivPicRight.setImageBitmap(picBmp);

                // The picture frame has a fixed height, so a fixed 123 dp is used instead of
                // measuring. At density 2 that is 246 px, and the indicator's top margin becomes
                // 40 + 123 = 163 px.
                int moveY = ViewUtils.dpToPx(AsxGroupChatActivity.this, 123);
                int alignEndId = R.id.fl_pic_item_chat_bg_right;
                RelativeLayout.LayoutParams mLeftSendParams = initStateSendParams(moveY, alignEndId);
                holder.mSendState.setLayoutParams(mLeftSendParams);

                if (item.getSendState() == 0) {
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.ivRightRead.setVisibility(View.GONE);
                } else if (item.getSendState() == 2) {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRightRead.setVisibility(View.GONE);
                } else {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRightRead.setImageResource(R.drawable.chat_msg_send_fail);
                    holder.ivRightRead.setVisibility(View.VISIBLE);
                }
            } else {//别人发的消息在左边
                holder.rlLeft.setVisibility(View.VISIBLE);
                holder.flLeft.setVisibility(View.GONE);
                holder.flPicLeft.setVisibility(View.VISIBLE);
                // The unread marker is made visible here and then hidden again below when the
                // message was read.
                holder.ivLeftRead.setVisibility(View.VISIBLE);
                holder.rlRight.setVisibility(View.GONE);

                String left_name = "\u6210\u5458";
                if (voiceChatPresenter.getGroupMembers() != null && voiceChatPresenter.getGroupMembers().size() > 0) {
                    for (GroupInfoData data : voiceChatPresenter.getGroupMembers()) {
                        if (item.getImei().equals(data.id)) {
                            left_name = data.tName;
                            if ("M".equals(item.getFrom())) {
                                if (!TextUtils.isEmpty(data.tPicIdx) && Integer.parseInt(data.tPicIdx) >= 0 && Integer.parseInt(data.tPicIdx) < 11) {
                                    int imageId = com.teldalia.kt.R.drawable.icon_new_fn9;
                                    if (Integer.parseInt(data.tPicIdx) < RelationData.cttsImageId.length) {
                                        imageId = RelationData.cttsImageId[Integer.parseInt(data.tPicIdx)];
                                    }
                                    Bitmap bmp;
                                    if (voiceChatPresenter.getImageCache().size() > 0 && voiceChatPresenter.getImageCache().get(item.getImei()) != null) {
                                        bmp = voiceChatPresenter.getImageCache().get(item.getImei());
                                    } else {
                                        bmp = BitmapFactory.decodeResource(getResources(), imageId);
                                        voiceChatPresenter.getImageCache().put(item.getImei(), bmp);
                                    }
                                    holder.ivPhotoLeft.setImageDrawable(new BitmapDrawable(bmp));
                                } else if (!TextUtils.isEmpty(data.tPicIdx) && Integer.parseInt(data.tPicIdx) == 11 && !TextUtils.isEmpty(data.imageServerUrl)) {
                                    Bitmap bmp;
                                    if (voiceChatPresenter.getImageCache().size() > 0 && voiceChatPresenter.getImageCache().get(item.getImei()) != null) {
                                        bmp = voiceChatPresenter.getImageCache().get(item.getImei());
                                    } else {
                                        String name = "";
                                        if (!TextUtils.isEmpty(data.tName) && data.tName.length() >= 2) {
                                            name = data.tName.substring(data.tName.length() - 2, data.tName.length());
                                        } else if (!TextUtils.isEmpty(data.tName) && data.tName.length() < 2) {
                                            name = data.tName;
                                        }
                                        bmp = createTextImage(56, 56, 20, name);
                                        voiceChatPresenter.getImageCache().put(item.getImei(), bmp);
                                    }
                                    Glide.with(AsxGroupChatActivity.this).load(data.imageServerUrl).asBitmap().placeholder(new BitmapDrawable(bmp)).into(holder.ivPhotoLeft);
                                } else {
                                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), com.teldalia.kt.R.drawable.icon_new_fn9);
                                    holder.ivPhotoLeft.setImageDrawable(new BitmapDrawable(bmp));
                                }
                            } else {
                                Bitmap bmp = null;
                                try {
                                    bmp = LoveSdk.mHeadImgMap.get(voiceChatPresenter.getWearer().getWearerId());
                                } catch (Exception e) {
                                    e.getCause();
                                }
                                if (bmp != null) {
                                    holder.ivPhotoLeft.setImageBitmap(bmp);
                                } else {
                                    if (LoveSdk.getLoveSdk().currentWearer != null && LoveSdk.getLoveSdk().currentWearer.gender == 0) {
                                        holder.ivPhotoLeft.setImageBitmap(voiceChatPresenter.getGirlBitmap());
                                    } else {
                                        holder.ivPhotoLeft.setImageBitmap(voiceChatPresenter.getBoyBitmap());
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                holder.left_name.setText(left_name);

                Bitmap picBmp;
                if (voiceChatPresenter.getBitmapCache().size() > 0 && voiceChatPresenter.getBitmapCache().get(item.getTime()) != null) {
                    picBmp = voiceChatPresenter.getBitmapCache().get(item.getTime());
                } else {
                    picBmp = BitmapUtils.getBitmapFromFile(item.getPicFile(item.getImei()), ViewUtils.dpToPx(AsxGroupChatActivity.this, 120), ViewUtils.dpToPx(AsxGroupChatActivity.this, 120));
                    voiceChatPresenter.getBitmapCache().put(item.getTime(), picBmp);
                }
                holder.ivPicLeft.setImageBitmap(picBmp);

                int moveY = ViewUtils.dpToPx(AsxGroupChatActivity.this, 123);
                int alignEndId = R.id.fl_pic_item_chat_bg_left;
                // On the left side the unread marker sits to the right of the picture, placed by
                // the unread layout rule rather than the send-state one.
                RelativeLayout.LayoutParams mLeftSendParams = initStateUnreadParams(moveY, alignEndId);
                holder.ivLeftRead.setLayoutParams(mLeftSendParams);
                // hasRead 1 hides the marker; any other value shows the unread image.
                if (item.getHasRead() == 1) {
                    holder.ivLeftRead.setVisibility(View.GONE);
                } else {
                    holder.ivLeftRead.setVisibility(View.VISIBLE);
                    holder.ivLeftRead.setImageResource(R.drawable.record_unread);
                }

            }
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
            return view;
        }

        /**
         * Builds voice rows and also the location (file type 5) and text (file type 8) rows that
         * getItemViewType routes here. The sender side picks a voice bubble sized by clip length,
         * or a text bubble with or without a pin icon.
         */
        private View getViewVoice(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(AsxGroupChatActivity.this).inflate(R.layout.item_chat_list, parent, false);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_item_chat_time);//时间

                holder.rlRight = (RelativeLayout) view.findViewById(R.id.rl_item_chat_right);
                holder.left_name = (TextView) view.findViewById(R.id.left_name);
                holder.ivPhotoRight = (CircleImageView) view.findViewById(R.id.iv_item_chat_photo_right);
                holder.right_name = (TextView) view.findViewById(R.id.right_name);
                holder.flRight = (RelativeLayout) view.findViewById(R.id.fl_item_chat_bg_right);
                holder.ivRight_ = (ImageView) view.findViewById(R.id.iv_item_chat_right_);
                // The bubble's background must be an animation-list; the row keeps the drawable to
                // start or stop the playing animation.
                holder.mDrawableRight = (AnimationDrawable) holder.ivRight_.getBackground();

                holder.tvTimeRight = (TextView) view.findViewById(R.id.tv_item_chat_time_right);
                holder.tvDelIconRight = (ImageView) view.findViewById(R.id.tv_item_chat_voice_del_right);
                holder.llPORight = (LinearLayout) view.findViewById(R.id.ll_po_item_chat_bg_right);
                holder.ivPoRight = (ImageView) view.findViewById(R.id.iv_item_chat_right_po);
                holder.tvPoRight = (TextView) view.findViewById(R.id.tv_item_chat_right_po);

                holder.mSendState = (LinearLayout) view.findViewById(R.id.line_item_chat_msg_state_right);
                holder.pb = (ProgressBar) view.findViewById(R.id.pro_item_chat_msg_state_right);
                holder.ivRightRead = (ImageView) view.findViewById(R.id.iv_item_chat_msg_state_right);

                holder.rlLeft = (RelativeLayout) view.findViewById(R.id.rl_item_chat_left);
                holder.ivPhotoLeft = (CircleImageView) view.findViewById(R.id.iv_item_chat_photo_left);
                holder.flLeft = (RelativeLayout) view.findViewById(R.id.fl_item_chat_bg_left);
                holder.ivLeft_ = (ImageView) view.findViewById(R.id.iv_item_chat_left_);
                holder.mDrawableLeft = (AnimationDrawable) holder.ivLeft_.getBackground();

                holder.tvTimeLeft = (TextView) view.findViewById(R.id.tv_item_chat_time_left);
                holder.tvDelIconLeft = (ImageView) view.findViewById(R.id.tv_item_chat_voice_del_left);
                holder.llPOLeft = (LinearLayout) view.findViewById(R.id.ll_po_item_chat_bg_left);
                holder.ivPoLeft = (ImageView) view.findViewById(R.id.iv_item_chat_left_po);
                holder.tvPoLeft = (TextView) view.findViewById(R.id.tv_item_chat_left_po);
                holder.ivLeftRead = (ImageView) view.findViewById(R.id.iv_item_chat_msg_state_left);
                holder.ivDel = (ImageView) view.findViewById(R.id.iv_item_chat_del);

                holder.third_read_rl = (RelativeLayout) view.findViewById(R.id.third_read_rl);
                holder.third_read_rl.setVisibility(View.GONE);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            ChatBean item = ChatBeans.get(position);
            if (position == 0) {//第一条肯定显示
                holder.tvTime.setVisibility(View.VISIBLE);
                if (item.getTimeDay().equals(TimeUtil.getTimeToday())) {
                    holder.tvTime.setText(item.getTimeToday());
                } else {
                    holder.tvTime.setText(item.getTimeNoSecond());
                }
            } else if (item.getTime() - ChatBeans.get(position - 1).getTime() > 60000) {//时间间隔大于1分钟
                holder.tvTime.setVisibility(View.VISIBLE);
                if (item.getTimeDay().equals(TimeUtil.getTimeToday())) {
                    holder.tvTime.setText(item.getTimeToday());
                } else {
                    holder.tvTime.setText(item.getTimeNoSecond());
                }
            } else {
                holder.tvTime.setVisibility(View.GONE);
            }

            if (item.getSourceSendBoolean()) {//自己发的消息在右边
                holder.rlLeft.setVisibility(View.GONE);
                holder.rlRight.setVisibility(View.VISIBLE);
                setHeadImage(holder.ivPhotoRight);   //头像
                // 自己
                if (LoveSdk.getLoveSdk().currentWearer != null) {
                    if (!TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.relationshipName)) {
                        holder.right_name.setText(LoveSdk.getLoveSdk().currentWearer.relationshipName);
                    }
                }
                int moveY = 0;
                int alignEndId = 0;
                if (item.getFileType() == 0) {
                    // Bubble width grows with the recording time, see initLayoutParams.
                    RelativeLayout.LayoutParams params = initLayoutParams("", item.getRecordeTimeInt(), true, R.id.iv_item_chat_photo_right);
                    holder.flRight.setLayoutParams(params);
                    holder.flRight.setVisibility(View.VISIBLE);
                    // Frame 2 is selected first so the bubble shows a fixed frame; the animation
                    // is then stopped when the bean's isPlay is set and started when it is not.
                    holder.mDrawableRight.selectDrawable(2);
                    if (item.isPlay) {
                        if (holder.mDrawableRight.isRunning()) {
                            holder.mDrawableRight.stop();
                        }
                    } else {
                        holder.mDrawableRight.start();
                    }
                    holder.tvTimeRight.setVisibility(View.VISIBLE);
                    holder.tvTimeRight.setText(item.getRecordeTimeString());
                    holder.llPORight.setVisibility(View.GONE);
                    // The bubble is measured with the width and height of its new params so its
                    // height can place the send-state indicator at half of it, as for expressions.
                    holder.flRight.measure(params.width, params.height);
                    moveY = holder.flRight.getMeasuredHeight() - ViewUtils.dpToPx(AsxGroupChatActivity.this, 20);
                    alignEndId = R.id.fl_item_chat_bg_right;
                } else if (item.getFileType() == 5) {
                    holder.flRight.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams poParams = initLayoutParams(item.getPositionAddr(), 0, true, R.id.iv_item_chat_photo_right);
                    holder.llPORight.setLayoutParams(poParams);
                    holder.llPORight.setVisibility(View.VISIBLE);
                    holder.ivPoRight.setVisibility(View.VISIBLE);
                    holder.tvPoRight.setText(item.getPositionAddr());
                    holder.llPORight.measure(poParams.width, poParams.height);
                    moveY = holder.llPORight.getMeasuredHeight() - ViewUtils.dpToPx(AsxGroupChatActivity.this, 20);
                    alignEndId = R.id.ll_po_item_chat_bg_right;
                } else if (item.getFileType() == 8) {
                    holder.flRight.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams poParams = initLayoutParams(item.getContent(), 0, true, R.id.iv_item_chat_photo_right);
                    holder.llPORight.setLayoutParams(poParams);
                    holder.llPORight.setVisibility(View.VISIBLE);
                    holder.ivPoRight.setVisibility(View.GONE);
                    holder.tvPoRight.setText(item.getContent());
                    holder.llPORight.measure(poParams.width, poParams.height);
                    moveY = holder.llPORight.getMeasuredHeight() - ViewUtils.dpToPx(AsxGroupChatActivity.this, 20);
                    alignEndId = R.id.ll_po_item_chat_bg_right;
                }
                // Other file types leave alignEndId at 0, so the indicator's previous params stay
                // on a recycled row.
                if (alignEndId != 0) {
                    RelativeLayout.LayoutParams mLeftSendParams = initStateSendParams(moveY, alignEndId);
                    holder.mSendState.setLayoutParams(mLeftSendParams);
                }

                // For a delivered voice message (state 2) the right-side marker shows unread until
                // hasRead is 1.
                if (item.getSendState() == 0) {
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.ivRightRead.setVisibility(View.GONE);
                } else if (item.getSendState() == 2) {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRightRead.setVisibility(View.VISIBLE);
                    if (item.getHasRead() == 1) {
                        holder.ivRightRead.setVisibility(View.GONE);
                    } else {
                        holder.ivRightRead.setBackgroundResource(R.drawable.record_unread);
                    }
                } else {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRightRead.setImageResource(R.drawable.chat_msg_send_fail);
                    holder.ivRightRead.setVisibility(View.VISIBLE);
                }

                // delAuto 1 marks messages flagged for automatic deletion with an icon; the item
                // dialog sets it to 2 when the user deletes a message.
                if (ChatBeans.get(position).getDelAuto() == 1) {
                    holder.tvDelIconRight.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDelIconRight.setVisibility(View.GONE);
                }
            } else {//别人发的消息在左边
                holder.rlRight.setVisibility(View.GONE);
                holder.rlLeft.setVisibility(View.VISIBLE);

                String left_name = "\u6210\u5458";
                if (voiceChatPresenter.getGroupMembers() != null && voiceChatPresenter.getGroupMembers().size() > 0) {
                    for (GroupInfoData data : voiceChatPresenter.getGroupMembers()) {
                        if (item.getImei().equals(data.id)) {
                            left_name = data.tName;
                            if ("M".equals(item.getFrom())) {
                                if (!TextUtils.isEmpty(data.tPicIdx) && Integer.parseInt(data.tPicIdx) >= 0 && Integer.parseInt(data.tPicIdx) < 11) {
                                    int imageId = com.teldalia.kt.R.drawable.icon_new_fn9;
                                    if (Integer.parseInt(data.tPicIdx) < RelationData.cttsImageId.length) {
                                        imageId = RelationData.cttsImageId[Integer.parseInt(data.tPicIdx)];
                                    }
                                    Bitmap bmp;
                                    if (voiceChatPresenter.getImageCache().size() > 0 && voiceChatPresenter.getImageCache().get(item.getImei()) != null) {
                                        bmp = voiceChatPresenter.getImageCache().get(item.getImei());
                                    } else {
                                        bmp = BitmapFactory.decodeResource(getResources(), imageId);
                                        voiceChatPresenter.getImageCache().put(item.getImei(), bmp);
                                    }
                                    holder.ivPhotoLeft.setImageDrawable(new BitmapDrawable(bmp));
                                } else if (!TextUtils.isEmpty(data.tPicIdx) && Integer.parseInt(data.tPicIdx) == 11 && !TextUtils.isEmpty(data.imageServerUrl)) {
                                    Bitmap bmp;
                                    if (voiceChatPresenter.getImageCache().size() > 0 && voiceChatPresenter.getImageCache().get(item.getImei()) != null) {
                                        bmp = voiceChatPresenter.getImageCache().get(item.getImei());
                                    } else {
                                        String name = "";
                                        if (!TextUtils.isEmpty(data.tName) && data.tName.length() >= 2) {
                                            name = data.tName.substring(data.tName.length() - 2, data.tName.length());
                                        } else if (!TextUtils.isEmpty(data.tName) && data.tName.length() < 2) {
                                            name = data.tName;
                                        }
                                        bmp = createTextImage(56, 56, 20, name);
                                        voiceChatPresenter.getImageCache().put(item.getImei(), bmp);
                                    }
                                    Glide.with(AsxGroupChatActivity.this).load(data.imageServerUrl).placeholder(new BitmapDrawable(bmp)).into(holder.ivPhotoLeft);
                                } else {
                                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), com.teldalia.kt.R.drawable.icon_new_fn9);
                                    holder.ivPhotoLeft.setImageDrawable(new BitmapDrawable(bmp));
                                }
                            } else {
                                Bitmap bmp = null;
                                try {
                                    bmp = LoveSdk.mHeadImgMap.get(voiceChatPresenter.getWearer().getWearerId());
                                } catch (Exception e) {
                                    e.getCause();
                                }
                                if (bmp != null) {
                                    holder.ivPhotoLeft.setImageBitmap(bmp);
                                } else {
                                    if (LoveSdk.getLoveSdk().currentWearer != null && LoveSdk.getLoveSdk().currentWearer.gender == 0) {
                                        holder.ivPhotoLeft.setImageBitmap(voiceChatPresenter.getGirlBitmap());
                                    } else {
                                        holder.ivPhotoLeft.setImageBitmap(voiceChatPresenter.getBoyBitmap());
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                holder.left_name.setText(left_name);

                // Received voice: the bubble is measured at natural size and the unread dot is
                // placed right of it, halfway down via moveY.
                if (item.getFileType() == 0) {
                    RelativeLayout.LayoutParams params = initLayoutParams("", item.getRecordeTimeInt(), false, R.id.iv_item_chat_photo_left);
                    holder.flLeft.setLayoutParams(params);
                    holder.flLeft.setVisibility(View.VISIBLE);
                    holder.mDrawableLeft.selectDrawable(2);
                    if (item.isPlay) {
                        if (holder.mDrawableLeft.isRunning()) {
                            holder.mDrawableLeft.stop();
                        }
                    } else {
                        holder.mDrawableLeft.start();
                    }
                    holder.tvTimeLeft.setVisibility(View.VISIBLE);
                    holder.tvTimeLeft.setText(item.getRecordeTimeString());
                    holder.llPOLeft.setVisibility(View.GONE);
                    holder.flLeft.measure(0, 0);
                    int moveY = holder.flLeft.getMeasuredHeight() - ViewUtils.dpToPx(AsxGroupChatActivity.this, 20);
                    int alignEndId = R.id.fl_item_chat_bg_left;
                    RelativeLayout.LayoutParams mLeftSendParams = initStateUnreadParams(moveY, alignEndId);
                    holder.ivLeftRead.setLayoutParams(mLeftSendParams);
                    if (item.getHasRead() == 1) {
                        holder.ivLeftRead.setVisibility(View.GONE);
                    } else {
                        holder.ivLeftRead.setVisibility(View.VISIBLE);
                        holder.ivLeftRead.setImageResource(R.drawable.record_unread);
                    }
                } else if (item.getFileType() == 5) {
                    // Received locations and text never show the unread marker.
                    holder.flLeft.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams poParams = initLayoutParams(item.getPositionAddr(), 0, false, R.id.iv_item_chat_photo_left);
                    holder.llPOLeft.setLayoutParams(poParams);
                    holder.llPOLeft.setVisibility(View.VISIBLE);
                    holder.ivPoLeft.setVisibility(View.VISIBLE);
                    holder.tvPoLeft.setText(item.getPositionAddr());
                    holder.ivLeftRead.setVisibility(View.GONE);
                } else if (item.getFileType() == 8) {
                    holder.flLeft.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams poParams = initLayoutParams(item.getContent(), 0, false, R.id.iv_item_chat_photo_left);
                    holder.llPOLeft.setLayoutParams(poParams);
                    holder.llPOLeft.setVisibility(View.VISIBLE);
                    holder.ivPoLeft.setVisibility(View.GONE);
                    holder.tvPoLeft.setText(item.getContent());
                    holder.ivLeftRead.setVisibility(View.GONE);
                }

                // voiceType 3 gets a different bubble background selector from ordinary received
                // voice.
                if (item.getVoiceType() == 3) {
                    holder.flLeft.setBackgroundResource(R.drawable.hjjt_new_bg_selector);
                } else {
                    holder.flLeft.setBackgroundResource(R.drawable.chat_other_background);
                }

                if (ChatBeans.get(position).getDelAuto() == 1) {
                    holder.tvDelIconLeft.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDelIconLeft.setVisibility(View.GONE);
                }
            }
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
            return view;
        }

        /**
         * Returns bubble params. Voice clips (empty text) get a width of base/5 plus base/42 per
         * second, capped at 15 seconds; if the presenter's base width were 420, an 8 s clip gives
         * 84 + 80 = 164 px and a 30 s clip 84 + 150 = 234 px. Text is measured at a 48 px size
         * plus 40 dp padding. The result is then clamped between 64 and 235 dp.
         */
        private RelativeLayout.LayoutParams initLayoutParams(String posAddr, int recordTimeInt, boolean isRight, int alignEndId) {
            int minWidth = ViewUtils.dpToPx(AsxGroupChatActivity.this, 64);
            int maxWidth = ViewUtils.dpToPx(AsxGroupChatActivity.this, 235);
            int height = ViewUtils.dpToPx(AsxGroupChatActivity.this, 36);
            int width = 0;
            if (TextUtils.isEmpty(posAddr)) {
                int time = recordTimeInt > 15 ? (VoiceChatGroupPresenter.BASE_LAYOUT_PARAME_WIDTH / 42) * 15 : (VoiceChatGroupPresenter.BASE_LAYOUT_PARAME_WIDTH / 42) * recordTimeInt;
                width = (VoiceChatGroupPresenter.BASE_LAYOUT_PARAME_WIDTH / 5) + time;
            } else {
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(48.0F);
                width = (int) textPaint.measureText(posAddr) + ViewUtils.dpToPx(AsxGroupChatActivity.this, 40);
            }


            if (width < minWidth) {
                width = minWidth;
            }

            if (width >= maxWidth) {
                width = maxWidth;
            }

            // Height wraps its content; the computed height value is not applied.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ViewUtils.dpToPx(AsxGroupChatActivity.this, 10), ViewUtils.dpToPx(AsxGroupChatActivity.this, 20), ViewUtils.dpToPx(AsxGroupChatActivity.this, 10), 0);
            // Sent bubbles sit left of the right avatar, received ones right of the left avatar,
            // each with 10 dp side margins and a 20 dp top margin.
            if (isRight) {
                params.addRule(RelativeLayout.LEFT_OF, alignEndId);
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, alignEndId);
            }
            return params;
        }

        /**
         * Params for the unread dot of a received message: right of the bubble, 10 dp right
         * margin, and a top margin of 20 dp plus half of moveY so it lines up with the bubble's
         * middle.
         */
        private RelativeLayout.LayoutParams initStateUnreadParams(int moveY, int alignEndId) {
            RelativeLayout.LayoutParams mLeftSendParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLeftSendParams.setMargins(0, ViewUtils.dpToPx(AsxGroupChatActivity.this, 20) + moveY / 2,
                    ViewUtils.dpToPx(AsxGroupChatActivity.this, 10), 0);
            mLeftSendParams.addRule(RelativeLayout.RIGHT_OF, alignEndId);
            return mLeftSendParams;
        }

        /**
         * Params for the send-state indicator of a sent message: left of the bubble and aligned to
         * the parent's left edge, with 10 dp left and bottom margins and the same 20 dp plus half
         * moveY top margin.
         */
        private RelativeLayout.LayoutParams initStateSendParams(int moveY, int alignEndId) {
            RelativeLayout.LayoutParams mLeftSendParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLeftSendParams.setMargins(ViewUtils.dpToPx(AsxGroupChatActivity.this, 10), ViewUtils.dpToPx(AsxGroupChatActivity.this, 20) + moveY / 2, 0, ViewUtils.dpToPx(AsxGroupChatActivity.this, 10));
            mLeftSendParams.addRule(RelativeLayout.LEFT_OF, alignEndId);
            mLeftSendParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            return mLeftSendParams;
        }

        /**
         * Decides GIF versus other image by reading the first 10 bytes of the file. An unreadable
         * file, or a read returning fewer than 10 bytes, counts as not a GIF.
         */
        private boolean isGifImage(String path) {
            byte[] b = new byte[10];
            try {
                FileInputStream is = new FileInputStream(path);
                int read = is.read(b);
                is.close();
                if (read != b.length)
                    return false;
            } catch (Exception ex) {
                return false;
            }
            // "GIF"
            if (b[0] == 0x47 && b[1] == 0x49 && b[2] == 0x46) {
                return true;
            } else if (b[1] == 0x50 && b[2] == 0x4E && b[3] == 0x47) {
                return false;
            } else {
                return false;
            }
        }

        /**
         * Sets the user's own avatar according to the device's relation support. Third-version
         * devices load imageServer plus avatarFn with Glide, falling back to a default image;
         * without an avatar file the last cttsImageId index also maps to that default.
         * Second-version and older devices index newFNImageId or imageId by relationshipPic, which
         * must lie inside those arrays. With no wearer found the view keeps its previous image.
         */
        private void setHeadImage(CircleImageView mImageIv) {
            Wearer item = LoveSdk.getLoveSdk().getWearerByImei(voiceChatPresenter.getDeviceImei());
            if (FunUtils.isSupport3rdRelation(voiceChatPresenter.getDeviceImei())) {//3.0手表显示方式
                if (item != null) {
                    if (!TextUtils.isEmpty(item.avatarFn)) {
                        Glide.with(AsxGroupChatActivity.this).load(item.imageServer + item.avatarFn).placeholder(com.teldalia.kt.R.drawable.icon_new_fn0).error(com.teldalia.kt.R.drawable.icon_new_fn0).into(mImageIv);
                    } else {
                        if (item.relationshipPic == RelationData.cttsImageId.length - 1) {
                            mImageIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), com.teldalia.kt.R.drawable.icon_new_fn0));
                        } else {
                            mImageIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), RelationData.cttsImageId[item.relationshipPic]));
                        }
                    }
                }
            } else if (FunUtils.isSupport2rdRelation(voiceChatPresenter.getDeviceImei())) {//2.0手表显示方式
                if (item != null) {
                    mImageIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), RelationData.newFNImageId[item.relationshipPic]));
                }
            } else {
                if (item != null) {
                    mImageIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), RelationData.imageId[item.relationshipPic]));
                }
            }
        }

        /**
         * Marks every bean checked or unchecked and rebinds so each row's check box redraws.
         */
        public void setSelectedAll(boolean selectedAll) {
            for (ChatBean chatBean : ChatBeans) {
                chatBean.isMultiDel = selectedAll;
            }
            notifyDataSetChanged();
        }

        /**
         * Stores the member report and rebinds every row; the rows read names and avatars through
         * the presenter's getGroupMembers.
         */
        public void updateHead(List<GroupInfoData> report) {
            groupInfoDataList = report;
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyAdapterDataChanged() {
        if (mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyListSetAdapter() {
        // Attaches the adapter; only after this call does the list render anything.
        mLvChatList.setAdapter(mChatAdapter);
    }

    @Override
    public void updateListSetSelection() {
        // Jumps to the last row, i.e. the newest message.
        mLvChatList.setSelection(mLvChatList.getCount() - 1);
    }

    @Override
    public void updateFaceChooseVisible(int visible) {
    }

    @Override
    public void updateTextInputUI(boolean isSetting) {
    }

    @Override
    public void notifyToast(String message) {
        // Short and long toasts go through the app's custom toast helper.
        ToastCustom.getToast(this).showToast(message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyLongToast(String text) {
        ToastCustom.getToast(this).showToast(text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void notifyAdapterDataChanged(ArrayList<ChatBean> chatBeans) {
        // Swaps in the presenter's list and rebinds.
        mChatAdapter.updateInfo(chatBeans);
    }

    @Override
    public void updateChatGroupHead(List<GroupInfoData> report) {
        if (mChatAdapter != null) {
            mChatAdapter.updateHead(report);
        }
    }

    @Override
    public void notifyHidekeyboard() {

    }

    @Override
    public void notifyShowNoWifiDialog() {
        // Offered when a call is attempted without Wi-Fi. On OK a call is started as initiator
        // from the user to the current wearer's IMEI, and the call screen opens only when that
        // returns a non-null calling object.
        new ConfirmDialog(this).createDialog(getString(R.string.call_without_wifi), getString(com.teldalia.kt.R.string.dialog_title), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                // 发起呼叫成功后打开通话界面
                if (One2OneRtcCallingMananger.getInstance().createRtcCalling4Initiator(LoveSdk.getLoveSdk().getUserId(), LoveSdk.getLoveSdk().getCurrentWearer().imei) != null) {
                    Intent intent = new Intent(AsxGroupChatActivity.this, ConnectActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void clickcan() {

            }
        }).show();
    }

    @Override
    public void notifyGo2PhotoViewActivity(ChatBean chatBean) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("chatbean", chatBean);
        // Request code 1000; its result comes back through onActivityResult to the presenter.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void notifyGo2ConnectActivity(int requestCode) {
        startActivityForResult(new Intent(this, ConnectActivity.class), requestCode);
    }

    @Override
    public void notifyShowSelectImageDialog(File file) {
        new SelectImageDialog(this, file).show();
    }

    @Override
    public void updateTitle(String storeName) {
        // Always sets the fixed group-chat title; the storeName argument is not read.
        if (mTitle != null) {
            mTitle.setText(getString(R.string.function_group_chat));
        }
    }

    @Override
    public void updateBtnRecord(String text) {
    }

    /**
     * Opens a map to pick a location to send. The map type from preferences is also written into
     * the SDK's pendingCount field. Overseas builds use the Google map for types 0 and 2; other
     * builds only for 2; every other type uses the AMap activity. Without working Google Play
     * services a long toast is shown and nothing opens.
     */
    @Override
    public void notifyLocationToTracker(int REQUEST_CODE_PICK_LOCATION) {
        Intent intent;
        int mapFlag = LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(this);
        if (Utils.IS_FOREIGN_VERSION) {
            if (mapFlag == 0 || mapFlag == 2) {
                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                if (status != ConnectionResult.SUCCESS) {
                    ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(this, CommonGMapActivity.class);
            } else {
                intent = new Intent(this, LocationAlertAmapActivity.class);
            }
        } else {
            if (mapFlag == 2) {
                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                if (status != ConnectionResult.SUCCESS) {
                    ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(this, CommonGMapActivity.class);
            } else {
                intent = new Intent(this, LocationAlertAmapActivity.class);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.text_position_sel));
        bundle.putBoolean("isSendLocation", true);
        intent.putExtras(bundle);
        // The picked location returns through onActivityResult with the caller's request code.
        startActivityForResult(intent, REQUEST_CODE_PICK_LOCATION);
    }

    /**
     * Shows a received location on a map, choosing the map activity by the same rules as
     * notifyLocationToTracker. Coordinates, title, notice flag and address travel in the bundle,
     * and the activity is started without waiting for a result.
     */
    @Override
    public void notifyGo2MapActivity(double lat, double lng, String toTrackerId, boolean fullScreenMsg, String receivedMessage) {

        Intent intent;
        int mapFlag = LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(this);
        if (Utils.IS_FOREIGN_VERSION) {
            if (mapFlag == 0 || mapFlag == 2) {
                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                if (status != ConnectionResult.SUCCESS) {
                    ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(this, CommonGMapActivity.class);
            } else {
                intent = new Intent(this, LocationAlertAmapActivity.class);
            }
        } else {
            if (mapFlag == 2) {
                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                if (status != ConnectionResult.SUCCESS) {
                    ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(this, CommonGMapActivity.class);
            } else {
                intent = new Intent(this, LocationAlertAmapActivity.class);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", lat);
        bundle.putDouble("longitude", lng);
        bundle.putString("title", toTrackerId);
        bundle.putBoolean("isnotice", fullScreenMsg);
        bundle.putString("address", receivedMessage);
        bundle.putBoolean("isSendLocation", true);
        intent.putExtras(bundle);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    public void notifyShowCheckDialog() {

    }

    @Override
    public void notifyShowCheckDialog1() {

    }

    @Override
    public void updateFunLLVisible(int visible) {

    }

    @Override
    public void updateRightViewTextVisible(int visible) {
        // Whatever visibility is passed, this leaves multi-delete mode visually: it hides the
        // cancel action and the delete bar and shows the input bar.
        mAction.setVisibility(View.GONE);
        mDeleteSpace.setVisibility(View.GONE);
        mChatOperateSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyRecordCurTime(int curTime) {
        // Fills the formatted recording-time string with the current second count.
        mChatVoiceSendHint.setText(String.format(getString(R.string.chat_record_voice), curTime));
    }

    /**
     * Drives the record button's look: state 1 shows the animation and the recording hint, 2 stops
     * the animation and restores the press-to-talk hint, 3 stops it and shows the cancel-sending
     * hint with the cancel button image. Other values change nothing.
     */
    @Override
    public void updateImgRecordState(int recordState) {
        if (2 == recordState) {
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }
            mChatVoiceSendGif.setVisibility(View.GONE);
            mChatVoiceBtnMove.setImageResource(R.drawable.chat_press_voice);
            mChatVoiceRecordHint.setVisibility(View.GONE);
            mChatVoiceSendHint.setText(com.teldalia.kt.R.string.press_and_talk);
        } else if (1 == recordState) {
            mChatVoiceSendGif.setVisibility(View.VISIBLE);
            mAnimationDrawable.start();
            mChatVoiceRecordHint.setVisibility(View.VISIBLE);
        } else if (3 == recordState) {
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
    public void notifyAdapterDataChanged(int type) {
        if (mChatAdapter != null) {
            // Moves the list to the given position before rebinding; nothing happens while the
            // adapter is null.
            mLvChatList.setSelection(type);
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateListSetSelection(int position) {
        mLvChatList.setSelection(position);
    }

    @Override
    public void notifyInitTakePicBtn() {
    }

    @Override
    public void notifyToBack() {
    }

    @Override
    public ImageView notifyCreateImageView(int itemViewType) {
        return null;
    }

    @Override
    public void removeAllViews() {
    }

    @Override
    public void notifyInitExpress(String storeName) {
    }

    @Override
    public void notifyInitViewPager(int totalPage) {
    }

    @Override
    public void notifyShowDialog(String waitUpdateLocation) {
        // No progress dialog is shown once the activity is finishing, because a dialog on a window
        // being torn down can throw.
        if (isFinishing()) {
            return;
        }
        showProgressDlg(waitUpdateLocation);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    /**
     * Routes every click registered with this listener by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
            if (voiceChatPresenter.isMultiDelMode()) {
                voiceChatPresenter.checkMultiDelete();
            }
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {

            if (voiceChatPresenter.isMultiDelMode()) {
                voiceChatPresenter.setMultiDelMode(false);
                mChatAdapter.notifyDataSetChanged();
                mDeleteSpace.setVisibility(View.GONE);
                mChatOperateSpace.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        } else if (v.getId() == R.id.chat_text_send_tv) {
            // Same send path as the keyboard's send action: trimmed, non-empty text only.
            String content = mEtChatAddNewText.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                MobclickAgent.onEvent(this, "DLWZ");
                voiceChatPresenter.sendTipMessage(content, true);
                mEtChatAddNewText.setText("");
            }
        } else if (v.getId() == R.id.chat_voice_select_imv) {

            // Switching to voice hides the keyboard if the text row is up, then shows the voice
            // panel and hides the expression panel inside the shared container.
            if (mChatTextSpace.isShown()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mLvChatList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            mChatVoiceFaceSpace.setVisibility(View.VISIBLE);
            mChatVoiceSpace.setVisibility(View.VISIBLE);
            mChatFaceSpace.setVisibility(View.GONE);

            mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice_press);
            mChatFaceSelectImv.setImageResource(R.drawable.chat_face);
            // Scrolls to the newest message after 50 ms so the panel change has been laid out
            // first.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    updateListSetSelection();
                }
            }, 50);

        } else if (v.getId() == R.id.chat_img_select_imv) {

            // Image picking closes the keyboard and the voice/face panel before the presenter
            // shows the selection dialog.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLvChatList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            if (mChatVoiceFaceSpace.isShown()) {
                mChatVoiceFaceSpace.setVisibility(View.GONE);
            }

            voiceChatPresenter.showSelectImage();

            mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice);
            mChatFaceSelectImv.setImageResource(R.drawable.chat_face);

        } else if (v.getId() == R.id.chat_loc_select_imv) {
            // Location sending goes ahead only when requestMultiplePermissions returns false; it
            // then starts locating before the presenter's location request.
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            if (!PermissonUtils.getInstance().requestMultiplePermissions(this, permissions)) {
                LocationMobileAMapUtil.getInstance().startLocating();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mLvChatList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if (mChatVoiceFaceSpace.isShown()) {
                    mChatVoiceFaceSpace.setVisibility(View.GONE);
                }

                voiceChatPresenter.requestLocation();

                mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice);
                mChatFaceSelectImv.setImageResource(R.drawable.chat_face);
            }
        } else if (v.getId() == R.id.chat_video_select_imv) {
            // Video calls need the camera and microphone permissions, checked the same way, and
            // log an analytics event before the presenter starts the call.
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            if (!PermissonUtils.getInstance().requestMultiplePermissions(this, permissions)) {
                if (mChatVoiceFaceSpace.isShown()) {
                    mChatVoiceFaceSpace.setVisibility(View.GONE);
                }

                MobclickAgent.onEvent(this, "SPLT");
                voiceChatPresenter.startVideoCall();

                mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice);
                mChatFaceSelectImv.setImageResource(R.drawable.chat_face);
            }
        } else if (v.getId() == R.id.chat_face_select_imv) {
            // The expression panel needs storage permissions because expressions are read from
            // files.
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!PermissonUtils.getInstance().requestMultiplePermissions(this, permissions)) {
                if (mChatTextSpace.isShown()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mLvChatList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                mChatVoiceFaceSpace.setVisibility(View.VISIBLE);
                mChatVoiceSpace.setVisibility(View.GONE);
                mChatFaceSpace.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        updateListSetSelection();
                    }
                }, 50);
                mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice);
                mChatFaceSelectImv.setImageResource(R.drawable.chat_face_press);
            }
        } else if (v.getId() == R.id.chat_face_nomal) {
            // Tab 1 uses six columns and tabs 2 to 4 use four. Each tab passes its number to
            // selectTab with the presenter's category lists, and type records the choice so
            // tapping the same tab again does nothing.
            if (type != 1) {
                mChatFaceNomal.setSelected(true);
                mChatFaceXd1.setSelected(false);
                mChatFaceXd2.setSelected(false);
                mChatFaceIp.setSelected(false);
                mChatFaceListView.setNumColumns(6);
                List<List<String>> pageList = voiceChatPresenter.getExpressCategories();
                mChatFaceGridAdapter.selectTab(pageList, 1);
                mChatFaceGridAdapter.notifyDataSetChanged();
                type = 1;
            }
        } else if (v.getId() == R.id.chat_face_xd1) {
            if (type != 2 && mChatFaceGridAdapter != null) {
                mChatFaceNomal.setSelected(false);
                mChatFaceXd1.setSelected(true);
                mChatFaceXd2.setSelected(false);
                mChatFaceIp.setSelected(false);
                mChatFaceListView.setNumColumns(4);
                List<List<String>> pageList = voiceChatPresenter.getExpressCategories();
                mChatFaceGridAdapter.selectTab(pageList, 2);
                mChatFaceGridAdapter.notifyDataSetChanged();
                type = 2;
            }
        } else if (v.getId() == R.id.chat_face_xd2) {
            if (type != 3 && mChatFaceGridAdapter != null) {
                mChatFaceNomal.setSelected(false);
                mChatFaceXd1.setSelected(false);
                mChatFaceXd2.setSelected(true);
                mChatFaceIp.setSelected(false);
                mChatFaceListView.setNumColumns(4);
                List<List<String>> pageList = voiceChatPresenter.getExpressCategories();
                mChatFaceGridAdapter.selectTab(pageList, 3);
                mChatFaceGridAdapter.notifyDataSetChanged();
                type = 3;

            }
        } else if (v.getId() == R.id.chat_face_ip) {
            if (type != 4 && mChatFaceGridAdapter != null) {
                mChatFaceNomal.setSelected(false);
                mChatFaceXd1.setSelected(false);
                mChatFaceXd2.setSelected(false);
                mChatFaceIp.setSelected(true);
                mChatFaceListView.setNumColumns(4);
                List<List<String>> pageList = voiceChatPresenter.getExpressCategories();
                mChatFaceGridAdapter.selectTab(pageList, 4);
                mChatFaceGridAdapter.notifyDataSetChanged();
                type = 4;
            }
        } else if (v.getId() == com.teldalia.kt.R.id.img_exit) {
            // The exit button behaves like back: it leaves multi-delete mode first, otherwise
            // closes.
            if (voiceChatPresenter.isMultiDelMode()) {
                cancelMultiSelect();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.txt_select_all) {
            // Toggles select-all and applies it to every bean at once.
            isSelectAll = !isSelectAll;
            mSelectAll.setSelected(isSelectAll);
            mChatAdapter.setSelectedAll(isSelectAll);
        } else if (v.getId() == R.id.txt_delete) {
            // With select-all on, the whole record is removed after confirmation; otherwise the
            // presenter checks the individually marked rows.
            if (isSelectAll) {
                deleteAllChat();
            } else {
                voiceChatPresenter.checkMultiDelete();
            }
        } else if (v.getId() == com.teldalia.kt.R.id.txt_action) {
            if (voiceChatPresenter.isMultiDelMode()) {
                cancelMultiSelect();
            }
        } else if (v.getId() == com.teldalia.kt.R.id.img_menu) {
            // The menu icon opens the group member list.
            Intent intent = new Intent(this, GroupChatMenberActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Asks for confirmation, then marks the voice records of this device IMEI and group id as
     * deleted in the database. The callback clears the presenter's list on success and shows a
     * failure toast on error. The cancel action is hidden as soon as OK is tapped, before the
     * database answers.
     */
    private void deleteAllChat() {
        new ConfirmDialog(AsxGroupChatActivity.this).createDialog(getString(R.string.text_del_record1), getString(R.string.delete_chat_info), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                mAction.setVisibility(View.GONE);
                LoveAroundDataBase.getInstance(AsxGroupChatActivity.this).markVoiceDeleted(new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... objectArrays) {
                        voiceChatPresenter.clearChatList();
                    }

                    @Override
                    public void err(int... objectArrays) {
                        notifyLongToast(getString(com.teldalia.kt.R.string.update_faild));
                    }
                }, voiceChatPresenter.getDeviceImei(), voiceChatPresenter.getGroupId());
            }

            @Override
            public void clickcan() {

            }
        }).show();
    }

    @Override
    public void notifyShowConfirmDialog() {
        // Confirmation before the presenter deletes the checked messages; cancel does nothing.
        new ConfirmDialog(this).createDialog(getString(R.string.text_del_record), getString(R.string.btn_del), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                voiceChatPresenter.deleteSelectedMessages();
            }

            @Override
            public void clickcan() {

            }
        }).show();
    }

    @Override
    public void notifyChatExpressAdapter(List<List<String>> expressArrayList) {
        // An empty list is ignored, so the grid adapter stays as it was, possibly null.
        if (expressArrayList.size() > 0) {
            mChatFaceGridAdapter = new ChatFaceGridAdapter(AsxGroupChatActivity.this);
            mChatFaceGridAdapter.setOnChatFaceClickListener(new ChatFaceGridAdapter.OnChatFaceClickListener() {
                @Override
                public void onChatFaceClick(File bmpFile) {
                    MobclickAgent.onEvent(AsxGroupChatActivity.this, "DLBQ");
                    // A tapped expression is sent as a file with the value 1, regardless of which
                    // tab is selected.
                    voiceChatPresenter.sendExpress(bmpFile, 1);
                }
            });
            // A new adapter always opens on tab 1, so the tab state is reset to match.
            mChatFaceGridAdapter.selectTab(expressArrayList, 1);
            mChatFaceListView.setAdapter(mChatFaceGridAdapter);
            mChatFaceGridAdapter.notifyDataSetChanged();
            mChatFaceNomal.setSelected(true);
            type = 1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results reach the presenter; cancelled or failed ones are dropped.
        if (resultCode == RESULT_OK) {
            voiceChatPresenter.handleActivityResult(requestCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page and session analytics use the page name "DL"; the start in onResume and end in
        // onPause must stay paired.
        MobclickAgent.onPageEnd("DL");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DL");
        MobclickAgent.onResume(this);
    }


    /**
     * Long-press menu for one message: play (switching audio mode), delete, resend, enter
     * multi-delete, or delete everything. The position is captured when the dialog is built, and
     * the bean is looked up by that index again on every click, so if the list changed meanwhile
     * the index refers to whatever bean now sits there.
     */
    class ItemLongClickDialog extends Dialog implements View.OnClickListener {
        TextView play;
        TextView del;
        TextView reSend;
        TextView delMulti;

        TextView deletAll;
        View line1;
        View line2;
        int position = 0;
        ChatBean chatBean;

        private ItemLongClickDialog(final Context context, final Wearer childItem, int position) {
            super(context, com.teldalia.kt.R.style.CustomProgressDialog);
            this.position = position;
            setCancelable(true);
            setContentView(R.layout.dialog_edit_chat_item);
            Utils.setParams(getWindow().getAttributes(), context, 0.5);
            setCanceledOnTouchOutside(true);
            play = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_play);

            // The play label depends on whether audio is currently in call mode, since playing
            // switches between the two modes.
            if (VoiceManager.getInstance(getApplicationContext()).isInCall()) {
                play.setText(getString(R.string.text_play1));
            } else {
                play.setText(getString(R.string.text_play));
            }

            del = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_delete);
            reSend = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_resend);
            delMulti = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_delete_multi);

            line1 = findViewById(R.id.tv_edit_chat_time_dialog_play_line);
            line2 = findViewById(R.id.tv_edit_chat_time_dialog_resend_line);

            deletAll = findViewById(R.id.delete_all_chat_record);

            chatBean = voiceChatPresenter.getChatBeans().get(position);
            // Resend is offered only for the user's own messages (sourceSend 1) in send state 1.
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

            initBtnState(voiceChatPresenter.getChatBeans().get(position));

            // Expressions, pictures, locations and text have nothing to play or resend, so those
            // buttons and their separators are hidden.
            if (chatBean.getFileType() == 1 || chatBean.getFileType() == 2 || chatBean.getFileType() == 5 || chatBean.getFileType() == 8) {
                play.setVisibility(View.GONE);
                reSend.setVisibility(View.GONE);

                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
        }

        /**
         * A recording file that is known but missing disables play and resend; a null file leaves
         * them enabled. Resend is also disabled for any send state other than 1.
         */
        private void initBtnState(ChatBean chatBean) {
            if (chatBean == null) {
                return;
            }

            if (chatBean.getRecordeFile(AsxGroupChatActivity.this) != null && !chatBean.getRecordeFile(AsxGroupChatActivity.this).exists()) {
                play.setEnabled(false);
                reSend.setEnabled(false);
            }

            if (chatBean.getSendState() != 1) {
                reSend.setEnabled(false);
            }
        }

        @Override
        public void onClick(View v) {
            final ChatBean chatBean = voiceChatPresenter.getChatBeans().get(position);
            final File file = chatBean.getRecordeFile(AsxGroupChatActivity.this);

            int viewId = v.getId();
            // Switches to normal mode when in call mode, and to communication mode otherwise, then
            // starts playback 500 ms later so the mode switch is issued first.
            if (viewId == R.id.tv_edit_chat_time_dialog_play) {
                if (VoiceManager.getInstance(getApplicationContext()).isInCall()) {
                    VoiceManager.getInstance(getApplicationContext()).enableNormalMode();
                } else {
                    VoiceManager.getInstance(getApplicationContext()).enableCommunicationMode();
                }
                int delay = 500;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        voiceChatPresenter.playRecord(position);
                    }
                }, delay);

            } else if (viewId == R.id.tv_edit_chat_time_dialog_delete) {
                // Deletion is refused with a toast while the media player is playing. Otherwise,
                // after confirmation, the bean's delAuto becomes 2 and the database is updated;
                // only on success is the row removed from the presenter's list and the list
                // rebound.
                if (!MyMediaPlayer.getInstance(getApplicationContext()).isPlaying()) {
                    new ConfirmDialog(AsxGroupChatActivity.this).createDialog(getString(R.string.text_del_record), getString(R.string.btn_del), new ConfirmDialog.OnBttonClick() {
                        @Override
                        public void clickOK() {
                            chatBean.setDelAuto(2);
                            LoveAroundDataBase.getInstance(AsxGroupChatActivity.this).updateVoiceDelSource(chatBean, new LoveAroundDataBase.InotifyDBhasChange() {
                                @Override
                                public void onChange(Object... objectArrays) {
                                    voiceChatPresenter.removeChatBean(position);
                                    mChatAdapter.notifyDataSetChanged();
                                    mAction.setVisibility(View.GONE);
                                }

                                @Override
                                public void err(int... objectArrays) {
                                    ToastCustom.getToast(AsxGroupChatActivity.this).showToast(getString(R.string.voice_chat_warn), Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void clickcan() {

                        }
                    }).show();

                } else {
                    ToastCustom.getToast(AsxGroupChatActivity.this).showToast(getString(com.teldalia.kt.R.string.text_cannot_del), Toast.LENGTH_LONG).show();
                }
            } else if (viewId == R.id.tv_edit_chat_time_dialog_resend) {
                // Resend requires the recording file to exist and the state to be 1. The database
                // state is set to 0 first, and only in that callback is the packet queued and the
                // in-memory bean set to 0, so the row shows the spinner again.
                if (file.exists() && chatBean.getSendState() == 1) {
                    LoveAroundDataBase.getInstance(AsxGroupChatActivity.this).updateVoiceSendState(chatBean.getUser(), chatBean.getImei(), chatBean.getSourceID() + "", 0, new LoveAroundDataBase.InotifyDBhasChange() {
                        @Override
                        public void onChange(Object... objectArrays) {
                            SocketManager.addRecordPacketByGroup(chatBean, file, chatBean.getRecordeTimeInt());
                            voiceChatPresenter.getChatBeans().get(position).setSendState(0);
                            mChatAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void err(int... objectArrays) {

                        }
                    });
                }
            } else if (viewId == R.id.tv_edit_chat_time_dialog_delete_multi) {
                // Enters multi-delete mode: shows the cancel action and the delete bar, hides the
                // input bar and rebinds so check boxes appear.
                voiceChatPresenter.setMultiDelMode(true);
                mAction.setVisibility(View.VISIBLE);
                mDeleteSpace.setVisibility(View.VISIBLE);
                mChatOperateSpace.setVisibility(View.GONE);
                mChatAdapter.notifyDataSetChanged();
            } else if (viewId == R.id.delete_all_chat_record) {//删除所有聊天记录
                deleteAllChat();
            }
            // Every button closes the dialog, even one whose action did nothing.
            dismiss();
        }
    }

    /**
     * 单条聊天列表点击 事件
     */
    private class ChatItemClick implements AdapterView.OnItemClickListener {
        /**
         * A tap first requires storage read permission. If the voice/face panel is open on a
         * device that supports expressions, the tap only closes it. Otherwise the keyboard is
         * hidden, the select-all flag is cleared without touching the beans' marks, the presenter
         * handles the tap, and the list is set to show the tapped row.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (PermissonUtils.getInstance().lacksReadStoragePermission(AsxGroupChatActivity.this)) {
                ToastCustom.getToast(AsxGroupChatActivity.this).showToastRes(R.string.storage_permission_disable, Toast.LENGTH_LONG).show();
                return;
            }
            if (mChatVoiceFaceSpace.isShown() && FunUtils.isTrackerSupportExpress(voiceChatPresenter.getDeviceImei())) {
                mChatVoiceFaceSpace.setVisibility(View.GONE);

                mChatVoiceSelectImv.setImageResource(R.drawable.chat_voice);
                mChatFaceSelectImv.setImageResource(R.drawable.chat_face);
            } else {
                // The jump to the end is overridden by the later setSelection, so the list settles
                // on the tapped row.
                updateListSetSelection();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mLvChatList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (isSelectAll) {
                    isSelectAll = !isSelectAll;
                }
                voiceChatPresenter.onChatItemClick(position);
                mLvChatList.setSelection(position);
            }
        }
    }

    /**
     * 单天聊天列表长按事件
     */
    private class ChatItemLongClick implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (PermissonUtils.getInstance().lacksReadStoragePermission(AsxGroupChatActivity.this)) {
                ToastCustom.getToast(AsxGroupChatActivity.this).showToastRes(R.string.storage_permission_disable, Toast.LENGTH_LONG).show();
                return false;
            }
            // The menu opens only outside multi-delete mode, without dimming what lies behind it.
            // Returning true consumes the press so no click follows; in multi-delete mode false is
            // returned and the click handler runs instead.
            if (!voiceChatPresenter.isMultiDelMode()) {
                mItemLongClickDialog = new ItemLongClickDialog(AsxGroupChatActivity.this, LoveSdk.getLoveSdk().currentWearer, position);
                Window dialogWindow = mItemLongClickDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.dimAmount = 0.0f;
                dialogWindow.setAttributes(lp);
                mItemLongClickDialog.show();
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean isItemLongClickDialogShown() {
        // False when no dialog was ever built, or when the last one has been dismissed.
        return mItemLongClickDialog != null && mItemLongClickDialog.isShowing();
    }
}
