/*
 * Resets a forgotten account password in two server steps, both tied to the phone number. Tapping
 * the code button checks for a non-blank phone, then requestPhoneCode posts it with the cached
 * token; on a JSON reply the button is disabled and a one-second handler tick counts the shared
 * seconds field down from 60. A TextWatcher on the phone and code fields activates the submit
 * button only while both are non-empty. btnLoginClick then validates all three fields and calls
 * resetPassword, which posts them and leaves the screen on success. onDestroy clears the handler
 * so the countdown stops with the screen.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.MainFragmentManager;
import com.evrotra.myyj.R;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity {

    private ImageView id_login_icon;


    private ImageButton btnAutoLogin;
    private Button btnLogin;


    private MyShopApplication myApplication;
    private EditText edit_phone;
    private EditText edit_code;
    private EditText edit_newpwd;
    private Button btn_verify_code;//获取验证码
    /**
     * Countdown state shared by the verify-code button and the runnable that updates it; it is set
     * back to 60 when it reaches zero so the next request restarts the full count.
     */
    private int seconds=60;
    String nickName;
    String QQLogoPath;
    private String openId;
    private String token;
    private ImageView ntj_nav_back;
    private ImageView ntj_nav_home;
    /**
     * Created with the activity on the main thread, so the posted countdown runnables run on the
     * UI thread and may change the button directly.
     */
    private Handler handler = new Handler ();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_view);
        myApplication = (MyShopApplication) getApplicationContext();
        CommonTools.setStatusTheme(this, false);
        // One watcher instance is attached only to the phone and code fields, so the submit
        // button's activation tracks just those two; the new password is checked at click time in
        // btnLoginClick.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                setBtnLoginState();

            }
        };

        btn_verify_code = findViewById(R.id.btn_verify_code);
        id_login_icon = findViewById(R.id.id_login_icon);
        ntj_nav_back = findViewById(R.id.ntj_nav_back);
        ntj_nav_home = findViewById(R.id.ntj_nav_home);
        edit_phone = findViewById(R.id.edit_phone);
        edit_phone.addTextChangedListener(textWatcher);
        edit_code = findViewById(R.id.edit_code);
        edit_code.addTextChangedListener(textWatcher);
        edit_newpwd = findViewById(R.id.edit_newpwd);
        btnAutoLogin = findViewById(R.id.btnAutoLogin);
        // The auto-login toggle starts selected; btnAutoLoginClick flips it on each tap.
        btnAutoLogin.setSelected(true);
        btnLogin = findViewById(R.id.btnLogin);
        // Submit starts inactive because both watched fields start empty; setBtnLoginState
        // activates it later.
        btnLogin.setActivated(false);
        ImageTools.roundBitmap(this, R.mipmap.home_logo, id_login_icon, 2.0d);

        ntj_nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ntj_nav_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting the main screen keeps the back button from returning to
                // this form.
                Intent intent = new Intent(FindPasswordActivity.this, MainFragmentManager.class);
                startActivity(intent);
                finish();
            }
        });

        btn_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edit_phone.getText().toString();
                // The trimmed check treats a phone of only spaces as empty, but the untrimmed text
                // is what requestPhoneCode sends.
                if (phone.trim().equals("")) {
                    Toast.makeText(FindPasswordActivity.this, "请输入手机号码！", Toast.LENGTH_LONG).show();
                    return;
                }
                requestPhoneCode(phone);
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    public void requestPhoneCode(final String phone) {
        final DialogTools dialogTools = new DialogTools(this, this.getClass());
        final Map<String, Object> params = new HashMap<>();
        CacheTools.getAppCacheByKey(this, "id");
        params.put("type", 3);
        params.put("phone", phone);
        params.put("token", CacheTools.getAppCacheByKey(this, "token"));
        // The loading dialog opened here is closed first in both callbacks, whichever one the
        // request ends in.
        dialogTools.showLoadingDialog("");
        final FindPasswordActivity curObj = this;
        // Kept as a local so both callbacks can pass it to the failure dialogs.
        String path = "https://www.shop.example/mp_api/index.php?act=connect&op=get_sms_code";

        OKHttpHelper.post(path, params, new RequestCallBackWithLoginValidate<StatusResult>(this) {
            @Override
            public void onUiSuccess(StatusResult commonResult, String response) {
                dialogTools.closeLoadingDialog();
                try {
                    LogTools.printErrorLog("验证码发送:" + response);
                    // Parsing only checks that the body is JSON and the object is dropped; a
                    // non-JSON body lands in the catch, shows the raw response, and the countdown
                    // never starts.
                    new JSONObject(response);
                    LogTools.printErrorLog("验证码发送");
                    // Disabling the button keeps a second tap from starting another runnable; two
                    // runnables would each decrement seconds, halving the wait.
                    btn_verify_code.setEnabled(false);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Trace: the first tick, one second after success, makes seconds 59
                            // and shows "59s"; on the 60th tick it reaches 0, the button text and
                            // counter reset, and the runnable is not posted again.
                            seconds--;
                            if (seconds <= 0) {
                                // On a finishing screen the button is left disabled, but the
                                // counter and label are still reset.
                                if (!isFinishing()) {
                                    btn_verify_code.setEnabled(true);
                                }
                                seconds = 60;
                                btn_verify_code.setText("获取验证码");
                            } else {
                                btn_verify_code.setText(seconds + "s");
                                // The runnable re-posts itself until the count runs out or the
                                // screen is destroyed (onDestroy).
                                handler.postDelayed(this, 1000);
                            }
                            LogTools.printErrorLog("执行时间");
                        }
                    };
                    handler.postDelayed(runnable, 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogTools.showDoFailedDialog(e.getMessage(), curObj, path, response);
                }
            }

            @Override
            public void onUiFailure(int code, String msg, JSONObject json) {
                dialogTools.closeLoadingDialog();
                // The verify-code button was not disabled on this path, so the user can retry
                // right away.
                DialogTools.showRequestFailedDialog(msg, curObj, path);
            }
        });
    }

    public void btnBackClick(View view) {
        finish();
    }

    public void btnRegisterClick(View view) {
        // Opens LoginActivity and finishes this screen so it is not left on the back stack.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void btnAutoLoginClick(View view) {
        if (btnAutoLogin.isSelected()) {
            btnAutoLogin.setSelected(false);
        } else {
            btnAutoLogin.setSelected(true);
        }
    }


    public void btnLoginClick(View view) {
        // While inactive (phone or code empty) a tap does nothing and shows no toast.
        if (btnLogin.isActivated()) {
            String phone = edit_phone.getText().toString();
            String code = edit_code.getText().toString();
            String newPassword = edit_newpwd.getText().toString();
            // Checks run in order phone, code, password; the first blank one shows its toast and
            // stops, and values pass on untrimmed.
            if (phone == null || phone.trim().equals("")) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (code == null || code.trim().equals("")) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (newPassword == null || newPassword.trim().equals("")) {
                Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            resetPassword(phone, code,newPassword);
        }
    }

    private void setBtnLoginState() {
        // No trim here, so a field of only spaces still activates the button; the trimmed checks
        // in btnLoginClick then reject it.
        if (!edit_phone.getText().toString().equals("") && !edit_code.getText().toString().equals("")) {
            btnLogin.setActivated(true);
        } else {
            btnLogin.setActivated(false);
        }
    }

    /**
     * 提交新密码
     */
    private void resetPassword(String phone, final String code, String newpwd) {
        final DialogTools dialogTools = new DialogTools(this, this.getClass());
        final Map<String, Object> params = new HashMap<>();
        // The verification code goes under the key captcha, and client is fixed to android.
        params.put("phone", phone);
        params.put("captcha", code);
        params.put("password", newpwd);
        params.put("client", "android");
        params.put("token", CacheTools.getAppCacheByKey(this, "token"));
        dialogTools.showLoadingDialog("");
        final FindPasswordActivity curObj = this;
        String path = "https://www.shop.example/mp_api/index.php?act=connect&op=ntj_find_password";

        OKHttpHelper.post(path, params, new RequestCallBackWithLoginValidate<StatusResult>(this) {
            @Override
            public void onUiSuccess(StatusResult commonResult, String response) {
                dialogTools.closeLoadingDialog();
                try {
                    // As in requestPhoneCode, the body only has to parse as JSON to count as
                    // success; the message then goes through showDoFailedDialog and onBackPressed
                    // leaves the screen.
                    new JSONObject(response);
                    dialogTools.showDoFailedDialog("修改成功！");
                    onBackPressed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogTools.showDoFailedDialog(e.getMessage(), curObj, path, response);
                }
            }

            @Override
            public void onUiFailure(int code, String msg, JSONObject json) {
                dialogTools.closeLoadingDialog();
                DialogTools.showRequestFailedDialog(msg, curObj, path);
            }
        });
    }

    public void btnFindPasswordClick(View view) {
        // Starts a new instance of this same screen without finishing the current one, so back
        // returns to it.
        Intent intent = new Intent(this, FindPasswordActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void btnLoginQqClick(View view) {
        // Both third-party buttons only show a not-open message from string resources.
        Toast.makeText(this, R.string.qq_no_open, Toast.LENGTH_SHORT).show();
    }

    public void btnLoginWeiboClick(View view) {
        Toast.makeText(this, R.string.weibo_no_open, Toast.LENGTH_SHORT).show();
    }

    private void loginWeibo(String accessToken, String userId) {
        // accessToken and userId are concatenated straight into the GET query along with
        // client=android.
        String url = "https://www.shop.example/mp_api/index.php?act=connect&op=get_sina_info&accessToken=" + accessToken +
                "&userID=" + userId + "&client=android";
        Log.e("TAG", "url===>>>get_sina_info userID=" + userId);
        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // On code 200 the JSON body goes to ShopHelper.login with the application object
                // and this screen finishes; any other code shows the API error and keeps the
                // screen open.
                if (data.getCode() == 200) {
                    ShopHelper.login(FindPasswordActivity.this, myApplication, json);
                    finish();
                } else {
                    ShopHelper.showApiError(FindPasswordActivity.this, json);
                }
            }
        });
    }

    public void btnLoginWxClick(View view) {
    }

    @Override
    protected void onDestroy() {
        // Stops the verify-code countdown with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
