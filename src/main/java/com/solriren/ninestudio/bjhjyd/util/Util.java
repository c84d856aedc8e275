/*
 * Static helpers and process-wide values: setIMEI and setVersionCode fill the public static
 * fields, and the network helpers check connectivity and warn with a short toast. Until the
 * setters run, the fields keep their defaults of empty strings and zero.
 */
package com.solriren.ninestudio.bjhjyd.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.solriren.ninestudio.bjhjyd.R;

public class Util {

	public static String VERSION_NAME = "";
	public static int VERSION_CODE = 0;
	public static String IMEI = "";

	/**
	 * 保存设备号, 设备不给时为空
	 */
	public static void setIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			// A null device id is stored as empty so readers never see null; any exception, such
			// as a missing permission, also leaves it empty.
			IMEI = id == null ? "" : id;
		} catch (Exception e) {
			IMEI = "";
		}
	}

	/**
	 * 从包信息读出版本名和版本号
	 */
	public static void setVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			VERSION_NAME = info.versionName;
			VERSION_CODE = info.versionCode;
		} catch (Exception e) {
			// On failure the version fields keep their previous values.
			e.printStackTrace();
		}
	}

	/**
	 * @return 有活动且已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service and a missing active network both count as unavailable.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 检查网络, 无网络时提示
	 */
	public static boolean checkNetWorkAndHint(Context context) {
		boolean available = isNetworkAvailable(context);
		if (!available) {
			showHintToast(context, R.string.network_failed);
		}
		return available;
	}

	public static void showHintToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
