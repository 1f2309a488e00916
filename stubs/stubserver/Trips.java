// Stand-in for the app's web service, written for this project: the jobs endpoints (duty,
// location, trip requests and trips, fare, rating, bursts) and the bookings endpoints.
package stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Trips {

	static JSONObject handle(StubServer s, String name, Map<String, String> p) throws JSONException {
		return null;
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
}
