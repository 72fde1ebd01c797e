/*
 * Holds one content string read from a JSON object's text.
 */
package com.evrotra.myyj.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyStep1Content {

    private String content;

    public BuyStep1Content() {
    }

    public BuyStep1Content(String content) {
        this.content = content;
    }


    /**
     * Parses str as a JSON object and returns an instance only when it has at least one key; "{}"
     * and invalid JSON both give null, and the JSONException is printed. optString returns "" for
     * a missing key, so {"a":1} gives an instance with empty content.
     */
    public static BuyStep1Content newInstanceList(String str) {
        BuyStep1Content buyStep1Content = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.length() > 0) {
                String content = jsonObject.optString(BuyStep1Content.Attr.CONTENT);

                buyStep1Content = new BuyStep1Content(content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buyStep1Content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "BuyStep1Content{" +
                "content='" + content + '\'' +
                '}';
    }


    /**
     * JSON key names used by newInstanceList.
     */
    public static class Attr {

        public static final String CONTENT = "content";

    }
}
