/*
 * Parses a JSON array of goods evaluations into a list holding each reviewer name, score, text and
 * date as strings read from the keys of the same name.
 */
package com.evrotra.myyj.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 商品评价: one evaluation (who, stars, text, when).
 */
public class GoodsEvaluateInfo {
    private String geval_frommembername, geval_scores, geval_content, geval_addtime_date;

    /** The evaluations of a JSON array; an empty list for anything else. */
    public static ArrayList<GoodsEvaluateInfo> newInstanceList(String str) {
        ArrayList<GoodsEvaluateInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object throws here and ends the loop, so the list
                // keeps the evaluations parsed before it. Missing keys inside an object just give
                // "".
                JSONObject json = array.getJSONObject(i);
                GoodsEvaluateInfo info = new GoodsEvaluateInfo();
                info.geval_frommembername = json.optString("geval_frommembername");
                // The score stays text; code that wants a number must parse it.
                info.geval_scores = json.optString("geval_scores");
                info.geval_content = json.optString("geval_content");
                info.geval_addtime_date = json.optString("geval_addtime_date");
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getGeval_frommembername() { return geval_frommembername; }
    public String getGeval_scores() { return geval_scores; }
    public String getGeval_content() { return geval_content; }
    public String getGeval_addtime_date() { return geval_addtime_date; }
}
