/*
 * Static wrappers over android.util.Log that write every message under one fixed tag, each level
 * switched by its own constant flag, all of them on.
 */
package com.solriren.ninestudio.bjhjyd.network;

import android.util.Log;

public class LogUtil {

	private static final boolean DEBUG = true;
	private static final boolean INFO = true;
	private static final boolean ERROR = true;

	private static String tag = "UmessageLogUtil";

	public static void debug(String m) {
		if (DEBUG) {
			Log.d(tag, m);
		}
	}

	public static void info(String m) {
		if (INFO) {
			Log.i(tag, m);
		}
	}

	public static void error(String m, Exception e) {
		if (ERROR) {
			Log.e(tag, m, e);
		}
	}

}
