package com.evrotra.myyj.net;

import org.json.JSONObject;

/**
 * On success, gives the parsed value and the raw string; on failure, gives the code, the message
 * and the JSON object.
 */
public interface Callback<T> {

    void onSuccess(T result, String data);

    void onFailure(int code, String message, JSONObject result);
}
