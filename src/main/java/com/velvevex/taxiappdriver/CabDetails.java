/*
 * Shows the driver's cab details in a fragment and lets the driver open an editor for them. init
 * binds the views and wires the edit and back buttons. It then either calls getCabDetails, which
 * posts the stored driver id to the cab-details endpoint through WebService, or replays the JSON
 * held in Constant.jsonObjectCabDetails. Both routes end in parseResult, which fills the text
 * views, sets row visibility from the vehicle type and copies each value into the string fields.
 * The edit button bundles those fields, so the editor receives whatever the last parse produced,
 * or empty strings before any parse.
 */
package com.velvevex.taxiappdriver;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class CabDetails extends BaseFragment {
	private TextView  txtVehicleType,txtCarType,txtMaxPassengerTitle,txtRegNo,txtRoofSignNo,txtManufacturer,txtModel,txtColour,txtMaxPassenger;
	private Button btnEditCabDetails;
	private LinearLayout linLayBack;
	private RelativeLayout relLayMaxPassenger,relLayCarType;
	/**
	 * Last parsed values, one per JSON key of the same name. parseResult stores an empty string
	 * when a value is empty or the text "null", and the edit button forwards them unchanged.
	 */
	String plate_number="",car_model="",sign_number="",manufacturer="",colour="",max_passengers="",vehicle_type="",car_type="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_cab_details, container, false);
		// Built before init, which reads preferences through the static
		// SharedPref.getPreferences().
		new SharedPref(
				getActivity());
		init(view);
		return view;
	}
	@Override
	public void onStart()
	{
		System.out.println("in OnStart====================");
		super.onStart();
	}
	 @Override
	public void onDestroy() {
	        System.out.println("in onDestroy===============");
	        super.onDestroy();
	   }
	private void init(View view)
	{
		btnEditCabDetails = (Button)view.findViewById(R.id.btnEditCabDetails);
		linLayBack = (LinearLayout)view.findViewById(R.id.linLayBack);
		txtRegNo = (TextView)view.findViewById(R.id.txtRegNo);
		txtRoofSignNo = (TextView)view.findViewById(R.id.txtRoofSignNo);
		txtManufacturer = (TextView)view.findViewById(R.id.txtManufacturer);
		txtModel = (TextView)view.findViewById(R.id.txtModel);
		txtColour = (TextView)view.findViewById(R.id.txtColour);
		txtMaxPassenger = (TextView)view.findViewById(R.id.txtMaxPassenger);
		txtVehicleType = (TextView)view.findViewById(R.id.txtVehicleType);
		txtCarType = (TextView)view.findViewById(R.id.txtCarType);
		relLayMaxPassenger = (RelativeLayout)view.findViewById(R.id.relLayMaxPassenger);
		relLayCarType = (RelativeLayout)view.findViewById(R.id.relLayCarType);
		txtMaxPassengerTitle = (TextView)view.findViewById(R.id.txtMaxPassengerTitle);
		btnEditCabDetails.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Bundle keys match the JSON field names, so the edit screen can read the same
				// names back; the values are the ones set by the last parseResult.
				Bundle myBundle = new Bundle();
				myBundle.putString("plate_number",plate_number);
				myBundle.putString("car_model",car_model);
				myBundle.putString("sign_number",sign_number);
				myBundle.putString("manufacturer",manufacturer);
				myBundle.putString("colour",colour);
				myBundle.putString("max_passengers",max_passengers);
				myBundle.putString("vehicle_type",vehicle_type);
				myBundle.putString("car_type",car_type);
			   	mActivity.pushFragments(Constant.currentTabId,new EditProfileCabDetails(),true,true,myBundle);
			}
		});
		
		
		// Load from the server unless cached details are marked as current
		if(!SharedPref.getPreferences().getString(SharedPref.LOADMYCABDETAILS,"").equalsIgnoreCase("N"))
		{
		 getCabDetails();
		}
		else
		{
			// No request is made on this path; the cached root object runs through the same
			// parsing, which also writes "N" again on success.
			parseResult(Constant.jsonObjectCabDetails);
		}
		
		linLayBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  mActivity.popFragments();
				
			}
		});
	}
   private  void getCabDetails()
	{
		// NetworkStatus reports connectivity as a string, so the test is against the text "false".
		// With no connection only a dialog is shown and the views stay empty.
		if(NetworkStatus.checkConnection(getActivity()).equals("false"))
		{
			AlertClass alert = new AlertClass();
	        alert.customDialogforAlertMessage(
	        getActivity(), "No internet connection",
	        "Please check your internet connection");
		}
		else
		{	
			try
			{
				WebService service = new WebService(
						callback);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The driver id comes from preferences and falls back to an empty string when none
				// is stored.
				params.add(new BasicNameValuePair("driver_id", SharedPref.getPreferences().getString(SharedPref.USER_ID,
						"")));
				
				service.getService(getActivity(), Constant.getCabDetails,
						params);	
			}catch(NullPointerException e)
			{
				System.out.println("Nullpointer Exception at Login Screen"+e);	
			}
		
		}
	
	}
   /**
    * Receives the outcome of getCabDetails; a service error only raises a dialog with the given
    * text.
    */
   WebService.Callback callback = new WebService.Callback() {


		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
				
			// Parsing runs before the root object is cached. parseResult has therefore already set
			// LOADMYCABDETAILS to "N" when the cache is filled, and the next open of this screen
			// replays this response instead of calling the server.
			parseResult(rootjson);
			Constant.jsonObjectCabDetails=rootjson;
						}
		@Override
		public void onError(int reqestcode, String error) {
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(),"Error", error);	

			} catch (Exception e) {
				System.out.println(e);
			}
			
		}	
	};
	/**
	 * Expects {"Result": {"ErrorCode", "ErrorMessage", "result": {...}}}; getString turns a
	 * numeric ErrorCode into text, so 0 and "0" both pass. A missing key throws JSONException and
	 * any other failure lands in the second catch; both show the same generic connection alert.
	 */
	private void parseResult(JSONObject json)
	{
		try {
			JSONObject results = json.getJSONObject("Result");
			

			if (results.getString("ErrorCode").equals("0")) {
				SharedPref.writeString(SharedPref.LOADMYCABDETAILS, "N");
				JSONObject result = results.getJSONObject("result");
				
				
				// A field is shown only when it is neither empty nor the text "null" (case
				// ignored), which is how a JSON null reads through getString. Otherwise both the
				// view and the field are cleared.
				if(!result.getString("plate_number").equalsIgnoreCase("")&&!result.getString("plate_number").equalsIgnoreCase("null"))			
				 {
				 txtRegNo.setText(result.getString("plate_number"));
				 plate_number = result.getString("plate_number");
				 }
				 else
				 {
					 txtRegNo.setText("");
					 plate_number = "";
				 }
				 
				
				 if(!result.getString("sign_number").equalsIgnoreCase("")&&!result.getString("sign_number").equalsIgnoreCase("null"))			
				 {
				 txtRoofSignNo.setText(result.getString("sign_number"));
				 sign_number=result.getString("sign_number");
				 }
				 else
				 {
					 txtRoofSignNo.setText("");
					 sign_number="";
				 }
				 
				 
				 if(!result.getString("manufacturer").equalsIgnoreCase("")&&!result.getString("manufacturer").equalsIgnoreCase("null"))			
				 {
				 txtManufacturer.setText(result.getString("manufacturer"));
				 manufacturer=result.getString("manufacturer");
				 }
				 else
				 {
					 txtManufacturer.setText("");
					 manufacturer="";
				 }
				 
				 if(!result.getString("car_model").equalsIgnoreCase("")&&!result.getString("car_model").equalsIgnoreCase("null"))			
				 {
				 txtModel.setText(result.getString("car_model"));
				 car_model = result.getString("car_model");
				 }
				 else
				 {
					 txtModel.setText("");
					 car_model="";
				 }
				 
				 if(!result.getString("colour").equalsIgnoreCase("")&&!result.getString("colour").equalsIgnoreCase("null"))			
				 {
				 txtColour.setText(result.getString("colour"));
				 colour=result.getString("colour");
				 }
				 else
				 {
					 txtColour.setText("");
					 colour="";
				 }
				 
				 // Only two vehicle types change row visibility. "Passengers cab" shows both the
				 // max-passenger and car-type rows, and "Buses" shows max passengers but hides car
				 // type. Any other value leaves both rows as the layout or an earlier parse set
				 // them.
				 if(!result.getString("vehicle_type").equalsIgnoreCase("")&&!result.getString("vehicle_type").equalsIgnoreCase("null")&&result.getString("vehicle_type").equalsIgnoreCase("Passengers cab"))			
				 {
					 relLayMaxPassenger.setVisibility(View.VISIBLE);
						relLayCarType.setVisibility(View.VISIBLE);
				 }
				 else if(!result.getString("vehicle_type").equalsIgnoreCase("")&&!result.getString("vehicle_type").equalsIgnoreCase("null")&&result.getString("vehicle_type").equalsIgnoreCase("Buses"))
				 {
					 relLayMaxPassenger.setVisibility(View.VISIBLE);
					 relLayCarType.setVisibility(View.GONE);
				 }
				 
				 if(!result.getString("vehicle_type").equalsIgnoreCase("")&&!result.getString("vehicle_type").equalsIgnoreCase("null"))			
				 {
				 txtVehicleType.setText(result.getString("vehicle_type"));
				 vehicle_type = result.getString("vehicle_type");
				 }
				 else
				 {
					 txtVehicleType.setText("");
					 vehicle_type="";
				 }
				 
				  if(!result.getString("car_type").equalsIgnoreCase("")&&!result.getString("car_type").equalsIgnoreCase("null"))			
				  {
				  txtCarType.setText(result.getString("car_type"));
				  car_type = result.getString("car_type");
				  }
				  else
				  {
					  txtCarType.setText("");
					  car_type="";
				  }
				   // An empty or "null" max passengers hides the title label and clears the stored
				   // value.
				   if(!result.getString("max_passengers").equalsIgnoreCase("")&&!result.getString("max_passengers").equalsIgnoreCase("null"))			
					  {
					   txtMaxPassengerTitle.setVisibility(View.VISIBLE);
					   txtMaxPassenger.setText(result.getString("max_passengers"));
					   max_passengers=result.getString("max_passengers");
					  }
					  else
					  {
						  txtMaxPassengerTitle.setVisibility(View.GONE);
						  max_passengers="";
					  }
				 
			} else {
				// A non-zero ErrorCode shows the server's ErrorMessage and leaves the views and
				// fields untouched.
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
}
