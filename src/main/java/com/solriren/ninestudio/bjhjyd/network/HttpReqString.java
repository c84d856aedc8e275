/*
 * POST request to the fixed UMG gateway host and port. setReq sends mParam as a UTF-8 body, and
 * processResponse reads the whole reply as JSON. A ModelResult holding the result string is
 * returned only when state is 200. Any other state is logged and null is returned, so callbacks
 * must handle a null result.
 */
package com.solriren.ninestudio.bjhjyd.network;

import com.solriren.ninestudio.bjhjyd.model.BaseVO;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONObject;

public class HttpReqString extends HttpReq {

	private final int PRODECUT_ID = 0;
	private final int VERSION_NUMBER = 0;
	private Class<? extends BaseVO> mTargetClass;
	private Integer mResultType = 0;

	/**
	 * The url argument is used only as the path; host and port always come from HttpConfig.
	 */
	public HttpReqString(String url, HttpCallback function, Class<? extends BaseVO> targetClass, Integer resultType) {
		mHost = HttpConfig.UMG_SERVER_NAME;
		mPort = HttpConfig.UMG_SERVER_PORT;
		mUrl = url;
		mCallBack = function;
		mTargetClass = targetClass;
		mResultType = resultType;
		mMethod = "POST";
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setReq(HttpMethod method) throws Exception {
		// JSONObject参数
		PostMethod post = (PostMethod) method;
		// The cast requires the method to be a PostMethod, which matches mMethod set to POST; the
		// body is the UTF-8 bytes of mParam's toString.
		post.setRequestEntity(new ByteArrayRequestEntity(mParam.toString().getBytes("utf-8")));
	}

	@Override
	protected Object processResponse(HttpMethod method) throws Exception {
		ModelResult modelResult = null;
		InputStream is = method.getResponseBodyAsStream();
		StringBuffer sb = new StringBuffer();

		// Decoded as UTF-8 whatever charset the response declares.
		InputStreamReader read = new InputStreamReader(is, "UTF-8");
		BufferedReader reader = new BufferedReader(read);
		String code;
		// Line breaks are dropped while joining.
		while ((code = reader.readLine()) != null) {
			sb.append(code);
		}
		reader.close();
		read.close();

		JSONObject json = new JSONObject(sb.toString());
		System.out.println(json.toString());
		// getInt throws if state is missing or not numeric, and the exception passes out of
		// processResponse.
		Integer state = json.getInt("state");
		// The Integer is unboxed here, so this is a numeric comparison.
		if (state == 200) {
			String result = json.getString("result");
			modelResult = new ModelResult();
			// Only the result string is kept: {"state":200,"result":"abc"} gives a ModelResult
			// whose obj is "abc".
			modelResult.setObj(result);

		} else {
			LogUtil.error("HttpReqUmg Error state=" + state, null);
		}
		return modelResult;
	}

}
