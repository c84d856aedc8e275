/*
 * Constants shared by the network classes. HttpReqString always sends to the UMG host and port,
 * and SERVER_URL plus an endpoint suffix forms a request URL. FROMPATH_SDCARD is computed once,
 * when the class loads.
 */
package com.solriren.ninestudio.bjhjyd.network;

import android.os.Environment;

public class HttpConfig {
	public static final String UMG_SERVER_NAME = "10.10.1.15"; // 联通网关服务器地址
	public static final int UMG_SERVER_PORT = 8088; // 联通网关服务器端口号

	public static final String SERVER_URL = "http://server.example/zhong/index.php/";
	public static final String INFO_URL = "lottery";// 资讯URL
	public static final String VERSION_URL = "version";// 版本
	// 从SDcard得到缓存图片
	public static final String FROMPATH_SDCARD = Environment.getExternalStorageDirectory().getPath() + "/Meets/Cache";

}
