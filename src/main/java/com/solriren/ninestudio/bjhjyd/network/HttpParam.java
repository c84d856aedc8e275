/*
 * Request parameters kept as a JSON object; toByte turns them into a UTF-8 body, or null when no
 * parameter was added.
 */
package com.solriren.ninestudio.bjhjyd.network;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 请求参数: 字符串形式为所加参数的JSON对象
 */
public class HttpParam extends JSONObject {

	/**
	 * @return 参数JSON的UTF-8字节, 没有参数时为null
	 */
	public byte[] toByte() {
		try {
			return length() == 0 ? null : toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
