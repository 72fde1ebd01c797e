/*
 * Drives the login, registration, password-reset and settings screens under Robolectric against
 * the fake shop server, whose store each test reads and which is reset after every test. Steps
 * type and tap through AppHost helpers, then wait with runUntil for the asynchronous server reply
 * before checking toasts, the application's login key and member id, the server's member rows, and
 * the broadcasts the app sent. The last test posts a request with a key the server does not know,
 * and checks that the validating callback clears the login and opens the login screen.
 */
package com.evrotra.myyj.ui.mine;

import static com.evrotra.myyj.AppHost.tap;
import static com.evrotra.myyj.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrotra.myyj.AppHost;
import com.evrotra.myyj.MainFragmentManager;
import com.evrotra.myyj.R;
import com.evrotra.myyj.WebViewCommonActivity;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.RequestCallBackWithLoginValidate;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.net.OKHttpHelper;
import com.evrotra.myyj.net.base.StatusResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import shopserver.Store;

/** Log in, register, find password, settings, and a lapsed login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Holds the login key and member id that every screen reads, so the tests set and check login
     * state here.
     */
    private final MyShopApplication app = (MyShopApplication) RuntimeEnvironment.getApplication();
    /**
     * The fake server's data; tests read SMS codes and members from it and some change rows in
     * place.
     */
    private final Store store = AppHost.server().store();

    @After
    public void resetServer() {
        // Undoes any rows the test added or changed, so the next test starts from the same server
        // data.
        store.reset();
    }

    /**
     * True once the app has sent any broadcast whose action is "2"; login, registration and logout
     * are each expected to send one.
     */
    private boolean toldScreens() {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "2".equals(i.getAction()));
    }

    /** The login screen, reached as every screen reaches it: a login check without a key. */
    private LoginActivity openLogin() {
        // Fails if someone is still logged in, since the launched screen should be the one a
        // failed login check opens.
        assertFalse(ShopHelper.isLogin(app, app.getLoginKey()));
        return AppHost.launchStarted(LoginActivity.class);
    }

    private String smsCode(String phone) {
        // Reads the code the server recorded for this phone in sms_codes, so the test can type it
        // as a user would.
        return store.find("sms_codes", "phone", phone).get("code").getAsString();
    }

    /**
     * Only fills the fields and taps; each caller waits for its own outcome.
     */
    private void logIn(LoginActivity login, String user, String password) {
        type(login, R.id.edit_username, user);
        type(login, R.id.edit_password, password);
        tap(login, R.id.btnLogin);
    }

    @Test
    public void logInWithTheRightPasswordOnly() {
        LoginActivity login = openLogin();
        // A password of one space is refused locally with a toast, so no wait is needed here.
        logIn(login, "test", " ");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast()); // refused before any request

        logIn(login, "test", "wrong");
        // The server refuses, and the login key must stay empty.
        AppHost.runUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", app.getLoginKey());

        logIn(login, "test", "123456");
        // The login screen finishes only after a successful login, so after this the key and
        // member id are set.
        AppHost.runUntil(login::isFinishing);
        assertEquals("1", store.memberByKey(app.getLoginKey()).get("member_id").getAsString());
        assertEquals("1", app.getMemberID());
        assertTrue(toldScreens());
        assertTrue(ShopHelper.isLogin(app, app.getLoginKey()));
    }

    @Test
    public void registerWithTheTextedCodeAndTheAgreementTicked() {
        LoginActivity login = openLogin();
        tap(login, R.id.btnRegister);
        RegisterActivity register = AppHost.launchStarted(RegisterActivity.class);
        // The ll_extend row turns visible asynchronously; the form is used only after that.
        AppHost.runUntil(() -> register.findViewById(R.id.ll_extend).getVisibility() == View.VISIBLE);
        tap(register, R.id.btn_agreement);
        Intent agreement = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://www.shop.example/m/tmpl/member/document.html", agreement.getStringExtra("url"));

        type(register, R.id.edit_phone, "13900000009");
        tap(register, R.id.btn_verify_code);
        // The disabled button and a countdown ending in "s" show the code request went out, so
        // smsCode can find the code.
        AppHost.runUntil(() -> !register.findViewById(R.id.btn_verify_code).isEnabled());
        AppHost.runUntil(() -> ((TextView) register.findViewById(R.id.btn_verify_code)).getText().toString().endsWith("s"));
        type(register, R.id.edit_code, smsCode("13900000009"));
        type(register, R.id.edit_pwd, "abc123");
        // Member 1's phone goes in the extend field; the inviter_id check below expects member 1.
        type(register, R.id.edit_extend, "13800000001");
        tap(register, R.id.btnLogin);
        // Every other field is valid, so this toast is the only refusal: the agreement is not
        // ticked.
        assertEquals("请阅读并同意注册协议！", ShadowToast.getTextOfLatestToast());

        ((CheckBox) register.findViewById(R.id.check_agreement)).setChecked(true);
        tap(register, R.id.btnLogin);
        // A successful registration starts the main screen; launching it lets the test see the
        // register screen finishing.
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        AppHost.launchStarted(MainFragmentManager.class);
        assertTrue(register.isFinishing());
        assertEquals("13900000009", store.memberByKey(app.getLoginKey()).get("member_name").getAsString());
        assertEquals("1", store.memberByName("13900000009").get("inviter_id").getAsString());
        assertTrue(toldScreens());
    }

    @Test
    public void aResetPasswordLogsInAndTheOldOneNoLonger() {
        LoginActivity login = openLogin();
        tap(login, R.id.btnFindPassword);
        FindPasswordActivity find = AppHost.launchStarted(FindPasswordActivity.class);
        type(find, R.id.edit_phone, "13800000001");
        tap(find, R.id.btn_verify_code);
        AppHost.runUntil(() -> !find.findViewById(R.id.btn_verify_code).isEnabled());
        type(find, R.id.edit_newpwd, "newpass");
        // Picks a code that cannot match: 111111 if the real code is 000000, otherwise 000000.
        type(find, R.id.edit_code, "000000".equals(smsCode("13800000001")) ? "111111" : "000000");
        tap(find, R.id.btnLogin);
        AppHost.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.edit_code, smsCode("13800000001"));
        tap(find, R.id.btnLogin);
        AppHost.runUntil(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        // On success the reset screen closes, leaving the earlier login screen open for the two
        // login attempts below.
        assertTrue(find.isFinishing());

        logIn(login, "test", "123456");
        AppHost.runUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, "test", "newpass");
        AppHost.runUntil(login::isFinishing);
    }

    @Test
    public void settingsShowTheVersionAndLogOut() {
        // Logs member 1 in directly, without the login screen.
        AppHost.logIn("1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.ll_setting_about);
        AboutActivity about = AppHost.launchStarted(AboutActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());

        tap(settings, R.id.btn_setting_logout);
        // Logout finishes settings, empties the key and sends the broadcast; openLogin then
        // asserts no one is logged in.
        assertTrue(settings.isFinishing());
        assertEquals("", app.getLoginKey());
        assertTrue(toldScreens());
        openLogin();
    }

    @Test
    public void aLapsedLoginIsClearedAndTheLoginScreenOpened() {
        // A key the server does not recognise, so the request below gets a lapsed-login reply.
        app.setLoginKey("lapsed");
        app.setMemberID("1");
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Both callbacks fail the test: the validating callback is expected to handle the lapsed
        // key itself, clearing the key and starting the login screen.
        OKHttpHelper.postByForm("https://www.shop.example/mp_api/index.php?act=member_index",
                Collections.singletonMap("key", app.getLoginKey()), new RequestCallBackWithLoginValidate<StatusResult>(screen) {
                    @Override
                    public void onUiSuccess(StatusResult response, String jsonString) {
                        fail(jsonString);
                    }

                    @Override
                    public void onUiFailure(int code, String msg, JSONObject result) {
                        fail(msg);
                    }
                });
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        AppHost.launchStarted(LoginActivity.class);
        assertEquals("登录失效，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals("", app.getLoginKey());
    }
}
