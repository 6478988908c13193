/*
 * Shows a user agreement page in a WebView under a check box and agree and cancel buttons, and
 * leaves the choice to a presenter. onCreate sets up the action bar and the web view, then creates
 * the presenter and gives it the intent extras. The page loads only when a network is connected.
 * While it loads, a progress dialog shows until the page is over half loaded, finished or failed.
 * The presenter drives the check state through notifyProCheckBtnState and ends the screen either
 * with notify2Finish or with setResultToAppModeActivity, which returns the chosen mode to the
 * caller.
 */
package com.teldalia.kt.loc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.IProtocolView;
import com.teldalia.kt.loc.presenter.ProtocolPresenter;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.Utils;
import com.teldalia.kt.utils.ToastCustom;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener, IProtocolView {

    private ProtocolPresenter presenter;

    private TextView pro_btn_agree, pro_btn_cancel;
    private ImageView pro_check;

    private String subTitle;

    private WebView webView;
    /**
     * The page address is the ad base URL from the utils class with the agreement page name
     * appended.
     */
    private String url = com.teldalia.kt.utils.Utils.getAdUrlStr() + "user_protocol_aligenie.html";
    /**
     * 进度条弹框
     */
    private CustomProgressDialog proDialog;

    /**
     * Binds the custom action bar: the exit icon closes the screen through onClick, the title is
     * set, and the action text and menu are hidden.
     */
    private void initCustomActionBar() {
        ((ImageView) findViewById(R.id.img_exit)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_activity_title)).setText(com.teldalia.kt.loc.R.string.pro_title);
        ((TextView) findViewById(R.id.txt_action)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.img_menu)).setVisibility(View.GONE);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.ivTitleName)).setText(com.teldalia.kt.loc.R.string.pro_title);
        ImageView ivLeftButton = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        ivLeftButton.setVisibility(View.VISIBLE);
        ivLeftButton.setOnClickListener(this);
    }

    private void initView() {
        pro_check = (ImageView) findViewById(com.teldalia.kt.loc.R.id.pro_check);
        pro_btn_cancel = (TextView) findViewById(com.teldalia.kt.loc.R.id.pro_btn_cancel);
        pro_btn_agree = (TextView) findViewById(com.teldalia.kt.loc.R.id.pro_btn_agree);
        pro_btn_agree.setOnClickListener(this);
        pro_btn_cancel.setOnClickListener(this);
        pro_check.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview);
        // JavaScript and DOM storage are on, and the wide viewport with overview mode scales the
        // page to the screen width; setMixedContentMode only exists from Lollipop on, hence the
        // SDK check.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBlockNetworkImage(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);
        // With no connection nothing is loaded, so no progress dialog is created and the WebView
        // clients are never set.
        if (Utils.isNetworkConnected(ProtocolActivity.this)) {
            loadUrl();
        }
    }

    private void loadUrl() {
        // The dialog is only built here. onPageStarted shows it, and the first of progress above
        // 50, page finished or load error dismisses it and sets proDialog to null, so the later
        // callbacks find null and skip it.
        proDialog = new CustomProgressDialog(this);
        proDialog.createDialog(R.drawable.refresh_normal);
        proDialog.setMessage(getString(R.string.common_loading));
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If the activity is finishing, the reference is dropped without touching the
                // dialog's window.
                if (isFinishing()) {
                    proDialog = null;
                    return;
                }
                if (!isFinishing() && proDialog != null && proDialog.isShowing()) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (isFinishing()) {
                    proDialog = null;
                    return;
                }
                if (!isFinishing() && proDialog != null && !proDialog.isShowing()) {
                    proDialog.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL is left for the WebView to handle.
                if (url == null) {
                    return false;
                }
                try {
                    // Links to the WeChat and Alipay apps, to mail and to phone calls go to the
                    // system as ACTION_VIEW intents, and true is returned so the WebView does not
                    // try to load a scheme it cannot show.
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮件
                            || url.startsWith("tel:")//电话
                            ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If no app can take the intent, startActivity throws; the user sees a toast,
                    // and true still keeps the WebView from loading the link.
                    notifyToast("No app available to open this link");
                    return true;
                }
                // Other links, such as plain web pages, get the default handling, which lets the
                // WebView load them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!isFinishing() && proDialog != null && proDialog.isShowing()) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Both buttons cancel the handler, so a page with a certificate error never loads;
                // the dialog only tells the user.
                AlertDialog.Builder builder = new AlertDialog.Builder(ProtocolActivity.this);
                builder.setMessage(getString(R.string.ssl));
                builder.setPositiveButton(getString(R.string.ssl1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton(getString(R.string.ssl2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.create().show();
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100, and the dialog is closed once more than half has
                // loaded: 40 leaves it up and 60 closes it, often before onPageFinished arrives.
                if (newProgress > 50) {
                    if (isFinishing()) {
                        proDialog = null;
                        return;
                    }
                    if (!isFinishing() && proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                        proDialog = null;
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Keeps the latest page title in subTitle.
                subTitle = title;
            }
        });
    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(ProtocolActivity.this).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notify2Finish() {
        finish();
    }

    @Override
    public void notifyProCheckBtnState(boolean isCheck) {
        // The agree button is enabled only while the box is checked, and the check image and
        // button background change with it.
        if (isCheck) {
            pro_check.setImageResource(com.teldalia.kt.loc.R.drawable.pro_ok);
            pro_btn_agree.setEnabled(true);
            pro_btn_agree.setBackgroundResource(com.teldalia.kt.loc.R.drawable.pro_btn_ok);
        } else {
            pro_check.setImageResource(com.teldalia.kt.loc.R.drawable.pro_noo);
            pro_btn_agree.setEnabled(false);
            pro_btn_agree.setBackgroundResource(com.teldalia.kt.loc.R.drawable.pro_btn_unok);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_protocol);
        initCustomActionBar();
        initView();
        // Created after initView so any callback the presenter makes finds pro_check and
        // pro_btn_agree already bound; the class name goes in as the third argument.
        presenter = new ProtocolPresenter(this, this, getClass().getName());
        presenter.readArguments(getIntent().getExtras());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Agree, cancel and the check box are left to the presenter; only closing is handled
        // directly here.
        if (id == com.teldalia.kt.loc.R.id.pro_btn_agree) {
            presenter.saveOrReturn();
        } else if (id == com.teldalia.kt.loc.R.id.pro_btn_cancel) {
            presenter.selectCustomMode();
        } else if (id == R.id.ivTitleBtnLeftButton || id == R.id.img_exit) {
            finish();
        } else if (id == com.teldalia.kt.loc.R.id.pro_check) {
            presenter.toggleCheckAll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void setResultToAppModeActivity(boolean isOpenSmartMode) {
        // The caller gets result code 122 with the mode flag under the key "isOpenXD", and then
        // the screen closes.
        Intent intent = new Intent();
        intent.putExtra("isOpenXD", isOpenSmartMode);
        setResult(122, intent);
        finish();
    }
}
