/*
 * Runs a phone-number sign-up screen. One text watcher on the phone and password fields turns the
 * submit button's activated state on or off. The code button posts the phone number to an SMS
 * endpoint and, on success, runs a one-second countdown on the activity's Handler. Submitting
 * posts phone, password, code and the optional extend value to a register endpoint. At creation a
 * server switch decides whether the extend row is shown, and a successful registration stores the
 * returned session on the application object before opening the main screen.
 */
package com.evrotra.myyj.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.MainFragmentManager;
import com.evrotra.myyj.R;
import com.evrotra.myyj.WebViewCommonActivity;
import com.evrotra.myyj.bean.Login;
import com.evrotra.myyj.common.CacheTools;
import com.evrotra.myyj.common.CommonTools;
import com.evrotra.myyj.common.DialogTools;
import com.evrotra.myyj.common.ImageTools;
import com.evrotra.myyj.common.LogTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.RequestCallBackWithLoginValidate;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;
import com.evrotra.myyj.net.OKHttpHelper;
import com.evrotra.myyj.net.base.StatusResult;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	/**
	 * Countdown shared by the SMS-code timer: each tick lowers it by one, and it is reset to 60
	 * when it reaches zero so the next request starts from the full length.
	 */
	private int seconds = 60;
	private EditText edit_phone;
	private EditText edit_pwd;
	private EditText edit_code;
	private Button btnLogin;
	private CheckBox check_agreement;
	private Button btn_verify_code;
	private Button btn_agreement;
	private ImageView id_login_icon;
	private ImageView ntj_nav_back;
	private ImageView ntj_nav_home;
	private EditText edit_extend;

	private ImageButton btnAutoLogin;
	private MyShopApplication myApplication;
	String QQLogoPath;
	String nickName;
	private String openId;
	private String token;
	/**
	 * Created during field initialisation on the main thread, so runnables posted to it run on the
	 * UI thread and may update views directly.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_view);
		myApplication = (MyShopApplication) getApplicationContext();
		CommonTools.setStatusTheme(this, false);
		// A single watcher serves both the phone and password fields; only afterTextChanged acts,
		// re-evaluating the submit button after every edit.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setBtnLoginState();
			}
		};
		edit_code = findViewById(R.id.edit_code);
		check_agreement = findViewById(R.id.check_agreement);
		btn_verify_code = findViewById(R.id.btn_verify_code);
		btn_agreement = findViewById(R.id.btn_agreement);
		id_login_icon = findViewById(R.id.id_login_icon);
		ntj_nav_back = findViewById(R.id.ntj_nav_back);
		ntj_nav_home = findViewById(R.id.ntj_nav_home);
		edit_extend = findViewById(R.id.edit_extend);
		edit_phone= findViewById(R.id.edit_phone);
		edit_phone.addTextChangedListener(textWatcher);
		edit_pwd= findViewById(R.id.edit_pwd);
		edit_pwd.addTextChangedListener(textWatcher);

		btnAutoLogin= findViewById(R.id.btnAutoLogin);
		// The auto-login toggle starts selected; btnAutoLoginClick flips it between selected and
		// unselected.
		btnAutoLogin.setSelected(true);

		btnLogin= findViewById(R.id.btnLogin);
		// Starts inactive, so btnLoginClick ignores taps until setBtnLoginState finds both phone
		// and password non-empty.
		btnLogin.setActivated(false);
		// Must be assigned before LoadOpen runs, because that request's callback sets this row's
		// visibility.
		ll_extend= findViewById(R.id.ll_extend);
		ImageTools.roundBitmap(RegisterActivity.this, R.mipmap.home_logo, id_login_icon, 2.0);

		//返回
		ntj_nav_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		//返回首页
		ntj_nav_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing after starting the main screen keeps this page off the back stack.
				startActivity(new Intent(RegisterActivity.this,MainFragmentManager.class));
				finish();
			}
		});

		//注册协议
		btn_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, WebViewCommonActivity.class);
				intent.putExtra("url", "https://www.shop.example/m/tmpl/member/document.html");
				startActivity(intent);
			}
		});

		//获取验证码
		btn_verify_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = edit_phone.getText().toString();
				// A phone made only of spaces is rejected before any request, but the value sent
				// is the untrimmed text.
				if (phone.trim().equals("")) {
					Toast.makeText(RegisterActivity.this, "请输入手机号码！", Toast.LENGTH_LONG).show();
					return;
				}
				requestPhoneCode(phone);
			}
		});

		//开关注册
		LoadOpen();
	}

	LinearLayout ll_extend;
	// 根据服务端开关决定是否显示扩展输入栏
	private void LoadOpen() {
		// On a network error nothing happens and the row keeps its layout visibility. A body with
		// code 200 and datas "close" hides the row, "open" shows it, and any other value leaves it
		// as it was. A body that is not JSON, or lacks these keys, throws JSONException, which is
		// only printed.
		OkHttpUtils.get().url("https://www.shop.example/mp_api/index.php?act=test&op=open_ex")
				.tag(this)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						LogUtils.e("开关注册" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("code") == 200) {
								if (jsonObject.getString("datas").equals("close")) {
									ll_extend.setVisibility(View.GONE);
								} else if (jsonObject.getString("datas").equals("open")) {
									ll_extend.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Posts type 1, the phone and the cached token. The loading dialog is closed on both the
	 * success and the failure path before anything else happens.
	 */
	public void requestPhoneCode(String phone){
		final DialogTools dialogTools = new DialogTools(this, getClass());

		Map<String, Object> params = new HashMap<>();
		CacheTools.getAppCacheByKey(RegisterActivity.this, "id");
		params.put("type", 1);
		params.put("phone", phone);
		params.put("token", CacheTools.getAppCacheByKey(RegisterActivity.this, "token"));
		dialogTools.showLoadingDialog("");
		final RegisterActivity curObj = this;
		OKHttpHelper.post("https://www.shop.example/mp_api/index.php?act=connect&op=get_sms_code",
				params, new RequestCallBackWithLoginValidate<StatusResult>(RegisterActivity.this) {
					@Override
					public void onUiSuccess(StatusResult loginStatusResult, String jsonStr) {
						dialogTools.closeLoadingDialog();
						try {
							LogTools.printErrorLog("验证码发送:" + jsonStr);
							// The parse only checks that the body is JSON. A malformed body goes
							// to the catch, shows the failure dialog and starts no countdown.
							new JSONObject(jsonStr);
							LogTools.printErrorLog("验证码发送");

							// Disabling the button prevents a second request and a second
							// countdown while the timer runs.
							btn_verify_code.setEnabled(false);
							// 每秒刷新一次倒计时，结束后恢复按钮
							final Runnable runnable = new Runnable() {
								public void run() {
									// Trace: the first tick, one second after success, shows
									// "59s". Each further tick reposts itself. On the 60th tick
									// seconds reaches 0, so the button is re-enabled, its text
									// restored and nothing is reposted.
									seconds--;
									if (seconds <= 0) {
										// The finishing check guards only the re-enable; the
										// counter and text are still reset.
										if (!RegisterActivity.this.isFinishing()) {
											btn_verify_code.setEnabled(true);
										}
										seconds = 60;
										btn_verify_code.setText("获取验证码");
									} else {
										btn_verify_code.setText(seconds + "s");
										handler.postDelayed(this, 1000);
									}
									LogTools.printErrorLog("执行时间");
								}
							};
							handler.postDelayed(runnable, 1000);

						} catch (JSONException e) {
							e.printStackTrace();
							DialogTools.showDoFailedDialog(e.getMessage(), curObj,
									"https://www.shop.example/mp_api/index.php?act=connect&op=get_sms_code", jsonStr);
						}
					}

					@Override
					public void onUiFailure(int statusCode, String msg, JSONObject errorObject) {
						dialogTools.closeLoadingDialog();
						// The failure dialog shows the message passed to onUiFailure.
						DialogTools.showRequestFailedDialog(msg, curObj,
								"https://www.shop.example/mp_api/index.php?act=connect&op=get_sms_code");
					}
				});

	}



	public void btnBackClick(View view) {
		this.finish();
	}

	/**
	 * 切换到登录页面
	 * 
	 * @param view
	 */
	public void btnRegisterClick(View view) {
		// Finishing here means going back from the login page does not return to this screen.
		this.startActivity(new Intent(this, LoginActivity.class));
		this.finish();
	}

	/**
	 * 点击自动登陆
	 * 
	 * @param view
	 */
	public void btnAutoLoginClick(View view) {
		if (this.btnAutoLogin.isSelected()) {
			this.btnAutoLogin.setSelected(false);
		} else {
			this.btnAutoLogin.setSelected(true);
		}
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void btnLoginClick(View view) {
		// An inactive button makes the tap do nothing. The checks run in order: agreement, phone,
		// password, code. Each one shows its own toast and stops at the first failure. Extend is
		// not validated and may be empty.
		if (btnLogin.isActivated()) {
			if(!check_agreement.isChecked()){
				Toast.makeText(this, "请阅读并同意注册协议！", Toast.LENGTH_SHORT).show();
				return;
			}
			String userName = this.edit_phone.getText().toString();
			String password = this.edit_pwd.getText().toString();
			String code= this.edit_code.getText().toString();
			String extend = this.edit_extend.getText().toString();
			if (userName == null || userName.trim().equals("")) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (password == null || password.trim().equals("")) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else if(code == null || code.trim().equals("")){
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else {
				register(userName, password,code,extend);
			}
		}
	}

	/**
	 * 当密码和用户名都有内容时登录按钮可用，反之不可用
	 * */
	private void setBtnLoginState() {
		// Unlike btnLoginClick, this does not trim and ignores the code field. For example, phone
		// " " and password "a" activate the button, yet a tap then shows the empty-username toast.
		String userName = this.edit_phone.getText().toString();
		String password = this.edit_pwd.getText().toString();
		if (userName.equals("") || password.equals("")) {
			this.btnLogin.setActivated(false);

		} else {
			btnLogin.setActivated(true);
		}
	}
	/**
	 * 用户注册
	 * 
	 * @param userName
	 * @param password
	 */
	private void register(final String userName, String password, String code,String extend) {


		// The request carries type 1, username, password, captcha, extend, client "android" and
		// the cached token. The loading dialog is closed first on both outcomes.
		final DialogTools dialogTools = new DialogTools(this, getClass());

		Map<String, Object> params = new HashMap<>();
		CacheTools.getAppCacheByKey(RegisterActivity.this, "id");
		params.put("type", 1);
		params.put("username", userName);
		params.put("password", password);
		params.put("captcha", code);
		params.put("extend", extend);
		params.put("client","android");
		params.put("token", CacheTools.getAppCacheByKey(RegisterActivity.this, "token"));
		dialogTools.showLoadingDialog("");
		Log.e("注册url", "https://www.shop.example/mp_api/index.php?act=login&op=ntj_register?username="+userName+"&captcha="+code+"&extend="+extend);
		final RegisterActivity curObj = this;
		OKHttpHelper.post("https://www.shop.example/mp_api/index.php?act=login&op=ntj_register",
				params, new RequestCallBackWithLoginValidate<StatusResult>(RegisterActivity.this) {
					@Override
					public void onUiSuccess(StatusResult loginStatusResult, String jsonStr) {
						dialogTools.closeLoadingDialog();
						try {
							// As with the SMS request, this parse only checks that the body is
							// JSON, and a failure shows the dialog with the raw body.
							new JSONObject(jsonStr);
							LogTools.printErrorLog("用户注册返回数据：" + jsonStr + ":"+loginStatusResult.getDatas());
							// The session comes from the result's datas. Its name, key and member
							// id are stored on the application before loadingUserInfo is called
							// with that same key and id.
							final Login session = Login.newInstanceList(loginStatusResult.getDatas().toString());

							myApplication.setUserName(session.getUsername());
							myApplication.setLoginKey(session.getKey());
							myApplication.setMemberID(session.getUserid());
							myApplication.loadingUserInfo(session.getKey(), session.getUserid());

							// The socket is connected and the user refreshed only after the
							// session fields are set, so both see the new login.
							myApplication.getmSocket().connect();
							myApplication.UpDateUser();

							// Broadcasts an intent with action "2" to any receivers registered for
							// it.
							sendBroadcast(new Intent("2"));

							// The success dialog is shown just before the main screen starts and
							// this activity finishes.
							dialogTools.showDoFailedDialog("注册成功！");
							startActivity(new Intent(RegisterActivity.this, MainFragmentManager.class));
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
							DialogTools.showDoFailedDialog(e.getMessage(), curObj,
									"https://www.shop.example/mp_api/index.php?act=login&op=ntj_register", jsonStr);
						}
					}

					@Override
					public void onUiFailure(int statusCode, String msg, JSONObject errorObject) {
						dialogTools.closeLoadingDialog();
						DialogTools.showRequestFailedDialog(msg, curObj,
								"https://www.shop.example/mp_api/index.php?act=login&op=ntj_register");
					}
				});
	}

	/**
	 * 找回密码
	 * 
	 * @param view
	 */
	public void btnFindPasswordClick(View view) {
		// This activity is not finished, so Back returns to the sign-up form.
		final Intent intent = new Intent(this, FindPasswordActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * qq登录
	 *
	 * @param view
	 */
	public void btnLoginQqClick(View view) {
		// Only shows a toast from resources; no login is attempted.
		Toast.makeText(this, R.string.qq_no_open, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 微博登录
	 *
	 * @param view
	 */
	public void btnLoginWeiboClick(View view) {
		// Only shows a toast from resources; no login is attempted.
		Toast.makeText(this, R.string.weibo_no_open, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 微博账号登录
	 * 
	 * @param accessToken
	 * @param userId
	 */
	private void loginWeibo(final String accessToken, final String userId) {
		// The access token, user id and client "android" are appended as query parameters for a
		// GET request. A response code of 200 hands the JSON to ShopHelper.login and finishes this
		// screen; any other code shows the API error parsed from the same JSON.
		String urlStr = "https://www.shop.example/mp_api/index.php?act=connect&op=get_sina_info" + "&accessToken="
				+ accessToken + "&userID=" + userId + "&client=android";
		Log.e("TAG", "url===>>>"+urlStr);
		RemoteDataHandler.asyncDataStringGet(urlStr, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData responseData) {
				final String json=responseData.getJson();
				if (responseData.getCode() == 200) {
					ShopHelper.login(RegisterActivity.this, myApplication, json);
					RegisterActivity.this.finish();
				} else {
					ShopHelper.showApiError(RegisterActivity.this, json);
				}
			}
		});
	}

	/**
	 * 微信登录
	 *
	 * @param view
	 */
	public void btnLoginWxClick(View view) {
	}

	@Override
	protected void onDestroy() {
		// Stops the verify-code countdown with the screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
