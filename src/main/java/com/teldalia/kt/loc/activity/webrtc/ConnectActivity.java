package com.teldalia.kt.loc.activity.webrtc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.inf.IConnectView;
import com.teldalia.kt.loc.presenter.ConnectPresenter;
import com.teldalia.kt.loc.video.rtc.AbardeenClient;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingMananger;
import com.teldalia.kt.loc.video.webrtc.RtcCalling;

/**
 * 视频通话的连接页：显示对方（手表）的头像和名字，向长连接要 ICE 服务器；
 * ConnectPresenter 收到 ICE 服务器后进入通话页 CallActivity。挂断结束这次呼叫。
 */
public class ConnectActivity extends BaseActivity implements View.OnClickListener, IConnectView {

    private ConnectPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        findViewById(R.id.txt_call_disconnect).setOnClickListener(this);
        ((TextView) findViewById(R.id.callStateTextView)).setText(R.string.is_wait_reply);

        presenter = new ConnectPresenter(this, getClass().getName(), this);
        RtcCalling rtcCalling = One2OneRtcCallingMananger.getInstance().getCurrent();
        if (rtcCalling == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.connect_avatar)).setImageBitmap(presenter.getCallAvatar(rtcCalling));
        ((TextView) findViewById(R.id.connect_name)).setText(LoveSdk.getLoveSdk().getWearerNameByImei(rtcCalling.getRemotePeer()));
        ((AbardeenClient) rtcCalling.getSignalingClient()).sendGetIceServersCommand(rtcCalling.getOfferId());
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    private void hangup() {
        One2OneRtcCallingMananger.getInstance().callingEnd();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_call_disconnect) {
            hangup();
        }
    }

    @Override
    public void onBackPressed() {
        hangup();
    }

    @Override
    public void notifyGo2CallActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.teldalia.kt.loc.activity.webrtc.CallActivity");
        startActivity(intent);
        finish();
    }

    @Override
    public void notifyGo2LoginActivity() {
        One2OneRtcCallingMananger.getInstance().callingEnd();
        Intent intent = new Intent(this, NewLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void notifyShowKat(String msg) {
        LoveSdk.getLoveSdk().showMoreUserLoginDialog(this, msg);
    }
}
