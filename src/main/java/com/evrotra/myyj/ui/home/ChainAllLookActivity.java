/*
 * Lists pickup stores for the current order, first by the device's coordinates and then, once the
 * user picks an area, by store and area. onCreate reads the intent extras, wires the list, the
 * area dialog and the back button, fires one load at once, and starts Baidu location when a
 * location permission is already held. Every fix stores the coordinates and calls
 * LoadStoreSelfPickup again, which posts them to chainList. Confirming an area stops locating and
 * calls LoadChainLook, which posts store_id and area_id to load_chain. Each successful response
 * replaces the adapter and the store count, and passes the order extras and the current area label
 * into the new adapter.
 */
package com.evrotra.myyj.ui.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.ChainAllLookXrListAdapter;
import com.evrotra.myyj.adapter.ChainAllLookssXrListAdapter;
import com.evrotra.myyj.bean.ChainListBean;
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

//全部门店
public class ChainAllLookActivity extends AppCompatActivity {

    /**
     * Application object cast from the application context; it supplies the login key sent as
     * "key" with both requests.
     */
    private MyShopApplication myApplication;
    /**
     * Starts empty but is replaced in onCreate by the "area_id" extra, which may be null; the area
     * dialog later overwrites it, and LoadChainLook turns a null or empty value into "58".
     */
    String area_id = "";
    /**
     * From the "store_id" extra; sent to load_chain and handed to both adapters, but not included
     * in the chainList request.
     */
    String store_id = "";
    private TextView tv_chainAllLook_allAddress, tv_chainAllLook_ChainAllNumber;
    private XRecyclerView XRecyclerView_chainAllLook;


