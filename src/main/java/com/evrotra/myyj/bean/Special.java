/*
 * Turns a JSON object's special_desc and list values into a Special holding both as Strings, with
 * Attr naming the keys read.
 */
package com.evrotra.myyj.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Special {

    private String special_desc;
    private String list;


    public Special() {

    }

    public Special(String special_desc, String list) {
        this.special_desc = special_desc;
        this.list = list;
    }

    /**
     * Returns null if the text does not parse as a JSON object or the object has no keys;
     * otherwise it returns a Special even when both keys are absent.
     */
    public static Special newInstanceDetails(String json) {
        Special special = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.length() > 0) {
                // Logs the whole parsed object at error level under the tag "tag" on every
                // non-empty parse.
                Log.e("tag", "" + jsonObject);
                // optString gives an empty string for a missing key and the JSON text of a
                // non-string value, so an array under list arrives as its serialized form.
                String special_desc = jsonObject.optString(Attr.SPECIAL_DESC);
                String list = jsonObject.optString(Attr.LIST);
                special = new Special(special_desc, list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return special;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getSpecial_desc() {
        return special_desc;
    }

    public void setSpecial_desc(String special_desc) {
        this.special_desc = special_desc;
    }

    public static class Attr {
        public final static String SPECIAL_DESC = "special_desc";
        public final static String LIST = "list";
    }

    @Override
    public String toString() {
        return "Special [special_desc=" + special_desc
                + ", list=" + list
                + "]";
    }

}
