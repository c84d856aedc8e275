package com.solriren.ninestudio.bjhjyd.network;

/**
 * 网络请求后的回调接口
 * 
 */
public interface HttpCallback {
	/**
	 *返回数据
	 * @param Obj
	 *            网络请求正确或者错误均返回有效。如果需要得到真实数据，需要强制转换为具体类型
	 */
	public void onResult(Object Obj);

}
