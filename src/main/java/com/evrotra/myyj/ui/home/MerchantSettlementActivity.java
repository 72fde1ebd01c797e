/*
 * Collects company details for a store-joining application, lets the user attach two licence
 * pictures, and submits everything as the step after which the financial-info screen opens. On
 * start it asks the server for the saved joining state and prefills the form and both image slots
 * from it. Each picture, whether taken by camera or picked from the gallery, is uploaded as soon
 * as it arrives, and the server-relative URL it returns is kept in picUrl1 or picUrl2. Tapping
 * Next validates the fields in a fixed order and posts them with those URLs. The shared state that
 * ties these steps together is the flag slot, currentPath written before the camera starts, and
 * the two picture URLs.
 */
package com.evrotra.myyj.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.CompanyInfoBean;
import com.evrotra.myyj.bean.StoreStateBean;
import com.evrotra.myyj.bean.StoreStateJsonBean;
import com.evrotra.myyj.bean.StoreStateJsonNewBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopUtil;
import com.evrotra.myyj.common.UploadUtil;
import com.evrotra.myyj.custom.NCAddressDialog;
import com.evrotra.myyj.ncinterface.INCOnAddressDialogConfirm;
import com.evrotra.myyj.ui.mine.ImageTools;
import com.evrotra.myyj.ui.utils.Compressor;
import com.evrotra.myyj.ui.utils.Constantsa;
import com.evrotra.myyj.ui.utils.ImageUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's state lives only in the fields below; the views are bound once in initView and read
 * again when Next is tapped.
 */
