/*
 * Shows a Baidu map that follows the device and lets the user start navigation to a store whose
 * coordinates and address arrive as intent extras. onCreate stores the extras, enables the map's
 * location layer and starts a location client. Its listener re-centres the map on each fix and
 * asks once for missing permissions. The navigation button opens a bottom sheet whose two options
 * hand the store coordinates to GpsUtils for Gaode or Baidu map. The activity forwards resume,
 * pause and destroy to the MapView and stops the location client on destroy.
 */
package com.evrotra.myyj.ui.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evrotra.myyj.R;
import com.evrotra.myyj.ui.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class ChainMapActivity extends AppCompatActivity {
    /**
     * Destination label from the "address" extra, passed with the store coordinates to GpsUtils.
     */
    String address;
    /**
     * storeLat and storeLng stay as strings and are parsed only when a navigation option is
     * tapped. A missing or non-numeric extra makes parseDouble throw at that point.
     */
    String storeLat;
    String storeLng;
    private BaiduMap mBaiduMap;
    private MapView mMapView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chain_map_view);
        ImageView iv_chainMap_back = findViewById(R.id.iv_chainMap_back);
        TextView tv_chainMap_daohang = findViewById(R.id.tv_chainMap_daohang);
        iv_chainMap_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        storeLat = getIntent().getStringExtra("lat");
        storeLng = getIntent().getStringExtra("lng");
        address = getIntent().getStringExtra("address");
        //获取地图控件引用
        mMapView = findViewById(R.id.bmapView);
        // Taken from the view once here and used afterwards by the listener and onDestroy.
        mBaiduMap = mMapView.getMap();
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Location starts right away with no permission check; the listener asks for missing
        // permissions only once fixes arrive.
        initLocationOption();
        tv_chainMap_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadGpsPop();
            }
        });

    }

    /**
     * Builds a fresh bottom sheet on each tap of the navigation button; each of the three options
     * dismisses it.
     */
    private void LoadGpsPop() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_gps_pop_view, null, false);
        bottomSheetDialog.setContentView(view);
        TextView tv_gps_gaode = view.findViewById(R.id.tv_gps_gaode);
        TextView tv_gps_baidu = view.findViewById(R.id.tv_gps_baidu);
        TextView tv_gps_cancel = view.findViewById(R.id.tv_gps_cancel);
        // Clears the background of the Material sheet container so only the inflated layout's own
        // background shows; it runs after setContentView, which puts the view into that container.
        bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bottomSheetDialog.show();

        tv_gps_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        tv_gps_gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store coordinates are parsed now and passed with the address; the sheet
                // closes after GpsUtils returns.
                GpsUtils.gotoGaodeMap(ChainMapActivity.this, Double.parseDouble(storeLat), Double.parseDouble(storeLng), address);
                bottomSheetDialog.dismiss();
            }
        });

        tv_gps_baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the Gaode option but through gotoBaiduMap.
                GpsUtils.gotoBaiduMap(ChainMapActivity.this, Double.parseDouble(storeLat), Double.parseDouble(storeLng), address);
                bottomSheetDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fixes stop first, then the location layer is switched off, and the MapView is destroyed
        // last.
        locationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume and pause passed on to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Null until initLocationOption builds it; the same client is stopped in onDestroy.
     */
    LocationClient locationClient = null;

    private void initLocationOption() {

        //定位服务的客户端
        try {
            // The constructor can throw; the catch only prints the stack trace.
            locationClient = new LocationClient(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        //声明LocationClientOption对象
        LocationClientOption option = new LocationClientOption();

        //注册监听函数，异步获取定位结果
        locationClient.registerLocationListener(new MyLocationListener());

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式：高精度

        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型：百度经纬度坐标

        option.setScanSpan(1000);//可选，设置发起定位请求的间隔，int类型，单位ms

        // Needed so that getAddress() in the listener carries address text.
        option.setIsNeedAddress(true);

        option.setIsNeedLocationDescribe(true); //可选，设置是否需要地址描述

        option.setNeedDeviceDirect(false); //可选，设置是否需要设备方向结果

        option.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果

        option.setIgnoreKillProcess(true);//可选，设置是否在stop的时候不杀死定位进程

        option.setIsNeedLocationDescribe(true);//可选，是否需要位置描述信息

        option.setIsNeedLocationPoiList(true);//可选，是否需要周边POI信息

        option.SetIgnoreCacheException(false);//可选，是否收集Crash信息

        option.setOpenGnss(true);//可选，设置是否使用GNSS

        option.setIsNeedAltitude(false);//可选，设置是否需要海拔高度信息
        /**
         * 设置打开自动回调位置模式，期间只要定位SDK检测到位置产生变化就会主动回调
         */
        option.setOpenAutoNotifyMode();

        // 自动回调间隔3000ms，移动距离1米，精度1米
        option.setOpenAutoNotifyMode(3000, 1, 1);

        //给定位客户端对象设置定位参数
        locationClient.setLocOption(option);
        // From here on each fix reaches MyLocationListener.onReceiveLocation.
        locationClient.start();
    }

    /**
     * These hold the latest device fix, separate from the store coordinates in storeLat and
     * storeLng.
     */
    double lat;
    double lon;
    /** Missing permissions are asked for once per screen, not again at every later fix. */
    boolean permissionsAsked;

    /**
     * 实现实时位置回调监听
     */

    private class MyLocationListener implements BDLocationListener {

        /**
         * Runs for every fix: the permission check comes first, then, when both the location and
         * the map view exist, the fix moves the location dot and the camera.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Permissions are rechecked on every fix, and missing ones are requested with code 1 the
            // first time only. This activity does not handle the result.
            List<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(ChainMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(ChainMapActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ContextCompat.checkSelfPermission(ChainMapActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissionList.isEmpty() && !permissionsAsked) {
                permissionsAsked = true;
                // The array is sized to the list, so it holds exactly the missing permissions, for
                // example two when only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are denied.
                String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                ActivityCompat.requestPermissions(ChainMapActivity.this, permissions, 1);

            }
            //非空判断
            if (location != null && mMapView != null) {
                //根据BDLocation 对象获得经纬度以及精度半径
                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);
                // The camera animates to each fix, so after the user pans, the next fix brings the
                // view back to the device.
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.animateMapStatus(mapStatusUpdate);
                // locType and the address are only logged; the address text is present because
                // setIsNeedAddress(true) was set in initLocationOption.
                int locTypecode = location.getLocType();
                lat = location.getLatitude();
                lon = location.getLongitude();
                String address = location.getAddress().address;
                Log.e("定位地图", locTypecode + "   " + lat + "  " + lon + "  " + address);
            }
        }
    }
}
