/*
 * Runs a two-sided shaking game on the phone and a connected device, driven by a chain of numbered
 * sound clips. Each time a clip finishes, onPlayCompleted picks the next one from currentClip, and
 * each shaking clip gives the turn to one side. On side 1, onSensorChanged counts phone
 * accelerometer shakes; on side 0, onEvent counts device axis events. Both add to the shared
 * shakeCount until shakeReady is set. If the active side is short of the threshold when its clip
 * ends, or play has lasted over a minute, resetGame stops the game and chooseResult plays a result
 * clip and raises a score. Separately, handler message 2 steps the character frames through
 * stageDelays, and the static accessors give outside code access to private state and methods.
 */
package com.telsarel.babyting.hardware.radish;

import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telsarel.babyting.hardware.common.MiaoAgent;
import com.telsarel.babyting.hardware.ui.HardwareActivity;
import com.telsarel.babyting.utils.MiaoMiaoLoadingView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AppConfig;
import unnamed.AxisEvent;
import unnamed.BackgroundMusicPlayer;
import unnamed.ConfirmDialog;
import unnamed.ConnectFailCallback;
import unnamed.ConnectSuccessCallback;
import unnamed.DebugLogger;
import unnamed.GameEventListener;
import unnamed.GameHandlerCallback;
import unnamed.HardwareMessage;
import unnamed.ResetUiRunnable;
import unnamed.ResourceHelper;
import unnamed.ResourceKeys;
import unnamed.ResourceLoader;
import unnamed.ShowTipRunnable;
import unnamed.SoundPlayer;
import unnamed.StartClickCallback2;
import unnamed.StopConfirmCallback2;
import unnamed.ToastUtil;

/**
 * 拔萝卜
 */
