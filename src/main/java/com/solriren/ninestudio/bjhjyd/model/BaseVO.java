/*
 * Base for the reflective models: analyseBody builds a fresh instance of the runtime subclass, so
 * an Upgrade gets an Upgrade, from the reply's result object.
 */
package com.solriren.ninestudio.bjhjyd.model;

import com.solriren.ninestudio.bjhjyd.network.JsonAPI;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 所有model的基类
 */
public class BaseVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 解析整个返回体(结果类型2): 默认把result中的字段填入本类的一个新对象
	 */
	public Object analyseBody(JSONObject body) throws Exception {
		return JsonAPI.jsonToObject(getClass(), body.getJSONObject("result"));
	}
}
