/*
 * Helpers the splash tests share. serve starts the AppServer replacement and makes it the HTTP
 * proxy, and await drives the main looper while background work goes on in real time. setNetwork
 * swaps Robolectric's active network.
 */
package com.solriren.ninestudio.bjhjyd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.solriren.ninestudio.bjhjyd.stub.AppServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the server replacement, waiting for answers, switching the network. */
final class Support {

	/** The app's versionCode is 1: the newest is 2, 1 is still supported. */
	static final String OPTIONAL = "version|2|1|1.1|修正错误;查询更快|http://download.example/bjhjyd-1.1.apk";
	/** The oldest version still supported is 2. */
	static final String FORCED = "version|3|2|2.0|必须更新|http://download.example/bjhjyd-2.0.apk";

	/** The server replacement on its own data, with versionLine in place of its version line when given. */
	static AppServer serve(String versionLine) throws IOException {
		List<String> data = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(AppServer.DATA), StandardCharsets.UTF_8)) {
			// Every line starting with "version|" is swapped, and null leaves the file as read.
			// After the tag, the fields are the newest code, the oldest supported code, the
			// version name, the message and the URL.
			data.add(versionLine != null && line.startsWith("version|") ? versionLine : line);
		}
		AppServer server = new AppServer(data);
		// The proxy properties stay set until the server's stop clears them, so the caller owns
		// the server and must stop it.
		server.useAsProxy();
		return server;
	}

	/** Runs the main looper until done holds; fails after 10 s. */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Sleeping lets threads off the main looper progress in real time. idleFor then moves
			// the looper's clock by the same 20 ms and runs whatever fell due, so both clocks keep
			// pace.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Sets the active network (null: none) and gives the one before. */
	static NetworkInfo setNetwork(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The old network is returned so a caller can restore it later.
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return before;
	}
}
