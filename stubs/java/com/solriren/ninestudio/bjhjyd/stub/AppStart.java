/*
 * The start: runs the app's launcher activity from the manifest under Robolectric (the app's host
 * here) against the server replacement (AppServer), follows it to the list screen and prints what
 * each screen shows. Run by the README's start command.
 */
package com.solriren.ninestudio.bjhjyd.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start();
		server.useAsProxy();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity splash = open(launch);
			Intent next = null;
			for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end;) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(splash).getNextStartedActivity();
			}
			if (next == null) {
				throw new AssertionError("the splash did not go on");
			}
			open(next);
		} finally {
			server.stop();
		}
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		print(activity);
		return activity;
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() != View.NO_ID && view.getContext().getPackageName().equals(packageOf(view))) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + " ("
					+ view.getClass().getSimpleName() + ")" + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}

	private static String packageOf(View view) {
		try {
			return view.getResources().getResourcePackageName(view.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}
}
