package com.teldalia.kt.loc.activity.esim;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.esim.EsimDownLoadPresenter;
import com.teldalia.kt.loc.inf.EsimDownLoadView;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Puts an eSIM profile on the current watch: the presenter sends the activation code ("curImei",
 * "activationCode" extras) and follows the watch's answers; this screen shows each step, offers a
 * retry after a failure, and passes every step on to the multi-SIM app (ICMCCRemoteService).
 */
public class EsimDownLoadActivity extends BaseActivity implements EsimDownLoadView {

    private EsimDownLoadPresenter presenter;
    private ImageView stateImage;
    private TextView stateText;
    private TextView errorText;
    private TextView retryButton;

    private void initCustomActionBar() {
        findViewById(com.teldalia.kt.R.id.img_exit).setOnClickListener(this);
        ((TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title)).setText(R.string.esim_hint);
    }

    private void initView() {
        stateImage = (ImageView) findViewById(R.id.esim_state_img);
        stateText = (TextView) findViewById(R.id.esim_state_tv);
        errorText = (TextView) findViewById(R.id.esim_error_tv);
        retryButton = (TextView) findViewById(R.id.esim_retry);
        retryButton.setOnClickListener(this);
        retryButton.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esim_download);
        initCustomActionBar();
        initView();
        presenter = new EsimDownLoadPresenter();
        presenter.attachView(this);
        presenter.init();
        presenter.setIntentData(getIntent().getExtras());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.img_exit) {
            finish();
        } else if (v.getId() == R.id.esim_retry) {
            errorText.setText("");
            presenter.retry();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void updateEsimState(int... state) {
        for (int s : state) {
            boolean failed = s == EsimDownLoadPresenter.ESIM_DOWNLOAD_FAILD || s == EsimDownLoadPresenter.ESIM_CONNECT_FAILD
                    || s == EsimDownLoadPresenter.ESIM_NOT_DOWNLOAD_FAILD;
            stateText.setText(stateText(s));
            stateImage.setImageResource(failed ? R.drawable.esim_error : R.drawable.esim_bg);
            retryButton.setVisibility(failed ? View.VISIBLE : View.GONE);
            SendBroadcasts.sendEsimStateBoastcasts(SendBroadcasts.ACTION_ESIM_DOWNLOAD_STATE, this, s);
        }
    }

    @Override
    public void updateEsimErrorInfo(String errorMsg) {
        errorText.setText(TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
    }

    private int stateText(int state) {
        switch (state) {
            case EsimDownLoadPresenter.ESIM_STATE_CREATE_CONNECT_START:
                return R.string.esim_state_connecting;
            case EsimDownLoadPresenter.ESIM_STATE_CREATE_CONNECT_END:
                return R.string.esim_state_connected;
            case EsimDownLoadPresenter.ESIM_OPERATE_WATCH_DOWNLOAD_START:
                return R.string.esim_state_downloading;
            case EsimDownLoadPresenter.ESIM_OPERATE_WATCH_DOWNLOAD_END:
                return R.string.esim_state_downloaded;
            case EsimDownLoadPresenter.ESIM_WATCH_WRITE_ESIM_START:
                return R.string.esim_state_writing;
            case EsimDownLoadPresenter.ESIM_WATCH_WRITE_ESIM_END:
                return R.string.esim_state_written;
            case EsimDownLoadPresenter.ESIM_DOWNLOAD_FAILD:
                return R.string.esim_state_download_failed;
            case EsimDownLoadPresenter.ESIM_CONNECT_FAILD:
                return R.string.esim_state_connect_failed;
            default:
                return R.string.esim_state_not_downloaded;
        }
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
