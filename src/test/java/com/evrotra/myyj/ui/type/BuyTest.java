/*
 * Robolectric tests walk purchases from a goods detail page or the cart through the order screens
 * to the server's Store, checking the totals shown, the orders and stock recorded, and the
 * hand-off to WeChat pay. Each test starts with no orders and ends with the Store reset, so the
 * first order in the list is the one the test placed. Detail, page and popup helpers come from
 * GoodsTest; waits on server replies use AppHost.runUntil.
 */
package com.evrotra.myyj.ui.type;

import static com.evrotra.myyj.AppHost.logIn;
import static com.evrotra.myyj.AppHost.tap;
import static com.evrotra.myyj.AppHost.text;
import static com.evrotra.myyj.ui.type.GoodsTest.openDetail;
import static com.evrotra.myyj.ui.type.GoodsTest.page;
import static com.evrotra.myyj.ui.type.GoodsTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evrotra.myyj.AppHost;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.ui.mine.ShoppingCartActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** Buying: buy now, cart check out, addresses, virtual goods; the order placed and paid by WeChat. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    private final Store store = AppHost.server().store();

    @Before
    public void noOrders() {
        // Clearing orders first lets store.list("orders").get(0) be the order placed in the test.
        AppHost.removeAllOrders();
    }

    @After
    public void resetServer() {
        store.reset();
    }

    @Test
    public void buyNowPlacesTheOrderAndAsksWeChatToPayIt() throws Exception {
        // With WeChat installed the pay step starts its activity; without it the cart test below
        // gets a toast instead.
        GoodsTest.installWeChat();
        logIn("1");
        View page = page(openDetail("101"));
        tap(page, R.id.buyStepID);
        // The first tap opens the spec popup and this tap in it confirms the purchase.
        tap(popup(), R.id.buyStepID);
        BuyStep1Activity buy = AppHost.launchStarted(BuyStep1Activity.class);
        // Buy now passes goods id and quantity as "101|1".
        assertEquals("101|1", buy.getIntent().getStringExtra("cart_id"));
        // The amount comes from the server, so it is awaited.
        AppHost.runUntil(() -> text(page(buy), R.id.tvOrderAmount).equals("实付款：￥168.00"));
        assertEquals("张三 13800000001", text(page(buy), R.id.tvAddressName));
        tap(page(buy), R.id.btnSubmitOrder);
        AppHost.runUntil(buy::isFinishing);
        JsonObject order = store.list("orders").get(0).getAsJsonObject();
        assertEquals("10", order.get("order_state").getAsString());
        assertEquals("1", order.get("buyer_id").getAsString());
        assertEquals("168.00", order.get("order_amount").getAsString());
        assertEquals("浙江 杭州市 西湖区 文三路100号", order.get("reciver_addr").getAsString());
        // One unit bought leaves goods 101 with 4 in stock.
        assertEquals(4, store.find("goods", "goods_id", "101").get("goods_storage").getAsInt());
        // Waits until an activity start is recorded, then takes it as the WeChat intent.
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        assertEquals("1900000109", weChat.getStringExtra("_wxapi_payreq_partnerid"));
        assertTrue(weChat.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
    }

    @Test
    public void theCartIsCheckedOutToAnAddressAddedOnTheWay() {
        logIn("1");
        // Cart rows are added through the server, so the cart screen loads both.
        addToCart("201", 2);
        addToCart("102", 1);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        AppHost.runUntil(() -> ((ListView) cart.findViewById(R.id.lvCart)).getCount() == 2);
        tap(page(cart), R.id.btnCartSettle);
        BuyStep1Activity buy = AppHost.launchStarted(BuyStep1Activity.class);
        // ifcart "1" marks a checkout from the cart rather than buy now.
        assertEquals("1", buy.getIntent().getStringExtra("ifcart"));
        AppHost.runUntil(() -> text(page(buy), R.id.tvOrderAmount).equals("实付款：￥408.80"));

        tap(page(buy), R.id.llAddress);
        // The for-result request is peeked, not consumed, so it can be answered below.
        Intent request = shadowOf(buy).peekNextStartedActivityForResult().intent;
        AddressListActivity addresses = AppHost.launchStarted(AddressListActivity.class);
        ListView list = addresses.findViewById(R.id.lvAddress);
        AppHost.runUntil(() -> list.getCount() == 1);
        ((EditText) addresses.findViewById(R.id.etAddName)).setText("李四");
        ((EditText) addresses.findViewById(R.id.etAddPhone)).setText("13800000002");
        ((EditText) addresses.findViewById(R.id.etAddAddress)).setText("朝阳门外大街1号");
        tap(page(addresses), R.id.tvAddArea);
        AppHost.pickArea("北京", "北京市", "朝阳区");
        tap(page(addresses), R.id.btnAddAddress);
        AppHost.runUntil(() -> list.getCount() == 2);
        // Position 1 is the address just added, after the one already stored.
        list.performItemClick(null, 1, 1);
        assertTrue(addresses.isFinishing());
        // The address result is handed back to the order screen by hand, as the system would on
        // return.
        shadowOf(buy).receiveResult(request, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        // 406.80 is 2.00 less than 408.80 with the first address, so the total depends on the
        // address.
        AppHost.runUntil(() -> text(page(buy), R.id.tvOrderAmount).equals("实付款：￥406.80"));
        assertEquals("李四 13800000002", text(page(buy), R.id.tvAddressName));

        tap(page(buy), R.id.btnSubmitOrder);
        AppHost.runUntil(buy::isFinishing);
        // No WeChat here: the orders are still placed and the screen finishes with this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        JsonArray orders = store.list("orders");
        // Goods from two stores give two orders that share one pay_sn.
        assertEquals(2, orders.size());
        assertEquals(orders.get(0).getAsJsonObject().get("pay_sn"), orders.get(1).getAsJsonObject().get("pay_sn"));
        // Store 1's order ships free; store 2's order totals 307.00.
        assertEquals("0.00", store.find("orders", "store_id", "1").get("shipping_fee").getAsString());
        assertEquals("307.00", store.find("orders", "store_id", "2").get("order_amount").getAsString());
        assertEquals("北京 北京市 朝阳区 朝阳门外大街1号", store.find("orders", "store_id", "2").get("reciver_addr").getAsString());
        // Checking out empties the cart.
        assertEquals(0, store.list("carts").size());
    }

    private void addToCart(String goodsId, int num) {
        int before = store.list("carts").size();
        ShopHelper.addCart(RuntimeEnvironment.getApplication(), (MyShopApplication) RuntimeEnvironment.getApplication(), goodsId, num);
        // Waits until the server has stored a new cart row; before is read first so each call
        // waits for its own row.
        AppHost.runUntil(() -> store.list("carts").size() > before);
    }

    @Test
    public void virtualGoodsAreBoughtForAPhone() {
        logIn("1");
        View page = page(openDetail("301"));
        tap(page, R.id.buyStepID);
        tap(popup(), R.id.buyStepID);
        VBuyStep1Activity buy = AppHost.launchStarted(VBuyStep1Activity.class);
        // Virtual goods open the virtual order screen with the count as an int extra.
        assertEquals(1, buy.getIntent().getIntExtra("goodscount", 0));
        EditText phone = buy.findViewById(R.id.etVBuyerPhone);
        // The phone is filled in from the member's data after a request, so it is awaited.
        AppHost.runUntil(() -> phone.getText().toString().equals("13800000001"));
        assertEquals("实付款：￥99.00", text(page(buy), R.id.tvVOrderAmount));
        // The replaced number is the one the order stores.
        phone.setText("13900000009");
        tap(page(buy), R.id.btnVSubmit);
        AppHost.runUntil(buy::isFinishing);
        JsonObject order = store.find("orders", "order_type", "vr");
        assertEquals("13900000009", order.get("reciver_phone").getAsString());
        assertEquals("99.00", order.get("order_amount").getAsString());
    }
}
