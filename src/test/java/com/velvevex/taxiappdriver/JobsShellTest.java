/*
 * Exercises the jobs tab, GCM pushes and the burst screens end to end against the stub server.
 * Pushes are delivered through the app's GCM service and checked through the posted notification,
 * its content intent and the shared preferences it writes; duty changes are checked on the stub
 * server and in the scheduled alarms. Activities that start outside the tab container, such as
 * ViewMap and BurstDetails, are built from their started intents and read with the Activity-scoped
 * click and text helpers. Tests run in a set order of steps, so a later step depends on the
 * screen, preferences and server records an earlier one left.
 */
package com.velvevex.taxiappdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.velvevex.preferences.Constant;

/** Jobs of the shell and bursts: back key, pushes, duty, location updates, AddBurst, ViewMap, BurstDetails. */
public class JobsShellTest extends AppTestBase {
	/**
	 * A type 7 push split by the separator: after the text come the burst's fields, and line by
	 * line they are the same fields later stored joined by "##" and shown by BurstDetails as size,
	 * time, distance and reporter.
	 */
	static final String BURST7 = "7wwwqxyBurst at Harbour Squarewwwqxy1wwwqxyHarbour Squarewwwqxy53.3440wwwqxy-6.2370"
			+ "wwwqxyLwwwqxy1.59 kmwwwqxy08:45 PMwwwqxyAoife Byrnewwwqxynull";

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static Notification notification() {
		// Notification id 0 is where each push is checked; it is null when no push has been
		// posted.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	/**
	 * Used for activities built on their own, whose views aren't under the tab container that
	 * view() searches.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** JobMainScreen -> AcceptJob -> accept -> CurrentTrip with its status loaded. */
	void openTrip() throws Exception {
		click(R.id.txtAlerts);
		// A filled pickup text means AcceptJob has loaded the request, so Accept is only pressed
		// after that.
		waitUntil(() -> text(R.id.txtPickUpLocation).length() > 0);
		click(R.id.txtAcceptJob);
		waitUntil(() -> screen() instanceof CurrentTrip && text(R.id.txtPassengerName).length() > 0);
	}

	@Test
	public void backKeyPopsOrOffersExitAtEveryDepth() throws Exception {
		loggedIn("1");
		launch();
		click(R.id.linLayBack);
		// Back at the root shows the exit dialog drawn on a transparent window.
		assertEquals(Color.TRANSPARENT, windowColor(dialog()));
		clickIn(dialog(), R.id.btnCancel);
		Constant.fromLocationCode = "53.35~-6.25";
		// Back also clears Constant.fromLocationCode before offering exit.
		activity.onBackPressed();
		assertTrue(dialogText().contains("Do you want to exit?"));
		assertEquals("", Constant.fromLocationCode);
		clickIn(dialog(), R.id.btnCancel);
		assertFalse(activity.isFinishing());
		// AcceptJob shows request 1 when request 2 is pushed; its popup's accept opens the trip on top
		click(R.id.txtAlerts);
		waitUntil(() -> text(R.id.txtPickUpLocation).length() > 0);
		// The shadow MediaPlayer needs media info for any source it plays; this gives every source
		// a 1000 ms duration so the popup's sound can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		push("1wwwqxyNew jobwwwqxy2wwwqxyCity Hospital, Park RoadwwwqxyHarbour Squarewwwqxy2.93");
		clickIn(dialog(), R.id.txtAcceptJob);
		waitUntil(() -> screen() instanceof CurrentTrip);
		activity.onBackPressed();
		assertTrue(screen() instanceof AcceptJob);
		// two deep on tab a while logged in counts as the root: exit is offered
		activity.onBackPressed();
		assertTrue(screen() instanceof AcceptJob);
		assertTrue(dialogText().contains("Do you want to exit?"));
		// Confirming exit sets loadburstlist back to Y, so it is preset to N here to see the
		// change.
		prefs().edit().putString("loadburstlist", "N").commit();
		clickIn(dialog(), R.id.btnYes);
		assertEquals("Y", pref("loadburstlist"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushesNotifyAndStoreWhatEachTypeSays() throws Exception {
		loggedIn("1");
		launch();
		push("2wwwqxyNew booking request");
		// Type 2 notifies with its text as ticker, plays the beep_beep raw sound and stores "2"
		// for the next screen to open.
		assertEquals("New booking request", notification().tickerText.toString());
		assertEquals("android.resource://com.velvevex.taxiappdriver/" + R.raw.beep_beep, notification().sound.toString());
		assertEquals("2", pref("loadscreen"));
		push("3wwwqxyTrip update");
		assertEquals("3", pref("loadscreen"));
		// Type 3 uses the default sound instead of a raw resource.
		assertTrue((notification().defaults & Notification.DEFAULT_SOUND) != 0);
		push("4wwwqxyTrip handed to youwwwqxy3");
		// Type 4 stores its third field as the current trip id, and type 6 its third field as the
		// burst count.
		assertEquals("3", pref("currenttripid"));
		push("6wwwqxy2 bursts near youwwwqxy2");
		assertEquals("2", pref("burstcroudcount"));
		assertEquals(AppMainTabActivity.class.getName(),
				shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
		push(BURST7);
		// The type 7 fields after the text are stored joined by "##", and its notification opens
		// BurstDetails.
		assertEquals("1##Harbour Square##53.3440##-6.2370##L##1.59 km##08:45 PM##Aoife Byrne##null", pref("burstdeatils"));
		assertEquals(BurstDetails.class.getName(),
				shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
		// A deleted_messages intent carries no message; its ticker reports the total_deleted
		// count.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages")
				.putExtra("total_deleted", "3"));
		assertEquals("The server deleted 3 pending messages", notification().tickerText.toString());
		// type 1 with the app on screen: the job-request popup with its looping sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A type 1 push while the app shows a screen opens the job popup and starts the activity's
		// media player looping.
		push("1wwwqxyNew jobwwwqxy1wwwqxyCentral Station, Main StreetwwwqxyAirport Terminal 1wwwqxy8.02");
		assertEquals("android.resource://com.velvevex.taxiappdriver/" + R.raw.taxiwhistle, notification().sound.toString());
		assertTrue(dialogText().contains("Central Station, Main Street") && dialogText().contains("Airport Terminal 1"));
		assertTrue(activity.mediaPlayerObject.isPlaying());
	}

	@Test
	public void jobMainScreenTogglesDutyShowsBurstsAndForwards() throws Exception {
		loggedIn("2");
		prefs().edit().putString("burstcroudcount", "2").commit();
		launch();
		assertEquals("2", text(R.id.txtBurstCroudCount));
		// The stored burst count shows on the jobs screen at launch.
		assertEquals(View.VISIBLE, view(R.id.txtBurstCroudCount).getVisibility());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		click(R.id.txtDutyStatus);
		waitUntil(() -> pref("user_dutystatus").equals("H"));
		assertEquals("H", serverRow("drivers", 1).getString("ondutystatus"));
		// Going on duty schedules a repeating alarm every 45000 ms; going off duty cancels it, so
		// none is left.
		assertEquals(45000, alarms.peekNextScheduledAlarm().interval);
		click(R.id.txtDutyStatus);
		waitUntil(() -> pref("user_dutystatus").equals("NH"));
		assertEquals("NH", serverRow("drivers", 1).getString("ondutystatus"));
		assertNull(alarms.peekNextScheduledAlarm());
		// a job request pushed while the app is away opens AcceptJob on return
		controller.pause();
		// A type 1 push while paused stores "1"; on resume AcceptJob opens and the key is cleared
		// to "".
		push("1wwwqxyNew jobwwwqxy1wwwqxyCentral Station, Main StreetwwwqxyAirport Terminal 1wwwqxy8.02");
		assertEquals("1", pref("loadscreen"));
		controller.resume();
		assertTrue(screen() instanceof AcceptJob);
		assertEquals("", pref("loadscreen"));
		// driver 2 is off duty: no job for him, OK goes back; a trip pushed meanwhile opens on return
		waitAlert("No new job alert");
		controller.pause();
		// A type 4 push while paused opens CurrentTrip on resume.
		push("4wwwqxyTrip handed to youwwwqxy1");
		controller.resume();
		assertTrue(screen() instanceof CurrentTrip);
	}

	@Test
	public void locationAlarmPostsTheHostsLastKnownPosition() throws Exception {
		loggedIn("2");
		launch();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(53.344);
		here.setLongitude(-6.237);
		// The shadow LocationManager returns this fix as the last known GPS position.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		click(R.id.txtDutyStatus);
		waitUntil(() -> pref("user_dutystatus").equals("H"));
		// Robolectric doesn't fire alarms by itself, so the scheduled PendingIntent is sent by
		// hand to post the position.
		shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		// Driver 2 is the second record; its lat reaches "53.344", the value the location was set
		// to.
		waitUntil(() -> serverRow("drivers", 1).getString("lat").equals("53.344"));
		assertEquals("-6.237", serverRow("drivers", 1).getString("long"));
	}

	@Test
	public void addBurstPicksPlaceSizeAndNoteAndSubmits() throws Exception {
		loggedIn("1");
		launch();
		click(R.id.txtAddBurst);
		assertTrue(screen() instanceof AddBurst);
		pickPlace(R.id.txtChangeLocation, "Harb", "Harbour Square", 0);
		assertEquals("Harbour Square", text(R.id.txtBurstLocation));
		waitUntil(() -> Constant.BurstLocationLatLong[0].equals("53.344"));
		// Choosing medium then large leaves only large selected.
		click(R.id.imgMedium);
		click(R.id.imgLarge);
		assertTrue(view(R.id.imgLarge).isSelected());
		assertFalse(view(R.id.imgMedium).isSelected());
		type(R.id.edtAddNote, "Match just ended");
		click(R.id.btnSubmit);
		waitUntil(() -> dialogText().startsWith("Success"));
		// The new burst is the third record, after the two in the sample data, and keeps driver 1
		// as its reporter.
		JSONObject burst = serverRow("bursts", 2);
		assertEquals("Harbour Square L Match just ended 53.344 1", burst.getString("location") + " " + burst.getString("size")
				+ " " + burst.getString("note") + " " + burst.getString("lat") + " " + burst.getString("driver_id"));
		clickIn(dialog(), R.id.txtOk);
		assertTrue(screen() instanceof JobMainScreen);
	}

	@Test
	public void viewMapShowsBurstsAndTripPoints() throws Exception {
		loggedIn("1");
		launch();
		click(R.id.linEventsBurst);
		ViewMap map = started(activity, ViewMap.class);
		ViewGroup markers = (ViewGroup) map.findViewById(R.id.mapview);
		// Two active bursts give two markers; each marker's texts are its place with size, then
		// its coordinates.
		waitUntil(() -> markers.getChildCount() == 2);
		assertTrue(texts(markers).startsWith("Harbour Square (L)\n53.344, -6.237\nCentral Station, Main Street (M)\n"));
		assertEquals("N", pref("loadburstlist"));
		markers.getChildAt(0).performClick();
		// Tapping a marker stores its details with a distance of 1.68 km and an empty last field,
		// not marked as called from notifications.
		assertEquals("1##Harbour Square##53.3440##-6.2370##L##1.68 km##08:45 PM##Aoife Byrne##", pref("burstdeatils"));
		assertFalse(pref("burstdeatilscalledfrom").equals("notifications"));
		BurstDetails details = started(map, BurstDetails.class);
		assertEquals("Harbour Square", text(details, R.id.txtBurstLocation));
		// the trip's pickup and drop
		openTrip();
		click(R.id.txtViewMap);
		ViewMap trip = started(activity, ViewMap.class);
		// The trip map shows just two markers, pickup and drop.
		assertEquals("Pickup\n53.3509, -6.25\nDrop\n53.4213, -6.2701\n", texts(trip.findViewById(R.id.mapview)));
	}

	@Test
	public void burstDetailsReportsFaresAndShowsTheBurstOnMap() throws Exception {
		loggedIn("1");
		launch();
		push(BURST7);
		Intent open = shadowOf(notification().contentIntent).getSavedIntent();
		// BurstDetails is built from the notification's content intent, as a tap on the
		// notification would open it.
		BurstDetails details = Robolectric.buildActivity(BurstDetails.class, open).setup().get();
		assertEquals("Large", text(details, R.id.txtBurstSizeDetails));
		// The size L shows as "Large", and time and distance are joined by " | ".
		assertEquals("08:45 PM | 1.59 km", text(details, R.id.txtLocatioTimeDistance));
		assertEquals("Aoife Byrne reported this event", text(details, R.id.txtDriverName));
		click(details, R.id.btnStillFareHere);
		waitUntil(() -> dialogText().startsWith("Success"));
		// Still-fares sets the server's "still" to "1"; no-fares-left sets "active" to "N".
		assertEquals("1", serverRow("bursts", 0).getString("still"));
		click(details, R.id.btnNoFaresLeftHere);
		waitUntil(() -> dialogText().contains("marked as over"));
		assertEquals("N", serverRow("bursts", 0).getString("active"));
		click(details, R.id.relShowEventOnMap);
		ViewMap map = started(details, ViewMap.class);
		assertEquals("Burst (L)\n53.344, -6.237\n", texts(map.findViewById(R.id.mapview)));
	}

	@Test
	public void mistakesAndRefusalsAreShownOrDropped() throws Exception {
		// Malformed pushes, sent before any login, post no notification and store no details.
		push("no separator here");
		push("7wwwqxyBurst with too few fieldswwwqxy1");
		assertNull(notification());
		assertEquals("", pref("burstdeatils"));
		loggedIn("1");
		launch();
		click(R.id.txtAddBurst);
		click(R.id.btnSubmit);
		// Submitting with no place or size chosen shows this exact error dialog.
		waitUntil(() -> dialogText().equals("Error\nPlease choose the location and the size\nOK\n"));
		clickIn(dialog(), R.id.txtOk);
		synchronized (server) {
			// With both sample bursts inactive the map reports none and adds no markers.
			for (int i = 0; i < 2; i++)
				server.data().getJSONArray("bursts").getJSONObject(i).put("active", "N");
		}
		click(R.id.linLayBack);
		click(R.id.linEventsBurst);
		ViewMap map = started(activity, ViewMap.class);
		waitUntil(() -> dialogText().contains("No bursts reported"));
		assertEquals(0, ((ViewGroup) map.findViewById(R.id.mapview)).getChildCount());
		// stored details with a blank distance, reporter and photo
		prefs().edit().putString("burstdeatils", "1##Harbour Square##53.3440##-6.2370##L####08:45 PM####").commit();
		BurstDetails details = Robolectric.buildActivity(BurstDetails.class).setup().get();
		// A blank reporter leaves just the suffix, with its leading space.
		assertEquals(" reported this event", text(details, R.id.txtDriverName));
		click(details, R.id.btnNoFaresLeftHere);
		// Burst 1 was made inactive above, so marking it over is refused.
		waitUntil(() -> dialogText().startsWith("Error\nThis burst is over"));
		// the picked place's coordinates can't be fetched: a network error, not "no coordinates"
		click(R.id.txtAddBurst);
		click(R.id.txtChangeLocation);
		Dialog places = dialog();
		assertEquals(Color.TRANSPARENT, windowColor(places));
		((TextView) places.findViewById(R.id.edittext_fromlocation)).setText("Harb");
		ListView list = (ListView) places.findViewById(R.id.listforcontacts);
		waitUntil(() -> rows(list).startsWith("Harbour Square\n"));
		// The server is stopped after the suggestions load, so fetching the picked place's
		// coordinates fails as a network error.
		server.stop();
		row(list, 0).performClick();
		waitAlert("Network connection error, Please try again");
	}
}
