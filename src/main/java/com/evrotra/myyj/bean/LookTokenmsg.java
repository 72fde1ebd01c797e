/*
 * Holds an access token and its expiry as two strings, built from JSON object text by
 * newInstanceList.
 */
package com.evrotra.myyj.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LookTokenmsg {
	public static class Attr {
		public static final String ACCESSTOKEN = "accessToken";
		public static final String EXPIRETIME = "expireTime";
		
	}
	
	private String accessToken;
	
	/**
	 * Kept as text exactly as received; nothing here parses it or checks whether the token has
	 * expired.
	 */
	private String expireTime;
	
	public LookTokenmsg () {}

	public LookTokenmsg(String accessToken, String expireTime) {
		
		this.accessToken = accessToken;
		this.expireTime = expireTime;
	}
	
	/**
	 * Gives null for text that is not a JSON object and for an empty object. Otherwise each field
	 * takes its key's value, with "" for a missing key, so {"accessToken":"a"} yields expireTime
	 * "".
	 */
	public static LookTokenmsg newInstanceList(String str) {
		LookTokenmsg tokenMsg = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			
				if (jsonObject.length() > 0) {
					String accessToken = jsonObject.optString(LookTokenmsg.Attr.ACCESSTOKEN);
					String expireTime = jsonObject.optString(LookTokenmsg.Attr.EXPIRETIME);
					tokenMsg = new LookTokenmsg(accessToken,expireTime);
				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tokenMsg;
	}
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	
	
	
	@Override
	public String toString() {
		return "LookToken [accessToken=" + accessToken + ", expireTime="
				+ expireTime + "]";
	}

	

}
