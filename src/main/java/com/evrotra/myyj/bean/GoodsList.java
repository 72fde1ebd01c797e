/*
 * Parses a JSON array of goods entries into a list of text holders, one per element, each carrying
 * the goods, its store, promotion flags and discount window. Parsing stops at the first element
 * that is not an object and keeps the entries before it; input that is not an array gives an empty
 * list. Each field comes from the key of the same name. Only the discount, the two random fields
 * and the six 0/1-style flags have fallbacks.
 */
package com.evrotra.myyj.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 商品列表项: one goods of a goods list, with its store, promotion flags and discount times.
 */
public class GoodsList {
    private String goods_id, store_id, store_name, store_discount, start_time, end_time, goods_random, randomtime,
            goods_image_url, goods_name, goods_jingle, goods_price, goods_salenum, sole_flag, group_flag, xianshi_flag,
            is_appoint, is_fcode, is_presell, is_virtual, have_gift, is_own_shop;

    /** The goods of a JSON array; an empty list for anything else. */
    public static ArrayList<GoodsList> newInstanceList(String str) {
        ArrayList<GoodsList> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                GoodsList goods = new GoodsList();
                goods.goods_id = json.optString("goods_id");
                goods.store_id = json.optString("store_id");
                goods.store_name = json.optString("store_name");
                // An absent store_discount reads as "100", so code that uses it as a number always
                // gets a value rather than "".
                goods.store_discount = json.optString("store_discount", "100");
                goods.start_time = json.optString("start_time");
                goods.end_time = json.optString("end_time");
                // goods_random falls back to "0", and randomtime falls back to the text "false",
                // not a boolean, so a check on it must compare the string.
                goods.goods_random = json.optString("goods_random", "0");
                goods.randomtime = json.optString("randomtime", "false");
                goods.goods_image_url = json.optString("goods_image_url");
                goods.goods_name = json.optString("goods_name");
                goods.goods_jingle = json.optString("goods_jingle");
                goods.goods_price = json.optString("goods_price");
                goods.goods_salenum = json.optString("goods_salenum");
                // Unlike the flags below, these three have no fallback, so an absent key gives ""
                // rather than "0". A test for "0" treats the two cases differently.
                goods.sole_flag = json.optString("sole_flag");
                goods.group_flag = json.optString("group_flag");
                goods.xianshi_flag = json.optString("xianshi_flag");
                // These six flags fall back to "0", so a missing key and an explicit "0" look the
                // same.
                goods.is_appoint = json.optString("is_appoint", "0");
                goods.is_fcode = json.optString("is_fcode", "0");
                goods.is_presell = json.optString("is_presell", "0");
                goods.is_virtual = json.optString("is_virtual", "0");
                goods.have_gift = json.optString("have_gift", "0");
                goods.is_own_shop = json.optString("is_own_shop", "0");
                // An entry is added only after all its fields are set, and the only throwing call
                // comes before it is created. A failure on a later element therefore never leaves
                // a half-filled entry in the list.
                list.add(goods);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getGoods_id() { return goods_id; }
    public String getStore_id() { return store_id; }
    public String getStore_name() { return store_name; }
    public String getStore_discount() { return store_discount; }
    public String getStart_time() { return start_time; }
    public String getEnd_time() { return end_time; }
    public String getGoods_random() { return goods_random; }
    public String getRandomtime() { return randomtime; }
    public String getGoods_image_url() { return goods_image_url; }
    public String getGoods_name() { return goods_name; }
    public String getGoods_jingle() { return goods_jingle; }
    public String getGoods_price() { return goods_price; }
    public String getGoods_salenum() { return goods_salenum; }
    public String getSole_flag() { return sole_flag; }
    public String getGroup_flag() { return group_flag; }
    public String getXianshi_flag() { return xianshi_flag; }
    public String getIs_appoint() { return is_appoint; }
    public String getIs_fcode() { return is_fcode; }
    public String getIs_presell() { return is_presell; }
    public String getIs_virtual() { return is_virtual; }
    public String getHave_gift() { return have_gift; }
    public String getIs_own_shop() { return is_own_shop; }
}
