// Stand-in for xUtils 2's HttpUtils: sends a form or multipart request with HttpURLConnection on a
// background thread and reports the result on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {

	private static final int TIMEOUT_MS = 15000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// Starts a new thread per request and returns nothing, whereas xUtils queues the request
		// on its own thread pool and returns a handler that can cancel it.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				execute(method, url, params, callBack);
			}
		}, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
	}

	private void execute(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		List<Map.Entry<String, Object>> fields = params == null ? null : params.getBodyParams();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			byte[] body;
			if (hasFile(fields)) {
				String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				// Builds the whole body in memory, files included, before sending, while xUtils
				// streams file parts.
				body = multipartBody(fields, boundary);
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				body = (fields == null ? "" : formEncode(fields)).getBytes(StandardCharsets.UTF_8);
			}
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			final int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				final String result = readText(conn.getInputStream());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(new ResponseInfo<String>(code, result));
					}
				});
			} else {
				final String message = conn.getResponseMessage();
				String text;
				try {
					text = readText(conn.getErrorStream());
				} catch (IOException e) {
					text = "";
				}
				final String errorBody = text;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Passes the error body as msg, whereas xUtils passes the status reason
						// phrase, the same text as the exception message.
						callBack.onFailure(new HttpException(code, message), errorBody);
					}
				});
			}
		} catch (Exception e) {
			final String message = e.getMessage() != null ? e.getMessage() : e.toString();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(new HttpException(0, message), message);
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static boolean hasFile(List<Map.Entry<String, Object>> fields) {
		if (fields != null) {
			for (Map.Entry<String, Object> field : fields) {
				if (field.getValue() instanceof File) {
					return true;
				}
			}
		}
		return false;
	}

	// Only the String fields; files cannot go into a url-encoded form.
	private static String formEncode(List<Map.Entry<String, Object>> fields) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> field : fields) {
			if (!(field.getValue() instanceof String)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(field.getKey(), "UTF-8"));
			sb.append('=');
			sb.append(URLEncoder.encode((String) field.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] multipartBody(List<Map.Entry<String, Object>> fields, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> field : fields) {
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(field.getKey()).append('"');
			if (field.getValue() instanceof File) {
				File file = (File) field.getValue();
				head.append("; filename=\"").append(file.getName()).append("\"\r\n");
				head.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes(StandardCharsets.UTF_8));
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
			} else {
				head.append("\r\n\r\n");
				head.append((String) field.getValue());
				out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	private static String readText(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
