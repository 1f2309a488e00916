// Stand-in for the app's web service, written for this project: the sign-in endpoints (mobile
// check, registration, OTP, login, forgotten password) and the driver's profile endpoints (photo,
// documents, cab features and details, languages, work settings).
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.ok;

import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Accounts {

	private static final Random random = new Random();

	private static final String[] DOCUMENTS = { "dashboardMountedLicenseUploadStatus", "SPSVUploadStatus",
			"gardaPaperLicenseUploadStatus" };
	private static final String[] CAB = { "plate_number", "sign_number", "manufacturer", "car_model", "colour",
			"vehicle_type", "car_type", "max_passengers" };
	private static final String[] FEATURES = { "aircondition", "wheelchair", "wifi", "charger", "pets", "delivery_jobs" };
	private static final String[] LANGUAGES = { "primary_language", "secondary_language", "other_language" };
	private static final String[] WORK = { "accept_bookings", "off_duty_bookings", "usually_worked_in",
			"normal_start_time", "normal_finish_time" };

	/** The reply of the endpoint, or null when the name is not one of these. */
	static JSONObject handle(StubServer s, String name, Map<String, String> p, Map<String, byte[]> files)
			throws JSONException {
		if (name.equals("sentVerificationCode")) {
			JSONObject d = s.find("drivers", "mobile_number", p.get("mobile_number"));
			if (d == null) {
				return err("-5", "Mobile number is not registered");
			}
			if (d.optBoolean("verified")) {
				return ok("You are a verified user");
			}
			sendOtp(d);
			return err("-7", "Please verify your mobile number").put("result", brief(d));
		}
		if (name.equals("registration")) {
			return register(s, p);
		}
		if (name.equals("login")) {
			JSONObject d = s.find("drivers", "email", p.get("email"));
			if (d == null) {
				return err("-1", "Email id does not exist");
			}
			if (!d.optString("password").equals(p.get("password"))) {
				return err("-6", "Incorrect password");
			}
			if (!d.optBoolean("verified")) {
				sendOtp(d);
				return err("-7", "Please verify your mobile number").put("result", brief(d));
			}
			d.put("registration_id", value(p, "registration_id"));
			return ok("Login successful").put("result", profile(s, d));
		}
		if (name.equals("forgotpwd")) {
			JSONObject d = s.find("drivers", "email", p.get("email"));
			if (d == null) {
				return err("-1", "Email id does not exist");
			}
			System.out.println("[mail to " + d.optString("email") + "] Your password is " + d.optString("password"));
			return ok("Password sent");
		}
		JSONObject d = s.driver(p);
		if (d == null) {
			return isOwn(name) ? err("-5", "Driver not found") : null;
		}
		if (name.equals("otp_for_verification")) {
			String otp = d.optString("otp");
			if (otp.equals("") || !otp.equals(value(p, "otp").trim())) {
				return err("-3", "Incorrect OTP");
			}
			d.put("verified", true).put("otp", "");
			return ok("Verified").put("result", profile(s, d));
		}
		if (name.equals("resendotp")) {
			if (d.optBoolean("verified")) {
				return err("-2", "Mobile number already verified");
			}
			sendOtp(d);
			return ok("OTP has been sent to your mobile");
		}
		if (name.equals("edit_profile")) {
			if (value(p, "delete").equals("Y")) {
				d.put("photo", "").put("original_photo", "");
			} else {
				byte[] photo = files.get("photo");
				if (photo == null || photo.length == 0) {
					return err("-2", "No photo received");
				}
				byte[] original = files.get("original_photo");
				d.put("photo", s.saveUpload("photo" + d.optString("driver_id"), photo));
				d.put("original_photo", original == null || original.length == 0 ? d.optString("photo")
						: s.saveUpload("original" + d.optString("driver_id"), original));
			}
			return ok("Profile updated").put("user_photo", d.optString("photo")).put("original_photo", d.optString("original_photo"));
		}
		if (name.equals("getDocuments")) {
			JSONObject docs = part(d, "documents"), r = new JSONObject();
			for (int i = 0; i < DOCUMENTS.length; i++) {
				r.put(DOCUMENTS[i], docs.optString(String.valueOf(i + 1), "0"));
			}
			return ok("Documents").put("result", r);
		}
		if (name.equals("upload_documents")) {
			String doc = value(p, "document");
			byte[] photo = files.get("document_photo");
			if (!doc.matches("[123]")) {
				return err("-2", "Unknown document");
			}
			if (photo == null || photo.length == 0) {
				return err("-2", "No document photo received");
			}
			String url = s.saveUpload("document" + doc + "-" + d.optString("driver_id"), photo);
			part(d, "documents").put(doc, "1").put(doc + "_url", url);
			return ok("Document uploaded, it will be verified").put("document_url", url);
		}
		if (name.equals("getCabFeatures")) {
			return load(d, "features", FEATURES);
		}
		if (name.equals("saveCabFeatures")) {
			return save(d, p, "features", FEATURES, "Cab features saved");
		}
		if (name.equals("getCabDetails")) {
			return load(d, "cab", CAB);
		}
		if (name.equals("editCabDetails")) {
			return save(d, p, "cab", CAB, "Cab details saved");
		}
		if (name.equals("getLanguages")) {
			return load(d, "languages", LANGUAGES);
		}
		if (name.equals("saveLanguages")) {
			return save(d, p, "languages", LANGUAGES, "Languages saved");
		}
		if (name.equals("getWorkSetting")) {
			return load(d, "work", WORK);
		}
		if (name.equals("saveWorkSetting")) {
			return save(d, p, "work", WORK, "Work settings saved");
		}
		return null;
	}

	private static boolean isOwn(String name) {
		return Arrays.asList(("otp_for_verification resendotp edit_profile getDocuments upload_documents getCabFeatures "
				+ "saveCabFeatures getCabDetails editCabDetails getLanguages saveLanguages getWorkSetting saveWorkSetting")
				.split(" ")).contains(name);
	}

	private static JSONObject register(StubServer s, Map<String, String> p) throws JSONException {
		String email = value(p, "email").trim(), mobile = value(p, "mobile").trim();
		if (value(p, "name").trim().equals("") || email.equals("") || mobile.equals("") || value(p, "password").equals("")) {
			return err("-2", "Name, email, mobile number and password are required");
		}
		JSONObject d = s.find("drivers", "email", email);
		if (d == null) {
			d = s.find("drivers", "mobile_number", mobile);
		}
		if (d != null) {
			return d.optBoolean("verified") ? err("-2", "Email or mobile number already registered")
					: err("3", "Already registered, please activate your account");
		}
		d = new JSONObject().put("driver_id", s.nextId("drivers", "driver_id")).put("name", value(p, "name").trim())
				.put("email", email).put("mobile_number", mobile).put("password", value(p, "password"))
				.put("imei", value(p, "imei")).put("registration_id", value(p, "registration_id")).put("verified", false)
				.put("ondutystatus", "NH").put("lat", "").put("long", "").put("photo", "").put("original_photo", "")
				.put("documents", new JSONObject().put("1", "0").put("2", "0").put("3", "0"));
		s.list("drivers").put(d);
		sendOtp(d);
		return ok("Registered, an OTP has been sent to your mobile").put("driver_id", d.getString("driver_id"))
				.put("mobile_number", mobile);
	}

	/** A new one-time password, "sent" by printing it as an SMS gateway would send it. */
	private static void sendOtp(JSONObject d) throws JSONException {
		String otp = String.format("%04d", random.nextInt(10000));
		d.put("otp", otp);
		System.out.println("[SMS to " + d.optString("mobile_number") + "] Your OTP is " + otp);
	}

	private static JSONObject brief(JSONObject d) throws JSONException {
		return new JSONObject().put("driver_id", d.optString("driver_id")).put("mobile_number", d.optString("mobile_number"));
	}

	private static JSONObject profile(StubServer s, JSONObject d) throws JSONException {
		return brief(d).put("email", d.optString("email")).put("name", d.optString("name"))
				.put("photo", d.optString("photo")).put("original_photo", d.optString("original_photo"))
				.put("ondutystatus", d.optString("ondutystatus", "NH")).put("burst_flag", String.valueOf(Trips.activeBursts(s)));
	}

	private static JSONObject part(JSONObject d, String key) throws JSONException {
		if (d.optJSONObject(key) == null) {
			d.put(key, new JSONObject());
		}
		return d.getJSONObject(key);
	}

	private static JSONObject load(JSONObject d, String key, String[] fields) throws JSONException {
		JSONObject stored = part(d, key), r = new JSONObject();
		for (String f : fields) {
			r.put(f, stored.optString(f));
		}
		return ok("Loaded").put("result", r);
	}

	private static JSONObject save(JSONObject d, Map<String, String> p, String key, String[] fields, String message)
			throws JSONException {
		JSONObject stored = part(d, key);
		for (String f : fields) {
			if (p.containsKey(f)) {
				stored.put(f, p.get(f));
			}
		}
		return ok(message);
	}

	static String value(Map<String, String> p, String key) {
		return p.containsKey(key) && p.get(key) != null ? p.get(key) : "";
	}

	static JSONArray array(JSONObject o, String key) throws JSONException {
		if (o.optJSONArray(key) == null) {
			o.put(key, new JSONArray());
		}
		return o.getJSONArray(key);
	}
}
