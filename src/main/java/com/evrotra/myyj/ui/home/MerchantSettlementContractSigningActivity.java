/*
 * Runs one step of a store sign-up flow: it loads the store's saved sign-up details, lets the user
 * supply two images (a certificate picture and a payment certificate) by camera or gallery,
 * uploads each image, then posts both image paths and an expiry text to the server and opens the
 * store-opening screen. A tap on either image area sets picSlot (1 or 2) and opens a bottom popup
 * whose buttons start the camera or the gallery. onActivityResult turns the returned picture into
 * a preview for that slot and passes the file to toUploadFile. The upload result reaches the
 * handler, which stores the returned pic_url in certificate_pic or paying_money_certificate. The
 * Next button sends whatever those fields hold, whether loaded from the server, uploaded, or still
 * empty.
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
import android.view.ViewGroup;
import android.view.Window;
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
import com.evrotra.myyj.bean.StoreStateBean;
import com.evrotra.myyj.bean.StoreStateJsonBean;
import com.evrotra.myyj.bean.StoreStateJsonNew2Bean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopUtil;
import com.evrotra.myyj.common.UploadUtil;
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
 * 商家入驻界面【合同签订】
 *
 */
public class MerchantSettlementContractSigningActivity extends AppCompatActivity {

    /**
     * Cast from the application context in initView; every request reads the login key from it, so
     * it must be set before LoadStoreType, LoadContractSigning or toUploadFile run.
     */
    private MyShopApplication myApplication;
    /**
     * Each slot has an image view and a placeholder layout that are shown in turn: the image view
     * once the slot has a picture, the placeholder while it has none.
     */
    private ImageView iv_signing_back, iv_merchantSettlement_contractSigning_add, iv_merchantSettlement_certificate_pic_add;
    private LinearLayout ll_merchantSettlement_contractSigning_add, ll_merchantSettlement_certificate_pic_add;
    /**
     * Holds the expiry text for the payment certificate; it is filled from the loaded state and
     * read again only when Next is tapped.
     */
    private EditText et_merchantSettlement_storeInfo_payingMoneyCertifExp;

    /**
     * 拍照
     */
    private static final int TAKE_PICTURE = 0;
    /**
     * 从本地相册选取图片
     */
    private static final int CHOOSE_PICTURE = 1;
    /**
     * Built once in LoadPopup, which initView calls before wiring any click listener, so the
     * listeners can use it without a null check.
     */
    private PopupWindow pop = null;
    /**
     * The what code for upload results; toUploadFile's listener sends it and the handler matches
     * it.
     */
    protected static final int UPLOAD_FILE_DONE = 2;// 上传文件响应
    //判断图片槽位
    private int picSlot = 0;
    /**
     * Relative path of the certificate image: set from the loaded state or from an upload's
     * pic_url, and sent as-is by LoadContractSigning (an empty string if neither has set it).
     */
    String certificate_pic = "";
    /**
     * Relative path of the payment certificate image, filled the same way as certificate_pic but
     * for picSlot 2.
     */
    String paying_money_certificate = "";
    /**
     * Copied from the expiry field at the moment Next is tapped, so edits made after loading are
     * what gets sent.
     */
    String paying_money_certif_exp = "";
    //照相uri
    private Uri photoUri = null;
    //照相路径
    private String currentPath = null;
    
