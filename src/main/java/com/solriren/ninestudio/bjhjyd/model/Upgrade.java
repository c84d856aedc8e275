/*
 * Update-check model with no setters, so only JsonAPI writes its four fields, by matching each
 * field name to a key in the reply's result object.
 */
package com.solriren.ninestudio.bjhjyd.model;

/**
 * 版本更新信息: status 0无需更新/1可选更新/2强制更新
 */
public class Upgrade extends BaseVO {

	private static final long serialVersionUID = 1L;

	private int status;
	private String version;// 版本名
	private String message;// 更新说明, 各行以;分隔
	private String url;// 下载地址

	public int getStatus() {
		return status;
	}

	public String getVersion() {
		return version;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}
}
