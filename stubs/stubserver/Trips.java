// Stand-in for the app's web service, written for this project: the jobs endpoints (duty,
// location, trip requests and trips, fare, rating, bursts) and the bookings endpoints
// (upcoming trip, job alerts, history, active and stand-by bookings, customers, new bookings).
package stubserver;

import static stubserver.Accounts.array;
import static stubserver.Accounts.value;
import static stubserver.StubServer.err;
import static stubserver.StubServer.money;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Trips {

	private static final String[] PLACES = { "pickup_location", "pickup_lat", "pickup_long", "drop_location", "drop_lat",
			"drop_long" };
	private static final String TIME = "hh:mm a";

	/** The reply of the endpoint, or null when the name is not one of these. */
	static JSONObject handle(StubServer s, String name, Map<String, String> p) throws JSONException {
		JSONObject d = s.driver(p);
		if (name.equals("moby_customer_verification")) {
			JSONObject c = s.find("passengers", "mobile_number", p.get("mobilenumber"));
			if (c == null) {
				return err("-5", "No customer with this mobile number");
			}
			return ok("Customer found").put("result", new JSONObject().put("passenger_id", c.optString("passenger_id"))
					.put("name", c.optString("name")).put("mobile_number", c.optString("mobile_number")));
		}
		if (name.equals("create_new_passenger")) {
			String mobile = value(p, "mobilenumber").trim(), cname = value(p, "name").trim();
			if (mobile.equals("") || cname.equals("")) {
				return err("-2", "Mobile number and name are required");
			}
			if (s.find("passengers", "mobile_number", mobile) != null) {
				return err("-2", "A customer with this mobile number already exists");
			}
			JSONObject c = new JSONObject().put("passenger_id", s.nextId("passengers", "passenger_id")).put("name", cname)
					.put("mobile_number", mobile).put("email", "");
			s.list("passengers").put(c);
			return ok("Customer created").put("result", new JSONObject().put("passenger_id", c.getString("passenger_id"))
					.put("name", cname));
		}
		if (name.equals("getCurrentTripStatus") || name.equals("updatetripstatus") || name.equals("confirmfare")
				|| name.equals("ratepassenger") || name.equals("sendCopyToPassenger") || name.equals("updateDestination")) {
			String id = p.containsKey("trip_id") ? p.get("trip_id") : p.get("tripid");
			JSONObject t = s.find("trips", "trip_id", id);
			return t == null ? err("-5", "Trip not found") : trip(s, name, t, p);
		}
		if (!own(name)) {
			return null;
		}
		if (d == null) {
			return err("-5", "Driver not found");
		}
		String me = d.optString("driver_id");
		if (name.equals("update_higher_status")) {
			String status = value(p, "ondutystatus");
			if (!status.equals("H") && !status.equals("NH")) {
				return err("-2", "Unknown duty status");
			}
			d.put("ondutystatus", status);
			return ok(status.equals("H") ? "You are on duty" : "You are off duty");
		}
		if (name.equals("updateLocation")) {
			d.put("lat", value(p, "lat")).put("long", value(p, "long"));
			return ok("Location updated");
		}
		if (name.equals("getRequestTrip")) {
			JSONObject r = pendingRequest(s, d);
			if (r == null) {
				return err("-5", "No new job alert");
			}
			String distance = r.optString("distance");
			if (distance.equals("")) {
				distance = money(Math.max(0, StubServer.km(r.optString("pickup_lat"), r.optString("pickup_long"),
						r.optString("drop_lat"), r.optString("drop_long"))));
			}
			return ok("New job").put("result", copy(r, new JSONObject(), PLACES).put("request_id", r.optString("request_id"))
					.put("distance", distance).put("passenger_name", passenger(s, r).optString("name")));
		}
		if (name.equals("pushNotificationAcceptRequestToPass") || name.equals("RejectTripRequest")) {
			JSONObject r = s.find("requests", "request_id", p.get("trip_request_id"));
			if (r == null || !r.optString("status").equals("pending")) {
				return err("-5", "This job is no longer available");
			}
			if (name.equals("RejectTripRequest")) {
				array(r, "rejected").put(me);
				return ok("Job rejected");
			}
			JSONObject t = copy(r, new JSONObject(), PLACES).put("trip_id", s.nextId("trips", "trip_id"))
					.put("request_id", r.optString("request_id")).put("driver_id", me)
					.put("passenger_id", r.optString("passenger_id")).put("distance", r.optString("distance"))
					.put("paid_by", r.optString("paid_by")).put("prommissed_arrivaltime", r.optString("prommissed_arrivaltime"))
					.put("status", "accept").put("date", now("dd MMM yyyy")).put("details_date", now("EEE dd MMM yyyy"))
					.put("accepttime", now(TIME)).put("arrivedtime", "").put("pickup_time", "").put("drop_time", "");
			s.list("trips").put(t);
			r.put("status", "accepted").put("trip_id", t.getString("trip_id"));
			return ok("Job accepted").put("result", new JSONObject().put("trip_id", t.getString("trip_id")));
		}
		if (name.equals("CancelTripRequest")) {
			return cancel(s, me, p);
		}
		if (name.equals("addburst")) {
			String location = value(p, "location").trim(), size = value(p, "size");
			if (location.equals("") || !size.matches("[SML]")) {
				return err("-2", "Please choose the location and the size");
			}
			JSONObject place = s.place(location);
			String lat = value(p, "lat"), lng = value(p, "long");
			if ((lat.equals("") || lng.equals("")) && place != null) {
				lat = place.optString("lat");
				lng = place.optString("lng");
			}
			JSONObject b = new JSONObject().put("burst_id", s.nextId("bursts", "burst_id")).put("driver_id", me)
					.put("location", location).put("lat", lat).put("long", lng).put("size", size)
					.put("note", value(p, "note")).put("time", now(TIME)).put("still", "0").put("active", "Y");
			s.list("bursts").put(b);
			return ok("Burst added").put("burst_id", b.getString("burst_id"));
		}
		if (name.equals("getburst")) {
			JSONArray out = new JSONArray(), all = s.list("bursts");
			for (int i = 0; i < all.length(); i++) {
				JSONObject b = all.getJSONObject(i);
				if (b.optString("active", "Y").equals("Y")) {
					JSONObject by = s.find("drivers", "driver_id", b.optString("driver_id"));
					double km = StubServer.km(d.optString("lat"), d.optString("long"), b.optString("lat"), b.optString("long"));
					out.put(copy(b, new JSONObject(), "burst_id", "location", "lat", "long", "size", "note", "time", "still")
							.put("distance", km < 0 ? "" : money(km) + " km")
							.put("driver_name", by == null ? "" : by.optString("name"))
							.put("photo", by == null ? "" : by.optString("photo")));
				}
			}
			return out.length() == 0 ? err("-5", "No bursts reported") : ok("Bursts").put("result", out);
		}
		if (name.equals("updateBurstStatus")) {
			JSONObject b = s.find("bursts", "burst_id", p.get("burst_id"));
			if (b == null || !b.optString("active", "Y").equals("Y")) {
				return err("-5", "This burst is over");
			}
			if (value(p, "status").equals("0")) {
				b.put("still", String.valueOf(Integer.parseInt(b.optString("still", "0")) + 1));
				return ok("Thank you, other drivers will see there are still fares here");
			}
			if (value(p, "status").equals("1")) {
				b.put("active", "N").put("ended_by", me);
				return ok("Thank you, the burst is marked as over");
			}
			return err("-2", "Unknown burst status");
		}
		return bookings(s, name, d, p);
	}

	private static boolean own(String name) {
		return Arrays.asList(("update_higher_status updateLocation getRequestTrip pushNotificationAcceptRequestToPass RejectTripRequest "
				+ "CancelTripRequest addburst getburst updateBurstStatus getDriverUpcomingTrips getjobalerts "
				+ "accept_prebookingrequest getmytrips getactivebookings getMyStandByBookings "
				+ "cancel_standbyprebookingrequest pushPassengerRequest").split(" ")).contains(name);
	}

	/** The endpoints that work on one trip. */
	private static JSONObject trip(StubServer s, String name, JSONObject t, Map<String, String> p) throws JSONException {
		String status = t.optString("status");
		JSONObject c = passenger(s, t);
		if (name.equals("getCurrentTripStatus")) {
			return ok("Trip").put("result", copy(t, new JSONObject(), PLACES).put("trip_id", t.optString("trip_id"))
					.put("first_name", c.optString("name")).put("contact", c.optString("mobile_number"))
					.put("paid_by", t.optString("paid_by")).put("prommissed_arrivaltime", t.optString("prommissed_arrivaltime"))
					.put("arrivedtime", t.optString("arrivedtime")).put("status", status));
		}
		if (name.equals("updatetripstatus")) {
			String wanted = value(p, "status");
			String next = status.equals("accept") ? "arrive" : status.equals("arrive") ? "onboard"
					: status.equals("onboard") ? "finish" : "";
			if (!wanted.equals(next)) {
				return err("-2", "The trip is " + (status.equals("cancel") ? "cancelled" : "at " + status));
			}
			JSONObject r = new JSONObject().put("trip_status", wanted);
			if (wanted.equals("arrive")) {
				t.put("arrivedtime", now(TIME));
			} else if (wanted.equals("onboard")) {
				t.put("pickup_time", now(TIME)).put("pickup_millis", System.currentTimeMillis());
			} else {
				long minutes = (System.currentTimeMillis() - t.optLong("pickup_millis", System.currentTimeMillis())) / 60000;
				JSONObject tariff = s.db.optJSONObject("tariff");
				double base = tariff == null ? 3.6 : tariff.optDouble("base", 3.6);
				double perKm = tariff == null ? 1.4 : tariff.optDouble("per_km", 1.4);
				double meter = base + perKm * Math.max(0, t.optDouble("distance", 0));
				t.put("drop_time", now(TIME)).put("duration", minutes + " min").put("meter", money(meter))
						.put("tip", "0.00").put("total", money(meter));
				copy(t, r, "meter", "tip", "total");
			}
			t.put("status", wanted);
			return ok("Trip updated").put("result", r.put("arrivedtime", t.optString("arrivedtime")));
		}
		if (name.equals("confirmfare")) {
			if (!status.equals("finish")) {
				return err("-2", "The trip has not finished");
			}
			double total, tip;
			try {
				total = Double.parseDouble(value(p, "fare"));
				tip = value(p, "tip").trim().equals("") ? 0 : Double.parseDouble(value(p, "tip"));
			} catch (NumberFormatException e) {
				return err("-2", "Please enter the fare and the tip as amounts");
			}
			t.put("total", money(total)).put("tip", money(tip)).put("meter", money(total - tip)).put("paid", "Y");
			return ok("Fare confirmed").put("result", copy(t, new JSONObject(), "meter", "tip", "total", "pickup_location",
					"drop_location", "paid_by"));
		}
		if (name.equals("ratepassenger")) {
			t.put("rating", value(p, "rating"));
			return ok("Thank you for rating the passenger");
		}
		if (name.equals("sendCopyToPassenger")) {
			if (!t.optString("passenger_id").equals(value(p, "passenger_id")) || c.optString("email").equals("")) {
				return err("-5", "No passenger email for this trip");
			}
			System.out.println("[mail to " + c.optString("email") + "] Receipt for trip " + t.optString("trip_id") + " from "
					+ t.optString("pickup_location") + " to " + t.optString("drop_location") + ": fare "
					+ t.optString("meter") + ", tip " + t.optString("tip") + ", total " + t.optString("total"));
			return ok("Receipt sent to passenger");
		}
		JSONObject place = s.place(value(p, "destination_address"));
		t.put("drop_location", value(p, "destination_address")).put("drop_lat", place == null ? "" : place.optString("lat"))
				.put("drop_long", place == null ? "" : place.optString("lng"));
		return ok("Destination updated");
	}

	private static JSONObject cancel(StubServer s, String me, Map<String, String> p) throws JSONException {
		String id = value(p, "trip_request_id"), reason = value(p, "reason");
		if (value(p, "triptocancel").equals("1")) {
			JSONObject b = s.find("prebookings", "prebooking_id", id);
			if (b == null || !b.optString("driver_id").equals(me) || !b.optString("status").equals("confirmed")) {
				return err("-5", "Booking not found");
			}
			// The first driver on stand-by takes the booking over; with none it is open again.
			JSONArray standby = array(b, "standby");
			b.put("driver_id", standby.length() > 0 ? standby.remove(0) : "");
			array(b, "cancelled_by").put(new JSONObject().put("driver_id", me).put("reason", reason));
			return ok("Booking cancelled");
		}
		JSONObject t = s.find("trips", "trip_id", id);
		if (t == null || !t.optString("driver_id").equals(me)) {
			return err("-5", "Trip not found");
		}
		if (!t.optString("status").equals("accept") && !t.optString("status").equals("arrive")) {
			return err("-2", "The trip can no longer be cancelled");
		}
		t.put("status", "cancel").put("cancel_reason", reason).put("canceltime", now(TIME));
		return ok("Trip cancelled");
	}

	private static JSONObject bookings(StubServer s, String name, JSONObject d, Map<String, String> p)
			throws JSONException {
		String me = d.optString("driver_id");
		if (name.equals("getDriverUpcomingTrips")) {
			String count = String.valueOf(jobAlerts(s, me).size());
			List<JSONObject> mine = bookingsOf(s, me, false);
			if (mine.isEmpty()) {
				return err("-5", "No upcoming trip").put("count", count);
			}
			JSONObject b = mine.get(0), c = passenger(s, b);
			return ok("Upcoming trip").put("result", copy(b, new JSONObject(), PLACES).put("count", count)
					.put("contact_number", c.optString("mobile_number")).put("passenger_name", c.optString("name"))
					.put("burst_flag", String.valueOf(activeBursts(s))));
		}
		if (name.equals("getjobalerts") || name.equals("getactivebookings") || name.equals("getMyStandByBookings")) {
			List<JSONObject> list = name.equals("getjobalerts") ? jobAlerts(s, me)
					: bookingsOf(s, me, name.equals("getMyStandByBookings"));
			JSONArray out = new JSONArray();
			for (JSONObject b : list) {
				JSONObject row = copy(b, new JSONObject(), "date", "time", "pickup_location")
						.put("job_referenceid", b.optString("prebooking_id"));
				if (name.equals("getjobalerts")) {
					row.put("status", b.optString("driver_id").equals("") ? "active" : "standby");
				} else if (name.equals("getactivebookings")) {
					JSONObject c = passenger(s, b);
					copy(b, row, PLACES).put("payment_type", b.optString("payment_type"))
							.put("contact_number", c.optString("mobile_number")).put("passenger_name", c.optString("name"));
				}
				out.put(row);
			}
			return out.length() == 0 ? err("-5", "No bookings") : ok("Bookings").put("result", out);
		}
		if (name.equals("accept_prebookingrequest") || name.equals("cancel_standbyprebookingrequest")) {
			JSONObject b = s.find("prebookings", "prebooking_id", p.get("prebookingrequestid"));
			if (b == null || !b.optString("status").equals("confirmed")) {
				return err("-5", "This booking is no longer available");
			}
			JSONArray standby = array(b, "standby");
			int at = indexOf(standby, me);
			if (name.equals("cancel_standbyprebookingrequest")) {
				if (at < 0) {
					return err("-5", "You are not on stand-by for this booking");
				}
				standby.remove(at);
				return ok("Stand-by cancelled");
			}
			if (at >= 0 || b.optString("driver_id").equals(me)) {
				return err("-5", "You have already taken this booking");
			}
			if (b.optString("driver_id").equals("")) {
				b.put("driver_id", me);
				return ok("Booking accepted, it is in your active bookings").put("status", "accept");
			}
			standby.put(me);
			return ok("You are on stand-by for this booking").put("status", "standby");
		}
		if (name.equals("getmytrips")) {
			JSONArray out = new JSONArray(), all = s.list("trips");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject t = all.getJSONObject(i);
				if (t.optString("driver_id").equals(me) && t.optString("status").equals("finish")) {
					String paid = t.optString("paid_by");
					out.put(copy(t, new JSONObject(), "date", "pickup_location", "trip_id", "duration", "distance",
							"drop_location", "pickup_time", "drop_time", "details_date", "tip")
							.put("fare", s.fare(t.optString("total").equals("") ? t.optString("meter") : t.optString("total")))
							.put("paid_by", paid.equals("1") ? "cash" : paid.equals("2") ? "card" : "account")
							.put("pk_passenger_id", t.optString("passenger_id")));
				}
			}
			return out.length() == 0 ? err("-5", "No trips yet") : ok("Trips").put("result", out);
		}
		// pushPassengerRequest: the booking waits for the passenger's confirmation.
		JSONObject c = s.find("passengers", "passenger_id", p.get("passenger_id"));
		if (c == null) {
			return err("-5", "Customer not found");
		}
		if (value(p, "pickuplocation").trim().equals("") || value(p, "datetime").equals("")) {
			return err("-2", "Please choose the pickup location and the date");
		}
		JSONObject b = new JSONObject().put("prebooking_id", s.nextId("prebookings", "prebooking_id"))
				.put("passenger_id", c.optString("passenger_id")).put("pickup_location", value(p, "pickuplocation"))
				.put("pickup_lat", value(p, "pickuplat")).put("pickup_long", value(p, "pickuplong"))
				.put("drop_location", value(p, "droplocation")).put("drop_lat", value(p, "droplat"))
				.put("drop_long", value(p, "droplong")).put("date", value(p, "datetime")).put("time", value(p, "starttime"))
				.put("payment_type", "cash").put("instructions", value(p, "instructions")).put("driver_id", me)
				.put("standby", new JSONArray()).put("status", "requested");
		s.list("prebookings").put(b);
		System.out.println("[SMS to " + c.optString("mobile_number") + "] " + d.optString("name") + " has booked your taxi from "
				+ b.optString("pickup_location") + " on " + value(p, "datetodisplay") + ". Please confirm.");
		return ok("Request sent to the passenger").put("prebooking_id", b.getString("prebooking_id"));
	}

	/** The first pending request offered to this on-duty driver (none for one off duty). */
	private static JSONObject pendingRequest(StubServer s, JSONObject d) throws JSONException {
		JSONArray all = s.list("requests");
		for (int i = 0; d.optString("ondutystatus").equals("H") && i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (r.optString("status").equals("pending") && indexOf(array(r, "rejected"), d.optString("driver_id")) < 0) {
				return r;
			}
		}
		return null;
	}

	/** Confirmed bookings other drivers may take: open ones, and taken ones to stand by for. */
	private static List<JSONObject> jobAlerts(StubServer s, String me) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = s.list("prebookings");
		for (int i = 0; i < all.length(); i++) {
			JSONObject b = all.getJSONObject(i);
			if (b.optString("status").equals("confirmed") && !b.optString("driver_id").equals(me)
					&& indexOf(array(b, "standby"), me) < 0) {
				out.add(b);
			}
		}
		return sorted(out);
	}

	/** The driver's confirmed bookings (or those they stand by for), soonest first. */
	private static List<JSONObject> bookingsOf(StubServer s, String me, boolean standby) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = s.list("prebookings");
		for (int i = 0; i < all.length(); i++) {
			JSONObject b = all.getJSONObject(i);
			if (b.optString("status").equals("confirmed")
					&& (standby ? indexOf(array(b, "standby"), me) >= 0 : b.optString("driver_id").equals(me))) {
				out.add(b);
			}
		}
		return sorted(out);
	}

	private static List<JSONObject> sorted(List<JSONObject> list) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(when(a), when(b));
			}
		});
		return list;
	}

	private static long when(JSONObject b) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd " + TIME, Locale.US).parse(b.optString("date") + " " + b.optString("time"))
					.getTime();
		} catch (ParseException e) {
			return Long.MAX_VALUE;
		}
	}

	/** Bursts nobody has yet reported as over. */
	static int activeBursts(StubServer s) throws JSONException {
		JSONArray a = s.list("bursts");
		int n = 0;
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).optString("active", "Y").equals("Y")) {
				n++;
			}
		}
		return n;
	}

	private static JSONObject passenger(StubServer s, JSONObject o) throws JSONException {
		JSONObject c = s.find("passengers", "passenger_id", o.optString("passenger_id"));
		return c == null ? new JSONObject() : c;
	}

	private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String k : keys) {
			to.put(k, from.optString(k));
		}
		return to;
	}

	private static int indexOf(JSONArray a, String value) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optString(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
