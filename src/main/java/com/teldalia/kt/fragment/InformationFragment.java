/*
 * Hosts a WebView that opens on the newFind.html entry page and routes every link tap through
 * handleUrl, which loads the link in place, launches a mini-program through IWXAPI, or hands it to
 * an external browser. PageWebViewClient sets loadError from main-frame errors and, when a page
 * finishes, shows either the web view or the no-network layout. It shows the title bar only when
 * there is back history and the page is not the entry page. Opening a detail page sends a
 * hiddentab broadcast, and going back sends showtab. initView builds titleBar before findView
 * starts the first load, because handleUrl uses titleBar without a null check.
 */
package com.teldalia.kt.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.utils.UMShareUtil;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.CheckVersion;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.net.URLDecoder;

import org.apache.commons.lang3.StringUtils;

public class InformationFragment extends BaseFragment implements View.OnClickListener{
	
	private WebView webView;
	private LinearLayout noNetworkLayout;
	private RelativeLayout titleBar;
	private CustomProgressDialog progressDialog;
	private String listUrl=Utils.getAdUrlStr() + "newList.html";//老新闻地址，入口
	private String findUrl=Utils.getAdUrlStr() + "find.html";//老发现地址,入口
	/**
	 * The first page loaded. handleUrl and onPageFinished compare against it, so it never gets the
	 * title bar or the hiddentab broadcast.
	 */
	private String newFindUrl=Utils.getAdUrlStr() + "newFind.html";//新发现地址,入口
	/**
	 * The last URL opened through handleUrl. share() falls back to the share_url string when this
	 * is empty.
	 */
	private String currentUrl ;
 
