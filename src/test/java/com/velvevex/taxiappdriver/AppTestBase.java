package com.velvevex.taxiappdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.velvevex.preferences.Constant;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Starts the stub server for each test (fresh state, same port) and points the app's settings at
 * it, then starts the app as its launcher does. Each test begins with Constant's static fields as a
 * fresh process has them, so no test depends on what an earlier one left there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static int port;
	static StubServer server;
	static Map<Field, Object> freshConstants;
	protected ActivityController<AppMainTabActivity> controller;
	protected AppMainTabActivity activity;

	@Before
	public void startServer() throws Exception {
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
		resetConstants();
	}

	/** Puts Constant's static fields back as a fresh process has them (as the first test found them). */
	private static void resetConstants() throws IllegalAccessException {
		if (freshConstants == null) {
			freshConstants = new HashMap<>();
			for (Field f : Constant.class.getFields())
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()))
					freshConstants.put(f, copy(f.get(null)));
		}
		for (Map.Entry<Field, Object> e : freshConstants.entrySet())
			e.getKey().set(null, copy(e.getValue()));
	}

	private static Object copy(Object value) {
		return value instanceof Object[] ? ((Object[]) value).clone() : value;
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

	protected static String pref(String key) {
		return prefs().getString(key, "");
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
			idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached in 10 s");
			Thread.sleep(20);
		}
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Delivers a push as the device does: GCM's RECEIVE intent handed to the app's service. */
	protected static void deliver(Intent intent) throws Exception {
		GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, intent).create().get();
		Method m = GCMBaseIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		m.setAccessible(true);
		m.invoke(service, intent);
	}

	/** Pushes a message, "type wwwqxy text wwwqxy ...". */
	protected static void push(String message) throws Exception {
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
	}

	/** The top fragment of the shared tab container. */
	protected Object screen() {
		idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	protected void waitScreen(Class<?> type) throws Exception {
		waitUntil(() -> type.isInstance(screen()));
	}

	/** The view with this id on screen. */
	protected View view(int id) {
		screen();
		return activity.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** Clicks the view as the driver would and lets the main looper run. */
	protected void click(int id) {
		view(id).performClick();
		screen();
	}

	/** The dialog shown last. */
	protected static Dialog dialog() {
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Every text of the last dialog while it shows, else "". */
	protected static String dialogText() {
		Dialog d = dialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	/** The colour a dialog's window is drawn on. */
	protected static int windowColor(Dialog d) {
		return ((ColorDrawable) d.getWindow().getDecorView().getBackground()).getColor();
	}

	protected static void clickIn(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	/** Waits for a dialog on screen holding the text (the newest if several) and returns it. */
	protected static Dialog waitDialog(String text) throws Exception {
		Dialog[] found = new Dialog[1];
		waitUntil(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--)
				if (shown.get(i).isShowing() && texts(shown.get(i).getWindow().getDecorView()).contains(text)) {
					found[0] = shown.get(i);
					return true;
				}
			return false;
		});
		return found[0];
	}

	/** Waits for an alert holding the text, then presses its OK as the driver would. */
	protected static void waitAlert(String text) throws Exception {
		clickIn(waitDialog(text), R.id.txtOk);
	}

	/** A record of the stub server's data, e.g. serverRow("drivers", 0). */
	protected static JSONObject serverRow(String list, int index) throws Exception {
		synchronized (server) {
			return server.data().getJSONArray(list).getJSONObject(index);
		}
	}

	/** The intent of the activity the app started last from this one, which must be of this type. */
	protected static Intent startedIntent(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The activity the app started last, built and shown. */
	protected static <T extends Activity> T started(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, startedIntent(from, type)).setup().get();
	}

	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The texts of every row of the list, each row ended by "|". */
	protected static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			sb.append(texts(row(list, i))).append("|");
		return sb.toString();
	}

	/**
	 * Opens the places dialog with the view, types the input, waits until the first place found is
	 * firstPlace and picks the place at position; the dialog closes.
	 */
	protected void pickPlace(int id, String input, String firstPlace, int position) throws Exception {
		click(id);
		Dialog places = dialog();
		((TextView) places.findViewById(R.id.edittext_fromlocation)).setText(input);
		ListView list = (ListView) places.findViewById(R.id.listforcontacts);
		waitUntil(() -> rows(list).startsWith(firstPlace + "\n"));
		row(list, position).performClick();
		assertFalse(places.isShowing());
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
