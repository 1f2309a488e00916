/*
 * Shows a dialog with an address field whose keystrokes query the Places autocomplete service and
 * list up to five suggested places. Typing starts a PlacesTask, which downloads the response and
 * hands it to a ParserTask. The ParserTask fills the shared locationListfromGooglePlacesApi array,
 * and displayLocationList then rebuilds the rows from it. Tapping a row copies its text to the
 * caller's TextView and geocodes it through LatLongfromAddress, storing the "~"-split result in
 * the Constant array named by whereToSaveLatLong. When flag is "YES", it also posts the address
 * and trip id to the update-destination service. customDialogforLocation must run first, since it
 * creates the dialog, list and field that the rest uses.
 */
package com.velvevex.taxiappdriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.taxiapp.json.LatLongfromAddress;
import com.velvevex.taxiapp.json.WebService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlacesApi {

	public Activity objActivity;

	/**
	 * Caller's view that receives the chosen place text.
	 */
	TextView txtLocation;
	/**
	 * Backing list of the adapter; it is cleared and refilled from locationListfromGooglePlacesApi
	 * on each display.
	 */
	private ArrayList<RowModel> list_model = new ArrayList<RowModel>();
	private ListAdapter adapter;
	private ListView list;
	RowModel model;
	ViewHolder holder;
	private AutoCompleteTextView location;
	private Dialog activationDialog = null;
	PlacesTask placesTask;
	ParserTask parserTask;
	/**
	 * Once set it always holds five slots, so empty rows appear when fewer predictions arrive.
	 * ParserTask fills it and displayLocationList reads it.
	 */
	String[] locationListfromGooglePlacesApi;
	LinearLayout linSetDestination;
	/**
	 * Only "YES", in any letter case, triggers the destination update after a row is picked.
	 */
	String flag = "";
	/**
	 * Chooses which Constant array receives the geocoded coordinates: PreBooking_PickUp,
	 * PreBooking_Drop or BurstLocation; any other value discards them.
	 */
	String whereToSaveLatLong = "";
	String tripID = "";
	/**
	 * Last picked place text, sent as destination_address; it stays empty until a row is tapped.
	 */
	String address = "";

	public GooglePlacesApi(Activity activ, TextView txtLocation, String flag, String tripid,
			LinearLayout linSetDestination, String whereToSaveLatLong) {
		this.objActivity = activ;
		this.txtLocation = txtLocation;
		this.linSetDestination = linSetDestination;
		this.flag = flag;
		this.tripID = tripid;
		this.whereToSaveLatLong = whereToSaveLatLong;

	}

	public void customDialogforLocation() {

		activationDialog = new Dialog(objActivity);
		activationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activationDialog.setContentView(R.layout.popup_location);
		activationDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		activationDialog
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		list = (ListView) activationDialog.findViewById(R.id.listforcontacts);
		// The adapter wraps list_model itself, so later changes to that list show once the adapter
		// is set again.
		adapter = new ListAdaper(list_model);
		location = (AutoCompleteTextView) activationDialog
				.findViewById(R.id.edittext_fromlocation);

		// A threshold of 1 makes the field react from the first typed character.
		location.setThreshold(1);

		locationListfromGooglePlacesApi = new String[] { "", "", "", "", "" };

		location.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text, or text containing a comma, resets the five rows without querying;
				// any other change starts a new request once a connection is available.
				if (s.toString().contains(",") || s.toString().equals("")) {
					locationListfromGooglePlacesApi = new String[] { "", "",
							"", "", "" };
					displayLocationList();
				} else {
					if (NetworkStatus.checkConnection(objActivity).equals(
							"false")) {
						AlertClass alert = new AlertClass();
						alert.customDialogforAlertMessage(objActivity,
								"No internet connection",
								"Please check your internet connection");

					}

					else {
						System.out.println("Char enterd>>>>>>" + s);
						placesTask = new PlacesTask();

						// Invokes the "doInBackground()" method of the class
						// PlaceTask
						placesTask.execute(s.toString());
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Shows five empty rows before any search.
		displayLocationList();
		activationDialog.show();

	}

	private RowModel getModel(int position) {
		// With no header rows, the ListView returns the adapter's item, which is the RowModel at
		// that index of list_model.
		return ((RowModel) list.getItemAtPosition(position));
	}

	/**
	 * Runs on the UI thread from the dialog setup, the text watcher and ParserTask.onPostExecute.
	 */
	private void displayLocationList() {
		try {
			int size = locationListfromGooglePlacesApi.length;
			// clear the list before adding values on it
			list_model.clear();
			for (int i = 0; i < size; i++) {

				list_model.add(new RowModel(locationListfromGooglePlacesApi[i]));
			}

			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			System.out.println("Execption in  at displayList()" + e);
		}

	}

	public class ViewHolder {
		TextView locationName = null;

		public ViewHolder(View base) {
			this.locationName = (TextView) base.findViewById(R.id.locationName);

		}
	}

	class RowModel {
		String location_name = "";

		public RowModel(String Name) {
			this.location_name = Name;

		}
	}

	class ListAdaper extends ArrayAdapter<RowModel> {

		ArrayList<RowModel> list;

		public ListAdaper(ArrayList<RowModel> list) {
			super(objActivity, R.layout.row_location, R.id.locationName, list);
			this.list = list;

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getCount() {
			return this.list.size();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// The base adapter inflates row_location and sets the text from RowModel.toString; the
			// holder then overwrites it with location_name.
			final View row = super.getView(position, convertView, parent);

			// holder and model are outer-class fields, so they keep only the last row bound.
			holder = (ViewHolder) row.getTag();
			model = getModel(position);
			try {

				if (holder == null) {
					holder = new ViewHolder(row);

					row.setTag(holder);
				}

				holder.locationName.setText(model.location_name);

				// The row id holds the position so the click handler can look up its model again.
				row.setId(position);

				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RowModel clickmodel = getModel(row.getId());
						txtLocation.setText(clickmodel.location_name);
						// This is stored before the checks, so an empty or "null" row also sets
						// address.
						address = clickmodel.location_name;

						// Empty and literal "null" rows skip geocoding, but the dialog still
						// closes below.
						if (!clickmodel.location_name.equalsIgnoreCase("")
								&& !clickmodel.location_name
										.equalsIgnoreCase("null")) {
							if (NetworkStatus.checkConnection(objActivity)
									.equals("false")) {
								AlertClass alert = new AlertClass();
								alert.customDialogforAlertMessage(objActivity,
										"No internet connection",
										"Please check your internet connection");

							}

							else {

								// Spaces become %20 before the lookup, so "Main St" becomes
								// "Main%20St". This local variable shadows the field, which keeps
								// the unencoded text.
								String address = clickmodel.location_name.replace(
										" ", "%20");
								LatLongfromAddress locationWebServicefromaddresspickup = new LatLongfromAddress(
										locationCallBackLocationLatLong);
								locationWebServicefromaddresspickup
										.getService(objActivity, address);
							}

						}
						InputMethodManager imm = (InputMethodManager) objActivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(location.getWindowToken(),
								0);
						activationDialog.cancel();
						// The update starts right away, alongside the geocoding request, and needs
						// flag "YES" and a non-empty address.
						if (flag.equalsIgnoreCase("YES") && !address.equals("")) {
							updateDestination();
						}
					}
				});
			} catch (Exception e) {
				System.out.println("Exception at Add Frirnd in getView method"
						+ e);
			}
			return (row);
		}
	}

	LatLongfromAddress.LocationCallBackPickupLatLong locationCallBackLocationLatLong = new LatLongfromAddress.LocationCallBackPickupLatLong() {

		@Override
		public void onSuccess(int reqestcode, String latLong) {

			System.out.println("In Success...");
			// The literal string "null" marks a failed lookup.
			if (latLong.equalsIgnoreCase("null")) {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(objActivity, "Error",
						"Unable to get Latitude and Longitude from your enterd address");
			} else {
				System.out.println("LAtLOngfromAddres>>>>>>>>>>>>>>>>"
						+ latLong);

				if (whereToSaveLatLong.equalsIgnoreCase("PreBooking_PickUp")) {
					// The value is split on "~", so "12.5~77.6" gives {"12.5", "77.6"}.
					Constant.PreBookingPickUpLocationLatLong = latLong
							.split("~");

				} else if (whereToSaveLatLong
						.equalsIgnoreCase("PreBooking_Drop")) {
					Constant.PreBookingDropLocationLatLong = latLong
							.split("~");

				} else if (whereToSaveLatLong
						.equalsIgnoreCase("BurstLocation")) {
					Constant.BurstLocationLatLong = latLong.split("~");

				}

			}

		}

		@Override
		public void onError(int reqestcode, String error) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(objActivity, "Error", error);

		}

	};

	private class PlacesTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... place) {
			// For storing data from web service
			String data = "";

			String key = "YOUR_PLACES_API_KEY";
			// text typed by the user
			String input = "";

			// Building the url to the web service
			try {
				// If encoding fails, input stays empty and the request is sent without an input
				// parameter.
				input = "input=" + URLEncoder.encode(place[0], "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// Sensor enabled
			String sensor = "sensor=false";

			String parameters = input + "&" + sensor + "&key=" + key;

			// Output format
			String output = "json";

			// Building the url to the web service
			String url = System.getProperty("taxi.placesurl", "https://maps.googleapis.com/maps/api/place/autocomplete/")
					+ output + "?" + parameters;

			// When the system property taxi.placesurl is set, it replaces the base URL; input
			// "Par" gives base + "json?input=Par&sensor=false&key=" + key.
			try {
				// Fetching the data from we service
				data = downloadUrl(url);

			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			// Returns an empty string on failure; ParserTask then cannot build JSON, and the rows
			// reset to empty.
			return data;
		}

		// Executed after the complete execution of doInBackground() method
		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, and parsing is handed to a second background
			// task.
			super.onPostExecute(result);

			// Creating ParserTask
			parserTask = new ParserTask();

			// Starting Parsing the JSON string returned by Web Service
			parserTask.execute(result);

		}
	}

	/** A method to download json data from url */
	private String downloadUrl(String strUrl) throws IOException {
		// Reads the body line by line, dropping the line breaks, and trims the result; a failure
		// while connecting or reading is logged and returns an empty string.
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			// Creating an http connection to communicate with url
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";

			while ((line = br.readLine()) != null) {

				sb.append(line);
			}
			data = sb.toString().trim();
			br.close();

		} catch (Exception e) {

			Log.d("Exception while downloading url", e.toString());

		} finally {
			if (iStream != null)
				iStream.close();
			urlConnection.disconnect();
		}
		return data;
	}

	/**
	 * Reads the place descriptions from the autocomplete response and stores
	 * them in locationListfromGooglePlacesApi
	 * */
	public ArrayList<String> parseJsonResult(JSONObject jObject) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			// Five slots; with fewer predictions the unused slots stay empty. On a parse failure
			// the slots are reset to empty before the exception.
			locationListfromGooglePlacesApi = new String[] { "", "", "", "", "" };
			/** Retrieves all the elements in the 'predictions' array */
			JSONArray jPlaces = jObject.getJSONArray("predictions");

			for (int i = 0; i < jPlaces.length(); i++) {

				// Each description goes both into the returned list and into the shared array.
				list.add(jPlaces.getJSONObject(i).getString("description"));
				locationListfromGooglePlacesApi[i] = jPlaces.getJSONObject(i)
						.getString("description");
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException n) {

		}
		return list;
	}

	/** A class to parse the Google Places in JSON format */
	private class ParserTask extends AsyncTask<String, Integer, ArrayList<String>> {

		JSONObject jObject;

		// Invoked by execute() method of this object
		@Override
		protected ArrayList<String> doInBackground(String... jsonData) {
			try {
				// If the text is not valid JSON, jObject stays null; parseJsonResult catches the
				// resulting NullPointerException and leaves five empty rows.
				jObject = new JSONObject(jsonData[0]);

			} catch (Exception e) {
				Log.d("Exception", e.toString());
			}
			return parseJsonResult(jObject);
		}

		// Executed after the complete execution of doInBackground() method
		@Override
		protected void onPostExecute(ArrayList<String> result) {
			try {
				// The result list is ignored; the rows come from the shared array filled in
				// doInBackground.
				displayLocationList();
			}

			catch (Exception e) {
				System.out.println(e);
			}

		}
	}

	/** This method is used to call the service and update destination address */
	private void updateDestination() {
		// Without a connection, only an alert is shown and nothing is sent.
		if (NetworkStatus.checkConnection(objActivity).equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(objActivity,
					"No internet connection",
					"Please check your internet connection");

		} else {
			try {

				WebService webservice = new WebService(callbackUpdateDestination);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sends the unencoded address field together with the trip id given to the
				// constructor.
				params.add(new BasicNameValuePair("destination_address", address));
				params.add(new BasicNameValuePair("trip_id", tripID));
				webservice.getService(objActivity, Constant.updateDestination, params);

			} catch (Exception e) {
				Log.e("log_tag",
						"Error data at getDriverListArroundMe funtion in HomeScreen "
								+ e.toString());
			}
		}
	}

	WebService.Callback callbackUpdateDestination = new WebService.Callback() {

		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResultUpdateDestination(rootjson);

		}

		@Override
		public void onError(int reqestcode, String error) {

			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(objActivity, "Error", error);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	};

	/**
	 * This method is used to parse the update destination response and show
	 * the result to the user
	 * 
	 * @param json
	 *            update destination response json
	 * */
	private void parseResultUpdateDestination(JSONObject json) {

		try {
			JSONObject jsonObject = json.getJSONObject("Result");
			// ErrorCode "0" means success; otherwise the server's ErrorMessage is shown.
			if (jsonObject.getString("ErrorCode").equals("0")) {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(objActivity, "Success",
						"Destination address updated successfully");
			} else {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(objActivity, "Error",
						jsonObject.getString("ErrorMessage"));
			}
		}

		catch (JSONException e) {
			// A missing Result, ErrorCode or ErrorMessage key is only logged, and no alert is
			// shown.
			Log.e("log_tag", "Error parsing data " + e.toString());

		} catch (Exception e) {
			// Other exceptions, such as a null json argument, show a network error alert.
			Log.e("log_tag",
					"Error data at  "
							+ e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(objActivity, "Error",
					"Problem in network connection");

		}

	}
}
