package com.evrotra.myyj.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满即送: the store's "spend X, get Y" promotion; its rules stay JSON text.
 */
public class ManSongInFo {
    private String rules;

    public static ManSongInFo newInstanceList(String str) {
        ManSongInFo info = new ManSongInFo();
        try {
            JSONObject json = new JSONObject(str);
            info.rules = json.optString("rules", "[]");
        } catch (JSONException e) {
            e.printStackTrace();
            info.rules = "[]";
        }
        return info;
    }

    public String getRules() { return rules; }
}
