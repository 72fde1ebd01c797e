package com.evrotra.myyj.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 首页轮播图: a slide's picture and what a tap opens (type, data).
 */
public class AdvertList {
    private String image, type, data;

    /** The slides of a JSON array; an empty list for bad JSON. */
    public static ArrayList<AdvertList> newInstanceList(String json) {
        ArrayList<AdvertList> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                AdvertList advert = new AdvertList();
                advert.image = obj.optString("image");
                advert.type = obj.optString("type");
                advert.data = obj.optString("data");
                list.add(advert);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
