/*
 * Drives one trip through its driver-side steps. onResume fetches the trip named by the stored
 * CURRENTTRIPID, and parseResult fills the views and sets the status button label from the server
 * status. Tapping that button makes updateJob turn the label into the next status to post.
 * parseResultUpdateJob then either advances the label or, once the trip is finished, opens
 * RecordPayment with the fare figures, so the label carries the trip step between calls. A
 * separate cancel path posts reason "0" and pops on success, and each of the three requests has
 * its own callback field that routes to its own parse method.
 */
package com.velvevex.taxiappdriver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public class CurrentTrip extends BaseFragment {
	TextView txtTripStatus,txtUserCall,txtPickUpLocation,txtPassengerName,txtViewMap,txtPrommissedArrivedTime,txtArrivedTime,txtPayingBy,txtPassengerNotComeAtPickupLocation;
	/**
	 * Filled by parseResult and empty until the first successful fetch; the call button refuses
	 * both "" and "null".
	 */
	String passengerContactNumber = "";
	/**
	 * Coordinates handed to ViewMap; each keeps its last good value, initially empty, when the
	 * server sends an empty or "null" field.
	 */
	private String pickupLat="", pickupLong="",dropLat = "" ,dropLong = "";
	LinearLayout linForView,linLayBack;
	FrameLayout frmStartTrip;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.jobarrived, container, false);

		// Constructed only for its effect with this activity, ahead of the static SharedPref calls
		// below.
		new SharedPref(getActivity());
       
		init(view);
		return view;
	}

	private void init(View view) {
		
		txtTripStatus = (TextView) view.findViewById(R.id.txtTripStatus); 
		txtUserCall = (TextView) view.findViewById(R.id.txtUserCall);
		txtPickUpLocation = (TextView) view.findViewById(R.id.txtPickUpLocation); 
		txtPassengerName = (TextView) view.findViewById(R.id.txtPassengerName); 
		txtViewMap = (TextView) view.findViewById(R.id.txtViewMap); 
		txtPrommissedArrivedTime = (TextView) view.findViewById(R.id.txtPrommissedArrivedTime); 
		txtArrivedTime = (TextView) view.findViewById(R.id.txtArrivedTime); 
		txtPayingBy = (TextView) view.findViewById(R.id.txtPayingBy); 
		txtPassengerNotComeAtPickupLocation = (TextView) view.findViewById(R.id.txtPassengerNotComeAtPickupLocation); 
		linForView=(LinearLayout) view.findViewById(R.id.linForView);
		frmStartTrip=(FrameLayout) view.findViewById(R.id.frmStartTrip);
		linLayBack= (LinearLayout)view.findViewById(R.id.linLayBack);
		
		
		txtTripStatus.setOnClickListener(
			    new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	// Posts the step that follows the current label; see updateJob.
			        	updateJob();
			        }
			    }
			);
		
		txtViewMap.setOnClickListener(
			    new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	// ViewMap receives the coordinates as strings, which are empty when no
			        	// fetch has filled them yet.
			        	Intent intent = new Intent(getActivity(), ViewMap.class);	
						intent.putExtra("pickuplat", pickupLat);
						intent.putExtra("pickuplong", pickupLong);
						intent.putExtra("droplat", dropLat); 
						intent.putExtra("droplong",dropLong);
						intent.putExtra("screencalledfrom","CurrentTrip");
						startActivity(intent);
			        }
			    }
			);
		
		txtUserCall.setOnClickListener(
			    new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	System.out.println("on Call Button Click"+passengerContactNumber);
			        	// A JSON null reaches here as the text "null", so both it and an empty
			        	// value show an alert instead of dialling.
			        	if(passengerContactNumber.equalsIgnoreCase("null")||passengerContactNumber.equalsIgnoreCase("")){
			        		
			        		AlertClass alert = new AlertClass();
			        		alert.customDialogforAlertMessage(getActivity(), "Alert","Contact Number not Available");
			        		
			        	}else{
			        	// ACTION_CALL places the call directly instead of opening the dialer,
			        	// which Android allows only with the CALL_PHONE permission.
			        	Intent callIntent = new Intent(Intent.ACTION_CALL);
					       	 callIntent.setData(Uri.parse("tel:"+passengerContactNumber));
					       	 startActivity(callIntent);
			        	}

			        }
			    }
			);
		
		txtPassengerNotComeAtPickupLocation.setOnClickListener(
			    new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	// Cancels the current trip with reason "0" and triptocancel "0" without
			        	// opening CancelJob.
			        	cancelJobRequest();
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
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("OnResume=============== Current Trip");
		
		// A cancelled trip asks to return to the booking main screen
		if(SharedPref.getPreferences().getString(SharedPref.LOADBOOKINGMAINSCREEN,"").equalsIgnoreCase("Y")){
			System.out.println("OnResume=============== IF");
			// Reset before popping so that the flag written by CancelJob acts once; otherwise the
			// next CurrentTrip shown would also pop on its first resume.
			SharedPref.writeString(SharedPref.LOADBOOKINGMAINSCREEN,"N");
    		mActivity.popFragments();
    		
    	}else{
    		// Refetches on every resume, so returning from ViewMap or a call refreshes the status
    		// and times.
    		getCurrentTripDetails();
    	}
		
		
	}


	/**
	 * Sends the stored CURRENTTRIPID, or an empty string when none is stored; the reply goes
	 * through callback to parseResult.
	 */
	public void getCurrentTripDetails(){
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
				params.add(new BasicNameValuePair("trip_id",SharedPref.getPreferences().getString(SharedPref.CURRENTTRIPID,
						"")));
				service.getService(getActivity(),
						Constant.getCurrentTrip, params);
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception at Login Screen" + e);
			}
	
		}
	}
	
	private void parseResult(JSONObject json) {

		try {

			JSONObject results = json.getJSONObject("Result");
			if (results.getString("ErrorCode").equals("0")) {

				// Trip fields sit one level down, under Result.result. A missing key below throws
				// JSONException and jumps to the network alert, leaving the views set so far as
				// they are.
				JSONObject result = results.getJSONObject("result");
				txtPickUpLocation.setText(result.getString("pickup_location"));
				txtPassengerName.setText(result.getString("first_name"));
				passengerContactNumber = result.getString("contact");
				System.out.println("Conatct"+passengerContactNumber);
				// paid_by "1" and "2" pick the label; any other value leaves the text as it was.
				if(result.getString("paid_by").equalsIgnoreCase("1")){
					txtPayingBy.setText("Paying by POS");	
				}else if(result.getString("paid_by").equalsIgnoreCase("2")){
					txtPayingBy.setText("Paying by Card");
				}
				// Unlike the fields below, this shared static pair is overwritten on every fetch,
				// even with an empty or "null" value.
				Constant.PassengernLatLong[0]= result.getString("pickup_lat");
				Constant.PassengernLatLong[1]= result.getString("pickup_long");
				
				// Empty or "null" times show "NA"; for example, an arrivedtime of "null" before
				// arrival displays NA.
				if(result.getString("prommissed_arrivaltime").equalsIgnoreCase("") || result.getString("prommissed_arrivaltime").equalsIgnoreCase("null")){
					txtPrommissedArrivedTime.setText("NA");	
				}else{
					txtPrommissedArrivedTime.setText(result.getString("prommissed_arrivaltime"));	
				}
				
				
				if(result.getString("arrivedtime").equalsIgnoreCase("") || result.getString("arrivedtime").equalsIgnoreCase("null")){
					txtArrivedTime.setText("NA");	
				}else{
					txtArrivedTime.setText(result.getString("arrivedtime"));	
				}
				
				
					  // Coordinates update only when the server sends a real value, so a later
					  // empty field does not wipe a known location.
					  if(!result.getString("pickup_lat").equalsIgnoreCase("") && !result.getString("pickup_lat").equalsIgnoreCase("null")) {
						  pickupLat = result.getString("pickup_lat");
				      }
					  
				      if(!result.getString("pickup_long").equalsIgnoreCase("") && !result.getString("pickup_long").equalsIgnoreCase("null")) {
							
				    	  pickupLong = result.getString("pickup_long");
				      }
				      
				      if(!result.getString("drop_lat").equalsIgnoreCase("") && !result.getString("drop_lat").equalsIgnoreCase("null")) {
							
				    	  dropLat = result.getString("drop_lat");
				      }
				      
				      if(!result.getString("drop_long").equalsIgnoreCase("") && !result.getString("drop_long").equalsIgnoreCase("null")) {
							
				    	  dropLong = result.getString("drop_long");
				      }
				      // The status sets the button to the step that comes next. "arrive" shows "Go
				      // POB" with the no-show option, and "onboard" shows "End Trip" in blue and
				      // hides that option. Any status other than these and "cancel" shows
				      // "Arrived".
				      if(result.getString("status").equalsIgnoreCase("arrive")){
				      txtTripStatus.setText("Go POB");
				      txtPassengerNotComeAtPickupLocation.setVisibility(View.VISIBLE);
					  }else if(result.getString("status").equalsIgnoreCase("onboard")){
							txtTripStatus.setText("End Trip");
							txtPassengerNotComeAtPickupLocation.setVisibility(View.GONE);
							txtTripStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_blue_button));
					}else if(result.getString("status").equalsIgnoreCase("cancel")){
						
						
						// A cancelled trip clears the stored trip and screen; the button label is
						// left unchanged, and only the alert reports the cancel.
						SharedPref.writeString(SharedPref.CURRENTTRIPID,"");
						SharedPref.writeString(SharedPref.LOADSCREEN,"");  
						AlertClass alert = new AlertClass();
						alert.customDialogforAlertMessageAtionOnOkWithCancelableFalse(mActivity,
								"Success",
								"Trip is Cancelled");
					}else{
						txtTripStatus.setText("Arrived");	
					}
					

			} else {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",
						results.getString("ErrorMessage"));
			}
		} catch (JSONException e) {
			// Both catches show the same message; the second covers non-JSON runtime failures in
			// the view updates.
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
	 * Receives replies to getCurrentTripDetails only; updates and cancels use their own callbacks
	 * so that each reply reaches the matching parser.
	 */
	WebService.Callback callback = new WebService.Callback() {
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResult(rootjson);

		}

		@Override
		public void onError(int reqestcode, String error) {
			// A failure while showing the alert is printed, not thrown.
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", error);

			} catch (Exception e) {
				System.out.println(e);
			}

		}
	};

	
	/**
	 * The label is the only record of the current step. "Arrived" posts arrive, and the reply sets
	 * "Go POB"; that label posts onboard, and the reply sets "End Trip". Any other label,
	 * including "End Trip", posts finish.
	 */
	private void updateJob() {
		if (NetworkStatus.checkConnection(getActivity()).equals(
				"false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(),
					"No internet connection",
					"Please check your internet connection");
		} else {

			try {
				WebService service = new WebService(callbackUpdateJob);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				// Uses the same stored trip id as the fetch, empty when none is stored.
				params.add(new BasicNameValuePair("trip_id",SharedPref.getPreferences().getString(SharedPref.CURRENTTRIPID,"")));
				
				// The button label tells which step of the trip comes next
				if(txtTripStatus.getText().toString().equalsIgnoreCase("Arrived")){
					params.add(new BasicNameValuePair("status","arrive"));	
				}else if(txtTripStatus.getText().toString().equalsIgnoreCase("Go POB")){
					params.add(new BasicNameValuePair("status","onboard"));	
				}else{
					params.add(new BasicNameValuePair("status","finish"));	
				}

				service.getService(getActivity(),
						Constant.updateJob, params);
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception at Login Screen" + e);
			}

		}
	}

	
	/**
	 * Routes replies from updateJob to parseResultUpdateJob.
	 */
	WebService.Callback callbackUpdateJob = new WebService.Callback() {
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResultUpdateJob(rootjson);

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

	
	private void parseResultUpdateJob(JSONObject json) {

		try {

			JSONObject results = json.getJSONObject("Result");
			if (results.getString("ErrorCode").equals("0")) {

				JSONObject result = results.getJSONObject("result");

				// The reply's trip_status, not the status sent, decides the new label; arrive also
				// shows the arrival time the server recorded.
				if(result.getString("trip_status").equalsIgnoreCase("arrive")){
				txtPassengerNotComeAtPickupLocation.setVisibility(View.VISIBLE);
				txtTripStatus.setText("Go POB");
				txtArrivedTime.setText(result.getString("arrivedtime"));
				}else if(result.getString("trip_status").equalsIgnoreCase("onboard")){
					txtTripStatus.setText("End Trip");
					txtPassengerNotComeAtPickupLocation.setVisibility(View.GONE);
					txtTripStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_blue_button));
				}else{

					// Any trip_status other than arrive or onboard is taken as finished. Meter,
					// tip and total are copied as strings, and a missing one throws JSONException
					// before RecordPayment is pushed.
					Bundle myBundle = new Bundle();					
					
					myBundle.putString("meter" , result.getString("meter"));
					myBundle.putString("tip" , result.getString("tip"));
					myBundle.putString("total" , result.getString("total"));
					// The trip id is read from storage here, and this path leaves CURRENTTRIPID in
					// place.
					myBundle.putString("tripid" ,SharedPref.getPreferences().getString(SharedPref.CURRENTTRIPID,"") );
					
										
					mActivity.pushFragments(Constant.currentTabId,
							new RecordPayment(), true, true, myBundle);
					
				}

			} else {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",
						results.getString("ErrorMessage"));
			}
		} catch (JSONException e) {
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
	 * Sends CancelJob's request with fixed values: reason "0", which CancelJob sends for its
	 * no-customer-at-pickup view, and triptocancel "0". The trip id comes from storage rather than
	 * from fragment arguments.
	 */
	private void cancelJobRequest() {
		if (NetworkStatus.checkConnection(getActivity()).equals(
				"false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(),
					"No internet connection",
					"Please check your internet connection");
		} else {

			try {
				WebService service = new WebService(callbackCancelRequest);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("driverid",SharedPref.getPreferences().getString(SharedPref.USER_ID,
						"")));
				params.add(new BasicNameValuePair("trip_request_id",SharedPref.getPreferences().getString(SharedPref.CURRENTTRIPID,
				"")));
				params.add(new BasicNameValuePair("reason","0"));
				params.add(new BasicNameValuePair("triptocancel","0"));				
				
				service.getService(getActivity(),
						Constant.cancelJob, params);
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception at Login Screen" + e);
			}
		}
	}

	private void parseResultCancelRequest(JSONObject json) {

		try {

			JSONObject results = json.getJSONObject("Result");
			if (results.getString("ErrorCode").equals("0")) {
				
				// Clears the same keys that CancelJob clears for callers other than active
				// bookings, but does not set LOADBOOKINGMAINSCREEN.
				SharedPref.writeString(SharedPref.CURRENTTRIPID,"");	
		         SharedPref.writeString(SharedPref.LOADSCREEN,"");
		         mActivity.popFragments();
				
			} else {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",
						results.getString("ErrorMessage"));
			}
		} catch (JSONException e) {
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
	 * Routes cancel replies to parseResultCancelRequest; errors only show the service's text.
	 */
	WebService.Callback callbackCancelRequest = new WebService.Callback() {
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResultCancelRequest(rootjson);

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

	
}
