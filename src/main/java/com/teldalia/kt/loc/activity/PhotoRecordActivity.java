package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * 照片记录：手表发来的照片、录音和视频通话记录三个入口，各显示未读条数，
 * 点开进入 PhotoRecordListActivity 的对应列表。Extra "imei" 是手表的 IMEI。
 */
public class PhotoRecordActivity extends BaseActivity implements View.OnClickListener {

    private String imei;
    private String nameEx;

    private TextView mPhotoUnread;
    private TextView mRecordUnread;
    private TextView mVideoUnread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_record);
        findViewById(R.id.img_exit).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_activity_title)).setText(R.string.function_pic_rec);
        findViewById(R.id.photorecord_photo_rl).setOnClickListener(this);
        findViewById(R.id.photorecord_record_rl).setOnClickListener(this);
        findViewById(R.id.photorecord_video_rl).setOnClickListener(this);
        mPhotoUnread = (TextView) findViewById(R.id.photorecord_photo_unread);
        mRecordUnread = (TextView) findViewById(R.id.photorecord_record_unread);
        mVideoUnread = (TextView) findViewById(R.id.photorecord_video_unread);

        imei = getIntent().getStringExtra("imei");
        nameEx = Utils.getStringSharedPreferences(this, "key_nameex", SocketManager.loginMethod);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoveAroundDataBase db = LoveAroundDataBase.getInstance(this);
        updateUnread(mPhotoUnread, db.queryVoiceListType6(nameEx, imei));
        updateUnread(mRecordUnread, db.queryVoiceListType7(nameEx, imei));
        updateUnread(mVideoUnread, db.queryVoiceListType10(nameEx, imei));
    }

    private void updateUnread(TextView view, List<ChatBean> beans) {
        int unread = 0;
        for (ChatBean bean : beans) {
            if (bean.getHasRead() == 0) {
                unread++;
            }
        }
        view.setText(String.valueOf(unread));
        view.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    private void goToList(int typeRes) {
        Intent intent = new Intent(this, PhotoRecordListActivity.class);
        intent.putExtra("type", getString(typeRes));
        intent.putExtra("imei", imei);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_exit) {
            finish();
        } else if (id == R.id.photorecord_photo_rl) {
            goToList(R.string.photorecord_phone_list_hint);
        } else if (id == R.id.photorecord_record_rl) {
            goToList(R.string.photorecord_record_list_hint);
        } else if (id == R.id.photorecord_video_rl) {
            goToList(R.string.photorecord_video_list_hint);
        }
    }
}
