/*
 * Runs each HttpReq on a new thread with a fresh Commons HttpClient and posts the result to the
 * request's callback on the main looper. execute sets a 10 second connect timeout, applies the
 * system proxy, picks POST only when mMethod is exactly "POST" and GET otherwise, and lets the
 * request fill and then parse the method. Any exception is logged and becomes null, and the
 * connection is released in every case.
 */
package com.solriren.ninestudio.bjhjyd.network;

import android.os.Handler;
import android.os.Looper;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 在工作线程执行请求, 在主线程把结果(失败时为null)交给请求的回调
 */
public class HttpService {

	private static HttpService instance = null;

	public static synchronized HttpService getInstance() {
		if (instance == null) {
			instance = new HttpService();
		}
		return instance;
	}

	public void addImmediateReq(final HttpReq req) {
		// Bound to the main looper rather than the caller's, so the callback always runs on the UI
		// thread whichever thread queued the request.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Object result = execute(req);
				handler.post(new Runnable() {
					@Override
					public void run() {
						req.mCallBack.onResult(result);
					}
				});
			}
		}.start();
	}

	private Object execute(HttpReq req) {
		HttpMethod method = null;
		try {
			HttpClient client = new HttpClient();
			client.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
			client.getHostConfiguration().setHost(req.mHost, req.mPort);
			// 系统的代理设置
			String proxyHost = System.getProperty("http.proxyHost");
			if (proxyHost != null && !"".equals(proxyHost)) {
				// Without http.proxyPort the proxy port falls back to 80.
				client.getHostConfiguration().setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
			}
			method = "POST".equals(req.mMethod) ? new PostMethod(req.mUrl) : new GetMethod(req.mUrl);
			req.setReq(method);
			client.executeMethod(method);
			return req.processResponse(method);
		} catch (Exception e) {
			LogUtil.error("HttpService " + req.mUrl, e);
			return null;
		} finally {
			if (method != null) {
				method.releaseConnection();
			}
		}
	}
}
