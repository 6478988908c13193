/*
 * Shows a web page in a WebView whose address depends on a user's mobile number, and opens every
 * other link in a separate WebActivity with a title picked from the URL. onCreateView builds the
 * WebView and the progress dialog, then, if the network is up, loads the page and requests user
 * info. A successful reply stores the phone number and reloads the page with the progress dialog
 * suppressed. The back key steps back through the WebView history. WebViewClient callbacks for
 * page start, finish and error show or dismiss the shared dialog.
 */
package com.teldalia.kt.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.action.GetUserInfoAction;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.Utils;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.utils.RegExp;
import com.umeng.analytics.MobclickAgent;

public class FindFragment extends Fragment implements NetTask.IHttpHandler
{
	private WebView webView;
	private CustomProgressDialog progressDialog;
	private ImageView backButton;

	/**
	 * Holds the last address loaded; shouldOverrideUrlLoading compares every navigation against
	 * it, so only this exact URL stays inside this WebView.
	 */
	private String findUrl = "https://news.vendor.example/find.html";
	/**
	 * Null or empty until a wearer's number or the user-info reply fills it; it selects which page
	 * variant loadPage requests.
	 */
	private String userMobile;
	private long pauseTime;
	private long resumeTime;
	/**
	 * Set when the user-info reply triggers a reload, so the second load does not show the dialog
	 * again.
	 */
	private boolean suppressProgress = false;

