/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils), not the library itself.
 * Each request runs on a background thread through java.net.HttpURLConnection (so the JVM's
 * http.proxyHost/http.proxyPort apply) and its callback is posted to the main looper.
 * One HttpUtils keeps the cookies its answers set and sends them on every later request,
 * whatever the host.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	// 请求线程（守护线程）
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-http");
			t.setDaemon(true);
			return t;
		}
	});
	// 连接与读取超时（xUtils 默认 15 秒）
	private static final int TIMEOUT = 15 * 1000;

	// 主线程回调
	private final Handler handler = new Handler(Looper.getMainLooper());
	// 服务器设置的 cookie，name -> value，不分主机
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	public HttpUtils() {
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, while xUtils 2's send returns an HttpHandler for cancelling the request.
	 * Only onSuccess or onFailure is ever called here, never the library's onStart or onLoading
	 * progress callbacks.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(method, url, params);
					handler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		});
	}

	// 发出请求，返回 2xx 的响应文本
	private String request(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			byte[] body = null;
			if (params != null && method == HttpMethod.GET) {
				String query = params.getQueryString();
				if (query.length() > 0) {
					url += (url.indexOf('?') < 0 ? "?" : "&") + query;
				}
			} else if (method == HttpMethod.POST) {
				body = params == null ? new byte[0] : params.getBody();
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			String cookie = cookieHeader();
			if (cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				conn.setRequestProperty("Content-Type", params == null
						? "application/x-www-form-urlencoded; charset=UTF-8" : params.getContentType());
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			keepCookies(conn);
			if (code < 200 || code >= 300) {
				String message = conn.getResponseMessage();
				conn.disconnect();
				throw new HttpException(message);
			}
			InputStream in = conn.getInputStream();
			String result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			return result;
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	private String cookieHeader() {
		StringBuilder sb = new StringBuilder();
		synchronized (cookies) {
			for (Map.Entry<String, String> c : cookies.entrySet()) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(c.getKey()).append('=').append(c.getValue());
			}
		}
		return sb.toString();
	}

	// 保存 Set-Cookie 的 name=value，忽略其属性
	private void keepCookies(HttpURLConnection conn) {
		for (int i = 0;; i++) {
			String value = conn.getHeaderField(i);
			if (value == null) {
				break;
			}
			if (!"Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
				continue;
			}
			String pair = value.split(";", 2)[0];
			int eq = pair.indexOf('=');
			if (eq > 0) {
				synchronized (cookies) {
					cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
	}
}