public class RadishActivity extends HardwareActivity implements SensorEventListener,
        View.OnClickListener, SoundPlayer.SoundPlayerListener, GameEventListener,
        MiaoMiaoLoadingView.LoadingListener {

    /**
     * Shared by the phone and device paths: a count reaching this value sets shakeReady.
     */
    private static byte shakeThreshold = 4;                // 需要摇晃几次
    /**
     * Minimum gap between two counted shakes, checked against lastShakeTime for the phone and
     * lastHitTime for the device, so one movement cannot count several times.
     */
    private static short shakeIntervalMs = 500;            // 每次摇晃的间隔时间（防止太灵敏）
    private int role = 2;                                // 角色 2：妈妈，3，爸爸
    /**
     * Holds the view id of the selected role button, compared in switchRole to ignore repeated
     * taps; it starts on the mom button to match role 2.
     */
    private int currentRole = ResourceHelper.getId("hardware_radish_mom");
    private Button startButton;
    private View navBackButton = null;
    /**
     * -1 before the first turn, 0 while the device is the side being shaken, 1 while the phone is;
     * volatile so the event callbacks see the value written when a clip completes.
     */
    private volatile int currentSide = -1;                // 当前轮到哪边
    private volatile boolean shakeReady = false;        // 是否摇晃到位
    /**
     * One counter for whichever side is active; atomic so increments are not lost, and reset to 0
     * at game start and at every turn change.
     */
    private AtomicInteger shakeCount = new AtomicInteger(0);                // 当前摇晃了几次
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private SoundPlayer soundPlayer;                    // 音频播放
    private BackgroundMusicPlayer bgMusic;                // 背景音乐
    private int stage = 0;                                // 当前阶段
    /**
     * Nine delays in milliseconds, one for each showStageFrame case 0 to 8; a full cycle lasts
     * 1000 + 7 × 500 + 1000 = 5500 ms.
     */
    private final int[] stageDelays = new int[]{1000, 500, 500, 500, 500, 500, 500, 500, 1000};                // 每一阶段的时间
    private boolean gameRunning = false;                // 游戏是否正在运行
    /**
     * Time of the last accelerometer sample that was processed; samples closer than 200 ms to it
     * are dropped.
     */
    private long lastSensorTime;
    private long lastShakeTime;
    /**
     * Truncated accelerometer readings from the previous processed sample, used to get the change
     * per axis.
     */
    private int lastRawX;
    private int lastRawY;
    private int lastRawZ;
    private long lastHitTime;
    private View momSelectedView;
    private View papSelectedView;
    private MiaoMiaoLoadingView curtainView;
    private View choseLayout;

    Random random = new Random();
    private int momScore = 0;
    private int papScore = 0;
    private Handler handler = new Handler(new GameHandlerCallback(this));
    private ResourceLoader loader = null;
    private Dialog exitDialog = null;
    /**
     * Number of the clip last started by playClip, which onPlayCompleted switches on; -1 until the
     * first clip.
     */
    private int currentClip = -1;
    private long gameStartTime = -1;
    private Dialog gameOverDialog = null;
    /**
     * How many turns in a row have gone to the same side; once it reaches 2, the next turn is
     * forced to the other side.
     */
    private byte sameSideStreak = 0;
    float scale = 1.0F;

    private ImageView motherAnim;
    private ImageView childAnim;
    private ImageView motherWordAnim;
    private ImageView childWordAnim;
    private ImageView phoneAnim;
    private ImageView miaomiaoAnim;
    private ImageView winAnim;
    /**
     * Last x, y and z values from device axis events, compared against each new event in onEvent.
     */
    int prevY;
    int prevX;
    int prevZ;

    /**
     * Post-increment: returns the stage before it advances, e.g. stage 3 returns 3 and leaves 4.
     */
    public static int incrementStage(RadishActivity activity) {
        return activity.stage++;
    }

    public static int setStage(RadishActivity activity, int value) {
        activity.stage = value;
        return value;
    }

    public static Handler getHandler(RadishActivity activity) {
        return activity.handler;
    }

    public static MiaoMiaoLoadingView getLoadingView(RadishActivity activity) {
        return activity.curtainView;
    }

    public static void callPrepareGame(RadishActivity activity) {
        activity.prepareGame();
    }

    public static void callShowStageFrame(RadishActivity activity, int stage) {
        activity.showStageFrame(stage);
    }

    public static void callResetGame(RadishActivity activity, boolean sendChangeMode) {
        activity.resetGame(sendChangeMode);
    }

    public static int[] getStageDelays(RadishActivity activity) {
        return activity.stageDelays;
    }

    public static int getStage(RadishActivity activity) {
        return activity.stage;
    }

    public static void callPlayBackgroundMusic(RadishActivity activity) {
        activity.playBackgroundMusic();
    }

    /////////////////////////////////////////////////////////////////////
    private void sendCommand(int value) {
        // Wraps the value in a type 2 HardwareMessage for the device; startGame sends 100 and
        // resetGame sends 0.
        HardwareMessage message = new HardwareMessage();
        message.type = 2;
        message.value = value;

        deviceManager.send(message);
    }

    /**
     * 效果音播放完毕 回调 需要切音频或是其他
     */
    @Override
    public void onPlayCompleted() {
        // Result clips are numbered 9 and up, and resetGame clears gameRunning before chooseResult
        // plays one, so this pauses the background music once the result clip ends.
        if (!gameRunning && currentClip > 8) {
            bgMusic.pause();
        }

        if (gameRunning) {
            // 如果游戏持续超过1分钟则强制结束
            if (System.currentTimeMillis() - gameStartTime > 1000 * 60) {
                // resetGame must come before chooseResult, because it stops soundPlayer and would
                // otherwise cut off the result clip just started; winSide 0 plays clip 9 to 11 for
                // role 2 and 15 to 17 for role 3.
                resetGame(true);
                int winSide = 0;
                chooseResult(winSide);

                return;
            }
            // 游戏中才会参与这些判断
            switch (currentClip) {
                // Clip 1 is the opening sound started by startGame and is always followed by clip
                // 2.
                case 1:
                    playClip(2);
                    break;

                case 2:
                    int nextClip;

                    // With a device, the first turn goes to either side with even odds: clip 3
                    // gives it to the device (side 0), the role's clip 6 or 7 to the phone (side
                    // 1).
                    if (deviceManager.isDeviceReady()) {
                        nextClip = random.nextInt(100) % 2 == 0 ? 3 : getWinFrame();
                    } else {
                        // 没连上设备，自己玩
                        nextClip = getWinFrame();
                    }

                    currentSide = nextClip == 3 ? 0 : 1;
                    playClip(nextClip);

                    // The first turn starts a streak of one.
                    sameSideStreak = 1;

                    break;

                // These are the shaking windows; the active side is judged when one of them
                // finishes.
                case 3:
                case 6:
                case 7:
                    // 用户摇动一侧
                    if (!deviceManager.isDeviceReady()) {
                        // 设备未就绪
                        bgMusic.pause();
                        // Breaking here without playClip ends the clip chain; message 1 is left to
                        // the handler callback.
                        handler.sendEmptyMessage(1);

                        break;
                    }

                    // 没有摇晃到位
                    if (!shakeReady) {
                        // The active side missed the threshold, so the other side wins: a failed
                        // side 0 turn gives winSide 1, a failed side 1 turn gives winSide 0.
                        resetGame(true);
                        chooseResult(currentSide != 1 ? 1 : 0);

                        break;
                    }

                    int nextEffect;

                    // 连续两次都是同一边，则强制对调
                    if (sameSideStreak >= 2) {
                        // From side 0 the lead-in clip 4 or 5 leads to side 1, and from side 1
                        // clip 8 leads to side 0, so a streak of 2 always ends in a swap.
                        nextEffect = currentSide == 0 ? getAltFrame() : 8;
                    } else {
                        nextEffect = random.nextInt(100) % 2 == 0 ? getAltFrame() : 8;
                    }

                    // Clip 8 leads into clip 3 (device turn) and clips 4 and 5 lead into the win
                    // frame (phone turn), matching the lead-in case below.
                    int nextSide = nextEffect == 8 ? 0 : 1;

                    if (currentSide == nextSide) {
                        sameSideStreak++;
                    } else {
                        sameSideStreak = 1;
                    }

                    currentSide = nextSide;
                    // Because currentSide has already switched, shakes made during the lead-in
                    // clip 4, 5 or 8 count toward the next turn.
                    shakeReady = false;
                    this.shakeCount.set(0);

                    playClip(nextEffect);

                    break;

                case 4:
                case 5:
                case 8:
                    // Lead-in clips: 8 is followed by the device window clip 3, while 4 and 5 are
                    // followed by the role's phone window clip 6 or 7.
                    playClip(currentClip == 8 ? 3 : getWinFrame());

                    break;
            }
        }
    }

    /**
     * 动画帧
     */
    private void showStageFrame(int stage) {
        // Sets both character images and the visibility of the word bubbles and overlays; any
        // value outside 0 to 8 shows the stage 0 picture. Only stage 8 shows winAnim, and only
        // stage 0 and the default show phoneAnim and miaomiaoAnim.
        switch (stage) {
            case 0:
                motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_mother_anim_1"));
                childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_child_anim_1"));
                motherWordAnim.setVisibility(View.INVISIBLE);
                childWordAnim.setVisibility(View.INVISIBLE);
                miaomiaoAnim.setVisibility(View.VISIBLE);
                phoneAnim.setVisibility(View.VISIBLE);
                winAnim.setVisibility(View.INVISIBLE);
                break;

            case 1:
                motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_mother_anim_2_4_6"));
                childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_child_anim_2_3_5"));
                motherWordAnim.setVisibility(View.INVISIBLE);
                childWordAnim.setVisibility(View.INVISIBLE);
                miaomiaoAnim.setVisibility(View.INVISIBLE);
                phoneAnim.setVisibility(View.INVISIBLE);
                winAnim.setVisibility(View.INVISIBLE);
                break;

            case 2:
                motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_mother_anim_3_5"));
                childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_child_anim_2_3_5"));
                motherWordAnim.setVisibility(View.VISIBLE);
                childWordAnim.setVisibility(View.INVISIBLE);
                miaomiaoAnim.setVisibility(View.INVISIBLE);
                phoneAnim.setVisibility(View.INVISIBLE);
                winAnim.setVisibility(View.INVISIBLE);
                break;

            case 3:
                motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_mother_anim_2_4_6"));
                childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_child_anim_4_6"));
                motherWordAnim.setVisibility(View.INVISIBLE);
                childWordAnim.setVisibility(View.VISIBLE);
                miaomiaoAnim.setVisibility(View.INVISIBLE);
                phoneAnim.setVisibility(View.INVISIBLE);
                winAnim.setVisibility(View.INVISIBLE);
                break;

            case 4:
                motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_mother_anim_3_5"));
                childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_child_anim_2_3_5"));
                motherWordAnim.setVisibility(View.VISIBLE);
                childWordAnim.setVisibility(View.INVISIBLE);
                miaomiaoAnim.setVisibility(View.INVISIBLE);
                phoneAnim.setVisibility(View.INVISIBLE);
                winAnim.setVisibility(View.INVISIBLE);
                break;

            case 5:
                motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_mother_anim_2_4_6"));
                childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_child_anim_4_6"));
                motherWordAnim.setVisibility(View.INVISIBLE);
                childWordAnim.setVisibility(View.VISIBLE);
                miaomiaoAnim.setVisibility(View.INVISIBLE);
                phoneAnim.setVisibility(View.INVISIBLE);
                winAnim.setVisibility(View.INVISIBLE);
                break;

            case 6:
                motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_mother_anim_7"));
                childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_child_anim_7"));
                motherWordAnim.setVisibility(View.VISIBLE);
                childWordAnim.setVisibility(View.INVISIBLE);
                miaomiaoAnim.setVisibility(View.INVISIBLE);
                phoneAnim.setVisibility(View.INVISIBLE);
                winAnim.setVisibility(View.INVISIBLE);
                break;
            case 7:
                motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_mother_anim_8"));
                childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_child_anim_8"));
                motherWordAnim.setVisibility(View.INVISIBLE);
                childWordAnim.setVisibility(View.INVISIBLE);
                miaomiaoAnim.setVisibility(View.INVISIBLE);
                phoneAnim.setVisibility(View.INVISIBLE);
                winAnim.setVisibility(View.INVISIBLE);
                break;

            case 8:
                motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_mother_anim_9"));
                childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_child_anim_9"));
                motherWordAnim.setVisibility(View.INVISIBLE);
                childWordAnim.setVisibility(View.INVISIBLE);
                miaomiaoAnim.setVisibility(View.INVISIBLE);
                phoneAnim.setVisibility(View.INVISIBLE);
                winAnim.setVisibility(View.VISIBLE);
                break;

            default:
                motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_mother_anim_1"));
                childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_child_anim_1"));
                motherWordAnim.setVisibility(View.INVISIBLE);
                childWordAnim.setVisibility(View.INVISIBLE);
                miaomiaoAnim.setVisibility(View.VISIBLE);
                phoneAnim.setVisibility(View.VISIBLE);
                winAnim.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Creates a new player on background.mp3 under basePath and starts it; bgMusic stays null
     * until this runs, which is why startGame and finish check for null.
     */
    private void playBackgroundMusic() {
        // 添加背景音乐
        bgMusic = new BackgroundMusicPlayer();
        bgMusic.setDataSource(AppConfig.basePath + "background.mp3");
        bgMusic.play();
    }

    /**
     * 根据角色获取要播放的音频编号
     */
    private int getWinFrame() {
        // The phone side's shaking window: clip 6 for role 2, clip 7 for role 3.
        return role == 2 ? 6 : 7;
    }

    /**
     * 根据角色获取另一个音频编号
     */
    private int getAltFrame() {
        // Lead-in clip before a phone turn: 4 for role 2, 5 for role 3.
        return role == 2 ? 4 : 5;
    }

    private void startStageTimer() {
        // Removing pending message 2 first keeps repeated calls, such as startGame followed by
        // onResume, from running two frame loops.
        handler.removeMessages(2);
        stage = 0;
        showStageFrame(stage);
        // The first tick comes after stageDelays[0], which is 1000 ms.
        handler.sendEmptyMessageDelayed(2, stageDelays[stage]);
    }

    private void stopStageTimer() {
        // Called from onPause, so the frame loop stops while the activity is in the background and
        // the stage 0 picture comes back.
        handler.removeMessages(2);
        stage = 0;
        showStageFrame(stage);
    }

    private void playClip(int clip) {
        // Recorded before playing so onPlayCompleted can tell which clip ended; files are named by
        // number, e.g. clip 3 is 3.mp3 under basePath.
        currentClip = clip;
        soundPlayer.play(AppConfig.basePath + String.valueOf(clip) + ".mp3");
    }

    /**
     * 选择输赢
     *
     * @param winSide -- 0 或 1，决定播放哪组结果音频
     */
    private void chooseResult(int winSide) {
        // Picks one of three variants, 0 to 2, then offsets it into the block for role and winner.
        // For example, role 3 with winSide 1 and nextInt 47 gives 47 % 3 = 2 and 2 + 18 = clip 20.
        // winSide 0 always raises papScore and winSide 1 momScore, whatever the role.
        int resultId = random.nextInt(100) % 3;

        // 根据角色获取输赢后的处理音频
        if (role == 2) {
            if (winSide == 0) {
                resultId += 9;
                papScore++;
            } else {
                resultId += 12;
                momScore++;
            }
        } else {
            if (winSide == 0) {
                resultId += 15;
                papScore++;
            } else {
                resultId += 18;
                momScore++;
            }
        }

        // 播放
        playClip(resultId);
    }

    private void resetGame(boolean showGameOver) {

        // Cleared first so onPlayCompleted stops chaining game clips and treats the next finished
        // clip as post-game.
        gameRunning = false;

        /**通知下位机切换模式**/
        sendCommand(0);

        if (showGameOver) {
            showGameOverDialog();
        }

        soundPlayer.stop();

        // Back to the idle state: the button offers a new start and the role chooser is shown
        // again.
        startButton.setText("开始游戏");
        choseLayout.setVisibility(View.VISIBLE);
    }

    /////////////////////////////////////////////////////////////////////

    /**
     * 准备游戏资源
     */
    private void prepareGame() {
        // 判断存储容量是否不足
        if (AppConfig.isLowStorage()) {
            ToastUtil.show("手机存储空间不足");
            finish();
        } else {
            // The loader is kept so onDestroy can cancel it if the activity goes away mid-load.
            showLoading();

            // 准备游戏要用到的资源
            loader = AppConfig.loadResource(ResourceKeys.GAME_RESOURCE, this);
        }
    }

    @Override
    protected void onBluetoothConnected() {
    }

    private void bindViews() {
        // Every view id is looked up by name through ResourceHelper, so these names must exist in
        // the layout set in onCreate.
        momSelectedView = findViewById(ResourceHelper.getId("hardware_radish_mom_selected"));
        papSelectedView = findViewById(ResourceHelper.getId("hardware_radish_pap_selected"));

        navBackButton = findViewById(ResourceHelper.getId("navigation_btn_back"));
        navBackButton.setOnClickListener(this);

        curtainView = (MiaoMiaoLoadingView) findViewById(ResourceHelper.getId("curtainCloud"));
        curtainView.setMiaoMiaoLoadingViewListener(this);

        choseLayout = findViewById(ResourceHelper.getId("chose_juese_layout"));

        motherAnim = (ImageView) findViewById(ResourceHelper.getId("mother_anim"));
        childAnim = (ImageView) findViewById(ResourceHelper.getId("child_anim"));
        motherWordAnim = (ImageView) findViewById(ResourceHelper.getId("mother_word_anim"));
        childWordAnim = (ImageView) findViewById(ResourceHelper.getId("child_word_anim"));
        phoneAnim = (ImageView) findViewById(ResourceHelper.getId("phone_anim"));
        miaomiaoAnim = (ImageView) findViewById(ResourceHelper.getId("miaomiao_anim"));
        winAnim = (ImageView) findViewById(ResourceHelper.getId("win_anim"));


        startButton = (Button) findViewById(ResourceHelper.getId("hardware_radish_startBtn"));
    }

    private void exitActivity() {
        finish();
    }

    private void switchRole(int resId) {
        // Any id other than the mom button selects role 3; the role cannot change mid-game because
        // getWinFrame, getAltFrame and chooseResult read it during play.
        if (resId == currentRole) {
            // 同一个角色则忽略
            return;
        }

        // 正在玩游戏不能切角色
        if (gameRunning) {
            return;
        }

        if (resId == ResourceHelper.getId("hardware_radish_mom")) {
            momSelectedView.setVisibility(View.VISIBLE);
            papSelectedView.setVisibility(View.GONE);
            role = 2;
        } else {
            papSelectedView.setVisibility(View.VISIBLE);
            momSelectedView.setVisibility(View.GONE);
            role = 3;
        }

        currentRole = resId;
    }

    @Override
    public void onShown(int index) {
        // When the loading view shows, this hides the curtain if it is still visible, hides the
        // role chooser and switches the button to stop mode before the game starts.
        if (!isFinishing()) {
            if (curtainView != null && curtainView.getVisibility() == View.VISIBLE) {
                curtainView.hide();
            }
            choseLayout.setVisibility(View.GONE);
            startButton.setText("停止游戏");
        }
    }

    @Override
    public void onHidden() {
        if (!isFinishing()) {
            // The game starts only once the loading view has hidden, unless the activity is
            // finishing.
            startGame();
        }
    }

    private void showGameOverDialog() {
        // Only one game-over dialog exists at a time: any previous one is dismissed before a new
        // one is built, and its OK button goes to onClick.
        if (gameOverDialog != null) {
            gameOverDialog.dismiss();
            gameOverDialog = null;
        }

        if (!isFinishing()) {
            gameOverDialog = new Dialog(this, ResourceHelper.getStyle("babyting_dialog"));
            View dialogView = getLayoutInflater().inflate(ResourceHelper.getLayout("babyting_dialog_hardware_game_over"), null);
            dialogView.findViewById(ResourceHelper.getId("hardware_ok_btn")).setOnClickListener(this);
            gameOverDialog.setContentView(dialogView);
            gameOverDialog.show();

        }
    }

    private void startGame() {

        // Guard so a second call while running does not restart the clock or the clip chain.
        if (!gameRunning) {

            gameRunning = true;

            currentSide = -1;
            shakeReady = false;
            this.shakeCount.set(0);

            // Start time for the one-minute limit checked in onPlayCompleted.
            gameStartTime = System.currentTimeMillis();

            if (bgMusic != null) {
                bgMusic.play();
            }

            // 开始音
            playClip(1);

            /**通知下位机切换模式**/
            sendCommand(100);

            startStageTimer();

            startButton.setText("停止游戏");
        }
    }

    /////////////////////////////////////////////////////////////////
    @Override
    public void finish() {
        super.finish();

        // After the base finish, the music player is released and the game is reset without the
        // game-over dialog, which also sends command 0 to the device.
        if (bgMusic != null) {
            bgMusic.release();
        }
        resetGame(false);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onBackPressed() {
        exitActivity();

        // Scores are zeroed only after finish has been requested.
        momScore = 0;
        papScore = 0;
    }

    @Override
    public void onClick(View v) {

        // Each branch compares the view id with ids looked up by name on every click.
        if (v.getId() == ResourceHelper.getId("hardware_radish_mom") || v.getId() == ResourceHelper.getId("hardware_radish_pap")) {
            switchRole(v.getId());
        } else if (v.getId() == ResourceHelper.getId("hardware_radish_startBtn")) {
            if (!gameRunning) {
                // When not running, this connects first and lets StartClickCallback2 carry on;
                // when running, it asks for confirmation, with StopConfirmCallback2 on the stop
                // button.
                MiaoAgent.getInstance().connectWithCallback(RadishActivity.this, new StartClickCallback2(this));
            } else {
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage("是否停止游戏？");
                confirmDialog.setPositiveButton("停止", new StopConfirmCallback2(this));
                confirmDialog.setNegativeButton("取消", null);
                confirmDialog.show();
            }
        } else if (v.getId() == ResourceHelper.getId("hardware_ok_btn")) {
            // 游戏结束对话框中的确定按钮被点击
            if (gameOverDialog != null) {
                gameOverDialog.dismiss();
                gameOverDialog = null;
            }
        } else if (v.getId() == ResourceHelper.getId("navigation_btn_back")) {
            // 退出
            onBackPressed();

        } else if (v.getId() == ResourceHelper.getId("btnCancel")) {
            if (exitDialog != null) {
                exitDialog.dismiss();
            }

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getLayout("babyting_hardware_radish_activity"));

        bindViews();

        // The accelerometer listener stays registered until onDestroy; onSensorChanged ignores
        // samples unless a phone turn is active.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 加速度感应监听。
        soundPlayer = new SoundPlayer();
        soundPlayer.setListener(this);

        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        // If resources are missing, they load directly over Wi-Fi, the user is asked before mobile
        // data is used, or the activity closes with a toast when offline. If they are present,
        // background music starts at once.
        if (!AppConfig.isDataReady()) {

            if (NetUtils.isNetworkAvailable()) {

                if (isWifiConnected()) {
                    prepareGame();
                } else {
                    showMobileDataWarning(new ConnectSuccessCallback(this), new ConnectFailCallback(this), "2.4");

                }
            } else {
                ToastUtil.show(ResourceHelper.getString("hardware_tip_no_net"));

                finish();
            }
        } else {
            playBackgroundMusic();
        }

        setScreenLocked(true);
    }

    @Override
    protected void onDestroy() {
        if (loader != null) {
            loader.cancel(this);
            loader = null;
        }

        sensorManager.unregisterListener(this);

        // The listener is cleared before release, detaching onPlayCompleted from the player.
        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer.setListener(null);
            soundPlayer.release();
        }

        if (bgMusic != null) {
            bgMusic.release();
        }

        // Drops any pending frame tick so no stage update is handled after destruction.
        handler.removeMessages(2);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        stopStageTimer();

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restarts the frame loop from stage 0 each time the activity returns to the foreground,
        // including right after onCreate.
        startStageTimer();

        super.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long currentTime = System.currentTimeMillis();// 获得当前时间的毫秒数。
            long sinceLastSample = currentTime - lastSensorTime;
            // Throttle to at most one processed sample per 200 ms; since lastSensorTime starts at
            // 0, the first event always passes.
            if (sinceLastSample < 200) {
                // 控制采样频率。
                return;
            }
            lastSensorTime = currentTime;
            // x轴方向的重力加速度，向右为正
            int x = (int) event.values[0];
            // y轴方向的重力加速度，向前为正
            int y = (int) event.values[1];
            // z轴方向的重力加速度，向上为正
            int z = (int) event.values[2];

            // Change since the previous processed sample, in whole units after truncation: x going
            // from 2.7 to 9.4 reads as 2 to 9, a change of 7, which is above the limit of 5.
            int deltaX = Math.abs(lastRawX - x);
            int deltaY = Math.abs(lastRawY - y);
            int deltaZ = Math.abs(lastRawZ - z);

            // Counts only during a phone turn and at most once per shakeIntervalMs, so reaching
            // the threshold of 4 takes four counted shakes spread over more than 1.5 s.
            if (gameRunning && currentSide == 1 && System.currentTimeMillis() - lastShakeTime > shakeIntervalMs
                    && (deltaX > 5 || deltaY > 5 || deltaZ > 5)) {
                // 减慢间隔时间
                lastShakeTime = System.currentTimeMillis();

                int count = shakeCount.addAndGet(1);

                if (count >= shakeThreshold) {
                    shakeReady = true;
                }
            }

            // Stored on every processed sample, counted or not, so each delta compares
            // neighbouring samples.
            lastRawX = x;
            lastRawY = y;
            lastRawZ = z;
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onError(int type, String name, Object extra) {
        // Every error is handled the same way on the UI thread, whatever its type, name or extra.
        runOnUiThread(new ResetUiRunnable(this));
    }

    @Override
    public void onEvent(HardwareMessage msg) {
        // The base class handles the message first; only AxisEvent values take part in the game.
        super.onEvent(msg);

        if (msg instanceof AxisEvent) {
            AxisEvent event = (AxisEvent) msg;
            // Device axes use a much larger limit than the phone, 66 instead of 5, and the same
            // 500 ms gap via lastHitTime, and count only on a device turn.
            int deltaX = Math.abs(prevX - event.x);
            int deltaY = Math.abs(prevY - event.y);
            int deltaZ = Math.abs(prevZ - event.z);

            DebugLogger.log(event.x + "=" + deltaX + ";" + event.y + "=" + deltaY + ";" + event.z + "=" + deltaZ);

            if (gameRunning && currentSide == 0
                    && (deltaY > 66 || deltaX > 66 || deltaZ > 66)
                    && System.currentTimeMillis() - lastHitTime > shakeIntervalMs) {
                // 减慢间隔时间
                lastHitTime = System.currentTimeMillis();
                prevY = event.y;

                int count = shakeCount.addAndGet(1);
                if (count >= shakeThreshold) {
                    shakeReady = true;
                }

            }

            // Previous values are updated on every axis event, so deltas compare consecutive
            // events.
            prevX = event.x;
            prevY = event.y;
            prevZ = event.z;

        }
    }

    @Override
    public void onSuccess(String msg) {
        // Every success leads to the same UI-thread task; the msg text is not used.
        runOnUiThread(new ShowTipRunnable(this));
    }
}
