/*
 * Wraps Callback so results reported from any thread are re-posted to the main looper, where
 * subclasses receive them through onUiSuccess and onUiFailure in posting order.
 */
package com.evrotra.myyj.common.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * 统一线程切换的简便抽象类：
 * - 将回调转发到主线程，方便直接更新 UI。
 * - 子类需要实现下面两个方法。
 */
public abstract class SimpleCallback<T> implements Callback<T> {

    /**
     * Bound to the main looper at construction, so instances can be created on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 主线程调用：成功 */
    public abstract void onUiSuccess(T result, String response);

    /** 主线程调用：失败 */
    public abstract void onUiFailure(int code, String msg, JSONObject payload);

    @Override
    public void onSuccess(final T result, String response) {
        // Returns at once; onUiSuccess runs later on the main thread, not before this call
        // returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUiSuccess(result, response);
            }
        });
    }

    @Override
    public void onFailure(final int code, final String msg, JSONObject payload) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUiFailure(code, msg, payload);
            }
        });
    }
}
