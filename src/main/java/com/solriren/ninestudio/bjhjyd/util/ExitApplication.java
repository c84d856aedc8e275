/*
 * Process-wide registry of activities: each is added when it opens, and exit finishes all of them.
 */
package com.solriren.ninestudio.bjhjyd.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity, 退出时全部关闭
 */
public class ExitApplication {

	private static ExitApplication instance = null;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing drops the references, so a later exit does not finish them again.
		activityList.clear();
	}
}
