package com.evrotra.myyj.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 首页图组: a titled group (title, item: the pictures as JSON text), and each picture of it
 * (image, with what a tap opens: type, data).
 */
public class Home3Data {
    private String title, item;
    private String image, type, data;

    public static Home3Data newInstanceDetelis(String json) {
        Home3Data group = new Home3Data();
        try {
            JSONObject obj = new JSONObject(json);
            group.title = obj.optString("title");
            group.item = obj.optString("item", "[]");
        } catch (JSONException e) {
            group.title = "";
            group.item = "[]";
        }
        return group;
    }

    /** The pictures of a group's item array; an empty list for bad JSON. */
    public static ArrayList<Home3Data> newInstanceList(String json) {
        ArrayList<Home3Data> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Home3Data picture = new Home3Data();
                picture.image = obj.optString("image");
                picture.type = obj.optString("type");
                picture.data = obj.optString("data");
                list.add(picture);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getItem() {
        return item;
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
