package com.evrotra.myyj.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login session as the server answers it (datas of a login or registration): user name, member id
 * and login key.
 */
public class Login {
    private String username;
    private String userid;
    private String key;

    public Login(String username, String userid, String key) {
        this.username = username;
        this.userid = userid;
        this.key = key;
    }

    /** Null for malformed JSON; a missing key gives "". */
    public static Login newInstanceList(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            return new Login(obj.optString(Attr.USERNAME), obj.optString(Attr.USERID), obj.optString(Attr.KEY));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUsername() {
        return username;
    }

    public String getUserid() {
        return userid;
    }

    public String getKey() {
        return key;
    }

    public static class Attr {
        public final static String USERNAME = "username";
        public final static String USERID = "userid";
        public final static String KEY = "key";
    }
}
