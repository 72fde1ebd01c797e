package com.evrotra.myyj.common;

import android.content.Context;

import com.evrotra.myyj.http.RemoteDataHandler;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;

import okio.BufferedSink;

/**
 * Uploads one file as a multipart POST (the file under fileKey plus the form params). One shared
 * instance; each uploadFile call reports to the listener set last, on a worker thread (a missing
 * file is reported at once): initUpload(file size), onUploadProcess(bytes sent so far), then
 * onUploadDone(code, message) with code {@link #UPLOAD_SUCCESS_CODE} and the raw reply body on an
 * HTTP 200 answer, otherwise another code and a short reason.
 */
public class UploadUtil {
	public static final int UPLOAD_SUCCESS_CODE = 1;
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static final UploadUtil instance = new UploadUtil();
	/** Seconds the last upload took, from the start of the request to its answer. */
	private static int requestTime = 0;

	private OnUploadProcessListener onUploadProcessListener;

	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		return instance;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public static int getRequestTime() {
		return requestTime;
	}

	/**
	 * @param filePath   the file to send
	 * @param fileKey    its form field name
	 * @param requestUrl the upload URL (the login key is in its query)
	 * @param params     further form fields, may be empty
	 * @param context    the calling screen
	 */
	public void uploadFile(String filePath, String fileKey, String requestUrl, Map<String, String> params,
			Context context) {
		final OnUploadProcessListener listener = onUploadProcessListener;
		final File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.isFile()) {
			LogTools.printErrorLog("上传文件不存在：" + filePath);
			done(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		body.addFormDataPart(fileKey, file.getName(), new FileBody(file, listener));
		Request request = new Request.Builder().url(requestUrl).post(body.build()).build();
		final long start = System.currentTimeMillis();
		if (listener != null) {
			listener.initUpload((int) file.length());
		}
		RemoteDataHandler.call(request, new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
				LogTools.printErrorLog("上传失败：" + request.urlString() + " " + e);
				done(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败，请检查网络");
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String result = response.body().string();
				requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
				if (response.code() == 200) {
					done(listener, UPLOAD_SUCCESS_CODE, result);
				} else {
					LogTools.printErrorLog("上传失败：code=" + response.code() + " " + result);
					done(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + response.code());
				}
			}
		});
	}

	private static void done(OnUploadProcessListener listener, int code, String message) {
		if (listener != null) {
			listener.onUploadDone(code, message);
		}
	}

	/** The file's bytes, reporting the count sent so far to the listener. */
	private static final class FileBody extends RequestBody {
		private final File file;
		private final OnUploadProcessListener listener;

		FileBody(File file, OnUploadProcessListener listener) {
			this.file = file;
			this.listener = listener;
		}

		@Override
		public MediaType contentType() {
			String type = URLConnection.guessContentTypeFromName(file.getName());
			return MediaType.parse(type == null ? "application/octet-stream" : type);
		}

		@Override
		public long contentLength() {
			return file.length();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			byte[] buffer = new byte[8192];
			int sent = 0;
			try (InputStream in = new FileInputStream(file)) {
				for (int n; (n = in.read(buffer)) != -1; ) {
					sink.write(buffer, 0, n);
					sent += n;
					if (listener != null) {
						listener.onUploadProcess(sent);
					}
				}
			}
		}
	}
}
