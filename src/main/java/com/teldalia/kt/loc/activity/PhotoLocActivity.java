/*
 * Shows one on/off switch for photo location, with PhotoLocPresenter holding the setting. onCreate
 * builds the presenter, wires the action bar and switch, then calls loadState; the presenter
 * reports back through updateLocOnState, updatePhotoLocOnoff or notifyToast. A tap on the switch
 * calls toggleSwitch, and the back key or exit icon finish with result code 200.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.IPhotoLocView;
import com.teldalia.kt.loc.presenter.PhotoLocPresenter;
import com.teldalia.kt.utils.ToastCustom;

public class PhotoLocActivity extends BaseActivity implements IPhotoLocView, View.OnClickListener {

    private PhotoLocPresenter photoLocPresenter;

    private ImageView mPhotoLocOnoff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_photo_loc);
        // The presenter gets the application context, so it does not hold on to this activity
        // through the context.
        photoLocPresenter = new PhotoLocPresenter(getApplicationContext(), this);
        initCustomActionBar();
        findView();
        // Called after findView, so the switch image exists when the presenter reports the stored
        // state.
        photoLocPresenter.loadState();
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
        photoLocPresenter.release();
        photoLocPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            // The back key is handled here by toBack and returning false, so super.onKeyDown never
            // sees it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void findView() {
        mPhotoLocOnoff = (ImageView) findViewById(com.teldalia.kt.loc.R.id.set_photo_loc_onoff);

        mPhotoLocOnoff.setOnClickListener(this);
    }

    private void initCustomActionBar() {
        ImageView img_exit = (ImageView) findViewById(R.id.img_exit);
        img_exit.setOnClickListener(this);

        TextView txt_title = (TextView) findViewById(R.id.txt_activity_title);
        txt_title.setText(com.teldalia.kt.loc.R.string.photo_loc);

        TextView txt_action = (TextView) findViewById(R.id.txt_action);
        txt_action.setVisibility(View.GONE);

        ImageView img_menu = (ImageView) findViewById(R.id.img_menu);
        img_menu.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both the old title-bar button and the action-bar exit icon count as back, so either
        // layout leads to toBack.
        if (v.getId() == R.id.ivTitleBtnLeftButton || v.getId() == R.id.img_exit) {
            toBack();
        } else if (v.getId() == com.teldalia.kt.loc.R.id.set_photo_loc_onoff) {
            photoLocPresenter.toggleSwitch();
        }
    }


    private void toBack() {
        setResult(200);
        finish();
    }

    @Override
    public void notifyToast(String message) {
        ToastCustom.getToast(this).showToast(message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updatePhotoLocOnoff(int resId) {
        // Sets whatever drawable id the presenter chooses, unlike updateLocOnState, which picks
        // between the two switch images.
        mPhotoLocOnoff.setImageResource(resId);
    }

    @Override
    public void updateLocOnState(boolean isLocOn) {
        if (isLocOn) {
            mPhotoLocOnoff.setImageResource(R.drawable.btn_switch_on);
        } else {
            mPhotoLocOnoff.setImageResource(R.drawable.btn_switch_off);
        }
    }

    /**
     * Sets up the title-bar ids instead of the action bar; its left button is the same
     * ivTitleBtnLeftButton that onClick treats as back.
     */
    private void initTitleBar() {
        TextView txt_title = (TextView) findViewById(R.id.ivTitleName);
        txt_title.setText(com.teldalia.kt.loc.R.string.photo_loc);

        ImageView img_exit = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        img_exit.setVisibility(View.VISIBLE);
        img_exit.setOnClickListener(this);
    }

}
