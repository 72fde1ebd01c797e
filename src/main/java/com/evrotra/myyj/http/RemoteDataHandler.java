/*
 * Sends GET and form POST requests through one shared OkHttp client and delivers each result to
 * the caller's Callback on the main thread. Both success and failure are reduced to a
 * ResponseData: a reply body goes through ResponseData.parse, and a network failure becomes code
 * -1 with a JSON error payload. call lets other code enqueue its own request on the same client
 * and receive the raw OkHttp callback instead.
 */
package com.evrotra.myyj.http;

import android.os.Handler;
import android.os.Looper;

import com.evrotra.myyj.common.LogTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * GET and form POST to the shop server; each answer reaches its callback on the main thread.
 */
public class RemoteDataHandler {
	public interface Callback {
		void dataLoaded(ResponseData data);
	}

	/**
	 * One client shared by every request, so all calls use the same timeouts and connection pool.
	 */
	private static final OkHttpClient client = new OkHttpClient();
	/**
	 * Bound to the main looper, so posted callbacks run on the UI thread whatever thread queued
	 * them.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	static {
		// Applied once when the class loads, before any request can use the client.
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
	}

	public static void asyncDataStringGet(String url, Callback callback) {
		execute(new Request.Builder().url(url).build(), callback);
	}

	public static void asyncPostDataString(String url, Map<String, ?> params, Callback callback) {
		execute(new Request.Builder().url(url).post(form(params)).build(), callback);
	}

	/** A POST in the member's name: the login key goes with the form when the caller left it out. */
	public static void asyncLoginPostDataString(String url, Map<String, ?> params, MyShopApplication myApplication,
			Callback callback) {
		FormEncodingBuilder builder = formBuilder(params);
		// A key already in params is left alone, and nothing is added while no one is logged in
		// (null key).
		if (!params.containsKey("key") && myApplication.getLoginKey() != null) {
			builder.add("key", myApplication.getLoginKey());
		}
		execute(new Request.Builder().url(url).post(builder.build()).build(), callback);
	}

	public static com.squareup.okhttp.RequestBody form(Map<String, ?> params) {
		return formBuilder(params).build();
	}

	private static FormEncodingBuilder formBuilder(Map<String, ?> params) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			// An absent value goes as an empty field.
			builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
		}
		return builder;
	}

	/** Calls the server and hands the whole reply body to onBody, off the main thread. */
	public static void call(Request request, final com.squareup.okhttp.Callback onBody) {
		// enqueue runs the request in the background and calls onBody on OkHttp's thread, not the
		// main thread.
		client.newCall(request).enqueue(onBody);
	}

	private static void execute(Request request, final Callback callback) {
		call(request, new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				LogTools.printErrorLog("请求失败：" + request.urlString() + " " + e);
				String error = "网络连接失败，请稍后重试";
				// The failure is shaped like a server error: code -1, payload {"error": message}
				// and the same text as msg.
				deliver(new ResponseData(-1, errorJson(error), error, false), callback);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// A body that is not JSON still arrives, with code -1, because parse catches that
				// case.
				deliver(ResponseData.parse(response.body().string()), callback);
			}
		});
	}

	static String errorJson(String error) {
		try {
			// put declares a checked JSONException; "{}" keeps the payload valid JSON if it is
			// ever thrown.
			return new JSONObject().put("error", error).toString();
		} catch (Exception e) {
			return "{}";
		}
	}

	private static void deliver(final ResponseData data, final Callback callback) {
		// Hands the result to the main thread so callbacks can touch views directly.
		mainHandler.post(() -> callback.dataLoaded(data));
	}
}
