/*
 * Settings screen with a single arrow control that toggles a walk-disable option through a
 * presenter. After the views are found, the presenter loads the current setting and reports it
 * back through updateDistanceRemindArrow. Tapping the arrow asks the presenter to toggle the
 * option. The presenter can also show and dismiss the progress dialog and show toasts.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.IWalkDisableView;
import com.teldalia.kt.loc.presenter.WalkDisablePresenter;

public class WalkDisableActivity extends BaseActivity implements View.OnClickListener,IWalkDisableView {

	private ImageView mLeftImageView,distance_remind_arrow;
	private TextView centerView;
	private WalkDisablePresenter walkDisablePresenter;

	private void findView(){
		initTitleBar();
		distance_remind_arrow 	= (ImageView)findViewById(R.id.distance_remind_arrow);
		distance_remind_arrow.setOnClickListener(this);
	}

	private void initTitleBar(){
		centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
		mLeftImageView = (ImageView)findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
		mLeftImageView.setVisibility(View.VISIBLE);
		centerView.setText(R.string.walk_disable);
		mLeftImageView.setOnClickListener(this);
	}

	public void notifyToBack() {
	}
	/**
	 * The progress dialog is dismissed before finishing so it is not left attached to a closing
	 * window.
	 */
	private void toBack(){
		dismissProgressDlg();
		this.finish();
	}

	public void notifyToast(String info){
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	public void notifyShowDialog(String info){
		showProgressDlg(info);
	}

	public void notifyDismissDialog(){
		dismissProgressDlg();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if(vid == com.teldalia.kt.R.id.ivTitleBtnLeftButton){
			toBack();
		}else if(vid == R.id.distance_remind_arrow){
			walkDisablePresenter.toggleWalkDisable();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walk_disable);
		walkDisablePresenter = new WalkDisablePresenter(getApplicationContext(), this);
		findView();
		// findView runs first, so distance_remind_arrow is already assigned when the loaded
		// setting is applied to it.
		walkDisablePresenter.loadSettings();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed and the presenter torn down and dropped. Callbacks that reach
		// the presenter after this point would find it null.
		dismissProgressDlg();
		walkDisablePresenter.onDestroy();
		walkDisablePresenter = null;
	}
	@Override
	public void updateDistanceRemindArrow(int resId) {
		distance_remind_arrow.setImageResource(resId);
	}
}
