/*
 * Sends a JSON body by HTTP POST and returns the response text, which is decoded as UTF-8. For a
 * gateway request (hostIndex of zero or more), gatewayUrl keeps only the path and query of the
 * given URL and puts them after the gateway address, so the original scheme, host and port are
 * dropped. A non-200 status becomes an IOException, and the connection is closed in every case.
 */
package com.fentenix.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * HTTP POST. 网关请求（hostIndex &gt;= 0）发往设置 {@link #GATEWAY_PROPERTY} 指定的地址:
 * 请求地址的协议、主机和端口换成它, 路径不变
 */
public class HttpConnection {

	/** 系统属性: 网关地址, 如 http://127.0.0.1:9081 */
	public static final String GATEWAY_PROPERTY = "fentenix.gateway";
	/** 未设置时网关在本机 */
	public static final String DEFAULT_GATEWAY = "http://127.0.0.1:9081";

	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds, so one slow call
	 * can wait up to about 30 seconds.
	 */
	private static final int TIMEOUT = 15000;

	public HttpConnection() {
	}

	/** 网关请求实际发往的地址 */
	public static String gatewayUrl(String url) throws IOException {
		URL u = new URL(url);
		String gateway = System.getProperty(GATEWAY_PROPERTY, DEFAULT_GATEWAY);
		// getFile includes the query, so a path of /api/order?x=1 with the default gateway gives
		// DEFAULT_GATEWAY + "/api/order?x=1"; an empty path gives a trailing "/".
		String file = u.getFile();
		return gateway + (file.length() == 0 ? "/" : file);
	}

	/**
	 * @param hostIndex 网关的地址序号; 小于 0 时按 url 原样发送
	 */
	public String doPost(String url, String body, Hashtable<String, String> extraHeader,
			int hostIndex) throws IOException {
		// Only the sign of hostIndex is checked; its value chooses nothing further here.
		String target = hostIndex >= 0 ? gatewayUrl(url) : url;
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Set before extraHeader, so a Content-Type entry in extraHeader replaces this one.
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			if (extraHeader != null) {
				for (Map.Entry<String, String> e : extraHeader.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			// A null body is sent as an empty body.
			byte[] data = (body == null ? "" : body).getBytes("UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			// For a non-200 reply the response body is not read; the caller sees only the status
			// code in the message.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
