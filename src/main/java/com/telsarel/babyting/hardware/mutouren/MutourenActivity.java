/*
 * Runs a two-role movement game that listens for shakes from both a connected hardware device and
 * the phone's accelerometer. Starting a round plays a numbered voice clip, tells the device the
 * game state and drives a twelve-frame animation through handler message 10. Each finished clip
 * can chain into another clip or schedule further handler messages. A detected hit cancels the
 * pending message 1 and posts message 0 (device) or 2 (phone), and pickSound, reached through
 * doPickSound, picks a reply clip from the role and a direction. The playing and waitingForHit
 * flags gate both hit detectors, and resetGame or finish clears them.
 */
package com.telsarel.babyting.hardware.mutouren;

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

import unnamed.ActivityHandlerCallback;
import unnamed.AppConfig;
import unnamed.AxisEvent;
import unnamed.BackgroundMusicPlayer;
import unnamed.CallbackRunnable;
import unnamed.ConfirmDialog;
import unnamed.DebugLogger;
import unnamed.ErrorMessageRunnable;
import unnamed.GameEventListener;
import unnamed.HardwareMessage;
import unnamed.PermissionDeniedCallback;
import unnamed.PermissionGrantedCallback;
import unnamed.ResourceHelper;
import unnamed.ResourceKeys;
import unnamed.ResourceLoader;
import unnamed.SoundPlayer;
import unnamed.StartClickCallback;
import unnamed.StopConfirmCallback;
import unnamed.ToastUtil;

/**
 * Serves as the listener for phone sensor readings, clicks, voice playback end, device events and
 * the loading curtain, all registered against this instance in onCreate and bindViews.
 */
