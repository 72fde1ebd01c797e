/*
 * Robolectric tests drive the app's main screen and the screens opened from its home tab against
 * an in-process test server, whose Store holds the data the app receives. Every test starts logged
 * in as member 1, and the @After method resets the store and clears the camera property, so
 * changes a test makes do not leak into the next one. home() builds the main activity and waits
 * for the seven home sections to load. Other helpers fake touches and pulls, read grid cells, call
 * web-page script bridges by reflection, and stage a camera picture or an installed pay app. Tests
 * then check what is shown, which activity was started with which extras, and what the store
 * recorded.
 */
package com.evrotra.myyj.ui.home;

import static com.evrotra.myyj.AppHost.tap;
import static com.evrotra.myyj.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.myyj.AppHost;
import com.evrotra.myyj.MainFragmentManager;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bracode.ui.CaptureActivity;
import com.evrotra.myyj.common.CacheTools;
import com.evrotra.myyj.common.MyScrollView;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.pulltorefresh.library.PullToRefreshScrollView;
import com.evrotra.myyj.ui.common.CommonWebActivity;
import com.evrotra.myyj.ui.mine.IMFriendsListActivity;
import com.evrotra.myyj.ui.mine.ShoppingCartActivity;
import com.evrotra.myyj.ui.type.GoodsDetailsActivity;
import com.evrotra.myyj.ui.type.GoodsListFragmentManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.Store;

