/*
 * Robolectric tests drive the goods detail screen and the screens it opens against the shop
 * server's Store from AppHost, which every test reads and edits and which is reset after each one.
 * Most tests start from openDetail, tap views, then poll with AppHost.runUntil for the
 * asynchronous answers before asserting on texts, popup windows, dialogs, toasts, started intents
 * and the store's records. PickupTest imports the static helpers openDetail, page and findText, so
 * changing how they work changes both classes.
 */
package com.evrotra.myyj.ui.type;

import static com.evrotra.myyj.AppHost.logIn;
import static com.evrotra.myyj.AppHost.tap;
import static com.evrotra.myyj.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrotra.myyj.AppHost;
import com.evrotra.myyj.MainFragmentManager;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.GoodsListViewAdapter;
import com.evrotra.myyj.bean.GoodsList;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.ui.mine.LoginActivity;
import com.evrotra.myyj.ui.mine.ShoppingCartActivity;
import com.evrotra.myyj.ui.store.StoreInFoActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import shopserver.Store;

/** Goods detail, its spec window, the cart and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
    /**
     * Cast to the app's own application class so tests can read its login key and area name, and
     * hand it to shadowOf for started activities.
     */
    private final MyShopApplication app = (MyShopApplication) RuntimeEnvironment.getApplication();
    /**
     * The same store the screens talk to; tests assert on its records (carts, favourites) and edit
     * them (a goods image) to shape later answers.
     */
    private final Store store = AppHost.server().store();

    @After
    public void resetServer() {
        // Runs after every test, so a cart, favourite or edited goods left behind by one test
        // should not reach the next.
        store.reset();
    }

    /** The detail screen of the goods, once its answer is shown. */
    static GoodsDetailsActivity openDetail(String goodsId) {
        // The goods id extra is the only input; the tests use ids such as 101 and 201 that have
        // known data in the store.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goods_id", goodsId);
        // setup() takes the activity through create, start and resume, so its request is already
        // sent when polling begins.
        GoodsDetailsActivity detail = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        // A filled evaluation count is taken as the sign that the answer has been bound. Without
        // this wait, assertions would read empty views. A goods that does not exist never fills
        // it, which is why that case builds its activity directly.
        AppHost.runUntil(() -> text(detail.getWindow().getDecorView(), R.id.tvEvaluateCount).length() > 0);
        return detail;
    }

    /**
     * The decor view is the window's root, so text, tap and findText search the whole screen from
     * it, but popup windows are not under it.
     */
    static View page(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The spec window on screen. */
    static View popup() {
        // Popup windows live outside the activity's view tree, so the spec window is reached
        // through the latest popup the shadow application recorded. It fails if that window is no
        // longer showing, and it returns whichever page opened a popup last.
        PopupWindow window = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** WeChat, as the WeChat SDK finds it on a phone (its signature and SDK level). */
    static void installWeChat() throws Exception {
        // Reads the SDK's own expected signature by reflection, so the fake package passes the
        // SDK's signature check without the test holding the value.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] { new Signature((String) signature.get(null)) };
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        // Registering the package with the shadow package manager makes the SDK find it as
        // installed when the share is tried.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void theGoodsIsShownWithItsStorePromotionsAndEvaluations() {
        // Goods 101 has a store, a promotion, a gift, a voucher and two evaluations, so one screen
        // covers every panel.
        GoodsDetailsActivity detail = openDetail("101");
        View page = page(detail);
        List<String> texts = AppHost.visibleTexts(page);
        assertEquals("西湖龙井 明前特级 250g", text(page, R.id.goodsNameID));
        assertEquals("￥168.00", text(page, R.id.goodsPriceID));
        assertEquals("250g,罐装 x1", text(page, R.id.specNameID));
        assertEquals("有货", text(page, R.id.tvHairIfStoreCn));
        // containsAll checks presence only, not order or which view holds each text.
        assertTrue(texts.containsAll(List.of("满300元，立减30元", "有机大米 5kg x1", "99", "199", "西湖茶庄", "4.2", "低",
                "好评率 50%", "(2人评价)", "香气很足", "茶艺体验课 电子兑换券")));
        tap(page, R.id.llStoreVoucher);
        // The voucher window is a popup, so its first row is read through popup() rather than the
        // page.
        assertEquals("￥10  满100元可用  有效期至2030-12-31", ((TextView) ((ViewGroup) popup().findViewById(R.id.llVoucherList)).getChildAt(0)).getText().toString());
        tap(page, R.id.rlEvaluate);
        // Evaluations load only after the tap; 2 matches the "(2人评价)" shown in the summary.
        AppHost.runUntil(() -> ((ListView) detail.findViewById(R.id.lvGoodsEvaluate)).getCount() == 2);

        // An own-shop goods on a time-limited discount: list price struck through, no store card.
        page = page(openDetail("201"));
        assertEquals("￥49.90", text(page, R.id.goodsPriceID));
        assertEquals("￥59.90", text(page, R.id.tvGoodsMarketPrice));
        assertEquals("限时折扣", text(page, R.id.tvGoodsType));
        assertEquals(View.GONE, page.findViewById(R.id.llStoreInfo).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llPromotion).getVisibility());

        // A goods that does not exist says so.
        Intent intent = new Intent(app, GoodsDetailsActivity.class).putExtra("goods_id", "999");
        // No wait on the evaluation count here, since a missing goods never fills it; the toast is
        // polled instead.
        Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup();
        AppHost.runUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSpecTapSwitchesTheGoodsAndTheCountFollowsItsStock() {
        View page = page(openDetail("101"));
        // Opens the spec window; its stock line belongs to the goods being shown.
        tap(page, R.id.specNameID);
        View spec = popup();
        assertEquals("库存:5件", text(spec, R.id.tvGoodsStrong));
        // A spec value is a different goods, so clicking it reloads the page, and the wait is on
        // the name changing to 500g.
        findText(spec, "500g").performClick();
        AppHost.runUntil(() -> text(page, R.id.goodsNameID).endsWith("500g"));
        assertEquals("￥299.00", text(page, R.id.goodsPriceID));
        // The same spec view stays open and now shows the new goods' stock.
        assertEquals("库存:50件", text(spec, R.id.tvGoodsStrong));
        ((EditText) spec.findViewById(R.id.tvAppCommonCount)).setText("60");
        // 60 is above the stock of 50, so the field is rewritten to 50 and a toast gives the
        // limit.
        assertEquals("50", text(spec, R.id.tvAppCommonCount));
        assertEquals("最多购买50件", ShadowToast.getTextOfLatestToast());
        // The spec line on the page follows both the switched spec and the clamped count.
        assertEquals("500g,罐装 x50", text(page, R.id.specNameID));
    }

    @Test
    public void aCountTypedAfterTwoSpecSwitchesIsClampedToTheNewStock() {
        View page = page(openDetail("101"));
        tap(page, R.id.specNameID);
        View spec = popup();
        // Switching to 500g (stock 50) and back to 250g (stock 5) checks that the limit follows
        // the latest goods, not the first switch.
        findText(spec, "500g").performClick();
        AppHost.runUntil(() -> text(page, R.id.goodsNameID).endsWith("500g"));
        findText(spec, "250g").performClick();
        AppHost.runUntil(() -> text(page, R.id.goodsNameID).endsWith("250g"));
        ((EditText) spec.findViewById(R.id.tvAppCommonCount)).setText("9");
        // 9 is above the current stock of 5, so it becomes 5; a limit left at 50 would have kept
        // 9.
        assertEquals("5", text(spec, R.id.tvAppCommonCount));
        assertEquals("最多购买5件", ShadowToast.getTextOfLatestToast());

        // Another goods page (50 in stock) sets up its own window; this one keeps its stock.
        openDetail("102");
        // Tapping the first page again makes its window the latest popup, so popup() returns it.
        tap(page, R.id.specNameID);
        ((EditText) popup().findViewById(R.id.tvAppCommonCount)).setText("8");
        // 8 clamped to 5 shows this window kept goods 101's stock rather than taking the other
        // page's 50.
        assertEquals("5", text(popup(), R.id.tvAppCommonCount));
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given string, or null when none does. Callers that chain getParent() on the result need
     * a match, so polls check for null first.
     */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addingToTheCartShowsTheCountAndTheCartHoldsIt() {
        // Logs in as member 1; adding to the cart needs a member.
        logIn("1");
        GoodsDetailsActivity detail = openDetail("101");
        View page = page(detail);
        tap(page, R.id.addCartID);
        // The cart badge is filled after the server answers, so the wait is on its text becoming
        // 1.
        AppHost.runUntil(() -> "1".equals(text(page, R.id.shopping_count)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.shopping_count).getVisibility());
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // One cart record on the server confirms the add reached the store, not just the badge.
        assertEquals(1, store.list("carts").size());

        // The spec window's cart button goes through the main screen, which opens the cart.
        tap(popup(), R.id.showCartLayoutID);
        MainFragmentManager main = AppHost.launchStarted(MainFragmentManager.class);
        main.sendBroadcast(new Intent("3"));
        // Idling the main looper lets the main screen handle the broadcast and queue the cart
        // screen before it is launched.
        shadowOf(Looper.getMainLooper()).idle();
        ShoppingCartActivity cart = AppHost.launchStarted(ShoppingCartActivity.class);
        ListView list = cart.findViewById(R.id.lvCart);
        AppHost.runUntil(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("西湖龙井 明前特级 250g", text(row, R.id.tvCartGoodsName));
        tap(row, R.id.btnCartAdd);
        // One tap on plus makes two of the 168.00 goods, so the total is 2 × 168.00 = 336.00.
        AppHost.runUntil(() -> text(page(cart), R.id.tvCartTotal).equals("合计：￥336.00"));
        // A fresh row view is taken because the adapter has been rebound since the first one was
        // built.
        tap(list.getAdapter().getView(0, null, list), R.id.btnCartDel);
        AppHost.runUntil(() -> list.getCount() == 0);
        // Deleting the only row also removes the server's cart record.
        assertEquals(0, store.list("carts").size());
    }

    @Test
    public void aLoggedOutCartAsksForTheLogInOnce() {
        // A cart opened without a log-in starts the log-in screen at once.
        ActivityController<ShoppingCartActivity> cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        cart.pause().resume(); // back from the log-in screen, not logged in
        // On resuming without a log-in, no second log-in screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFavouriteIsKeptAndTakenBack() {
        logIn("1");
        View page = page(openDetail("101"));
        // Goods 101 starts out not favourited for member 1.
        assertFalse(page.findViewById(R.id.btnGoodsFav).isSelected());
        tap(page, R.id.btnGoodsFav);
        AppHost.runUntil(() -> page.findViewById(R.id.btnGoodsFav).isSelected());
        // The favourite is stored under the goods id with the member's id.
        JsonObject fav = store.find("favorites", "fav_id", "101");
        assertEquals("1", fav.get("member_id").getAsString());
        // A second detail page shows the favourite as well, so the state comes back from the
        // server and is not kept only on the first page.
        assertTrue(page(openDetail("101")).findViewById(R.id.btnGoodsFav).isSelected());

        // Tapping again on the first page takes the favourite back and leaves no record.
        tap(page, R.id.btnGoodsFav);
        AppHost.runUntil(() -> !page.findViewById(R.id.btnGoodsFav).isSelected());
        assertEquals(0, store.list("favorites").size());
    }

    @Test
    public void freightAndServiceStationFollowTheChosenArea() {
        View page = page(openDetail("101"));
        tap(page, R.id.btnHairAreaName);
        AppHost.pickArea("浙江", "杭州市", "西湖区");
        AppHost.runUntil(() -> text(page, R.id.btnHairAreaName).equals("浙江 杭州市 西湖区"));
        // The chosen area is also kept on the application, not only on the button.
        assertEquals("浙江 杭州市 西湖区", app.getAreaName());
        tap(page, R.id.tvShowService);
        // The service station answer depends on the area chosen just before.
        AppHost.runUntil(() -> text(page, R.id.btnSeverStation).startsWith("杭州市西湖区文三路90号服务站"));
        tap(page, R.id.tvHairContent);
        // In the Hangzhou area both pickup and delivery are free.
        assertTrue(AppHost.visibleTexts(AppHost.latestDialog().getWindow().getDecorView())
                .containsAll(List.of("门店自提：免运费", "送货上门：免运费")));
        AppHost.latestDialog().dismiss();

        tap(page, R.id.btnHairAreaName);
        // Choosing Beijing recomputes freight: delivery costs 8.00 and no pickup line is offered.
        AppHost.pickArea("北京", "北京市", "朝阳区");
        AppHost.runUntil(() -> text(page, R.id.btnHairAreaName).equals("北京 北京市 朝阳区"));
        tap(page, R.id.tvHairContent);
        List<String> texts = AppHost.visibleTexts(AppHost.latestDialog().getWindow().getDecorView());
        // texts is passed as the message so a failure prints what the dialog showed.
        assertTrue(texts.toString(), texts.contains("送货上门：运费￥8.00"));
        assertFalse(texts.contains("门店自提：免运费"));
    }

    @Test
    public void theStorePageShowsTheStoreAndItsGoods() {
        View page = page(openDetail("101"));
        tap(page, R.id.tvStoreName);
        Activity storePage = AppHost.launchStarted(StoreInFoActivity.class);
        // Polls for the header and the 500g row together, so both are shown before any assertion
        // reads them.
        AppHost.runUntil(() -> text(page(storePage), R.id.tvStoreInfoName).equals("西湖茶庄")
                && findText(page(storePage), "西湖龙井 明前特级 500g") != null);
        assertTrue(text(page(storePage), R.id.tvStoreInfoDesc).contains("共3件商品"));
        // Three getParent() steps climb from the name text to its list row; the count depends on
        // the row layout's nesting.
        View row = (View) findText(page(storePage), "西湖龙井 明前特级 500g").getParent().getParent().getParent();
        tap(row, R.id.btnStoreName);
        // The store button in the row opens a dialog whose answer fills the row's point field.
        AppHost.runUntil(() -> text(row, R.id.tvStoreDescPoint).equals("4.7"));
        AppHost.latestDialog().dismiss();

        tap(row, R.id.llGoodsItem);
        GoodsDetailsActivity detail = AppHost.launchStarted(GoodsDetailsActivity.class);
        AppHost.runUntil(() -> text(page(detail), R.id.goodsNameID).equals("西湖龙井 明前特级 500g"));
        // Goods 102 has no discount, so the discount badge stays hidden.
        assertEquals(View.GONE, page(detail).findViewById(R.id.textZheKouYouHuixq).getVisibility());

        // The row bound to other goods (scrolled) shows no store panel, nor the lucky-draw badge of
        // the goods bound before when its own times are missing.
        ListView list = page(storePage).findViewById(R.id.lvStoreGoods);
        // The list has header views, so its adapter is a HeaderViewListAdapter and the goods
        // adapter must be unwrapped.
        GoodsListViewAdapter adapter = (GoodsListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Seconds since the epoch, the unit written into randomtime below.
        long now = System.currentTimeMillis() / 1000;
        JsonObject drawing = new JsonObject();
        drawing.addProperty("goods_random", "1");
        // A window from one minute before now to one minute after it, so this lucky draw is
        // running when the row is bound.
        drawing.addProperty("randomtime", "{\"start_time\": \"" + (now - 60) + "\", \"end_time\": \"" + (now + 60) + "\"}");
        JsonObject noTimes = new JsonObject();
        noTimes.addProperty("goods_random", "1");
        noTimes.addProperty("randomtime", "{}");
        // The current count becomes the position of the first appended goods.
        int first = adapter.getCount();
        adapter.getGoodsLists().addAll(GoodsList.newInstanceList("[" + drawing + "," + noTimes + "]"));
        // Passing the row that showed goods 102 as convertView checks that a recycled row hides
        // its store panel.
        View bound = adapter.getView(first, row, list);
        assertEquals(View.GONE, bound.findViewById(R.id.llStoreInfo).getVisibility());
        assertEquals(View.VISIBLE, bound.findViewById(R.id.textRamYouHui).getVisibility());
        // Rebinding the same view for goods with empty times must hide the badge the previous
        // goods turned on.
        assertEquals(View.GONE, adapter.getView(first + 1, bound, list).findViewById(R.id.textRamYouHui).getVisibility());
    }

    @Test
    public void theGoodsIsSharedToWeChatAndItsLinkCopied() throws Exception {
        // The SDK must find the app installed, or the WeChat share would not start it.
        installWeChat();
        // A member is logged in so the shared link carries a code.
        logIn("1");
        View page = page(openDetail("101"));
        tap(page, R.id.tv_goodDetails_share);
        tap(AppHost.latestDialog().getWindow().getDecorView(), R.id.ll_posterGeneratePoster_wechatFriends);
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        Intent weChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        String link = weChat.getStringExtra("_wxwebpageobject_webpageUrl");
        assertTrue(link, link.startsWith("https://www.shop.example/m/tmpl/product_detail.html?goods_id=101&code=1_"));
        // The link never exposes the member's login key.
        assertFalse(link.contains(app.getLoginKey()));

        // After a spec switch the copied link is the new goods'.
        tap(page, R.id.specNameID);
        findText(popup(), "500g").performClick();
        AppHost.runUntil(() -> text(page, R.id.goodsNameID).endsWith("500g"));
        // The 500g spec is goods 102, so the copied link follows the switch; the spaces around it
        // are part of the copied text.
        assertEquals(" https://www.shop.example/m/tmpl/product_detail.html?goods_id=102 ", copyLink(page));

        // Goods without a picture are shared all the same.
        store.find("goods", "goods_id", "201").addProperty("goods_image", "");
        // Goods 201, reopened after its image was emptied in the store.
        View bare = page(openDetail("201"));
        tap(bare, R.id.tv_goodDetails_share);
        tap(AppHost.latestDialog().getWindow().getDecorView(), R.id.ll_posterGeneratePoster_wechatFriends);
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        // The share still starts WeChat, with a link to goods 201.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("_wxwebpageobject_webpageUrl").contains("goods_id=201&"));
    }

    /** 分享 → 复制链接 on the detail page; the link copied. */
    private String copyLink(View page) {
        // Opens the share menu; the grid item at position 7 is the copy action.
        tap(page, R.id.btnGoodsShare);
        ((GridView) AppHost.latestDialog().findViewById(R.id.gridview)).performItemClick(null, 7, 7);
        // Reads back the system clipboard, where the copy action puts the link.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void aGiftOpenedAndClosedLeavesTheShareMenuToItsGoods() {
        View page = page(openDetail("101"));
        ((ListView) page.findViewById(R.id.lvGift)).performItemClick(null, 0, 0);
        // The gift row starts another detail activity, which is built from that started intent.
        ActivityController<GoodsDetailsActivity> gift = Robolectric.buildActivity(GoodsDetailsActivity.class, AppHost.nextStarted()).setup();
        AppHost.runUntil(() -> text(page(gift.get()), R.id.goodsNameID).equals("有机大米 5kg"));
        AppHost.settle(); // its later answers arrive before it is closed
        gift.pause().stop().destroy();
        // The first page's share still points at goods 101 after the gift page was shown and
        // destroyed.
        assertEquals(" https://www.shop.example/m/tmpl/product_detail.html?goods_id=101 ", copyLink(page));
    }
}
