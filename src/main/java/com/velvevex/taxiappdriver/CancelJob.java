/*
 * Lets the driver cancel a trip by tapping one of four reason views. Each tap posts the trip
 * reference, the stored driver id, a reason code and a triptocancel flag to the cancel-job
 * service. The reply comes back through the callback field into parseResult. On ErrorCode "0" it
 * writes navigation flags to SharedPref and pops the fragment; any other code or a parse failure
 * shows an alert. The fragment's arguments must carry "jobreferenceno" and "screencalledfrom", and
 * both the request and the reply branch on the latter.
 */
package com.velvevex.taxiappdriver;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class CancelJob extends BaseFragment {
	
	
	private Button btnDismiss;
	private TextView txtNoCustomerAtPickup,txtCustomerRequest,txtMutuallyAgreed,txtDisorderlyBehavior;
	
	LinearLayout linLayBack;
	/**
	 * Arguments from getArguments, kept because both the request and the reply read
	 * "screencalledfrom" from them long after creation.
	 */
	Bundle bundle;
	/**
	 * Sent as trip_request_id; starts empty and is set from the "jobreferenceno" argument in init.
	 */
	String tripReferenceNo = "";
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.cancel_job, container, false);

		// Only the constructor's effect is used; it runs with this activity before any static
		// SharedPref read or write in this fragment.
		new SharedPref(getActivity());
		
		bundle = getArguments();
		
		init(view);
		return view;
	}

	
	private void init(View view) {

		// A fragment created without arguments leaves bundle null, so this line throws
		// NullPointerException.
		tripReferenceNo = bundle.getString("jobreferenceno");
		System.out.println("Job No:"+tripReferenceNo);
		
		txtNoCustomerAtPickup= (TextView)view.findViewById(R.id.txtNoCustomerAtPickup);
		txtCustomerRequest= (TextView)view.findViewById(R.id.txtCustomerRequest);
		txtMutuallyAgreed= (TextView)view.findViewById(R.id.txtMutuallyAgreed);
		txtDisorderlyBehavior= (TextView)view.findViewById(R.id.txtDisorderlyBehavior);
		btnDismiss= (Button)view.findViewById(R.id.btnDismiss);
		linLayBack= (LinearLayout)view.findViewById(R.id.linLayBack);
		
		// Each reason view sends its own reason code
		txtNoCustomerAtPickup.setOnClickListener(
			    new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			            cancelJobRequest("0");
			        }
			    }
			);
		
		txtCustomerRequest.setOnClickListener(
			    new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	cancelJobRequest("1");
			        }
			    }
			);
		
		txtMutuallyAgreed.setOnClickListener(
			    new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	cancelJobRequest("2");
			        }
			    }
			);
		
		txtDisorderlyBehavior.setOnClickListener(
			    new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	cancelJobRequest("3");
			        }
			    }
			);
		
		// Dismiss and the back layout both just pop this fragment without calling the service.
		btnDismiss.setOnClickListener(
			    new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	mActivity.popFragments();
			        }
			    }
			);
		
		linLayBack.setOnClickListener(
			    new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	mActivity.popFragments();
			        }
			    }
			);
		
	}

	
	private void cancelJobRequest(String reason) {
		// NetworkStatus reports as a string, and only the exact text "false" blocks the request
		// and shows the alert instead.
		if (NetworkStatus.checkConnection(getActivity()).equals(
				"false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(),
					"No internet connection",
					"Please check your internet connection");
		} else {

			try {
				WebService service = new WebService(callback);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The driver id falls back to an empty string when none is stored, and that empty
				// value is sent as is.
				params.add(new BasicNameValuePair("driverid",SharedPref.getPreferences().getString(SharedPref.USER_ID,
						"")));
				params.add(new BasicNameValuePair("trip_request_id",tripReferenceNo));
				params.add(new BasicNameValuePair("reason",reason));
				// Only a caller naming itself ActiveBookingDetails, in any letter case, sends
				// triptocancel "1"; every other caller sends "0". If the argument is absent,
				// getString gives null, this call throws, and the catch below only prints, so
				// nothing is sent.
				if(bundle.getString("screencalledfrom").equalsIgnoreCase("ActiveBookingDetails")){
					params.add(new BasicNameValuePair("triptocancel","1"));
					}else{
						params.add(new BasicNameValuePair("triptocancel","0"));	
					}
				service.getService(getActivity(),
						Constant.cancelJob, params);
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception at Login Screen" + e);
			}
		}
	}

	private void parseResult(JSONObject json) {

		try {

			JSONObject results = json.getJSONObject("Result");
			// ErrorCode is compared as text, so a numeric 0 in the JSON still matches because
			// getString renders it as "0".
			if (results.getString("ErrorCode").equals("0")) {
				
			    // From active bookings the reply sets LOADMYACTIVIEBOOKINGLIST to "Y". From
			    // elsewhere it clears the current trip id and screen and sets
			    // LOADBOOKINGMAINSCREEN to "Y", which CurrentTrip.onResume reads so that it pops
			    // itself as well.
			    if(bundle.getString("screencalledfrom").equalsIgnoreCase("ActiveBookingDetails")){
					SharedPref.writeString(SharedPref.LOADMYACTIVIEBOOKINGLIST,"Y");
					mActivity.popFragments();
					}else{
						SharedPref.writeString(SharedPref.CURRENTTRIPID,"");
						SharedPref.writeString(SharedPref.LOADSCREEN,"");
						SharedPref.writeString(SharedPref.LOADBOOKINGMAINSCREEN,"Y");		
					}
			    mActivity.popFragments();
			} else {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",
						results.getString("ErrorMessage"));
			}
		} catch (JSONException e) {
			// Both catches show the same network message; the second also covers a missing
			// screencalledfrom argument.
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error",
					"Problem in network connection");
		} catch (Exception e) {
			Log.e("log_tag", "Problem in connection " + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error",
					"Problem in network connection");
		}

	}	


	/**
	 * Every reply to cancelJobRequest arrives here: onSuccess hands the root JSON to parseResult,
	 * and onError shows the service's error text.
	 */
	WebService.Callback callback = new WebService.Callback() {
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResult(rootjson);

		}

		@Override
		public void onError(int reqestcode, String error) {
			try {
				// Wrapped so that a failure while showing the alert is printed rather than thrown.
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", error);

			} catch (Exception e) {
				System.out.println(e);
			}

		}
	};

}
