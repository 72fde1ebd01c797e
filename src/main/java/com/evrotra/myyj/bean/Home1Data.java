package com.evrotra.myyj.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页单图: one picture with its title and what a tap opens (type, data).
 */
public class Home1Data {
    private String title, image, type, data;

    /** One picture (despite the name); empty fields for bad JSON. */
    public static Home1Data newInstanceList(String json) {
        Home1Data home1 = new Home1Data();
        try {
            JSONObject obj = new JSONObject(json);
            home1.title = obj.optString("title");
            home1.image = obj.optString("image");
            home1.type = obj.optString("type");
            home1.data = obj.optString("data");
        } catch (JSONException e) {
            home1.title = home1.image = home1.type = home1.data = "";
        }
        return home1;
    }

    public String getTitle() {
        return title;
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
