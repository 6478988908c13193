/*
 * Screen with two reminder toggles, one for sitting and one for distance, plus a save action; it
 * is the view side of a presenter pair. onCreate builds the presenter, binds the views and then
 * asks the presenter to load the settings. The presenter answers through the update, dialog, toast
 * and back callbacks. Tapping an arrow flips that setting in the presenter, which replies by
 * setting the arrow's image, and the save text sends the settings to the server.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.IPostRemindView;
import com.teldalia.kt.loc.presenter.PostRemindPresenter;

public class PostRemindActivity extends BaseActivity implements IPostRemindView, View.OnClickListener, AdapterView.OnItemClickListener {

    private PostRemindPresenter postRemindPresenter;
    private ImageView sitting_remind_arrow, distance_remind_arrow;

    private void findView() {
        initTitleBar();
        sitting_remind_arrow = (ImageView) findViewById(R.id.sitting_remind_arrow);
        distance_remind_arrow = (ImageView) findViewById(R.id.distance_remind_arrow);
        sitting_remind_arrow.setOnClickListener(this);
        distance_remind_arrow.setOnClickListener(this);
    }

    /**
     * Title bar widgets use the shared library resources (com.teldalia.kt.R), while this screen's
     * own views use the module's R; the right-hand text is shown and acts as the save button.
     */
    private void initTitleBar() {
        ((TextView) findViewById(com.teldalia.kt.R.id.ivTitleName)).setText(R.string.post_remind);
        ImageView ivLeftButton = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        ivLeftButton.setVisibility(View.VISIBLE);
        ivLeftButton.setOnClickListener(this);
        TextView tvRightText = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setText(getString(com.teldalia.kt.R.string.btn_save));
        tvRightText.setOnClickListener(this);
    }

    /**
     * 返回
     */
    private void toBack() {
        finish();
    }

    @Override
    public void notifyToBack() {
        toBack();
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(PostRemindActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in turn, and a tap on any other view does nothing.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            postRemindPresenter.sendSettingToServer();
        } else if (v.getId() == R.id.sitting_remind_arrow) {
            postRemindPresenter.toggleSitRemind();
        } else if (v.getId() == R.id.distance_remind_arrow) {
            postRemindPresenter.toggleDisRemind();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_remind);
        postRemindPresenter = new PostRemindPresenter(getApplicationContext(), this);
        findView();
        // Called after findView because the presenter's replies set images on the arrow views,
        // which must already be bound.
        postRemindPresenter.loadSetting();
    }

    @Override
    public void updateSitRemindBacground(int imageResourceId) {
        sitting_remind_arrow.setImageResource(imageResourceId);
    }

    @Override
    public void updateDisRemindBacground(int imageResourceId) {
        distance_remind_arrow.setImageResource(imageResourceId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is closed before the presenter is released and dropped, so no dialog
        // is left over the closing window.
        dismissProgressDlg();
        postRemindPresenter.release();
        postRemindPresenter = null;
    }

}
