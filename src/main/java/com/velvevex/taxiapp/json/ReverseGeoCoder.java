package com.velvevex.taxiapp.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks an address up with the geocoding web service (system property taxi.geocodeurl, the
 * service's own URL by default). The address must arrive URL-ready, spaces as %20.
 */
public class ReverseGeoCoder
{
	/**
	 * Returns the first result's position as "lat~lng", or the string "null" when nothing is found.
	 */
	public static String getLatLongFromAddress(String address) throws IOException, JSONException {
		URL url = new URL(System.getProperty("taxi.geocodeurl", "https://maps.googleapis.com/maps/api/geocode/json")
				+ "?address=" + address + "&sensor=false");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			JSONObject root = new JSONObject(body.toString("UTF-8"));
			JSONArray results = root.optJSONArray("results");
			if (!"OK".equals(root.optString("status")) || results == null || results.length() == 0) {
				return "null";
			}
			JSONObject location = results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
			return location.getString("lat") + "~" + location.getString("lng");
		} finally {
			connection.disconnect();
		}
	}
}
