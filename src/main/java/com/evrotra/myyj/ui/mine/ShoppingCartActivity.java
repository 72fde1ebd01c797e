/*
 * Cart screen. onResume loads the cart when a login key exists, and loadCart stores the reply's
 * cart_list array and sum and gives the array to the adapter. The adapter reports quantity changes
 * and deletes through OnCartChange. Each one posts to the server, then changed sends "GOODS_COUNT"
 * and reloads the cart. settle joins every row into "cart_id|goods_num" pairs and opens
 * BuyStep1Activity.
 */
package com.evrotra.myyj.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.ShoppingCartListViewAdapter;
import com.evrotra.myyj.common.CommonTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;
import com.evrotra.myyj.ui.type.BuyStep1Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 购物车: the member's cart from the server; change a quantity, delete, and check out everything
 * in it (BuyStep1Activity with ifcart "1" and the cart ids "cart_id|quantity,...").
 */
public class ShoppingCartActivity extends BaseActivity implements ShoppingCartListViewAdapter.OnCartChange {
    /**
     * Action prefix; each call appends its op name, e.g. "cart_list".
     */
    private static final String URL = "https://www.shop.example/mp_api/index.php?act=member_cart&op=";
    private MyShopApplication myApplication;
    private ShoppingCartListViewAdapter adapter;
    private TextView tvCartTotal;
    /**
     * Latest cart rows. It starts as an empty array, so settle can run before any reply.
     */
    private JSONArray cartList = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        setCommonHeader("购物车");
        myApplication = (MyShopApplication) getApplicationContext();
        tvCartTotal = findViewById(R.id.tvCartTotal);
        ListView lvCart = findViewById(R.id.lvCart);
        lvCart.setEmptyView(findViewById(R.id.tvCartEmpty));
        adapter = new ShoppingCartListViewAdapter(this, this);
        lvCart.setAdapter(adapter);
        // Settles the whole cart.
        findViewById(R.id.btnCartSettle).setOnClickListener(v -> settle());
        // Asked once: backing out of the log-in leaves the cart empty instead of asking again.
        ShopHelper.isLogin(this, myApplication.getLoginKey());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a login key no request is made and the list stays empty.
        if (!CommonTools.isNullOrBlank(myApplication.getLoginKey())) {
            loadCart();
        }
    }

    private void loadCart() {
        RemoteDataHandler.asyncLoginPostDataString(URL + "cart_list", new HashMap<String, Object>(), myApplication, data -> {
            // On error the adapter keeps its previous rows.
            if (data.getCode() != 200) {
                ShopHelper.showApiError(this, data.getJson());
                return;
            }
            try {
                JSONObject datas = new JSONObject(data.getJson());
                cartList = datas.getJSONArray("cart_list");
                tvCartTotal.setText("合计：￥" + datas.optString("sum"));
            } catch (Exception e) {
                ShopHelper.showApiError(this, data.getJson());
            }
            adapter.setCartList(cartList);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onQuantity(String cartId, int quantity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cart_id", cartId);
        params.put("quantity", quantity);
        // The quantity is posted as an int. Edits and deletes share changed as their callback.
        RemoteDataHandler.asyncLoginPostDataString(URL + "cart_edit_quantity", params, myApplication, this::changed);
    }

    @Override
    public void onDelete(String cartId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cart_id", cartId);
        RemoteDataHandler.asyncLoginPostDataString(URL + "cart_del", params, myApplication, this::changed);
    }

    private void changed(ResponseData data) {
        // The cart is reloaded even after an error, so the list follows what the server holds.
        if (data.getCode() != 200) {
            ShopHelper.showApiError(this, data.getJson());
        }
        // Sent after each edit or delete, whether it worked or not, so receivers can refresh a
        // goods count.
        sendBroadcast(new Intent("GOODS_COUNT"));
        loadCart();
    }

    /** 结算: every goods in the cart. */
    private void settle() {
        // An empty cart only shows a message and opens nothing.
        if (cartList.length() == 0) {
            ShopHelper.showMessage(this, "购物车还是空的");
            return;
        }
        StringBuilder cartIds = new StringBuilder();
        for (int i = 0; i < cartList.length(); i++) {
            JSONObject goods = cartList.optJSONObject(i);
            // e.g. rows (12, 2) and (15, 1) give "12|2,15|1".
            cartIds.append(i == 0 ? "" : ",").append(goods.optString("cart_id")).append("|").append(goods.optString("goods_num"));
        }
        Intent intent = new Intent(this, BuyStep1Activity.class);
        intent.putExtra("is_fcode", "0");
        intent.putExtra("ifcart", "1");
        intent.putExtra("cart_id", cartIds.toString());
        // store_id is taken from the first row only.
        intent.putExtra("store_id", cartList.optJSONObject(0).optString("store_id"));
        startActivity(intent);
    }
}
