/*
 * Keeps one shared AsyncHttpClient with a 30-second timeout and sends POSTs through it. The target
 * server is rewritten first when the acient.server system property is set.
 */
package com.android.chen.lib.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpUtils_2 {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(30000);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	// 传入 context，cancelRequests(context, true) 才能取消
	public static void post(Context context, String url, RequestParams params,
			ResponseHandlerInterface handler) {
		client.post(context, serverUrl(url), params, handler);
	}

	/**
	 * 设了系统属性 acient.server（如 http://127.0.0.1:8080）时，把地址的协议、主机和端口换成它，
	 * 路径和参数不变；没设时原样返回
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("acient.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		// The path starts at the first slash after "://". If there is no slash there, only the
		// property value is used; a url without "://" is searched from index 2.
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}
}
