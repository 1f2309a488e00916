/*
 * Shows and edits a driver's work settings: the usual work area, the normal start and finish
 * times, and two YES/NO booking flags. init wires the pickers and toggles. It then either fetches
 * the settings from the server or re-parses the response cached in Constant.jsonObjectWorkSetting,
 * depending on the LOADMYWORKSETTING preference. parseResult fills the views and flags and sets
 * that preference to "N". A successful save sets it to "Y", so the next visit fetches again.
 * saveWorkSettings sends the current view texts and flags back, turning "Not provided" into empty
 * strings.
 */
package com.velvevex.taxiappdriver;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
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

public class WorkSettings extends BaseFragment {
    
	private Button btnDoneWorkStng; 
	private TextView txtWorkTn,txtStartTime,txtFinishTime;
	private ImageView imgAcceptBkngToggle,imgOffDutyToggle;	
	private LinearLayout linWorkIn,linDutyStartTime,linDutyFinishTime,linLayBack;
	/**
	 * Hold the flags exactly as the server sends them and as they are sent back. Both stay ""
	 * until parseResult or a toggle sets them.
	 */
	String acceptBookingFlag = "",offDutyFlag = "";
	boolean timeFlagFalse = false;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
	    View view = inflater.inflate(R.layout.profile_work_settings, container, false);
	    new SharedPref(getActivity());
	    init(view);
	    return view;
	}
	
	private void init(View view) {
		linWorkIn   =(LinearLayout)view.findViewById(R.id.linWorkIn);
		linDutyStartTime   =(LinearLayout)view.findViewById(R.id.linDutyStartTime);
		linDutyFinishTime   =(LinearLayout)view.findViewById(R.id.linDutyFinishTime);
		                 
		txtWorkTn = (TextView)view.findViewById(R.id.txtWorkTn);
		txtStartTime = (TextView)view.findViewById(R.id.txtStartTime);
		txtFinishTime = (TextView)view.findViewById(R.id.txtFinishTime);
		                 
		imgAcceptBkngToggle= (ImageView)view.findViewById(R.id.imgAcceptBkngToggle);
		imgOffDutyToggle= (ImageView)view.findViewById(R.id.imgOffDutyToggle);

		btnDoneWorkStng= (Button)view.findViewById(R.id.btnDoneWorkStng);
		linLayBack =(LinearLayout)view.findViewById(R.id.linLayBack);
		linLayBack.setOnClickListener(new OnClickListener() {
		   @Override
		   public void onClick(View v) {
			   mActivity.popFragments();
		   }
		});
		
		btnDoneWorkStng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				saveWorkSettings();
			}
		});

		linDutyStartTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the start-time view to TimePickerClass. saveWorkSettings later reads that
				// view's text as normal_start_time.
				TimePickerClass objTimePickerClass = new TimePickerClass(getActivity(),txtStartTime) ;
				objTimePickerClass.customDialogforTimePicker();
			}
		});

		linDutyFinishTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TimePickerClass objTimePickerClass = new TimePickerClass(getActivity(),txtFinishTime) ;
				objTimePickerClass.customDialogforTimePicker();
			}
		});

		linWorkIn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes txtWorkTn to GooglePlacesApi. Its text is what saveWorkSettings sends as
				// usually_worked_in.
				GooglePlacesApi objGooglePlacesApi = new GooglePlacesApi(getActivity(),txtWorkTn,"No","",linWorkIn,"WorkIn");
				objGooglePlacesApi.customDialogforLocation();
			}
		});
		
		 // One listener serves both toggles and picks the flag by view id.
		 OnClickListener btnClickEvent = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				
					case R.id.imgAcceptBkngToggle:
						// Only "YES", in any case, flips to "NO" with the red icon. Any other
						// value, such as "NO" or an unset "", becomes "YES" with the toggle icon,
						// the same icons setButtons chooses.
						if(acceptBookingFlag.equalsIgnoreCase("YES"))
						{
							acceptBookingFlag="NO";
							imgAcceptBkngToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_angelred));
						}
						else
						{
							acceptBookingFlag="YES";
							imgAcceptBkngToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_toggle));
						}
						break;
	
					case R.id.imgOffDutyToggle:
						if(offDutyFlag.equalsIgnoreCase("YES"))
						{
							offDutyFlag="NO";
							imgOffDutyToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_angelred));
						}
						else
						{
							offDutyFlag="YES";
							imgOffDutyToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_toggle));
						}
						break;
	
					default:
						break;
					}
				
			}
		};
		
		 
		 imgAcceptBkngToggle.setOnClickListener(btnClickEvent);
		 imgOffDutyToggle.setOnClickListener(btnClickEvent);
		 // Any value other than "N", including an unset preference, or no cached response (a new
		 // process), fetches from the server. "N" re-parses the response cached in
		 // Constant.jsonObjectWorkSetting instead.
		 if(!SharedPref.getPreferences().getString(SharedPref.LOADMYWORKSETTING,"").equalsIgnoreCase("N") || Constant.jsonObjectWorkSetting == null){
		  getWorkSettingd();
		 }
		 else
			 parseResult(Constant.jsonObjectWorkSetting);
		
	}
	
	/**
	 * Sends only the driver id. callback parses the reply and caches it.
	 */
	private void getWorkSettingd() {

		if (NetworkStatus.checkConnection(getActivity()).equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "No internet connection", "Please check your internet connection");
		} else {
			try {
				WebService	service = new WebService(callback);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("driver_id", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
				service.getService(getActivity(), Constant.getWorkingSettings, params);
				} catch (NullPointerException e) {
					System.out.println("Nullpointer Exception at Login Screen" + e);
				}
		}
	}
	
	WebService.Callback callback = new WebService.Callback() {
		public void onSuccess(int reqestcode,JSONObject rootjson) {
			
			parseResult(rootjson);
			// Cached even when ErrorCode is not "0". parseResult then leaves LOADMYWORKSETTING
			// unchanged, so a value other than "N" makes the next init fetch again.
			Constant.jsonObjectWorkSetting = rootjson;
		}
			
		
	@Override
		public void onError(int reqestcode,String error) {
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

			// Only "0" counts as success. Any other code shows the server's ErrorMessage.
			if (results.getString("ErrorCode").equals("0")) {
				
				// Makes the next init re-parse Constant.jsonObjectWorkSetting instead of calling
				// the server.
				SharedPref.writeString(SharedPref.LOADMYWORKSETTING,"N");
				
				JSONObject result = results.getJSONObject("result");

				// The icon and the flag come from the same string, so they agree until the user
				// toggles.
				setButtons(imgAcceptBkngToggle,result.getString("accept_bookings"));
				acceptBookingFlag = result.getString("accept_bookings");
				
				setButtons(imgOffDutyToggle,result.getString("off_duty_bookings"));
				offDutyFlag = result.getString("off_duty_bookings");

				/*  set works in data*/
					if (!result.getString("usually_worked_in").equalsIgnoreCase("")
							&& !result.getString("usually_worked_in").equalsIgnoreCase("null")) {
						// Used only when the value is neither empty nor the text "null" in any
						// case, which is how getString returns a JSON null. An absent key throws
						// JSONException, which is caught below.
						txtWorkTn.setText(result.getString("usually_worked_in"));
					} else {
						txtWorkTn.setText("Not provided");
					}

					if (!result.getString("normal_start_time").equalsIgnoreCase("")
							&& !result.getString("normal_start_time").equalsIgnoreCase("null")) {
						txtStartTime.setText(result.getString("normal_start_time"));
					} else {
						txtStartTime.setText("Not provided");
					}

					if (!result.getString("normal_finish_time").equalsIgnoreCase("")
							&& !result.getString("normal_finish_time").equalsIgnoreCase("null")) {
						txtFinishTime.setText(result.getString("normal_finish_time"));
					} else {
						txtFinishTime.setText("Not provided");
					}
			
				}
				else
				{
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(), "Error", results.getString("ErrorMessage"));
				}
			} catch (JSONException e) {
				// Parse failures and any other exception show the same generic network message.
				Log.e("log_tag", "Error parsing data" + e.toString());
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
				
			} catch (Exception e) {
				Log.e("log_tag", "Problem in connection " + e.toString());
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
			}
	}
	/**
	 * "YES", in any case, shows the toggle icon. Anything else, including "NO" or "", shows the
	 * red icon.
	 */
	private void setButtons(ImageView imgView,String status){
		
		if(status.equalsIgnoreCase("YES")){
			imgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_toggle));
		}
		else
		{
			imgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_angelred));
		}
	}
	private void saveWorkSettings() {

		if (NetworkStatus.checkConnection(getActivity()).equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "No internet connection", "Please check your internet connection");
		} else {
			try {
				WebService	service = new WebService(callbackSaveWorkSettings);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("driver_id", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));

				// Turns the "Not provided" placeholder that parseResult shows back into "", so the
				// server never receives the placeholder text. The match ignores case.
				if(txtWorkTn.getText().toString().equalsIgnoreCase("Not provided")){

					params.add(new BasicNameValuePair("usually_worked_in", ""));
				}
				else{
					params.add(new BasicNameValuePair("usually_worked_in", txtWorkTn.getText().toString()));
				}

				if(txtStartTime.getText().toString().equalsIgnoreCase("Not provided")){

					params.add(new BasicNameValuePair("normal_start_time", ""));
				}
				else{
					params.add(new BasicNameValuePair("normal_start_time", txtStartTime.getText().toString()));
				}

				if(txtFinishTime.getText().toString().equalsIgnoreCase("Not provided")){

					params.add(new BasicNameValuePair("normal_finish_time", ""));
				}
				else{
					params.add(new BasicNameValuePair("normal_finish_time", txtFinishTime.getText().toString()));
				}


				// The flags go as held. If settings were never loaded and never toggled, both are
				// sent as "".
				params.add(new BasicNameValuePair("accept_bookings", acceptBookingFlag));
				params.add(new BasicNameValuePair("off_duty_bookings", offDutyFlag));
				service.getService(getActivity(), Constant.saveWorkSettings, params);
			} catch (NullPointerException e) {
					System.out.println("Nullpointer Exception at Login Screen" + e);
				}
			}
		}
	WebService.Callback callbackSaveWorkSettings = new WebService.Callback() {
		public void onSuccess(int reqestcode,JSONObject rootjson) {
			parseResultSaveWorkSettings(rootjson);
		}
			
	@Override
		public void onError(int reqestcode,String error) {
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", error);
			} 
			catch (Exception e) {
				System.out.println(e);
			}
		}
	};
	/**
	 * Reads the same "Result"/"ErrorCode" shape as parseResult, and on either outcome only shows a
	 * dialog with the server's ErrorMessage.
	 */
	private void parseResultSaveWorkSettings(JSONObject json) {
	
	try {
		
			JSONObject results = json.getJSONObject("Result");

			if (results.getString("ErrorCode").equals("0")) {
			   
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Success", results.getString("ErrorMessage"));
				// "Y" makes the next init fetch the saved values instead of re-parsing the cached
				// response.
				SharedPref.writeString(SharedPref.LOADMYWORKSETTING,"Y");
					
				}
				else
				{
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
