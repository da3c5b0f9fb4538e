/*
 * Blocking HTTP helpers built on HttpURLConnection: a GET when no body is given, a POST when bytes
 * are given, each with 10 s connect and read timeouts. Any non-200 status or exception yields
 * null. The listener variant runs the blocking GET on a new thread and calls the listener on that
 * same thread.
 */
package com.pridarel.game.util;

import com.pridarel.game.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的http请求，失败时返回null
 */
public class NativeHttpUtil {

	public static String get(String url) {
		return request(url, null);
	}

	public static String post(String url, byte[] data) {
		return request(url, data);
	}

	/**
	 * 在新线程中GET，结果交给listener：成功onResponse，失败onCancelled
	 */
	public static void get(final String url, final SdkHttpListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = get(url);
				// Only null counts as failure, so a 200 reply with an empty body still reaches
				// onResponse as "".
				if (result == null) {
					listener.onCancelled();
				} else {
					listener.onResponse(result);
				}
			}
		}).start();
	}

	private static String request(String url, byte[] data) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Enabling output makes HttpURLConnection send a POST with these bytes as the body.
			if (data != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			// Any other status, for example 204 or 404, is reported as null, the same as an
			// exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the body in 4 KB chunks until read returns -1.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
