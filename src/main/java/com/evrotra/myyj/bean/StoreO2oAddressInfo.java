/*
 * Turns a JSON array of store branches into a list of objects with six text fields each, in array
 * order.
 */
package com.evrotra.myyj.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 到店自提地址: a branch of the store (name, address, phone, position, distance).
 */
public class StoreO2oAddressInfo {
    private String name, address, phone, lng, lat, distance;

    /**
     * Returns an empty list when str is not a valid JSON array. An element that is not an object
     * stops the loop, and the branches read before it are kept.
     */
    public static ArrayList<StoreO2oAddressInfo> newInstanceList(String str) {
        ArrayList<StoreO2oAddressInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                StoreO2oAddressInfo info = new StoreO2oAddressInfo();
                info.name = json.optString("name");
                info.address = json.optString("address");
                info.phone = json.optString("phone");
                // Missing coordinates default to the text "0", so they still parse as numbers;
                // other missing keys become empty strings.
                info.lng = json.optString("lng", "0");
                info.lat = json.optString("lat", "0");
                info.distance = json.optString("distance");
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getPhone() { return phone; }
    public String getLng() { return lng; }
    public String getLat() { return lat; }
    public String getDistance() { return distance; }
}
