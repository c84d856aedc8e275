/*
 * Robolectric tests that build MainActivity, the splash, and follow what it does after a version
 * check against the AppServer replacement, which Support.serve makes the HTTP proxy. Each test
 * launches the splash, then polls with Support.await until the splash starts an activity, shows a
 * dialog or finishes. The assertions then check the target screen, the real elapsed time and the
 * apkurl extra. tearDown clears the proxy properties before the next test.
 */
package com.solriren.ninestudio.bjhjyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;

import com.solriren.ninestudio.bjhjyd.app.InfoActivity;
import com.solriren.ninestudio.bjhjyd.app.MainActivity;
import com.solriren.ninestudio.bjhjyd.stub.AppServer;
import com.solriren.ninestudio.bjhjyd.view.LoadingDrawable;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the splash checks the version, then opens the list screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Null when a test starts no server, so tearDown stops only a server this test made.
	 */
	private AppServer server;
	private MainActivity splash;
	private Intent next;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private long launch() {
		// The clock is read before setup() so elapsed times include creating the splash; a 3000 ms
		// wait begun during setup shows as end - start of at least 3000.
		long start = System.currentTimeMillis();
		splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		return start;
	}

	private long awaitNext() throws InterruptedException {
		// The intent is kept in next inside the poll, since Robolectric takes it off its queue as
		// it is read and a second read gives null.
		Support.await(() -> (next = shadowOf(splash).getNextStartedActivity()) != null);
		return System.currentTimeMillis();
	}

	private AlertDialog awaitDialog() throws InterruptedException {
		Support.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void upToDateShowsLoadingBarThenListAfterThreeSeconds() throws Exception {
		// Null keeps the data file's own version line, which this test treats as up to date, so no
		// dialog may appear.
		server = Support.serve(null);
		long start = launch();
		ProgressBar bar = splash.findViewById(R.id.pb_loading);
		assertTrue(bar.getIndeterminateDrawable() instanceof LoadingDrawable);
		long end = awaitNext();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(end - start >= 3000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutNetworkGoesOnAfterThreeSeconds() throws Exception {
		Support.setNetwork(null);
		long start = launch();
		assertTrue(awaitNext() - start >= 3000);
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void timerOpensListWhenServerNeverAnswers() throws Exception {
		// Port 0 picks a free port, and the socket queues connections but never reads or answers
		// them. A request through this proxy therefore hangs, and only the splash's own timer, at
		// 5 s or later, moves it on.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			long start = launch();
			assertTrue(awaitNext() - start >= 5000);
			assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void optionalUpdateCancelGoesOn() throws Exception {
		server = Support.serve(Support.OPTIONAL);
		launch();
		AlertDialog dialog = awaitDialog();
		// The server passes OPTIONAL's message field on unchanged, so this text shows the splash
		// adding the version name and putting each ';'-separated part of the message on its own
		// line.
		assertEquals("发现新版本: 1.1\n\n修正错误\n查询更快", shadowOf(dialog).getMessage().toString());
		// Positive is the cancel choice here: the splash goes on with no update URL.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitNext();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
		assertNull(next.getStringExtra("apkurl"));
	}

	@Test
	public void backOnOptionalUpdateGoesOnAsCancel() throws Exception {
		server = Support.serve(Support.OPTIONAL);
		launch();
		awaitDialog().onBackPressed();
		awaitNext();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void optionalUpdateHandsUrlToListWhichOpensIt() throws Exception {
		server = Support.serve(Support.OPTIONAL);
		launch();
		// Negative takes the update: OPTIONAL's URL must reach InfoActivity as the apkurl extra.
		awaitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		awaitNext();
		String url = "http://download.example/bjhjyd-1.1.apk";
		assertEquals(url, next.getStringExtra("apkurl"));
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
		Intent view = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}

	/** Whether a splash's wait loop, a thread of MainActivity's, still runs. */
	private static boolean waitLoopRuns() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Threads of classes declared inside MainActivity have names such as MainActivity$1; a
			// plain Thread running a Runnable is not found this way.
			if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
				return true;
			}
		}
		return false;
	}

	private void forcedUpdate(int button) throws Exception {
		// FORCED's oldest supported code, 2, is above the app's 1, so the answer has status 2 and
		// either button must end with the splash finishing.
		server = Support.serve(Support.FORCED);
		launch();
		awaitDialog().getButton(button).performClick();
		Support.await(splash::isFinishing);
	}

	@Test
	public void forcedUpdateCancelCloses() throws Exception {
		forcedUpdate(DialogInterface.BUTTON_POSITIVE);
		// The sleep is longer than the 3 s wait, so a wait loop still running would have started
		// the list by now.
		Thread.sleep(3500);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(waitLoopRuns());
	}

	@Test
	public void forcedUpdateOpensUrlAndCloses() throws Exception {
		forcedUpdate(DialogInterface.BUTTON_NEGATIVE);
		Intent view = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://download.example/bjhjyd-2.0.apk", view.getDataString());
	}
}
