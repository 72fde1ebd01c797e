/*
 * Loads an order confirmation (buy_step1) for the goods given in the extras, lists the goods by
 * store with their freight text and total, and submits the order (buy_step2) before passing the
 * amount and pay number to the WeChat payment. The delivery radio group drives the screen: each
 * change sets pickup, swaps the address and pickup panels and reloads the order, because the
 * server prices it by ifchain. The chosen address comes back through onActivityResult, while the
 * pickup store is read from Contig's static fields each time the screen resumes. orderParams
 * builds the shared request body of both calls, so loading and submitting describe the same order.
 */
package com.evrotra.myyj.ui.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.BuyStep1Content;
import com.evrotra.myyj.bean.BuyStep1StoreCartList;
import com.evrotra.myyj.common.CommonTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.ui.Contig;
import com.evrotra.myyj.ui.home.AddressListStoreActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 确认订单: the goods of cart_id ("goods_id|num", or with ifcart "1" the cart ids "cart_id|num,...")
 * by store with freight, delivered to an address (AddressListActivity) or picked up at a store
 * (AddressListStoreActivity, which fills Contig); submitting places the order and pays by WeChat.
 */
public class BuyStep1Activity extends BaseActivity {
    /**
     * Each call appends its op name (buy_step1 or buy_step2) to this base.
     */
    private static final String URL = "https://www.shop.example/mp_api/index.php?act=member_buy&op=";
    private static final int PICK_ADDRESS = 1;
    private MyShopApplication myApplication;
    private String isFcode, ifcart, cartId, storeId, addressInfo;
    /**
     * Empty means no address has been picked yet; loadStep1 then fills it from the server's
     * address_info, so the server's address is used until the member picks another one.
     */
    private String addressId = "";
    /**
     * deliverable is recomputed by each showStores, and submit refuses a delivery while it is
     * false.
     */
    private boolean pickup, deliverable;
    private TextView tvAddressName, tvAddressInfo, tvPickupInfo, tvOrderAmount;
    private LinearLayout llStoreList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_step1);
        setCommonHeader("确认订单");
        myApplication = (MyShopApplication) getApplicationContext();
        isFcode = getIntent().getStringExtra("is_fcode");
        ifcart = getIntent().getStringExtra("ifcart");
        cartId = getIntent().getStringExtra("cart_id");
        storeId = getIntent().getStringExtra("store_id");
        addressInfo = getIntent().getStringExtra("addressInfo");
        tvAddressName = findViewById(R.id.tvAddressName);
        tvAddressInfo = findViewById(R.id.tvAddressInfo);
        tvPickupInfo = findViewById(R.id.tvPickupInfo);
        tvOrderAmount = findViewById(R.id.tvOrderAmount);
        llStoreList = findViewById(R.id.llStoreList);
        // The address list is opened for a result with addressFlag "1"; the picked address_id
        // arrives in onActivityResult.
        findViewById(R.id.llAddress).setOnClickListener(v -> {
            Intent intent = new Intent(this, AddressListActivity.class);
            intent.putExtra("addressFlag", "1");
            startActivityForResult(intent, PICK_ADDRESS);
        });
        // The store list is started without a result: it writes the choice into Contig, and
        // onResume reads it when this screen comes back.
        findViewById(R.id.llPickup).setOnClickListener(v -> {
            Intent intent = new Intent(this, AddressListStoreActivity.class);
            intent.putExtra("addressInfo", addressInfo);
            intent.putExtra("store_id", storeId);
            startActivity(intent);
        });
        RadioGroup rgDeliver = findViewById(R.id.rgDeliver);
        rgDeliver.setOnCheckedChangeListener((group, checkedId) -> {
            pickup = checkedId == R.id.rbPickup;
            findViewById(R.id.llAddress).setVisibility(pickup ? View.GONE : View.VISIBLE);
            findViewById(R.id.llPickup).setVisibility(pickup ? View.VISIBLE : View.GONE);
            loadStep1();
        });
        // From the store list the goods are picked up; otherwise delivered.
        rgDeliver.check(addressInfo != null ? R.id.rbPickup : R.id.rbExpress);
        findViewById(R.id.btnSubmitOrder).setOnClickListener(v -> submit());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A blank chain_id means no store has been chosen, so a prompt is shown instead of the
        // store and contact.
        tvPickupInfo.setText(CommonTools.isNullOrBlank(Contig.chain_id) ? "请选择自提门店"
                : Contig.chain_name + " " + Contig.chain_address + "\n" + Contig.consignee + " " + Contig.phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent keeps the current address and skips the reload.
        if (requestCode == PICK_ADDRESS && resultCode == RESULT_OK && data != null) {
            addressId = data.getStringExtra("address_id");
            loadStep1();
        }
    }

    /**
     * The map is built fresh on each call so it carries the current address and mode; submit adds
     * its own keys to the returned map.
     */
    private HashMap<String, Object> orderParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cart_id", cartId);
        params.put("ifcart", ifcart);
        params.put("is_fcode", isFcode);
        params.put("address_id", addressId);
        // ifchain "1" asks for a pickup order and "0" for a delivery.
        params.put("ifchain", pickup ? "1" : "0");
        return params;
    }

    /** The goods by store with freight to the current address (none for a pickup). */
    private void loadStep1() {
        RemoteDataHandler.asyncLoginPostDataString(URL + "buy_step1", orderParams(), myApplication, data -> {
            // After a non-200 reply the previous store list and amount stay on screen.
            if (data.getCode() != 200) {
                ShopHelper.showApiError(this, data.getJson());
                return;
            }
            try {
                JSONObject datas = new JSONObject(data.getJson());
                JSONObject address = datas.optJSONObject("address_info");
                // An absent or empty address_info leaves the address text and addressId unchanged.
                if (address != null && address.length() > 0) {
                    addressId = address.optString("address_id");
                    tvAddressName.setText(address.optString("true_name") + " " + address.optString("mob_phone"));
                    tvAddressInfo.setText(address.optString("area_info") + " " + address.optString("address"));
                }
                showStores(datas.getJSONObject("store_cart_list"));
                tvOrderAmount.setText("实付款：￥" + datas.optString("order_amount"));
            } catch (Exception e) {
                ShopHelper.showApiError(this, data.getJson());
            }
        });
    }

    private void showStores(JSONObject storeCartList) throws Exception {
        // The rows of the previous load are removed first, so a reload does not list the stores
        // twice.
        llStoreList.removeAllViews();
        deliverable = true;
        // store_cart_list is an object keyed by store. Each value is read as a string so that the
        // same text can be parsed here and by the two bean factories below.
        Iterator<String> stores = storeCartList.keys();
        while (stores.hasNext()) {
            String store = storeCartList.getString(stores.next());
            JSONObject storeCart = new JSONObject(store);
            StringBuilder text = new StringBuilder(storeCart.optString("store_name"));
            JSONArray goodsList = storeCart.getJSONArray("goods_list");
            for (int i = 0; i < goodsList.length(); i++) {
                JSONObject goods = goodsList.getJSONObject(i);
                text.append("\n").append(goods.optString("goods_name")).append(" ").append(goods.optString("goods_spec"))
                        .append("  ￥").append(goods.optString("goods_price")).append(" x").append(goods.optString("goods_num"));
            }
            // A single store with transport_if "0" marks the whole order as not deliverable.
            if ("0".equals(BuyStep1StoreCartList.newInstanceList(store).getTransport_if())) {
                deliverable = false;
            }
            text.append("\n").append(BuyStep1Content.newInstanceList(store).getContent());
            TextView row = new TextView(this);
            row.setPadding(24, 16, 24, 16);
            row.setText(text);
            llStoreList.addView(row);
        }
    }

    /** 提交订单, then pay it by WeChat. */
    private void submit() {
        HashMap<String, Object> params = orderParams();
        // A pickup needs a chosen store and sends its id with the contact from Contig. A delivery
        // needs an address and a deliverable result from the last load.
        if (pickup) {
            if (CommonTools.isNullOrBlank(Contig.chain_id)) {
                ShopHelper.showMessage(this, "请选择自提门店");
                return;
            }
            params.put("chain_id", Contig.chain_id);
            params.put("buyer_name", Contig.consignee);
            params.put("buyer_phone", Contig.phone);
        } else if (CommonTools.isNullOrBlank(addressId)) {
            ShopHelper.showMessage(this, "请选择收货地址");
            return;
        } else if (!deliverable) {
            ShopHelper.showMessage(this, "所选地区不支持配送");
            return;
        }
        params.put("pay_name", "online");
        params.put("pay_message", ((EditText) findViewById(R.id.etPayMessage)).getText().toString());
        // The button stays disabled until the reply comes back, so repeated taps do not send
        // another buy_step2 while one is pending.
        findViewById(R.id.btnSubmitOrder).setEnabled(false);
        RemoteDataHandler.asyncLoginPostDataString(URL + "buy_step2", params, myApplication, data -> {
            findViewById(R.id.btnSubmitOrder).setEnabled(true);
            if (data.getCode() != 200) {
                ShopHelper.showApiError(this, data.getJson());
                return;
            }
            try {
                JSONObject datas = new JSONObject(data.getJson());
                ShopHelper.showMessage(this, "下单成功");
                // The GOODS_COUNT broadcast goes out before payment starts; the payment gets the
                // reply's order_amount and pay_sn, and a reply missing either one goes to the
                // error path instead.
                sendBroadcast(new Intent("GOODS_COUNT"));
                CommonTools.jumptowx(this, datas.getString("order_amount"), datas.getString("pay_sn"));
                finish();
            } catch (Exception e) {
                ShopHelper.showApiError(this, data.getJson());
            }
        });
    }
}
