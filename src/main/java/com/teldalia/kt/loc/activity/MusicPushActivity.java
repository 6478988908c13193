/*
 * Detail screen for one pushed music item: it shows the item's title and a scrollable description,
 * plays or pauses a preview, and sends the item. MusicPushPresenter, built with the application
 * context, reads the launching intent's extras in initData. It drives the screen back through
 * IMusicPushView with text updates, a progress dialog, toasts, closing, and the play-state codes
 * handled by notifyMusicPlayAnim. Button clicks are routed to the presenter, and onDestroy
 * releases it and stops both animations.
 */
package com.teldalia.kt.loc.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.IMusicPushView;
import com.teldalia.kt.loc.presenter.MusicPushPresenter;
import com.teldalia.kt.utils.ToastCustom;

public class MusicPushActivity extends BaseActivity implements IMusicPushView {
	private ImageView mMusicBg;
	private ImageView mMusicNote;
	private AnimationDrawable mDrawable;
	private TextView mMusicTitle;
	private TextView mMusicDesc;
	private TextView mBtnCancel;
	private TextView mBtnSend;
	private TextView mMusicPlay;

	private MusicPushPresenter mPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_push);

		mPresenter = new MusicPushPresenter(getApplicationContext(), this);

		initCustomActionBar();

		findView();

		mPresenter.initData(getIntent().getExtras());
	}

	private void findView() {
		mMusicBg = (ImageView) findViewById(R.id.mp_music_bg);
		mMusicNote = (ImageView) findViewById(R.id.mp_music_note);
		mMusicPlay = (TextView) findViewById(R.id.btn_music_play);
		mMusicTitle = (TextView) findViewById(R.id.tv_music_title);
		mMusicDesc = (TextView) findViewById(R.id.tv_music_desc);
		// Lets a long description scroll inside its own text view.
		mMusicDesc.setMovementMethod(new ScrollingMovementMethod());
		mBtnSend = (TextView) findViewById(R.id.btn_send_mp);
		mBtnCancel = (TextView) findViewById(R.id.btn_mp_cancel);

		// The activity's onClick override handles these three buttons as well as the title bar
		// exit icon.
		mMusicPlay.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

		// If loading the note's frame animation throws OutOfMemoryError, mDrawable stays null.
		// notifyMusicPlayAnim then returns without animating or relabelling the play button.
		try {
			mMusicNote.setBackgroundResource(R.drawable.km_music_note);
			mDrawable = (AnimationDrawable) mMusicNote.getBackground();
		} catch (OutOfMemoryError e) {
			e.getCause();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton || v.getId() == com.teldalia.kt.R.id.img_exit) {
			finish();
		} else if (id == R.id.btn_music_play) {
			// Passes the play button's current label, which notifyMusicPlayAnim sets to the
			// listen, pause or continue string, so the presenter receives the state the button
			// shows.
			mPresenter.onPlayClick(mMusicPlay.getText().toString());
		} else if (id == R.id.btn_send_mp) {
			mPresenter.sendMusicPush();
		} else if (id == R.id.btn_mp_cancel) {
			finish();
		}
	}

	private void initCustomActionBar() {
		ImageView img_exit = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
		img_exit.setOnClickListener(this);
		TextView txt_activity_title = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
		txt_activity_title.setText(R.string.mp_title);
		TextView txt_action = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
		txt_action.setVisibility(View.GONE);
		ImageView img_menu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
		img_menu.setVisibility(View.GONE);

	}

	@SuppressWarnings("unused")
	private void initTitleBar() {
		TextView ivTitleName = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
		ivTitleName.setText(R.string.mp_title);
		ImageView ivTitleBtnLeftButton = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
		ivTitleBtnLeftButton.setVisibility(View.VISIBLE);
		ivTitleBtnLeftButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is released first. Then the note animation is stopped and the background
		// rotation cleared, so neither keeps running after the screen is gone.
		mPresenter.release();
		if (mDrawable != null) {
			mDrawable.stop();
		}

		if (mMusicBg != null) {
			mMusicBg.clearAnimation();
		}
	}

	@Override
	public void updateMusicInfo(String name, String content) {
		mMusicTitle.setText(name);
		mMusicDesc.setText(content);
	}

	@Override
	public void notifyShowDialog(String msg) {
		showProgressDlg(msg);
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}

	@Override
	public void notifyToast(String msg) {
		ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void notifyToBack() {
		finish();
	}

	@Override
	public void notifyMusicPlayAnim(int anim) {
		// Without the frame animation nothing changes, not even the button label.
		if (mDrawable == null) {
			return;
		}
		// Codes 1 and 3 give the same playing look: rotating background, animated note, pause
		// label and grey button. Code 2 stops with the continue label and code 4 stops with the
		// listen label, both on a blue button. Any other value is ignored.
		if (anim == 1) {
			mMusicBg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.km_anim_round));
			mDrawable.start();
			mMusicPlay.setText(com.teldalia.kt.R.string.mp_pause);
			mMusicPlay.setBackgroundResource(R.drawable.short_button_background_grey);
		} else if (anim == 2) {
			mDrawable.stop();
			mMusicBg.clearAnimation();
			mMusicPlay.setText(com.teldalia.kt.R.string.mp_continue);
			mMusicPlay.setBackgroundResource(R.drawable.short_button_background_blue);
		} else if (anim == 3) {
			mMusicBg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.km_anim_round));
			mDrawable.start();
			mMusicPlay.setText(com.teldalia.kt.R.string.mp_pause);
			mMusicPlay.setBackgroundResource(R.drawable.short_button_background_grey);
		} else if (anim == 4) {
			mDrawable.stop();
			mMusicBg.clearAnimation();
			mMusicPlay.setText(com.teldalia.kt.R.string.mp_listen);
			mMusicPlay.setBackgroundResource(R.drawable.short_button_background_blue);
		}
	}
}
