/*
 * Settings screen. The about row opens AboutActivity. The logout button is hidden when no login
 * key is stored; tapping it clears the cached login, sends broadcast "2", shows a toast and closes
 * the screen.
 */
package com.evrotra.myyj.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.CacheTools;
import com.evrotra.myyj.common.CommonTools;
import com.evrotra.myyj.common.MyShopApplication;

/**
 * 设置: about the app, and logging out (the login cleared as a lapsed login clears it; broadcast
 * "2" lets the mine tabs reload).
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_view);
		setCommonHeader("设置");
		findViewById(R.id.ll_setting_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, AboutActivity.class));
			}
		});
		View logout = findViewById(R.id.btn_setting_logout);
		// A null or blank key means nobody is logged in. The listener is still set, but a gone
		// button cannot be tapped.
		if (CommonTools.isNullOrBlank(((MyShopApplication) getApplicationContext()).getLoginKey())) {
			logout.setVisibility(View.GONE);
		}
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared before the broadcast, so receivers that reload on "2" already see no
				// login.
				CacheTools.clearAppLoginFlagCache(SettingActivity.this);
				sendBroadcast(new Intent("2"));
				Toast.makeText(SettingActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
