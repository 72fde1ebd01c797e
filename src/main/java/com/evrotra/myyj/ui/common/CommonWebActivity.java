package com.evrotra.myyj.ui.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.CommonTools;

/**
 * 网页页面: shows the "url" extra in a WebView, the "title" extra in the header. The title
 * "全屏dark" asks for a full-screen page under a dark status bar, with no header.
 */
public class CommonWebActivity extends BaseActivity {
	public static final String FULL_SCREEN_DARK = "全屏dark";

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_web);
		String title = getIntent().getStringExtra("title");
		if (FULL_SCREEN_DARK.equals(title)) {
			findViewById(R.id.common_header).setVisibility(View.GONE);
			getWindow().setStatusBarColor(Color.BLACK);
			CommonTools.setStatusTheme(this, false);
		} else {
			setCommonHeader(title == null ? "" : title);
		}
		webView = (WebView) findViewById(R.id.web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
