/*
 * Turns the goods_info object of a goods detail answer into one holder of text fields, exposed
 * through getters. A missing key becomes "" unless a fallback is given: storage and the four is_
 * flags fall back to "0", and the three spec fields fall back to "null".
 */
package com.evrotra.myyj.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情: the goods_info of the goods detail answer. Absent specs come as the text "null".
 */
public class GoodsDetails {
    private String goods_id, goods_name, goods_jingle, goods_price, promotion_price, promotion_type, goods_storage,
            goods_salenum, goods_spec, spec_name, spec_value, upper_limit, is_appoint, is_fcode, is_presell, is_virtual,
            mobile_body, goods_attr, path_video;

    /** One goods (not a list, despite the name); null when str is not a JSON object. */
    public static GoodsDetails newInstanceList(String str) {
        // Every read below is optString, so only the JSONObject constructor can throw. The result
        // is therefore either null, when the input is not an object, or a fully filled instance
        // with no null fields.
        try {
            JSONObject json = new JSONObject(str);
            GoodsDetails goods = new GoodsDetails();
            goods.goods_id = json.optString("goods_id");
            goods.goods_name = json.optString("goods_name");
            goods.goods_jingle = json.optString("goods_jingle");
            goods.goods_price = json.optString("goods_price");
            goods.promotion_price = json.optString("promotion_price");
            goods.promotion_type = json.optString("promotion_type");
            // Storage falls back to "0" rather than "", so code that parses it as a number gets
            // zero for a missing key instead of a parse failure.
            goods.goods_storage = json.optString("goods_storage", "0");
            goods.goods_salenum = json.optString("goods_salenum");
            // These three fall back to the text "null". To find goods without specs, test for that
            // string, not for an empty string or a Java null.
            goods.goods_spec = json.optString("goods_spec", "null");
            goods.spec_name = json.optString("spec_name", "null");
            goods.spec_value = json.optString("spec_value", "null");
            goods.upper_limit = json.optString("upper_limit");
            // The four flags fall back to "0", so a missing key reads the same as an explicit "0".
            // Any other value passes through unchanged.
            goods.is_appoint = json.optString("is_appoint", "0");
            goods.is_fcode = json.optString("is_fcode", "0");
            goods.is_presell = json.optString("is_presell", "0");
            goods.is_virtual = json.optString("is_virtual", "0");
            goods.mobile_body = json.optString("mobile_body");
            goods.goods_attr = json.optString("goods_attr");
            goods.path_video = json.optString("path_video");
            return goods;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getGoods_id() { return goods_id; }
    public String getGoods_name() { return goods_name; }
    public String getGoods_jingle() { return goods_jingle; }
    public String getGoods_price() { return goods_price; }
    public String getPromotion_price() { return promotion_price; }
    public String getPromotion_type() { return promotion_type; }
    public String getGoods_storage() { return goods_storage; }
    public String getGoods_salenum() { return goods_salenum; }
    public String getGoods_spec() { return goods_spec; }
    public String getSpec_name() { return spec_name; }
    public String getSpec_value() { return spec_value; }
    public String getUpper_limit() { return upper_limit; }
    public String getIs_appoint() { return is_appoint; }
    public String getIs_fcode() { return is_fcode; }
    public String getIs_presell() { return is_presell; }
    public String getIs_virtual() { return is_virtual; }
    public String getMobile_body() { return mobile_body; }
    public String getGoods_attr() { return goods_attr; }
    public String getPath_video() { return path_video; }
}
