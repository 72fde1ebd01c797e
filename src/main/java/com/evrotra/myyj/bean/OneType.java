/*
 * Parses a JSON array of top-level goods classes into a list of id, name, picture and sub-class
 * text, one entry per element.
 */
package com.evrotra.myyj.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 一级商品分类: id, name, picture and the text of its sub-classes.
 */
public class OneType {
    private String gc_id, gc_name, image, text;

    public OneType(String gc_id, String gc_name, String image, String text) {
        this.gc_id = gc_id;
        this.gc_name = gc_name;
        this.image = image;
        this.text = text;
    }

    /** The classes of a JSON array; an empty list for bad JSON. */
    public static ArrayList<OneType> newInstanceList(String json) {
        ArrayList<OneType> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // The constructor takes id, name, image and text in that order, so the key reads
                // must follow the same order. An element that is not an object ends the loop, and
                // the classes read before it are kept.
                list.add(new OneType(obj.optString("gc_id"), obj.optString("gc_name"), obj.optString("image"), obj.optString("text")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getGc_id() {
        return gc_id;
    }

    public String getGc_name() {
        return gc_name;
    }

    public String getImage() {
        return image;
    }
}