    /**
     * On API 21 and above, the layout flags let content draw under a transparent status bar.
     * setContentView has to come before initView, because initView looks up views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置是否沉浸状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.layout_merchant_settlement_contract_signing_view);

        initView();
    }

    /**
     * Order matters here: the popup is built first because the click listeners use it, and
     * LoadStoreType runs last because its callback writes into the views found above.
     */
    private void initView() {

        myApplication = (MyShopApplication) getApplicationContext();
        LoadPopup();
        iv_merchantSettlement_contractSigning_add = findViewById(R.id.iv_merchantSettlement_contractSigning_add);
        ll_merchantSettlement_contractSigning_add = findViewById(R.id.ll_merchantSettlement_contractSigning_add);

        iv_merchantSettlement_certificate_pic_add = findViewById(R.id.iv_merchantSettlement_certificate_pic_add);
        ll_merchantSettlement_certificate_pic_add = findViewById(R.id.ll_merchantSettlement_certificate_pic_add);

        et_merchantSettlement_storeInfo_payingMoneyCertifExp = findViewById(R.id.et_merchantSettlement_storeInfo_payingMoneyCertifExp);

        //返回
        iv_signing_back = findViewById(R.id.iv_signing_back);
        iv_signing_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both views of a slot open the same popup. Slot 2 is the payment-certificate area; the
        // value is read only later, when the picture comes back and when an upload starts.
        iv_merchantSettlement_contractSigning_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.showAtLocation(iv_merchantSettlement_contractSigning_add, Gravity.BOTTOM, 0, 0);
                picSlot = 2;
            }
        });
        // Tapping the certificate image sets slot 1, so a replacement picture goes to
        // certificate_pic.
        iv_merchantSettlement_certificate_pic_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.showAtLocation(iv_merchantSettlement_certificate_pic_add, Gravity.BOTTOM, 0, 0);
                picSlot = 1;
            }
        });

        // The placeholder of slot 2 behaves the same as its image view.
        ll_merchantSettlement_contractSigning_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.showAtLocation(ll_merchantSettlement_contractSigning_add, Gravity.BOTTOM, 0, 0);
                picSlot = 2;
            }
        });
        // The placeholder of slot 1 behaves the same as its image view.
        ll_merchantSettlement_certificate_pic_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.showAtLocation(ll_merchantSettlement_certificate_pic_add, Gravity.BOTTOM, 0, 0);
                picSlot = 1;
            }
        });

        //下一步
        TextView tv_merchantSettlement_contractSigning_next = findViewById(R.id.tv_merchantSettlement_contractSigning_next);
        // The expiry text is read at tap time rather than kept in sync, so the request carries the
        // current contents of the field.
        tv_merchantSettlement_contractSigning_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paying_money_certif_exp = et_merchantSettlement_storeInfo_payingMoneyCertifExp.getText().toString();
                LoadContractSigning();
            }
        });


        // The saved state fills the fields, so a user who changes nothing still sends the
        // previously stored paths on Next.
        LoadStoreType();
    }


    //店铺信息当前状态
    private void LoadStoreType() {

        // Posts the login key and restores the saved images and expiry text. onError is empty, so
        // a failed request leaves the views as the layout defined them and the fields as empty
        // strings.
        OkHttpUtils
                .post()
                .url("https://www.merchant-shop.example/mp_api/index.php?act=store_joinin&op=check_joinin_state")
                .addParams("key", myApplication.getLoginKey())
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                        LogUtils.e("店铺信息当前状态===" + response);

                        try {
                            // The first parse tries StoreStateBean. If Gson throws
                            // JsonSyntaxException because the response does not fit that shape,
                            // the catch below tries another bean instead.
                            StoreStateBean storeStateBean = new Gson().fromJson(response, StoreStateBean.class);

                            // Only code 200 changes anything; any other code, or a null parse
                            // result, leaves the screen untouched.
                            if (storeStateBean != null && storeStateBean.getCode() == 200) {

                                // An empty path keeps the placeholder. Otherwise the path is kept
                                // so Next resends it unchanged, and the image is loaded from the
                                // site host plus that relative path.
                                if (TextUtils.isEmpty(storeStateBean.getDatas().getJoinin_detail().getPaying_money_certificate())) {
                                    ll_merchantSettlement_contractSigning_add.setVisibility(View.VISIBLE);
                                    iv_merchantSettlement_contractSigning_add.setVisibility(View.GONE);
                                } else {
                                    ll_merchantSettlement_contractSigning_add.setVisibility(View.GONE);
                                    iv_merchantSettlement_contractSigning_add.setVisibility(View.VISIBLE);

                                    paying_money_certificate = storeStateBean.getDatas().getJoinin_detail().getPaying_money_certificate();

                                    ImageUtils.glide(MerchantSettlementContractSigningActivity.this,
                                            "https://www.merchant-shop.example" + storeStateBean.getDatas().getJoinin_detail().getPaying_money_certificate(), iv_merchantSettlement_contractSigning_add);
                                }

                                // Same handling for the certificate picture, which fills
                                // certificate_pic.
                                if (TextUtils.isEmpty(storeStateBean.getDatas().getJoinin_detail().getCertificate_pic())) {
                                    ll_merchantSettlement_certificate_pic_add.setVisibility(View.VISIBLE);
                                    iv_merchantSettlement_certificate_pic_add.setVisibility(View.GONE);
                                } else {
                                    ll_merchantSettlement_certificate_pic_add.setVisibility(View.GONE);
                                    iv_merchantSettlement_certificate_pic_add.setVisibility(View.VISIBLE);

                                    certificate_pic = storeStateBean.getDatas().getJoinin_detail().getCertificate_pic();

                                    ImageUtils.glide(MerchantSettlementContractSigningActivity.this,
                                            "https://www.merchant-shop.example" + storeStateBean.getDatas().getJoinin_detail().getCertificate_pic(), iv_merchantSettlement_certificate_pic_add);
                                }

                                // This branch always overwrites the expiry field; appending ""
                                // only turns the getter's result into a String.
                                et_merchantSettlement_storeInfo_payingMoneyCertifExp.setText(storeStateBean.getDatas().getJoinin_detail().getPaying_money_certif_exp() + "");

                                //审核状态
                                if (storeStateBean.getDatas().getJoinin_state().equals("10")) {

                                }
                                if (storeStateBean.getDatas().getJoinin_state().equals("30")) {

                                }
                                if (storeStateBean.getDatas().getJoinin_state().equals("40")) {

                                }
                            }
                        } catch (JsonSyntaxException e) {
                            try {

                                // The intent extra flagNew chooses the fallback shape: "2" selects
                                // StoreStateJsonNew2Bean, and any other value, or no value,
                                // selects StoreStateJsonBean. A second JsonSyntaxException is
                                // swallowed and leaves the screen unchanged.
                                if ("2".equals(getIntent().getStringExtra("flagNew"))) {
                                    StoreStateJsonNew2Bean storeStateJsonNew2Bean = new Gson().fromJson(response, StoreStateJsonNew2Bean.class);

                                    if (storeStateJsonNew2Bean.getCode() == 200) {

                                        if (TextUtils.isEmpty(storeStateJsonNew2Bean.getDatas().getJoinin_detail().getPaying_money_certificate())) {
                                            ll_merchantSettlement_contractSigning_add.setVisibility(View.VISIBLE);
                                            iv_merchantSettlement_contractSigning_add.setVisibility(View.GONE);
                                        } else {
                                            ll_merchantSettlement_contractSigning_add.setVisibility(View.GONE);
                                            iv_merchantSettlement_contractSigning_add.setVisibility(View.VISIBLE);

                                            paying_money_certificate = storeStateJsonNew2Bean.getDatas().getJoinin_detail().getPaying_money_certificate();

                                            ImageUtils.glide(MerchantSettlementContractSigningActivity.this,
                                                    "https://www.merchant-shop.example" + storeStateJsonNew2Bean.getDatas().getJoinin_detail().getPaying_money_certificate(), iv_merchantSettlement_contractSigning_add);
                                        }

                                        if (TextUtils.isEmpty(storeStateJsonNew2Bean.getDatas().getJoinin_detail().getCertificate_pic())) {
                                            ll_merchantSettlement_certificate_pic_add.setVisibility(View.VISIBLE);
                                            iv_merchantSettlement_certificate_pic_add.setVisibility(View.GONE);
                                        } else {
                                            ll_merchantSettlement_certificate_pic_add.setVisibility(View.GONE);
                                            iv_merchantSettlement_certificate_pic_add.setVisibility(View.VISIBLE);

                                            certificate_pic = storeStateJsonNew2Bean.getDatas().getJoinin_detail().getCertificate_pic();

                                            ImageUtils.glide(MerchantSettlementContractSigningActivity.this,
                                                    "https://www.merchant-shop.example" + storeStateJsonNew2Bean.getDatas().getJoinin_detail().getCertificate_pic(), iv_merchantSettlement_certificate_pic_add);
                                        }

                                        // In this shape the expiry text is written even when
                                        // empty.
                                        et_merchantSettlement_storeInfo_payingMoneyCertifExp.setText(storeStateJsonNew2Bean.getDatas().getJoinin_detail().getPaying_money_certif_exp() + "");
                                    }
                                } else {
                                    // The default fallback shape; it runs whenever flagNew is not
                                    // exactly "2".
                                    StoreStateJsonBean storeStateJsonBean = new Gson().fromJson(response, StoreStateJsonBean.class);

                                    if (storeStateJsonBean.getCode() == 200) {

                                        if (TextUtils.isEmpty(storeStateJsonBean.getDatas().getJoinin_detail().getPaying_money_certificate())) {
                                            ll_merchantSettlement_contractSigning_add.setVisibility(View.VISIBLE);
                                            iv_merchantSettlement_contractSigning_add.setVisibility(View.GONE);
                                        } else {
                                            ll_merchantSettlement_contractSigning_add.setVisibility(View.GONE);
                                            iv_merchantSettlement_contractSigning_add.setVisibility(View.VISIBLE);

                                            paying_money_certificate = storeStateJsonBean.getDatas().getJoinin_detail().getPaying_money_certificate();

                                            ImageUtils.glide(MerchantSettlementContractSigningActivity.this,
                                                    "https://www.merchant-shop.example" + storeStateJsonBean.getDatas().getJoinin_detail().getPaying_money_certificate(), iv_merchantSettlement_contractSigning_add);
                                        }

                                        if (TextUtils.isEmpty(storeStateJsonBean.getDatas().getJoinin_detail().getCertificate_pic())) {
                                            ll_merchantSettlement_certificate_pic_add.setVisibility(View.VISIBLE);
                                            iv_merchantSettlement_certificate_pic_add.setVisibility(View.GONE);
                                        } else {
                                            ll_merchantSettlement_certificate_pic_add.setVisibility(View.GONE);
                                            iv_merchantSettlement_certificate_pic_add.setVisibility(View.VISIBLE);

                                            certificate_pic = storeStateJsonBean.getDatas().getJoinin_detail().getCertificate_pic();

                                            ImageUtils.glide(MerchantSettlementContractSigningActivity.this,
                                                    "https://www.merchant-shop.example" + storeStateJsonBean.getDatas().getJoinin_detail().getCertificate_pic(), iv_merchantSettlement_certificate_pic_add);
                                        }

                                        // Unlike the other two shapes, this one keeps the field's
                                        // existing text when the server sends an empty expiry.
                                        if (!TextUtils.isEmpty(storeStateJsonBean.getDatas().getJoinin_detail().getPaying_money_certif_exp())) {
                                            et_merchantSettlement_storeInfo_payingMoneyCertifExp.setText(storeStateJsonBean.getDatas().getJoinin_detail().getPaying_money_certif_exp() + "");
                                        }

                                        //审核状态
                                        if (storeStateJsonBean.getDatas().getJoinin_state().equals("10")) {

                                        }
                                        if (storeStateJsonBean.getDatas().getJoinin_state().equals("30")) {

                                        }
                                        if (storeStateJsonBean.getDatas().getJoinin_state().equals("40")) {

                                        }
                                    }
                                }
                            } catch (JsonSyntaxException e2) {
                            }
                        }
                    }
                });
    }

    /**
     * 底部上传图片菜单
     */
    private void LoadPopup() {
        // Builds a full-width bottom menu with camera, gallery and cancel buttons. Because a
        // background drawable is set and the popup is focusable and outside-touchable, touching
        // outside it or pressing back dismisses it.
        pop = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        RelativeLayout parent = view.findViewById(R.id.parent);
        Button btnCamera = view.findViewById(R.id.item_popupwindows_camera);
        Button btnPhoto = view.findViewById(R.id.item_popupwindows_Photo);
        Button btnCancel = view.findViewById(R.id.item_popupwindows_cancel);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        // parent is the root of the inflated menu, so a tap anywhere outside the three buttons
        // closes the popup.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If camera permission is missing, it is requested with code TAKE_PICTURE (0) and
                // the camera is not started on this tap. The popup closes either way.
                if (ContextCompat.checkSelfPermission(MerchantSettlementContractSigningActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MerchantSettlementContractSigningActivity.this,
                            new String[]{Manifest.permission.CAMERA}, TAKE_PICTURE);
                } else {
                    startCamera();
                }
                pop.dismiss();
            }
        });
        // The chosen picture comes back to onActivityResult with CHOOSE_PICTURE, and the slot is
        // whatever picSlot held when the popup was opened.
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                for (String permission : permissions) {
                    // From API 23, if storage permission is missing, it is requested with code 101
                    // and the click returns. Otherwise the gallery opens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        // The return comes before pop.dismiss, so the popup stays open while the
                        // permission dialog is shown.
                        requestPermissions(permissions, 101);
                        return;
                    } else {
                        Intent intent;
                        // Below API 19 a generic content chooser filtered to images is used; from
                        // API 19 the picker reads straight from the external images store.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, CHOOSE_PICTURE);
                        pop.dismiss();
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    //合同签订
    private void LoadContractSigning() {

        // The key is written as asterisks in this log line; the other values are logged as they
        // will be sent.
        Log.e("商家入驻合同签订url", "https://www.merchant-shop.example/mp_api/index.php?act=store_joinin&op=pay_save?key=" +
                "***" + "&paying_money_certificate=" + paying_money_certificate + "&paying_money_certif_exp=" + paying_money_certif_exp
                + "&certificate_pic=" + certificate_pic);
        OkHttpUtils
                .post()
                .url("https://www.merchant-shop.example/mp_api/index.php?act=store_joinin&op=pay_save")
                .addParams("key", myApplication.getLoginKey())//key
                .addParams("paying_money_certificate", paying_money_certificate)
                .addParams("paying_money_certif_exp", paying_money_certif_exp)
                .addParams("certificate_pic", certificate_pic)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        LogUtils.e("商家入驻合同签订s==" + e);
                    }

                    @Override
                    public void onResponse(String response) {

                        LogUtils.e("商家入驻合同签订==" + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject datas = new JSONObject(jsonObject.getString("datas"));
                                Toast.makeText(MerchantSettlementContractSigningActivity.this, datas.getString("msg"), Toast.LENGTH_SHORT).show();

                                //跳转下一页
                                Intent intent = new Intent(MerchantSettlementContractSigningActivity.this, MerchantSettlementStoreOpeningActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                JSONObject datas = new JSONObject(jsonObject.getString("datas"));
                                Toast.makeText(MerchantSettlementContractSigningActivity.this, datas.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns without any message when no app can handle image capture, or when saveFileName
     * returns null. Otherwise the camera writes straight into the file that saveFileName created.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            return;
        }

        final File file = saveFileName();
        if (file == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this.getApplicationContext(),
                    "com.evrotra.myyj.provider", file);
        } else {
            photoUri = Uri.fromFile(file);
        }

        // Grants the camera app write access to the content URI so it can save the photo into our
        // file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * Returns a file URI in the app's own pictures directory, named with a fixed prefix and the
     * current time in milliseconds, so two calls in different milliseconds get different names.
     */
    private Uri getDestinationUri() {
        String fileName = String.format("winetalk_%s.jpg", System.currentTimeMillis());
        return Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName));
    }

    /**
     * Creates an empty file in the app's external pictures directory, named by the current time as
     * 14 digits (year through seconds) plus ".jpg". It records the absolute path in currentPath
     * for onActivityResult. Two captures in the same second share a name: createNewFile then
     * returns false and the existing file is reused.
     */
    private File saveFileName() {
        File storeDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = formatter.format(new Date(System.currentTimeMillis())) + ".jpg";
        File picFile = null;

        try {
            // picFile is assigned before createNewFile, so if creation throws, the File object is
            // still returned while currentPath keeps its previous value.
            picFile = new File(storeDir + "/" + date);
            picFile.createNewFile();

            currentPath = picFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picFile;
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled camera or picker, returns at once,
     * leaving the previews and the stored paths as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //商家入驻照相路径
        File file = null;
        Bitmap bitmapSchedule = null;//商家入驻选择图片Bitmap
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The photo is read from currentPath, not photoUri, so saveFileName must have run
            // earlier in this same instance. From API 30 the compressed copy goes to
            // getDownloadPath; before that it goes to the public Pictures directory.
            case TAKE_PICTURE://照相返回
                Log.e("商家入驻照相路径", "返回==" + photoUri);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        //压缩图片
                        file = new Compressor(this)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .setDestinationDirectoryPath(getDownloadPath(this))//压缩后的存放文件路径
                                .compressToFile(currentPath);//传文件真实路径
                    } else {
                        file = new Compressor(MerchantSettlementContractSigningActivity.this)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES).getAbsolutePath())//压缩后的存放文件路径
                                .compressToFile(currentPath);//传文件真实路径
                    }
                    // The preview is decoded at full size from the compressed copy, and that same
                    // copy is what gets uploaded.
                    String filePath = file.getAbsolutePath();
                    String imageFilePath = file.getPath();
                    bitmapSchedule = BitmapFactory.decodeFile(imageFilePath);
                    Log.e("商家入驻照相路径SAA", imageFilePath + "===" + filePath);
                    if (file.exists()) {
                        // This only starts the upload. The returned path reaches certificate_pic
                        // or paying_money_certificate later, through the listener and the handler.
                        toUploadFile(imageFilePath);//开始上传

                        //入驻不同槽位图片不同视图显示
                        if (picSlot == 1) {
                            iv_merchantSettlement_certificate_pic_add.setImageBitmap(bitmapSchedule);
                            iv_merchantSettlement_certificate_pic_add.setVisibility(View.VISIBLE);
                            ll_merchantSettlement_certificate_pic_add.setVisibility(View.GONE);
                        } else if (picSlot == 2) {
                            iv_merchantSettlement_contractSigning_add.setImageBitmap(bitmapSchedule);
                            iv_merchantSettlement_contractSigning_add.setVisibility(View.VISIBLE);
                            ll_merchantSettlement_contractSigning_add.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(this, "找不到照片", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // The picker's URI is resolved by ShopUtil.geturi and queried for the DATA column to
            // get a file path, which is then read directly.
            case CHOOSE_PICTURE://选择本地图库
                if (data == null)
                    return;
                data.getData();
                Uri uri = ShopUtil.geturi(data, this);
                if (uri != null)
                    Log.e("TAG", "selectedImage====" + uri);
                String[] filePathColumns = {MediaStore.Images.Media.DATA};//获取照片路径
                Cursor cursor = managedQuery(uri, filePathColumns, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                final String photoPath = cursor.getString(columnIndex);
                try {
                    if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    Log.e("TAG", "error:" + e);
                }
                FileInputStream fis = null;
                try {
                    // inSampleSize 4 reads every fourth pixel in each direction: a 4000x3000 photo
                    // decodes to 1000x750, and at RGB_565's 2 bytes per pixel that is about 1.5
                    // MB. The result is then passed to zoomBitmap with 500 by 500 for the preview
                    // only.
                    fis = new FileInputStream(photoPath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inTempStorage = new byte[100 * 1024];
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inSampleSize = 4;
                    options.inInputShareable = true;
                    Bitmap bitmaps = BitmapFactory.decodeStream(fis, null, options);
                    fis.close();
                    bitmaps = ImageTools.zoomBitmap(bitmaps, 500, 500);//压缩图片
                    // The upload sends the original file at photoPath, not the downsampled bitmap.
                    toUploadFile(photoPath);//商家入驻上传图片
                    //入驻不同槽位图片不同视图显示
                    if (picSlot == 1) {
                        iv_merchantSettlement_certificate_pic_add.setImageBitmap(bitmaps);
                        iv_merchantSettlement_certificate_pic_add.setVisibility(View.VISIBLE);
                        ll_merchantSettlement_certificate_pic_add.setVisibility(View.GONE);
                    } else if (picSlot == 2) {
                        iv_merchantSettlement_contractSigning_add.setImageBitmap(bitmaps);
                        iv_merchantSettlement_contractSigning_add.setVisibility(View.VISIBLE);
                        ll_merchantSettlement_contractSigning_add.setVisibility(View.GONE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 拍照压缩图片保存路径
     */
    public static String getDownloadPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Constantsa.SDCardConstants.getDir(context) + File.separator;
        } else {
            return Environment.getExternalStorageDirectory() + "/" + "winetalk" + "/";
        }
    }

    //上传商家入驻图片
    private void toUploadFile(String filePath) {
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // picSlot is copied at call time and sent as arg2, so the returned URL goes to the slot
        // that started this upload even if the user taps the other slot before the result arrives.
        final int slot = picSlot;
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void initUpload(int fileSize) {
            }

            @Override
            public void onUploadProcess(int uploadSize) {
            }

            @Override
            public void onUploadDone(int responseCode, String message) {
                // Message.obtain reuses a pooled message. Posting it to the handler moves the
                // result onto the handler's thread before any views or Toasts are touched.
                Message msg = Message.obtain();
                msg.what = UPLOAD_FILE_DONE;
                msg.arg1 = responseCode;
                msg.arg2 = slot;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        uploadUtil.uploadFile(filePath, "image", "https://www.merchant-shop.example/mp_api/index.php?act=store_joinin&op=ajax_upload_image&key=" +
                myApplication.getLoginKey(), params, this);
    }

    /**
     * Created by a field initializer while the activity is constructed, so the no-argument Handler
     * binds to the main thread's looper and handleMessage runs there. arg1 equal to 1 is taken as
     * success, and the message text is parsed as JSON holding pic_name and pic_url.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_FILE_DONE:// 上传文件结束了
                    final String response = "响应码：" + msg.arg1 + "响应信息：" + msg.obj + "耗时：" + UploadUtil.getRequestTime() + "秒";
                    String resultInfo = (String) msg.obj;
                    Log.e("TAG", "resultInfo==" + resultInfo);
                    if (msg.arg1 == 1) {
                        try {
                            JSONObject object = new JSONObject(resultInfo);
                            // pic_name is read first, so a success response without it throws
                            // JSONException and no slot field is updated.
                            String pic_name = object.getString("pic_name");

                            // The URL goes to the slot picSlot named when the upload started
                            // (arg2), even if another slot was tapped since. 1 fills
                            // certificate_pic, 2 fills paying_money_certificate, and any other
                            // value stores nothing.
                            if (msg.arg2 == 1) {
                                certificate_pic = object.getString("pic_url");
                                Log.e("TAG", "certificate_pic==" + certificate_pic);
                            } else if (msg.arg2 == 2) {
                                paying_money_certificate = object.getString("pic_url");
                                Log.e("TAG", "paying_money_certificate==" + paying_money_certificate);
                            }

                            // Only the first uploaded pic_name is kept; later ones are dropped
                            // once the list holds one entry.
                            if (picList.isEmpty()) {
                                picList.add(pic_name);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any non-success code shows a failure toast and leaves the slot's path as
                        // it was, even though the preview already shows the new picture.
                        Toast.makeText(MerchantSettlementContractSigningActivity.this, "图片发送失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Filled only by the handler and holds at most one name, because of the isEmpty check there.
     */
    private ArrayList<String> picList = new ArrayList<String>();//上传图片的集合
}
