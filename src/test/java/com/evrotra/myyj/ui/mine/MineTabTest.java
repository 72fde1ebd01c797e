/*
 * Drives the main screen's mine and my-store tabs under Robolectric against the fake shop server,
 * logging member 1 in through AppHost and resetting the server store after each test. The opens
 * helper taps a view, waits for an activity to start, then checks the started class and, if asked,
 * one extra, so table-driven loops can check many entries. Some tests change store rows in place
 * (a member field, store_joinin and team_groups rows, a goods switch) and then show that the tabs
 * follow those changes on the next load or refresh.
 */
package com.evrotra.myyj.ui.mine;

import static com.evrotra.myyj.AppHost.tap;
import static com.evrotra.myyj.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evrotra.myyj.AppHost;
import com.evrotra.myyj.MainFragmentManager;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bracode.ui.CaptureActivity;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.ui.common.CommonWebActivity;
import com.evrotra.myyj.ui.home.MerchantSettlementActivity;
import com.evrotra.myyj.ui.home.MerchantSettlementContractSigningActivity;
import com.evrotra.myyj.ui.home.MerchantSettlementStoreOpeningActivity;
import com.evrotra.myyj.ui.home.MyExtendCardActivity;
import com.evrotra.myyj.ui.home.SubjectWebActivity;
import com.evrotra.myyj.ui.type.AddressListActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.Store;

