/*
 * Runs a single action behind the label mFindWatch, which starts the presenter's countdown once
 * the user confirms a dialog. FindWatchPresenter reports back through the IFindWatchView callbacks
 * here: it shows and dismisses the progress dialog, shows toasts, and sets the label to a
 * remaining time or back to the title. The presenter is created in onCreate after the views exist,
 * because its callbacks write to mFindWatch. It is released and nulled in onDestroy.
 */
package com.teldalia.kt.loc.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.IFindWatchView;
import com.teldalia.kt.loc.presenter.FindWatchPresenter;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

public class FindWatchActivity extends BaseActivity implements OnClickListener, IFindWatchView {
    private TextView mFindWatch;
    /**
     * Null before onCreate and after onDestroy; onClick checks for null before using it.
     */
    private FindWatchPresenter presenter;

    private void findView() {
        this.mFindWatch = (TextView) findViewById(R.id.txt_find_watch);
        this.mFindWatch.setOnClickListener(this);
    }

    private void initCustomActionBar() {
        ((ImageView) findViewById(com.teldalia.kt.R.id.img_exit)).setOnClickListener(this);
        ((TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title)).setText(com.teldalia.kt.R.string.find_watch_title);
    }

    private void initTitleBar() {
        ((RelativeLayout) findViewById(R.id.title_bg)).setBackgroundColor(Color.TRANSPARENT);
        ((TextView) findViewById(com.teldalia.kt.R.id.ivTitleName)).setText(com.teldalia.kt.R.string.find_watch_title);
        ImageView leftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setOnClickListener(this);
    }

    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

    public void notifyShowTime(int time) {
        // Fills the int into the format resource. For example, time 30 puts 30 into the string's
        // placeholder.
        this.mFindWatch.setText(String.format(getString(R.string.format_find_watch_time), time));
    }

    public void notifyToast(String msg) {
        ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton || id == com.teldalia.kt.R.id.img_exit) {
            finish();
        } else if (id == R.id.txt_find_watch) {
            // The dialog only appears while no countdown is running, so taps during a countdown do
            // nothing.
            if (this.presenter != null && !this.presenter.isCounting()) {
                new ConfirmDialog(this).createDialog(getString(R.string.find_watch_dialog), getString(com.teldalia.kt.R.string.title_warning), new ConfirmDialog.OnBttonClick() {
                    public void clickOK() {
                        // The progress dialog opens before the countdown starts;
                        // notifyDismissDialog is the callback that closes it.
                        FindWatchActivity.this.showProgressDlg(FindWatchActivity.this.getString(com.teldalia.kt.R.string.is_sending));
                        FindWatchActivity.this.presenter.startCountdown();
                        MobclickAgent.onEvent(FindWatchActivity.this, "ZSB");
                    }

                    public void clickcan() {
                    }
                }).show();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_watch);
        initCustomActionBar();
        findView();
        // The activity is passed twice, once as the Context and once as the IFindWatchView that
        // receives callbacks.
        this.presenter = new FindWatchPresenter(this, this);
        this.presenter.init();
    }

    protected void onDestroy() {
        super.onDestroy();
        // The presenter gets its own onDestroy before the field is cleared.
        this.presenter.onDestroy();
        this.presenter = null;
    }

    /**
     * Resets the label from a countdown value back to the title text.
     */
    public void updateFindWatchTv() {
        this.mFindWatch.setText(com.teldalia.kt.R.string.find_watch_title);
    }
}
