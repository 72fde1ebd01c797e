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
     * Returns null for malformed JSON or an empty object {}, because the exception is swallowed
     * after printing. A missing item key gives "".
     */
    public static SpecialADVList newInstanceDetails(String json) {
        SpecialADVList Item = null;
        try {
            JSONObject jExample = new JSONObject(json);
            if (jExample.length() > 0) {
                // Writes the whole object to the log at error level on each call.
                Log.e("tag", "" + jExample);
                String item = jExample.optString(Attr.Item);
                Item = new SpecialADVList(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Item;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public static class Attr {
        public final static String Item = "item";
    }

    @Override
    public String toString() {
        return "SpecialADVList [item=" + item
                + "]";
    }

}
