/*
 * Abstract request run by HttpService: the caller fills host, port, path, method and params, then
 * HttpService calls setReq before executing and processResponse after, and hands what it returns
 * to mCallBack.
 */
package com.solriren.ninestudio.bjhjyd.network;

import org.apache.commons.httpclient.HttpMethod;
import org.json.JSONException;

/**
 * 网络请求基类, 由HttpService执行
 */
public abstract class HttpReq {

	protected String mHost;
	protected int mPort;
	protected String mUrl;
	protected HttpCallback mCallBack;
	protected String mMethod;
	protected HttpParam mParam = new HttpParam();

	public void addParam(String key, Object value) {
		try {
			mParam.put(key, value);
		} catch (JSONException e) {
			// A failed put is only logged, so that parameter is left out of the request.
			LogUtil.error("addParam " + key, e);
		}
	}

	/**
	 * 设置请求内容
	 */
	protected abstract void setReq(HttpMethod method) throws Exception;

	/**
	 * 解析返回内容, 结果交给mCallBack
	 */
	protected abstract Object processResponse(HttpMethod method) throws Exception;
}
