/*
 * Fragment that shows the driver's pending trip request and lets them accept or decline it. On
 * creation it posts the stored user ID to Constant.getRequestTrip. parseResult then fills the
 * pickup, drop and distance views and keeps request_id, which the accept and reject posts send
 * along with the driver ID. Each of the three requests has its own WebService.Callback field, so
 * every response reaches its own parser. A successful accept stores the returned trip_id as the
 * current trip, and a successful accept or reject pops back to the previous fragment.
 */
package com.velvevex.taxiappdriver;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.velvevex.taxiapp.json.WebService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptJob extends BaseFragment{
	
	TextView txtPickUpLocation;
	TextView txtDropLocation;
	TextView txtAcceptJob;
	TextView txtDistance;
	TextView txtNoThanks;
	/**
	 * Stays empty until parseResult reads a request, so accepting or rejecting before then sends
	 * an empty trip_request_id.
	 */
	String requestId="";
	LinearLayout linLayBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jobs_acceptjob,container, false);
		// The instance is not kept; it is created before init, whose request reads
		// SharedPref.getPreferences().
		new SharedPref(getActivity());
		init(view);
		return view;
	}

	private void init(View view) {
		txtAcceptJob = (TextView) view.findViewById(R.id.txtAcceptJob);
		txtPickUpLocation=(TextView)view.findViewById(R.id.txtPickUpLocation);
		txtDropLocation=(TextView)view.findViewById(R.id.txtDropLocation);
		txtDistance = (TextView)view.findViewById(R.id.txtDistance);
		txtNoThanks = (TextView)view.findViewById(R.id.txtNoThanks);
		linLayBack = (LinearLayout) view.findViewById(R.id.linLayBack);
		
		txtAcceptJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptJob();
			}
		});
		
		txtNoThanks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rejectJob();
			}
		});
		
		/**
		 * Back button click
		 */
		linLayBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only pops the fragment; no accept or reject request is sent.
				mActivity.popFragments();
			}
		});
		getRequestDetails();
	}
	private void getRequestDetails() {
		String returnvalue = NetworkStatus.checkConnection(getActivity());
		// checkConnection reports its status as a string, and only the exact value "false" blocks
		// the request.
		if (returnvalue.equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(),"No internet connection","Please check your internet connection");
		} else {
			// A NullPointerException while building or sending the request is printed and nothing
			// else happens, so no dialog appears.
			try { WebService service = new WebService(callback);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
			service.getService(getActivity(),Constant.getRequestTrip,params);			
			} catch(NullPointerException e) { System.out.println("Nullpointer Exception at Login Screen"+e);
		}
		}
	}
	/**
	 * The request code is ignored; routing depends on this callback being passed only to the
	 * details request.
	 */
	WebService.Callback callback = new WebService.Callback() {
		
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResult(rootjson);
		}
		
		@Override
		public void onError(int reqestcode, String error) {
			// Any exception while showing the dialog is printed and dropped.
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", error);
			} catch (Exception e) {
				System.out.println(e);
			}
			
		}
	};
	private void parseResult(JSONObject json) {
		try {
			JSONObject results = json.getJSONObject("Result");
			String errorcode = results.getString("ErrorCode");
			// Success is ErrorCode "0" compared as a string. "-5" gets a non-cancelable "No new
			// job alert", and any other code shows the server's ErrorMessage.
			if (errorcode.equals("0")) {
				JSONObject result = results.getJSONObject("result");
				requestId=result.getString("request_id");
				txtPickUpLocation.setText(result.getString("pickup_location"));
				// This two-decimal format is only printed; the distance on screen comes from the
				// truncation below.
				DecimalFormat df=new DecimalFormat("#.00");
			String distance=df.format(Float.parseFloat(result.getString("distance")));
			System.out.println(distance);
			
			Float dis=Float.parseFloat(result.getString("distance"));
			// Truncates rather than rounds to two decimals: "3.456" becomes 345.6, is floored to
			// 345, then shows as 3.45. "5" shows as 5.0 because Float.toString keeps one decimal.
			float final_value=(float) (Math.floor(dis * 100) / 100);
			txtDistance.setText(Float.toString(final_value));
			txtDropLocation.setText(result.getString("drop_location"));
			
			} else if(errorcode.equals("-5")){
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessageAtionOnOkWithCancelableFalse(mActivity, "Alert", "No new job alert");
			}
			else{
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", results.getString("ErrorMessage"));
			}
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
		} catch (Exception e) {
			Log.e("log_tag", "Problem in connection " + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
		}
	}
	private void acceptJob() {
		String returnvalue = NetworkStatus.checkConnection(getActivity());
		if (returnvalue.equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(),"No internet connection","Please check your internet connection");
		} else {
			try { WebService service = new WebService(callbackAcceptJob);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("driverid", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
			// Uses the requestId kept by parseResult; the driver ID comes from the same USER_ID
			// preference as the details request.
			params.add(new BasicNameValuePair("trip_request_id",requestId));
			service.getService(getActivity(),Constant.acceptJob,params);			
			} catch(NullPointerException e) { System.out.println("Nullpointer Exception at Login Screen"+e);
		}
		}	
	}
	/**
	 * Kept separate from the details callback so an accept response is parsed by
	 * parseResultAcceptJob and not by parseResult.
	 */
	WebService.Callback callbackAcceptJob = new WebService.Callback() {
		
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResultAcceptJob(rootjson);
		}
		
		@Override
		public void onError(int reqestcode, String error) {
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", error);
			} catch (Exception e) {
				System.out.println(e);
			}
			
		}
	};
	private void parseResultAcceptJob(JSONObject json) {
		try{
			JSONObject results = json.getJSONObject("Result");
			if (results.getString("ErrorCode").equals("0")) {
				JSONObject result = results.getJSONObject("result");
				System.out.println("Trip_Id"+result.getString("trip_id"));
				// Stored under CURRENTTRIPID before popFragments leaves this screen. A response
				// without trip_id throws here, which shows the network-problem dialog instead of
				// popping.
				SharedPref.writeString(SharedPref.CURRENTTRIPID,result.getString("trip_id"));
				mActivity.popFragments();
			} else {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", results.getString("ErrorMessage"));
			}
			}catch (JSONException e) {
				Log.e("log_tag", "Error parsing data" + e.toString());
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
			}catch (Exception e) {
				Log.e("log_tag", "Problem in connection " + e.toString());
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
			}
	}
	/**
	 * Sends the same driverid and trip_request_id pair as acceptJob, but to Constant.rejectJob
	 * with its own callback.
	 */
	private void rejectJob() {
		String returnvalue = NetworkStatus.checkConnection(getActivity());
		if (returnvalue.equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(),"No internet connection","Please check your internet connection");
		} else {
			try { WebService service = new WebService(callbackRejectJob);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("driverid", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
			params.add(new BasicNameValuePair("trip_request_id", requestId));
			service.getService(getActivity(),Constant.rejectJob,params);			
			} catch(NullPointerException e) { System.out.println("Nullpointer Exception at Login Screen"+e);
		}
		}
	}
	WebService.Callback callbackRejectJob = new WebService.Callback() {
		
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResultRejectJob(rootjson);
		}
		
		@Override
		public void onError(int reqestcode, String error) {
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", error);
			} catch (Exception e) {
				System.out.println(e);
			}
			
		}
	};
	private void parseResultRejectJob(JSONObject json) {
		try{
			JSONObject results = json.getJSONObject("Result");
			if (results.getString("ErrorCode").equals("0")) {
				// On reject only ErrorCode is checked; nothing from the response body is stored.
				mActivity.popFragments();
			} else {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", results.getString("ErrorMessage"));
			}
			}catch (JSONException e) {
				Log.e("log_tag", "Error parsing data" + e.toString());
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
			}catch (Exception e) {
				Log.e("log_tag", "Problem in connection " + e.toString());
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
			}
		}
}
