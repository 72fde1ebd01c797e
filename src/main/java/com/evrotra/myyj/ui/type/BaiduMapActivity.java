/*
 * Shows a map with one marker per position in the parcelable gps_list extra and then moves the
 * view to the first position. The MapView is kept in a field so that the activity's resume, pause
 * and destroy callbacks can be passed on to it, and the map view follows the activity's lifecycle
 * through them.
 */
package com.evrotra.myyj.ui.type;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.GpsInfo;

import java.util.ArrayList;

/**
 * 地图: a marker at each position of extra gps_list, centred on the first.
 */
public class BaiduMapActivity extends BaseActivity {
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        setCommonHeader("分店位置");
        mMapView = findViewById(R.id.bmapView);
        BaiduMap map = mMapView.getMap();
        ArrayList<GpsInfo> gpsList = getIntent().getParcelableArrayListExtra("gps_list");
        for (GpsInfo gps : gpsList) {
            map.addOverlay(new MarkerOptions().position(new LatLng(gps.getLat(), gps.getLng()))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.nc_icon_map_marker)));
        }
        // With an empty list the map stays where it starts, because get(0) would throw.
        if (!gpsList.isEmpty()) {
            map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(gpsList.get(0).getLat(), gpsList.get(0).getLng())));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the activity's own destroy runs.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
