/*
 * Drives the bookings tab end to end in Robolectric against the stub server: each test stores a
 * logged-in driver, launches the app, switches to the second tab, then clicks, types and waits
 * through the menu screens while asserting on visible texts, dialogs, started intents, shared
 * preferences and the stub server's JSON records. The helpers bookings, open and preBooking bring
 * the app to a known screen first, and booking reads a prebooking record straight from the
 * server's data. Reads and edits of server data sit inside synchronized(server) because web calls
 * are answered on background threads. Tests that overwrite Constant fields rely on the base class
 * restoring them before the next test.
 */
package com.velvevex.taxiappdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvevex.preferences.Constant;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Tab b: upcoming trip, job alerts, history, active and stand-by bookings, new booking, pre-booking. */
public class BookingsTest extends AppTestBase {

	/** Starts the app for the driver on the bookings tab, the upcoming trip loaded. */
	private void bookings(String driverId) throws Exception {
		// The login is stored before launch so the app starts already logged in as this driver.
		loggedIn(driverId);
		launch();
		// Index 1 selects the second tab of the main tab activity.
		activity.setCurrentTab(1);
		// Either view becoming visible ends the wait, which also covers a driver with no upcoming
		// trip: driver 3 leaves the pickup row GONE but shows a job alert counter of 3.
		waitUntil(() -> view(R.id.txtJobAlertCounter).getVisibility() == View.VISIBLE
				|| view(R.id.txtUpcomingBkng).getVisibility() == View.VISIBLE);
	}

	/** Opens a menu row and waits until the list screen shows the given number of rows. */
	private ListView open(int menuId, int listId, int rows) throws Exception {
		// The menu click replaces the top fragment, so the list view can be missing at first; that
		// is why the wait checks for null before reading it.
		click(menuId);
		// The row count condition waits for the server's answer to fill the adapter, so callers
		// get a list that is fully loaded.
		waitUntil(() -> view(listId) != null && view(listId).getVisibility() == View.VISIBLE
				&& ((ListView) view(listId)).getCount() == rows);
		return (ListView) view(listId);
	}