	/**
	 * Set by main-frame error callbacks, reset in onPageStarted, and read in onPageFinished to
	 * choose the error view.
	 */
	private boolean loadError=false;
	private long lastPressTime=0;
	private long startTime=0;
	/**
	 * Set in onAttach only when the host activity implements FragmentContact, and cleared in
	 * onDestroy.
	 */
	private FragmentContact contact;
	/** 页面标题 */
	private String pageTitle;
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_information;
	}

	public static InformationFragment newInstance() {
		return new InformationFragment();
	}



	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		initCustomActionBar(view);
		findView(view);
		// Relies on onAttach having set contact; a host that does not implement FragmentContact
		// leaves it null here.
		contact.onPositionSelected(2);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			this.contact = (FragmentContact) context;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_reload_web://重新加载
				// Reloads only while the fragment is shown; clearView blanks the failed page
				// before the reload starts.
				if(isVisible()){
					webView.clearView();
					webView.reload(); 
				}
				
				break;
			case R.id.btn_set_network:
				Intent intent = new Intent();
				// Opens the system settings screen by its action string so the user can turn
				// networking on.
				intent.setAction("android.settings.SETTINGS");
				startActivity(intent);
				break;
		}
	}

	
	
	private class PageWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) { 
			dismissProgress();
			if(loadError){
				showErrorView();
			}
			else{
				showWebView();
			}
			// For example, after a tap from newFind.html into an article, canGoBack is true and
			// the URL differs, so the bar shows; once back on newFind.html it is hidden again.
			if(webView != null && webView.canGoBack() && !url.equals(newFindUrl)){
				titleBar.setVisibility(View.VISIBLE);
			}else if(titleBar != null){
				titleBar.setVisibility(View.GONE);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// When the activity is gone, the dialog reference is dropped so later dismissProgress
			// calls skip it.
			if(getActivity() != null && !getActivity().isFinishing()){
				if (!getActivity().isFinishing() && progressDialog != null) {
					progressDialog.show();
				}
				// Cleared at each start so an error from an earlier load does not force the error
				// view on this one.
				loadError=false;
				noNetworkLayout.setVisibility(View.GONE);
			}else{
				progressDialog = null;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			dismissProgress();
			loadError=true;
		}
		
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// Both dialog buttons call handler.cancel(), so a page with a certificate error is not
			// loaded whichever button is pressed.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Both overloads delegate to handleUrl. Returning true tells the WebView the link was
			// handled here; false lets it load the link itself.
			return handleUrl(url);
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleUrl(request.getUrl().toString());
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Errors from subresources such as images or scripts are ignored, so only a failed
			// main page shows the error view.
			if (!request.isForMainFrame()) {
				return;
			}
			dismissProgress();
			loadError=true;
		}
	}
	
	/**
	 * WebView处理url
	 * @param url url加载地址
	 */
	private boolean handleUrl(String url) {
		// Returning false lets the WebView load the entry page, or any link while the fragment is
		// removing, detached or hidden, without showing the title bar or sending a broadcast.
		if (newFindUrl.equals(url) || isRemoving() || isDetached() || isHidden()) {
			return false;
		}
		if (!TextUtils.isEmpty(url) && url.contains("&type=miniapp&")) {
			//表示是打开小程序链接。
			String[] miniAppParams = url.split("&type=miniapp&");
			try {
				String appId = null;
				String miniAppOriginalId = null;
				String miniAppPath = null;
				if (miniAppParams.length > 0) {
					// Only the parameters after the last marker are read; a later item with the
					// same key overwrites an earlier one.
					String miniInfo = miniAppParams[miniAppParams.length - 1];
					String[] miniInfos = miniInfo.split("&");
					for(String item : miniInfos) {
						if (item.contains("appId=")) {
							appId = StringUtils.substringAfterLast(item.trim(), "appId=");
						} else if (item.contains("miniAppOriginalId=")){
							miniAppOriginalId = StringUtils.substringAfterLast(item.trim(), "miniAppOriginalId=");
						} else if (item.contains("miniAppPath=")) {
							miniAppPath = StringUtils.substringAfterLast(item.trim(), "miniAppPath=");
						}
					}
				}
				// Without both ids the link is treated as an ordinary page and loaded in place.
				if (TextUtils.isEmpty(miniAppOriginalId) || TextUtils.isEmpty(appId)) {
					currentUrl = url;
					titleBar.setVisibility(View.VISIBLE);
					webView.loadUrl(url);
					if (getContext() != null) {
						SendBroadcasts.sendBoastcasts("com.teldalia.kt.hiddentab", getContext());
					}
					return true;
				}
				IWXAPI wxAPI = WXAPIFactory.createWXAPI(getActivity(), appId);
				if (wxAPI.isWXAppInstalled()) {
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = miniAppOriginalId; // 填小程序原始id
					// Decoded once with the single-argument URLDecoder.decode; an empty result
					// leaves req.path unset.
					String decodePath = miniAppPath == null ? null : URLDecoder.decode(miniAppPath);
					if (!TextUtils.isEmpty(decodePath)) {
						req.path = decodePath;            ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
					}
					req.miniprogramType = 0;// 正式版
					wxAPI.sendReq(req);
				} else {
					//未安装微信。
					if (!AppUtils.isAppInstalled("com.tencent.mm")) {
						currentUrl = url;
						titleBar.setVisibility(View.VISIBLE);
						webView.loadUrl(url);
						if (getContext() != null) {
							SendBroadcasts.sendBoastcasts("com.teldalia.kt.hiddentab", getContext());
						}
						return true;
					}
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = miniAppOriginalId; // 填小程序原始id
					String decodePath = miniAppPath == null ? null : URLDecoder.decode(miniAppPath);
					if (!TextUtils.isEmpty(decodePath)) {
						req.path = decodePath;            ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
					}
					req.miniprogramType = 0;// 正式版
					wxAPI.sendReq(req);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}else if(!TextUtils.isEmpty(url) && url.contains("abrtype=browser")){
			//外部打开浏览器
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			Intent chooser = Intent.createChooser(intent, getActivity().getResources().getString(R.string.chooser_title));
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
				getActivity().startActivity(chooser);
			} 
			return true;
		}
		// Default path: the link opens inside this WebView as a detail page, with the title bar
		// shown and the tab bar told to hide.
		currentUrl = url;
		titleBar.setVisibility(View.VISIBLE);
		webView.loadUrl(url);
		if (getContext() != null) {
			SendBroadcasts.sendBoastcasts("com.teldalia.kt.hiddentab", getContext());
		}
		return true;
	}
	
	private class BackKeyListener implements View.OnKeyListener{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Back is consumed only when there is history. Otherwise false lets the activity
			// handle the key.
			if (keyCode == KeyEvent.KEYCODE_BACK){
				if(webView.canGoBack()) {
					titleBar.setVisibility(View.GONE);
					webView.goBack();
					if (getContext() != null) {
						SendBroadcasts.sendBoastcasts("com.teldalia.kt.showtab", getContext());
					}
					return true;
				} 
			}
			return false;
		}
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void findView(View mView) {
		progressDialog = new CustomProgressDialog(getActivity());
		progressDialog.createDialog(R.drawable.refresh_normal);
		progressDialog.setMessage(getString(R.string.common_loading));
		webView = (WebView) mView.findViewById(R.id.webview);
		
		// Removes JavaScript interfaces under these names so loaded pages cannot call them.
		webView.removeJavascriptInterface("searchBoxJavaBridge");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		
		noNetworkLayout = (LinearLayout) mView.findViewById(R.id.lnl_no_network);
		Button btn_reload = (Button) mView.findViewById(R.id.btn_reload_web);
		Button btn_network = (Button) mView.findViewById(R.id.btn_set_network);
		btn_reload.setOnClickListener(this);
		btn_network.setOnClickListener(this);
		initWebSettings();
	}
	
	private void initWebSettings(){
		final WebSettings  settings = webView.getSettings();
		settings.setAppCacheEnabled(true);	
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		int sdk = Build.VERSION.SDK_INT;
		String cacheDir;
		// From Android 11 the cache goes under the app-specific external files directory; earlier
		// versions use the shared external storage root.
		if (sdk >= Build.VERSION_CODES.R) {
			// Android 11
			cacheDir = this.getContext().getExternalFilesDir(null).getAbsolutePath() + "/lovearound/webcache/";
		} else {
			cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lovearound/webcache/";
		}
		settings.setAppCachePath(cacheDir);
		settings.setJavaScriptEnabled(true);//开启js
		settings.setDefaultTextEncodingName("utf-8");// 设置编码格式
		settings.setBlockNetworkImage(false);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(true);//加载在File系统里的一个文件。
		settings.setDatabaseEnabled(true);  //开启 database storage API支持
		settings.setGeolocationDatabasePath(getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		// File URLs are denied access to other file URLs and to other origins when
		// CheckVersion.isVersion16() holds.
		if(CheckVersion.isVersion16()){
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets an HTTPS page load some HTTP content instead of blocking all
			// of it.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.setOnKeyListener(new BackKeyListener());
		webView.loadUrl(newFindUrl);
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView webView, String title) {
				super.onReceivedTitle(webView, title);
				// Kept so share() can use the current page title.
				pageTitle = title;
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any visible dialog so it does not outlive the fragment.
		dismissProgress();
		contact = null;
	}
	
	private void dismissProgress(){
		// Dismisses only when the activity is alive and the dialog is showing; otherwise drops the
		// reference.
		if(getActivity() != null && !getActivity().isFinishing()){
			if (!getActivity().isFinishing() && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}else{
			progressDialog = null;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	private void showErrorView(){
		webView.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.VISIBLE);
	}
	
	private void showWebView(){
		webView.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ZX"); // 统计InformationFragment界面。
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ZX");  // 统计InformationFragment界面。
	}

	/**
	 * The title bar starts hidden and handleUrl shows it. Its exit icon steps back one page and
	 * its menu icon shares the current page.
	 */
	private void initCustomActionBar(View view) {
		titleBar = (RelativeLayout) view.findViewById(R.id.inc_title);
		titleBar.setVisibility(View.GONE);
		ImageView exitImage = (ImageView) view.findViewById(R.id.img_exit);
		exitImage.setImageResource(R.drawable.controller_close);
		exitImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing on the entry page. The title bar is not hidden here; onPageFinished
				// hides it once the page it returns to has no history or is the entry page.
				if(webView.canGoBack()){
					if (webView.canGoBack()) {
						webView.goBack();
					}//返回前一个页面
					if (getContext() != null) {
						SendBroadcasts.sendBoastcasts("com.teldalia.kt.showtab", getContext());
					}
				}
			}

		});
		TextView centerText = (TextView) view.findViewById(R.id.txt_activity_title);
		centerText.setText(R.string.info_tab_detail);
		TextView action = (TextView) view.findViewById(R.id.txt_action);
		action.setVisibility(View.GONE);
		ImageView menu = (ImageView) view.findViewById(R.id.img_menu);
		menu.setImageResource(R.drawable.btn_more_black);
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

	/**
	 * 分享当前页面链接。
	 */
	private void share() {
		// Empty title or URL fall back to string resources. The fallbacks are written into the
		// fields, so they persist until a new title or link replaces them.
		UMShareUtil util = new UMShareUtil(getActivity());
		UMImage image = new UMImage(getActivity(), R.drawable.ic_share_logo);
		if (TextUtils.isEmpty(pageTitle)) {
			pageTitle = getString(R.string.info_tab_detail);
		}
		if (TextUtils.isEmpty(currentUrl)) {
			currentUrl = getString(R.string.share_url);
		}
		util.openShare(pageTitle, pageTitle, currentUrl, image);
		util.setMyDialogListener(new UMShareUtil.OnMySnsPostListener() {
			@Override
			public void doShare() {

			}
		});
	}
}
