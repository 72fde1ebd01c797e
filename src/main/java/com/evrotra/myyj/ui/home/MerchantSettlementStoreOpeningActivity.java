/*
 * Shows the outcome of a store join-in application. On create it wires up the back, Next and retry
 * buttons, then posts the login key to the join-in state endpoint. On a 200 reply it fills the
 * three status messages and shows one of three panels chosen by joinin_state: "10" or "11" under
 * review, "30" failed, "40" succeeded. The succeeded panel can also show the seller name and a url
 * row whose copy button puts the url on the clipboard. The retry button on the failed panel
 * reopens MerchantSettlementActivity.
 */
package com.evrotra.myyj.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.StoreStateBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.ui.utils.ClipboardUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class MerchantSettlementStoreOpeningActivity extends AppCompatActivity {
    /**
     * The first three are panels, and each recognised state leaves exactly one of them visible;
     * ll_storeInfo_auditSucceeded_btn is the row that holds the url and its copy button.
     */
    private LinearLayout ll_merchantSettlement_storeInfo_underReview, ll_merchantSettlement_storeInfo_auditSucceeded,
            ll_merchantSettlement_storeInfo_auditFailed, ll_storeInfo_auditSucceeded_btn;
    private TextView tv_merchantSettlement_storeInfo_underReview_message, tv_merchantSettlement_storeInfo_auditSucceeded_message,
            tv_merchantSettlement_storeInfo_auditFailed_message, tv_merchantSettlement_storeInfo_auditSucceeded_btn,
            tv_merchantSettlement_storeInfo_auditFailed_btn, tv_merchantSettlement_storeInfo_auditSucceeded_copy,
            tv_merchantSettlement_storeInfo_auditSucceeded_StoreName;
    /**
     * Supplies the login key for the state request, so initView assigns it first.
     */
    private MyShopApplication myApplication;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.layout_merchant_settlement_store_opening_view);
        initView();

    }

    private void initView() {
        myApplication = (MyShopApplication) getApplicationContext();
        ll_storeInfo_auditSucceeded_btn = findViewById(R.id.ll_storeInfo_auditSucceeded_btn);
        ll_merchantSettlement_storeInfo_underReview = findViewById(R.id.ll_merchantSettlement_storeInfo_underReview);
        ll_merchantSettlement_storeInfo_auditSucceeded = findViewById(R.id.ll_merchantSettlement_storeInfo_auditSucceeded);
        ll_merchantSettlement_storeInfo_auditFailed = findViewById(R.id.ll_merchantSettlement_storeInfo_auditFailed);
        tv_merchantSettlement_storeInfo_underReview_message = findViewById(R.id.tv_merchantSettlement_storeInfo_underReview_message);
        tv_merchantSettlement_storeInfo_auditSucceeded_message = findViewById(R.id.tv_merchantSettlement_storeInfo_auditSucceeded_message);
        tv_merchantSettlement_storeInfo_auditFailed_message = findViewById(R.id.tv_merchantSettlement_storeInfo_auditFailed_message);
        tv_merchantSettlement_storeInfo_auditSucceeded_btn = findViewById(R.id.tv_merchantSettlement_storeInfo_auditSucceeded_btn);
        tv_merchantSettlement_storeInfo_auditSucceeded_StoreName = findViewById(R.id.tv_merchantSettlement_storeInfo_auditSucceeded_StoreName);
        tv_merchantSettlement_storeInfo_auditFailed_btn = findViewById(R.id.tv_merchantSettlement_storeInfo_auditFailed_btn);
        TextView tv_merchantSettlement_storeOpening_next = findViewById(R.id.tv_merchantSettlement_storeOpening_next);
        tv_merchantSettlement_storeInfo_auditSucceeded_copy = findViewById(R.id.tv_merchantSettlement_storeInfo_auditSucceeded_copy);
        ImageView iv_merchantSettlement_storeInfoSuccess_back = findViewById(R.id.iv_merchantSettlement_storeInfoSuccess_back);

        iv_merchantSettlement_storeInfoSuccess_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Next does not advance anywhere; like back, it only closes this status screen.
        tv_merchantSettlement_storeOpening_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sends the state request; the panels keep their layout visibility until a 200 reply
        // arrives.
        LoadStoreType();
        tv_merchantSettlement_storeInfo_auditFailed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the application screen again and finishes, so this status screen leaves
                // the back stack.
                Intent intent = new Intent(MerchantSettlementStoreOpeningActivity.this, MerchantSettlementActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    private void LoadStoreType() {
        OkHttpUtils.post()
                .url("https://www.shop-api.example/mp_api/index.php?act=store_joinin&op=check_joinin_state")
                .addParams("key", myApplication.getLoginKey())
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("店铺信息当前状态===" + response);
                        // Declared final because the copy listener below captures it and reads the
                        // url when it is tapped.
                        final StoreStateBean ssb;
                        try {
                            ssb = new Gson().fromJson(response, StoreStateBean.class);
                        } catch (JsonSyntaxException e) {
                            return; // not this JSON (an error page): the panels stay as they are
                        }
                        // A null bean (empty body) or any code other than 200 changes nothing on
                        // screen.
                        if (ssb != null && ssb.getCode() == 200) {
                            // Concatenating with "" turns a null message into the text "null"
                            // instead of leaving the view empty.
                            tv_merchantSettlement_storeInfo_underReview_message.setText("" + ssb.getDatas().getJoin_message().getJoinin_message());
                            // The succeeded panel shows getMsg, while the under-review and failed
                            // panels both show getJoinin_message.
                            tv_merchantSettlement_storeInfo_auditSucceeded_message.setText("" + ssb.getDatas().getJoin_message().getMsg());
                            tv_merchantSettlement_storeInfo_auditFailed_message.setText("" + ssb.getDatas().getJoin_message().getJoinin_message());
                            // This visibility can be overridden below: states "10", "11" and "30"
                            // hide the url row, and "40" shows it even when the url is empty. Any
                            // other state keeps the result set here.
                            if (TextUtils.isEmpty(ssb.getDatas().getJoin_message().getUrl())) {
                                ll_storeInfo_auditSucceeded_btn.setVisibility(View.GONE);
                            } else {
                                ll_storeInfo_auditSucceeded_btn.setVisibility(View.VISIBLE);
                                tv_merchantSettlement_storeInfo_auditSucceeded_btn.setText(ssb.getDatas().getJoin_message().getUrl());
                            }
                            // Registered again on every 200 reply and replacing the earlier
                            // listener; it copies whatever url that reply held, null included.
                            tv_merchantSettlement_storeInfo_auditSucceeded_copy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardUtils.copyText(ssb.getDatas().getJoin_message().getUrl());
                                    Toast.makeText(MerchantSettlementStoreOpeningActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // The state strings are compared exactly, so any other value (for
                            // example "20") leaves all three panels as the layout set them.
                            if (ssb.getDatas().getJoinin_state().equals("10") || ssb.getDatas().getJoinin_state().equals("11")) {
                                ll_merchantSettlement_storeInfo_underReview.setVisibility(View.VISIBLE);
                                ll_merchantSettlement_storeInfo_auditSucceeded.setVisibility(View.GONE);
                                ll_merchantSettlement_storeInfo_auditFailed.setVisibility(View.GONE);
                                ll_storeInfo_auditSucceeded_btn.setVisibility(View.GONE);
                            } else if (ssb.getDatas().getJoinin_state().equals("30")) {
                                ll_merchantSettlement_storeInfo_underReview.setVisibility(View.GONE);
                                ll_merchantSettlement_storeInfo_auditSucceeded.setVisibility(View.GONE);
                                ll_merchantSettlement_storeInfo_auditFailed.setVisibility(View.VISIBLE);
                                ll_storeInfo_auditSucceeded_btn.setVisibility(View.GONE);
                            } else if (ssb.getDatas().getJoinin_state().equals("40")) {
                                ll_merchantSettlement_storeInfo_underReview.setVisibility(View.GONE);
                                ll_merchantSettlement_storeInfo_auditSucceeded.setVisibility(View.VISIBLE);
                                ll_merchantSettlement_storeInfo_auditFailed.setVisibility(View.GONE);
                                ll_storeInfo_auditSucceeded_btn.setVisibility(View.VISIBLE);
                                // The seller name is written only when it is non-empty; otherwise
                                // the view keeps its layout text.
                                if (!TextUtils.isEmpty(ssb.getDatas().getJoinin_detail().getSeller_name())) {
                                    tv_merchantSettlement_storeInfo_auditSucceeded_StoreName.setText("店铺账号：" + ssb.getDatas().getJoinin_detail().getSeller_name());
                                }

                            }

                        }
                    }

                    // A network failure shows a toast, and the panels keep their layout
                    // visibility.
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(MerchantSettlementStoreOpeningActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
