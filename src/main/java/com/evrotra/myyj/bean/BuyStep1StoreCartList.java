/*
 * Holds one transport_if string read from a JSON object's text.
 */
package com.evrotra.myyj.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyStep1StoreCartList {

    private String transport_if;

    public BuyStep1StoreCartList() {
    }

    public BuyStep1StoreCartList(String transport_if) {
        this.transport_if = transport_if;
    }


    /**
     * Returns null for "{}" or text that is not valid JSON, printing the JSONException in the
     * second case. Otherwise it builds an instance whose transport_if is the key's value, or ""
     * when the key is missing, as with {"x":1}.
     */
    public static BuyStep1StoreCartList newInstanceList(String str) {
        BuyStep1StoreCartList storeCartList = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.length() > 0) {
                String transport_if = jsonObject.optString(Attr.TRANSPORT_IF);

                storeCartList = new BuyStep1StoreCartList(transport_if);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return storeCartList;
    }

    public String getTransport_if() {
        return transport_if;
    }

    public void setTransport_if(String transport_if) {
        this.transport_if = transport_if;
    }

    @Override
    public String toString() {
        return "BuyStep1Content{" +
                "transport_if='" + transport_if + '\'' +
                '}';
    }


    /**
     * Keys read by newInstanceList.
     */
    public static class Attr {

        public static final String TRANSPORT_IF = "transport_if";

    }
}
