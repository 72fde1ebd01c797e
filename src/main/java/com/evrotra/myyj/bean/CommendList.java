/*
 * Turns a JSON array text into recommended goods, one per element. newInstanceList is the only
 * place the fields are set, and only getters read them.
 */
package com.evrotra.myyj.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 推荐商品: a goods recommended on a goods detail.
 */
public class CommendList {
    private String goods_id, goods_name, goods_price, goods_image_url;

    /**
     * A JSONException stops parsing, and the goods read so far are returned. Text that is not an
     * array gives an empty list, and an array whose third element is not an object gives the first
     * two goods.
     */
    public static ArrayList<CommendList> newInstanceList(String str) {
        ArrayList<CommendList> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                CommendList item = new CommendList();
                // optString gives "" for a missing key. Prices stay strings, exactly as sent.
                item.goods_id = json.optString("goods_id");
                item.goods_name = json.optString("goods_name");
                item.goods_price = json.optString("goods_price");
                item.goods_image_url = json.optString("goods_image_url");
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getGoods_id() { return goods_id; }
    public String getGoods_name() { return goods_name; }
    public String getGoods_price() { return goods_price; }
    public String getGoods_image_url() { return goods_image_url; }
}