    /**
     * The store list is loaded once right away and then again on every location fix, until an area
     * is confirmed. Until the first fix, latitude and longitude are still their default 0.0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chain_all_look_view);
        myApplication = (MyShopApplication) getApplicationContext();
        area_id = getIntent().getStringExtra("area_id");
        store_id = getIntent().getStringExtra("store_id");
        XRecyclerView_chainAllLook = findViewById(R.id.XRecyclerView_chainAllLook);
        tv_chainAllLook_allAddress = findViewById(R.id.tv_chainAllLook_allAddress);
        tv_chainAllLook_ChainAllNumber = findViewById(R.id.tv_chainAllLook_ChainAllNumber);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        XRecyclerView_chainAllLook.setLayoutManager(layoutManager);
        XRecyclerView_chainAllLook.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        XRecyclerView_chainAllLook.getDefaultFootView().setLoadingHint("加载中...");
        XRecyclerView_chainAllLook.getDefaultFootView().setNoMoreHint("加载完毕");
        // Overrides the true set a few lines above, so the last refresh time ends up hidden.
        XRecyclerView_chainAllLook.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        XRecyclerView_chainAllLook.setPullRefreshEnabled(true);
        XRecyclerView_chainAllLook.setLoadingMoreEnabled(true);
        LoadStoreSelfPickup();
        XRecyclerView_chainAllLook.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down resets page to 1 before reloading the location-based list.
                page = 1;
                LoadStoreSelfPickup();
                // Called right after the request is queued, so the refresh header closes before
                // the response arrives and the rows are swapped in later.
                XRecyclerView_chainAllLook.refreshComplete();

            }

            @Override
            public void onLoadMore() {
                // Load-more increments page and reloads the same list; the adapter built from the
                // response replaces the rows rather than adding to them.
                page = page + 1;
                LoadStoreSelfPickup();
                XRecyclerView_chainAllLook.refreshComplete();
            }
        });
        // One dialog instance is built here and shown again on every tap of the address label.
        NCAddressDialog myAddressDialog = new NCAddressDialog(this);
        tv_chainAllLook_allAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAddressDialog.show();
            }
        });
        myAddressDialog.setOnAddressDialogConfirm(new INCOnAddressDialogConfirm() {
            @Override
            public void onAddressDialogConfirm(String province_id, String cityId, String areaId, String areaInfo) {
                // The chosen area is also written to the static Contig.area_id, so it outlives
                // this screen. The list then switches to the area-filtered load_chain endpoint, and
                // locating stops so that no later fix puts the unfiltered list back.
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
                area_id = areaId;
                Contig.area_id = areaId;
                // This label text is what later responses pass into the adapter as the address
                // string.
                tv_chainAllLook_allAddress.setText(areaInfo);
                LoadChainLook(0, page);
            }

            @Override
            public void onAddressDialogConfirma(String info, String areaInfo) {

            }
        });
        ImageView iv_chainAllLook_back = findViewById(R.id.iv_chainAllLook_back);
        iv_chainAllLook_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 检查是否授权了
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Runs only when both fine and coarse location are denied; holding either one goes to
            // the else branch. Only fine location is requested, with code 1, and locating is
            // started only in that else branch.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            // Privacy consent is recorded before the client is built. If the constructor throws,
            // the catch below only logs it and mLocationClient stays null, so the null checks in
            // the dialog callback and onDestroy skip it.
            LocationClient.setAgreePrivacy(true);
            try {
                mLocationClient = new LocationClient(this);
                mLocationClient.registerLocationListener(myLocationListener);
                LocationClientOption mOption = new LocationClientOption();
                mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式：高精度
                mOption.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型：百度经纬度坐标
                // A 1000 ms span gives roughly one fix per second. Each fix triggers
                // LoadStoreSelfPickup, so about one network request per second until an area is
                // confirmed.
                mOption.setScanSpan(1000);//可选，设置发起定位请求的间隔，int类型，单位ms
                mOption.setOpenGnss(true);//可选，设置是否使用gps
                mOption.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
                mOption.setIgnoreKillProcess(false);//可选，设置是否在stop的时候不杀死定位进程
                mOption.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息
                // 5 * 60 * 1000 = 300000 ms, that is five minutes.
                mOption.setWifiCacheTimeOut(5 * 60 * 1000);//可选，WiFi缓存有效期，单位ms
                mOption.setEnableSimulateGnss(false);//可选，设置是否需要过滤GPS仿真结果
                mOption.setNeedNewVersionRgc(true);//可选，设置是否需要最新版本的地址信息
                mLocationClient.setLocOption(mOption);
                mLocationClient.start();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("定位经纬度===", "location" + e);
            }
        }
    }

    /**
     * Null until onCreate builds it in the granted branch; stopped in the area callback and in
     * onDestroy.
     */
    private LocationClient mLocationClient = null;
    /**
     * A single listener instance, so the same object that was registered can be unregistered in
     * onDestroy.
     */
    private MyLocationListener myLocationListener = new MyLocationListener();
    /**
     * Overwritten by every fix and sent as text by LoadStoreSelfPickup, so 31.2 goes out as
     * "31.2".
     */
    double latitude;
    double longitude;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the code used in onCreate, is looked at.
        if (requestCode == 1 && grantResults.length > 0) {
            int status = grantResults[0];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未授权定位时定位客户端不会被创建
        if (mLocationClient != null) {
            // Stops the one-per-second fixes, each of which would otherwise post another list
            // request.
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myLocationListener);
        }
    }

    /**
     * Each fix replaces the stored coordinates and reloads the list; the radius is read only for
     * the log.
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("定位经纬度===", "location" + location);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            float radius = location.getRadius();
            Log.e("定位经纬度===", latitude + "   " + longitude + "   " + radius);
            LoadStoreSelfPickup();
        }


    }

    //默认门店自提列表
    private void LoadStoreSelfPickup() {
        // The logged URL shows store_id and area_id, but the request below sends only the key and
        // the coordinates.
        Log.e("默认门店自提列表==", "https://www.shop.example/mp_api/index.php?act=index&op=chainList" + "&store_id=" + store_id + "&area_id=" + area_id);
        // The order extras are reread from the intent on every call and passed unchanged to the
        // adapter.
        String is_fcode = getIntent().getStringExtra("is_fcode");
        String ifcart = getIntent().getStringExtra("ifcart");
        String cart_id = getIntent().getStringExtra("cart_id");
        String sell_type = getIntent().getStringExtra("sell_type");
        String[] rules = getIntent().getStringArrayExtra("rules");
        // Posts the login key and the current coordinates; .tag(this) marks the request with this
        // activity.
        OkHttpUtils.post()
                .url("https://www.shop.example/mp_api/index.php?act=index&op=chainList")
                .addParams("key", myApplication.getLoginKey())
                .addParams("market_lng", "" + longitude)
                .addParams("market_lat", "" + latitude)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    // A failed request leaves the current list and count on screen.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("定位经纬度门店==" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Any other code also leaves the screen unchanged; a body that is not
                            // JSON or lacks an int "code" lands in the catch.
                            if (code == 200) {
                                ChainListBean chainListBean = new Gson().fromJson(response, ChainListBean.class);
                                // The count is the size of datas, so 12 entries show "全部门店共12家".
                                tv_chainAllLook_ChainAllNumber.setText("全部门店共" + chainListBean.getDatas().size() + "家");
                                // A new adapter is built for every response, so each fix swaps the
                                // whole list; the current address label text goes in as the last
                                // argument.
                                XRecyclerView_chainAllLook.setAdapter(new ChainAllLookssXrListAdapter(ChainAllLookActivity.this, chainListBean.getDatas(), is_fcode, ifcart, cart_id, sell_type, rules, store_id, tv_chainAllLook_allAddress.getText().toString()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Starts at 1; onRefresh resets it, onLoadMore increments it, and the area callback passes it
     * to LoadChainLook.
     */
    int page = 1;

    /**
     * Loads the stores of one store_id within area_id from load_chain, sending no coordinates.
     */
    private void LoadChainLook(int lat, int page) {
        String is_fcode = getIntent().getStringExtra("is_fcode");
        String ifcart = getIntent().getStringExtra("ifcart");
        String cart_id = getIntent().getStringExtra("cart_id");
        String sell_type = getIntent().getStringExtra("sell_type");
        String[] rules = getIntent().getStringArrayExtra("rules");
        Log.e("门店自提列表==", "https://www.shop.example/mp_api/index.php?act=member_buy&op=load_chain" + "&store_id=" + store_id + "&area_id=" + area_id);
        // TextUtils.isEmpty is true for null as well as "", so a missing extra and an untouched
        // field both fall back to "58". The log line above runs first and prints the raw value.
        if (TextUtils.isEmpty(area_id)) {
            area_id = "58";
        }
        OkHttpUtils.post()
                .url("https://www.shop.example/mp_api/index.php?act=member_buy&op=load_chain")
                .addParams("key", myApplication.getLoginKey())
                .addParams("store_id", store_id)
                .addParams("area_id", area_id)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("门店==" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Same handling as LoadStoreSelfPickup, but the body is parsed as
                            // LoadChainBean and shown with ChainAllLookXrListAdapter.
                            if (code == 200) {
                                LoadChainBean loadChainBean = new Gson().fromJson(response, LoadChainBean.class);
                                tv_chainAllLook_ChainAllNumber.setText("全部门店共" + loadChainBean.getDatas().size() + "家");
                                XRecyclerView_chainAllLook.setAdapter(new ChainAllLookXrListAdapter(ChainAllLookActivity.this, loadChainBean.getDatas(), is_fcode, ifcart, cart_id, sell_type, rules, store_id, tv_chainAllLook_allAddress.getText().toString()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
