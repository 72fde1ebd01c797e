// Stand-in for okhttputils 2.0.x's RequestCall (see OkHttpUtils): runs the request on OkHttp's
// threads and hands the answer to the callback on the main thread.
package com.zhy.http.okhttp.request;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** The body of a 2xx/3xx answer goes to onResponse; a failed call or a 4xx/5xx answer to onError. */
    public void execute(final StringCallback callback) {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request failed, final IOException e) {
                OkHttpUtils.getDelivery().post(() -> callback.onError(failed, e));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String body = response.body().string();
                if (response.code() >= 400) {
                    final Exception e = new IOException("HTTP " + response.code() + ": " + body);
                    OkHttpUtils.getDelivery().post(() -> callback.onError(request, e));
                } else {
                    OkHttpUtils.getDelivery().post(() -> callback.onResponse(body));
                }
            }
        });
    }
}
