/*
 * Checks CommonWebActivity: it loads the url extra into its WebView, shows the title extra in the
 * header, and registers an H5Interface under JS_NAME that pages call. The tests fetch that bridge
 * through the WebView's shadow and call it directly, then idle the main looper before reading the
 * started intent or the latest toast. Failing calls, such as an unknown class or bad navigation
 * values, end in the same error toast, and after the page moves to another site the open calls
 * start nothing.
 */
package com.evrotra.myyj.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrotra.myyj.AppHost;
import com.evrotra.myyj.R;
import com.evrotra.myyj.WebViewCommonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A web page and the app bridge it calls. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {
    /**
     * The application whose started-activity list and permissions the tests read and set.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetServer() {
        AppHost.server().store().reset();
    }

    @Test
    public void aPageOpensNativeScreensReadsTheLocationAndPays() {
        AppHost.server();
        // Granting fine location lets getLocation below produce an address.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String url = "https://www.shop.example/m/myyj/novice_guide.html";
        Intent intent = new Intent(app, CommonWebActivity.class).putExtra("url", url).putExtra("title", "新手指南");
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("新手指南", ((TextView) page.findViewById(R.id.common_header_title)).getText().toString());

        H5Interface bridge = (H5Interface) shadowOf(web).getJavascriptInterface(CommonWebActivity.JS_NAME);
        // The second argument is a JSON array of name/value pairs, each becoming a string extra on
        // the started intent, as url does here.
        bridge.openNewActivityV2(WebViewCommonActivity.class.getName(),
                "[{\"name\":\"url\",\"value\":\"https://www.shop.example/m/x.html\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.shop.example/m/x.html", opened.getStringExtra("url"));

        // A class name that does not exist starts nothing and toasts the generic error.
        bridge.openNewActivity("com.evrotra.myyj.NoSuchActivity");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("系统错误，请重试！", ShadowToast.getTextOfLatestToast());

        // The location arrives asynchronously and reads empty until then; the answer joins the
        // address levels and the street address with "::".
        AppHost.runUntil(() -> !bridge.getLocation().isEmpty());
        assertEquals("北京市::北京市::东城区::北京市东城区东长安街1号", bridge.getLocation());

        bridge.callWechatPay("10.00", "700000000000000001");
        shadowOf(Looper.getMainLooper()).idle();
        // With no WeChat client installed, the pay call only toasts.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numbersOnlyReachTheDialerBadPlacesAreRefusedAndOtherSitesOpenNoScreen() {
        AppHost.server();
        Intent intent = new Intent(app, CommonWebActivity.class).putExtra("url", "https://www.shop.example/m/myyj/novice_guide.html");
        WebView web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get().findViewById(R.id.web_view);
        H5Interface bridge = (H5Interface) shadowOf(web).getJavascriptInterface(CommonWebActivity.JS_NAME);
        // Numbers go to the dialer through ACTION_DIAL, which leaves placing the call to the user.
        bridge.callTo("4000000000");
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // An empty second value makes the navigation request fail with the error toast.
        bridge.openNavigation("西湖茶庄", "", "120.1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("系统错误，请重试！", ShadowToast.getTextOfLatestToast());

        // Once the WebView has loaded another site, both open calls, with or without params, start
        // no screen.
        web.loadUrl("https://www.example.org/page.html"); // a link led to another site
        bridge.openNewActivity(WebViewCommonActivity.class.getName());
        bridge.openNewActivityV2(WebViewCommonActivity.class.getName(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
