/*
 * Runs the store-information step of a merchant application: it fills the form from the saved
 * application, lets the user pick a store grade, a store class and business categories from bottom
 * sheets, checks the form and posts it. initView wires every listener and starts two requests.
 * LoadStoreType fills the fields from the server. LoadStoreClassOther fetches beanFinancialInfo,
 * which holds the lists all three sheets read. The chosen values are kept in fields (sg_id, sc_id,
 * s_add, qx_add, classId and the static className); the sheets and LoadStoreType write them, and
 * LoadStoreInfo sends them. On a code-200 reply the screen moves on to
 * MerchantSettlementStoreOpeningActivity.
 */
package com.evrotra.myyj.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.StoreInfoBusinessCategoryListViewAdapter;
import com.evrotra.myyj.adapter.StoreInfoClassListViewAdapter;
import com.evrotra.myyj.adapter.StoreInfoGradeListViewAdapter;
import com.evrotra.myyj.bean.FinancialInfoBean;
import com.evrotra.myyj.bean.StoreInfoBean;
import com.evrotra.myyj.bean.StoreStateBean;
import com.evrotra.myyj.bean.StoreStateJsonBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.custom.NCAddressDialog;
import com.evrotra.myyj.ncinterface.INCOnAddressDialogConfirm;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

/**
 * 商家入驻-店铺信息
 */
public class MerchantSettlementStoreInfoActivity extends AppCompatActivity {
    /**
     * Supplies the login key sent as "key" with every request in this screen; it is assigned at
     * the top of initView, before any request starts.
     */
    private MyShopApplication myApplication;
    private EditText et_merchantSettlement_storeInfo_merchantAccount;
    private EditText et_merchantSettlement_storeInfo_storeName;
    private LinearLayout ll_merchantSettlement_storeIndo_sgId;
    /**
     * A TextView despite its prefix. It shows the chosen grade name, and its current text is
     * handed to the grade sheet's adapter; the grade id itself is kept in sg_id.
     */
    private TextView et_merchantSettlement_storeIndo_sgId;
    private EditText et_merchantSettlement_storeInfo_joininYear;
    private TextView et_merchantSettlement_storeInfo_address;
    /**
     * Shows the chosen store class name. The next button checks this text, and it is handed to the
     * class sheet's adapter, while the id is kept in sc_id.
     */
    private TextView et_merchantSettlement_storeCategory;
    private LinearLayout ll_merchantSettlement_storeCategory;
    private ImageView iv_merchantSettlement_xuanze;
    /**
     * Shows the chosen business categories joined with "|". The next button refuses to submit
     * while this text is empty.
     */
    private TextView tv_merchantSettlement_businessCategory;
    /**
     * 1 means the agreement is accepted, with the checked image; 2 means it is not. It starts at
     * 1, so submission is allowed until the user unticks it.
     */
    int flag = 1;//同意服务协议标识

    /**
     * Built once in initView and shown again on each tap of the address row; its confirm callback
     * stores s_add and qx_add.
     */
    private NCAddressDialog myAddressDialog;
    /**
     * These are the values LoadStoreInfo posts. sg_id and sc_id are set only by the server prefill
     * or a sheet tap. bank_name comes from the launching Intent and is forwarded to the
     * store_class_other request.
     */
    String seller_name, store_name, sg_id, joinin_year, s_add, qx_add, sc_id, bank_name;
    /**
     * Parallel to className: the entry at index i is the id of the category named at the same
     * index. Every loop that fills one list fills the other too.
     */
    ArrayList<String> classId = new ArrayList<>();
    /**
     * Static, so one list is shared across instances of this activity and outlives any single
     * screen. It is cleared before the prefill and before each category sheet opens.
     */
    public static ArrayList<String> className = new ArrayList<>();
    /**
     * Null until a store_class_other reply parses with code 200. Each row handler checks it before
     * opening a sheet.
     */
    FinancialInfoBean beanFinancialInfo;

