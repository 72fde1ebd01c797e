/*
 * Pulls the item value of a JSON object into a SpecialADVList as a String, with Attr naming the
 * key.
 */
package com.evrotra.myyj.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialADVList {

    private String item;


    public SpecialADVList() {

    }

    public SpecialADVList(String item) {
        this.item = item;
    }

    /**
     * Returns null for text that fails to parse or for an empty object; otherwise it returns an
     * instance, even if item is missing.
     */
    public static SpecialADVList newInstanceDetails(String json) {
        SpecialADVList specialADVList = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.length() > 0) {
                // Writes the parsed object to the log at error level under tag "tag" whenever it
                // is non-empty.
                Log.e("tag", "" + jsonObject);
                // optString turns a missing item into an empty string and a nested value into its
                // JSON text.
                String item = jsonObject.optString(Attr.ITEM);
                specialADVList = new SpecialADVList(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return specialADVList;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public static class Attr {
        public final static String ITEM = "item";
    }

    @Override
    public String toString() {
        return "SpecialADVList [item=" + item
                + "]";
    }

}
