/*
 * Builds red packet objects from a JSON array string and exposes their four text fields.
 * newInstanceList parses the array, reads each element's four keys through the names held in Attr,
 * and returns the packets in array order. The constructor only stores the values.
 */
package com.evrotra.myyj.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One red packet of the member (member_redpacket/redpacket_list): title, value, the order amount it
 * needs and the last day it can be used.
 */
public class RedpacketInfo {
    private String rpacket_title;
    private String rpacket_price;
    private String rpacket_limit;
    private String rpacket_end_date_text;

    public RedpacketInfo(String rpacket_title, String rpacket_price, String rpacket_limit,
            String rpacket_end_date_text) {
        this.rpacket_title = rpacket_title;
        this.rpacket_price = rpacket_price;
        this.rpacket_limit = rpacket_limit;
        this.rpacket_end_date_text = rpacket_end_date_text;
    }

    /** The red packets of a JSON array; malformed JSON gives those read so far. */
    public static ArrayList<RedpacketInfo> newInstanceList(String json) {
        ArrayList<RedpacketInfo> list = new ArrayList<RedpacketInfo>();
        try {
            // A string that is not a JSON array throws here, before any element is read, so the
            // result is an empty list rather than null.
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                // getJSONObject throws when an element is not an object, and the loop stops there.
                // For example, [{..},{..},5] yields two packets.
                JSONObject obj = arr.getJSONObject(i);
                // optString gives an empty string rather than null for a missing key, so a packet
                // with no limit is still added.
                list.add(new RedpacketInfo(obj.optString(Attr.RPACKET_TITLE),
                        obj.optString(Attr.RPACKET_PRICE), obj.optString(Attr.RPACKET_LIMIT),
                        obj.optString(Attr.RPACKET_END_DATE_TEXT)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getRpacket_title() {
        return rpacket_title;
    }

    public String getRpacket_price() {
        return rpacket_price;
    }

    public String getRpacket_limit() {
        return rpacket_limit;
    }

    public String getRpacket_end_date_text() {
        return rpacket_end_date_text;
    }

    public static class Attr {
        public final static String RPACKET_TITLE = "rpacket_title";
        public final static String RPACKET_PRICE = "rpacket_price";
        public final static String RPACKET_LIMIT = "rpacket_limit";
        public final static String RPACKET_END_DATE_TEXT = "rpacket_end_date_text";
    }
}
