/*
 * Parses a JSON array of store voucher objects into a list, reading price, spend limit and end
 * date as text from the keys of the same name.
 */
package com.evrotra.myyj.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 店铺代金券: a voucher the store hands out (value, spend limit, validity).
 */
public class GoodsDetailStoreVoucherInfo {
    private String voucher_t_price, voucher_t_limit, voucher_t_end_date;

    /**
     * Each element must be a JSON object. If one is not, getJSONObject throws, the loop ends, and
     * the vouchers read before it are still returned. Input that is not an array gives an empty
     * list, never null.
     */
    public static ArrayList<GoodsDetailStoreVoucherInfo> newInstanceList(String str) {
        ArrayList<GoodsDetailStoreVoucherInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                GoodsDetailStoreVoucherInfo voucher = new GoodsDetailStoreVoucherInfo();
                voucher.voucher_t_price = json.optString("voucher_t_price");
                voucher.voucher_t_limit = json.optString("voucher_t_limit");
                voucher.voucher_t_end_date = json.optString("voucher_t_end_date");
                list.add(voucher);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getVoucher_t_price() { return voucher_t_price; }
    public String getVoucher_t_limit() { return voucher_t_limit; }
    public String getVoucher_t_end_date() { return voucher_t_end_date; }
}
