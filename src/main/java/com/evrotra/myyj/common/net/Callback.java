package com.evrotra.myyj.common.net;

import org.json.JSONObject;

/**
 * 通用回调。
 * 如需更安全的线程行为，请优先使用 {@link SimpleCallback}。
 *
 * @param <T> 成功时的实体类型
 */
public interface Callback<T> {

    /** 成功（如需主线程回调，请实现为 {@link SimpleCallback}） */
    void onSuccess(T result, String response);

    /** 失败（同上，如需主线程回调，请实现为 {@link SimpleCallback}） */
    void onFailure(int code, String msg, JSONObject payload);
}
