package com.evrotra.myyj.net;

import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.net.base.StatusResult;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Form POSTs to the mp_api whose answer is read into a {@link StatusResult}: onSuccess gets it with
 * the whole reply body when it succeeded, onFailure its code, message and reply otherwise. The
 * callback is called on the network thread.
 */
public class OKHttpHelper {

    public static void post(String url, Map<String, ?> params, final Callback<StatusResult> callback) {
        postByForm(url, params, callback);
    }

    public static void postByForm(String url, Map<String, ?> params, final Callback<StatusResult> callback) {
        Request request = new Request.Builder().url(url).post(RemoteDataHandler.form(params)).build();
        RemoteDataHandler.call(request, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(-1, "网络连接失败，请稍后重试", null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body = response.body().string();
                StatusResult result = new StatusResult();
                JSONObject json = null;
                try {
                    json = new JSONObject(body);
                    result.setCode(json.optInt("code", -1));
                    result.setDatas(json.opt("datas"));
                    if (json.has("msg")) {
                        result.setMsg(json.optString("msg"));
                    }
                } catch (Exception e) {
                    result.setCode(-1);
                    result.setMsg("服务器未知错误！");
                }
                if (result.isSuccess()) {
                    callback.onSuccess(result, body);
                } else {
                    callback.onFailure(result.getCode(), result.getMsg(), json);
                }
            }
        });
    }
}