/** The main screen's mine and my-store tabs: the member's header and balances, where each entry leads, the payment code. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private final MyShopApplication app = (MyShopApplication) RuntimeEnvironment.getApplication();
    private final Store store = AppHost.server().store();

    @After
    public void resetServer() {
        // Needed because tests here add store_joinin and team_groups rows and flip a switch in the
        // shared store.
        store.reset();
    }

    /** The main screen of a logged-in member 1 on the mine tab, its member info loaded. */
    private MainFragmentManager mineTab() {
        AppHost.logIn("1");
        MainFragmentManager main = Robolectric.buildActivity(MainFragmentManager.class).setup().get();
        tap(main, R.id.tab_mine);
        // The member name turns to "test" only after the member info reply, so callers get a
        // loaded tab.
        AppHost.runUntil(() -> text(main, R.id.tv_MemberName).equals("test"));
        return main;
    }

    /** Taps the entry and returns the screen it started, checking its class and one extra (name, value; null when absent). */
    private Intent opens(Activity screen, int id, Class<?> target, String extra, Object value) {
        screen.findViewById(id).performClick();
        // Some entries start their screen only after a server reply, so this waits instead of
        // checking at once.
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        // Taking the next started intent removes it from Robolectric's queue, so each call checks
        // the start its own click caused.
        Intent started = shadowOf(app).getNextStartedActivity();
        // The resource name is the assertion message, which tells which row of a table failed.
        String entry = screen.getResources().getResourceEntryName(id);
        assertEquals(entry, target.getName(), started.getComponent().getClassName());
        // A null extra name skips the extra check entirely.
        if (extra != null) {
            // A missing bundle and a missing key both give null, so a null value asserts the extra
            // is absent, while "" asserts an empty string.
            assertEquals(entry, value, started.getExtras() == null ? null : started.getExtras().get(extra));
        }
        return started;
    }

    @Test
    public void theTabsShowTheMemberOnceLoggedIn() {
        // The controller is kept so the screen can be paused and resumed after login.
        ActivityController<MainFragmentManager> controller = Robolectric.buildActivity(MainFragmentManager.class).setup();
        MainFragmentManager main = controller.get();
        tap(main, R.id.tab_store);
        // Logged out, the my-store tab shows its placeholder name and the mine tab hides its data
        // panel.
        assertEquals("请登录", text(main, R.id.tvMemberName));
        tap(main, R.id.tab_mine);
        assertFalse(main.findViewById(R.id.mine_top_data_panel).isShown());

        tap(main, R.id.ll_dianjidenglu);
        LoginActivity login = AppHost.launchStarted(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText("test");
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        tap(login, R.id.btnLogin);
        AppHost.runUntil(login::isFinishing);
        controller.pause().resume(); // back on the main screen
        // Waits for both the name and the data panel, which become visible only after the member
        // info loads.
        AppHost.runUntil(() -> text(main, R.id.tv_MemberName).equals("test") && main.findViewById(R.id.mine_top_data_panel).isShown());
        assertEquals("普通会员", text(main, R.id.member_level));
        // Balances and level come from member 1's row in the server store.
        assertEquals("300", text(main, R.id.money_jifen));
        assertEquals("20.00", text(main, R.id.money_extend));
        assertEquals("15", text(main, R.id.money_points));
        assertEquals("8", text(main, R.id.tv_newMine_love));
        assertFalse(main.findViewById(R.id.ll_dianjidenglu).isShown());

        // Pulling the page down loads it again.
        store.member("1").addProperty("love", "9");
        // The pull-to-refresh scroll view inside the fragment tagged "mine".
        View page = main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.pull_refresh_scrollview);
        long now = SystemClock.uptimeMillis();
        // Down at y 10, moves to 200 and 400, up at 400, all at x 10 with one timestamp: a
        // 390-pixel downward drag.
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 10, touch[1], 0));
        }
        // Love was changed to 9 only on the server, so seeing 9 proves the page was fetched again.
        AppHost.runUntil(() -> text(main, R.id.tv_newMine_love).equals("9"));

        // The login's broadcast reached the my-store tab too.
        assertEquals("test的店铺", text(main, R.id.tvMemberName));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainFragmentManager main = mineTab();
        // Camera permission is granted before the loop, which includes the scan entry's
        // CaptureActivity check.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Each row holds the view id, the expected activity, the extra's name and its expected
        // value; a null name skips the check, and a null value expects the extra absent.
        Object[][] entries = {
                {R.id.llMemberInfo, SettingActivity.class, null, null},
                {R.id.iv_newMine_setting, SettingActivity.class, null, null},
                {R.id.btn_icon_security, SettingActivity.class, null, null},
                {R.id.ll_btn_icon_settingAccount, AccountManagementActivity.class, null, null},
                {R.id.ll_btn_icn_yaoqinghaoyou, MyExtendCardActivity.class, null, null},
                {R.id.btn_icon_retail, OrderListActivity.class, "state_type", null},
                {R.id.ll_newMine_allOrder, OrderListActivity.class, "state_type", null},
                {R.id.ll_newMine_daifukuan, OrderListActivity.class, "state_type", "state_new"},
                {R.id.ll_newMine_daifahuo, OrderListActivity.class, "state_type", "state_pay"},
                {R.id.ll_newMine_daishouhuo, OrderListActivity.class, "state_type", "state_send"},
                {R.id.ll_newMine_daipingjia, OrderListActivity.class, "state_type", "state_noeval"},
                {R.id.ll_newMine_tuikuanorshouhou, OrderListActivity.class, "state_type", ""},
                {R.id.ll_newMine_shoppingCart, ShoppingCartActivity.class, null, null},
                {R.id.btn_icon_address, AddressListActivity.class, "addressFlag", "0"},
                {R.id.ll_btn_icn_controlOverInvoices, ControlOverInvoicesActivity.class, null, null},
                {R.id.ll_my_sk, ReceiptActivity.class, null, null},
                {R.id.btn_icon_scan, CaptureActivity.class, null, null},
                {R.id.mine_top_data_panel, CommonWebActivity.class, "title", "我的资产"},
                {R.id.btn_icon_wholesale, CommonWebActivity.class, "title", "批发区订单"},
                {R.id.btn_icon_shop, CommonWebActivity.class, "title", "个人商城订单"},
                {R.id.btn_icon_self, CommonWebActivity.class, "title", "自购订单"},
                {R.id.btn_icon_name, CommonWebActivity.class, "title", "实名认证"},
                {R.id.btn_icon_bank, CommonWebActivity.class, "title", "银行卡"},
                {R.id.btn_icon_operate, CommonWebActivity.class, "title", "运营中心"},
                {R.id.btn_icon_sale, CommonWebActivity.class, "title", "我的销售"},
                {R.id.btn_icon_temp, CommonWebActivity.class, "title", "临时额度"},
                {R.id.btn_icon_stock, CommonWebActivity.class, "title", "积分商城"},
                {R.id.ll_my_pointsOrder, CommonWebActivity.class, "title", "积分商城订单"},
                {R.id.btn_icon_service, CommonWebActivity.class, "title", "联系客服"},
                {R.id.btn_novice_guide, CommonWebActivity.class, "title", "新手指南"},
                {R.id.btn_sign, CommonWebActivity.class, "title", "用户签到"},
                {R.id.btn_video_list, CommonWebActivity.class, "title", "短视频"},
        };
        for (Object[] e : entries) {
            opens(main, (Integer) e[0], (Class<?>) e[1], (String) e[2], e[3]);
        }

        // The WeChat mini programs go to WeChat, not to a screen of the app.
        tap(main, R.id.ll_my_mini);
        tap(main, R.id.ll_my_sqsh);
        // Neither of the two taps above may start any activity of the app.
        assertNull(AppHost.nextStarted());

        // The my-store tab's entries.
        tap(main, R.id.tab_store);
        // After switching tabs, the my-store tab's views are tapped on the same main screen.
        opens(main, R.id.llOrderNew, SubjectWebActivity.class, "url", "https://www.shop.example/m/special.html?special_id=117");
        opens(main, R.id.llOrderNotakes, CommonWebActivity.class, "title", "批发订单");
        opens(main, R.id.llPredeposit, CommonWebActivity.class, "title", "我的店铺");
        opens(main, R.id.llRechargeCard, CommonWebActivity.class, "title", "商品去向");

        // The account management page's own entries.
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        opens(account, R.id.btn_icon_address, AddressListActivity.class, "addressFlag", "0");
        opens(account, R.id.btn_icon_security, SettingActivity.class, null, null);
        // Here route_url is a boolean, so the expected values are Boolean true and false, not
        // strings.
        opens(account, R.id.btn_icon_name, CommonWebActivity.class, "route_url", true);
        opens(account, R.id.btn_icon_bank, CommonWebActivity.class, "route_url", false);

        // Logged out, an entry opens the login screen instead.
        app.setLoginKey("");
        opens(main, R.id.btn_icon_sale, LoginActivity.class, null, null);
    }

    @Test
    public void merchantJoinInAndRoleCertificationGoWhereTheServerSays() {
        MainFragmentManager main = mineTab();
        // Member 1 has no store_joinin row yet, so the entry opens the first settlement screen
        // with flagNew "2".
        opens(main, R.id.ll_newMine_merchantSettlement, MerchantSettlementActivity.class, "flagNew", "2");
        // Member 2's row is deep-copied so its other fields stay valid and member 2's own row is
        // left unchanged.
        JsonObject joinin = store.find("store_joinin", "member_id", "2").deepCopy();
        joinin.addProperty("member_id", "1");
        joinin.addProperty("joinin_state", "20");
        store.list("store_joinin").add(joinin);
        // With joinin_state 20 the entry opens contract signing instead.
        Intent signing = opens(main, R.id.ll_newMine_merchantSettlement, MerchantSettlementContractSigningActivity.class, null, null);
        // Sets up the signing screen from the started intent and lets its pending work settle
        // before the state changes again.
        Robolectric.buildActivity(MerchantSettlementContractSigningActivity.class, signing).setup();
        AppHost.settle();
        // joinin is the same object added to the list, so this changes the stored row; state 10
        // leads to store opening.
        joinin.addProperty("joinin_state", "10");
        opens(main, R.id.ll_newMine_merchantSettlement, MerchantSettlementStoreOpeningActivity.class, null, null);

        // No team_groups row for member 1 yet: the entry opens the authenticate screen; sh_status
        // 1 then leads to the audit screen and 3 to statistics.
        opens(main, R.id.ll_my_toAuthenticate, ToAuthenticateActivity.class, null, null);
        JsonObject group = store.find("team_groups", "member_id", "2").deepCopy();
        group.addProperty("member_id", "1");
        group.addProperty("sh_status", "1");
        store.list("team_groups").add(group);
        opens(main, R.id.ll_my_toAuthenticate, CertificationAuditActivity.class, null, null);
        group.addProperty("sh_status", "3");
        opens(main, R.id.ll_my_toAuthenticate, OperatingStatisticsQZActivity.class, null, null);
    }

    @Test
    public void thePaymentCodeShowsInADialogAndTheServerSwitchHidesIt() {
        MainFragmentManager main = mineTab();
        tap(main, R.id.ll_newMine_paymentCode);
        // The dialog and its QR image appear asynchronously, hence two waits.
        AppHost.runUntil(() -> AppHost.latestDialog() != null);
        ImageView code = AppHost.latestDialog().findViewById(R.id.iv_addQRCode_image);
        AppHost.runUntil(() -> code.getDrawable() != null);

        // Flips the "open" switch row to close; a fresh main screen from mineTab then loads with
        // it.
        store.find("goods_switches", "name", "open").addProperty("value", "close");
        MainFragmentManager closed = mineTab();
        AppHost.runUntil(() -> !closed.findViewById(R.id.ll_newMine_paymentCode).isShown());
        // Each of these entries must be hidden while the switch is closed, while ll_my_sk stays
        // shown.
        for (int id : new int[] {R.id.btn_icon_service, R.id.btn_icon_scan, R.id.ll_newMine_merchantSettlement,
                R.id.ll_btn_icon_settingAccount, R.id.ll_my_toAuthenticate, R.id.btn_video_list}) {
            assertFalse(closed.findViewById(id).isShown());
        }
        assertTrue(closed.findViewById(R.id.ll_my_sk).isShown());
    }
}
