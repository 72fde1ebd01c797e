package com.evrotra.myyj.ui.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.CacheTools;
import com.evrotra.myyj.common.CommonTools;
import com.evrotra.myyj.common.MyShopApplication;

/**
 * 网页页面: shows the "url" extra in a WebView, the "title" extra in the header. The title
 * "全屏dark" asks for a full-screen page under a dark status bar, with no header. With "route_url"
 * true the page gets the member's login key in its address. The pages reach the app through
 * {@link H5Interface}, registered as {@link #JS_NAME}; its getLocation answers from the position
 * this screen stores when it opens (location permission given).
 */
public class CommonWebActivity extends BaseActivity {
	public static final String FULL_SCREEN_DARK = "全屏dark";
	/** The name the pages call the app's bridge by (window.android). */
	public static final String JS_NAME = "android";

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
		webView = findViewById(R.id.web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new H5Interface(this, webView), JS_NAME);
		String url = getIntent().getStringExtra("url");
		if (getIntent().getBooleanExtra("route_url", false)) {
			url += (url.contains("?") ? "&" : "?") + "key=" + ((MyShopApplication) getApplicationContext()).getLoginKey();
		}
		webView.loadUrl(url);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locate();
		}
	}

	private LocationClient locationClient;

	/** One position, stored where the bridge's getLocation (location_*) and CacheTools (location) read it. */
	private void locate() {
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setScanSpan(0);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDAbstractLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				locationClient.stop();
				CacheTools.saveLocation(CommonWebActivity.this, "" + location.getLatitude(), "" + location.getLongitude());
				Address address = location.getAddress();
				if (address != null && address.province != null) {
					CacheTools.setAppCache(CommonWebActivity.this, "location_province", address.province);
					CacheTools.setAppCache(CommonWebActivity.this, "location_city", address.city);
					CacheTools.setAppCache(CommonWebActivity.this, "location_district", address.district);
					CacheTools.setAppCache(CommonWebActivity.this, "location_address", address.address);
				}
			}
		});
		locationClient.start();
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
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
