package com.evrotra.myyj.http;

import org.json.JSONObject;

/**
 * One answer of the shop server: the code, the payload (mp_api "datas" or api/mall "data") as JSON
 * text, the message and the has-more flag of a paged list.
 */
public class ResponseData {
	private int code;
	private String json;
	private String msg;
	private boolean hasMore;

	public ResponseData(int code, String json, String msg, boolean hasMore) {
		this.code = code;
		this.json = json;
		this.msg = msg;
		this.hasMore = hasMore;
	}

	/** Reads a whole reply body; a body that is not JSON gives code -1 with the body as payload. */
	public static ResponseData parse(String body) {
		try {
			JSONObject root = new JSONObject(body);
			Object payload = root.has("datas") ? root.opt("datas") : root.opt("data");
			String msg = root.optString("msg", "");
			if (msg.isEmpty() && payload instanceof JSONObject) {
				msg = ((JSONObject) payload).optString("error", "");
			}
			return new ResponseData(root.optInt("code", -1), payload == null ? "" : payload.toString(),
					msg, root.optBoolean("hasmore", false));
		} catch (Exception e) {
			return new ResponseData(-1, body, body, false);
		}
	}

	public int getCode() {
		return code;
	}

	public String getJson() {
		return json;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	@Override
	public String toString() {
		return "ResponseData [code=" + code + ", json=" + json + ", msg=" + msg + ", hasMore=" + hasMore + "]";
	}
}