    /**
     * The selected category names joined with "|", rebuilt in the category sheet's close handler
     * from an empty start.
     */
    String categoryNames = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.layout_merchant_settlement_store_info_view);
        initView();
    }

    private void initView() {
        myApplication = (MyShopApplication) getApplicationContext();
        et_merchantSettlement_storeInfo_merchantAccount = findViewById(R.id.et_merchantSettlement_storeInfo_merchantAccount);
        et_merchantSettlement_storeInfo_storeName = findViewById(R.id.et_merchantSettlement_storeInfo_storeName);
        ll_merchantSettlement_storeIndo_sgId = findViewById(R.id.ll_merchantSettlement_storeIndo_sgId);
        et_merchantSettlement_storeIndo_sgId = findViewById(R.id.et_merchantSettlement_storeIndo_sgId);
        et_merchantSettlement_storeInfo_joininYear = findViewById(R.id.et_merchantSettlement_storeInfo_joininYear);
        et_merchantSettlement_storeInfo_address = findViewById(R.id.et_merchantSettlement_storeInfo_address);
        et_merchantSettlement_storeCategory = findViewById(R.id.et_merchantSettlement_storeCategory);
        ll_merchantSettlement_storeCategory = findViewById(R.id.ll_merchantSettlement_storeCategory);
        tv_merchantSettlement_businessCategory = findViewById(R.id.tv_merchantSettlement_businessCategory);
        // This is null when the caller put no "bank_name" extra. It is only passed on to
        // LoadStoreClassOther and never shown.
        bank_name = getIntent().getStringExtra("bank_name");

        ImageView iv_merchantSettlement_storeInfo_back = findViewById(R.id.iv_merchantSettlement_storeInfo_back);
        iv_merchantSettlement_storeInfo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //同意协议按钮
        iv_merchantSettlement_xuanze = findViewById(R.id.iv_merchantSettlement_xuanze);
        // Each tap flips flag between 1 and 2 and swaps the image to match. The next button reads
        // flag only when the user submits.
        iv_merchantSettlement_xuanze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 1) {
                    iv_merchantSettlement_xuanze.setImageResource(R.mipmap.nc_check_off);
                    flag = 2;
                } else if (flag == 2) {
                    iv_merchantSettlement_xuanze.setImageResource(R.mipmap.ic_shangjiaruzhu_xuanzhong);
                    flag = 1;
                }
            }
        });
        //店铺地址选择
        LinearLayout ll_merchantSettlement_storeInfo_address = findViewById(R.id.ll_merchantSettlement_storeInfo_address);
        myAddressDialog = new NCAddressDialog(this);
        ll_merchantSettlement_storeInfo_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAddressDialog.show();
            }
        });
        // Only the two-string callback is used here. The whole region text goes to s_add and the
        // area info to qx_add, and both are posted separately in LoadStoreInfo.
        myAddressDialog.setOnAddressDialogConfirma(new INCOnAddressDialogConfirm() {
            @Override
            public void onAddressDialogConfirma(String s, String areaInfo) {
                s_add = s;
                qx_add = areaInfo;
                // The display joins the two parts with a tab. A prefilled store_area is instead
                // split on a space in LoadStoreType.
                et_merchantSettlement_storeInfo_address.setText(s + "\t" + areaInfo);
            }

            @Override
            public void onAddressDialogConfirm(String provinceid, String cityid, String areaid, String areaInfo) {

            }

        });
        // The list data for the three sheets is requested while the screen is built. A row tapped
        // before it has arrived (or after it failed) asks for it again instead of opening a sheet.
        LoadStoreClassOther();
        //店铺等级选择
        ll_merchantSettlement_storeIndo_sgId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grade sheet lists grade_list1 from beanFinancialInfo, so it cannot open
                // without that data.
                if (beanFinancialInfo == null) {
                    LoadStoreClassOther();
                    return;
                }
                // Opens the grade sheet. A tap on a row there sets both the shown grade name and
                // sg_id.
                LoadStoreInfoClassPop();
            }
        });
        //店铺分类选择
        ll_merchantSettlement_storeCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanFinancialInfo == null) {
                    LoadStoreClassOther();
                    return;
                }
                // Opens the store class sheet, which lists store_class and sets sc_id.
                LoadStoreInfoGradePop();
            }
        });
        //经营类目
        LinearLayout ll_merchantSettlement_businessCategory = findViewById(R.id.ll_merchantSettlement_businessCategory);
        ll_merchantSettlement_businessCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanFinancialInfo == null) {
                    LoadStoreClassOther();
                    return;
                }
                // The sheet's close handler appends every selected item to className and classId,
                // so both lists and categoryNames are emptied first; otherwise reopening the sheet would
                // add the same categories again.
                tv_merchantSettlement_businessCategory.setText("");
                className.clear();
                classId.clear();
                categoryNames = "";
                LoadBusinessCategoryPop();
            }
        });
        TextView tv_merchantSettlement_storeInfo_next = findViewById(R.id.tv_merchantSettlement_storeInfo_next);
        tv_merchantSettlement_storeInfo_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads every field, then checks them in a fixed order; the first empty one shows
                // its own toast and nothing is sent. The grade check uses sg_id rather than the
                // shown text, so a grade counts only once an id was set by the prefill or the
                // sheet.
                seller_name = et_merchantSettlement_storeInfo_merchantAccount.getText().toString();
                store_name = et_merchantSettlement_storeInfo_storeName.getText().toString();
                et_merchantSettlement_storeIndo_sgId.getText().toString();
                joinin_year = et_merchantSettlement_storeInfo_joininYear.getText().toString();
                String addressStr = et_merchantSettlement_storeInfo_address.getText().toString();
                String categoryStr = et_merchantSettlement_storeCategory.getText().toString();
                String classStr = tv_merchantSettlement_businessCategory.getText().toString();
                if (TextUtils.isEmpty(seller_name)) {
                    Toast.makeText(MerchantSettlementStoreInfoActivity.this, "商家账号不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(store_name)) {
                    Toast.makeText(MerchantSettlementStoreInfoActivity.this, "店铺名称不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(sg_id)) {
                    Toast.makeText(MerchantSettlementStoreInfoActivity.this, "店铺等级不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(joinin_year)) {
                    Toast.makeText(MerchantSettlementStoreInfoActivity.this, "开店时长不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(addressStr)) {
                    Toast.makeText(MerchantSettlementStoreInfoActivity.this, "售卖区域不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(categoryStr)) {
                    Toast.makeText(MerchantSettlementStoreInfoActivity.this, "店铺分类不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(classStr)) {
                    Toast.makeText(MerchantSettlementStoreInfoActivity.this, "经营类目不能为空", Toast.LENGTH_SHORT).show();
                } else if (flag == 1) {
                    LoadStoreInfo();
                } else {
                    Toast.makeText(MerchantSettlementStoreInfoActivity.this, "阅读并同意《入驻协议》", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Runs asynchronously, as does the class-list request above. If its reply arrives after
        // the user has already picked categories, it clears and replaces classId and className.
        LoadStoreType();

    }

    //获取店铺入驻信息
    private void LoadStoreType() {
        // Posts the login key and fills the form from the reply. If the reply does not parse as
        // StoreStateBean, the same steps are run with StoreStateJsonBean. Only code 200 changes
        // the screen.
        OkHttpUtils
                .post()
                .url("https://www.shop.example/mp_api/index.php?act=store_joinin&op=check_joinin_state")
                .addParams("key", myApplication.getLoginKey())
                .tag(this)
                .build()
                .execute(new StringCallback() {
            // A failed request is ignored, so the form simply stays empty for the user to fill in.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e("店铺信息当前状态===" + response);
                try {
                    StoreStateBean beanStoreState = new Gson().fromJson(response, StoreStateBean.class);
                    // Gson returns null for an empty body; mapping null to 0 makes such a reply
                    // count as a non-200 answer instead of failing on getCode.
                    int beanStoreStateCode = beanStoreState == null ? 0 : beanStoreState.getCode();
                    if (beanStoreStateCode == 200) {
                        et_merchantSettlement_storeInfo_merchantAccount.setText(beanStoreState.getDatas().getJoinin_detail().getSeller_name());
                        et_merchantSettlement_storeInfo_storeName.setText(beanStoreState.getDatas().getJoinin_detail().getStore_name());
                        et_merchantSettlement_storeIndo_sgId.setText(beanStoreState.getDatas().getJoinin_detail().getSg_name());
                        sg_id = beanStoreState.getDatas().getJoinin_detail().getSg_id();
                        // The year is shown with "年" appended. Unless the user edits it, the next
                        // button posts that text: a saved year of "3" is sent back as "3年".
                        et_merchantSettlement_storeInfo_joininYear.setText(beanStoreState.getDatas().getJoinin_detail().getJoinin_year() + "年");
                        et_merchantSettlement_storeInfo_address.setText(beanStoreState.getDatas().getJoinin_detail().getStore_area());
                        // Both lists are cleared first so the saved categories replace any earlier
                        // ones instead of being added to them.
                        classId.clear();
                        className.clear();
                        if (beanStoreState.getDatas().getJoinin_detail().getStore_class_names().size() > 0) {
                            String names = "";
                            for (int i = 0; i < beanStoreState.getDatas().getJoinin_detail().getStore_class_names().size(); i++) {
                                // Names are joined with a trailing "|", which is cut off
                                // afterwards: ["A", "B"] gives "A|B|" and then "A|B". The size
                                // check above means names is never empty when substring runs.
                                names = names + beanStoreState.getDatas().getJoinin_detail().getStore_class_names().get(i) + "|";
                                className.add(beanStoreState.getDatas().getJoinin_detail().getStore_class_names().get(i));
                                // Ids are read by the same index as names, so store_class_ids
                                // needs at least as many entries as store_class_names. Each id is
                                // turned into a String by concatenation.
                                classId.add(beanStoreState.getDatas().getJoinin_detail().getStore_class_ids().get(i) + "");
                            }
                            names = names.substring(0, names.length() - 1);
                            tv_merchantSettlement_businessCategory.setText(names);
                        }
                        if (!TextUtils.isEmpty(beanStoreState.getDatas().getJoinin_detail().getStore_area())) {
                            // The area is split on single spaces; the first piece becomes s_add
                            // and the second qx_add, so the area needs at least one space. For "A
                            // B C", s_add is "A", qx_add is "B" and "C" is dropped.
                            String[] split = beanStoreState.getDatas().getJoinin_detail().getStore_area().split(" ");
                            s_add = split[0];
                            qx_add = split[1];
                        }
                        // sc_id and the shown class name come from the saved application, so the
                        // class check on the next button passes without opening the sheet.
                        sc_id = beanStoreState.getDatas().getJoinin_detail().getSc_id();
                        et_merchantSettlement_storeCategory.setText(beanStoreState.getDatas().getJoinin_detail().getSc_name());

                        if (beanStoreState.getDatas().getJoinin_state().equals("10")) {
                        } else if (beanStoreState.getDatas().getJoinin_state().equals("30")) {
                        } else if (beanStoreState.getDatas().getJoinin_state().equals("40")) {
                        }
                    }
                } catch (JsonSyntaxException e) {

                    try {
                        // This second shape of the same reply is filled in exactly as above, step
                        // for step; any change to one branch belongs in the other.
                        StoreStateJsonBean beanStoreState = new Gson().fromJson(response, StoreStateJsonBean.class);
                        int beanStoreStateCode = beanStoreState.getCode();
                        if (beanStoreStateCode == 200) {
                            et_merchantSettlement_storeInfo_merchantAccount.setText(beanStoreState.getDatas().getJoinin_detail().getSeller_name());
                            et_merchantSettlement_storeInfo_storeName.setText(beanStoreState.getDatas().getJoinin_detail().getStore_name());
                            et_merchantSettlement_storeIndo_sgId.setText(beanStoreState.getDatas().getJoinin_detail().getSg_name());
                            sg_id = beanStoreState.getDatas().getJoinin_detail().getSg_id();
                            et_merchantSettlement_storeInfo_joininYear.setText(beanStoreState.getDatas().getJoinin_detail().getJoinin_year() + "年");
                            et_merchantSettlement_storeInfo_address.setText(beanStoreState.getDatas().getJoinin_detail().getStore_area());
                            classId.clear();
                            className.clear();
                            if (beanStoreState.getDatas().getJoinin_detail().getStore_class_names().size() > 0) {
                                String names = "";
                                for (int i = 0; i < beanStoreState.getDatas().getJoinin_detail().getStore_class_names().size(); i++) {
                                    names = names + beanStoreState.getDatas().getJoinin_detail().getStore_class_names().get(i) + "|";
                                    className.add(beanStoreState.getDatas().getJoinin_detail().getStore_class_names().get(i));
                                    classId.add(beanStoreState.getDatas().getJoinin_detail().getStore_class_ids().get(i) + "");
                                }
                                names = names.substring(0, names.length() - 1);
                                tv_merchantSettlement_businessCategory.setText(names);
                            }
                            if (!TextUtils.isEmpty(beanStoreState.getDatas().getJoinin_detail().getStore_area())) {
                                String[] split = beanStoreState.getDatas().getJoinin_detail().getStore_area().split(" ");
                                s_add = split[0];
                                qx_add = split[1];
                            }
                            sc_id = beanStoreState.getDatas().getJoinin_detail().getSc_id();
                            et_merchantSettlement_storeCategory.setText(beanStoreState.getDatas().getJoinin_detail().getSc_name());
                            if (beanStoreState.getDatas().getJoinin_state().equals("10")) {
                            } else if (beanStoreState.getDatas().getJoinin_state().equals("30")) {
                            } else if (beanStoreState.getDatas().getJoinin_state().equals("40")) {
                            }
                        }
                    } catch (JsonSyntaxException e2) {

                    }
                }


            }

        });

    }

    //经营类目选择pop
    private void LoadBusinessCategoryPop() {
        /*轮子pop======================================================*/
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_store_info_business_category_view, null, false);
        bottomSheetDialog.setContentView(view);
        ListView listView = view.findViewById(R.id.lv_storeInfo_class);
        TextView closeView = view.findViewById(R.id.iv_storeInfo_class_close);
        // The sheet's own container is made transparent so the inflated layout's background and
        // corners show through.
        bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bottomSheetDialog.show();

        /*自定义适配器====================================================*/
        StoreInfoBusinessCategoryListViewAdapter adapter = new StoreInfoBusinessCategoryListViewAdapter(this, beanFinancialInfo.getDatas().getGc_list());
        listView.setAdapter(adapter);

        /*轮子item点击事件---------------------------------------------*/
        adapter.setOnItemClickListener(new StoreInfoBusinessCategoryListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        /*轮子关闭事件---------------------------------------------*/
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends the selected items to className and classId in list order. This relies
                // on the row handler having cleared both lists. Closing the sheet any other way,
                // such as by back or an outside touch, skips this handler, and the category field
                // stays blank.
                for (int i = 0; i < beanFinancialInfo.getDatas().getGc_list().size(); i++) {
                    if (beanFinancialInfo.getDatas().getGc_list().get(i).isGcSelect()) {
                        className.add(beanFinancialInfo.getDatas().getGc_list().get(i).getGc_name());
                        classId.add(beanFinancialInfo.getDatas().getGc_list().get(i).getGc_id());
                    }
                }
                Log.e("商家入驻经营类目", "==" + className);
                bottomSheetDialog.dismiss();
                tv_merchantSettlement_businessCategory.setText(className + "");
                // Builds categoryNames from an empty start: ["A", "B"] gives "A|B|", and the last
                // "|" is cut below, giving "A|B".
                for (int i = 0; i < className.size(); i++) {
                    categoryNames = categoryNames + className.get(i) + "|";
                }
                Log.e("商家入驻经营类目", "==  dd  " + categoryNames);
                // When nothing was selected, categoryNames is empty and is left as "", so the category
                // field stays blank and the next button stops at the 经营类目 check.
                if (!TextUtils.isEmpty(categoryNames)) {
                    categoryNames = categoryNames.substring(0, categoryNames.length() - 1);
                }
                Log.e("商家入驻经营类目", "==" + className + "    " + categoryNames);
                // The joined names replace the list-style text set a few lines above, so the field
                // ends up showing "A|B".
                tv_merchantSettlement_businessCategory.setText(categoryNames);

            }
        });
    }

    //店铺等级
    private void LoadStoreInfoClassPop() {
        /*轮子pop======================================================*/
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_store_info_class_view, null, false);
        bottomSheetDialog.setContentView(view);
        ListView listView = view.findViewById(R.id.lv_storeInfo_class);
        ImageView closeView = view.findViewById(R.id.iv_storeInfo_class_close);
        bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bottomSheetDialog.show();

        /*自定义适配器====================================================*/
        StoreInfoClassListViewAdapter storeInfoClassListViewAdapter = new StoreInfoClassListViewAdapter(this, beanFinancialInfo.getDatas().getGrade_list1(), et_merchantSettlement_storeIndo_sgId.getText().toString());
        listView.setAdapter(storeInfoClassListViewAdapter);

        /**轮子item点击事件---------------------------------------------*/
        storeInfoClassListViewAdapter.setOnItemClickListener(new StoreInfoClassListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's current row is set and redrawn; then the name and sg_id are taken
                // from the same position in grade_list1, and the sheet closes after one tap.
                storeInfoClassListViewAdapter.setCurrentItem(position);
                storeInfoClassListViewAdapter.notifyDataSetChanged();
                et_merchantSettlement_storeIndo_sgId.setText(beanFinancialInfo.getDatas().getGrade_list1().get(position).getSg_name());
                sg_id = beanFinancialInfo.getDatas().getGrade_list1().get(position).getSg_id();
                bottomSheetDialog.dismiss();
            }
        });
        /**轮子关闭事件---------------------------------------------*/
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
    }


    //店铺分类
    private void LoadStoreInfoGradePop() {
        /*轮子pop======================================================*/
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_store_info_grade_view, null, false);
        bottomSheetDialog.setContentView(view);
        ListView listView = view.findViewById(R.id.lv_storeInfo_class);
        ImageView closeView = view.findViewById(R.id.iv_storeInfo_class_close);
        bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bottomSheetDialog.show();

        /*自定义适配器====================================================*/
        StoreInfoGradeListViewAdapter storeInfoGradeListViewAdapter = new StoreInfoGradeListViewAdapter(this, beanFinancialInfo.getDatas().getStore_class(), et_merchantSettlement_storeCategory.getText().toString());
        listView.setAdapter(storeInfoGradeListViewAdapter);

        /**轮子item点击事件---------------------------------------------*/
        storeInfoGradeListViewAdapter.setOnItemClickListener(new StoreInfoGradeListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // One tap sets the shown class name and sc_id from the same store_class position
                // and closes the sheet.
                storeInfoGradeListViewAdapter.setCurrentItem(position);
                storeInfoGradeListViewAdapter.notifyDataSetChanged();
                et_merchantSettlement_storeCategory.setText(beanFinancialInfo.getDatas().getStore_class().get(position).getSc_name());
                sc_id = beanFinancialInfo.getDatas().getStore_class().get(position).getSc_id();
                bottomSheetDialog.dismiss();
            }
        });
        /**轮子关闭事件---------------------------------------------*/
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    //商家入驻分类
    private void LoadStoreClassOther() {
        // The logged text masks the login key with ***; only bank_name is written out.
        Log.e("商家入驻分类url", "==https://www.shop.example/mp_api/index.php?act=store_joinin&op=store_class_other?key=***&bank_name=" + bank_name);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/mp_api/index.php?act=store_joinin&op=store_class_other")
                .addParams("key", myApplication.getLoginKey())
                .addParams("bank_name", bank_name)
                .tag(this)
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Only a toast is shown; beanFinancialInfo keeps whatever value it had before, so
                // an earlier good reply still feeds the sheets.
                Toast.makeText(MerchantSettlementStoreInfoActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {

                LogUtils.e("商家入驻分类==" + response);

                // Each response replaces beanFinancialInfo, and the grade, class and category
                // sheets all read their lists from it. Any answer but code 200's JSON (an error
                // page, an error code) leaves it null, so the next row tap asks again.
                try {
                    beanFinancialInfo = new Gson().fromJson(response, FinancialInfoBean.class);
                } catch (JsonSyntaxException e) {
                    beanFinancialInfo = null;
                }
                if (beanFinancialInfo != null && beanFinancialInfo.getCode() != 200) {
                    beanFinancialInfo = null;
                }

            }

        });

    }

    //店铺入驻申请申请信息
    private void LoadStoreInfo() {
        // The key is masked in this log line, and the lists are printed through their toString.
        Log.e("商家入驻店铺信息url", "==https://www.shop.example/mp_api/index.php?act=store_joinin&op=step4?key=***&seller_name=" + seller_name
                + "&store_name=" + store_name+"&sg_id=" + sg_id+"&joinin_year=" + joinin_year+"&sc_id=" + sc_id+"&store_class_ids=" + classId+"&store_class_names=" + className);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/mp_api/index.php?act=store_joinin&op=step4")
                .addParams("key", myApplication.getLoginKey())
                .addParams("seller_name", seller_name)
                .addParams("store_name", store_name)
                .addParams("sg_id", sg_id)
                .addParams("joinin_year", joinin_year)
                .addParams("s_add", s_add)
                .addParams("qx_add", qx_add)
                .addParams("sc_id", sc_id)
                .addParams("store_class_ids", "" + classId)
                .addParams("store_class_names", "" + className)
                .tag(this)
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed post is only logged; the user gets no message and stays on this screen.
                LogUtils.e("商家入驻店铺信息s==" + e);

            }

            @Override
            public void onResponse(String response) {

                LogUtils.e("商家入驻店铺信息==" + response);

                StoreInfoBean storeInfoBean;
                try {
                    storeInfoBean = new Gson().fromJson(response, StoreInfoBean.class);
                } catch (JsonSyntaxException e) {
                    storeInfoBean = null;
                }
                // An answer that is not this JSON (an error page, an empty body) keeps the screen
                // as it is.
                if (storeInfoBean == null) {
                    return;
                }
                // On code 200 the returned datas are shown in a toast, the next step opens, and
                // finish removes this screen so back does not return to it. Any other code shows
                // datas and keeps the form as it is.
                if (storeInfoBean.getCode() == 200) {
                    Toast.makeText(MerchantSettlementStoreInfoActivity.this, storeInfoBean.getDatas() + "", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MerchantSettlementStoreInfoActivity.this, MerchantSettlementStoreOpeningActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(MerchantSettlementStoreInfoActivity.this, storeInfoBean.getDatas() + "", Toast.LENGTH_SHORT).show();

                }

            }

        });


    }
}
