package com.evrotra.myyj.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods without a fileName share the "config" preferences file, and a missing key reads as "".
 */
public class CacheTools {
    /**
     * app缓存
     */
    public static String getAppCacheByKey(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("config", context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static void setAppCache(Context context, String key, String val) {
        SharedPreferences settings = context.getSharedPreferences("config", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        // apply() writes to disk asynchronously, but later reads in this process see the value at
        // once.
        ed.putString(key, val).apply();
    }

    public static void clearAppLoginFlagCache(Context context) {
        SharedPreferences settings = context.getSharedPreferences("config", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        // Removes only these four login keys; other entries such as "location" remain.
        ed.remove("token").remove("level").remove("id").remove("sex").apply();
    }

    public static void clearAppAllCache(Context context) {
        SharedPreferences settings = context.getSharedPreferences("config", context.MODE_PRIVATE);
        settings.edit().clear().apply();
    }

    public static void clearAppCacheByKeys(Context context, String... keys) {
        SharedPreferences settings = context.getSharedPreferences("config", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        // With no keys, an empty edit is applied and nothing changes.
        for (int i = 0; i < keys.length; i++) {
            ed.remove(keys[i]);
        }
        ed.apply();
    }

    /**
     * 按文件名缓存
     */
    public static String getAppCacheByKey(Context context, String key, String fileName) {
        SharedPreferences settings = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static void setAppCache(Context context, String key, String val, String fileName) {
        SharedPreferences settings = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        ed.putString(key, val).apply();
    }

    //以下保存位置信息
    public static void saveLocation(Context mContext, String latitude_y, String longitude_x) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            // Concatenating with "" stores a null argument as the text "null".
            obj.put("latitude", "" + latitude_y);
            obj.put("longitude", "" + longitude_x);

            CacheTools.setAppCache(mContext, "location",
                    obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static String getCacheLatitude(Context cxt) {
        String tStr = "0";
        try {
            String app = CacheTools.getAppCacheByKey(cxt,
                    "location");
            // Returns "0" if nothing is saved or the JSON is malformed.
            if (!app.equals("")) {
                tStr = new JSONObject(app).optString("latitude");
                // Keeps at most 6 characters, e.g. "39.904211" becomes "39.904". A missing
                // "latitude" yields "".
                tStr = tStr.substring(0, Math.min(6, tStr.length()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tStr;
    }

    public static String getCacheLongitude(Context cxt) {
        String tStr = "0";
        try {
            String app = CacheTools.getAppCacheByKey(cxt,
                    "location");
            if (!app.equals("")) {
                tStr = new JSONObject(app).optString("longitude");
                // Same 6-character cut as the latitude.
                tStr = tStr.substring(0, Math.min(6, tStr.length()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tStr;
    }

}