	/**
	 * Callers hold the server lock while the returned record is read or changed.
	 */
	private static JSONObject booking(String id) throws Exception {
		// A linear scan by prebooking_id; an unknown id returns null, so chaining getString on it
		// throws NullPointerException.
		JSONArray a = server.data().getJSONArray("prebookings");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("prebooking_id").equals(id))
				return a.getJSONObject(i);
		return null;
	}

	// 20
	@Test
	public void upcomingTripJobAlertCountMenuAndRedirects() throws Exception {
		// In the sample data driver 1 has an upcoming trip and two job alerts, as the next three
		// assertions check.
		bookings("1");
		assertTrue(texts(view(R.id.linLayPickupLocation)).contains("Mary Kelly\nCity Hospital, Park Road"));
		assertEquals(View.VISIBLE, view(R.id.txtUpcomingBkng).getVisibility());
		assertEquals("2", text(R.id.txtJobAlertCounter));
		// Back at the root of the tab offers exit in a dialog drawn on a transparent window;
		// Cancel keeps the app open.
		click(R.id.linLayBack);
		Dialog exit = waitDialog("Do you want to exit?");
		assertEquals(Color.TRANSPARENT, windowColor(exit));
		clickIn(exit, R.id.btnCancel);
		click(R.id.linLayNewBooking);
		assertTrue(screen() instanceof NewBookingMainScreen);
		click(R.id.btnCancel);
		open(R.id.linLayJobAlerts, R.id.listJobAlerts, 2);
		click(R.id.linLayBack);
		click(R.id.linLayBookingSetting);
		assertTrue(screen() instanceof WorkSettings);
		// WorkSettings fills the start time after an asynchronous load, so the test waits for it
		// instead of reading it at once.
		waitUntil(() -> !text(R.id.txtStartTime).isEmpty());
		click(R.id.linLayBack);
		assertTrue(screen() instanceof BookingMainScreen);
		// A type 5 push while the app is in the background leads to ActiveBookings on return.
		redirect("5");
		waitUntil(() -> screen() instanceof ActiveBookings && ((ListView) view(R.id.listActiveBooking)).getCount() == 1);
		// The default "x" is not returned, so the key is present and holds "": the stored redirect
		// is cleared once acted on.
		assertEquals("", prefs().getString("loadscreen", "x"));
		click(R.id.linLayBack);
		activity.setCurrentTab(0);
		// From tab 0 a type 2 push leads to the job alerts list with its two rows.
		redirect("2");
		waitUntil(() -> screen() instanceof Booking_JobAlerts && ((ListView) view(R.id.listJobAlerts)).getCount() == 2);
	}

	/** The app goes to the background, a push of this type asks for a bookings screen, the driver comes back. */
	private void redirect(String type) throws Exception {
		// Pause and stop first so the push arrives while the app is in the background; restart and
		// resume then let the activity act on what the push stored.
		controller.pause().stop();
		push(type + "wwwqxyBooking update");
		controller.restart().resume();
	}

	// 21
	@Test
	public void jobAlertsSearchAcceptAndStandBy() throws Exception {
		bookings("1");
		ListView list = open(R.id.linLayJobAlerts, R.id.listJobAlerts, 2);
		// Each row is date, time, place, reference and button text, one per line, and closed by
		// "|"; booking 101 offers Accept and 102 Stand by.
		assertEquals("2030-06-01\n09:30 AM\nAirport Terminal 1\n101\nAccept\n|2030-06-02\n07:15 PM\nHarbour Square\n102\nStand by\n|",
				rows(list));
		// A recycled row that showed the active job, bound to the stand-by one.
		assertEquals("Stand by", ((TextView) list.getAdapter().getView(1, row(list, 0), list)
				.findViewById(R.id.btnAcceptorStandBy)).getText().toString());
		// Filtering takes effect as the text changes: the count is 1 right after typing, with no
		// wait; "harb" matches Harbour Square.
		type(R.id.edtSearchJobAlert, "harb");
		assertEquals(1, list.getCount());
		click(R.id.cross);
		assertEquals(2, list.getCount());

		type(R.id.edtSearchJobAlert, "air");
		// With the search on "air" row 0 is booking 101, which is accepted here.
		row(list, 0).findViewById(R.id.btnAcceptorStandBy).performClick();
		waitDialog("Booking accepted, it is in your active bookings");
		// The refreshed list keeps the search: no row left matches it.
		waitUntil(() -> list.getVisibility() == View.GONE);
		// After the search is cleared only booking 102 is left.
		click(R.id.cross);
		assertEquals("2030-06-02\n07:15 PM\nHarbour Square\n102\nStand by\n|", rows(list));
		// Accepting sets this flag to Y so the active list loads again on the next visit.
		assertEquals("Y", pref("loadmyactivebookinglist"));
		// Standing by on the last alert empties the list, shown as an alert with the list GONE; a
		// later search must not bring back stale rows.
		row(list, 0).findViewById(R.id.btnAcceptorStandBy).performClick();
		waitDialog("Job Alerts not available");
		assertEquals(View.GONE, list.getVisibility());
		type(R.id.edtSearchJobAlert, "harb");
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("Y", pref("loadmystandbybookinglist"));
		synchronized (server) {
			// On the server 101 now belongs to driver 1 and 102's standby array holds that
			// driver's id.
			assertEquals("1", booking("101").getString("driver_id"));
			assertEquals("[\"1\"]", booking("102").getJSONArray("standby").toString());
		}
	}

	// 22
	@Test
	public void bookingHistoryDetailsReceiptAndCopy() throws Exception {
		bookings("1");
		ListView list = open(R.id.linLayBookingHistory, R.id.listviewBookingHistory, 2);
		// The rows run 03 May then 02 May; the final field is 2 for the first trip and 1 for the
		// second.
		assertEquals("03 May 2025\n$7.70\nHarbour Square\n2\n|02 May 2025\n$10.00\nUniversity Campus, North Road\n1\n|",
				rows(list));
		// A trip the server sends without a fare, shown in a recycled row that held a fare.
		Constant.BookingHistoryArray[0][1] = "";
		// "a" matches both places, so the order is kept and position 0 is still the trip whose
		// fare was just blanked; row 1 built fresh holds "$10.00", and binding position 0 into it
		// must leave the fare text empty.
		type(R.id.edtSearchBookingHistory, "a");
		assertEquals("", ((TextView) list.getAdapter().getView(0, row(list, 1), list).findViewById(R.id.txtEurobkng))
				.getText().toString());
		// "univ" leaves only the 02 May trip.
		type(R.id.edtSearchBookingHistory, "univ");
		assertEquals(1, list.getCount());
		row(list, 0).findViewById(R.id.imgArrow).performClick();
		assertTrue(screen() instanceof BookingDetails);
		// The details match the row: the 18 min duration equals the span from 09:10 AM to 09:28
		// AM.
		assertEquals("Fri 02 May 2025 $10.00 1 3.86 18 min 09:10 AM 09:28 AM", text(R.id.txtDateTriphstry) + " "
				+ text(R.id.txtEuroTrip) + " " + text(R.id.txtTripRef) + " " + text(R.id.txtTripDistance) + " "
				+ text(R.id.txtTripDuration) + " " + text(R.id.txtPicktimeTripHstry) + " " + text(R.id.txtDroptimeTripHstry));
		click(R.id.imgReceipt);
		Dialog receipt = waitDialog("Paid by POS");
		assertTrue(texts(receipt.getWindow().getDecorView()).contains("$10.00\nPaid by POS\nMeter :3.86\nTip :1.00"));
		// Sending the copy closes the receipt and confirms with a toast.
		clickIn(receipt, R.id.txtSendcopytoPassenger);
		waitUntil(() -> !receipt.isShowing());
		assertEquals("Receipt successfully sent to passenger", ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			// The email of the third passenger record is blanked, so the next send is refused with
			// an alert while the receipt stays open.
			serverRow("passengers", 2).put("email", "");
		}
		click(R.id.imgReceipt);
		Dialog again = waitDialog("Paid by POS");
		clickIn(again, R.id.txtSendcopytoPassenger);
		waitAlert("No passenger email for this trip");
		assertTrue(again.isShowing());
		click(R.id.linLayBack);
		assertTrue(screen() instanceof BookingHistory);
	}

	// 23
	@Test
	public void activeBookingsDetailsCallSmsRouteAndCancelWithEachReason() throws Exception {
		synchronized (server) {
			// Assigning 101 to driver 1 gives two active bookings, 103 dated 2030-05-30 first and
			// 101 dated 2030-06-01 second.
			booking("101").put("driver_id", "1");
		}
		bookings("1");
		ListView list = open(R.id.linLayActiveBooking, R.id.listActiveBooking, 2);
		assertEquals("2030-05-30\n06:00 AM\nMary Kelly\nCity Hospital, Park Road\n103\n|"
				+ "2030-06-01\n09:30 AM\nJohn Smith\nAirport Terminal 1\n101\n|", rows(list));
		type(R.id.edtSearchActiveBooking, "air");
		assertEquals("101", ((TextView) row(list, 0).findViewById(R.id.txtRefNo)).getText().toString());
		row(list, 0).findViewById(R.id.imgCall).performClick();
		// The call icon of the row starts an intent whose data is a tel: URI holding the
		// passenger's number.
		assertEquals("tel:0853334444", shadowOf(activity).getNextStartedActivity().getDataString());
		click(R.id.cross);

		// Each pass cancels booking 103 with one reason, in the order of the id array below, then
		// gives it back to driver 1 so the next pass starts again from two rows.
		for (int reason = 0; reason < 4; reason++) {
			// With the search cleared, row 0 is booking 103, the earliest one.
			row((ListView) view(R.id.listActiveBooking), 0).findViewById(R.id.imgDeatils).performClick();
			assertTrue(screen() instanceof ActiveBookingDetails);
			assertEquals("103 Mary Kelly City Hospital, Park Road Airport Terminal 1 POS", text(R.id.txtReferenceNo) + " "
					+ text(R.id.txtPassengerName) + " " + text(R.id.txtPickupLocation) + " " + text(R.id.txtDropLocation)
					+ " " + text(R.id.txtPaymemtType));
			// Call, SMS and route are checked only on the first pass.
			if (reason == 0) {
				click(R.id.imgCall);
				assertEquals("tel:0851112222", shadowOf(activity).getNextStartedActivity().getDataString());
				click(R.id.imgSMS);
				Intent sms = shadowOf(activity).getNextStartedActivity();
				// The SMS intent carries the number in the "address" extra rather than in its
				// data.
				assertEquals("0851112222", sms.getStringExtra("address"));
				click(R.id.imgRoute);
				Intent map = startedIntent(activity, ViewMap.class);
				// The map intent names its caller and passes pickup and drop coordinates as
				// strings with four decimals.
				assertEquals("ActiveBookingDetails 53.3390 -6.2800 53.4213 -6.2701", map.getStringExtra("screencalledfrom")
						+ " " + map.getStringExtra("pickuplat") + " " + map.getStringExtra("pickuplong") + " "
						+ map.getStringExtra("droplat") + " " + map.getStringExtra("droplong"));
			}
			click(R.id.btnCancelBooking);
			assertTrue(screen() instanceof CancelJob);
			click(new int[] { R.id.txtNoCustomerAtPickup, R.id.txtCustomerRequest, R.id.txtMutuallyAgreed,
					R.id.txtDisorderlyBehavior }[reason]);
			// After a cancel the app returns to ActiveBookings with booking 101 as the only row.
			waitUntil(() -> screen() instanceof ActiveBookings && view(R.id.listActiveBooking) != null
					&& ((ListView) view(R.id.listActiveBooking)).getCount() == 1);
			synchronized (server) {
				JSONObject b = booking("103");
				JSONArray by = b.getJSONArray("cancelled_by");
				// The server appends one entry to cancelled_by for each cancel; the newest one
				// must hold the loop counter as a string, 0 to 3.
				assertEquals(String.valueOf(reason), by.getJSONObject(by.length() - 1).getString("reason"));
				b.put("driver_id", "1");
			}
			// Setting the flag to Y makes the list load again, so the restored 103 shows and the
			// count reaches 2.
			prefs().edit().putString("loadmyactivebookinglist", "Y").commit();
			click(R.id.linLayBack);
			click(R.id.linLayActiveBooking);
			waitUntil(() -> ((ListView) view(R.id.listActiveBooking)).getCount() == 2);
		}
		// The process restarts: the flag stays "N" but the static rows are gone.
		synchronized (server) {
			// Booking 101 is unassigned so the reload below finds only 103.
			booking("101").put("driver_id", "");
		}
		click(R.id.linLayBack);
		Constant.ActiveBookingsArray = null;
		// With the static rows gone, opening the list must still fetch from the server, giving one
		// row.
		list = open(R.id.linLayActiveBooking, R.id.listActiveBooking, 1);
		// Cancelling the last active booking leaves no old row to search.
		row(list, 0).findViewById(R.id.imgDeatils).performClick();
		click(R.id.btnCancelBooking);
		click(R.id.txtMutuallyAgreed);
		waitAlert("Active Bookings not available");
		// "hosp" would match the cancelled 103, yet the list stays GONE.
		type(R.id.edtSearchActiveBooking, "hosp");
		assertEquals(View.GONE, view(R.id.listActiveBooking).getVisibility());
	}

	// 24
	@Test
	public void standByBookingsSearchAndCancel() throws Exception {
		synchronized (server) {
			// Driver 1 is put on stand-by for both 102 and 101, and 101 is also given driver 2.
			booking("102").getJSONArray("standby").put("1");
			booking("101").put("driver_id", "2").getJSONArray("standby").put("1");
		}
		bookings("1");
		ListView list = open(R.id.linLayStndbyBooking, R.id.lisStandByBooking, 2);
		// Both rows offer Cancel stand-by.
		assertEquals("2030-06-01\n09:30 AM\nAirport Terminal 1\n101\nCancel stand-by\n|"
				+ "2030-06-02\n07:15 PM\nHarbour Square\n102\nCancel stand-by\n|", rows(list));
		type(R.id.edtSearchStandByBookings, "harb");
		assertEquals(1, list.getCount());
		// With the search on "harb", row 0 is booking 102.
		row(list, 0).findViewById(R.id.btnCancel).performClick();
		waitDialog("Stand-by cancelled");
		// After the cancel the refreshed list holds only 101 while the search box still reads
		// "harb"; clearing it keeps the count at 1.
		waitUntil(() -> rows(list).contains("101") && list.getCount() == 1);
		click(R.id.cross);
		assertEquals(1, list.getCount());
		synchronized (server) {
			// The server's standby array for 102 is now empty.
			assertEquals(0, booking("102").getJSONArray("standby").length());
		}
		// The process restarts: the flag stays "N" but the static rows are gone.
		click(R.id.linLayBack);
		Constant.StandByArray = null;
		// Opening again loads from the server, which now lists only 101.
		ListView again = open(R.id.linLayStndbyBooking, R.id.lisStandByBooking, 1);
		// Cancelling the last stand-by leaves no old row to search or to show on the next visit.
		row(again, 0).findViewById(R.id.btnCancel).performClick();
		waitAlert("StandBy Bookings not available");
		// After the alert for the last cancel, searching "air", which matched 101, keeps the list
		// GONE.
		type(R.id.edtSearchStandByBookings, "air");
		assertEquals(View.GONE, again.getVisibility());
		click(R.id.linLayBack);
		click(R.id.linLayStndbyBooking);
		waitAlert("StandBy Bookings not available");
	}

	// 25
	@Test
	public void newBookingForExistingAndNewCustomer() throws Exception {
		bookings("1");
		click(R.id.linLayNewBooking);
		click(R.id.txtMobyCustomer);
		// For an existing customer only the mobile number is asked; the name field is hidden.
		assertEquals(View.GONE, view(R.id.edtName).getVisibility());
		type(R.id.edtMobileNumber, "0853334444");
		click(R.id.btnNextStep);
		// John Smith's number leads to a confirm dialog naming him; Confirm opens PreBooking with
		// his name filled in.
		Dialog confirm = waitDialog("Customer : John Smith");
		clickIn(confirm, R.id.txtConfirm);
		assertTrue(screen() instanceof PreBooking);
		assertEquals("John Smith", text(R.id.txtPassengerName));

		click(R.id.linLayBack);
		// Back on PreBooking and Cancel on the customer screen return to the new booking menu.
		click(R.id.btnCancel);
		assertTrue(screen() instanceof NewBookingMainScreen);
		click(R.id.txtNewCustomer);
		// The customer type label switches to New Customer, and both a number and a name are
		// entered.
		assertEquals("Customer Type : New Customer", text(R.id.txtCustomerType));
		type(R.id.edtMobileNumber, "0869998888");
		type(R.id.edtName, "Tom Hill");
		click(R.id.btnNextStep);
		waitUntil(() -> screen() instanceof PreBooking);
		assertEquals("Tom Hill", text(R.id.txtPassengerName));
		synchronized (server) {
			// The server's passenger list reaches four entries once Tom Hill is created.
			assertEquals(4, server.data().getJSONArray("passengers").length());
		}
	}

	/**
	 * The picker dialog fragment is found by its tag; it is null until the date-time field has
	 * been clicked.
	 */
	private DialogFragment picker() {
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker");
	}

	/** Picks tomorrow at the given time of day in the date-time picker. */
	private void pickDateTime(int hour, int minute) {
		click(R.id.txtSetDateTime);
		View v = picker().getView();
		// Tomorrow is used so the time stays more than an hour ahead; Calendar.add rolls the month
		// and year, so 31 December becomes 1 January of the next year.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) v.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		((TimePicker) v.findViewById(R.id.timePicker)).setCurrentHour(hour);
		((TimePicker) v.findViewById(R.id.timePicker)).setCurrentMinute(minute);
		v.findViewById(R.id.okButton).performClick();
		// Running the looper lets the chosen value reach the date-time text view.
		screen();
	}

	/** To the pre-booking screen for John Smith. */
	private void preBooking() throws Exception {
		bookings("1");
		click(R.id.linLayNewBooking);
		click(R.id.txtMobyCustomer);
		type(R.id.edtMobileNumber, "0853334444");
		click(R.id.btnNextStep);
		// Confirming John Smith ends on the PreBooking screen that the other tests start from.
		clickIn(waitDialog("Customer : John Smith"), R.id.txtConfirm);
		screen();
	}

	// 26
	@Test
	public void preBookingDateTimePlacesInstructionsAndConfirm() throws Exception {
		preBooking();
		pickDateTime(23, 59);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		// %tF formats the date as year-month-day, for example 2030-06-02, the form the server
		// record is compared in.
		String day = String.format("%tF", c);
		// 23:59 is shown on the 12-hour clock as 11:59 PM.
		assertTrue(text(R.id.txtSetDateTime).endsWith("11:59 PM"));
		pickPlace(R.id.txtPickupLocation, "air", "Airport Terminal 1", 0);
		// The pickup coordinates arrive asynchronously after the pick, so the test waits for the
		// latitude before going on.
		waitUntil(() -> Constant.PreBookingPickUpLocationLatLong[0].equals("53.4213"));
		pickPlace(R.id.txtDestination, "univ", "University Campus, North Road", 0);
		waitUntil(() -> Constant.PreBookingDropLocationLatLong[1].equals("-6.257"));
		type(R.id.edtInstruction, "Ring at the gate");
		// Confirming sends the request; after the alert the app returns to the new booking menu.
		click(R.id.btnConfirmBooking);
		waitAlert("Confirmation request has been sent to passenger");
		assertTrue(screen() instanceof NewBookingMainScreen);
		synchronized (server) {
			// The new prebooking gets id 104, follows sample ids 101 to 103, and is stored for
			// passenger 2 with status "requested".
			JSONObject b = booking("104");
			assertEquals("2 Airport Terminal 1 University Campus, North Road 53.4213 -6.257 " + day
					+ " 11:59 PM Ring at the gate requested", b.getString("passenger_id") + " "
					+ b.getString("pickup_location") + " " + b.getString("drop_location") + " " + b.getString("pickup_lat")
					+ " " + b.getString("drop_long") + " " + b.getString("date") + " " + b.getString("time") + " "
					+ b.getString("instructions") + " " + b.getString("status"));
		}
	}

	@Test
	public void bookingListsWithNothingToShow() throws Exception {
		// Driver 3 has no upcoming trip but three job alerts.
		bookings("3");
		assertEquals(View.GONE, view(R.id.linLayPickupLocation).getVisibility());
		assertEquals("3", text(R.id.txtJobAlertCounter));
		// History, active and stand-by each answer with an alert when they have no rows, and back
		// returns to the menu.
		click(R.id.linLayBookingHistory);
		waitAlert("Booking History not available");
		click(R.id.linLayBack);
		click(R.id.linLayActiveBooking);
		waitAlert("Active Bookings not available");
		click(R.id.linLayBack);
		click(R.id.linLayStndbyBooking);
		waitAlert("StandBy Bookings not available");
		click(R.id.linLayBack);
		ListView list = open(R.id.linLayJobAlerts, R.id.listJobAlerts, 3);
		// A search that matches nothing hides the list.
		type(R.id.edtSearchJobAlert, "nowhere");
		assertEquals(View.GONE, list.getVisibility());
		synchronized (server) {
			// The booking is cancelled on the server after the list has loaded, so accepting the
			// stale row is refused with a dialog.
			booking("103").put("status", "cancel");
		}
		row(list, 0).findViewById(R.id.btnAcceptorStandBy).performClick();
		waitDialog("This booking is no longer available");
	}

	@Test
	public void bookingsRefusedByTheServer() throws Exception {
		synchronized (server) {
			// Driver 1 is put on stand-by for 102 before launch so the list opens with that one
			// row.
			booking("102").getJSONArray("standby").put("1");
		}
		bookings("1");
		ListView list = open(R.id.linLayStndbyBooking, R.id.lisStandByBooking, 1);
		synchronized (server) {
			// The stand-by is then removed on the server only, so cancelling it from the stale row
			// is refused.
			booking("102").put("standby", new JSONArray());
		}
		row(list, 0).findViewById(R.id.btnCancel).performClick();
		waitAlert("You are not on stand-by for this booking");
		click(R.id.linLayBack);
		list = open(R.id.linLayActiveBooking, R.id.listActiveBooking, 1);
		row(list, 0).findViewById(R.id.imgDeatils).performClick();
		click(R.id.btnCancelBooking);
		// Dismiss on the cancel screen goes back to the details without cancelling.
		click(R.id.btnDismiss);
		assertTrue(screen() instanceof ActiveBookingDetails);
		click(R.id.btnCancelBooking);
		synchronized (server) {
			// The booking moves to driver 2 before a reason is chosen; the cancel is refused and
			// the cancel screen stays on top.
			booking("103").put("driver_id", "2");
		}
		click(R.id.txtMutuallyAgreed);
		waitDialog("Booking not found");
		assertTrue(screen() instanceof CancelJob);
	}

	@Test
	public void newBookingMistakes() throws Exception {
		bookings("1");
		click(R.id.linLayNewBooking);
		click(R.id.txtMobyCustomer);
		// An empty number, an unknown number and a wrongly matched customer are each handled
		// without leaving the customer screen.
		click(R.id.btnNextStep);
		waitAlert("Please enter mobile number");
		type(R.id.edtMobileNumber, "0850000000");
		click(R.id.btnNextStep);
		waitAlert("No customer with this mobile number");
		type(R.id.edtMobileNumber, "0851112222");
		click(R.id.btnNextStep);
		// Wrong on the confirm dialog returns to NewBookingMobyCustomer instead of opening
		// PreBooking.
		clickIn(waitDialog("Customer : Mary Kelly"), R.id.txtWrong);
		assertTrue(screen() instanceof NewBookingMobyCustomer);
		click(R.id.btnCancel);
		click(R.id.txtNewCustomer);
		// As a new customer, an existing number is first stopped for the missing name and then
		// refused as a duplicate.
		type(R.id.edtMobileNumber, "0851112222");
		click(R.id.btnNextStep);
		waitAlert("Please enter namer");
		type(R.id.edtName, "Mary Again");
		click(R.id.btnNextStep);
		waitDialog("A customer with this mobile number already exists");
	}

	@Test
	public void preBookingMistakes() throws Exception {
		preBooking();
		// Picking the second suggestion for "station" still leaves the pickup refused when
		// confirming.
		pickPlace(R.id.txtPickupLocation, "station", "Central Station, Main Street", 1);
		click(R.id.btnConfirmBooking);
		waitAlert("Please select pickup location");
		pickPlace(R.id.txtPickupLocation, "hosp", "City Hospital, Park Road", 0);
		click(R.id.btnConfirmBooking);
		// With a pickup chosen, the missing date and time is refused next.
		waitAlert("Please select date time.");
		click(R.id.txtSetDateTime);
		picker().getView().findViewById(R.id.cancelButton).performClick();
		screen();
		// Cancel on the picker leaves a "Canceled" toast.
		assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
		click(R.id.txtSetDateTime);
		// OK without changing anything keeps a time too close to now; it is refused by the
		// one-hour rule and the field is cleared.
		picker().getView().findViewById(R.id.okButton).performClick();
		waitAlert("Select time for booking in advance beyond 1hr");
		assertEquals("", text(R.id.txtSetDateTime));
		Calendar now = Calendar.getInstance();
		pickDateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		// %tI:%<tM %<Tp gives the 12-hour time with an upper-case AM or PM, for example 07:05 PM,
		// matching tomorrow at the current hour and minute.
		assertTrue(text(R.id.txtSetDateTime).endsWith(String.format("%tI:%<tM %<Tp", now)));
	}
}
