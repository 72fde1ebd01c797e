/*
 * Parses the rules array of a spend-and-get promotion into a list of price, discount and gift
 * goods name, all kept as text.
 */
package com.evrotra.myyj.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 满即送规则: spend price, get discount off (and maybe a gift goods).
 */
public class ManSongRules {
    private String price, discount, goods_name;

    public static ArrayList<ManSongRules> newInstanceList(String str) {
        ArrayList<ManSongRules> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(str);
            // Input that is not an array, or an element that is not an object, ends parsing. Rules
            // read before that stay in the list.
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ManSongRules rule = new ManSongRules();
                rule.price = json.optString("price");
                rule.discount = json.optString("discount");
                // An absent goods_name reads as "", so a check for a gift must test for the empty
                // string, not null.
                rule.goods_name = json.optString("goods_name");
                list.add(rule);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getPrice() { return price; }
    public String getDiscount() { return discount; }
    public String getGoods_name() { return goods_name; }
}
