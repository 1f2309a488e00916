/*
 * Lets the driver report a burst and posts it to the server. Picking a location opens
 * GooglePlacesApi's dialog, which is expected to fill txtBurstLocation and
 * Constant.BurstLocationLatLong. A size tap sets burstSize, and Submit sends all of these with the
 * note as one form post. The reply's ErrorCode then decides between a success dialog, whose OK
 * pops this screen, and an error dialog; success also marks the burst list for reloading.
 */
package com.velvevex.taxiappdriver;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.velvevex.taxiapp.json.WebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a burst (many waiting fares at one place): its location from GooglePlacesApi, its size
 * S/M/L and a note, posted to Constant.addBurst.
 */
public class AddBurst extends BaseFragment {

	TextView txtBurstLocation, txtChangeLocation;
	ImageView imgSmall, imgMedium, imgLarge;
	EditText edtAddNote;
	Button btnSubmit;
	LinearLayout linLayBack;
	/**
	 * Holds S, M or L after a size tap; if no size is tapped it stays empty and is posted empty.
	 */
	String burstSize = "";

	/**
	 * Each time the view is made, both coordinates are reset to empty strings, so a submit with no
	 * location picked posts lat and long as "" rather than the previous burst's point.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.addburst_screen, container, false);
		new SharedPref(getActivity());
		// GooglePlacesApi fills these when a location is picked.
		Constant.BurstLocationLatLong = new String[] { "", "" };
		init(v);
		return v;
	}

	private void init(View v) {
		txtBurstLocation = (TextView) v.findViewById(R.id.txtBurstLocation);
		txtChangeLocation = (TextView) v.findViewById(R.id.txtChangeLocation);
		imgSmall = (ImageView) v.findViewById(R.id.imgSmall);
		imgMedium = (ImageView) v.findViewById(R.id.imgMedium);
		imgLarge = (ImageView) v.findViewById(R.id.imgLarge);
		edtAddNote = (EditText) v.findViewById(R.id.edtAddNote);
		btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
		linLayBack = (LinearLayout) v.findViewById(R.id.linLayBack);

		// The location text and the Change link share this one listener, so both open the same
		// picker dialog.
		View.OnClickListener pickLocation = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GooglePlacesApi objGooglePlacesApi = new GooglePlacesApi(getActivity(), txtBurstLocation, "No", "",
						linLayBack, "BurstLocation");
				objGooglePlacesApi.customDialogforLocation();
			}
		};
		txtBurstLocation.setOnClickListener(pickLocation);
		txtChangeLocation.setOnClickListener(pickLocation);

		// One listener for the three sizes; the chosen one shows as selected.
		View.OnClickListener pickSize = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any view other than the small or medium image maps to "L"; only the three images
				// use this listener, so that is imgLarge. Setting all three flags on every tap
				// keeps exactly one selected, e.g. tapping imgMedium after imgSmall clears
				// imgSmall.
				burstSize = v == imgSmall ? "S" : v == imgMedium ? "M" : "L";
				imgSmall.setSelected(v == imgSmall);
				imgMedium.setSelected(v == imgMedium);
				imgLarge.setSelected(v == imgLarge);
			}
		};
		imgSmall.setOnClickListener(pickSize);
		imgMedium.setOnClickListener(pickSize);
		imgLarge.setOnClickListener(pickSize);

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addBurst();
			}
		});

		linLayBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.popFragments();
			}
		});
	}

	private void addBurst() {
		// checkConnection answers with the strings "true" or "false", hence the string comparison;
		// with no connection nothing is posted.
		if (NetworkStatus.checkConnection(mActivity).equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(mActivity, "No internet connection",
					"Please check your internet connection");
		} else {
			WebService service = new WebService(callback);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Fields are sent as they stand: a submit before any pick sends location as the
			// label's current text, lat and long as "" and size as "". driver_id is "" when no
			// user id is stored.
			params.add(new BasicNameValuePair("driver_id", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
			params.add(new BasicNameValuePair("location", txtBurstLocation.getText().toString()));
			params.add(new BasicNameValuePair("lat", Constant.BurstLocationLatLong[0]));
			params.add(new BasicNameValuePair("long", Constant.BurstLocationLatLong[1]));
			params.add(new BasicNameValuePair("size", burstSize));
			params.add(new BasicNameValuePair("note", edtAddNote.getText().toString()));
			// The reply reaches callback later, on the UI thread, always with request code 0.
			service.getService(mActivity, Constant.addBurst, params);
		}
	}

	WebService.Callback callback = new WebService.Callback() {

		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			try {
				JSONObject results = rootjson.getJSONObject("Result");
				AlertClass alert = new AlertClass();
				// ErrorCode "0" means the burst was saved. Any other code gives an error dialog,
				// and a missing field (JSONException) gives the generic network-problem dialog.
				if (results.getString("ErrorCode").equals("0")) {
					// The burst list is loaded again next time it is shown.
					SharedPref.writeString(SharedPref.LOADBURSTLIST, "Y");
					alert.customDialogforAlertMessageAtionOnOK(mActivity, "Success", results.getString("ErrorMessage"));
				} else {
					alert.customDialogforAlertMessage(mActivity, "Error", results.getString("ErrorMessage"));
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data" + e.toString());
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(mActivity, "Error", "Problem in network connection");
			}
		}

		@Override
		public void onError(int reqestcode, String error) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(mActivity, "Error", error);
		}
	};
}
