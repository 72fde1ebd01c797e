/*
 * Collects a merchant's bank account details for a store join-in application and posts them to the
 * server. On create it finds the views and wires up the back button, an address dialog that fills
 * the bank address view, and the Next button. It then posts the login key to the join-in state
 * endpoint and prefills the four fields from the reply. The reply is parsed first as
 * StoreStateBean; when Gson rejects that layout, the "flagNew" intent extra picks one of two other
 * bean classes. Next copies the fields into instance fields, which LoadFinancialInfo posts to the
 * step3 endpoint, and a code of 200 opens MerchantSettlementStoreInfoActivity and closes this
 * screen.
 */
package com.evrotra.myyj.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.FinancialInfoBean;
import com.evrotra.myyj.bean.StoreStateBean;
import com.evrotra.myyj.bean.StoreStateJsonBean;
import com.evrotra.myyj.bean.StoreStateJsonNew2Bean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.custom.NCAddressDialog;
import com.evrotra.myyj.ncinterface.INCOnAddressDialogConfirm;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class MerchantSettlementFinancialInfoActivity extends AppCompatActivity {

    /**
     * Cast from the application context in initView; its login key is sent as the "key" parameter
     * of both requests, so it must be assigned before LoadStoreType runs.
     */
    private MyShopApplication myApplication;
    private EditText et_merchantSettlement_financialInfo_bankAccountName,
            et_merchantSettlement_nameBranchDepositBank;
    private TextView et_merchantSettlement_financialInfo_bankAddress;
    private LinearLayout ll_merchantSettlement_financialInfo_bankAccountNumber;
    private EditText tv_merchantSettlement_financialInfo_bankAccountNumber;
    private NCAddressDialog myAddressDialog;
    /**
     * Both hold "-1" until the address dialog's four-argument confirm callback replaces them with
     * the chosen ids; the step3 request sends only the address text, not these ids.
     */
    private String city_id = "-1", area_id = "-1";
    /**
     * Filled from the views only when Next is clicked and read by LoadFinancialInfo, so they
     * always hold the values from the latest Next click.
     */
    String bank_account_name, bank_account_number, bank_name, bank_address;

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
        setContentView(R.layout.layout_merchant_settlement_financial_info_view);
        // initView must run after setContentView, because its findViewById calls search the layout
        // inflated here and would return null before it.
        initView();
    }

    /**
     * Finds the views, installs the listeners and starts the state request last, so every view
     * that the reply fills has already been found.
     */
    private void initView() {
        myApplication = (MyShopApplication) getApplicationContext();
        et_merchantSettlement_financialInfo_bankAccountName = findViewById(R.id.et_merchantSettlement_financialInfo_bankAccountName);
        tv_merchantSettlement_financialInfo_bankAccountNumber = findViewById(R.id.tv_merchantSettlement_financialInfo_bankAccountNumber);
        ll_merchantSettlement_financialInfo_bankAccountNumber = findViewById(R.id.ll_merchantSettlement_financialInfo_bankAccountNumber);
        et_merchantSettlement_nameBranchDepositBank = findViewById(R.id.et_merchantSettlement_nameBranchDepositBank);
        et_merchantSettlement_financialInfo_bankAddress = findViewById(R.id.et_merchantSettlement_financialInfo_bankAddress);


        ImageView iv_merchantSettlement_financialInfo_back = findViewById(R.id.iv_merchantSettlement_financialInfo_back);

        iv_merchantSettlement_financialInfo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One dialog is built per activity and shown again on every tap, so its listener is set
        // only once, just below.
        myAddressDialog = new NCAddressDialog(this);

        // Tapping this row, which carries the account-number id, opens the address dialog.
        ll_merchantSettlement_financialInfo_bankAccountNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAddressDialog.show();
            }
        });
        // Only the four-argument callback acts, and the two-string one is left empty. Confirming
        // stores the city and area ids and replaces the region prompt with the area text, which
        // Next then sends as the bank address.
        myAddressDialog.setOnAddressDialogConfirm(new INCOnAddressDialogConfirm() {
            @Override
            public void onAddressDialogConfirma(String info, String areaInfo) {

            }

            @Override
            public void onAddressDialogConfirm(String province_id, String cityId, String areaId, String areaInfo) {
                city_id = cityId;
                area_id = areaId;
                et_merchantSettlement_financialInfo_bankAddress.setText(areaInfo);
            }

        });


        TextView tv_merchantSettlement_financialInfo_next = findViewById(R.id.tv_merchantSettlement_financialInfo_next);
        tv_merchantSettlement_financialInfo_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read at click time, so any edits made after the server prefill
                // are the ones sent.
                bank_account_name = et_merchantSettlement_financialInfo_bankAccountName.getText().toString();
                bank_account_number = tv_merchantSettlement_financialInfo_bankAccountNumber.getText().toString();
                bank_name = et_merchantSettlement_nameBranchDepositBank.getText().toString();
                bank_address = et_merchantSettlement_financialInfo_bankAddress.getText().toString();
                // The region prompt that LoadStoreType writes is no address: it is sent empty.
                if (bank_address.equals("请选择地区")) {
                    bank_address = "";
                }
                // No field is checked for content here, so an empty view is posted as an empty
                // string.
                LoadFinancialInfo();
            }
        });
        LoadStoreType();
    }

    private void LoadStoreType() {
        // A single asynchronous request; the views keep their layout text until the reply arrives.
        OkHttpUtils.post()
                .url("https://www.shop-api.example/mp_api/index.php?act=store_joinin&op=check_joinin_state")
                .addParams("key", myApplication.getLoginKey())
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("店铺信息当前状态===" + response);
                        try {
                            // Gson returns null for an empty body, which the null check below
                            // catches; a body that does not match this bean's layout throws
                            // JsonSyntaxException and falls through to the alternative beans.
                            StoreStateBean ssb = new Gson().fromJson(response, StoreStateBean.class);
                            // Any code other than 200 leaves the fields as the layout defines
                            // them.
                            if (ssb != null && ssb.getCode() == 200) {
                                et_merchantSettlement_financialInfo_bankAccountName.setText(ssb.getDatas().getJoinin_detail().getBank_account_name());
                                tv_merchantSettlement_financialInfo_bankAccountNumber.setText(ssb.getDatas().getJoinin_detail().getBank_account_number());
                                et_merchantSettlement_nameBranchDepositBank.setText(ssb.getDatas().getJoinin_detail().getBank_name());
                                // TextUtils.isEmpty is true for both null and "". Either one puts
                                // the region prompt into the address view, which Next sends as an
                                // empty address unless a region is picked.
                                if (TextUtils.isEmpty(ssb.getDatas().getJoinin_detail().getBank_address())) {
                                    et_merchantSettlement_financialInfo_bankAddress.setText("请选择地区");
                                } else {
                                    et_merchantSettlement_financialInfo_bankAddress.setText(ssb.getDatas().getJoinin_detail().getBank_address());
                                }
                                if (ssb.getDatas().getJoinin_state().equals("10") || ssb.getDatas().getJoinin_state().equals("30")) {
                                } else if (ssb.getDatas().getJoinin_state().equals("40")) {
                                }

                            }

                        } catch (JsonSyntaxException e) {
                            // the response may use one of the alternative bean layouts
                            try {
                                // An extra equal to "2" selects StoreStateJsonNew2Bean, and any
                                // other value selects StoreStateJsonBean. Both fill the same four
                                // fields, with the same empty-address prompt rule as the first
                                // bean.
                                if (getIntent().getStringExtra("flagNew").equals("2")) {
                                    StoreStateJsonNew2Bean ssb = new Gson().fromJson(response, StoreStateJsonNew2Bean.class);
                                    if (ssb.getCode() == 200) {
                                        et_merchantSettlement_financialInfo_bankAccountName.setText(ssb.getDatas().getJoinin_detail().getBank_account_name());
                                        tv_merchantSettlement_financialInfo_bankAccountNumber.setText(ssb.getDatas().getJoinin_detail().getBank_account_number());
                                        et_merchantSettlement_nameBranchDepositBank.setText(ssb.getDatas().getJoinin_detail().getBank_name());
                                        if (TextUtils.isEmpty(ssb.getDatas().getJoinin_detail().getBank_address())) {
                                            et_merchantSettlement_financialInfo_bankAddress.setText("请选择地区");
                                        } else {
                                            et_merchantSettlement_financialInfo_bankAddress.setText(ssb.getDatas().getJoinin_detail().getBank_address());
                                        }
                                    }

                                } else {
                                    StoreStateJsonBean ssb = new Gson().fromJson(response, StoreStateJsonBean.class);
                                    if (ssb.getCode() == 200) {
                                        et_merchantSettlement_financialInfo_bankAccountName.setText(ssb.getDatas().getJoinin_detail().getBank_account_name());
                                        tv_merchantSettlement_financialInfo_bankAccountNumber.setText(ssb.getDatas().getJoinin_detail().getBank_account_number());
                                        et_merchantSettlement_nameBranchDepositBank.setText(ssb.getDatas().getJoinin_detail().getBank_name());
                                        if (TextUtils.isEmpty(ssb.getDatas().getJoinin_detail().getBank_address())) {
                                            et_merchantSettlement_financialInfo_bankAddress.setText("请选择地区");
                                        } else {
                                            et_merchantSettlement_financialInfo_bankAddress.setText(ssb.getDatas().getJoinin_detail().getBank_address());
                                        }
                                        if (ssb.getDatas().getJoinin_state().equals("10") || ssb.getDatas().getJoinin_state().equals("30")) {
                                        } else if (ssb.getDatas().getJoinin_state().equals("40")) {
                                        }
                                    }
                                }
                            } catch (JsonSyntaxException e1) {


                            }
                        }

                    }

                    // Failure is ignored, so the form stays empty or as the layout defines it and
                    // can still be filled in by hand.
                    @Override
                    public void onError(Request request, Exception e) {
                    }
                });

    }

    /**
     * Called only from the Next listener, after the four bank fields have been copied from the
     * views.
     */
    private void LoadFinancialInfo() {
        // The bank and its address are also written to the log as a query string; the account
        // holder and number are not.
        Log.e("商家入驻财务信息url", "==https://www.shop-api.example/mp_api/index.php?act=store_joinin&op=step3"
                + "&bank_name=" + bank_name + "&bank_address=" + bank_address);
        // Posts the login key and the four text fields; city_id and area_id are not part of this
        // request.
        OkHttpUtils.post()
                .url("https://www.shop-api.example/mp_api/index.php?act=store_joinin&op=step3")
                .addParams("key", myApplication.getLoginKey())
                .addParams("bank_account_name", bank_account_name)
                .addParams("bank_account_number", bank_account_number)
                .addParams("bank_name", bank_name)
                .addParams("bank_address", bank_address)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    // A network failure is only logged, and the user stays on this screen and can
                    // press Next again.
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e("商家入驻财务信息s", "==" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("商家入驻财务信息", "==" + response);
                        FinancialInfoBean bean;
                        try {
                            // Malformed JSON throws JsonSyntaxException and an empty body makes
                            // fromJson return null, so both cases end with a null bean.
                            bean = new Gson().fromJson(response, FinancialInfoBean.class);
                        } catch (JsonSyntaxException e) {
                            bean = null;
                        }
                        // An answer that is not this JSON (an error page, an empty body) keeps
                        // the user on this screen, as any other code does.
                        if (bean != null && bean.getCode() == 200) {
                            // The "bank_name" extra carries the account holder name from the first
                            // field, not the bank name.
                            Intent intent = new Intent(MerchantSettlementFinancialInfoActivity.this, MerchantSettlementStoreInfoActivity.class);
                            intent.putExtra("bank_name", bank_account_name);
                            startActivity(intent);
                            // Finishing removes this step from the back stack, so pressing back on
                            // the next screen does not return here.
                            finish();
                        }
                    }

                });
    }
}
