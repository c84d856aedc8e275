/*
 * Sends a POST to the configured server and turns its JSON reply into a ModelResult. The
 * constructor fills the inherited host, port, path, callback and method fields. setReq writes the
 * parameter as the request body. processResponse reads the whole reply, copies error_code and
 * error_message, and then fills one result field according to the result type given at
 * construction.
 */
package com.solriren.ninestudio.bjhjyd.network;

import android.content.Context;

import com.solriren.ninestudio.bjhjyd.model.BaseVO;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpReqYJYD extends HttpReq {

	private final int PRODECUT_ID = 0;

	private final int VERSION_NUMBER = 0;
	private Context context;

	/**
	 * Picks how processResponse fills the result: 0 for one object, 1 for a list plus last_period,
	 * 2 for the target class's own parser, 3 for the raw JSON object and 4 for the raw text; any
	 * other value leaves only the error fields.
	 */
	private Integer mResultType = 0;

	private Class<? extends BaseVO> mTargetClass;

	public HttpReqYJYD(String url, HttpCallback function,
			Class<? extends BaseVO> targetClass, Integer resultType,
			String method, Context context) {
		this.context = context;
		mHost = HttpConfig.UMG_SERVER_NAME;
		mPort = HttpConfig.UMG_SERVER_PORT;
		mUrl = url;
		mCallBack = function;
		mTargetClass = targetClass;
		mResultType = resultType;
		mMethod = method;
	}

	@Override
	protected void setReq(HttpMethod method) throws Exception {

		// Only POST gets a body; for any other method the request is left unchanged.
		if ("POST".equals(mMethod)) {
			PostMethod post = (PostMethod) method;
			// 模拟http
			post.addParameter("Connection", "Keep-Alive");
			post.addParameter("Charset", "UTF-8");
			// If the parameter yields bytes they are sent as they are; otherwise its string form
			// is encoded as UTF-8.
			if (mParam.toByte() != null) {
				RequestEntity entity = new ByteArrayRequestEntity(
						mParam.toByte());
				post.setRequestEntity(entity);
			} else {
				RequestEntity entity = new ByteArrayRequestEntity(mParam
						.toString().getBytes("utf-8"));
				post.setRequestEntity(entity);
			}
		}
	}

	@Override
	protected Object processResponse(HttpMethod method) throws Exception {
		ModelResult modelResult = new ModelResult();
		InputStream is = method.getResponseBodyAsStream();

		StringBuffer sb = new StringBuffer();
		String code = null;
		InputStreamReader read = new InputStreamReader(is, "UTF-8");
		BufferedReader reader = new BufferedReader(read);

		// readLine strips line endings, so a two-line body "{" and "}" becomes "{}"; JSON parsing
		// is unaffected, but case 4 returns the text without its newlines.
		while ((code = reader.readLine()) != null) {
			sb.append(code);
		}
		reader.close();
		read.close();
		JSONObject json = new JSONObject(sb.toString());

		modelResult.setError_code(json.getInt("error_code"));
		modelResult.setError_message(json.optString("error_message"));
		// Needs an accessible no-argument constructor on the target class; only case 2 uses this
		// instance.
		BaseVO baseVO = mTargetClass.newInstance();
		// This is read before the switch, so every reply must carry a "result" object, even for
		// types 3 and 4 that ignore it; otherwise a JSONException propagates.
		JSONObject resultJson = json.getJSONObject("result");
		switch (mResultType) {
		case 0:
			BaseVO vo = JsonAPI.jsonToObject(mTargetClass, resultJson);
			modelResult.setBaseBean(vo);
			break;

		case 1:
			modelResult.setLast_period(resultJson.getString("last_period"));

			JSONArray array = resultJson.getJSONArray("lot_info");
			ArrayList<BaseVO> list = JsonAPI.jsonToList(mTargetClass, array);
			modelResult.setList(list);
			break;
		case 2:

			// Parses the whole reply again, not just "result", so analyseBody also sees
			// error_code.
			JSONObject json3 = new JSONObject(sb.toString());
			modelResult.setObj(baseVO.analyseBody(json3));
			break;
		case 3:
			JSONObject json2 = new JSONObject(sb.toString());
			modelResult.setObj(json2);
			break;
		case 4:
			modelResult.setObj(sb.toString());
			break;
		default:
			break;
		}

		return modelResult;
	}

}
