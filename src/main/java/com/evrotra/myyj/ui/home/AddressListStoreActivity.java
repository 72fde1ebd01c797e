/*
 * Collects a consignee name, phone number and region for self-pickup, then lists the pickup stores
 * for that region and the device position so one can be chosen. Values live in static fields of
 * Contig: initView reads them to prefill the form, the confirm button writes them back, and the
 * store list response and item clicks write the chosen store. The store list reloads when a region
 * is confirmed in the address dialog, at start when a saved area_id exists, and on each location
 * fix. Location runs only if fine or coarse permission is already held; otherwise a bottom sheet
 * asks for it and initView returns before the location client is built. Confirm closes the screen
 * only when name, phone, region text and store id are all non-empty.
 */
package com.evrotra.myyj.ui.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.StoreSelfPickupListViewAdapter;
import com.evrotra.myyj.bean.LoadChainBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.custom.NCAddressDialog;
import com.evrotra.myyj.ncinterface.INCOnAddressDialogConfirm;
import com.evrotra.myyj.ui.Contig;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListStoreActivity extends AppCompatActivity {
    TextView et_addressStoreCreate_editAddressInfo,tv_addressStoreCreate_md;
    ImageView iv_addressStoreCreate_consignee_del, iv_addressStoreCreate_phone_del;
    EditText et_addressStoreCreate_consignee, et_addressStoreCreate_phone;
    NCAddressDialog myAddressDialog;
    private MyShopApplication myApplication;
    Button btn_addressStoreCreate_true;
    /**
     * Stays null when location permission is missing or construction throws, which is why
     * onDestroy checks it before stopping.
     */
    private LocationClient mLocationClient = null;
    /**
     * The same instance must be passed to both register and unregister, so it is created once with
     * the activity.
     */
    private MyLocationListener myLocationListener = new MyLocationListener();
    /**
     * Both coordinates stay 0.0 until the first fix, and LoadStoreSelfPickup sends them as they
     * are, so a request made before a fix carries "0.0" for each.
     */
    double latitude;
    double longitude;
    String addressInfo = "";
    ListView lv_addressStoreCreate_storeSelfPickup;
    /**
     * Starts empty, then takes Contig.area_id in initView and later the area argument from the
     * address dialog; it is sent with every store request.
     */
    private String area_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_address_store_create_view);
        initView();
    }

    private void initView() {
        // The cast relies on the application class being MyShopApplication; the instance supplies
        // the login key for store requests.
        myApplication = (MyShopApplication) getApplicationContext();
        ImageView iv_addressStoreCreate_back = findViewById(R.id.iv_addressStoreCreate_back);
        iv_addressStoreCreate_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_addressStoreCreate_md=findViewById(R.id.tv_addressStoreCreate_md);

        et_addressStoreCreate_consignee = findViewById(R.id.et_addressStoreCreate_consignee);
        iv_addressStoreCreate_consignee_del = findViewById(R.id.iv_addressStoreCreate_consignee_del);
        iv_addressStoreCreate_consignee_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_addressStoreCreate_consignee.setText("");
            }
        });
        et_addressStoreCreate_phone = findViewById(R.id.et_addressStoreCreate_phone);
        iv_addressStoreCreate_phone_del = findViewById(R.id.iv_addressStoreCreate_phone_del);
        iv_addressStoreCreate_phone_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_addressStoreCreate_phone.setText("");
            }
        });
        // Each watcher shows its clear icon only while its field holds text.
        et_addressStoreCreate_consignee.addTextChangedListener(ConsigneeTextWatcher);
        et_addressStoreCreate_phone.addTextChangedListener(PhoneTextWatcher);
        et_addressStoreCreate_editAddressInfo = findViewById(R.id.et_addressStoreCreate_editAddressInfo);
        // One dialog is built here and shown again on each tap, so the confirm listener below is
        // set once.
        myAddressDialog = new NCAddressDialog(this);
        et_addressStoreCreate_editAddressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAddressDialog.show();
            }
        });
        myAddressDialog.setOnAddressDialogConfirm(new INCOnAddressDialogConfirm() {
            @Override
            public void onAddressDialogConfirm(String province, String city, String area, String addressInfo) {
                // The area value is used as the request's area_id and mirrored into Contig, so a
                // later visit prefills it and loads stores at once.
                area_id = area;
                Contig.area_id=area_id;
                et_addressStoreCreate_editAddressInfo.setText(addressInfo);
                // Confirming a region reloads the store list for that area with the current
                // coordinates.
                LoadStoreSelfPickup();
            }

            @Override
            public void onAddressDialogConfirma(String addressInfo, String info) {

            }
        });

        // Prefills from values kept in Contig by an earlier confirm tap.
        et_addressStoreCreate_consignee.setText(Contig.consignee);
        et_addressStoreCreate_phone.setText(Contig.phone);
        et_addressStoreCreate_editAddressInfo.setText(Contig.addressInfo);
        area_id=Contig.area_id;

        // The intent's addressInfo replaces the Contig text just set; if the extra is absent,
        // getStringExtra returns null and the field shows empty text.
        addressInfo=getIntent().getStringExtra("addressInfo");
        Log.e("门店addressInfo",addressInfo+"   ");
        et_addressStoreCreate_editAddressInfo.setText(addressInfo);
        // With no saved area no request is sent here; a location fix or a dialog confirm can still
        // load the list.
        if (!TextUtils.isEmpty(area_id)){
            LoadStoreSelfPickup();
        }

        btn_addressStoreCreate_true = findViewById(R.id.btn_addressStoreCreate_true);
        btn_addressStoreCreate_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are copied into Contig before the checks, so typed text is kept even when
                // a check fails and the screen stays open.
                Contig.consignee = et_addressStoreCreate_consignee.getText().toString();
                Contig.phone = et_addressStoreCreate_phone.getText().toString();
                Contig.addressInfo = et_addressStoreCreate_editAddressInfo.getText().toString();
                if (TextUtils.isEmpty(Contig.consignee)) {
                    Toast.makeText(AddressListStoreActivity.this, "收货人不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Contig.phone)) {
                    Toast.makeText(AddressListStoreActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Contig.addressInfo)) {
                    Toast.makeText(AddressListStoreActivity.this, "地区选择不能为空", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(Contig.chain_id)) {
                    Toast.makeText(AddressListStoreActivity.this, "门店选择不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }

            }
        });

        lv_addressStoreCreate_storeSelfPickup = findViewById(R.id.lv_addressStoreCreate_storeSelfPickup);

        // The prompt appears only when both permissions are denied; holding either one lets
        // location start.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LoadDialogPermissions();
            return;
        }
        LocationClient.setAgreePrivacy(true);
        try {
            //声明LocationClient类
            mLocationClient = new LocationClient(this);
            //注册监听函数
            mLocationClient.registerLocationListener(myLocationListener);
            //可选，设置定位模式
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //可选，设置返回经纬度坐标类型
            //gcj02：国测局坐标；
            //bd09ll：百度经纬度坐标；
            //bd09：百度墨卡托坐标；
            option.setCoorType("bd09ll");
            //可选，设置发起定位请求的间隔，int类型，单位ms
            //如果设置为0，则代表单次定位，即仅定位一次
            option.setScanSpan(0);

            //可选，设置是否使用gps
            option.setOpenGnss(true);
            //可选，设置是否当GPS有效时输出GPS结果
            option.setLocationNotify(true);

            //可选，设置是否在stop的时候杀死定位进程
            option.setIgnoreKillProcess(false);

            //可选，设置是否忽略缓存异常
            option.SetIgnoreCacheException(false);

            //可选，设置WiFi缓存的有效期，单位ms
            option.setWifiCacheTimeOut(5 * 60 * 1000);

            //可选，设置是否允许模拟GPS结果
            option.setEnableSimulateGnss(false);
            //可选，是否需要最新版本的地址信息
            option.setNeedNewVersionRgc(true);

            //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
            mLocationClient.setLocOption(option);
            //调用LocationClient的start()方法，便可发起定位请求
            mLocationClient.start();

        } catch (Exception e) {
            // A failure is only logged; without a fix, the list loads only through the area paths.
            e.printStackTrace();
            Log.e("定位经纬度===", "location" + e);
        }
    }

    /**
     * Shows a bottom sheet explaining the location request: close only dismisses it, while confirm
     * asks for fine location with request code 1 and then dismisses.
     */
    public void LoadDialogPermissions() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheetView = LayoutInflater.from(AddressListStoreActivity.this).inflate(R.layout.dialog_permissions_view, null, false);
        dialog.setContentView(sheetView);

        TextView tv_per_close = sheetView.findViewById(R.id.tv_per_close);
        TextView tv_per_true = sheetView.findViewById(R.id.tv_per_true);

        // Clears the background of the sheet's container so only the inflated layout's own
        // background shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        dialog.show();

        tv_per_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_per_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This code matches the value checked in onRequestPermissionsResult.
                int REQUEST_CODE = 1;
                //申请定位权限
                ActivityCompat.requestPermissions(AddressListStoreActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check guards against an empty grantResults array, which Android can deliver
        // when the request is interrupted.
        if (requestCode == 1 && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates, then detaches the listener, so no fix arrives after the activity is gone.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myLocationListener);
        }
    }

    /**
     * 实现定位回调
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Called by the location client with each fix; coordinates are bd09ll, as set in the
            // options.
            Log.e("定位经纬度===", "location" + location);
            //获取定位结果
            latitude = location.getLatitude();    //获取纬度信息
            longitude = location.getLongitude();    //获取经度信息
            float radius = location.getRadius();    //获取定位精度

            Log.e("定位经纬度===", latitude + "   " + longitude + "   " + radius);

            // Every fix reloads the store list with the new coordinates and the current area_id,
            // replacing the list and the preselected store.
            LoadStoreSelfPickup();
        }
    }

    /**
     * 收货人
     */
    TextWatcher ConsigneeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.toString().length() > 0) {
                iv_addressStoreCreate_consignee_del.setVisibility(View.VISIBLE);
            } else {
                iv_addressStoreCreate_consignee_del.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                iv_addressStoreCreate_consignee_del.setVisibility(View.VISIBLE);
            } else {
                iv_addressStoreCreate_consignee_del.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                iv_addressStoreCreate_consignee_del.setVisibility(View.VISIBLE);
            } else {
                iv_addressStoreCreate_consignee_del.setVisibility(View.GONE);
            }
        }
    };
    /**
     * 手机号
     */
    TextWatcher PhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.toString().length() > 0) {
                iv_addressStoreCreate_phone_del.setVisibility(View.VISIBLE);
            } else {
                iv_addressStoreCreate_phone_del.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                iv_addressStoreCreate_phone_del.setVisibility(View.VISIBLE);
            } else {
                iv_addressStoreCreate_phone_del.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                iv_addressStoreCreate_phone_del.setVisibility(View.VISIBLE);
            } else {
                iv_addressStoreCreate_phone_del.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 自提店铺
     * @param ：member_buy&op=load_chain
     * key:
     * store_id:
     * area_id: 当前area_id
     * market_lng:市场经度
     * market_lat:市场纬度
     */
    private void LoadStoreSelfPickup() {
        // store_id is read from the intent on each call; if the extra is absent it is null and is
        // still passed to addParams.
        String store_id = getIntent().getStringExtra("store_id");
        Log.e("门店url==", "==https://api.example/mp_api/index.php?act=member_buy&op=load_chain&store_id=" + store_id + "&area_id=" + area_id);

        // Coordinates become text by string concatenation, e.g. longitude 116.4 gives "116.4"; the
        // request is tagged with this activity.
        OkHttpUtils.post().url("https://api.example/mp_api/index.php?act=member_buy&op=load_chain")
                .addParams("key", myApplication.getLoginKey())
                .addParams("store_id", store_id)
                .addParams("area_id", area_id)
                .addParams("market_lng", "" + longitude)
                .addParams("market_lat", "" + latitude)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String json) {
                        LogUtils.e("门店==" + json);
                        try {
                            // A response without an integer code throws JSONException, caught
                            // below, leaving the list and Contig unchanged.
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            // Any code other than 200 is ignored without a message, so the screen
                            // keeps whatever it showed before.
                            if (code == 200) {
                                //自提店铺列表
                                LoadChainBean bean = new Gson().fromJson(json, LoadChainBean.class);
                                // A non-empty list hides the tv_addressStoreCreate_md view and
                                // shows the list; the empty case is handled below.
                                if (bean.getDatas().size()>0){
                                    tv_addressStoreCreate_md.setVisibility(View.GONE);
                                    lv_addressStoreCreate_storeSelfPickup.setVisibility(View.VISIBLE);
                                    StoreSelfPickupListViewAdapter adapter = new StoreSelfPickupListViewAdapter(AddressListStoreActivity.this, bean.getDatas());
                                    lv_addressStoreCreate_storeSelfPickup.setAdapter(adapter);
                                    // The first store is written to Contig as a default, so
                                    // confirm can pass without a tap on the list.
                                    Contig.chain_name=bean.getDatas().get(0).getChain_name();
                                    Contig.chain_address=bean.getDatas().get(0).getChain_address();
                                    Contig.chain_id=bean.getDatas().get(0).getChain_id();

                                    // The region text is replaced with the first store's
                                    // area_info, and that text is what confirm saves to
                                    // Contig.addressInfo.
                                    et_addressStoreCreate_editAddressInfo.setText(bean.getDatas().get(0).getArea_info());

                                    // A click moves the adapter's highlight to the tapped row and
                                    // stores that row's name, address and id in Contig, overriding
                                    // the first-row default.
                                    adapter.setOnItemClickListener(new StoreSelfPickupListViewAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            adapter.setCurrentItem(position);
                                            adapter.notifyDataSetChanged();
                                            Contig.chain_name=bean.getDatas().get(position).getChain_name();
                                            Contig.chain_address=bean.getDatas().get(position).getChain_address();
                                            Contig.chain_id=bean.getDatas().get(position).getChain_id();
                                        }
                                    });
                                }else {
                                    // An empty result shows the tv_addressStoreCreate_md view
                                    // instead of the list. The store chosen before is dropped, so
                                    // the confirm check asks for one again.
                                    Contig.chain_id = "";
                                    tv_addressStoreCreate_md.setVisibility(View.VISIBLE);
                                   lv_addressStoreCreate_storeSelfPickup.setVisibility(View.GONE);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request only shows a toast; the existing list and the store in
                        // Contig are left as they were.
                        Toast.makeText(AddressListStoreActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
