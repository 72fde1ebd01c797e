package com.evrotra.myyj.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotra.myyj.AppHost;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bracode.ui.CaptureActivity;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.ui.common.CommonWebActivity;
import com.evrotra.myyj.ui.mine.IMFriendsListActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.Store;

/** The home tab's jobs: scan, messages, recharge. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private final MyShopApplication app = (MyShopApplication) RuntimeEnvironment.getApplication();
    private final Store store = AppHost.server().store();

    @Before
    public void logIn() {
        app.setLoginKey(store.newSession("1"));
        app.setMemberID("1");
    }

    @After
    public void resetServer() {
        store.reset();
        System.clearProperty("camera.picture");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What the camera shows: a QR code of the content (a greyscale PGM picture). */
    private static void cameraSees(String content) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200,
                java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] pixels = new byte[200 * 200];
        for (int i = 0; i < pixels.length; i++) pixels[i] = (byte) (qr.get(i % 200, i / 200) ? 0 : 255);
        File picture = File.createTempFile("scan", ".pgm");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("P5\n200 200\n255\n".getBytes(StandardCharsets.US_ASCII));
            out.write(pixels);
        }
        System.setProperty("camera.picture", picture.getPath());
    }

    @Test
    public void scanningALinkOpensItAndScanningTextShowsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        cameraSees("https://www.shop.example/m/tmpl/product_detail.html?goods_id=101");
        CaptureActivity scan = open(CaptureActivity.class, new Intent());
        AppHost.runUntil(scan::isFinishing);
        CommonWebActivity page = AppHost.launchStarted(CommonWebActivity.class);
        assertEquals("https://www.shop.example/m/tmpl/product_detail.html?goods_id=101", page.getIntent().getStringExtra("url"));

        cameraSees("取货码 8848\r\n西湖茶庄");
        CaptureActivity scanText = open(CaptureActivity.class, new Intent());
        AppHost.runUntil(() -> scanText.findViewById(R.id.capture_result).getVisibility() == View.VISIBLE);
        assertEquals("取货码 8848\n西湖茶庄", text(scanText, R.id.capture_result));
    }

    @Test
    public void messagesListTheMembersContactsNewestFirstEachOpeningItsChat() {
        IMFriendsListActivity messages = open(IMFriendsListActivity.class, new Intent());
        ListView list = messages.findViewById(R.id.lv_im_friends);
        AppHost.runUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("[西湖茶庄, 2024-03-05 15:20:00, 龙井有500g的吗？]", AppHost.visibleTexts(first).toString());
        list.performItemClick(first, 0, 0);
        String url = AppHost.launchStarted(CommonWebActivity.class).getIntent().getStringExtra("url");
        assertEquals("https://www.shop.example/m//tmpl/member/chat_info.html?goods_id=&t_id=4&key=" + app.getLoginKey(), url);
    }

    /** Opened by the recharge page through the bridge, as the home tab's recharge tile leads. */
    private VoucherCenterActivity openRechargeCentre() {
        Intent intent = new Intent().putExtra("url", "https://www.shop.example/m/myyj/store/recharge_center.html");
        CommonWebActivity page = open(CommonWebActivity.class, intent);
        Object bridge = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getJavascriptInterface(CommonWebActivity.JS_NAME);
        try {
            java.lang.reflect.Method open = bridge.getClass().getMethod("openNewActivity", String.class, HashMap.class);
            open.setAccessible(true);
            open.invoke(bridge, "VoucherCenterActivity", new HashMap<>());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return AppHost.launchStarted(VoucherCenterActivity.class);
    }

    /** Picks the amount at the position and the payment way in the sheet. */
    private static void pay(VoucherCenterActivity centre, int position, int way) {
        GridView amounts = centre.findViewById(R.id.gv_voucherCenter);
        AppHost.runUntil(() -> amounts.getAdapter() != null);
        tap(amounts.getAdapter().getView(position, null, amounts));
        AppHost.tapInDialog(way);
    }

    @Test
    public void rechargeByWeChatHandsTheServersPrepayOrderToWeChat() throws Exception {
        installWeChat();
        VoucherCenterActivity centre = openRechargeCentre();
        ListView records = centre.findViewById(R.id.Mylv_voucherCenter);
        AppHost.runUntil(() -> records.getAdapter() != null);
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("[test, 100.00, 充值，充值单号: R202403150002, 2024-03-15 18:30:00]",
                AppHost.visibleTexts(records.getAdapter().getView(0, null, records)).toString());

        pay(centre, 1, R.id.ll_pay_wechatFriends);
        assertEquals("100元", text(centre, R.id.et_voucherCenter));
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        JsonObject recharge = store.list("recharges").get(0).getAsJsonObject();
        assertEquals("100.00 wxpay 0", recharge.get("pdr_amount").getAsString() + " "
                + recharge.get("pdr_payment_code").getAsString() + " " + recharge.get("pdr_payment_state").getAsString());
        assertTrue(toWeChat.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
        assertEquals("wx0000000000000000", toWeChat.getStringExtra("_wxapi_payreq_appid"));
    }

    @Test
    public void rechargeByAlipayEndsUnpaidAndALapsedLoginIsSaid() {
        VoucherCenterActivity centre = openRechargeCentre();
        pay(centre, 3, R.id.ll_pay_zhifubao);
        AppHost.runUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("500.00 alipay", store.list("recharges").get(0).getAsJsonObject().get("pdr_amount").getAsString()
                + " " + store.list("recharges").get(0).getAsJsonObject().get("pdr_payment_code").getAsString());

        app.setLoginKey("lapsed");
        open(VoucherCenterActivity.class, new Intent());
        AppHost.runUntil(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** WeChat as installed on a phone: its package with its signing certificate (the one the SDK checks for) and pay entry. */
    private void installWeChat() throws Exception {
        String sdkClass;
        try (InputStream in = getClass().getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            sdkClass = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(sdkClass);
        assertTrue(cert.find());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature(cert.group())};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }
}