public class MutourenActivity extends HardwareActivity implements SensorEventListener, View.OnClickListener,
        SoundPlayer.SoundPlayerListener, GameEventListener, MiaoMiaoLoadingView.LoadingListener
{
    private View momSelectedView;
    private View papSelectedView;
    private View navBackButton;
    private BackgroundMusicPlayer backgroundMusic;
    private ResourceLoader soundLoader = null;
    
    /**
     * currentRole holds the view id of the selected role button, while role holds the numeric
     * code; switchRole keeps the two in step, and both start on the mother choice.
     */
    private int currentRole = ResourceHelper.getId("hardware_mutouren_mom");
    private int role = 2; // 2-母亲; 3-父亲
    
    /**
     * Counts of reply clips chosen per direction by pickSound; onBackPressed zeroes them.
     */
    private int leftCount = 0;
    private int rightCount = 0;
    private Dialog exitDialog = null;
    
    /**
     * playing is true from startGame until resetGame; waitingForHit must also be true for either
     * detector to report a hit, and it is changed only through setWaitingForHit or resetGame and
     * startGame.
     */
    private boolean playing = false;
    private boolean waitingForHit = false;
    /**
     * firstRound makes only the first start in this activity play the role intro clip (1 for
     * mother, 2 for father); later starts play clip 3 or 4.
     */
    private boolean firstRound = true;
    
    Random random = new Random();
    private SoundPlayer voicePlayer;
    private View choseRoleLayout;
    /**
     * Number of the clip last passed to playSound, read by onPlayCompleted to decide what follows;
     * -1 until anything plays.
     */
    private int currentSoundIndex = -1;
    private Dialog gameOverDialog = null;
    private MiaoMiaoLoadingView curtainView;
    
    /**
     * Set once, on the first start with the device connected; -1 means not yet recorded.
     */
    private long startTime = -1;
    
    /**
     * Index of the current animation frame, 0 to 11, matching both frameDelays and the cases of
     * showAnimationFrame.
     */
    private int step = 0;
    
    /**
     * Milliseconds each frame stays up before the next message 10; frames 0 and 11 last 1000 ms
     * and the ten middle ones 500 ms, so one pass through all twelve adds up to 7000 ms.
     */
    private final int[] frameDelays = {1000, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 1000};
    
    private ImageView motherAnim;
    private ImageView childAnim;
    private ImageView motherWordAnim;
    private ImageView childWordAnim;
    private ImageView phoneAnim;
    private ImageView miaomiaoAnim;
    private ImageView winAnim;
    
    /**
     * Time of the last accepted device hit; with shakeIntervalMs it keeps accepted hits more than
     * 500 ms apart.
     */
    private long lastHitTime;
    private static short shakeIntervalMs = 500;
    /**
     * Last device axis readings; startGame sets them to 2000 so the first event after a start only
     * sets a baseline instead of counting as a hit.
     */
    int prevAxisX;
    int prevAxisY;
    int prevAxisZ;
    
	private Button startButton;
	
	/**
	 * Phone accelerometer state: last accepted sensor hit time, last integer readings, and the
	 * time of the last sample examined.
	 */
	private long lastSensorHitTime;
	private int lastSensorX;
	private int lastSensorY;
	private int lastSensorZ;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private long lastSensorTime;
    
    /**
     * Timed game steps go through this handler, which receives message codes 0, 1, 2, 4, 5 and 10
     * posted from this class.
     */
    private Handler handler = new Handler(new ActivityHandlerCallback(this));

    /**
     * These static accessors take the activity explicitly so code outside the class can read or
     * change its private state; the setters return the value they stored.
     */
    public static int getRole(MutourenActivity activity)
    {
        return activity.role;
    }

    public static int setStep(MutourenActivity activity, int step)
    {
        activity.step = step;
        return step;
    }

    public static Handler getHandler(MutourenActivity activity)
    {
        return activity.handler;
    }

    public static MiaoMiaoLoadingView getCurtainView(MutourenActivity activity)
    {
        return activity.curtainView;
    }

    public static void doLoadGameAssets(MutourenActivity activity)
    {
        activity.loadGameAssets();
    }

    public static void doPickSound(MutourenActivity activity, int direction)
    {
        activity.pickSound(direction);
    }

    public static void doResetGame(MutourenActivity activity, boolean showGameOver)
    {
        activity.resetGame(showGameOver);
    }

    public static boolean setWaitingForHit(MutourenActivity activity, boolean waiting)
    {
        activity.waitingForHit = waiting;
        return waiting;
    }

    public static int[] getFrameDelays(MutourenActivity activity)
    {
        return activity.frameDelays;
    }

    // Returns the current step and then advances it
    public static int incrementStep(MutourenActivity activity)
    {
        return activity.step++;
    }

    public static void doStartBackgroundMusic(MutourenActivity activity)
    {
        activity.startBackgroundMusic();
    }

    public static void doShowAnimationFrame(MutourenActivity activity, int step)
    {
        activity.showAnimationFrame(step);
    }

    public static int getStep(MutourenActivity activity)
    {
        return activity.step;
    }

    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(ResourceHelper.getLayout("babyting_hardware_mutouren_activity"));
        setTitle(ResourceHelper.getString("hardware_mutouren_name_text"));
        // Views are bound before anything else, and voicePlayer is created below ahead of any
        // finish() call, because the overridden finish runs resetGame, which writes to startButton
        // and choseRoleLayout and stops voicePlayer.
        bindViews();
        
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        voicePlayer = new SoundPlayer();
        voicePlayer.setListener(this);
        // The accelerometer listener stays registered for the whole life of the activity and is
        // removed only in onDestroy; the playing and waitingForHit flags decide whether readings
        // count.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        
        // Missing game resources are fetched only with a network: with none the activity closes,
        // on Wi-Fi loading starts at once, and on other networks showMobileDataWarning gets a
        // callback for each answer. When resources are already present, background music starts
        // straight away.
        if (!AppConfig.isResourceReady())
        {
            if(!NetUtils.isNetworkAvailable())
            {
                ToastUtil.show(ResourceHelper.getString("hardware_tip_no_net"));
                finish();
            }
            else
            {
	            if (isWifiConnected())
	        	{
	        		loadGameAssets();
	        	}
	            else
	            {
		            showMobileDataWarning(new PermissionGrantedCallback(this),
		            		new PermissionDeniedCallback(this), "3.3");
	            }
            }
        }
        else
        {
            startBackgroundMusic();
        }
        // finish() only requests closing, so this line still runs on the early-exit paths above.
        setScreenLocked(true);
    }
    
    private void sendStateMessage(int state)
    {
        // The device receives a type 2 message whose value is the game state; this class sends 100
        // when a round starts and 0 on reset.
        HardwareMessage message = new HardwareMessage();
        message.type = 2;
        message.value = state;
        deviceManager.send(message);
    }
    
    private void resetGame(boolean showGameOver)
    {
        // Clearing both flags first makes the device and phone detectors ignore any further
        // movement.
        playing = false;
        waitingForHit = false;
        sendStateMessage(0);
        if(showGameOver)
        {
            showGameOverDialog();
        }
        voicePlayer.stop();
		startButton.setText("开始游戏");
		choseRoleLayout.setVisibility(View.VISIBLE);
    }
    
    private void exitActivity()
    {
        finish();
    }
    
    private void showGameOverDialog()
    {
        // An older game-over dialog is dismissed first so only one is open at a time.
        if(gameOverDialog != null)
        {
            gameOverDialog.dismiss();
            gameOverDialog = null;
        }
        // No dialog is built while the activity is finishing; the OK button routes back to
        // onClick, which dismisses it.
        if(!isFinishing())
        {
            gameOverDialog = new Dialog(this, ResourceHelper.getStyle("babyting_dialog"));
            View dialogView = getLayoutInflater().inflate(ResourceHelper.getLayout("babyting_dialog_hardware_game_over"), null);
            dialogView.findViewById(ResourceHelper.getId("hardware_ok_btn")).setOnClickListener(this);
            gameOverDialog.setContentView(dialogView);
            gameOverDialog.show();
        }
    }
    
    @Override
    protected void onBluetoothConnected()
    {
    }
    
    @Override
    public void onClick(View v)
    {
        // View ids are looked up by name through ResourceHelper on each click rather than stored.
        if(v.getId() == ResourceHelper.getId("hardware_mutouren_mom") ||
        		v.getId() == ResourceHelper.getId("hardware_mutouren_pap"))
        {
            switchRole(v.getId());
        }
        else if(v.getId() == ResourceHelper.getId("hardware_mutouren_startBtn"))
        {
				// When idle, the start button first connects the device through MiaoAgent and
				// continues in StartClickCallback; during a round it asks for confirmation, and
				// only the positive choice reaches StopConfirmCallback.
				if(!playing)
				{
					MiaoAgent.getInstance().connectWithCallback(this,
	            		new StartClickCallback(this));
				}
				else
				{
					ConfirmDialog dlg = new ConfirmDialog(this);
					dlg.setMessage("是否停止游戏？");
		            dlg.setPositiveButton("停止", new StopConfirmCallback(this));
		            dlg.setNegativeButton("取消", null);
		            dlg.show();
				}
        }
        else if(v.getId() == ResourceHelper.getId("hardware_ok_btn"))
        {
            if(gameOverDialog != null)
            {
                gameOverDialog.dismiss();
                gameOverDialog = null;
            }
        }
        else if(v.getId() == ResourceHelper.getId("navigation_btn_back"))
        {
            onBackPressed();
        }
        else if(v.getId() == ResourceHelper.getId("btnCancel"))
        {
            // exitDialog is dismissed only if it is set, then the activity closes either way.
            if(exitDialog != null)
            {
                exitDialog.dismiss();
            }
            finish();
        }
    }
    
    @Override
    public void onPlayCompleted()
    {
        // Clips above 4 are the reply clips from pickSound (6 to 17); if one ends after the round
        // has stopped, background music is paused, and such clips match no case below.
        if(!playing && currentSoundIndex > 4)
        {
            backgroundMusic.pause();
        }
        // Clips 1 and 2 are role intros and chain into a random 3 or 4. When 3 or 4 ends with the
        // device gone, music pauses and message 4 is sent at once; with it connected, message 5
        // follows in 1 s and message 1 in 60 s, unless a detected hit removes message 1 first.
        switch(currentSoundIndex)
        {
        case 1:
        case 2:
            // nextInt(100) gives 0 to 99, so % 2 + 3 is 3 for even draws and 4 for odd ones; a
            // draw of 57 plays clip 4.
            playSound(random.nextInt(100) % 2 + 3);
            break;
        case 3:
        case 4:
            if (!deviceManager.isConnected())
            {
                backgroundMusic.pause();
                handler.sendEmptyMessage(4);
            }
            else
            {
                handler.sendEmptyMessageDelayed(5, 1000);
                handler.sendEmptyMessageDelayed(1, 60000);
            }
            break;
        }
    }
    
    private void switchRole(int newRole)
    {
        // The role cannot change during a round, and reselecting the current one does nothing;
        // otherwise the id chooses which selection mark shows and which numeric code is stored.
        if(newRole == currentRole || playing)
        {
            return;
        }
        if(newRole == ResourceHelper.getId("hardware_mutouren_mom"))
        {
            momSelectedView.setVisibility(View.VISIBLE);
            papSelectedView.setVisibility(View.GONE);
            role = 2;
        }
        else
        {
            papSelectedView.setVisibility(View.VISIBLE);
            momSelectedView.setVisibility(View.GONE);
            role = 3;
        }
        currentRole = newRole;
    }
    
    private void playSound(int step)
    {
        // The index is stored before playing so onPlayCompleted sees which clip finished; the file
        // is resourceDir plus the number plus ".mp3", so 3 plays 3.mp3 from that folder.
        currentSoundIndex = step;
        voicePlayer.play(AppConfig.resourceDir + String.valueOf(step) + ".mp3");
    }
    
    private void startGame()
    {
        if (!playing)
        {
	        if (deviceManager.isConnected() && startTime == -1)
	        {
	            startTime = System.currentTimeMillis();
	        }
	        playing = true;
        	waitingForHit = false;
            prevAxisX = 2000;
            prevAxisY = 2000;
            prevAxisZ = 2000;
	        // backgroundMusic is built only by startBackgroundMusic, so it can still be null here.
	        if (backgroundMusic != null)
	            backgroundMusic.play();
	
	        if(firstRound)
	        {
	            playSound(role == 2 ? 1 : 2);
	            firstRound = false;
	        }
	        else
	        {
	            playSound(random.nextInt(100) % 2 + 3);
	        }
	        // The device is told the round started, then the animation restarts from frame 0.
	        sendStateMessage(100);
	        
	        startStepTimer();
        }
    }
    
    private void pickSound(int direction)
    {
        // Precedence makes this (nextInt(100) % 3) * 4, giving 0, 4 or 8. Mother adds 6 for
        // direction 0 and 8 otherwise; father adds 7 or 9. Each role and direction pair lands on
        // its own remainder mod 4 within 6 to 17. For example, a draw of 47 gives 47 % 3 = 2, then
        // 8, and mother with direction 0 plays clip 14. Direction 0 counts right for mother but
        // left for father.
        int index = random.nextInt(100) % 3 * 4;
        if(role == 2)
        {
            if(direction == 0)
            {
                index += 6;
                rightCount++;
            }
            else
            {
                index += 8;
                leftCount++;
            }
        }
        else
        {
            if(direction == 0)
            {
                index += 7;
                leftCount++;
            }
            else
            {
                index += 9;
                rightCount++;
            }
        }
        playSound(index);
    }
    
    private void startStepTimer()
    {
        // Removing pending message 10 first keeps calls from onResume and startGame from running
        // two frame timers at once; the first tick comes after frameDelays[0], 1000 ms.
        handler.removeMessages(10);
        step = 0;
        showAnimationFrame(step);
        handler.sendEmptyMessageDelayed(10, frameDelays[step]);
    }
    
    private void stopStepTimer()
    {
        // Cancels the pending tick without posting another and shows frame 0 again.
        handler.removeMessages(10);
        step = 0;
        showAnimationFrame(step);
    }
    
    private void showAnimationFrame(int step)
    {
        // Each frame sets both figures' images and which of five overlays show: frame 0 and the
        // default show the phone and miaomiao overlays, 6 to 8 the child's words, 9 and 10 the
        // mother's words, and 11 the win overlay. Several frames reuse the same drawable, such as
        // frames 0 and 2.
        switch(step)
        {
        case 0:
            motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_mother_anim_1_3"));
            childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_child_anim_1_3"));
            motherWordAnim.setVisibility(View.INVISIBLE);
            childWordAnim.setVisibility(View.INVISIBLE);
            miaomiaoAnim.setVisibility(View.VISIBLE);
            phoneAnim.setVisibility(View.VISIBLE);
            winAnim.setVisibility(View.INVISIBLE);
            break;
        case 1:
            motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_mother_anim_2_4"));
            childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_child_anim_2_4"));
            motherWordAnim.setVisibility(View.INVISIBLE);
            childWordAnim.setVisibility(View.INVISIBLE);
            miaomiaoAnim.setVisibility(View.INVISIBLE);
            phoneAnim.setVisibility(View.INVISIBLE);
            winAnim.setVisibility(View.INVISIBLE);
            break;
        case 2:
            motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_mother_anim_1_3"));
            childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_child_anim_1_3"));
            motherWordAnim.setVisibility(View.INVISIBLE);
            childWordAnim.setVisibility(View.INVISIBLE);
            miaomiaoAnim.setVisibility(View.INVISIBLE);
            phoneAnim.setVisibility(View.INVISIBLE);
            winAnim.setVisibility(View.INVISIBLE);
            break;
        case 3:
            motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_mother_anim_2_4"));
            childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_child_anim_2_4"));
            motherWordAnim.setVisibility(View.INVISIBLE);
            childWordAnim.setVisibility(View.INVISIBLE);
            miaomiaoAnim.setVisibility(View.INVISIBLE);
            phoneAnim.setVisibility(View.INVISIBLE);
            winAnim.setVisibility(View.INVISIBLE);
            break;
        case 4:
            motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_mother_anim_5"));
            childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_child_anim_5"));
            motherWordAnim.setVisibility(View.INVISIBLE);
            childWordAnim.setVisibility(View.INVISIBLE);
            miaomiaoAnim.setVisibility(View.INVISIBLE);
            phoneAnim.setVisibility(View.INVISIBLE);
            winAnim.setVisibility(View.INVISIBLE);
            break;
        case 5:
            motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_mother_anim_6"));
            childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_child_anim_6"));
            motherWordAnim.setVisibility(View.INVISIBLE);
            childWordAnim.setVisibility(View.INVISIBLE);
            miaomiaoAnim.setVisibility(View.INVISIBLE);
            phoneAnim.setVisibility(View.INVISIBLE);
            winAnim.setVisibility(View.INVISIBLE);
            break;
        case 6:
            motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_mother_anim_7_8"));
            childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_child_anim_7_8_10_11"));
            motherWordAnim.setVisibility(View.INVISIBLE);
            childWordAnim.setVisibility(View.VISIBLE);
            miaomiaoAnim.setVisibility(View.INVISIBLE);
            phoneAnim.setVisibility(View.INVISIBLE);
            winAnim.setVisibility(View.INVISIBLE);
            break;
        case 7:
            motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_mother_anim_7_8"));
            childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_child_anim_7_8_10_11"));
            motherWordAnim.setVisibility(View.INVISIBLE);
            childWordAnim.setVisibility(View.VISIBLE);
            miaomiaoAnim.setVisibility(View.INVISIBLE);
            phoneAnim.setVisibility(View.INVISIBLE);
            winAnim.setVisibility(View.INVISIBLE);
            break;
        case 8:
            motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_mother_anim_9"));
            childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_child_anim_9"));
            motherWordAnim.setVisibility(View.INVISIBLE);
            childWordAnim.setVisibility(View.VISIBLE);
            miaomiaoAnim.setVisibility(View.INVISIBLE);
            phoneAnim.setVisibility(View.INVISIBLE);
            winAnim.setVisibility(View.INVISIBLE);
            break;
        case 9:
            motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_mother_anim_10"));
            childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_child_anim_7_8_10_11"));
            motherWordAnim.setVisibility(View.VISIBLE);
            childWordAnim.setVisibility(View.INVISIBLE);
            miaomiaoAnim.setVisibility(View.INVISIBLE);
            phoneAnim.setVisibility(View.INVISIBLE);
            winAnim.setVisibility(View.INVISIBLE);
            break;
        case 10:
            motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_mother_anim_11"));
            childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_child_anim_7_8_10_11"));
            motherWordAnim.setVisibility(View.VISIBLE);
            childWordAnim.setVisibility(View.INVISIBLE);
            miaomiaoAnim.setVisibility(View.INVISIBLE);
            phoneAnim.setVisibility(View.INVISIBLE);
            winAnim.setVisibility(View.INVISIBLE);
            break;
        case 11:
            motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_mother_anim_12"));
            childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_child_anim_12"));
            motherWordAnim.setVisibility(View.INVISIBLE);
            childWordAnim.setVisibility(View.INVISIBLE);
            miaomiaoAnim.setVisibility(View.INVISIBLE);
            phoneAnim.setVisibility(View.INVISIBLE);
            winAnim.setVisibility(View.VISIBLE);
            break;
        default:
            motherAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_mutouren_mother_anim_1_3"));
            childAnim.setImageResource(ResourceHelper.getDrawable("babyting_hardware_radish_child_anim_1"));
            motherWordAnim.setVisibility(View.INVISIBLE);
            childWordAnim.setVisibility(View.INVISIBLE);
            miaomiaoAnim.setVisibility(View.VISIBLE);
            phoneAnim.setVisibility(View.VISIBLE);
            winAnim.setVisibility(View.INVISIBLE);
            break;
        }
    }
    
    private void startBackgroundMusic()
    {
        // Builds a new player on each call and starts it on background.mp3 from the resource
        // folder.
        backgroundMusic = new BackgroundMusicPlayer();
        backgroundMusic.setSource(AppConfig.resourceDir + "background.mp3");
        backgroundMusic.play();
    }
    
    private void loadGameAssets()
    {
        // Low storage closes the activity before any loading starts; otherwise the loader is kept
        // so onDestroy can remove this listener from it.
        if (AppConfig.isStorageLow())
        {
            ToastUtil.show("手机存储空间不足");
            finish();
        }
        else
        {
            showLoading();
            soundLoader = AppConfig.loadResource(ResourceKeys.MUTOUREN, this);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        if(soundLoader != null)
        {
            soundLoader.removeListener(this);
            soundLoader = null;
        }
        
        // Pending message 1 and the frame ticks (message 10 below) are both removed so no delayed
        // step runs against a destroyed activity.
        handler.removeMessages(1);
        
        sensorManager.unregisterListener(this);
        
        if(voicePlayer != null)
        {
            voicePlayer.stop();
            // The listener is cleared before release so no completion callback reaches this
            // activity.
            voicePlayer.setListener((SoundPlayer.SoundPlayerListener)null);
            voicePlayer.release();
        }
        
        if (backgroundMusic != null) {
            backgroundMusic.release();
        }
        
        handler.removeMessages(10);
        
        super.onDestroy();
    }
    
    @Override
    public void finish()
    {
        // After the superclass call, background music is released and resetGame(false) sends state
        // 0 and restores the idle screen without a game-over dialog. finish can run from onCreate,
        // onBackPressed and the cancel button, so everything resetGame touches must already exist.
        super.finish();
        if (backgroundMusic != null) {
            backgroundMusic.release();
        }
        resetGame(false);
    }
    
    private void bindViews()
    {
        momSelectedView = findViewById(ResourceHelper.getId("hardware_mutouren_mom_selected"));
        papSelectedView = findViewById(ResourceHelper.getId("hardware_mutouren_pap_selected"));
        navBackButton = findViewById(ResourceHelper.getId("navigation_btn_back"));
        navBackButton.setOnClickListener(this);
        curtainView = (MiaoMiaoLoadingView) findViewById(ResourceHelper.getId("curtainCloud"));
        curtainView.setMiaoMiaoLoadingViewListener(this);
        choseRoleLayout = findViewById(ResourceHelper.getId("chose_juese_layout"));
        motherAnim = (ImageView) findViewById(ResourceHelper.getId("mother_anim"));
        childAnim = (ImageView) findViewById(ResourceHelper.getId("child_anim"));
        motherWordAnim = (ImageView) findViewById(ResourceHelper.getId("mother_word_anim"));
        childWordAnim = (ImageView) findViewById(ResourceHelper.getId("child_word_anim"));
        phoneAnim = (ImageView) findViewById(ResourceHelper.getId("phone_anim"));
        miaomiaoAnim = (ImageView) findViewById(ResourceHelper.getId("miaomiao_anim"));
        winAnim = (ImageView)findViewById(ResourceHelper.getId("win_anim"));
        startButton = (Button)findViewById(ResourceHelper.getId("hardware_mutouren_startBtn"));
    }

    @Override
    public void onShown(int gameId)
    {
        // Does nothing once the activity is finishing; otherwise it hides the curtain if shown and
        // switches the screen to its in-game state with the stop label.
        if(!isFinishing())
        {
            if (curtainView != null && curtainView.getVisibility() == View.VISIBLE)
            {
            	curtainView.hide();
            }
        	choseRoleLayout.setVisibility(View.GONE);
        	startButton.setText("停止游戏");
        }
    }

    @Override
    public void onHidden()
    {
        // A round starts from this call unless the activity is closing; startGame ignores it while
        // a round is already playing.
        if(!isFinishing())
        {
            startGame();
        }
    }

    @Override
    public void onError(int errno, String errmsg, Object callbackParam)
    {
    	// Both this and onSuccess only post a runnable built with this activity to the UI thread.
    	runOnUiThread(new CallbackRunnable(this));
    }
    
    float speed = 1.0f;
    
    @Override
    public void onEvent(HardwareMessage message)
    {
        // The superclass handles the message first; only AxisEvent readings are examined here.
        super.onEvent(message);
        if (message instanceof AxisEvent)
        {
            AxisEvent axisEvent = (AxisEvent)message;
            int deltaX = Math.abs(prevAxisX - axisEvent.x);
            int deltaY = Math.abs(prevAxisY - axisEvent.y);
            int deltaZ = Math.abs(prevAxisZ - axisEvent.z);
            DebugLogger.log(axisEvent.x + "=" +deltaX + ";" + axisEvent.y + "=" +deltaY + ";" + axisEvent.z + "=" +deltaZ);
            // A hit needs a baseline (prevAxisY not 2000), a round waiting for a hit, a change
            // above 40 on any axis and more than 500 ms since the last hit. For example, baseline
            // (100, 200, 300) and reading (150, 210, 290) give deltas 50, 10 and 10, so X alone
            // triggers it.
            if (prevAxisY != 2000 && playing && waitingForHit &&
                    (deltaX > 40 || deltaY > 40 || deltaZ > 40) &&
                    (System.currentTimeMillis() - lastHitTime) > shakeIntervalMs)
            {
                lastHitTime = System.currentTimeMillis();
                prevAxisY = axisEvent.y;
                handler.removeMessages(1);
                handler.sendEmptyMessage(0);
            }
            // The baseline is updated on every event, hit or not, so deltas always compare
            // consecutive readings.
            prevAxisX = axisEvent.x;
            prevAxisY = axisEvent.y;
            prevAxisZ = axisEvent.z;
        }
    }

    @Override
    public void onSuccess(String data)
    {
    	runOnUiThread(new ErrorMessageRunnable(this));
    }

	@Override
	public void onBackPressed()
	{
        // Closes through finish without calling the superclass, then zeroes the direction counts.
        exitActivity();
        leftCount = 0;
        rightCount = 0;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Only accelerometer events are examined.
		if(event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
	    {
			return;
	    }
		long curTime = System.currentTimeMillis();
        // 间隔200毫秒才进行一次判断
        if ((curTime - lastSensorTime) >= 200) {
        	lastSensorTime = curTime;
            // Readings are cut to whole numbers before comparing, so the threshold of 5 means a
            // change of at least 6 units. For example, last (0, 9, 0) and values (6.7, 9.2, 0.3)
            // give ints (6, 9, 0) and deltaX 6, which is a hit if the round is waiting and 500 ms
            // have passed. The fields start at 0, so the first sample is compared against zero.
            int curAccelerationX = (int)event.values[0];
            int curAccelerationY = (int)event.values[1];
            int curAccelerationZ = (int)event.values[2];
            float deltaX = Math.abs(curAccelerationX - lastSensorX);
            float deltaY = Math.abs(curAccelerationY - lastSensorY);
            float deltaZ = Math.abs(curAccelerationZ - lastSensorZ);
			if(playing && waitingForHit &&
					(System.currentTimeMillis() - lastSensorHitTime) > shakeIntervalMs && 
					(deltaX > 5 || deltaY > 5 || deltaZ > 5))
			{
				lastSensorHitTime = System.currentTimeMillis();
				handler.removeMessages(1);
				// Phone hits post message 2 and device hits message 0, so the handler can tell the
				// sources apart; both remove message 1 first.
				handler.sendEmptyMessage(2);
			}
			lastSensorX = curAccelerationX;
			lastSensorY = curAccelerationY;
			lastSensorZ = curAccelerationZ;
        }   
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		//这里不编写代码
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		// The frame timer stops while paused and restarts from frame 0 on resume; since onResume
		// also follows onCreate, the animation runs even before a round starts.
		stopStepTimer();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		startStepTimer();
		super.onResume();
	}
}