	/**
	 * Re-checks the history 100 ms later and shows the button only while the WebView can still go
	 * back; backButton stays null unless initTitleBar has run, and then the check returns early.
	 */
	private void updateBackButton() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (backButton == null) {
					return;
				}
				if (webView.canGoBack()) {
					backButton.setVisibility(View.VISIBLE);
				} else {
					backButton.setVisibility(View.GONE);
				}
			}
		}, 100);
	}

	private void initTitleBar(View root) {
		backButton = root.findViewById(R.id.ivTitleBtnLeftButton);
		backButton.setVisibility(View.GONE);
		RelativeLayout llBack = root.findViewById(R.id.LeftButtonLine);
		llBack.setVisibility(View.GONE);

		TextView tv = root.findViewById(R.id.ivTitleName);
		tv.setText(R.string.find_tab);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
					updateBackButton();
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadPage() {
		// Searches the wearers only when no number is known yet; the first wearer whose number is
		// non-empty and passes RegExp.MobileNoRegExp wins, and later wearers are ignored.
		if ((TextUtils.isEmpty(userMobile) || userMobile.length() < 1)
				&& LoveSdk.getLoveSdk().getWearers() != null) {
			for (Wearer wearer : LoveSdk.getLoveSdk().getWearers()) {
				if (wearer.userMobile != null && wearer.userMobile.length() > 0
						&& RegExp.MobileNoRegExp(wearer.userMobile)) {
					userMobile = wearer.userMobile;
					break;
				}
			}
		}

		// Example: with userMobile "123" the page becomes find-123.html on the same host; with a
		// null or empty number it falls back to find.html.
		findUrl = TextUtils.isEmpty(userMobile) ? "https://news.vendor.example/find.html"
				: "https://news.vendor.example/find-" + userMobile + ".html";
		webView.loadUrl(findUrl);
		// Each call installs a fresh client, replacing any client set by an earlier loadPage.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// If the activity is gone or finishing, the dialog reference is dropped rather
				// than touched.
				if (FindFragment.this.getActivity() != null && !FindFragment.this.getActivity().isFinishing()) {
					if (!FindFragment.this.getActivity().isFinishing()
							&& progressDialog != null
							&& progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} else{
					progressDialog = null;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shows the dialog only when a dialog exists, it is not already showing and the
				// reply-triggered reload has not suppressed it.
				if (FindFragment.this.getActivity() != null && !FindFragment.this.getActivity().isFinishing()) {
					if (!FindFragment.this.getActivity().isFinishing()
							&& progressDialog != null
							&& !suppressProgress
							&& !progressDialog.isShowing()) {
						progressDialog.show();
					}
				} else {
					progressDialog = null;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (FindFragment.this.getActivity() != null && !FindFragment.this.getActivity().isFinishing()) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				// After any load error the dialog is released, so later page starts in this view
				// show no progress dialog.
				progressDialog = null;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Without a host activity no Intent can be built, so the navigation is swallowed.
				if(FindFragment.this.getActivity() == null){
					return true;
				}
				// Only the exact current page address loads inside this WebView; every other URL
				// opens in WebActivity.
				if(url.equals(findUrl)) {
					return super.shouldOverrideUrlLoading(view, url);
				} else {
					Intent intent = new Intent(FindFragment.this.getActivity(),
							WebActivity.class);
					String title = getString(R.string.find_tab);
					// The first matching substring picks the title, so "hezuodisease" must be
					// tested before "hezuo", which it contains; a URL that matches none keeps the
					// tab title.
					if(url.indexOf("m.120") != -1) {
						title = getString(R.string.find_tab_askdototor);
					} else if(url.indexOf("hezuodisease") != -1) {
						title = getString(R.string.find_tab_baike);
					} else if(url.indexOf("hezuo") != -1) {
						title = getString(R.string.find_tab_finddototor);
					} else if(url.indexOf("http://203.0.113.10:8701/") != -1) {
						title = getString(R.string.find_tab_shop);
					} else if(url.indexOf("http://sp.idaddy.cn/w0209/") != -1) {
						title = getString(R.string.find_tab_story);
					}
					intent.putExtra("title", title);
					intent.putExtra("url", url);
					startActivity(intent);
					return true;
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView(View root) {
		webView = root.findViewById(R.id.webview);
		// Removes these named JavaScript interfaces before JavaScript is turned on below.
		webView.removeJavascriptInterface("searchBoxJavaBridge");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.setBackgroundColor(getResources().getColor(
				R.color.color_main_white));
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDefaultTextEncodingName("utf-8");
		webSetting.setBlockNetworkImage(false);
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes only the key-down of Back while history remains; otherwise it returns
				// false so the activity handles Back itself.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)
						&& webView.canGoBack()) {
					webView.goBack();
					updateBackButton();
					return true;
				}
				return false;
			}
		});

		// Created once for each view; the WebViewClient callbacks show and dismiss it.
		progressDialog = new CustomProgressDialog(FindFragment.this.getActivity());
		progressDialog.createDialog(R.drawable.refresh_normal);
		progressDialog.setMessage(getString(R.string.common_loading));

		// With no network, neither the page nor the user info is requested, and the WebView stays
		// empty.
		if (Utils.isNetworkConnected(getActivity())) {
			loadPage();
			requestUserInfo();
		}
	}

	private void requestUserInfo() {
		// The reply comes back through this fragment's IHttpHandler methods, and only
		// noticeSuccess acts on it.
		new GetUserInfoAction(getActivity(), this, LoveSdk.getLoveSdk().getUuid())
				.sendMessage(false, getString(R.string.tips_network_waiting));
	}

	private void initCustomActionBar(View view)
	{
		TextView mopTitle = (TextView) view.findViewById(R.id.txt_menu_title);
		mopTitle.setText(R.string.find_tab);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_find, container, false);
		findView(rootView);
		initCustomActionBar(rootView);
		// Reset so the first load of a recreated view shows the progress dialog again.
		suppressProgress = false;
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing before dropping the reference.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		progressDialog = null;
	}

	@Override
	public void noticeSuccess(KtAction ktAction) {
		if (ktAction instanceof GetUserInfoAction) {
			GetUserInfoAction getUserInfoAction = (GetUserInfoAction)ktAction;
			String userMobileTmp = getUserInfoAction.getPhone2();
			// A null phone becomes "", which makes loadPage search the wearers again before it
			// picks the URL.
			userMobile = userMobileTmp != null ? userMobileTmp : "";
			if (Utils.isNetworkConnected(getActivity())) {
				// Set before loadPage so that the reload's onPageStarted skips the dialog.
				suppressProgress = true;
				loadPage();
			}
		}
	}

	@Override
	public void noticeError(KtAction ktAction, int errorCode) {
		//Nothing to do.
	}

	@Override
	public void noticeHttpError(KtAction ktAction, int errorCode) {
		//Nothing to do.
	}

	@Override
	public void noticeUpdateSuccess(KtAction ktAction) {
		//Nothing to do.
	}

	@Override
	public void onPause() {
		pauseTime = System.currentTimeMillis();
        super.onPause();
		// Umeng page tracking under "FX" is paired: it ends on pause and starts again on resume.
		MobclickAgent.onPageEnd("FX");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FX");
		resumeTime = System.currentTimeMillis();
	}
}
