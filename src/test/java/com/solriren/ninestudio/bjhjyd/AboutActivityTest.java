/*
 * Robolectric tests for the About screen. They check the version label, that either back control
 * closes the screen, the update check against a local AppServer, and the optional and forced
 * update dialogs. The check answers through HttpService's worker thread onto the main looper, so
 * each test clicks and then polls with Support.await. tearDown stops whichever server the test
 * started.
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
import android.widget.TextView;

import com.solriren.ninestudio.bjhjyd.app.AboutActivity;
import com.solriren.ninestudio.bjhjyd.app.InfoActivity;
import com.solriren.ninestudio.bjhjyd.stub.AppServer;
import com.solriren.ninestudio.bjhjyd.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: About shows the version and checks for an update. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private AppServer server;
	private AboutActivity about;

	/** The splash reads the version from the package when the app starts. */
	@Before
	public void startedFromSplash() {
		// Fills Util.VERSION_NAME before each launch, so the screen has a version to show.
		Util.setVersionCode(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Null when a test never starts a server.
		if (server != null) {
			server.stop();
		}
	}

	private void launch() {
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	/**
	 * Serves the given version line, opens About, taps check update and waits for the dialog that
	 * the answer raises.
	 */
	private AlertDialog checkUpdate(String versionLine) throws Exception {
		server = Support.serve(versionLine);
		launch();
		about.findViewById(R.id.btn_check_update).performClick();
		Support.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int which) throws InterruptedException {
		dialog.getButton(which).performClick();
		// Waiting until the dialog hides ensures its button handler has run before the assertions.
		Support.await(() -> !dialog.isShowing());
	}

	@Test
	public void showsVersionNameAndBothBacksClose() {
		launch();
		assertEquals("当前软件版本1.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
		about.findViewById(R.id.btn_about_back).performClick();
		assertTrue(about.isFinishing());
		launch();
		about.findViewById(R.id.layout_about_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void upToDateOrServerErrorSaysNoUpdate() throws Exception {
		// Served with null, the check ends in the already-current toast.
		server = Support.serve(null);
		launch();
		about.findViewById(R.id.btn_check_update).performClick();
		Support.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		server.stop();

		// a reply whose version line has no version code is an error answer
		server = Support.serve("version|x|1|1.0|-|-");
		// Resetting makes the next wait see only the toast from the second check.
		ShadowToast.reset();
		about.findViewById(R.id.btn_check_update).performClick();
		Support.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// No dialog means the error answer was treated as no update.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutNetworkSaysSo() {
		// With no active network the toast comes at once, before any request, so no wait is
		// needed.
		Support.setNetwork(null);
		launch();
		about.findViewById(R.id.btn_check_update).performClick();
		assertEquals("无网络.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void optionalUpdateCancelStaysAndUpdateOpensUrl() throws Exception {
		AlertDialog dialog = checkUpdate(Support.OPTIONAL);
		// Notes separated by ';' in the reply appear one per line after a blank line.
		assertEquals("发现新版本: 1.1\n\n修正错误\n查询更快", shadowOf(dialog).getMessage().toString());
		// Positive is the cancel button here: for an optional update the screen stays and nothing
		// is started.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(about.isFinishing());
		assertNull(shadowOf(about).getNextStartedActivity());

		about.findViewById(R.id.btn_check_update).performClick();
		// Waits for a different dialog, since the latest one stays the dismissed first dialog
		// until the second answer arrives.
		Support.await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://download.example/bjhjyd-1.1.apk", view.getDataString());
		assertFalse(about.isFinishing());
	}

	@Test
	public void forcedUpdateCancelExitsTheApp() throws Exception {
		// The extra activity shows that cancelling a forced update finishes every open activity,
		// not just About.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		AlertDialog dialog = checkUpdate(Support.FORCED);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(about.isFinishing());
		assertTrue(info.isFinishing());
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void forcedUpdateOpensUrlAndExits() throws Exception {
		click(checkUpdate(Support.FORCED), DialogInterface.BUTTON_NEGATIVE);
		// Negative is the update button: it opens the download link and, for a forced update,
		// closes the screen as well.
		assertEquals("http://download.example/bjhjyd-2.0.apk", shadowOf(about).getNextStartedActivity().getDataString());
		assertTrue(about.isFinishing());
	}
}
