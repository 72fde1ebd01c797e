/*
 * Delivers network callback results on the Android main thread by posting each onSuccess and
 * onFailure to a main-looper Handler, which then calls the subclass hooks; a 403 failure instead
 * shows a dialog, clears the cached login flag and opens the login screen.
 */
package com.evrotra.myyj.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evrotra.myyj.net.Callback;
import com.evrotra.myyj.ui.mine.LoginActivity;

import org.json.JSONObject;

public abstract class RequestCallBackWithLoginValidate<T> implements Callback<T>{
    /**
     * Bound to the main looper, so the subclass hooks can touch views whatever thread the network
     * layer calls from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    public RequestCallBackWithLoginValidate(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSuccess(final T response, final String jsonString) {
        mainHandler.post(  new Runnable() {
            @Override
            public void run() {
                onUiSuccess(response, jsonString);
            }
        });
    }

    @Override
    public void onFailure(final int code, final String message, final JSONObject result) {
        mainHandler.post(  new Runnable() {
            @Override
            public void run() {
                onLogicFailure(code, message, result);
            }
        });
    }

    public void onLogicFailure(final int code, final String msg, final JSONObject result) {
        // A 403 never reaches onUiFailure; any other code, such as 500, goes straight to it
        // unchanged.
        if (code == 403 ) {
            // 跳转到登录页面
            DialogTools.showFailedDialog("登录失效，请重新登录！", mContext);
            CacheTools.clearAppLoginFlagCache(mContext);
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }else{
            onUiFailure(code, msg, result);
        }
    }

    public abstract void onUiSuccess(T response, String jsonString);
    public abstract void onUiFailure(int code, String msg, JSONObject result);
}
