/*
 * Shows the user agreement as a local HTML page from the app assets in a WebView, choosing one
 * page through an ordered chain of checks in onCreate. Both the header back layout and the
 * hardware back key leave through exitAgreement with a slide animation.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.utils.AppUtils;

public class ActivityUserAgreement extends BaseActivity {
	private WebView webView;
	private LinearLayout backLayout;
	LoadingDialog loadingDialog;
    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		// Reports the app start to the Umeng push agent, as the feedback screen also does.
		com.umeng.message.PushAgent.getInstance(this).onAppStart();
		backLayout=  (LinearLayout) findViewById(R.id.user_agreement_back);
		backLayout.setOnClickListener(new AgreementBackClickListener(this));
		loadingDialog = new LoadingDialog(this);
	    loadingDialog.setIcon(R.drawable.refresh_normal);
	    loadingDialog.setMessage(getString(R.string.loading));
		webView = (WebView) findViewById(R.id.user_agreenment);
		// Asset pages that declare no charset are decoded as UTF-8 rather than with the WebView
		// default.
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setOnLongClickListener(new WebLongClickListener(this)); 
		webView.setWebViewClient(new AgreementWebViewClient(this));
		// 按版本选择协议页面
		if("kt01w".equals("lebanon")){
			webView.loadUrl("file:///android_asset/agreement_lebanon.html");
		}else if("kt01w".equals("Mongolia")){
			webView.loadUrl("file:///android_asset/agreement_mongolia.html");
		}else if("kt01w".equals("tailand")){
			webView.loadUrl("file:///android_asset/agreement_tailand.html");
		}else if("kt01w".equals("turkey")){
			webView.loadUrl("file:///android_asset/agreement_turkey2.html");
		}else if("kt01w".equals("india")){
			webView.loadUrl("file:///android_asset/agreement_india.html");
		}else if(AppUtils.isCsVersion(this) || "kt01w".equals("CS")){
			//CTA区分
			//先判断是否是CS上的任务
			webView.loadUrl("file:///android_asset/agreement_cs.html");
		}else if(AppUtils.isChinaServer(this)){
			//然后确定是否是国内注册
			//国内服务器
			webView.loadUrl("file:///android_asset/agreement_cn2.html");
		}else if (AppUtils.isCtaVersion(this) || "kt01w".equals("cta")) {
			//CTA协议
			webView.loadUrl("file:///android_asset/agreement_cn.html");
		}else{
		    //国际版服务器
			webView.loadUrl("file:///android_asset/agreement_abroad.html");
		}
	}
	 
	/**
	 * overridePendingTransition is called right after finish so that the slide animation replaces
	 * the default one for this exit.
	 */
	final void exitAgreement()
	{
		finish();
		overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the default back handling does not also run;
		// every other key goes to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK)//是否触发按键为back键 
		{ 
			exitAgreement();
			return true;
		} 
		else
			return super.onKeyDown(keyCode, event);
	} 

}
