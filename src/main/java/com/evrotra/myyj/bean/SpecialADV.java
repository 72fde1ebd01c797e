/*
 * Reads the adv_list value of a JSON object into a SpecialADV as a String, using the key held in
 * Attr.
 */
package com.evrotra.myyj.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialADV {

    private String adv_list;


    public SpecialADV() {

    }

    public SpecialADV(String adv_list) {
        this.adv_list = adv_list;
    }

    /**
     * Yields null on unparseable text or an object with no keys, which callers must check; an
     * object that has keys but lacks adv_list still yields an instance.
     */
    public static SpecialADV newInstanceDetails(String json) {
        SpecialADV specialADV = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.length() > 0) {
                // A missing key gives an empty string, and a nested array or object gives its JSON
                // text, which a caller must parse again.
                String adv_list = jsonObject.optString(Attr.ADV_LIST);
                specialADV = new SpecialADV(adv_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return specialADV;
    }

    public String getAdv_list() {
        return adv_list;
    }

    public void setAdv_list(String adv_list) {
        this.adv_list = adv_list;
    }

    public static class Attr {
        public final static String ADV_LIST = "adv_list";
    }

    @Override
    public String toString() {
        return "SpecialADV [adv_list=" + adv_list
                + "]";
    }

}
