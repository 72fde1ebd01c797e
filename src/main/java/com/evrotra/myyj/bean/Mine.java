/*
 * Builds the member's account summary from one JSON object, reading each field through a key
 * constant in Attr and exposing every value as a string.
 */
package com.evrotra.myyj.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's account summary (member_info of member_index): name, avatar, level and balances.
 */
public class Mine {
    private String memberName;
    private String memberAvatar;
    private String levelName;
    private String money_points;
    private String money_bonus;
    private String money_extend;
    private String member_contribution;
    private String love;

    /** Null for malformed JSON; a missing field gives "". */
    public static Mine newInstanceList(String json) {
        // Only the JSONObject constructor can throw, so the result is either null or an instance
        // whose fields are all non-null strings.
        try {
            JSONObject obj = new JSONObject(json);
            Mine mine = new Mine();
            // The name is read from the key user_name, so the field name and its JSON key differ.
            // The Attr constant decides which key is read.
            mine.memberName = obj.optString(Attr.USER_NAME);
            mine.memberAvatar = obj.optString(Attr.AVATAR);
            mine.levelName = obj.optString(Attr.LEVEL_NAME);
            // Balances stay as the server's text, with no numeric conversion or rounding, so
            // "12.50" is returned exactly as sent.
            mine.money_points = obj.optString(Attr.MONEY_POINTS);
            mine.money_bonus = obj.optString(Attr.MONEY_BONUS);
            mine.money_extend = obj.optString(Attr.MONEY_EXTEND);
            mine.member_contribution = obj.optString(Attr.MEMBER_CONTRIBUTION);
            mine.love = obj.optString(Attr.LOVE);
            return mine;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getMoney_points() {
        return money_points;
    }

    public String getMoney_bonus() {
        return money_bonus;
    }

    public String getMoney_extend() {
        return money_extend;
    }

    public String getMember_contribution() {
        return member_contribution;
    }

    public String getLove() {
        return love;
    }

    /**
     * Holds the key names used by the parser above. Changing a constant changes which JSON key
     * fills the matching field, and nothing checks that the key exists.
     */
    public static class Attr {
        public final static String USER_NAME = "user_name";
        public final static String AVATAR = "avatar";
        public final static String LEVEL_NAME = "level_name";
        public final static String MONEY_POINTS = "money_points";
        public final static String MONEY_BONUS = "money_bonus";
        public final static String MONEY_EXTEND = "money_extend";
        public final static String MEMBER_CONTRIBUTION = "member_contribution";
        public final static String LOVE = "love";
    }
}
