/*
 * Robolectric tests of the Jobs tab run against the fake server `server`, whose rows are read
 * through serverRow: request rows 0 and 1 hold requests "1" (Mary Kelly, Central Station) and "2"
 * (John Smith, City Hospital). onTrip puts a trip 3 row next to a request and stores CURRENTTRIPID
 * before launch, so the app opens that trip at start; toRecordPayment builds on it to reach the
 * payment screen. Work the app does in the background is awaited with waitUntil, waitScreen,
 * waitAlert and waitDialog rather than checked at once. Each test that edits server rows holds the
 * server's lock while it does.
 */
package com.velvevex.taxiappdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvevex.preferences.SharedPref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs tab: the job-request popup, AcceptJob, CurrentTrip, RecordPayment and PaymentReceived. */
public class TripTest extends AppTestBase {

	/**
	 * Runs before every test; MediaInfo(300, 0) gives the sound a 300 ms length and no preparation
	 * delay.
	 */
	@Before
	public void sound() {
		// Host part: tells Robolectric's media shadow about raw/currentbooking, so MediaPlayer.create answers.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.velvevex.taxiappdriver/"
				+ R.raw.currentbooking), new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	@Test
	public void jobRequestPopupRejectsOneAndAcceptsAnother() throws Exception {
		loggedIn("1");
		launch();
		// a request that another replaces before it is answered: its popup closes and its sound stops
		activity.openPopup("2", "City Hospital, Park Road", "Harbour Square", "2.93");
		Dialog replaced = dialog();
		// Kept so the test can check that the first player is released once a second request
		// replaces it.
		MediaPlayer replacedSound = activity.mediaPlayerObject;
		activity.openPopup("1", "Central Station, Main Street", "Airport Terminal 1", "8.02");
		final Dialog popup = dialog();
		assertFalse(replaced.isShowing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(replacedSound).getState());
		// texts joins the popup's text views with newlines: pick-up, the "Drop off" label, then
		// the drop-off.
		assertTrue(texts(popup.getWindow().getDecorView()).contains("Central Station, Main Street\nDrop off\nAirport Terminal 1"));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayerObject).getState());
		// The request sound loops until the popup is answered.
		assertTrue(activity.mediaPlayerObject.isLooping());
		// as on a device, a released player refuses stop()
		shadowOf(activity.mediaPlayerObject).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// offline, accept only alerts and stops the sound; reject still goes out once back online
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online NetworkInfo is saved so it can be restored; a null active network is how the
		// app sees "offline".
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		net.setActiveNetworkInfo(null);
		clickIn(popup, R.id.txtAcceptJob);
		// The failed accept leaves the popup open, so Reject below is clicked in the same dialog.
		waitAlert("Please check your internet connection");
		net.setActiveNetworkInfo(online);
		clickIn(popup, R.id.btnReject);
		waitUntil(() -> !popup.isShowing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayerObject).getState());
		// Rejecting request "1" puts driver id "1" into request row 0's rejected array.
		assertEquals("[\"1\"]", serverRow("requests", 0).getJSONArray("rejected").toString());

		// Request "2" is offered again after the reject.
		activity.openPopup("2", "City Hospital, Park Road", "Harbour Square", "2.93");
		final Dialog second = dialog();
		clickIn(second, R.id.txtAcceptJob);
		waitUntil(() -> screen() instanceof CurrentTrip && text(R.id.txtPassengerName).equals("John Smith"));
		assertFalse(second.isShowing());
		// The accepted request becomes trip 3, the same trip id onTrip uses.
		assertEquals("3", pref(SharedPref.CURRENTTRIPID));
		assertEquals("accepted", serverRow("requests", 1).getString("status"));
	}

	@Test
	public void acceptJobShowsPendingRequestsNoThanksThenAccept() throws Exception {
		loggedIn("1");
		launch();
		// AcceptJob shows the first pending request, row 0.
		click(R.id.txtAlerts);
		waitUntil(() -> text(R.id.txtPickUpLocation).equals("Central Station, Main Street"));
		assertEquals("Airport Terminal 1", text(R.id.txtDropLocation));
		// No Thanks rejects row 0 and goes back, so the next open of AcceptJob shows row 1.
		click(R.id.txtNoThanks);
		waitScreen(JobMainScreen.class);
		click(R.id.txtAlerts);
		waitUntil(() -> text(R.id.txtPickUpLocation).equals("City Hospital, Park Road"));
		assertEquals("2.93", text(R.id.txtDistance));
		click(R.id.txtAcceptJob);
		// AcceptJob stores the trip and closes; JobMainScreen then opens the trip.
		waitUntil(() -> screen() instanceof CurrentTrip && text(R.id.txtPassengerName).equals("John Smith"));
		assertEquals("3", pref(SharedPref.CURRENTTRIPID));
		// No Thanks records the rejection as Reject in the popup does.
		assertEquals("[\"1\"]", serverRow("requests", 0).getJSONArray("rejected").toString());
	}

	@Test
	public void currentTripCallMapArrivedPobEndTrip() throws Exception {
		// In the "accept" status, the empty arrivedtime shows as NA and the no-show button stays
		// hidden until arrival.
		onTrip("1", 0, "accept");
		assertTrue(shown().contains("Mary Kelly\nPick up\nCentral Station, Main Street\n"
				+ "Promised arrival\n10:30 AM\nArrived at\nNA\nPaying by POS"));
		assertEquals(View.GONE, view(R.id.txtPassengerNotComeAtPickupLocation).getVisibility());
		click(R.id.txtUserCall);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0851112222", call.getDataString());
		click(R.id.txtViewMap);
		Intent map = startedIntent(activity, ViewMap.class);
		// The five extras are joined with spaces; the coordinates are request row 0's pick-up and
		// drop-off.
		assertEquals("CurrentTrip 53.3509 -6.2500 53.4213 -6.2701", map.getStringExtra("screencalledfrom") + " "
				+ map.getStringExtra("pickuplat") + " " + map.getStringExtra("pickuplong") + " "
				+ map.getStringExtra("droplat") + " " + map.getStringExtra("droplong"));
		// Each status click moves the trip one step: accept to arrive ("Go POB"), arrive to
		// onboard ("End Trip"), onboard to RecordPayment.
		click(R.id.txtTripStatus);
		waitUntil(() -> text(R.id.txtTripStatus).equals("Go POB"));
		assertFalse(text(R.id.txtArrivedTime).equals("NA"));
		assertEquals(View.VISIBLE, view(R.id.txtPassengerNotComeAtPickupLocation).getVisibility());
		click(R.id.txtTripStatus);
		waitUntil(() -> text(R.id.txtTripStatus).equals("End Trip"));
		assertEquals(View.GONE, view(R.id.txtPassengerNotComeAtPickupLocation).getVisibility());
		click(R.id.txtTripStatus);
		waitScreen(RecordPayment.class);
		// Request 0's fare is $14.83 with no tip.
		assertTrue(shown().contains("Fare\n$14.83\nTip\n$0.00\nTotal\n$14.83"));
	}

	@Test
	public void passengerDidNotCome() throws Exception {
		// A trip already in "arrive" opens with "Go POB" and the no-show button available.
		onTrip("1", 1, "arrive");
		assertTrue(shown().contains("John Smith\nPick up\nCity Hospital, Park Road\n"));
		assertEquals("Paying by Card", text(R.id.txtPayingBy));
		assertEquals("Go POB", text(R.id.txtTripStatus));
		click(R.id.txtPassengerNotComeAtPickupLocation);
		waitScreen(JobMainScreen.class);
		// The default "x" tells a trip id cleared to "" apart from a key that is missing.
		assertEquals("", prefs().getString(SharedPref.CURRENTTRIPID, "x"));
		assertEquals("cancel", trip().getString("status"));
	}

	@Test
	public void recordPaymentEditsFareAndTipThenConfirms() throws Exception {
		// RecordPayment opens with request 0's fare of 14.83 and a tip of 0.
		toRecordPayment(0);
		assertEquals(View.GONE, view(R.id.txtSave).getVisibility());
		click(R.id.txtEdit);
		type(R.id.edtFairValue, "");
		click(R.id.txtSave);
		assertEquals("Enter fare", ShadowToast.getTextOfLatestToast());
		// while editing, an empty fare stops Record Payment too
		click(R.id.btnRecordPayment);
		// A visible fare field means the screen is still in edit mode.
		assertEquals(View.VISIBLE, view(R.id.edtFairValue).getVisibility());
		// text that is no number: the total falls to 0 and Save asks again
		type(R.id.edtTipValue, ".");
		assertEquals("0", text(R.id.txtTotal));
		type(R.id.edtFairValue, "15");
		click(R.id.txtSave);
		// After "." the tip is not a number, so Save refuses even though the fare 15 is valid.
		assertEquals("Enter a valid fare and tip", ShadowToast.getTextOfLatestToast());
		// cents add up exactly; Edit after a Save shows Save again
		type(R.id.edtFairValue, "10.07");
		type(R.id.edtTipValue, "1.78");
		assertEquals("11.85", text(R.id.txtTotal));
		click(R.id.txtSave);
		assertTrue(shown().contains("Fare\n$10.07\nTip\n$1.78\nTotal\n$11.85\nEdit"));
		click(R.id.txtEdit);
		assertEquals(View.VISIBLE, view(R.id.txtSave).getVisibility());
		// Edit shows the fare 14.83 again, not the 10.07 just saved.
		assertEquals("14.83", text(R.id.edtFairValue));
		type(R.id.edtTipValue, "2");
		assertEquals("16.83", text(R.id.txtTotal));
		type(R.id.edtFairValue, "15");
		// A whole sum shows as "17.0", while 14.83 + 2 shows as "16.83".
		assertEquals("17.0", text(R.id.txtTotal));
		type(R.id.edtFairValue, "14.83");
		click(R.id.txtSave);
		// The tip shows as typed, "$2", while the server stores it as "2.00".
		assertTrue(shown().contains("Fare\n$14.83\nTip\n$2\nTotal\n$16.83\nEdit"));
		click(R.id.btnRecordPayment);
		Dialog confirm = dialog();
		// The confirm dialog's window background is transparent.
		assertEquals(Color.TRANSPARENT, windowColor(confirm));
		assertEquals("$16.83", ((TextView) confirm.findViewById(R.id.txtAmount)).getText().toString());
		clickIn(confirm, R.id.txtCancel);
		assertFalse(confirm.isShowing());
		click(R.id.btnRecordPayment);
		clickIn(dialog(), R.id.txtConfirm);
		waitScreen(PaymentReceived.class);
		assertTrue(shown().contains("Total\n$16.83\nFrom\nCentral Station, Main Street\nTo\nAirport Terminal 1"));
		// The server row gets total, tip and meter with two decimals each.
		assertEquals("16.83 2.00 14.83", trip().getString("total") + " " + trip().getString("tip") + " "
				+ trip().getString("meter"));
		assertEquals("", prefs().getString(SharedPref.CURRENTTRIPID, "x"));
	}

	@Test
	public void paymentReceivedShowsReceiptAndRatesPassenger() throws Exception {
		// Request 1 pays by Card with a fare of $7.70.
		toRecordPayment(1);
		click(R.id.btnRecordPayment);
		clickIn(dialog(), R.id.txtConfirm);
		waitScreen(PaymentReceived.class);
		click(R.id.btnPaymentReceived);
		Dialog receipt = dialog();
		assertTrue(texts(receipt.getWindow().getDecorView()).contains("$7.70\nPaying by Card\nFare : $7.70\nTip : $0.00\n"
				+ "Receipt for $7.70 will be\nsent to customer"));
		((RatingBar) receipt.findViewById(R.id.rateBarPassenger)).setRating(4);
		clickIn(receipt, R.id.txtDone);
		waitUntil(() -> !receipt.isShowing() && screen() instanceof JobMainScreen);
		// The rating of 4 stars reaches the server as "4.0".
		assertEquals("4.0", trip().getString("rating"));
	}

	@Test
	public void tripErrorBranches() throws Exception {
		// Driver 2 (off duty) is on trip 3; the passenger cancels: the next step is refused.
		onTrip("2", 0, "accept");
		// Server rows are changed under the server's lock, as onTrip does, so the change does not
		// interleave with requests the app is making.
		synchronized (server) {
			trip().put("status", "cancel");
		}
		click(R.id.txtTripStatus);
		waitAlert("The trip is cancelled");
		// Back: JobMainScreen opens the stored trip again, which now says it is cancelled; OK closes it.
		click(R.id.linLayBack);
		waitAlert("Trip is Cancelled");
		waitScreen(JobMainScreen.class);
		assertEquals("", prefs().getString(SharedPref.CURRENTTRIPID, "x"));
		// Off duty: no job for him; OK closes AcceptJob.
		click(R.id.txtAlerts);
		waitAlert("No new job alert");
		waitScreen(JobMainScreen.class);
		// A push for a request already taken.
		activity.openPopup("1", "Central Station, Main Street", "Airport Terminal 1", "8.02");
		final Dialog popup = dialog();
		clickIn(popup, R.id.txtAcceptJob);
		waitDialog("This job is no longer available");
		assertFalse(popup.isShowing());
		assertTrue(screen() instanceof JobMainScreen);
	}

	/** Trip 3 of the given request (0 or 1) in the given state, stored as a type 4 push does, then the app's start. */
	private void onTrip(String driver, int request, String status) throws Exception {
		// The request row is copied through its JSON text, so the later status change on r does
		// not reach the new trip row; the empty arrivedtime shows as NA.
		synchronized (server) {
			JSONObject r = serverRow("requests", request);
			server.data().getJSONArray("trips").put(new JSONObject(r.toString()).put("trip_id", "3")
					.put("driver_id", driver).put("status", status).put("arrivedtime", ""));
			r.put("status", "accepted");
		}
		// The trip id is stored before launch so that the start opens CurrentTrip; the commit
		// takes place before launch.
		prefs().edit().putString(SharedPref.CURRENTTRIPID, "3").commit();
		loggedIn(driver);
		launch();
		// A filled passenger name shows that the trip's details have arrived from the server.
		waitUntil(() -> screen() instanceof CurrentTrip && text(R.id.txtPassengerName).length() > 0);
	}

	private void toRecordPayment(int request) throws Exception {
		// In the "onboard" status the button reads "End Trip", so one click reaches RecordPayment.
		onTrip("1", request, "onboard");
		assertEquals("End Trip", text(R.id.txtTripStatus));
		click(R.id.txtTripStatus);
		waitScreen(RecordPayment.class);
	}

	/** Trip 3, the one onTrip adds. */
	private static JSONObject trip() throws Exception {
		// Index 2 is the third trips row, which these tests take as trip 3.
		return serverRow("trips", 2);
	}

	private String shown() {
		// The screens are support fragments, so the shown text is read from the current fragment's
		// view.
		return texts(((Fragment) screen()).getView());
	}
}
