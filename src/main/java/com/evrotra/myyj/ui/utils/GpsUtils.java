package com.evrotra.myyj.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evrotra.myyj.common.MapNaviUtils;

/**
 * Opens route navigation to a place in an installed map app; a toast says when the app is missing.
 */
public class GpsUtils {
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";

    /** 高德地图: route from here to (lat, lng) named address. */
    public static void gotoGaodeMap(Activity activity, double lat, double lng, String address) {
        Uri uri = Uri.parse("androidamap://route?sourceApplication=" + activity.getPackageName()
                + "&dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(address) + "&dev=0&t=0");
        open(activity, uri, GAODE_PACKAGE, "您还未安装高德地图！");
    }

    /** 百度地图: route from here to (lat, lng) named address; the coordinates are Baidu's (bd09ll). */
    public static void gotoBaiduMap(Activity activity, double lat, double lng, String address) {
        try {
            MapNaviUtils.openBaiDuNavi(activity, 0, 0, null, lat, lng, address);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "您还未安装百度地图！", Toast.LENGTH_SHORT).show();
        }
    }

    private static void open(Activity activity, Uri uri, String mapPackage, String notInstalled) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(mapPackage);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, notInstalled, Toast.LENGTH_SHORT).show();
        }
    }
}
