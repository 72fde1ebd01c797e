/*
 * Parses JSON arrays of goods into a list of id, name, price and picture. Both public factories
 * share one parser and differ only in the key the picture is read from.
 */
package com.evrotra.myyj.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 首页商品: a goods of a home block (newInstanceList, picture goods_image) or of the paged goods
 * list (newInstanceList2, picture goods_image_url).
 */
public class HomeGoodsList {
    private String goods_id, goods_name, goods_price, goods_image;

    public static ArrayList<HomeGoodsList> newInstanceList(String json) {
        return parse(json, "goods_image");
    }

    public static ArrayList<HomeGoodsList> newInstanceList2(String json) {
        return parse(json, "goods_image_url");
    }

    /** The goods of a JSON array; an empty list for bad JSON. */
    private static ArrayList<HomeGoodsList> parse(String json, String imageField) {
        // Elements are read in order. The first one that is not an object ends parsing, and the
        // goods read before it are still returned.
        ArrayList<HomeGoodsList> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                HomeGoodsList goods = new HomeGoodsList();
                goods.goods_id = obj.optString("goods_id");
                goods.goods_name = obj.optString("goods_name");
                goods.goods_price = obj.optString("goods_price");
                // The picture key is passed in, so goods_image holds goods_image for
                // newInstanceList and goods_image_url for newInstanceList2. Either key, if absent,
                // gives "".
                goods.goods_image = obj.optString(imageField);
                list.add(goods);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_image() {
        return goods_image;
    }
}
