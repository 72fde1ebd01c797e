/*
 * Confirms an order for a virtual goods. onCreate asks buy_step1 for the goods, price and total
 * and fills in the member's mobile. submit sends buy_step2 with the phone that is to receive the
 * codes and then passes the reply's amount and pay number to the WeChat payment. Both requests are
 * built from the same extras through orderParams.
 */
package com.evrotra.myyj.ui.type;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.CommonTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.http.RemoteDataHandler;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 虚拟商品确认订单: the goods cart_id (a goods id) x goodscount, the phone that receives the codes;
 * submitting places the order and pays by WeChat.
 */
public class VBuyStep1Activity extends BaseActivity {
    /**
     * Each call appends its op name to this base.
     */
    private static final String URL = "https://www.shop.example/mp_api/index.php?act=member_vr_buy&op=";
    private MyShopApplication myApplication;
    private EditText etVBuyerPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vbuy_step1);
        setCommonHeader("确认订单");
        myApplication = (MyShopApplication) getApplicationContext();
        etVBuyerPhone = findViewById(R.id.etVBuyerPhone);
        findViewById(R.id.btnVSubmit).setOnClickListener(v -> submit());
        // The page loads as soon as it is created, and the phone field can be edited before
        // submitting.
        RemoteDataHandler.asyncLoginPostDataString(URL + "buy_step1", orderParams(), myApplication, data -> {
            if (data.getCode() != 200) {
                ShopHelper.showApiError(this, data.getJson());
                return;
            }
            try {
                JSONObject datas = new JSONObject(data.getJson());
                JSONObject goods = datas.getJSONObject("goods_info");
                ((TextView) findViewById(R.id.tvVGoodsName)).setText(goods.optString("store_name") + "\n" + goods.optString("goods_name"));
                ((TextView) findViewById(R.id.tvVGoodsPrice)).setText("￥" + goods.optString("goods_price") + " x" + goods.optString("goods_num"));
                ((TextView) findViewById(R.id.tvVOrderAmount)).setText("实付款：￥" + goods.optString("goods_total"));
                // The member's mobile only fills in the field; submit sends whatever the field
                // holds.
                etVBuyerPhone.setText(datas.getJSONObject("member_info").optString("member_mobile"));
            } catch (Exception e) {
                ShopHelper.showApiError(this, data.getJson());
            }
        });
    }

    private HashMap<String, Object> orderParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("goods_id", getIntent().getStringExtra("cart_id"));
        // Without a goodscount extra the quantity is 1.
        params.put("quantity", getIntent().getIntExtra("goodscount", 1));
        params.put("is_fcode", getIntent().getStringExtra("is_fcode"));
        return params;
    }

    private void submit() {
        // The text is trimmed, so a phone made only of spaces counts as blank and stops the order.
        String phone = etVBuyerPhone.getText().toString().trim();
        if (CommonTools.isNullOrBlank(phone)) {
            ShopHelper.showMessage(this, "请输入接收兑换码的手机号");
            return;
        }
        HashMap<String, Object> params = orderParams();
        // buyer_phone is the only key added to the parameters used for loading.
        params.put("buyer_phone", phone);
        RemoteDataHandler.asyncLoginPostDataString(URL + "buy_step2", params, myApplication, data -> {
            if (data.getCode() != 200) {
                ShopHelper.showApiError(this, data.getJson());
                return;
            }
            try {
                JSONObject datas = new JSONObject(data.getJson());
                ShopHelper.showMessage(this, "下单成功");
                // On success the page closes after passing order_amount and pay_sn to the payment;
                // a reply missing either one goes to the error path instead.
                CommonTools.jumptowx(this, datas.getString("order_amount"), datas.getString("pay_sn"));
                finish();
            } catch (Exception e) {
                ShopHelper.showApiError(this, data.getJson());
            }
        });
    }
}
