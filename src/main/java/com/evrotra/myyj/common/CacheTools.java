/*
 * Static helpers read, write and remove string values in private SharedPreferences, by default the
 * file "config". Reads return an empty string for a missing key, and writes use apply, so the
 * in-memory values change at once while the disk write happens later. saveLocation stores the
 * location as one JSON string under "location", and the two getters parse it back, cut each
 * coordinate to six characters and return "0" when nothing usable is stored.
 */
package com.evrotra.myyj.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheTools {
    /**
     * app缓存
     */
    public static String getAppCacheByKey(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static void setAppCache(Context context, String key, String val) {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        ed.putString(key, val).apply();
    }

    public static void clearAppLoginFlagCache(Context context) {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        // Only the token, level, id and sex keys are removed, so location and any other config
        // entries stay.
        ed.remove("token").remove("level").remove("id").remove("sex").apply();
    }

    public static void clearAppAllCache(Context context) {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        settings.edit().clear().apply();
    }

    public static void clearAppCacheByKeys(Context context, String... keys) {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        for (int i = 0; i < keys.length; i++) {
            ed.remove(keys[i]);
        }
        ed.apply();
    }

    /**
     * 按文件名缓存
     */
    public static String getAppCacheByKey(Context context, String key, String fileName) {
        // fileName selects a separate preferences file, so the same key here does not see values
        // stored in "config" by the two-argument overload.
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static void setAppCache(Context context, String key, String val, String fileName) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        ed.putString(key, val).apply();
    }

    //以下保存位置信息
    public static void saveLocation(Context context, String latitude_y, String longitude_x) {
        JSONObject location;
        try {
            location = new JSONObject();
            // Concatenating with "" turns a null argument into the text "null" instead of leaving
            // the key out.
            location.put("latitude", "" + latitude_y);
            location.put("longitude", "" + longitude_x);

            // The JSON, for example {"latitude":"39.9042","longitude":"116.4074"}, replaces any
            // location saved before.
            CacheTools.setAppCache(context, "location",
                    location.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static String getCacheLatitude(Context context) {
        String latitude = "0";
        try {
            String location = CacheTools.getAppCacheByKey(context,
                    "location");
            // An empty cache means no location was saved, so the default "0" is returned.
            if (!location.equals("")) {
                latitude = new JSONObject(location).optString("latitude");
                // Keeps at most six characters, so "39.904211" becomes "39.904" and "-122.41942"
                // becomes "-122.4"; shorter strings stay whole.
                latitude = latitude.substring(0, Math.min(6, latitude.length()));
            }

        } catch (JSONException e) {
            // Stored text that is not valid JSON leaves the default "0", because the exception is
            // thrown before latitude is reassigned.
            e.printStackTrace();
        }

        return latitude;
    }

    public static String getCacheLongitude(Context context) {
        String longitude = "0";
        try {
            String location = CacheTools.getAppCacheByKey(context,
                    "location");
            if (!location.equals("")) {
                // optString gives an empty string when the key is absent, and the substring step
                // keeps it empty.
                longitude = new JSONObject(location).optString("longitude");
                longitude = longitude.substring(0, Math.min(6, longitude.length()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return longitude;
    }

}
