/*
 * Turns a JSON array text into gifts that come with a goods, one per element, with missing keys
 * read as empty strings. newInstanceList is the only place the fields are set.
 */
package com.evrotra.myyj.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 赠品: a goods given with the goods.
 */
public class GiftArrayList {
    private String gift_goodsid, gift_goodsname, gift_amount;

    /**
     * A JSONException stops parsing, and the gifts read so far are returned. Text that is not an
     * array gives an empty list.
     */
    public static ArrayList<GiftArrayList> newInstanceList(String str) {
        ArrayList<GiftArrayList> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                GiftArrayList gift = new GiftArrayList();
                gift.gift_goodsid = json.optString("gift_goodsid");
                gift.gift_goodsname = json.optString("gift_goodsname");
                // gift_amount is kept as the string sent, not parsed as a number.
                gift.gift_amount = json.optString("gift_amount");
                list.add(gift);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getGift_goodsid() { return gift_goodsid; }
    public String getGift_goodsname() { return gift_goodsname; }
    public String getGift_amount() { return gift_amount; }
}
