/*
 * setReq adds nothing and processResponse always returns null, so any callback fed from this
 * request gets null.
 */
package com.solriren.ninestudio.bjhjyd.network;

import org.apache.commons.httpclient.HttpMethod;

public class HttpReqUpload extends HttpReq {
	private String mUploadFile = null;

	@Override
	protected void setReq(HttpMethod method) throws Exception {
	}

	@Override
	protected Object processResponse(HttpMethod method) throws Exception {
		return null;
	}
}
