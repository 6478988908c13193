/*
 * Displays one image file in a zoomable PhotoView, loaded with Glide when the presenter calls
 * updatePhotoView. The presenter reads the intent extras. A long press opens a FunctionTypeDialog
 * whose item clicks go to the presenter, which closes the screen through notify2Back or
 * notify2BackByResult. Each exit path dismisses the dialog before finishing, and page-view
 * statistics are reported from onResume and onPause.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.IPhotoView;
import com.teldalia.kt.loc.presenter.PhotoViewPresenter;
import com.teldalia.kt.loc.widget.FunctionTypeDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity implements IPhotoView, FunctionTypeDialog.OnClickListener{

    private PhotoViewPresenter photoViewPresenter;
    private PhotoView mPhotoView;


    private FunctionTypeDialog mDialog;

    /**
     * Only registers the long-press handler, and skips even that when the activity is already
     * finishing. Returning false from onLongClick leaves the event unconsumed.
     */
    private void findView(){
        if (isFinishing()) {
            return;
        }
        mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDialog.show();
                return false;
            }
        });
    }

    private void initCustomActionBar(){
        ImageView backView = findViewById(R.id.img_exit);
        backView.setOnClickListener(this);

        TextView titleView = findViewById(R.id.txt_activity_title);
        titleView.setText(com.teldalia.kt.loc.R.string.text_photoview_title);

        TextView actionView = findViewById(R.id.txt_action);
        actionView.setVisibility(View.GONE);

        ImageView menuView = findViewById(R.id.img_menu);
        menuView.setVisibility(View.GONE);
    }




    private void initTitleBar(){
        //set title
        TextView title = findViewById(R.id.ivTitleName);
        title.setText(com.teldalia.kt.loc.R.string.text_photoview_title);
        //left button
        ImageView leftButton = findViewById(R.id.ivTitleBtnLeftButton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
    }

    private void hideDialog() {
        // mDialog is nulled only when it was showing. This is always followed by finish or destroy.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_photo_view);

        // mPhotoView is found before loadExtras, so the view is set if the presenter calls
        // updatePhotoView while reading the extras.
        photoViewPresenter = new PhotoViewPresenter(getApplicationContext(),this);
        mPhotoView = findViewById(com.teldalia.kt.loc.R.id.photoview);
        photoViewPresenter.loadExtras(getIntent().getExtras());
        initCustomActionBar();
        // The dialog is built before findView, whose long-press handler shows it.
        mDialog = new FunctionTypeDialog(this,2,this);
        findView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ivTitleBtnLeftButton || id == R.id.img_exit){
            hideDialog();
            finish();
        }
    }

    @Override
    public void updatePhotoView(File file) {
        Glide.with(this)
                .load(file)
                .into(mPhotoView);
    }

    @Override
    public void notifyToast(String message) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notify2Back() {
        hideDialog();
        finish();
    }

    @Override
    public void notify2BackByResult(int result) {
        Intent intent = new Intent();
        intent.putExtra("id",result);
        setResult(RESULT_OK,intent);
        hideDialog();
        finish();
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy; the presenter is then released and
        // cleared.
        hideDialog();
        super.onDestroy();
        photoViewPresenter.onDestroy();
        photoViewPresenter = null;
    }

    @Override
    public void onClick(int id) {
        photoViewPresenter.onDialogItemClick(id);
    }

    @Override
    protected void onPause() {
        // The same page name is used for start and end so that the two analytics calls pair up.
        super.onPause();
        MobclickAgent.onPageEnd("PV"); //统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PV"); //统计页面
        MobclickAgent.onResume(this);
    }
}
