/*
 * Lets the user turn one of three watch games (gun, drum, magic) on or off and pick the left or
 * right hand, per child IMEI. onCreate loads the IMEI's GameRecord from DataManager, clears the
 * game states if the last command is older than the configured timeout, binds views and the pager,
 * and registers a handler with SocketClient. Pressing begin sends an open or close command tagged
 * with a fresh session id. Local states change only when a reply carrying that same id comes back
 * through onCommandResult. On destroy, the tab, hand and states are copied into the record and
 * saved under the IMEI.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.GameRecord;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.fragment.GameDrumFragment;
import com.teldalia.kt.fragment.GameGunFragment;
import com.teldalia.kt.fragment.GameMagicFragment;
import com.teldalia.kt.longsocket.ConnectionChecker;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.utils.ActivityUtils;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;
import com.teldalia.kt.utils.SettingsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityGameCourse extends BaseActivity implements View.OnClickListener {
    /**
     * Tab values double as ViewPager page indices and must match the fragment order built in
     * setupPager: gun, drum, magic.
     */
    public static final int TAB_GUN = 0;
    public static final int TAB_DRUM = 1;
    public static final int TAB_MAGIC = 2;

    /**
     * Hand values are passed unchanged to SocketClient.sendGameCommand and stored in the record; a
     * fresh record starts on SIDE_RIGHT.
     */
    public static final int SIDE_LEFT = 0;
    public static final int SIDE_RIGHT = 1;

    /**
     * Used both for each game's on/off flag and for the pending switch direction stored in the
     * record before a command is sent.
     */
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;

    /**
     * Given to SocketClient in onCreate, so socket replies are posted here and reach the static
     * onCommandResult, onCommandMessage and onRecordUpdated hooks.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new GameHandler(this);

    // UI declaration
    private LinearLayout backLayout; // back button
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout handLayout;
    private TextView drumText;
    private TextView gunText;
    private TextView magicText;
    private TextView gunBackground;
    private TextView drumBackground;
    private TextView magicBackground;
    private TextView leftText;
    private TextView rightText;
    private Button beginButton;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * A new dialog is built for every open or close command; onDestroy dismisses it if it is still
     * showing.
     */
    LoadingDialog loadingDialog;

    // PagerFragment to show 3 different pages
    List<Fragment> fragments;

    // Watch info
    private Child child;
    /**
     * Replaced on every begin press; only the copy stored in gameRecord is compared against
     * incoming replies.
     */
    private String sessionId;

    // game status
    private GameRecord gameRecord;
    int currentTab; // select which game tab
    private int sideSelected; // select which hand
    /**
     * After an open reply, selectGame leaves exactly one of these three on; after a close reply,
     * resetGame turns all three off.
     */
    private int gunState;
    private int drumState;
    private int magicState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_course);

        com.umeng.message.PushAgent.getInstance(this).onAppStart();

        // The "child" extra must be present, since its IMEI keys both loading and saving the
        // record.
        child = (Child) this.getIntent().getSerializableExtra("child");
        gameRecord = DataManager.getInstance(this).getGameRecord(child.getImei());
        // With no saved record, the hand defaults to right and all other fields keep GameRecord's
        // own defaults.
        if (gameRecord == null) {
            gameRecord = new GameRecord();
            gameRecord.setSide(SIDE_RIGHT);
        }
        currentTab = gameRecord.getTab();
        // Order matters: states must be loaded from the record before resetIfTimedOut may clear
        // them, and views must be bound before the pager is set up and refreshTab draws them.
        loadRecordState();
        resetIfTimedOut();
        initViews();
        setupPager();
        SocketClient.setHandler(handler);
    }

    /**
     * The fragment order must match TAB_GUN, TAB_DRUM and TAB_MAGIC, because currentTab is used
     * directly as the page index when restoring and switching tabs.
     */
    private void setupPager() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new GameGunFragment());
        fragments.add(new GameDrumFragment());
        fragments.add(new GameMagicFragment());
        pagerAdapter = new GamePagerAdapter(this, this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new GamePageListener(this));
        viewPager.setCurrentItem(currentTab);
    }

    // game states expire after the configured timeout
    private void resetIfTimedOut() {
        // The timeout setting is in minutes and is converted to milliseconds; for example, 30
        // minutes gives 1,800,000 ms. The states are cleared in memory and in the record object,
        // but they reach storage only in onDestroy.
        if (new Date().getTime() - gameRecord.getUpdateTime() >= SettingsUtil.getGameTimeout(this) * 60 * 1000) {
            LogUtils.e("GameCourse", "超时了");
            gunState = STATE_OFF;
            drumState = STATE_OFF;
            magicState = STATE_OFF;
            saveRecordState();
        }
    }

    /**
     * Copies the hand and the three game states out of gameRecord. Both onCreate and reloadRecord
     * call it before the views are redrawn.
     */
    private void loadRecordState() {
        sideSelected = gameRecord.getSide();
        gunState = gameRecord.getGunState();
        drumState = gameRecord.getDrumState();
        magicState = gameRecord.getMagicState();
    }

    private void initViews() {
        backLayout = (LinearLayout) this.findViewById(R.id.game_course_back);
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        gunText = (TextView) this.findViewById(R.id.tv_gun);
        drumText = (TextView) this.findViewById(R.id.tv_drum);
        magicText = (TextView) this.findViewById(R.id.tv_magic_wand);
        gunBackground = (TextView) this.findViewById(R.id.tv_gun_bg);
        drumBackground = (TextView) this.findViewById(R.id.tv_drum_bg);
        magicBackground = (TextView) this.findViewById(R.id.tv_magic_wand_bg);
        handLayout = (RelativeLayout) this.findViewById(R.id.rl_hand);
        leftLayout = (RelativeLayout) this.findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) this.findViewById(R.id.rl_right);
        leftText = (TextView) this.findViewById(R.id.tv_left);
        rightText = (TextView) this.findViewById(R.id.tv_right);
        beginButton = (Button) this.findViewById(R.id.bt_begin);

        backLayout.setOnClickListener(this);
        gunText.setOnClickListener(this);
        drumText.setOnClickListener(this);
        magicText.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        beginButton.setOnClickListener(this);

        // Runs last, so every view it touches is already bound; it draws the restored hand and
        // tab.
        refreshTab();
    }

    @Override
    public void onClick(View view) {
        if(view == backLayout){ // back function click
        	goBack();
        }else if (view == gunText) {
            // Tapping the tab that is already selected does nothing; otherwise the pager and the
            // header highlight are moved together.
            if (currentTab != TAB_GUN) {
                currentTab = TAB_GUN;
                viewPager.setCurrentItem(currentTab);
                refreshTab();
            }
        } else if (view == drumText) {
            if (currentTab != TAB_DRUM) {
                currentTab = TAB_DRUM;
                viewPager.setCurrentItem(currentTab);
                refreshTab();
            }
        } else if (view == magicText) {
            if (currentTab != TAB_MAGIC) {
                currentTab = TAB_MAGIC;
                viewPager.setCurrentItem(currentTab);
                refreshTab();
            }
        } else if (view == leftLayout) {
            // The hand only changes the highlight here; it is read when the next command is sent.
            if (sideSelected != SIDE_LEFT) {
                sideSelected = SIDE_LEFT;
                updateSideButtons();
            }
        } else if (view == rightLayout) {
            if (sideSelected != SIDE_RIGHT) {
                sideSelected = SIDE_RIGHT;
                updateSideButtons();
            }
        } else if (view == beginButton) {
            // Presses that ActivityUtils.isFastDoubleClick(500) reports as too quick are dropped,
            // which avoids sending duplicate commands with different session ids.
            if (!ActivityUtils.isFastDoubleClick(500)) {
                onBeginClicked();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog left open by a command whose reply never arrived.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (handler != null) {
            // Clears any reply messages still queued, so they are not handled after the activity
            // has gone.
            handler.removeCallbacksAndMessages(null);
        }

        // The current hand, tab and states are saved under the IMEI here; the next onCreate reads
        // them back.
        gameRecord.setSide(sideSelected);
        gameRecord.setTab(currentTab);
        saveRecordState();
        DataManager.getInstance(this).saveGameRecord(child.getImei(), gameRecord);
    }

    private void updateSideButtons() {
        if (sideSelected == SIDE_LEFT) {
            leftLayout.setBackgroundResource(R.drawable.game_close_btn);
            rightLayout.setBackgroundColor(Color.TRANSPARENT);
            leftText.setTextColor(Color.WHITE);
            rightText.setTextColor(Color.GRAY);
        } else {
            leftLayout.setBackgroundColor(Color.TRANSPARENT);
            rightLayout.setBackgroundResource(R.drawable.game_close_btn);
            leftText.setTextColor(Color.GRAY);
            rightText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Redraws the hand buttons first. A tab value other than the three constants leaves the tab
     * header and begin button unchanged.
     */
    final void refreshTab() {
        updateSideButtons();
        if (currentTab == TAB_GUN) {
            showGunTab();
        } else if (currentTab == TAB_DRUM) {
            showDrumTab();
        } else if (currentTab == TAB_MAGIC) {
            showMagicTab();
        }
    }

    private void onBeginClicked() {
        // A new id is made on every press, even when no command is sent afterwards because of the
        // network or a block.
        sessionId = AppUtils.newSessionId();
        // Toggles the game on the visible tab; for example, on TAB_DRUM with drumState OFF, it
        // calls openGame(TAB_DRUM).
        if (currentTab == TAB_GUN) {
            if (gunState == STATE_ON) {
                closeGame(TAB_GUN);
            } else {
                openGame(TAB_GUN);
            }
        } else if (currentTab == TAB_DRUM) {
            if (drumState == STATE_ON) {
                closeGame(TAB_DRUM);
            } else {
                openGame(TAB_DRUM);
            }
        } else if (currentTab == TAB_MAGIC) {
            if (magicState == STATE_ON) {
                closeGame(TAB_MAGIC);
            } else {
                openGame(TAB_MAGIC);
            }
        }
    }

    private void closeGame(int tag) {
        // Nothing is sent without a connection or while AppUtils.isOperationBlocked is true. Even
        // when the command goes out, local states stay as they are until onSwitchReply.
        if (!ConnectionChecker.isConnected(this)) {
            AppUtils.showNetworkError(this);
        } else {
            if (!AppUtils.isOperationBlocked(this)) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setIcon(R.drawable.refresh_normal);
                loadingDialog.setMessage(getString(R.string.game_closing));
                loadingDialog.show();
                // The send time becomes the reference point for resetIfTimedOut on the next
                // launch.
                gameRecord.setUpdateTime(new Date().getTime());
                gameRecord.setSessionId(sessionId);
                // Game type and switch state are saved with the session id because the reply
                // carries only that id. onSwitchReply reads them back to decide between
                // selectGame and resetGame.
                gameRecord.setGameType(tag);
                gameRecord.setSwitchState(STATE_OFF);
                SocketClient.sendGameCommand(sessionId, child.getImei(), sideSelected, tag, false);
            }
        }
    }

    /**
     * Every game is turned off whatever the tag, matching the rule that at most one game is on.
     */
    private void resetGame(int tag) {
        gunState = STATE_OFF;
        drumState = STATE_OFF;
        magicState = STATE_OFF;
        refreshTab();
        saveRecordState();
    }

    private void openGame(int tag) {
        if (!ConnectionChecker.isConnected(this)) {
            AppUtils.showNetworkError(this);
        } else {
            if (!AppUtils.isOperationBlocked(this)) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setIcon(R.drawable.refresh_normal);
                loadingDialog.setMessage(getString(R.string.game_opening));
                loadingDialog.show();
                gameRecord.setUpdateTime(new Date().getTime());
                gameRecord.setSessionId(sessionId);
                gameRecord.setGameType(tag);
                gameRecord.setSwitchState(STATE_ON);
                // The command carries currentTab, which equals tag for every call made from
                // onBeginClicked.
                SocketClient.sendGameCommand(sessionId, child.getImei(), sideSelected, currentTab, true);
            }
        }
    }

    /**
     * For example, a confirmed open for TAB_DRUM sets drumState ON and gun and magic OFF, then
     * redraws; if the drum tab is showing, the begin button becomes a close button and the hand
     * picker is hidden.
     */
    private void selectGame(int tag) {
        if (tag == TAB_GUN) {
            gunState = STATE_ON;
            drumState = STATE_OFF;
            magicState = STATE_OFF;
            saveRecordState();
        } else if (tag == TAB_DRUM) {
            drumState = STATE_ON;
            gunState = STATE_OFF;
            magicState = STATE_OFF;
            saveRecordState();
        } else if (tag == TAB_MAGIC) {
            magicState = STATE_ON;
            gunState = STATE_OFF;
            drumState = STATE_OFF;
            saveRecordState();
        }
        refreshTab();
    }

    private void saveRecordState() {
        gameRecord.setGunState(gunState);
        gameRecord.setDrumState(drumState);
        gameRecord.setMagicState(magicState);
    }

    private void showGunTab() {
        gunBackground.setBackgroundResource(R.drawable.game_choose_in);
        drumBackground.setBackgroundResource(R.drawable.game_choose_out);
        magicBackground.setBackgroundResource(R.drawable.game_choose_out);
        gunText.setTextColor(Color.WHITE);
        drumText.setTextColor(Color.GRAY);
        magicText.setTextColor(Color.GRAY);
        // While this tab's game is on, the begin button turns into a close button and the hand
        // picker is hidden; when it is off, both are restored.
        if (gunState == STATE_ON) {
            beginButton.setBackgroundResource(R.drawable.game_close_btn);
            beginButton.setText(R.string.game_close_game);
            handLayout.setVisibility(View.GONE);
        } else {
            beginButton.setBackgroundResource(R.drawable.game_begin_btn);
            beginButton.setText(R.string.game_begin_game);
            handLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showDrumTab() {
        drumBackground.setBackgroundResource(R.drawable.game_choose_in);
        gunBackground.setBackgroundResource(R.drawable.game_choose_out);
        magicBackground.setBackgroundResource(R.drawable.game_choose_out);
        drumText.setTextColor(Color.WHITE);
        gunText.setTextColor(Color.GRAY);
        magicText.setTextColor(Color.GRAY);
        // Same on/off rendering as the gun tab, driven by drumState.
        if (drumState == STATE_ON) {
            beginButton.setBackgroundResource(R.drawable.game_close_btn);
            beginButton.setText(R.string.game_close_game);
            handLayout.setVisibility(View.GONE);
        } else {
            beginButton.setBackgroundResource(R.drawable.game_begin_btn);
            beginButton.setText(R.string.game_begin_game);
            handLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showMagicTab() {
        magicBackground.setBackgroundResource(R.drawable.game_choose_in);
        gunBackground.setBackgroundResource(R.drawable.game_choose_out);
        drumBackground.setBackgroundResource(R.drawable.game_choose_out);
        magicText.setTextColor(Color.WHITE);
        gunText.setTextColor(Color.GRAY);
        drumText.setTextColor(Color.GRAY);
        // Same on/off rendering as the gun tab, driven by magicState.
        if (magicState == STATE_ON) {
            beginButton.setBackgroundResource(R.drawable.game_close_btn);
            beginButton.setText(R.string.game_close_game);
            handLayout.setVisibility(View.GONE);
        } else {
            beginButton.setBackgroundResource(R.drawable.game_begin_btn);
            beginButton.setText(R.string.game_begin_game);
            handLayout.setVisibility(View.VISIBLE);
        }
    }

    // called from GameHandler
    static void onCommandResult(ActivityGameCourse activity, String result) {
        activity.onSwitchReply(result);
    }

    private void onSwitchReply(String result) {
        // Only a reply equal to the last stored session id changes state; other replies are
        // ignored but still logged. The stored switch state decides whether the reply is treated
        // as an open or a close.
        if (result.equals(gameRecord.getSessionId())) {
            if (gameRecord.getSwitchState() == STATE_ON) {
                Toast.makeText(this, getString(R.string.game_opened), Toast.LENGTH_SHORT).show();
                selectGame(gameRecord.getGameType());
            } else {
                Toast.makeText(this, getString(R.string.game_closed), Toast.LENGTH_SHORT).show();
                resetGame(gameRecord.getGameType());
            }
        }
        LogUtils.e("GameCourse", "OK,result = " + result);
    }

    // called from GameHandler
    static void onCommandMessage(ActivityGameCourse activity, String result) {
        activity.onReplyMessage(result);
    }

    private void onReplyMessage(String result) {
        // The result must contain a comma. The text before the first comma is matched against the
        // stored session id, and the text after it is shown as a toast; anything after a second
        // comma is dropped.
        String imei = result.split(",")[0];
        String content = result.split(",")[1];

        if (imei.equals(gameRecord.getSessionId())) {
            Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
        }
    }

    // called from GameHandler
    static void onRecordUpdated(ActivityGameCourse activity, String result) {
        activity.reloadRecord(result);
    }

    private void reloadRecord(String result) {
        // Reacts only when the result ends with this child's IMEI. It then re-reads the record
        // from DataManager and redraws from its stored hand and states.
        if (result.endsWith(child.getImei())) {
            gameRecord = DataManager.getInstance(this).getGameRecord(child.getImei());
            loadRecordState();
            refreshTab();
        }
    }

    private void goBack(){
    	finish();
    	// The slide animation is set right after finish, so the close uses it.
    	this.overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it goes through goBack and gets the same exit animation as the
		// on-screen back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {// when click return key
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
