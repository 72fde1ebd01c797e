/*
 * Builds a route-planning URI for the Gaode or Baidu map app and opens it, restricted to that
 * app's package. Two checks test for an app by its data folder, and hasPackage tests through the
 * package manager.
 */
package com.evrotra.myyj.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 地图导航: route planning in the Gaode (Amap) or Baidu map app. A start of 0,0 means "my location".
 */
public class MapNaviUtils {
	public static final String PN_GAODE_MAP = "com.autonavi.minimap";
	public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";

	/** Whether the app's data folder exists (works without a context). */
	public static boolean isGdMapInstalled() {
		return new File("/data/data/" + PN_GAODE_MAP).exists();
	}

	public static boolean isBaiduMapInstalled() {
		return new File("/data/data/" + PN_BAIDU_MAP).exists();
	}

	public static boolean hasPackage(Context context, String packageName) {
		try {
			// Throws NameNotFoundException when the package is not installed, and that becomes
			// false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openGaoDeNavi(Context context, double sLat, double sLng, String sName, double dLat, double dLng,
			String dName) {
		StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=").append(context.getPackageName());
		// The start is added only when both coordinates are non-zero. For example, sLat 0 with any
		// sLng leaves out slat, slon and sname.
		if (sLat != 0 && sLng != 0) {
			// Names are URI-encoded so a space or & in a place name cannot split the query.
			uri.append("&slat=").append(sLat).append("&slon=").append(sLng).append("&sname=").append(Uri.encode(sName));
		}
		uri.append("&dlat=").append(dLat).append("&dlon=").append(dLng).append("&dname=").append(Uri.encode(dName))
				.append("&dev=0&t=0");
		open(context, PN_GAODE_MAP, uri.toString());
	}

	public static void openBaiDuNavi(Context context, double sLat, double sLng, String sName, double dLat, double dLng,
			String dName) {
		StringBuilder uri = new StringBuilder("baidumap://map/direction?");
		if (sLat != 0 && sLng != 0) {
			// Same rule as for Gaode: the origin part, with its trailing &, appears only for a
			// non-zero start.
			uri.append("origin=latlng:").append(sLat).append(",").append(sLng).append("|name:").append(Uri.encode(sName)).append("&");
		}
		uri.append("destination=latlng:").append(dLat).append(",").append(dLng).append("|name:").append(Uri.encode(dName))
				.append("&coord_type=bd09ll&mode=driving&src=").append(context.getPackageName());
		open(context, PN_BAIDU_MAP, uri.toString());
	}

	private static void open(Context context, String packageName, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage(packageName);
		// If that app is missing or cannot handle the URI, startActivity throws
		// ActivityNotFoundException, and nothing here catches it.
		context.startActivity(intent);
	}
}
