/*
 * Robolectric tests of store pickup, reusing GoodsTest's openDetail, page and findText helpers and
 * the server's Store; orders are removed before each test and the store is reset after it. They go
 * from a detail page to a store's branches and their map, to the chain store list filtered by
 * position or by area, and through the pickup form to a submitted order, checking started intents,
 * list counts and the stored order's fields.
 */
package com.evrotra.myyj.ui.type;

import static com.evrotra.myyj.AppHost.logIn;
import static com.evrotra.myyj.AppHost.tap;
import static com.evrotra.myyj.AppHost.text;
import static com.evrotra.myyj.ui.type.GoodsTest.findText;
import static com.evrotra.myyj.ui.type.GoodsTest.openDetail;
import static com.evrotra.myyj.ui.type.GoodsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evrotra.myyj.AppHost;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.GpsInfo;
import com.evrotra.myyj.ui.Contig;
import com.evrotra.myyj.ui.home.AddressListStoreActivity;
import com.evrotra.myyj.ui.home.ChainAllLookActivity;
import com.evrotra.myyj.ui.home.ChainMapActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import shopserver.Store;

/** Pickup: a store's branches and their map; chain stores near by or by area, and an order picked up at one. */
@RunWith(RobolectricTestRunner.class)
public class PickupTest {
    private final Store store = AppHost.server().store();

    @Before
    public void noOrders() {
        // Removing earlier orders makes the only order in the store this test's own, so it can be
        // read at index 0.
        AppHost.removeAllOrders();
    }

    @After
    public void resetServer() {
        store.reset();
    }

    @Test
    public void theBranchesOfAVirtualGoodsStoreAreListedAndMapped() {
        // Goods 301 shows the branch block only after its answer, so the test waits for it to
        // become visible.
        View page = page(openDetail("301"));
        AppHost.runUntil(() -> page.findViewById(R.id.llStoreO2o).getVisibility() == View.VISIBLE);
        assertEquals("西湖茶庄 王府井店", text(page, R.id.tvStoreO2oName));
        assertEquals("查看全部3家分店地址", text(page, R.id.btnStoreO2oAllAddress));
        tap(page, R.id.llStoreO2oItem);
        // One branch is passed to the map as a list of positions under gps_list.
        ArrayList<GpsInfo> first = AppHost.launchStarted(BaiduMapActivity.class).getIntent().getParcelableArrayListExtra("gps_list");
        // Latitudes are doubles, so they are compared with a tolerance.
        assertEquals(39.914, first.get(0).getLat(), 1e-9);

        tap(page, R.id.btnStoreO2oAllAddress);
        StoreO2oAddressActivity branches = AppHost.launchStarted(StoreO2oAddressActivity.class);
        // The three rows match the "3家" on the button.
        assertEquals(3, ((ListView) branches.findViewById(R.id.lvStoreO2oAddress)).getCount());
        tap(page(branches), R.id.btnO2oMap);
        // The map button on the branch list hands all three branches to the map.
        assertEquals(3, AppHost.launchStarted(BaiduMapActivity.class).getIntent().getParcelableArrayListExtra("gps_list").size());
    }

