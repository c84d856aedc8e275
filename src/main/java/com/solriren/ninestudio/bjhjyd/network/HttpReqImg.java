/*
 * GET request that returns the raw response body bytes to its callback. The constructor splits the
 * URL into host, port and path for the HttpReq fields, using port 80 when the URL has none. If the
 * URL cannot be parsed, host and path are left null. No parameters are sent, so setReq does
 * nothing.
 */
package com.solriren.ninestudio.bjhjyd.network;

import android.view.View;

import java.net.URL;

import org.apache.commons.httpclient.HttpMethod;

public class HttpReqImg extends HttpReq {

	private View mTagView = null;

	private int mTagId;

	public HttpReqImg(String url, HttpCallback function) {
		// 解析url
		try {
			URL urlObj = new URL(url);
			mHost = urlObj.getHost();
			mPort = urlObj.getPort();
			if (mPort == -1) {
				mPort = 80;
			}
			// getFile keeps any query string along with the path.
			mUrl = urlObj.getFile();
			mCallBack = function;
			mMethod = "GET";
		} catch (Exception e) {
			mHost = null;
			mUrl = null;
		}
	}

	public int getId() {
		return mTagId;
	}

	public View getView() {
		return mTagView;
	}

	@Override
	protected void setReq(HttpMethod method) throws Exception {
		// 无数据都不需要设置
	}

	@Override
	protected Object processResponse(HttpMethod method) throws Exception {
		return method.getResponseBody();
	}

}
