/*
 * Places markers on a map according to the screencalledfrom extra: the whole burst list, one
 * burst, or a pickup and drop pair. For the list, rows come from the server, or from
 * Constant.BurstListArray when the LOADBURSTLIST flag is "N". burstMarkers ties each marker to its
 * row, so a tap can hand that row to BurstDetails through SharedPref.
 */
package com.velvevex.taxiappdriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.velvevex.taxiapp.json.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows points as markers: a trip's pickup and drop (CurrentTrip, ActiveBookingDetails), one burst
 * (BurstDetails), or the reported bursts (JobsMainScreen), where a tap on a burst's marker opens
 * BurstDetails.
 */
public class ViewMap extends Activity
{
	GoogleMap googleMap;
	/** Row of Constant.BurstListArray behind each burst marker. */
	HashMap<Marker, Integer> burstMarkers = new HashMap<Marker, Integer>();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapscreen);
		new SharedPref(this);
		googleMap = ((MapView) findViewById(R.id.mapview)).getMap();
		Intent intent = getIntent();
		String calledFrom = intent.getStringExtra("screencalledfrom");
		// Only the burst-list case gets the click listener; markers in the other cases keep the
		// map's default tap behaviour.
		if (calledFrom.equalsIgnoreCase("JobsMainScreen")) {
			googleMap.setOnMarkerClickListener(markerClickListener);
			// Loaded from the server unless the flag is "N", as the other lists are.
			if (!SharedPref.getPreferences().getString(SharedPref.LOADBURSTLIST, "").equalsIgnoreCase("N")) {
				getBurstList();
			} else {
				showBursts();
			}
		} else if (calledFrom.equalsIgnoreCase("BurstDetails")) {
			// The burst's size goes into the marker title, e.g. "Burst (M)".
			addMarker("Burst (" + intent.getStringExtra("burstsize") + ")", intent.getStringExtra("lattitude"),
					intent.getStringExtra("longitude"));
		} else {
			// Either point may lack coordinates; addMarker then skips that one and the other still
			// shows.
			addMarker("Pickup", intent.getStringExtra("pickuplat"), intent.getStringExtra("pickuplong"));
			addMarker("Drop", intent.getStringExtra("droplat"), intent.getStringExtra("droplong"));
		}
	}

	/** Adds a marker, or none when the coordinates are not numbers (e.g. "" or "null"). */
	private Marker addMarker(String title, String lat, String lng)
	{
		// Any exception while parsing or adding lands in the catch, so every caller must allow for
		// a null marker.
		try {
			return googleMap.addMarker(new MarkerOptions().title(title)
					.position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))));
		} catch (Exception e) {
			Log.e("ViewMap", "No position for " + title + ": " + lat + ", " + lng);
			return null;
		}
	}

	private void showBursts()
	{
		for (int i = 0; i < Constant.BurstListArray.length; i++) {
			String[] burst = Constant.BurstListArray[i];
			// Row fields are 0 id, 1 location, 2 lat, 3 long, 4 size. For example, row {"7",
			// "Depot", "51.5", "-0.1", "M", ...} gives a marker "Depot (M)" at 51.5, -0.1, mapped
			// to row index i.
			Marker marker = addMarker(burst[1] + " (" + burst[4] + ")", burst[2], burst[3]);
			if (marker != null)
				burstMarkers.put(marker, i);
		}
	}

	private void getBurstList()
	{
		if (NetworkStatus.checkConnection(ViewMap.this).equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(ViewMap.this, "No internet connection", "Please check your internet connection");
		} else {
			WebService service = new WebService(callback);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("driverid", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
			// The reply reaches callback on the UI thread with request code 0, and the markers
			// appear only after it arrives.
			service.getService(this, Constant.getBurstList, params);
		}
	}

	WebService.Callback callback = new WebService.Callback() {

		public void onSuccess(int reqestcode, JSONObject rootjson) {
			try {
				JSONObject results = rootjson.getJSONObject("Result");
				if (results.getString("ErrorCode").equals("0")) {
					JSONArray bursts = results.getJSONArray("result");
					// With "N" stored, the next opening from JobsMainScreen draws the kept array
					// instead of asking the server; AddBurst writes "Y" after a new burst to force
					// a reload.
					SharedPref.writeString(SharedPref.LOADBURSTLIST, "N");
					// Each row in the "##" order BurstDetails reads from BURSTDETAILS.
					Constant.BurstListArray = new String[bursts.length()][];
					for (int i = 0; i < bursts.length(); i++) {
						JSONObject burst = bursts.getJSONObject(i);
						// getString throws JSONException on any missing field, which leads to the
						// parse-error dialog without any markers being drawn.
						Constant.BurstListArray[i] = new String[] { burst.getString("burst_id"),
								burst.getString("location"), burst.getString("lat"), burst.getString("long"),
								burst.getString("size"), burst.getString("distance"), burst.getString("time"),
								burst.getString("driver_name"), burst.getString("photo") };
					}
					showBursts();
				} else {
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(ViewMap.this, "Alert", results.getString("ErrorMessage"));
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data" + e.toString());
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(ViewMap.this, "Error", "Problem in network connection");
			}
		}

		public void onError(int reqestcode, String error) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(ViewMap.this, "Error", error);
		}
	};

	GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {

		public boolean onMarkerClick(Marker marker) {
			// A marker with no row returns false, so the map does its default tap handling; a
			// burst's marker is consumed by returning true.
			Integer row = burstMarkers.get(marker);
			if (row == null)
				return false;
			// The row is stored joined by "##", e.g. "7##Depot##51.5##-0.1##M##..." with all nine
			// fields, and BurstDetails is told it was opened from ViewMap.
			SharedPref.writeString(SharedPref.BURSTDETAILS, TextUtils.join("##", Constant.BurstListArray[row]));
			SharedPref.writeString(SharedPref.BURSTCALLEDFROM, "ViewMap");
			startActivity(new Intent(ViewMap.this, BurstDetails.class));
			return true;
		}
	};
}