    @Test
    public void aChainStoreIsFoundByAreaAndTheOrderPickedUpThere() {
        // With the location permission granted, the chain list can use the location client, which
        // reports its fixed Beijing position unless the baidu.location property is set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        logIn("1");
        View page = page(openDetail("101"));
        tap(page, R.id.ll_goodsDetail_chainLook);
        ChainAllLookActivity chains = AppHost.launchStarted(ChainAllLookActivity.class);
        AppHost.runUntil(() -> text(page(chains), R.id.tv_chainAllLook_ChainAllNumber).equals("全部门店共4家")
                && findText(page(chains), "西湖茶庄 王府井店") != null);
        // Two getParent() steps climb from the store name to its row.
        View nearest = (View) findText(page(chains), "西湖茶庄 王府井店").getParent().getParent();
        // A distance in metres from the reported position shows the nearby store is measured.
        assertTrue(text(nearest, R.id.tv_chainAllLook_distance).endsWith("m"));
        tap(nearest, R.id.ll_chainAllLook_distance);
        ChainMapActivity map = AppHost.launchStarted(ChainMapActivity.class);
        assertEquals("39.914", map.getIntent().getStringExtra("lat"));
        tap(page(map), R.id.tv_chainMap_daohang);
        // The navigation dialog offers map apps; this picks the Baidu one.
        tap(AppHost.latestDialog().getWindow().getDecorView(), R.id.tv_gps_baidu);
        Intent navigation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The navigation URI has the store's latitude and longitude as its destination.
        assertTrue(navigation.getDataString(), navigation.getDataString().startsWith("baidumap://map/direction?destination=latlng:39.914,116.411|"));

        tap(page(chains), R.id.tv_chainAllLook_allAddress);
        AppHost.pickArea("浙江", "杭州市", "西湖区");
        // After the Hangzhou area is picked, the list is re-queried and now holds two stores.
        AppHost.runUntil(() -> text(page(chains), R.id.tv_chainAllLook_ChainAllNumber).equals("全部门店共2家")
                && findText(page(chains), "西湖茶庄 西湖店") != null);
        tap((View) findText(page(chains), "西湖茶庄 西湖店").getParent().getParent(), R.id.ll_goodsDetail_item_buy_storeSelfPickup);
        BuyStep1Activity buy = AppHost.launchStarted(BuyStep1Activity.class);
        // The buy screen receives the area chosen on the chain list.
        assertEquals("浙江 杭州市 西湖区", buy.getIntent().getStringExtra("addressInfo"));
        // 168.00 is one goods 101 at its price, with no shipping fee for pickup.
        AppHost.runUntil(() -> text(page(buy), R.id.tvOrderAmount).equals("实付款：￥168.00"));

        // Without the location the form explains why it asks, and lists the stores of the area chosen before.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(page(buy), R.id.llPickup);
        AddressListStoreActivity pickup = AppHost.launchStarted(AddressListStoreActivity.class);
        // Closes the dialog that explains why the location is asked for.
        tap(AppHost.latestDialog().getWindow().getDecorView(), R.id.tv_per_close);
        ((EditText) pickup.findViewById(R.id.et_addressStoreCreate_consignee)).setText("王五");
        ((EditText) pickup.findViewById(R.id.et_addressStoreCreate_phone)).setText("13700000005");
        ListView stores = pickup.findViewById(R.id.lv_addressStoreCreate_storeSelfPickup);
        // With the location denied, the list falls back to the two stores of the area chosen
        // before.
        AppHost.runUntil(() -> stores.getCount() == 2);
        // Row 1 is the second store, 梅家坞店, which the buy screen shows later.
        stores.getAdapter().getView(1, null, stores).performClick();
        tap(page(pickup), R.id.btn_addressStoreCreate_true);
        // The form finishing means the consignee, phone and store were accepted.
        assertTrue(pickup.isFinishing());

        // Pausing and resuming the buy screen makes it take up the pickup store chosen on the
        // form.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(buy);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(buy);
        assertTrue(text(page(buy), R.id.tvPickupInfo).startsWith("西湖茶庄 梅家坞店"));
        tap(page(buy), R.id.btnSubmitOrder);
        AppHost.runUntil(buy::isFinishing);
        // The order records the store picked, a six-character pickup code, the consignee typed and
        // no shipping fee.
        JsonObject order = store.list("orders").get(0).getAsJsonObject();
        assertEquals("3", order.get("chain_id").getAsString());
        assertEquals(6, order.get("chain_code").getAsString().length());
        assertEquals("王五", order.get("reciver_name").getAsString());
        assertEquals("0.00", order.get("shipping_fee").getAsString());
    }

    @Test
    public void aStoreOfTheEarlierAreaIsNotKeptForANewAreaWithoutStores() {
        logIn("1");
        Contig.area_id = "58"; // the area of an earlier visit, whose first store is taken
        // The store id and area are given as if the form came from an earlier visit.
        AddressListStoreActivity pickup = AppHost.open(AddressListStoreActivity.class, "addressInfo", "浙江 杭州市 西湖区", "store_id", "2");
        tap(AppHost.latestDialog().getWindow().getDecorView(), R.id.tv_per_close);
        AppHost.runUntil(() -> ((ListView) pickup.findViewById(R.id.lv_addressStoreCreate_storeSelfPickup)).getCount() == 2);
        tap(pickup, R.id.et_addressStoreCreate_editAddressInfo);
        // Binjiang has no stores, so the store taken for the earlier area must be dropped.
        AppHost.pickArea("浙江", "杭州市", "滨江区");
        // The visible message field shows that the new area's store list is empty.
        AppHost.runUntil(() -> pickup.findViewById(R.id.tv_addressStoreCreate_md).getVisibility() == View.VISIBLE);
        ((EditText) pickup.findViewById(R.id.et_addressStoreCreate_consignee)).setText("王五");
        ((EditText) pickup.findViewById(R.id.et_addressStoreCreate_phone)).setText("13700000005");
        tap(pickup, R.id.btn_addressStoreCreate_true);
        // The form stays open because no store is chosen.
        assertFalse(pickup.isFinishing());
        assertEquals("门店选择不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAllStoresScreenBearsAnInterruptedPermissionRequest() {
        logIn("1");
        ChainAllLookActivity chains = AppHost.open(ChainAllLookActivity.class, "store_id", "2");
        chains.onRequestPermissionsResult(1, new String[0], new int[0]); // the request was cut off: no answers
        // Even with no permission answers, the screen still loads and shows all four stores.
        assertEquals("全部门店共4家", text(chains, R.id.tv_chainAllLook_ChainAllNumber));
    }
}