/** The home tab's jobs: the home page, goods lists, search, special pages, scan, messages, recharge. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Cast to the app's own class so tests can read its search-key list and login key, and set the
     * login key.
     */
    private final MyShopApplication app = (MyShopApplication) RuntimeEnvironment.getApplication();
    /**
     * Shared with the app's server: tests edit it to change later answers and read it to check
     * what the app sent.
     */
    private final Store store = AppHost.server().store();

    @Before
    public void logInMember1() {
        // Runs before every test, so each request the app makes carries this member's login.
        AppHost.logIn("1");
    }

    @After
    public void resetServer() {
        // Tests change switches, add goods and remove adverts in the store, so the seed data has
        // to be restored for the next test.
        store.reset();
        // Set by cameraSees; clearing it stops a later test's camera from seeing this test's
        // picture.
        System.clearProperty("camera.picture");
    }

    /** The app's main screen on its home tab, once the home page's sections are shown. */
    private static View home() {
        // setup() takes the activity through create, start and resume, so the fragment tagged
        // "home" already has its view.
        MainFragmentManager main = Robolectric.buildActivity(MainFragmentManager.class).setup().get();
        View home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
        LinearLayout sections = home.findViewById(R.id.homeViewID);
        // The sections arrive asynchronously; seven is the number of section titles the first test
        // expects.
        AppHost.runUntil(() -> sections.getChildCount() == 7);
        return home;
    }

    /**
     * Builds one event at x = 5 whose down time and event time are both now, with meta state 0,
     * and dispatches it straight to the view. Hit-testing by a parent is skipped.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, y, 0));
    }

    /** A finger's tap, as the home page's pictures read it (down and up at the same place). */
    private static void touch(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 5);
        touch(view, MotionEvent.ACTION_UP, 5);
        // Runs what the touch handlers posted, such as starting the screen a picture opens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the page down from its top (refresh) or up from its bottom (more). */
    private static void pull(PullToRefreshScrollView pullView, boolean down) {
        // Puts the content at the edge the pull starts from: scroll y 0 for a pull down, or the
        // child's full height for a pull up.
        MyScrollView scroll = pullView.getRefreshableView();
        scroll.scrollTo(0, down ? 0 : scroll.getChildAt(0).getHeight());
        // Pull down moves the finger 100 → 200 → 400, which is 300 px down. Pull up moves it 400 →
        // 300 → 100. Two MOVE steps are sent before the UP.
        float[] ys = down ? new float[] {100, 200, 400} : new float[] {400, 300, 100};
        touch(pullView, MotionEvent.ACTION_DOWN, ys[0]);
        touch(pullView, MotionEvent.ACTION_MOVE, ys[1]);
        touch(pullView, MotionEvent.ACTION_MOVE, ys[2]);
        touch(pullView, MotionEvent.ACTION_UP, ys[2]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> cells(GridView grid, int id) {
        List<String> texts = new ArrayList<>();
        // getView with a null convertView inflates a fresh row for each position, so the texts
        // come from the adapter even for rows not laid out on screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) texts.add(text(grid.getAdapter().getView(i, null, grid), id));
        return texts;
    }

    @Test
    public void theHomePageShowsTheServersSectionsEachPictureOpensWhatItNamesAndTheSwitchHidesEntries() {
        View home = home();
        LinearLayout sections = home.findViewById(R.id.homeViewID);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < sections.getChildCount(); i++) {
            // The first section has its own title id; the other six share TextViewTitle.
            View title = sections.getChildAt(i).findViewById(i == 0 ? R.id.TextViewHome1Title01 : R.id.TextViewTitle);
            titles.add(((TextView) title).getText().toString());
        }
        assertEquals(List.of("新茶上市", "资产专区", "活动专区", "产品上新", "新会员专享", "猜你喜欢", "爆品推荐"), titles);
        TextView search = home.findViewById(R.id.tvSearch);
        // The search hint is null until that separate answer arrives, so the test waits for it
        // before reading it.
        AppHost.runUntil(() -> search.getHint() != null); // the hot word comes by its own request
        assertEquals("明前龙井", search.getHint().toString());

        ViewFlipper slides = home.findViewById(R.id.viewflipper);
        // Four seeded adverts, each with a different target: a goods list by keyword, a special
        // page, a goods detail and a plain web page.
        assertEquals(4, slides.getChildCount());
        touch(slides.getChildAt(0));
        assertEquals("龙井", AppHost.launchStarted(GoodsListFragmentManager.class).getIntent().getStringExtra("keyword"));
        touch(slides.getChildAt(1));
        SubjectWebActivity special = AppHost.launchStarted(SubjectWebActivity.class);
        assertEquals("https://www.shop.example/m//special.html?special_id=118", special.getIntent().getStringExtra("url"));
        // Waiting for the special's title shows the page loaded the special its URL names.
        AppHost.runUntil(() -> text(special, R.id.textGoodsTabTitleName).equals("精选区"));
        touch(slides.getChildAt(2));
        assertEquals("201", AppHost.launchStarted(GoodsDetailsActivity.class).getIntent().getStringExtra("goods_id"));
        touch(slides.getChildAt(3));
        assertEquals("https://www.shop.example/m/myyj/novice_guide.html",
                AppHost.launchStarted(CommonWebActivity.class).getIntent().getStringExtra("url"));

        // The server switch turned off: a pull down reloads, and the messages, modules and scan entries go.
        store.find("goods_switches", "name", "open").addProperty("value", "close");
        // The store's switch was set to close just above; a pull down makes the home page ask the
        // server again and apply the new value.
        pull(home.findViewById(R.id.pull_refresh_scrollview), true);
        // Only the messages entry is waited on; the other two are asserted straight after, so the
        // same reload must hide them.
        AppHost.runUntil(() -> home.findViewById(R.id.llIm).getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.ll_mainHome_moudle).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_saoyisao).getVisibility());
    }

    @Test
    public void theHotSellersGridPagesOnPullUpAndFiltersByTheTappedClass() {
        // Eight copies of goods 201 with ids 900 to 907, so the hot-sellers list needs more than
        // one page.
        for (int i = 0; i < 8; i++) {
            JsonObject goods = store.find("goods", "goods_id", "201").deepCopy();
            goods.addProperty("goods_id", "90" + i);
            store.list("goods").add(goods);
        }
        View home = home();
        View hot = ((ViewGroup) home.findViewById(R.id.homeViewID)).getChildAt(6);
        GridView grid = hot.findViewById(R.id.gridview);
        // First page: 10 cells. One pull up loads 2 more (12). A second pull up finds nothing
        // further, and the count stays 12 even after a second of idle time.
        AppHost.runUntil(() -> grid.getCount() == 10);
        pull(home.findViewById(R.id.pull_refresh_scrollview), false);
        AppHost.runUntil(() -> grid.getCount() == 12);
        pull(home.findViewById(R.id.pull_refresh_scrollview), false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(12, grid.getCount());

        ViewGroup classes = hot.findViewById(R.id.llGoodsClassRoot);
        // visibleTexts lists the class row's labels in order; index 1 below is the second entry.
        assertEquals("[全部, 茶叶, 粮油, 服务]", AppHost.visibleTexts(classes).toString());
        tap(classes.getChildAt(1));
        AppHost.runUntil(() -> grid.getCount() == 2);
        assertEquals(List.of("西湖龙井 明前特级 250g", "西湖龙井 明前特级 500g"), cells(grid, R.id.tv_home_goods_name));
        // Taps the second cell of the filtered grid; the detail screen gets that cell's goods id.
        tap(grid.getAdapter().getView(1, null, grid));
        assertEquals("102", AppHost.nextStarted().getStringExtra("goods_id"));
    }

    @Test
    public void aModuleOpensItsSpecialsGoodsNarrowedByClass() {
        View home = home();
        RecyclerView modules = home.findViewById(R.id.recyclerView_top_homepage);
        // The adapter is set asynchronously, so the test waits for both the adapter and the five
        // laid-out module items.
        AppHost.runUntil(() -> modules.getAdapter() != null && modules.getChildCount() == 5);
        assertEquals("精选茶品", text(modules.getChildAt(0), R.id.tv_moudle_name));
        tap(modules.getChildAt(0));
        SpecilTypeActivity special = AppHost.launchStarted(SpecilTypeActivity.class);
        assertEquals("精选茶品", text(special, R.id.tv_specialType_title));
        GridView grid = special.findViewById(R.id.gridview);
        // Before any class is picked, the special shows 3 goods. Tapping the third class (index 2)
        // leaves 1.
        AppHost.runUntil(() -> grid.getCount() == 3);
        ViewGroup classes = special.findViewById(R.id.llGoodsClassRoot);
        AppHost.runUntil(() -> classes.getChildCount() == 4);
        tap(classes.getChildAt(2));
        AppHost.runUntil(() -> grid.getCount() == 1);
        assertEquals(List.of("有机大米 5kg"), cells(grid, R.id.tv_home_goods_name));
    }

    /** Taps two classes in a row, before the first one's goods arrive: the grid shows the second one's goods alone. */
    private static void tapTwoClassesQuickly(ViewGroup classes, GridView grid) {
        // Waits for the four class entries before any tap.
        AppHost.runUntil(() -> classes.getChildCount() == 4);
        tap(classes.getChildAt(2));
        AppHost.settle();
        // Records what the third class alone shows; that list is the expected result after the
        // quick taps.
        List<String> second = cells(grid, R.id.tv_home_goods_name);
        // performClick twice without idling between, so both requests are in flight before either
        // answer is handled. A late answer for the first class must not replace the second's
        // goods.
        classes.getChildAt(1).performClick();
        classes.getChildAt(2).performClick();
        // Lets both answers arrive, in whatever order the server gives them.
        AppHost.settle();
        assertEquals(second, cells(grid, R.id.tv_home_goods_name));
    }

    @Test
    public void aClassTappedWhileTheLastClassesGoodsLoadShowsOnlyItsOwnGoods() {
        View home = home();
        View hot = ((ViewGroup) home.findViewById(R.id.homeViewID)).getChildAt(6);
        // Section 6 is the hot-sellers block; the same check then runs on a module's special page.
        tapTwoClassesQuickly(hot.findViewById(R.id.llGoodsClassRoot), hot.findViewById(R.id.gridview));

        RecyclerView modules = home.findViewById(R.id.recyclerView_top_homepage);
        AppHost.runUntil(() -> modules.getAdapter() != null && modules.getChildCount() == 5);
        tap(modules.getChildAt(0));
        SpecilTypeActivity special = AppHost.launchStarted(SpecilTypeActivity.class);
        tapTwoClassesQuickly(special.findViewById(R.id.llGoodsClassRoot), special.findViewById(R.id.gridview));
    }

    @Test
    public void aReloadWithFewerAdvertsStartsTheCarouselAtItsFirstPicture() {
        View home = home();
        ViewFlipper slides = home.findViewById(R.id.viewflipper);
        // Waits for the carousel to auto-advance to its fourth picture (index 3), a position past
        // the count left after the reload.
        AppHost.runUntil(() -> slides.getDisplayedChild() == 3);
        JsonArray adverts = store.list("home_sections").get(0).getAsJsonObject().getAsJsonObject("adv_list").getAsJsonArray("item");
        // Removes index 3 before index 2 so the second removal still hits the intended advert,
        // leaving two.
        adverts.remove(3);
        adverts.remove(2);
        pull(home.findViewById(R.id.pull_refresh_scrollview), true);
        AppHost.runUntil(() -> slides.getChildCount() == 2);
        ViewGroup dots = home.findViewById(R.id.dian);
        // After the reload the first dot is selected and the second is not, so the carousel
        // restarted at picture 0.
        assertEquals("true false", dots.getChildAt(0).isSelected() + " " + dots.getChildAt(1).isSelected());
    }

    @Test
    public void aClosedHomeScreenIgnoresLateAnswersAndStopsItsCarousel() {
        synchronized (store) { // the server waits for the store until the home screen has come and gone
            // The whole lifecycle runs while the store is locked. The answers then arrive after
            // destroy, and the test goes on only if handling them throws nothing.
            Robolectric.buildActivity(MainFragmentManager.class).setup().pause().stop().destroy();
        }
        AppHost.settle();

        ActivityController<MainFragmentManager> main = Robolectric.buildActivity(MainFragmentManager.class).setup();
        ViewFlipper slides = main.get().getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.viewflipper);
        AppHost.runUntil(() -> slides.getChildCount() == 4);
        main.pause().stop().destroy();
        // After destroy, eight seconds of looper time pass; an unchanged displayed child shows the
        // flipper no longer advances.
        int shown = slides.getDisplayedChild();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
        assertEquals(shown, slides.getDisplayedChild());
    }

    @Test
    public void aSearchOpensTheKeywordsGoodsAndIsKept() {
        View home = home();
        // The search keys come from the server; four are expected before the search screen opens.
        AppHost.runUntil(() -> app.getSearchKeyList().size() == 4);
        tap(home.findViewById(R.id.tvSearch));
        SearchActivity search = AppHost.launchStarted(SearchActivity.class);
        assertEquals("[龙井, 大米, 茶艺, 礼盒]", AppHost.visibleTexts(search.findViewById(R.id.ll_search_keys)).toString());
        tap(search.findViewById(R.id.tv_search_go)); // an empty box searches the hot word
        GoodsListFragmentManager list = AppHost.launchStarted(GoodsListFragmentManager.class);
        assertEquals("龙井", text(list, R.id.common_header_title));
        ListView goods = list.findViewById(R.id.lvGoodsList);
        AppHost.runUntil(() -> goods.getAdapter().getCount() == 3); // two goods and the "more" footer
        assertEquals("西湖龙井 明前特级 250g", text(goods.getAdapter().getView(0, null, goods), R.id.textGoodsName));

        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("咖啡");
        // A typed keyword is searched as given; 咖啡 finds no goods, so the empty view shows.
        tap(search.findViewById(R.id.tv_search_go));
        GoodsListFragmentManager none = AppHost.launchStarted(GoodsListFragmentManager.class);
        AppHost.runUntil(() -> none.findViewById(R.id.tvGoodsListEmpty).getVisibility() == View.VISIBLE);
        // History is newest first: the typed 咖啡, then 龙井 from the empty-box search, which shows
        // the hot word was kept too.
        assertEquals("[咖啡, 龙井]", AppHost.visibleTexts(search.findViewById(R.id.lv_search_history)).toString());
    }

    /** Calls the special page's script bridge as the page's links do. */
    private static void pageClicks(SubjectWebActivity page, String type, String data) throws Exception {
        // The web view is added to the container at runtime, so it is reached as the container's
        // first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webViewContainer)).getChildAt(0);
        // The shadow returns the object registered under the script name "android".
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method click = bridge.getClass().getMethod("mb_special_item_click", String.class, String.class);
        // The bridge's class may not be public, so access is forced before the reflective call.
        click.setAccessible(true);
        click.invoke(bridge, type, data);
        // Runs whatever the bridge posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSpecialPageGivesItsRedPacketOnceOpensGoodsAndItsMenuOpensTheCart() throws Exception {
        View home = home();
        tap(home.findViewById(R.id.llHomeFavGoods));
        SubjectWebActivity page = AppHost.launchStarted(SubjectWebActivity.class);
        AppHost.runUntil(() -> text(page, R.id.textGoodsTabTitleName).equals("精选区"));
        // Waits until the page has stored its rules list in the app cache, a sign that its data
        // finished loading.
        AppHost.runUntil(() -> CacheTools.getAppCacheByKey(app, "rules").equals("[\"1.00\",\"0.90\",\"0.95\"]"));

        String[] said = {"恭喜您，领取成功10.00元红包", "您已经领取过该红包"};
        // The same red-packet link twice: the first answer gives the packet and the second says it
        // was already taken. Each dialog is closed with its commit button.
        for (String msg : said) {
            pageClicks(page, "url", "https://www.shop.example/m/redpacket.html?tid=5");
            AppHost.runUntil(() -> AppHost.latestDialog() != null && text(AppHost.latestDialog().getWindow().getDecorView(), R.id.tv_hongbao_msg).equals(msg));
            AppHost.tapInDialog(R.id.btn_commit);
        }
        assertEquals("10.00", store.find("redpackets", "rpacket_t_id", "5").get("rpacket_price").getAsString());

        pageClicks(page, "goods", "101");
        Intent goods = shadowOf(app).getNextStartedActivity();
        // Goods opened from a special page carry sell_type 3 with the goods id.
        assertEquals("101 3", goods.getStringExtra("goods_id") + " " + goods.getStringExtra("sell_type"));

        tap(page.findViewById(R.id.btnGoodsShares));
        // The share button opens a popup menu; its cart entry is tapped.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gouwuche));
        List<String> started = new ArrayList<>();
        // Drains every started intent, then sorts the names so the check does not depend on start
        // order. Exactly one cart start plus the main screen are expected.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) started.add(next.getComponent().getShortClassName());
        started.sort(null);
        assertEquals("[.MainFragmentManager, .ui.mine.ShoppingCartActivity]", started.toString()); // the cart opens once
    }

    @Test
    public void aSpecialPageTakesNoPlainHttpPartsFollowsItsScriptOnTheMainThreadAndBearsAnEmptyLinkValue() throws Exception {
        tap(home().findViewById(R.id.llHomeFavGoods));
        SubjectWebActivity page = AppHost.launchStarted(SubjectWebActivity.class);
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webViewContainer)).getChildAt(0);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // The page's script calls the bridge on the script's own thread; the web view is called on the main one.
        Thread script = new Thread(() -> {
            try {
                Object bridge = shadowOf(web).getJavascriptInterface("android");
                Method click = bridge.getClass().getMethod("mb_special_item_click", String.class, String.class);
                click.setAccessible(true);
                // Invoked on this background thread, as a page script would call it.
                click.invoke(bridge, "special", "117");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        script.start();
        script.join();
        // Right after the thread ends, the last loaded URL is still the earlier special's, so the
        // bridge did not touch the web view from the script's thread.
        assertEquals("https://www.shop.example/m//special.html?special_id=118", shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the main looper runs, the posted load of special 117 has happened.
        assertEquals("https://www.shop.example/mp_api/index.php?act=index&op=special&special_id=117&type=html", shadowOf(web).getLastLoadedUrl());

        // The client takes over a search link with an empty keyword and starts the list screen
        // with "" as the keyword rather than dropping the extra.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.shop.example/m/search.html?keyword="));
        assertEquals("", shadowOf(app).getNextStartedActivity().getStringExtra("keyword"));
    }

    /** What the camera shows: a QR code of the content (a greyscale PGM picture). */
    private static void cameraSees(String content) throws Exception {
        // 200 × 200 modules, with a UTF-8 hint so the Chinese text of the second scan survives
        // encoding.
        BitMatrix qr = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] pixels = new byte[200 * 200];
        // Row-major order: index i is x = i % 200, y = i / 200 (i = 201 → x 1, y 1). A set module
        // is black (0), an unset one white (255).
        for (int i = 0; i < pixels.length; i++) pixels[i] = (byte) (qr.get(i % 200, i / 200) ? 0 : 255);
        File picture = File.createTempFile("scan", ".pgm");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PGM header: P5 marks binary greyscale, then width, height and the maximum value 255,
            // followed by the raw pixel bytes.
            out.write("P5\n200 200\n255\n".getBytes(StandardCharsets.US_ASCII));
            out.write(pixels);
        }
        // Only the file path is published; the @After method clears the property.
        System.setProperty("camera.picture", picture.getPath());
    }

    @Test
    public void scanningALinkOpensItAndScanningTextShowsIt() throws Exception {
        // Granted first, so the scanner can open the camera without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        cameraSees("https://www.shop.example/m/tmpl/product_detail.html?goods_id=101");
        View home = home();
        tap(home.findViewById(R.id.iv_saoyisao));
        CaptureActivity scan = AppHost.launchStarted(CaptureActivity.class);
        // The scanner finishes itself after decoding a link, then the link opens in the common web
        // screen.
        AppHost.runUntil(scan::isFinishing);
        CommonWebActivity page = AppHost.launchStarted(CommonWebActivity.class);
        assertEquals("https://www.shop.example/m/tmpl/product_detail.html?goods_id=101", page.getIntent().getStringExtra("url"));

        // CRLF in the scanned text; the result view shows it with a plain newline.
        cameraSees("取货码 8848\r\n西湖茶庄");
        // The left icon in the search bar also opens the scanner.
        tap(home.findViewById(R.id.search_left));
        CaptureActivity scanText = AppHost.launchStarted(CaptureActivity.class);
        AppHost.runUntil(() -> scanText.findViewById(R.id.capture_result).getVisibility() == View.VISIBLE);
        assertEquals("取货码 8848\n西湖茶庄", text(scanText, R.id.capture_result));
    }

    @Test
    public void messagesListTheMembersContactsNewestFirstEachOpeningItsChat() {
        tap(home().findViewById(R.id.llIm));
        IMFriendsListActivity messages = AppHost.launchStarted(IMFriendsListActivity.class);
        ListView list = messages.findViewById(R.id.lv_im_friends);
        AppHost.runUntil(() -> list.getAdapter() != null);
        // Two contacts for member 1, and the first row is the one with the newest message.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("[西湖茶庄, 2024-03-05 15:20:00, 龙井有500g的吗？]", AppHost.visibleTexts(first).toString());
        list.performItemClick(first, 0, 0);
        String url = AppHost.launchStarted(CommonWebActivity.class).getIntent().getStringExtra("url");
        // The chat URL carries the contact's t_id and the current login key, with an empty
        // goods_id.
        assertEquals("https://www.shop.example/m//tmpl/member/chat_info.html?goods_id=&t_id=4&key=" + app.getLoginKey(), url);
    }

    /** The home tab's recharge tile opens the recharge page, which opens the recharge centre through the bridge. */
    private static VoucherCenterActivity openRechargeCentre() throws Exception {
        tap(home().findViewById(R.id.nav_recharge_center));
        CommonWebActivity page = AppHost.launchStarted(CommonWebActivity.class);
        // This page registers its bridge under CommonWebActivity.JS_NAME on the web_view, not
        // under the special page's name.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface(CommonWebActivity.JS_NAME);
        Method open = bridge.getClass().getMethod("openNewActivity", String.class, HashMap.class);
        open.setAccessible(true);
        // Opens the recharge centre by its activity name with an empty parameter map.
        open.invoke(bridge, "VoucherCenterActivity", new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();
        return AppHost.launchStarted(VoucherCenterActivity.class);
    }

    /** Picks the amount at the position and the payment way in the sheet. */
    private static void pay(VoucherCenterActivity centre, int position, int way) {
        GridView amounts = centre.findViewById(R.id.gv_voucherCenter);
        AppHost.runUntil(() -> amounts.getAdapter() != null);
        // Taps a freshly inflated cell for the amount at the given position.
        tap(amounts.getAdapter().getView(position, null, amounts));
        // way is the view id of a payment row in the sheet the amount tap opens.
        AppHost.tapInDialog(way);
    }

    @Test
    public void rechargeByWeChatHandsTheServersPrepayOrderToWeChat() throws Exception {
        // Installed before the centre opens, so the pay app counts as present when payment starts.
        installWeChat();
        VoucherCenterActivity centre = openRechargeCentre();
        ListView records = centre.findViewById(R.id.Mylv_voucherCenter);
        AppHost.runUntil(() -> records.getAdapter() != null);
        // The member's two seeded recharge records; the first row's texts are checked.
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("[test, 100.00, 充值，充值单号: R202403150002, 2024-03-15 18:30:00]",
                AppHost.visibleTexts(records.getAdapter().getView(0, null, records)).toString());

        // Position 1 is the 100 yuan amount, which also fills the amount field.
        pay(centre, 1, R.id.ll_pay_wechatFriends);
        assertEquals("100元", text(centre, R.id.et_voucherCenter));
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        JsonObject recharge = store.list("recharges").get(0).getAsJsonObject();
        // The server recorded 100.00 with the wxpay code and payment state 0, so the recharge is
        // still unpaid when handed over.
        assertEquals("100.00 wxpay 0", recharge.get("pdr_amount").getAsString() + " "
                + recharge.get("pdr_payment_code").getAsString() + " " + recharge.get("pdr_payment_state").getAsString());
        // The prepay id the server issued is passed on, along with the app id.
        assertTrue(toWeChat.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
        assertEquals("wx0000000000000000", toWeChat.getStringExtra("_wxapi_payreq_appid"));
    }

    @Test
    public void rechargeByAlipayEndsUnpaidAndALapsedLoginIsSaid() throws Exception {
        VoucherCenterActivity centre = openRechargeCentre();
        // Position 3 is the 500 yuan amount; the payment ends in the 支付失败 toast.
        pay(centre, 3, R.id.ll_pay_zhifubao);
        AppHost.runUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject recharge = store.list("recharges").get(0).getAsJsonObject();
        assertEquals("500.00 alipay", recharge.get("pdr_amount").getAsString() + " " + recharge.get("pdr_payment_code").getAsString());

        // An invalid login key; opening the centre again makes its request fail with the 请登录
        // toast.
        app.setLoginKey("lapsed");
        Robolectric.buildActivity(VoucherCenterActivity.class).setup();
        AppHost.runUntil(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** WeChat as installed on a phone: its package with its signing certificate (the one the SDK checks for) and pay entry. */
    private void installWeChat() throws Exception {
        String sdkClass;
        // Reads the SDK class file from the test classpath.
        try (InputStream in = getClass().getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            // ISO-8859-1 maps each byte to one char, so text stored inside the class constants can
            // be matched by a regex.
            sdkClass = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        // The greedy [0-9a-f]+ takes the whole run of lowercase hex digits that starts with the
        // given prefix.
        Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(sdkClass);
        assertTrue(cert.find());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Signature(String) takes the certificate as hex characters, as found in the class file.
        weChat.signatures = new Signature[] {new Signature(cert.group())};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // Meta-data naming the pay entry activity the pay request is sent to.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        // Registers the package with Robolectric's package manager, so lookups of it succeed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }
}
