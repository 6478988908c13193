/*
 * Shows the body of one push message, taken from the intent under "messageText", by converting its
 * HTML into styled text in a TextView. Html.fromHtml does the conversion: HtmlImageGetter is
 * called for each image tag and HtmlTagHandler for tags Html does not support. The screen stays in
 * ActivityPager's shared activity stack from onCreate until onDestroy.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldalia.kt.beens.PushMessageText;
import com.teldalia.kt.text.html.HtmlImageGetter;
import com.teldalia.kt.text.html.HtmlTagHandler;
import com.teldalia.kt.ui.LoadingDialog;

/**
 * 用于显示推送消息详情页面(针对推送的消息是html类型且有图片的)
 */
public class ActivityMessageDetails extends Activity {
    private static final String  TAG         = "MessageDetailsActivity";

    /** 加载提示对话框 */
    LoadingDialog                loadingDialog;

    private WebView              webView;

    private PushMessageText              messageData;

    private TextView             messageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because initViews reads its message before onCreate returns.
        messageData = (PushMessageText) getIntent().getSerializableExtra("messageText");
        setContentView(R.layout.detail_message);

        // Reports the app start to the push SDK for this activity.
        com.umeng.message.PushAgent.getInstance(this).onAppStart();

        // 初始化数据及View
        initViews();
        ActivityPager.activityStack.add(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        // The dialog is created with an empty message and is not shown in this method.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setImageResource(R.drawable.refresh_normal);
        loadingDialog.setMessage("");
        
        messageTextView = (TextView) this.findViewById(R.id.tv_detail_message);
        // Runs last, after the TextView has been looked up, because showMessageHtml writes into
        // it.
        showMessageHtml(messageData.getMessage());
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    private void loadHtmlContent(WebView webview, String data) {
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // 设置webview支持javascript解析
        webSettings.setJavaScriptEnabled(true);
        // 支持输入编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 加载HTML数据
        webview.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");

        webview.setWebViewClient(webViewClient);
        loadingDialog.dismiss();
    }

    /**
     * 加载HTML页面
     */
    WebViewClient  webViewClient = new MessageWebViewClient(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back gets no special handling here and falls through to the default key handling.
            case KeyEvent.KEYCODE_BACK:
               
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityPager.activityStack.remove(this);
    }
    private void showMessageHtml(String content){
        // LinkMovementMethod makes links in the converted text respond to taps; without it they
        // would show but do nothing.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The image getter receives the TextView and this activity, and the tag handler receives
        // this activity.
        CharSequence charSequence = Html.fromHtml(content, new HtmlImageGetter(ActivityMessageDetails.this,messageTextView), new HtmlTagHandler(ActivityMessageDetails.this));
        messageTextView.setText(charSequence);
    }
}
