/*
 * Shows one order's details: onCreate binds the views, then sends two requests built from the
 * intent's order_id and the application's login key, one for the order's info and one for a QR
 * image. The order response fills the text views and the goods list. Only then does it wire the
 * customer-service and dial rows. The chain_code, love and order_state values come straight from
 * the intent, not the server. Dialing passes through a runtime CALL_PHONE check whose answer
 * arrives later in onRequestPermissionsResult, so the number is kept in a field across that round
 * trip.
 */
package com.evrotra.myyj.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.OrderDetailsListViewAdapter;
import com.evrotra.myyj.bean.OrdersDetailsBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.custom.MyListView;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;
import com.evrotra.myyj.ui.common.CommonWebActivity;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends AppCompatActivity {

    private ImageView iv_orderDetails_back;
    private MyShopApplication myApplication;
    private TextView tv_orderDetails_orderType,tv_oderDetails_shouhuoren,tv_orderDetails_address,tv_orderDetails_fkfs;
    private TextView tv_orderDetails_orderSn,tv_orderDetails_createTime,tv_orderDetails_shifukuan,tv_orderDetails_PayTime;
    private TextView tv_orderDetails_love,tv_orderDetails_chainCode;
    private MyListView myLv_orderDetails;
    /**
     * Set from the intent inside LoadOrderDetails before any request starts; LoadQrCode sends it
     * as "id" and the goods adapter receives it too.
     */
    private String order_id;
    private LinearLayout ll_orderDetails_kefu,ll_orderDetails_daPhone;
    /**
     * Kept in a field because onRequestPermissionsResult must dial it after the permission dialog,
     * long after the response callback that set it has returned.
     */
    String reciver_phone = "";
    /**
     * Ties the permission request in ifHaveCallPhonePermission to its answer in
     * onRequestPermissionsResult; other request codes are ignored there.
     */
    private final int CALL_PHONE_REQUEST_CODE = 10001;
    private ImageView ivQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_details_view);
        // initView must run first because it sets myApplication, whose login key both loaders
        // read. LoadOrderDetails must precede LoadQrCode: it copies order_id from the intent
        // synchronously, and LoadQrCode would otherwise still see order_id as null.
        initView();
        LoadOrderDetails();
        LoadQrCode();
    }

    private void LoadQrCode() {
        Map<String,String> params = new HashMap<>();
        // Sent as POST form fields, unlike the order request, which puts the same key in the URL
        // query.
        params.put("key",myApplication.getLoginKey());
        params.put("id",order_id);
        RemoteDataHandler.asyncLoginPostDataString("https://www.shop.example/mp_api/index.php?act=member_order&op=th_qrcode", params, myApplication, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                LogUtils.e("自提二维码==="+data.getJson());
                LogUtils.e("自提二维码==="+data.getCode());
                // With code 200 and an empty body, the image's visibility is left as it was. It is
                // hidden only for other codes. An answer after the screen was closed loads no
                // picture: Glide refuses a destroyed activity.
                if (data.getCode()==200){
                    if (!data.getJson().equals("") && !isDestroyed()){
                        ivQrCode.setVisibility(View.VISIBLE);
                        // The response body string itself is handed to Glide as the image source.
                        Glide.with(OrderDetailsActivity.this).load(data.getJson()).into(ivQrCode);
                    }
                }else{
                    ivQrCode.setVisibility(View.GONE);
                }
            }
        });
    }

    private void LoadOrderDetails() {
        order_id = getIntent().getStringExtra("order_id");
        String chain_code = getIntent().getStringExtra("chain_code");
        String love = getIntent().getStringExtra("love");
        String order_state = getIntent().getStringExtra("order_state");
        // The logged URL masks the login key with asterisks; the request below carries the real
        // one.
        Log.e("订单详情url==","=https://www.shop.example/mp_api/index.php?act=member_order&op=order_info?key=***&order_id="+order_id);
        OkHttpUtils
                .get()
                .url("https://www.shop.example/mp_api/index.php?act=member_order&op=order_info&key="+myApplication.getLoginKey()+"&order_id="+order_id)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    // A failed request changes nothing: the text views keep their layout text, and
                    // the service and dial rows get no click listeners.
                    @Override
                    public void onError(Request request, Exception e)
                    {

                    }

                    @Override
                    public void onResponse(String response)
                    {
                        LogUtils.e("订单详情==="+response);
                        try {
                            // Parsed once with JSONObject just to read "code"; a missing or
                            // non-integer code throws JSONException, which the catch below logs,
                            // leaving the screen unfilled.
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code==200){
                                // Gson maps the whole body only after the 200 check, so any other
                                // code leaves every view and listener untouched.
                                OrdersDetailsBean ordersDetailsBean = new Gson().fromJson(response,OrdersDetailsBean.class);
                                tv_orderDetails_orderType.setText(ordersDetailsBean.getDatas().getOrder_info().getState_desc());
                                // Name and phone are joined with no separator, e.g. "A" and "123"
                                // give "A123".
                                tv_oderDetails_shouhuoren.setText(ordersDetailsBean.getDatas().getOrder_info().getReciver_name()+ordersDetailsBean.getDatas().getOrder_info().getReciver_phone());
                                tv_orderDetails_address.setText(ordersDetailsBean.getDatas().getOrder_info().getReciver_addr());
                                tv_orderDetails_fkfs.setText(ordersDetailsBean.getDatas().getOrder_info().getPayment_name());
                                tv_orderDetails_orderSn.setText(ordersDetailsBean.getDatas().getOrder_info().getOrder_sn());
                                tv_orderDetails_createTime.setText(ordersDetailsBean.getDatas().getOrder_info().getAdd_time());
                                // Wraps the server's amount string, e.g. "12.50" becomes
                                // "¥12.50元".
                                tv_orderDetails_shifukuan.setText("¥"+ordersDetailsBean.getDatas().getOrder_info().getOrder_amount()+"元");
                                tv_orderDetails_PayTime.setText(ordersDetailsBean.getDatas().getOrder_info().getPayment_time());
                                tv_orderDetails_love.setText(love);
                                tv_orderDetails_chainCode.setText(chain_code);
                                // The adapter also gets order_id and the intent's order_state,
                                // neither of which comes from this response.
                                myLv_orderDetails.setAdapter(new OrderDetailsListViewAdapter(OrderDetailsActivity.this,ordersDetailsBean.getDatas().getOrder_info().getGoods_list(),order_id,order_state));
                                // Both row listeners are attached only here, so tapping either row
                                // before a successful load does nothing.
                                ll_orderDetails_kefu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(OrderDetailsActivity.this, CommonWebActivity.class);
                                        intent.putExtra("url","https://www.shop.example/m//tmpl/member/chat_info.html?&key="+myApplication.getLoginKey());
                                        startActivity(intent);
                                    }
                                });
                                // Read again, alone this time, for dialing.
                                reciver_phone = ordersDetailsBean.getDatas().getOrder_info().getReciver_phone();
                                ll_orderDetails_daPhone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        callPhoneUI(reciver_phone);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Returns true only when CALL_PHONE is already granted. Otherwise it launches the system
     * request and returns false; the answer comes back asynchronously to
     * onRequestPermissionsResult.
     */
    private boolean ifHaveCallPhonePermission(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},CALL_PHONE_REQUEST_CODE);
        }else{
            return true;
        }
        return false ;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALL_PHONE_REQUEST_CODE){
            // Empty arrays, which Android delivers when the request is interrupted, fall through
            // to the else branch. There callPhoneUI checks the permission again rather than
            // assuming a grant.
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                Toast.makeText(OrderDetailsActivity.this,"请添加拨号权限后重试",Toast.LENGTH_SHORT).show();
            }else{
                // On a grant, the re-check in callPhoneUI now passes and the dialer opens with the
                // stored number.
                callPhoneUI(reciver_phone);
            }
        }

    }

    /**
     * Goes on only when the permission check returns true; a false return has already started the
     * request, and dialing resumes from onRequestPermissionsResult.
     */
    private void callPhoneUI(String mobile){
        if (ifHaveCallPhonePermission()){
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // Builds a tel: URI from the raw number, e.g. "123" becomes "tel:123"; ACTION_DIAL
            // opens the dialer with it filled in.
            intent.setData(Uri.parse("tel:"+mobile));
            startActivity(intent);
        }
    }


    private void initView() {
        // Must be set here before the loaders run, since both read the login key from it.
        myApplication = (MyShopApplication) getApplicationContext();
        iv_orderDetails_back = findViewById(R.id.iv_orderDetails_back);
        iv_orderDetails_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen and returns to whatever started it.
                finish();
            }
        });
        tv_orderDetails_orderType = findViewById(R.id.tv_orderDetails_orderType);
        tv_oderDetails_shouhuoren = findViewById(R.id.tv_oderDetails_shouhuoren);
        tv_orderDetails_address = findViewById(R.id.tv_orderDetails_address);
        tv_orderDetails_fkfs = findViewById(R.id.tv_orderDetails_fkfs);
        tv_orderDetails_orderSn = findViewById(R.id.tv_orderDetails_orderSn);
        tv_orderDetails_createTime = findViewById(R.id.tv_orderDetails_createTime);
        tv_orderDetails_shifukuan = findViewById(R.id.tv_orderDetails_shifukuan);
        tv_orderDetails_PayTime = findViewById(R.id.tv_orderDetails_PayTime);

        myLv_orderDetails = findViewById(R.id.myLv_orderDetails);


        tv_orderDetails_love = findViewById(R.id.tv_orderDetails_love);
        tv_orderDetails_chainCode = findViewById(R.id.tv_orderDetails_chainCode);

        ll_orderDetails_kefu = findViewById(R.id.ll_orderDetails_kefu);

        ll_orderDetails_daPhone = findViewById(R.id.ll_orderDetails_daPhone);

        ivQrCode = findViewById(R.id.iv_qr_code);

    }
}