public class MerchantSettlementActivity extends AppCompatActivity {
    /**
     * One edit field per value sent to the step2 endpoint; the last two hold the business licence
     * number and the second licence number that is sent as organization_code.
     */
    private EditText et_merchantSettlement_companyName, et_merchantSettlement_companyAddressDetail, et_merchantSettlement_phone, et_merchantSettlement_name,
            et_merchantSettlement_userPhone, et_merchantSettlement_contactsEmail, et_merchantSettlement_uploadBusinessLicenseNumber, et_merchantSettlement_foodLicenseNumber;
    private TextView tv_merchantSettlement_text, tv_merchantSettlement_address, tv_merchantSettlement_foodLicense_text;
    private ImageView iv_merchantSettlement_uploadBusinessLicense_image, iv_merchantSettlement_foodLicense_image;
    private LinearLayout ll_merchantSettlement_uploadBusinessLicense, ll_merchantSettlement_foodLicense, ll_merchantSettlement_selectAddress;
    /**
     * Start at "-1" and are replaced by the ids from the address dialog's confirm callback; the
     * submission itself sends the displayed address text, not these ids.
     */
    private String city_id = "-1";
    private String area_id = "-1";
    private NCAddressDialog myAddressDialog;
    private MyShopApplication myApplication;
    /**
     * Filled from the form only when Next is tapped, then read by LoadCompanyInfo, so they always
     * reflect the form at the moment of submission.
     */
    private String organization_code, // 组织机构代码
            company_address,//公司所在地区
            company_address_detail,//公司详细地址
            company_phone,//公司电话
            contacts_name,//联系人姓名
            contacts_phone,//联系人电话
            contacts_email,//电子邮箱
            business_licence_number;//营业执照号
    /**
     * Read from the company name field together with the fields above on each Next tap.
     */
    String company_name;//公司名称
    /**
     * Built once by LoadPopup and shared by both image slots; which slot a choice belongs to is
     * carried by flag, not by the popup.
     */
    private PopupWindow pop = null;
    /**
     * Which image slot the next picture belongs to: 1 is the business licence, 2 is the second
     * licence. It is set when a slot is tapped and read when the picture comes back; the upload
     * keeps the slot it started for, so its URL reaches that slot even if the other one is tapped
     * before it finishes.
     */
    int flag = 1;
    /**
     * Set by startCamera to the URI handed to the camera app as its output; afterwards it is only
     * logged.
     */
    private Uri photoUri = null;
    /**
     * Absolute path of the empty file saveFileName creates for the camera to write into; the
     * TAKE_PICTURE branch compresses from this path.
     */
    private String currentPath = null;
    /**
     * Receives a pic_name only while it is empty, so it holds at most the first successfully
     * uploaded picture's name.
     */
    private ArrayList<String> picList = new ArrayList<String>();//上传图片处理
    /**
     * Server-relative picture paths; the host is prepended only for display. picUrl1 must be
     * non-empty to submit, while picUrl2 is sent as an empty string when no second picture exists.
     */
    String picUrl1 = "";
    String picUrl2 = "";
    /**
     * Request code for the camera activity; it is also reused as the request code for the camera
     * permission.
     */
    private static final int TAKE_PICTURE = 0;
    /**
     * Request code for the gallery picker, matched in onActivityResult.
     */
    private static final int CHOOSE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the layout extends under the status bar and the bar is made transparent, so
        // the layout has to leave room for it itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//内容延伸到状态栏下方
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);//状态栏背景透明
        }
        setContentView(R.layout.layout_merchant_settlement_view);

        // Must follow setContentView, because initView looks up views in that layout.
        initView();
    }

    /**
     * Binds the views, builds the picture popup, wires every click and dialog callback, then
     * starts the request that prefills the form from the server.
     */
    private void initView() {
        myApplication = (MyShopApplication) getApplicationContext();
        et_merchantSettlement_companyName = findViewById(R.id.et_merchantSettlement_companyName);
        tv_merchantSettlement_address = findViewById(R.id.tv_merchantSettlement_address);
        et_merchantSettlement_companyAddressDetail = findViewById(R.id.et_merchantSettlement_companyAddressDetail);
        et_merchantSettlement_phone = findViewById(R.id.et_merchantSettlement_phone);
        et_merchantSettlement_name = findViewById(R.id.et_merchantSettlement_name);
        et_merchantSettlement_userPhone = findViewById(R.id.et_merchantSettlement_userPhone);
        et_merchantSettlement_contactsEmail = findViewById(R.id.et_merchantSettlement_contactsEmail);

        iv_merchantSettlement_uploadBusinessLicense_image = findViewById(R.id.iv_merchantSettlement_uploadBusinessLicense_image);
        iv_merchantSettlement_foodLicense_image = findViewById(R.id.iv_merchantSettlement_foodLicense_image);
        ll_merchantSettlement_uploadBusinessLicense = findViewById(R.id.ll_merchantSettlement_uploadBusinessLicense);
        ll_merchantSettlement_foodLicense = findViewById(R.id.ll_merchantSettlement_foodLicense);

        tv_merchantSettlement_text = findViewById(R.id.tv_merchantSettlement_text);
        tv_merchantSettlement_foodLicense_text = findViewById(R.id.tv_merchantSettlement_foodLicense_text);


        et_merchantSettlement_uploadBusinessLicenseNumber = findViewById(R.id.et_merchantSettlement_uploadBusinessLicenseNumber);
        et_merchantSettlement_foodLicenseNumber = findViewById(R.id.et_merchantSettlement_foodLicenseNumber);
        // Must run before any slot can be tapped, because both slot listeners call showAtLocation
        // on pop.
        LoadPopup();
        ll_merchantSettlement_uploadBusinessLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the slot before the popup opens so the returning picture and its upload
                // are routed to the business licence image.
                flag = 1;
                pop.showAtLocation(ll_merchantSettlement_uploadBusinessLicense, Gravity.BOTTOM, 0, 0);
            }
        });
        ll_merchantSettlement_foodLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the next picture to the second licence image.
                flag = 2;
                pop.showAtLocation(ll_merchantSettlement_foodLicense, Gravity.BOTTOM, 0, 0);
            }
        });
        ll_merchantSettlement_selectAddress = findViewById(R.id.ll_merchantSettlement_selectAddress);
        // 初始化一个自定义的Dialog
        myAddressDialog = new NCAddressDialog(this);
        ll_merchantSettlement_selectAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myAddressDialog.show();

            }
        });
        // 地址选择确认回调
        myAddressDialog.setOnAddressDialogConfirm(new INCOnAddressDialogConfirm() {

            @Override
            public void onAddressDialogConfirm(String province_id, String cityId, String areaId, String areaInfo) {
                city_id = cityId;
                area_id = areaId;
                // This text is what the Next check reads as the company address.
                tv_merchantSettlement_address.setText(areaInfo);
            }

            @Override
            public void onAddressDialogConfirma(String info, String areaInfo) {
            }
        });
        TextView tv_merchantSettlement_next = findViewById(R.id.tv_merchantSettlement_next);
        tv_merchantSettlement_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All values are re-read at tap time, so edits made after a failed submission are
                // picked up on the next tap.
                company_name = et_merchantSettlement_companyName.getText().toString();
                company_address = tv_merchantSettlement_address.getText().toString();
                // The placeholder that LoadStoreType writes for an empty server address is turned
                // back into "" so that the check below rejects it.
                if (company_address.equals("请选择地区")) {
                    company_address = "";
                }
                company_address_detail = et_merchantSettlement_companyAddressDetail.getText().toString();
                company_phone = et_merchantSettlement_phone.getText().toString();
                contacts_name = et_merchantSettlement_name.getText().toString();
                contacts_phone = et_merchantSettlement_userPhone.getText().toString();
                contacts_email = et_merchantSettlement_contactsEmail.getText().toString();
                business_licence_number = et_merchantSettlement_uploadBusinessLicenseNumber.getText().toString();
                // organization_code comes from the second licence number field.
                organization_code = et_merchantSettlement_foodLicenseNumber.getText().toString();
                // Checks run in this order, and only the first empty value is reported.
                // organization_code and picUrl2 are never checked, so both may be submitted empty.
                if (TextUtils.isEmpty(company_name)) {
                    Toast.makeText(MerchantSettlementActivity.this, "公司名称不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(company_address)) {
                    Toast.makeText(MerchantSettlementActivity.this, "所在地区不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(company_address_detail)) {
                    Toast.makeText(MerchantSettlementActivity.this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(company_phone)) {
                    Toast.makeText(MerchantSettlementActivity.this, "公司电话不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(contacts_name)) {
                    Toast.makeText(MerchantSettlementActivity.this, "联系人姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(contacts_phone)) {
                    Toast.makeText(MerchantSettlementActivity.this, "联系人电话不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(contacts_email)) {
                    Toast.makeText(MerchantSettlementActivity.this, "电子邮箱不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(business_licence_number)) {
                    Toast.makeText(MerchantSettlementActivity.this, "营业执照号不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(picUrl1)) {
                    Toast.makeText(MerchantSettlementActivity.this, "营业执照不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    LoadCompanyInfo();
                }
            }
        });
        ImageView iv_merchantSettlement_back = findViewById(R.id.iv_merchantSettlement_back);
        iv_merchantSettlement_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving; nothing entered here is kept.
                finish();
            }
        });
        LoadStoreType();
    }
    // 获取店铺信息当前状态
    private void LoadStoreType() {
        OkHttpUtils
                .post()
                .url("https://www.shop-platform.example/mp_api/index.php?act=store_joinin&op=check_joinin_state")
                .addParams("key", myApplication.getLoginKey())
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    // A network failure leaves the form as it was laid out, with empty fields and
                    // the default hint texts.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("店铺信息当前状态===" + response);
                        try {
                            // First attempt with StoreStateBean; a reply whose JSON shape does not
                            // match throws JsonSyntaxException, and the catch below retries with
                            // the other bean types.
                            StoreStateBean bean = new Gson().fromJson(response, StoreStateBean.class);
                            // Only code 200 fills the form; any other code leaves it empty.
                            if (bean != null && bean.getCode() == 200){
                                et_merchantSettlement_companyName.setText(bean.getDatas().getJoinin_detail().getCompany_name());
                                // An empty server address shows the placeholder text, which the
                                // Next check treats as missing.
                                if (TextUtils.isEmpty(bean.getDatas().getJoinin_detail().getCompany_address())){
                                    tv_merchantSettlement_address.setText("请选择地区");
                                }else {
                                    tv_merchantSettlement_address.setText(bean.getDatas().getJoinin_detail().getCompany_address());
                                }
                                et_merchantSettlement_companyAddressDetail.setText(bean.getDatas().getJoinin_detail().getCompany_address_detail());
                                et_merchantSettlement_phone.setText(bean.getDatas().getJoinin_detail().getCompany_phone());
                                et_merchantSettlement_name.setText(bean.getDatas().getJoinin_detail().getContacts_name());
                                et_merchantSettlement_userPhone.setText(bean.getDatas().getJoinin_detail().getContacts_phone());
                                et_merchantSettlement_contactsEmail.setText(bean.getDatas().getJoinin_detail().getContacts_email());
                                et_merchantSettlement_uploadBusinessLicenseNumber.setText(bean.getDatas().getJoinin_detail().getBusiness_licence_number());
                                // Without a stored image the preview is hidden and the hint text
                                // stays. With one, the hint is cleared, the image is loaded from
                                // host plus relative path, and picUrl1 keeps the relative path so
                                // it can be resubmitted without a new upload.
                                if (TextUtils.isEmpty(bean.getDatas().getJoinin_detail().getBusiness_licence_number_elc())){
                                    iv_merchantSettlement_uploadBusinessLicense_image.setVisibility(View.GONE);
                                }else {
                                    tv_merchantSettlement_text.setText("");
                                    iv_merchantSettlement_uploadBusinessLicense_image.setVisibility(View.VISIBLE);
                                    ImageUtils.glide(MerchantSettlementActivity.this, "https://www.shop-platform.example" + bean.getDatas().getJoinin_detail().getBusiness_licence_number_elc(), iv_merchantSettlement_uploadBusinessLicense_image);
                                    picUrl1 = bean.getDatas().getJoinin_detail().getBusiness_licence_number_elc();
                                }
                                et_merchantSettlement_foodLicenseNumber.setText(bean.getDatas().getJoinin_detail().getOrganization_code());
                                // Same handling for the second licence image, which fills picUrl2.
                                if (TextUtils.isEmpty(bean.getDatas().getJoinin_detail().getOrganization_code_electronic())){
                                    iv_merchantSettlement_foodLicense_image.setVisibility(View.GONE);
                                }else {
                                    tv_merchantSettlement_foodLicense_text.setText("");
                                    iv_merchantSettlement_foodLicense_image.setVisibility(View.VISIBLE);
                                    ImageUtils.glide(MerchantSettlementActivity.this, "https://www.shop-platform.example" + bean.getDatas().getJoinin_detail().getOrganization_code_electronic(), iv_merchantSettlement_foodLicense_image);
                                    picUrl2 = bean.getDatas().getJoinin_detail().getOrganization_code_electronic();
                                }
                                if (!bean.getDatas().getJoinin_state().equals("10")
                                        && !bean.getDatas().getJoinin_state().equals("30")) {
                                    bean.getDatas().getJoinin_state().equals("40");
                                }
                            }
                        }catch (JsonSyntaxException e){
                            // The second attempt picks its bean class by the flagNew extra: "2"
                            // selects StoreStateJsonNewBean, and any other value selects
                            // StoreStateJsonBean. The extra must be present, since equals is
                            // called on its value.
                            try {
                                if (getIntent().getStringExtra("flagNew").equals("2")) {
                                    StoreStateJsonNewBean bean = new Gson().fromJson(response, StoreStateJsonNewBean.class);
                                    // Fills the form exactly as the first attempt does; a parse
                                    // failure here is swallowed by the inner catch and leaves the
                                    // form empty.
                                    if (bean.getCode() == 200){
                                        et_merchantSettlement_companyName.setText(bean.getDatas().getJoinin_detail().getCompany_name());
                                        if (TextUtils.isEmpty(bean.getDatas().getJoinin_detail().getCompany_address())){
                                            tv_merchantSettlement_address.setText("请选择地区");
                                        }else {
                                            tv_merchantSettlement_address.setText(bean.getDatas().getJoinin_detail().getCompany_address());
                                        }
                                        et_merchantSettlement_companyAddressDetail.setText(bean.getDatas().getJoinin_detail().getCompany_address_detail());
                                        et_merchantSettlement_phone.setText(bean.getDatas().getJoinin_detail().getCompany_phone());
                                        et_merchantSettlement_name.setText(bean.getDatas().getJoinin_detail().getContacts_name());
                                        et_merchantSettlement_userPhone.setText(bean.getDatas().getJoinin_detail().getContacts_phone());
                                        et_merchantSettlement_contactsEmail.setText(bean.getDatas().getJoinin_detail().getContacts_email());
                                        et_merchantSettlement_uploadBusinessLicenseNumber.setText(bean.getDatas().getJoinin_detail().getBusiness_licence_number());
                                        if (TextUtils.isEmpty(bean.getDatas().getJoinin_detail().getBusiness_licence_number_elc())){
                                            iv_merchantSettlement_uploadBusinessLicense_image.setVisibility(View.GONE);
                                        }else {
                                            tv_merchantSettlement_text.setText("");
                                            iv_merchantSettlement_uploadBusinessLicense_image.setVisibility(View.VISIBLE);
                                            ImageUtils.glide(MerchantSettlementActivity.this, "https://www.shop-platform.example" + bean.getDatas().getJoinin_detail().getBusiness_licence_number_elc(), iv_merchantSettlement_uploadBusinessLicense_image);
                                            picUrl1 = bean.getDatas().getJoinin_detail().getBusiness_licence_number_elc();
                                        }
                                        et_merchantSettlement_foodLicenseNumber.setText(bean.getDatas().getJoinin_detail().getOrganization_code());
                                        if (TextUtils.isEmpty(bean.getDatas().getJoinin_detail().getOrganization_code_electronic())){
                                            iv_merchantSettlement_foodLicense_image.setVisibility(View.GONE);
                                        }else {
                                            tv_merchantSettlement_foodLicense_text.setText("");
                                            iv_merchantSettlement_foodLicense_image.setVisibility(View.VISIBLE);
                                            ImageUtils.glide(MerchantSettlementActivity.this, "https://www.shop-platform.example" + bean.getDatas().getJoinin_detail().getOrganization_code_electronic(), iv_merchantSettlement_foodLicense_image);
                                            picUrl2 = bean.getDatas().getJoinin_detail().getOrganization_code_electronic();
                                        }
                                    }
                                }else {
                                    // For every flagNew value other than "2".
                                    StoreStateJsonBean bean = new Gson().fromJson(response, StoreStateJsonBean.class);
                                    if (bean.getCode() == 200){
                                        et_merchantSettlement_companyName.setText(bean.getDatas().getJoinin_detail().getCompany_name());
                                        if (TextUtils.isEmpty(bean.getDatas().getJoinin_detail().getCompany_address())){
                                            tv_merchantSettlement_address.setText("请选择地区");
                                        }else {
                                            tv_merchantSettlement_address.setText(bean.getDatas().getJoinin_detail().getCompany_address());
                                        }
                                        et_merchantSettlement_companyAddressDetail.setText(bean.getDatas().getJoinin_detail().getCompany_address_detail());
                                        et_merchantSettlement_phone.setText(bean.getDatas().getJoinin_detail().getCompany_phone());
                                        et_merchantSettlement_name.setText(bean.getDatas().getJoinin_detail().getContacts_name());
                                        et_merchantSettlement_userPhone.setText(bean.getDatas().getJoinin_detail().getContacts_phone());
                                        et_merchantSettlement_contactsEmail.setText(bean.getDatas().getJoinin_detail().getContacts_email());
                                        et_merchantSettlement_uploadBusinessLicenseNumber.setText(bean.getDatas().getJoinin_detail().getBusiness_licence_number());
                                        if (TextUtils.isEmpty(bean.getDatas().getJoinin_detail().getBusiness_licence_number_elc())){
                                            iv_merchantSettlement_uploadBusinessLicense_image.setVisibility(View.GONE);
                                        }else {
                                            tv_merchantSettlement_text.setText("");
                                            iv_merchantSettlement_uploadBusinessLicense_image.setVisibility(View.VISIBLE);
                                            ImageUtils.glide(MerchantSettlementActivity.this, "https://www.shop-platform.example" + bean.getDatas().getJoinin_detail().getBusiness_licence_number_elc(), iv_merchantSettlement_uploadBusinessLicense_image);
                                            picUrl1 = bean.getDatas().getJoinin_detail().getBusiness_licence_number_elc();
                                        }
                                        et_merchantSettlement_foodLicenseNumber.setText(bean.getDatas().getJoinin_detail().getOrganization_code());
                                        if (TextUtils.isEmpty(bean.getDatas().getJoinin_detail().getOrganization_code_electronic())){
                                            iv_merchantSettlement_foodLicense_image.setVisibility(View.GONE);
                                        }else {
                                            tv_merchantSettlement_foodLicense_text.setText("");
                                            iv_merchantSettlement_foodLicense_image.setVisibility(View.VISIBLE);
                                            ImageUtils.glide(MerchantSettlementActivity.this, "https://www.shop-platform.example" + bean.getDatas().getJoinin_detail().getOrganization_code_electronic(), iv_merchantSettlement_foodLicense_image);
                                            picUrl2 = bean.getDatas().getJoinin_detail().getOrganization_code_electronic();
                                        }
                                        if (!bean.getDatas().getJoinin_state().equals("10")
                                                && !bean.getDatas().getJoinin_state().equals("30")) {
                                            bean.getDatas().getJoinin_state().equals("40");
                                        }
                                    }
                                }
                            }catch (JsonSyntaxException e1){

                            }

                        }
                    }
                });
    }
    // popupwindow 弹窗初始化
    private void LoadPopup() {
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        RelativeLayout parent = view.findViewById(R.id.parent);
        Button btnCamera = view.findViewById(R.id.item_popupwindows_camera);
        Button btnPhoto = view.findViewById(R.id.item_popupwindows_Photo);
        Button btnCancel = view.findViewById(R.id.item_popupwindows_cancel);
        // Full width and content height, so it spans the screen edge to edge when shown at the
        // bottom.
        pop.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with focusable and outside-touchable, a
        // touch outside the popup or the back key dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        // Tapping the popup's root layout, outside its buttons, also dismisses it.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // 通过相机拍照
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the camera permission this tap only requests it, using TAKE_PICTURE as
                // the request code, and the camera is not started. The popup is dismissed in both
                // cases.
                if (ContextCompat.checkSelfPermission(MerchantSettlementActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MerchantSettlementActivity.this, new String[]{Manifest.permission.CAMERA}, TAKE_PICTURE);
                } else {
                    startCamera();
                }
                pop.dismiss();
            }
        });
        // 选择照片
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 reading the gallery is gated on the write-storage permission. Without
                // it the permission is requested with code 101 and the popup stays open.
                String[] mPermissionList = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // The list holds one permission, so the loop body runs once: it either requests
                // the permission and returns, or it opens the picker.
                for (int i = 0; i < mPermissionList.length; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(mPermissionList, 101);
                        return;
                    } else {
                        Intent intent;
                        // Below API 19 a generic image content chooser is used; from API 19 the
                        // picker is pointed directly at external media images.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        // The chosen image comes back in onActivityResult under CHOOSE_PICTURE.
                        startActivityForResult(intent, CHOOSE_PICTURE);
                        pop.dismiss();
                    }
                }
            }
        });
        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    // 提交公司信息
    private void LoadCompanyInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", myApplication.getLoginKey());
        params.put("company_name", company_name);
        params.put("company_address", company_address);
        params.put("company_address_detail", company_address_detail);
        params.put("company_phone", company_phone);
        params.put("contacts_name", contacts_name);
        params.put("contacts_phone", contacts_phone);
        params.put("contacts_email", contacts_email);
        params.put("business_licence_number", business_licence_number);
        params.put("business_licence_number_elc1", picUrl1);
        params.put("organization_code", organization_code);
        params.put("organization_code_electronic1", picUrl2);
        Log.e("商家入驻公司信息", "==https://www.shop-platform.example/mp_api/index.php?act=store_joinin&op=step2?company_name=" + company_name + "&company_address=" + company_address + "&company_address_detail=" + company_address_detail + "&company_phone=" + company_phone
                + "&business_licence_number=" + business_licence_number + "&business_licence_number_elc1=" + picUrl1 + "&organization_code=" + organization_code + "&organization_code_electronic1=" + picUrl2);
        // Every value is sent as a form field; picUrl2 and organization_code go out as empty
        // strings when they were not provided.
        OkHttpUtils
                .post()
                .url("https://www.shop-platform.example/mp_api/index.php?act=store_joinin&op=step2")
                .addParams("key", myApplication.getLoginKey())
                .addParams("company_name", company_name)
                .addParams("company_address", company_address)
                .addParams("company_address_detail", company_address_detail)
                .addParams("company_phone", company_phone)
                .addParams("contacts_name", contacts_name)
                .addParams("contacts_phone", contacts_phone)
                .addParams("contacts_email", contacts_email)
                .addParams("business_licence_number", business_licence_number)
                .addParams("business_licence_number_elc1", picUrl1)
                .addParams("organization_code", organization_code)
                .addParams("organization_code_electronic1", picUrl2)
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Failures are only logged; the form stays open, so the user can tap Next
                        // again to resend.
                        LogUtils.e("商家入驻公司信息e", "==" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("商家入驻公司信息", "==" + response);
                        CompanyInfoBean bean;
                        // A reply that is not valid JSON for CompanyInfoBean becomes null, so the
                        // check below handles it the same way as a non-200 code.
                        try {
                            bean = new Gson().fromJson(response, CompanyInfoBean.class);
                        } catch (JsonSyntaxException e) {
                            bean = null;
                        }
                        // Only code 200 moves on. The next screen gets flagNew "2", and finish()
                        // removes this form from the back stack. Any other code, or an answer that
                        // is not this JSON (an error page, an empty body), does nothing visible.
                        if (bean != null && bean.getCode() == 200) {
                            Toast.makeText(MerchantSettlementActivity.this, bean.getDatas().getMsg(), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MerchantSettlementActivity.this, MerchantSettlementFinancialInfoActivity.class);
                            intent.putExtra("flagNew", "2");
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    // 拍照
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            File file = saveFileName();
            if (file != null) {
                // From API 24 the file is shared through a FileProvider content URI under the
                // app's authority, because handing a file URI to another app throws a
                // FileUriExposedException there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(this.getApplicationContext(),
                            "com.evrotra.myyj.provider", file);
                } else {
                    photoUri = Uri.fromFile(file);
                }
                // Lets the camera app write into the URI it receives.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                this.startActivityForResult(intent, TAKE_PICTURE);
            }
        }
    }

    // 获取Uri
    private Uri getDestinationUri() {
        String fileName = String.format("winetalk_%s.jpg", System.currentTimeMillis());
        File externalFilesDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File outputFile = new File(externalFilesDir, fileName);
        return Uri.fromFile(outputFile);
    }

    // 照片路径
    private File saveFileName() {
        File saveFile = null;
        File savePath = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = timeStampFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
        try {
            saveFile = new File(savePath + "/" + filename);
            // If a file with that name already exists, as with two captures in the same second,
            // createNewFile returns false and the existing file is reused.
            saveFile.createNewFile();
            currentPath = saveFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveFile;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the slot keeps its previous picture and URL.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    Log.e("商家入驻照相路径", "返回==" + photoUri);
                    try {
                        Bitmap bmp;
                        File file;
                        // From API 30 the compressed copy goes to the directory from
                        // getDownloadPath; below that it goes to the public Pictures directory.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            file = new Compressor(this)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .setDestinationDirectoryPath(getDownloadPath(this))
                                    .compressToFile(currentPath);
                        } else {
                            file = new Compressor(this)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                    .compressToFile(currentPath);

                        }
                        // Only the compressed file is used from here on, for both the preview and
                        // the upload; the original at currentPath is left as it is.
                        String absolutePath = file.getAbsolutePath();
                        String path = file.getPath();
                        bmp = BitmapFactory.decodeFile(path);
                        Log.e("商家入驻照相路径SAA", path + "===" + absolutePath);
                        if (file.exists()){
                            // flag is read at this point, so the picture goes to whichever slot
                            // was tapped last.
                            if (flag == 1) {
                                iv_merchantSettlement_uploadBusinessLicense_image.setImageBitmap(bmp);
                                tv_merchantSettlement_text.setText("");
                                iv_merchantSettlement_uploadBusinessLicense_image.setVisibility(View.VISIBLE);

                            } else if (flag == 2) {
                                iv_merchantSettlement_foodLicense_image.setImageBitmap(bmp);
                                tv_merchantSettlement_foodLicense_text.setText("");
                                iv_merchantSettlement_foodLicense_image.setVisibility(View.VISIBLE);
                            }
                            // Uploads the compressed file; its server path reaches picUrl1 or
                            // picUrl2 later, through the handler.
                            toUploadFile(path);
                        }else {
                            Toast.makeText(this, "找不到照片", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case CHOOSE_PICTURE:
                    if (data != null) {
                        Bitmap bitmap = null;
                        data.getData();
                        // The URI is taken from ShopUtil.geturi rather than used straight from
                        // data.
                        Uri selectedImage = ShopUtil.geturi(data, this);
                        if (selectedImage != null) {
                            Log.e("TAG", "selectedImage====" + selectedImage);
                        }

                        // Looks up the DATA column to turn the content URI into a filesystem path,
                        // which both FileInputStream and the upload need.
                        Cursor cursor = this.managedQuery(selectedImage, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        cursor.moveToFirst();
                        final String pathPhoto = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                        try {
                            // The cursor comes from managedQuery, so the activity manages its
                            // lifecycle; it is closed here only below API 14.
                            int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
                            if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                cursor.close();
                            }

                        } catch (Exception e) {
                            Log.e("TAG", "error:" + e);
                        }

                        try {
                            FileInputStream fin = new FileInputStream(pathPhoto);

                            // inSampleSize 4 decodes at a quarter of the width and height, and
                            // RGB_565 uses 2 bytes per pixel. For example, a 4000×3000 photo
                            // becomes 1000×750, which is 1,500,000 bytes instead of 48,000,000 at
                            // full size in ARGB_8888.
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // A 100 KiB scratch buffer is handed to the decoder.
                            opts.inTempStorage = new byte[100 * 1024];
                            opts.inPreferredConfig = Bitmap.Config.RGB_565;
                            opts.inPurgeable = true;
                            opts.inSampleSize = 4;
                            opts.inInputShareable = true;

                            bitmap = BitmapFactory.decodeStream(fin, null, opts);
                            fin.close();
                            // The preview is reduced further, to 500 by 500, by ImageTools before
                            // it is shown.
                            bitmap = ImageTools.zoomBitmap(bitmap, 500, 500);
                            // The original file at pathPhoto is uploaded, not the downscaled
                            // preview, and the upload starts before the preview is set.
                            toUploadFile(pathPhoto);

                            if (flag == 1) {
                                iv_merchantSettlement_uploadBusinessLicense_image.setImageBitmap(bitmap);
                                tv_merchantSettlement_text.setText("");
                                iv_merchantSettlement_uploadBusinessLicense_image.setVisibility(View.VISIBLE);
                            } else if (flag == 2) {
                                iv_merchantSettlement_foodLicense_image.setImageBitmap(bitmap);
                                tv_merchantSettlement_foodLicense_text.setText("");
                                iv_merchantSettlement_foodLicense_image.setVisibility(View.VISIBLE);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
            }
        }
    }

    /**
     * Returns a directory path ending in a separator: from API 30 a directory from Constantsa
     * under the app's control, below that a named folder at the root of external storage.
     */
    public static String getDownloadPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Constantsa.SDCardConstants.getDir(context) + File.separator;
        } else {
            return Environment.getExternalStorageDirectory() + "/winetalk/";
        }
    }
    /**
     * Uploads one file in the "image" form field, with the login key in the query string, and
     * posts the outcome to the handler.
     */
    private void toUploadFile(String filePath) {
        // Copies flag now, so the resulting URL goes to the slot this upload began for, even if
        // the other slot is tapped before it finishes.
        final int slot = flag;
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // The listener is set on the shared UploadUtil instance just before this upload starts.
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void initUpload(int fileSize) {

            }

            @Override
            public void onUploadDone(int responseCode, String message) {
                // The outcome travels through the handler, so the picture fields and views are
                // updated on the main thread: arg1 carries the response code, arg2 the slot, and
                // obj the raw reply.
                Message msg = Message.obtain();
                msg.what = UPLOAD_FILE_DONE;
                msg.arg1 = responseCode;
                msg.arg2 = slot;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        // The params map is empty; every piece of data sent, other than the file, is in the URL.
        uploadUtil.uploadFile(filePath, "image", "https://www.shop-platform.example/mp_api/index.php?act=store_joinin&op=ajax_upload_image&key=" + myApplication.getLoginKey(), params, MerchantSettlementActivity.this);
    }

    /**
     * Created with no explicit looper while the activity is being built on the main thread, so it
     * handles messages on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPLOAD_FILE_DONE) {
                String result = "响应码：" + msg.arg1 + "响应信息：" + msg.obj
                        + "耗时：" + UploadUtil.getRequestTime() + "秒";
                // The raw reply replaces the summary text built above; on success it must be JSON
                // carrying pic_name and pic_url.
                result = (String) msg.obj;
                Log.e("TAG",msg.arg1 + "resultInfo==" + result);
                // Only response code 1 is treated as success. A missing pic_name or pic_url throws
                // JSONException, which is caught, and that slot's URL stays as it was.
                if (msg.arg1 == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String pic_name = jsonObject.getString("pic_name");
                        // arg2 is the slot the upload was started for.
                        if (msg.arg2 == 1) {
                            // Stores the server-relative path for submission and reloads the
                            // preview from the server, replacing the local bitmap.
                            picUrl1 = jsonObject.getString("pic_url");
                            ImageUtils.glide(MerchantSettlementActivity.this,
                                    "https://www.shop-platform.example" + picUrl1, iv_merchantSettlement_uploadBusinessLicense_image);
                        } else if (msg.arg2 == 2) {
                            picUrl2 = jsonObject.getString("pic_url");
                            ImageUtils.glide(MerchantSettlementActivity.this,
                                    "https://www.shop-platform.example" + picUrl2, iv_merchantSettlement_foodLicense_image);
                        }
                        Log.e("TAG", "picUrl1==" + picUrl1 + "picUrl2==" + picUrl2);
                        // Only the first successful upload adds its name.
                        if (picList.isEmpty()) {
                            picList.add(pic_name);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The local preview stays on screen, but the slot's URL keeps its earlier
                    // value, so the earlier picture, or none, is what gets submitted.
                    Toast.makeText(MerchantSettlementActivity.this, "图片发送失败", Toast.LENGTH_SHORT).show();
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The what-code used to recognise upload results; only this handler sends and reads it.
     */
    protected static final int UPLOAD_FILE_DONE = 2;
}
