/*
 * Singleton that stores strings in the private bjhjyd preferences file; every call reopens the
 * preferences through the given context, so it holds no state of its own.
 */
package com.solriren.ninestudio.bjhjyd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences中保存的字符串
 */
public class SharePersistent {

	private static final String PREFS_NAME = "bjhjyd";
	private static SharePersistent instance = null;

	public static synchronized SharePersistent getInstance() {
		if (instance == null) {
			instance = new SharePersistent();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return 保存的值, 没有时为""
	 */
	public String get(Context context, String key) {
		// A missing key reads as an empty string, never null.
		return prefs(context).getString(key, "");
	}

	public void put(Context context, String key, String value) {
		// commit writes synchronously before returning.
		prefs(context).edit().putString(key, value).commit();
	}
}
