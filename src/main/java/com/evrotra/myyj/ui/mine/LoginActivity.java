/*
 * Logs the member in. btnLoginClick checks both fields, then posts username, password and client
 * "android" without a login key. On code 200 it hands the reply to ShopHelper.login before
 * closing; any other code shows the server's error. The other buttons open registration, closing
 * this screen, or password reset, keeping this screen underneath.
 */
package com.evrotra.myyj.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;

import java.util.HashMap;

/**
 * 登录: user name and password; on success the session is kept (ShopHelper.login, which tells the
 * screens by broadcast "2") and the screen closes. Links to registration and password reset.
 */
public class LoginActivity extends BaseActivity {
	private EditText edit_username;
	private EditText edit_password;
	private MyShopApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		setCommonHeader("登录");
		myApplication = (MyShopApplication) getApplicationContext();
		edit_username = findViewById(R.id.edit_username);
		edit_password = findViewById(R.id.edit_password);
	}

	/** 登录 */
	public void btnLoginClick(View view) {
		// The name is trimmed; the password is sent as typed, spaces included, and is trimmed only
		// for the empty check.
		String userName = edit_username.getText().toString().trim();
		String password = edit_password.getText().toString();
		if (userName.equals("")) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (password.trim().equals("")) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("username", userName);
		params.put("password", password);
		params.put("client", "android");
		// Uses the plain post rather than the logged-in variant, because there is no key yet.
		RemoteDataHandler.asyncPostDataString("https://www.shop.example/mp_api/index.php?act=login", params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							// Stores the session from the reply before finish, so the screen
							// beneath already sees the login.
							ShopHelper.login(LoginActivity.this, myApplication, data.getJson());
							Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							ShopHelper.showApiError(LoginActivity.this, data.getJson());
						}
					}
				});
	}

	/** 注册 */
	public void btnRegisterClick(View view) {
		startActivity(new Intent(this, RegisterActivity.class));
		// Closing here means that backing out of registration does not come back to this login
		// screen.
		finish();
	}

	/** 找回密码 */
	public void btnFindPasswordClick(View view) {
		startActivity(new Intent(this, FindPasswordActivity.class));
	}
}
