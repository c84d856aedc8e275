/*
 * Holder for a parsed reply: the error code and message plus whichever payload the result type
 * produced, which is a single model, a list with its period, or a raw object.
 */
package com.solriren.ninestudio.bjhjyd.network;

import com.solriren.ninestudio.bjhjyd.model.BaseVO;

import java.util.ArrayList;

/**
 * 网络请求解析后的结果
 */
public class ModelResult {

	private int error_code;
	private String error_message;
	/**
	 * In NetworkTest, result type 0 is read from here.
	 */
	private BaseVO baseBean;
	private ArrayList<BaseVO> list;
	private String last_period;
	/**
	 * In NetworkTest, type 2 leaves a model here, type 3 the whole reply as a JSONObject, and type
	 * 4 the reply text.
	 */
	private Object obj;

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}

	public BaseVO getBaseBean() {
		return baseBean;
	}

	public void setBaseBean(BaseVO baseBean) {
		this.baseBean = baseBean;
	}

	public ArrayList<BaseVO> getList() {
		return list;
	}

	public void setList(ArrayList<BaseVO> list) {
		this.list = list;
	}

	public String getLast_period() {
		return last_period;
	}

	public void setLast_period(String last_period) {
		this.last_period = last_period;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
