/*
 * Displays a remote guide page in a WebView. It covers each in-view navigation with a loading
 * dialog until the page finishes, and closes with a slide animation from either the back layout or
 * the back key.
 */
package com.teldalia.kt;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.teldalia.kt.ui.LoadingDialog;
import com.umeng.message.PushAgent;

public class ActivitySoftwareOperation extends BaseActivity implements View.OnClickListener{

	private WebView webView;
	LoadingDialog loadingDialog;
	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.software_operation_guide);
		PushAgent.getInstance(this).onAppStart();

		webView = (WebView)findViewById(R.id.software_operation_view);
		backLayout = (LinearLayout)findViewById(R.id.software_operation_back);
		backLayout.setOnClickListener(this);

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setIcon(R.drawable.refresh_normal);
		loadingDialog.setMessage(getString(R.string.loading));

		final WebSettings settingsWeb = webView.getSettings();

		// This encoding is used for pages that do not declare one.
		settingsWeb.setDefaultTextEncodingName("utf-8");


		// false lets images be fetched over the network.
		settingsWeb.setBlockNetworkImage(false);

		webView.setWebViewClient(new WebViewClient() {

			// Every link is loaded in this same WebView, and returning true keeps the system from
			// handing it to another app. The view stays hidden behind the dialog until
			// onPageFinished.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (view.equals(webView)) {

					loadingDialog.show();
					webView.setVisibility(View.GONE);
					
					view.loadUrl(url);

				}
				return true;

			}

			// This also runs for the initial load, so the view is revealed even though no dialog
			// was shown for that load.
			public void onPageFinished(WebView view, String url) {
				webView.setVisibility(View.VISIBLE);
				
				loadingDialog.dismiss();

			}
		});
		webView.loadUrl("http://ww.watchmaker.example/syjc/apkjc.html");


	}

	@Override
	public void onClick(View view) {
		finishWithAnimation();
	}

	private void finishWithAnimation() {
		finish();
		// The transition is set right after finish so that it applies to this activity's exit.
		overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back is consumed so that it closes with the same animation as the back layout.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithAnimation();

			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}	

}
