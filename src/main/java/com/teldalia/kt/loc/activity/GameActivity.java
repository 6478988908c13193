/*
 * Switches one of three games (gun, drum, magic) on or off on the current wearer's device, with a
 * left or right hand choice sent along with each request. Only one game can be enabled at a time:
 * gunState, drumState and magicState hold each game's flag, and currentGame/currentGameState track
 * the game that was last opened or restored. Requests go out through SocketManager.addGameSetPkg,
 * and replies come back as "gameset" broadcasts. Device pushes arrive as "gamepush" and are read
 * from LoveSdk's gameDataMap. State is restored in initData, from gameDataMap or a
 * "game&state&startTime" preference that onDestroy writes, so initData must run before findView
 * draws the button and page.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.GameData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends BaseActivity {
    /**
     * GAME_DISABLED and GAME_ENABLED are the values of every state field. The string codes name
     * the games, and hand "0"/"1" is sent as the hand argument of each request.
     */
    public static final int GAME_DISABLED = 0;
    public static final String GAME_DRUM = "gu";
    public static final int GAME_ENABLED = 1;
    public static final String GAME_GUN = "gun";
    public static final String GAME_HAND_LEFT = "0";
    public static final String GAME_HAND_RIGHT = "1";
    public static final String GAME_MAGIC = "mfb";
    /**
     * Registered in initReceiver and unregistered in onDestroy, so it only reacts while the screen
     * exists.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.gameset".equals(action)) {
                GameActivity.this.dismissProgressDlg();
                String status = intent.getStringExtra("status");
                // Status "0" means success. dealResult decides whether that was an open or a close
                // from requestedGameState, which btnStartGame set when the request went out.
                if ("0".equals(status)) {
                    GameActivity.this.dealResult();
                } else if (Utils.isNotOnLine(status)) {
                    ToastCustom.getToast(GameActivity.this).showToast(String.format(GameActivity.this.getString(R.string.not_online), GameActivity.this.mWearer.getWearerName()), Toast.LENGTH_SHORT).show();
                } else {
                    ToastCustom.getToast(GameActivity.this).showToast(GameActivity.this.getString(com.teldalia.kt.loc.R.string.game_unable), Toast.LENGTH_LONG).show();
                }
            } else if ("com.teldalia.kt.gamepush".equals(action)) {
                // A push is ignored until initData has found a wearer.
                if (GameActivity.this.mWearer == null) {
                    return;
                }
                GameData mGameData = LoveSdk.getLoveSdk().gameDataMap.get(GameActivity.this.mWearer.imei);
                if (mGameData != null) {
                    if (mGameData.enable) {
                        // When the game has expired, overTime has already cleared the three
                        // per-game flags, so only currentGameState is left to reset here.
                        if (!GameActivity.this.overTime(mGameData.time)) {
                            GameActivity.this.initGameState(mGameData.game);
                        } else {
                            GameActivity.this.currentGameState = GAME_DISABLED;
                        }
                    } else {
                        GameActivity.this.currentGameState = GAME_DISABLED;
                        GameActivity.this.gunState = GAME_DISABLED;
                        GameActivity.this.drumState = GAME_DISABLED;
                        GameActivity.this.magicState = GAME_DISABLED;
                    }
                    // Only the start button is redrawn. It reflects currentGameState, not the
                    // state of the page being shown.
                    GameActivity.this.updateGameStartBtn(GameActivity.this.currentGameState);
                }
            }
        }
    };
    /**
     * The code of the game whose page or tab is selected. It starts on gun, which is page 0.
     */
    private String currentGame = GAME_GUN;
    private int currentGameState = GAME_DISABLED;
    private int requestedGameState = GAME_DISABLED;
    private int drumState = GAME_DISABLED;
    /**
     * Holds GAME_HAND_LEFT or GAME_HAND_RIGHT, right by default. It is sent as the last argument
     * of every open or close request.
     */
    private String hand = "1";
    private int gunState = GAME_DISABLED;
    private int magicState = GAME_DISABLED;
    private TextView mBtnStartGame;
    private ViewPager mGamePager;
    /**
     * The open time in epoch milliseconds, kept as a string. It is set by dealResult or read from
     * preferences, and onDestroy writes "null" here when it was never set.
     */
    private String mStartTime;
    private Wearer mWearer;
    LinearLayout rlHand;
    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;
    private TextView tvDrum;
    private TextView tvGun;
    private TextView tvLeft;
    private TextView tvMagic;
    private TextView tvRigh;

    /**
     * Serves a fixed list of three page views. instantiateItem adds the view itself and returns it
     * as the page key, so isViewFromObject is an identity check, and destroyItem removes that same
     * view. A null or empty list gives 0 pages.
     */
    private class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(this.mListViews.get(position));
        }

        public int getCount() {
            if (this.mListViews == null || this.mListViews.size() <= 0) {
                return 0;
            }
            return this.mListViews.size();
        }

        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(this.mListViews.get(position), 0);
            return this.mListViews.get(position);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Toggles the game on the current page. requestedGameState is set right after the request is
     * sent, before any reply, because dealResult reads it to tell an open reply from a close
     * reply.
     */
    private void btnStartGame() {
        if (this.currentGame.equals(GAME_GUN)) {
            if (this.gunState == GAME_ENABLED) {
                closeGame(0);
                this.requestedGameState = GAME_DISABLED;
                return;
            }
            // requestedGameState is still set when openGame returns without sending, such as
            // offline or in forbidden time. It is only read once a success broadcast arrives.
            openGame(0);
            this.requestedGameState = GAME_ENABLED;
        } else if (this.currentGame.equals(GAME_DRUM)) {
            if (this.drumState == GAME_ENABLED) {
                closeGame(1);
                this.requestedGameState = GAME_DISABLED;
                return;
            }
            openGame(1);
            this.requestedGameState = GAME_ENABLED;
        } else if (this.currentGame.equals(GAME_MAGIC)) {
            if (this.magicState == GAME_ENABLED) {
                closeGame(2);
                this.requestedGameState = GAME_DISABLED;
                return;
            }
            openGame(2);
            this.requestedGameState = GAME_ENABLED;
        }
    }

    /**
     * Game index 0, 1 or 2 matches the pager position. "0" is the off value and is sent with the
     * current hand. Without a network, only a toast is shown and nothing is sent.
     */
    private void closeGame(int game) {
        if (SocketUtils.hasNetwork(this)) {
            showProgressDlg(getString(com.teldalia.kt.loc.R.string.game_closing));
            SocketManager.addGameSetPkg(LoveSdk.getLoveSdk().currentWearer.imei, game, "0", this.hand);
            return;
        }
        ToastCustom.getToast(this).showToast(getString(R.string.err_network), Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears all three flags rather than only the current game, because at most one can be on. The
     * button uses currentGameState, which dealResult has just set to disabled.
     */
    private void closeGameSuccess() {
        this.gunState = GAME_DISABLED;
        this.drumState = GAME_DISABLED;
        this.magicState = GAME_DISABLED;
        refreshViews();
        updateGameStartBtn(this.currentGameState);
    }

    private void dealResult() {
        this.currentGameState = this.requestedGameState;
        if (this.currentGameState == GAME_ENABLED) {
            // The start time is stored so that a later restore can tell, through overTime, whether
            // the game has run out.
            this.mStartTime = String.valueOf(System.currentTimeMillis());
            ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.loc.R.string.game_opened), Toast.LENGTH_SHORT).show();
            openGameSuccess(this.currentGame);
            return;
        }
        ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.loc.R.string.game_closed), Toast.LENGTH_SHORT).show();
        closeGameSuccess();
    }

    private void findView() {
        this.tvGun = (TextView) findViewById(com.teldalia.kt.loc.R.id.tv_gun);
        this.tvDrum = (TextView) findViewById(com.teldalia.kt.loc.R.id.tv_drum);
        this.tvMagic = (TextView) findViewById(com.teldalia.kt.loc.R.id.tv_magic_wand);
        this.rlHand = (LinearLayout) findViewById(com.teldalia.kt.loc.R.id.rl_hand);
        this.rlLeft = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.rl_left);
        this.rlRight = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.rl_right);
        this.tvLeft = (TextView) findViewById(com.teldalia.kt.loc.R.id.tv_left);
        this.tvRigh = (TextView) findViewById(com.teldalia.kt.loc.R.id.tv_right);
        this.mBtnStartGame = (TextView) findViewById(com.teldalia.kt.loc.R.id.game_game_start);
        this.mGamePager = (ViewPager) findViewById(com.teldalia.kt.loc.R.id.game_pager);
        // The inflation order fixes the pager positions: gun 0, drum 1, magic 2. These are the
        // same indexes that openGame, closeGame and initGameState use.
        LayoutInflater mInflater = LayoutInflater.from(this);
        View gunView = mInflater.inflate(com.teldalia.kt.loc.R.layout.game_gun_item, null);
        View drumView = mInflater.inflate(com.teldalia.kt.loc.R.layout.game_drum_item, null);
        View magicView = mInflater.inflate(com.teldalia.kt.loc.R.layout.game_magic_item, null);
        List<View> viewList = new ArrayList<>();
        viewList.add(gunView);
        viewList.add(drumView);
        viewList.add(magicView);
        this.mGamePager.setAdapter(new MyPagerAdapter(viewList));
        this.mGamePager.setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float rate, int offset) {
            }

            // The button follows the selected game's own flag. For example, swiping to drum while
            // gun is running shows the begin label for drum.
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        GameActivity.this.currentGame = GameActivity.GAME_GUN;
                        GameActivity.this.updateGameStartBtn(GameActivity.this.gunState);
                        break;
                    case 1:
                        GameActivity.this.currentGame = GameActivity.GAME_DRUM;
                        GameActivity.this.updateGameStartBtn(GameActivity.this.drumState);
                        break;
                    case 2:
                        GameActivity.this.currentGame = GameActivity.GAME_MAGIC;
                        GameActivity.this.updateGameStartBtn(GameActivity.this.magicState);
                        break;
                }
                GameActivity.this.refreshViews();
            }
        });
        // Both calls rely on the state initData restored. A running game opens on its own page,
        // otherwise the gun page is shown.
        updateGameStartBtn(this.currentGameState);
        switchPage(this.currentGameState);
    }

    private void initCustomActionBar() {
        ((ImageView) findViewById(R.id.img_exit)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_activity_title)).setText(R.string.function_game);
        ((TextView) findViewById(R.id.txt_action)).setVisibility(View.GONE);
    }

    /**
     * Prefers the live entry in gameDataMap for the wearer's imei. Only when there is none does it
     * fall back to the string saved by onDestroy. Without a current wearer, everything stays at
     * its defaults.
     */
    private void initData() {
        this.mWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (this.mWearer != null) {
            GameData mGameData = LoveSdk.getLoveSdk().gameDataMap.get(this.mWearer.imei);
            if (mGameData != null) {
                // An entry that is disabled or past the duration leaves the game off. When it is
                // expired, overTime has also cleared the three per-game flags.
                if (mGameData.enable && !overTime(mGameData.time)) {
                    initGameState(mGameData.game);
                } else {
                    this.currentGameState = GAME_DISABLED;
                }
            } else {
                // The key is "key_game_" plus the wearer name. The value looks like
                // "mfb&1&123456": game code, state, start millis.
                String temp = Utils.getStringSharedPreferences(this, "key_game_" + LoveSdk.getLoveSdk().currentWearer.getWearerName(), SocketManager.loginMethod);
                String[] arrStrings = temp.split("&");
                // Any value that does not split into exactly three parts is ignored, and the
                // defaults stay.
                if (arrStrings != null && arrStrings.length == 3) {
                    this.currentGameState = Integer.parseInt(arrStrings[1]);
                    if (this.currentGameState == GAME_ENABLED) {
                        // The saved game code is kept only when it was enabled. Otherwise the
                        // screen reverts to gun.
                        this.currentGame = arrStrings[0];
                    } else {
                        this.currentGame = GAME_GUN;
                    }
                    this.mStartTime = arrStrings[2];
                    // The expiry check is skipped when the start time is missing, one character or
                    // shorter, or the text "null" that onDestroy writes when no open time was
                    // recorded.
                    if (!(this.mStartTime == null || this.mStartTime.length() <= 1 || this.mStartTime.equals("null"))) {
                        if (overTime(Long.parseLong(this.mStartTime))) {
                            this.currentGameState = GAME_DISABLED;
                        }
                    }
                    // Copies the restored state into that game's own flag, because the per-game
                    // flags drive the button and pages.
                    if (this.currentGame.equals(GAME_GUN)) {
                        this.gunState = this.currentGameState;
                    } else if (this.currentGame.equals(GAME_DRUM)) {
                        this.drumState = this.currentGameState;
                    } else if (this.currentGame.equals(GAME_MAGIC)) {
                        this.magicState = this.currentGameState;
                    }
                }
            }
        }
    }

    /**
     * Maps the device's game index to a code and enables only that game. An index other than 0 to
     * 2 leaves all state unchanged.
     */
    private void initGameState(int game) {
        switch (game) {
            case 0:
                this.currentGame = GAME_GUN;
                this.gunState = GAME_ENABLED;
                this.currentGameState = GAME_ENABLED;
                this.drumState = GAME_DISABLED;
                this.magicState = GAME_DISABLED;
                return;
            case 1:
                this.currentGame = GAME_DRUM;
                this.gunState = GAME_DISABLED;
                this.drumState = GAME_ENABLED;
                this.currentGameState = GAME_ENABLED;
                this.magicState = GAME_DISABLED;
                return;
            case 2:
                this.currentGame = GAME_MAGIC;
                this.gunState = GAME_DISABLED;
                this.drumState = GAME_DISABLED;
                this.magicState = GAME_ENABLED;
                this.currentGameState = GAME_ENABLED;
                return;
            default:
                return;
        }
    }

    /**
     * One receiver handles both request replies and device pushes.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.gameset");
        filter.addAction("com.teldalia.kt.gamepush");
        registerReceiver(this.broadcastReceiver, filter);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.ivTitleName)).setText(R.string.function_game);
        ImageView leftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setOnClickListener(this);
    }

    /**
     * Checks run in order: network, known wearer imei, forbidden time. A missing wearer or imei
     * returns silently with no toast.
     */
    private void openGame(int game) {
        if (SocketUtils.hasNetwork(this)) {
            if (this.mWearer != null && this.mWearer.imei != null) {
                if (LoveSdk.isInForbiddenTime(this.mWearer.imei)) {
                    String msg1 = getString(com.teldalia.kt.loc.R.string.game_disable);
                    // The message varies with the tracker's silence-mode support.
                    if (FunUtils.isTrackerSupportSilenceMode(LoveSdk.getLoveSdk().currentWearer.imei)) {
                        msg1 = getString(com.teldalia.kt.loc.R.string.game_disable1);
                    }
                    ToastCustom.getToast(this).showToast(msg1, Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDlg(getString(com.teldalia.kt.loc.R.string.game_opening));
                // "1" is the on value. The success reply is handled in dealResult through the
                // broadcast.
                SocketManager.addGameSetPkg(LoveSdk.getLoveSdk().currentWearer.imei, game, "1", this.hand);
            }
            return;
        }
        ToastCustom.getToast(this).showToast(getString(R.string.err_network), Toast.LENGTH_SHORT).show();
    }

    /**
     * Enables only the given game and clears the other two.
     */
    private void openGameSuccess(String currentGame) {
        if (currentGame.equals(GAME_GUN)) {
            this.gunState = GAME_ENABLED;
            this.drumState = GAME_DISABLED;
            this.magicState = GAME_DISABLED;
        } else if (currentGame.equals(GAME_DRUM)) {
            this.drumState = GAME_ENABLED;
            this.gunState = GAME_DISABLED;
            this.magicState = GAME_DISABLED;
        } else if (currentGame.equals(GAME_MAGIC)) {
            this.magicState = GAME_ENABLED;
            this.gunState = GAME_DISABLED;
            this.drumState = GAME_DISABLED;
        }
        refreshViews();
        updateGameStartBtn(this.currentGameState);
    }

    /**
     * Compares elapsed milliseconds against the configured duration in minutes. For example, a
     * duration of 10 gives 600000 ms, so a start 700000 ms ago is over time. As a side effect it
     * clears the three per-game flags but leaves currentGameState to the caller.
     */
    private boolean overTime(long startTime) {
        if (System.currentTimeMillis() - startTime < PreferenceUtil.getGameDuration(this) * 60 * 1000) {
            return false;
        }
        Log.d("zdk", "\u8d85\u65f6\u4e86");
        this.gunState = GAME_DISABLED;
        this.drumState = GAME_DISABLED;
        this.magicState = GAME_DISABLED;
        return true;
    }

    /**
     * Redraws the hand highlight first, then the tab highlight for currentGame.
     */
    private void refreshViews() {
        setRightOrLeft();
        if (this.currentGame.equals(GAME_GUN)) {
            setGunViews();
        } else if (this.currentGame.equals(GAME_DRUM)) {
            setDrumViews();
        } else if (this.currentGame.equals(GAME_MAGIC)) {
            setMagicViews();
        }
    }

    private void setDrumViews() {
        // White marks the selected tab, grey the other two.
        this.tvDrum.setTextColor(Color.WHITE);
        this.tvGun.setTextColor(Color.GRAY);
        this.tvMagic.setTextColor(Color.GRAY);
        this.tvGun.setBackgroundResource(com.teldalia.kt.loc.R.drawable.game_choose_out);
        this.tvDrum.setBackgroundResource(com.teldalia.kt.loc.R.drawable.game_choose_in);
        this.tvMagic.setBackgroundResource(com.teldalia.kt.loc.R.drawable.game_choose_out);
    }

    private void setGunViews() {
        this.tvGun.setTextColor(Color.WHITE);
        this.tvDrum.setTextColor(Color.GRAY);
        this.tvMagic.setTextColor(Color.GRAY);
        this.tvGun.setBackgroundResource(com.teldalia.kt.loc.R.drawable.game_choose_in);
        this.tvDrum.setBackgroundResource(com.teldalia.kt.loc.R.drawable.game_choose_out);
        this.tvMagic.setBackgroundResource(com.teldalia.kt.loc.R.drawable.game_choose_out);
    }

    private void setMagicViews() {
        this.tvMagic.setTextColor(Color.WHITE);
        this.tvGun.setTextColor(Color.GRAY);
        this.tvDrum.setTextColor(Color.GRAY);
        this.tvGun.setBackgroundResource(com.teldalia.kt.loc.R.drawable.game_choose_out);
        this.tvDrum.setBackgroundResource(com.teldalia.kt.loc.R.drawable.game_choose_out);
        this.tvMagic.setBackgroundResource(com.teldalia.kt.loc.R.drawable.game_choose_in);
    }

    private void setOnClickListener() {
        this.tvGun.setOnClickListener(this);
        this.tvDrum.setOnClickListener(this);
        this.tvMagic.setOnClickListener(this);
        this.rlLeft.setOnClickListener(this);
        this.rlRight.setOnClickListener(this);
        this.mBtnStartGame.setOnClickListener(this);
    }

    /**
     * The selected hand gets the game_close_btn background and white text, and the other side
     * turns transparent with grey text.
     */
    private void setRightOrLeft() {
        if (this.hand == GAME_HAND_LEFT) {
            this.rlLeft.setBackgroundResource(com.teldalia.kt.loc.R.drawable.game_close_btn);
            this.rlRight.setBackgroundColor(Color.TRANSPARENT);
            this.tvLeft.setTextColor(Color.WHITE);
            this.tvRigh.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_gray_text2));
            return;
        }
        this.rlLeft.setBackgroundColor(Color.TRANSPARENT);
        this.rlRight.setBackgroundResource(com.teldalia.kt.loc.R.drawable.game_close_btn);
        this.tvLeft.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_gray_text2));
        this.tvRigh.setTextColor(Color.WHITE);
    }

    /**
     * An enabled state jumps to the page of currentGame, and anything else shows gun. Enabled with
     * an unknown code changes nothing.
     */
    private void switchPage(int state) {
        if (state == GAME_ENABLED) {
            if (this.currentGame.equals(GAME_GUN)) {
                this.mGamePager.setCurrentItem(0);
                setGunViews();
                return;
            } else if (this.currentGame.equals(GAME_DRUM)) {
                this.mGamePager.setCurrentItem(1);
                setDrumViews();
                return;
            } else if (this.currentGame.equals(GAME_MAGIC)) {
                this.mGamePager.setCurrentItem(2);
                setMagicViews();
                return;
            } else {
                return;
            }
        }
        this.mGamePager.setCurrentItem(0);
        setGunViews();
    }

    /**
     * While a game is on, the button offers close and the hand chooser is hidden, so the hand
     * cannot change mid-game. Otherwise it offers begin and shows the chooser.
     */
    private void updateGameStartBtn(int state) {
        if (state == GAME_ENABLED) {
            this.mBtnStartGame.setBackgroundResource(com.teldalia.kt.loc.R.drawable.game_close_btn);
            this.mBtnStartGame.setText(com.teldalia.kt.loc.R.string.game_close_game);
            this.rlHand.setVisibility(View.GONE);
            return;
        }
        this.mBtnStartGame.setBackgroundResource(com.teldalia.kt.loc.R.drawable.game_begin_btn);
        this.mBtnStartGame.setText(com.teldalia.kt.loc.R.string.game_begin_game);
        this.rlHand.setVisibility(View.VISIBLE);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ivTitleBtnLeftButton) {
            finish();
        } else if (view == this.rlLeft) {
            // Redraws only when the hand actually changes.
            if (this.hand != GAME_HAND_LEFT) {
                this.hand = GAME_HAND_LEFT;
                setRightOrLeft();
            }
        } else if (view == this.rlRight) {
            if (this.hand != GAME_HAND_RIGHT) {
                this.hand = GAME_HAND_RIGHT;
                setRightOrLeft();
            }
        } else if (view == this.tvGun) {
            if (this.currentGame != GAME_GUN) {
                this.currentGame = GAME_GUN;
                // Moving the pager also fires onPageSelected, which updates the start button for
                // the new page.
                this.mGamePager.setCurrentItem(0);
                refreshViews();
                MobclickAgent.onEvent(this, "G1");
            }
        } else if (view == this.tvDrum) {
            if (this.currentGame != GAME_DRUM) {
                this.currentGame = GAME_DRUM;
                this.mGamePager.setCurrentItem(1);
                MobclickAgent.onEvent(this, "G2");
                refreshViews();
            }
        } else if (view == this.tvMagic) {
            if (this.currentGame != GAME_MAGIC) {
                this.currentGame = GAME_MAGIC;
                this.mGamePager.setCurrentItem(2);
                refreshViews();
                MobclickAgent.onEvent(this, "G3");
            }
        } else if (view.getId() == com.teldalia.kt.loc.R.id.game_game_start) {
            btnStartGame();
        } else if (view.getId() == R.id.img_exit) {
            finish();
        }
    }

    /**
     * initData must precede findView, because findView draws the button and page from the restored
     * state. setRightOrLeft runs last to draw the initial hand choice.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_game);
        initData();
        initCustomActionBar();
        findView();
        setOnClickListener();
        initReceiver();
        setRightOrLeft();
    }

    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDlg();
        // Unregisters the receiver that initReceiver registered, before state is saved.
        unregisterReceiver(this.broadcastReceiver);
        String temp;
        // Saves "code&state&start" for the next restore. For example, magic running since 123456
        // gives "mfb&1&123456". Nothing is saved without a current wearer.
        if (this.gunState == GAME_ENABLED || this.drumState == GAME_ENABLED || this.magicState == GAME_ENABLED) {
            temp = this.currentGame + "&" + this.currentGameState + "&" + this.mStartTime;
            if (LoveSdk.getLoveSdk().currentWearer != null) {
                Utils.setSharedPreferencesAll(this, temp, "key_game_" + LoveSdk.getLoveSdk().currentWearer.getWearerName(), SocketManager.loginMethod);
                return;
            }
            return;
        }
        // With no game on, state 0 is saved, so initData restores the screen with the game off.
        temp = this.currentGame + "&0&" + this.mStartTime;
        if (LoveSdk.getLoveSdk().currentWearer != null) {
            Utils.setSharedPreferencesAll(this, temp, "key_game_" + LoveSdk.getLoveSdk().currentWearer.getWearerName(), SocketManager.loginMethod);
        }
    }

    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so analytics measures time spent on page "G".
        MobclickAgent.onPageEnd("G");
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("G");
        MobclickAgent.onResume(this);
    }
}
