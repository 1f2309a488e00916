package com.velvevex.taxiappdriver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Starts the stub server for each test (fresh state, same port) and points the app's settings at
 * it, then starts the app as its launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static int port;
	static StubServer server;
	protected ActivityController<AppMainTabActivity> controller;
	protected AppMainTabActivity activity;

	@Before
	public void startServer() throws IOException {
		if (server != null)
			server.stop();
		server = StubServer.start(port, "stubs/stubserver/sample-data.json");
		if (port == 0) {
			port = server.getPort();
			String host = "http://127.0.0.1:" + port;
			System.setProperty("taxi.baseurl", host + "/taxi/webserviceDriver/");
			System.setProperty("taxi.placesurl", host + "/maps/api/place/autocomplete/");
			System.setProperty("taxi.geocodeurl", host + "/maps/api/geocode/json");
			System.setProperty("taxi.connecturl", host + "/connect");
		}
	}

	@After
	public void stopServer() {
		server.stop();
		server = null;
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SHARED_PREFERENCES",
				Context.MODE_PRIVATE);
	}

	/** Stores a logged-in driver as LoginScreen does. */
	protected static void loggedIn(String driverId) {
		prefs().edit().putString("loginstatus", "Y").putString("user_id", driverId).commit();
	}

	protected AppMainTabActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velvevex.taxiappdriver");
		controller = Robolectric.buildActivity(AppMainTabActivity.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	/** Runs the main looper until the condition holds (web calls answer on background threads). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached in 10 s");
			Thread.sleep(20);
		}
	}

	/** The top fragment of the shared tab container. */
	protected Object screen() {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** Every visible text under the view, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
