/*
 * Adapts Callback so that results reach subclasses on the Android main thread. onSuccess and
 * onFailure each post a Runnable to a Handler bound to the main Looper, and that Runnable later
 * calls onUiSuccess or onUiFailure with the same arguments.
 */
package com.evrotra.myyj.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public abstract class SimpleCallback<T> implements Callback<T> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onUiSuccess(T result, String data);

    public abstract void onUiFailure(int code, String message, JSONObject result);

    @Override
    public void onSuccess(final T result, final String data) {
        // The post returns at once, and the UI method runs later in the main queue's order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUiSuccess(result, data);
            }
        });
    }

    @Override
    public void onFailure(final int code, final String message, final JSONObject result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUiFailure(code, message, result);
            }
        });
    }
}
