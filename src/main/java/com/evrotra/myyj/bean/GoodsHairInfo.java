package com.evrotra.myyj.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流信息: freight to the chosen area (pickup / home delivery / ask the service desk), stock there
 * ("有货"/"无货") and the freight text. Every field is "" when absent.
 */
public class GoodsHairInfo {
    private String diy_f = "", home_f = "", kefu = "", if_store_cn = "", content = "";

    public static GoodsHairInfo newInstance(String str) {
        GoodsHairInfo info = new GoodsHairInfo();
        try {
            JSONObject json = new JSONObject(str);
            info.diy_f = json.optString("diy_f");
            info.home_f = json.optString("home_f");
            info.kefu = json.optString("kefu");
            info.if_store_cn = json.optString("if_store_cn");
            info.content = json.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public String getDiy_f() { return diy_f; }
    public String getHome_f() { return home_f; }
    public String getKefu() { return kefu; }
    public String getIfStoreCn() { return if_store_cn; }
    public String getContent() { return content; }
}
