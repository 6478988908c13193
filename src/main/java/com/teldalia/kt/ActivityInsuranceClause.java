/*
 * Shows an insurance terms page: it loads the intent's url into a WebView with JavaScript on and
 * puts the intent's title above it. A tap on ll_left goes to BackClickListener. Long clicks and
 * page loading are handled by ClauseLongClickListener and ClauseWebViewClient.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldalia.kt.ui.LoadingDialog;

/**
 * 查看“保险责任”“保险范围”等页面
 */
public class ActivityInsuranceClause extends BaseActivity {
    private TextView titleText;
    private WebView webView;
    LoadingDialog loadingDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance_clause);
        String title = getIntent().getStringExtra("title");
        com.umeng.message.PushAgent.getInstance(this).onAppStart();
        String url = getIntent().getStringExtra("url");
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(title);
        findViewById(R.id.ll_left).setOnClickListener(new BackClickListener(this));
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // UTF-8 is used only when a page does not declare its own encoding.
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setOnLongClickListener(new ClauseLongClickListener(this));
        webView.setWebViewClient(new ClauseWebViewClient(this));
    }

}
