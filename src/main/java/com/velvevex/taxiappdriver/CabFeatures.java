/*
 * Shows six yes/no cab features as tappable icons, lets the driver flip them and saves the set to
 * the server. init either loads the features through getCabFeatures or replays the JSON cached in
 * Constant.jsonObjectCabFeatures. Both routes feed parseResult, which stores each value in a flag
 * string and draws its icon through setButtons. Taps change only the local flags and icons;
 * nothing is sent until Done calls saveCabFeatures, whose reply goes to parseResultCabFeatures. A
 * successful save sets LOADMYCABFEATURES to "Y", so the cached pre-save response is skipped and
 * the next visit fetches again, while a successful load sets it to "N".
 */
package com.velvevex.taxiappdriver;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class CabFeatures extends BaseFragment {
	private ImageView imgAcToggle, imgChargerToggle,imgPetsToggle,imgWifiToggle,imgWchairToggle,imgJobsToggle ;
	private Button btnDoneCabFet;
	LinearLayout linLayBack;
	/**
	 * Feature states as sent to and read from the server, "YES" or "NO" in normal use. They start
	 * empty, and any value other than "YES" (case ignored) counts as off for toggling and drawing.
	 */
	String acFlag="",chargerFlag="",petsFlag="",wifiFlag="",wheelchairFlag="",delivaryJobsFlag="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_cab_features, container, false);
		// Built before init, which reads the driver id and the load flag through
		// SharedPref.getPreferences().
		new SharedPref(
				getActivity());
		init(view);
		return view;
	}
	private void init(View view)
	{
		imgAcToggle = (ImageView)view.findViewById(R.id.imgAcToggle);
		imgChargerToggle = (ImageView)view.findViewById(R.id.imgChargerToggle);
		imgPetsToggle = (ImageView)view.findViewById(R.id.imgPetsToggle);
		imgWifiToggle = (ImageView)view.findViewById(R.id.imgWifiToggle);
		imgWchairToggle = (ImageView)view.findViewById(R.id.imgWchairToggle);
		imgJobsToggle = (ImageView)view.findViewById(R.id.imgJobsToggle);
		btnDoneCabFet = (Button)view.findViewById(R.id.btnDoneCabFet);
		linLayBack = (LinearLayout)view.findViewById(R.id.linLayBack);
		linLayBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  mActivity.popFragments();
				
			}
		});
		
		// Toggles the tapped feature between YES and NO
		View.OnClickListener btnClickEvent = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A single listener serves all six icons and picks the flag by view id. For
				// example, an acFlag of "" or "NO" becomes "YES" with icon_toggle, and a second
				// tap turns it back to "NO" with icon_angelred; the change stays local until Done.
				switch(v.getId())
				{
				case R.id.imgAcToggle: if(acFlag.equalsIgnoreCase("YES"))
										{
											acFlag="NO";
											imgAcToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_angelred));
										}
										else
										{
											acFlag="YES";
											imgAcToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_toggle));
										}
										break;
				case R.id.imgChargerToggle: if(chargerFlag.equalsIgnoreCase("YES"))
											{
												chargerFlag="NO";
												imgChargerToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_angelred));
											}
											else
											{
												chargerFlag="YES";
												imgChargerToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_toggle));
											}
											break;
				case R.id.imgPetsToggle: 	if(petsFlag.equalsIgnoreCase("YES"))
											{
												petsFlag="NO";
												imgPetsToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_angelred));
											}
											else
											{
												petsFlag="YES";
												imgPetsToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_toggle));
											}
											break;
				case R.id.imgWifiToggle : 	if(wifiFlag.equalsIgnoreCase("YES"))
											{
												wifiFlag="NO";
												imgWifiToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_angelred));
											}
											else
											{
												wifiFlag="YES";
												imgWifiToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_toggle));
											}
											break;
				case R.id.imgWchairToggle : if(wheelchairFlag.equalsIgnoreCase("YES"))
											{
												wheelchairFlag="NO";
												imgWchairToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_angelred));
											}
											else
											{
												wheelchairFlag="YES";
												imgWchairToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_toggle));
											}
											break;
				case R.id.imgJobsToggle : 	if(delivaryJobsFlag.equalsIgnoreCase("YES"))
											{
												delivaryJobsFlag="NO";
												imgJobsToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_angelred));
											}
											else
											{
												delivaryJobsFlag="YES";
												imgJobsToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_toggle));
											}
											break;
				}
			}
		};
		// Adding a feature needs both a case in the switch above and a registration here, because
		// the switch only sees views that share this listener.
		imgAcToggle.setOnClickListener(btnClickEvent);
		imgChargerToggle.setOnClickListener(btnClickEvent);
		imgPetsToggle.setOnClickListener(btnClickEvent);
		imgWifiToggle.setOnClickListener(btnClickEvent);
		imgWchairToggle.setOnClickListener(btnClickEvent);
		imgJobsToggle.setOnClickListener(btnClickEvent);
		
		btnDoneCabFet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveCabFeatures();
				
			}
		});
		
		// Load from the server unless cached features are marked as current and still held
		if(!SharedPref.getPreferences().getString(SharedPref.LOADMYCABFEATURES,"").equalsIgnoreCase("N") || Constant.jsonObjectCabFeatures == null)
		{

		   // The null test also covers the case where the flag says "N" but no response is cached.
		   getCabFeatures();
	
		}
		else
		{
			parseResult(Constant.jsonObjectCabFeatures);
		}
		
	}
	private void saveCabFeatures() 
	{
			// Without a connection only the dialog appears. The toggled flags stay unsaved but
			// remain in the fields for another Done tap.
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
							callbackSaveCabFeatures);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("driver_id", SharedPref.getPreferences().getString(SharedPref.USER_ID,
							"")));
					// Sends all six flags as they stand; a feature that no load has filled goes
					// out as an empty string, not "NO".
					params.add(new BasicNameValuePair("aircondition", acFlag));
					params.add(new BasicNameValuePair("wheelchair", wheelchairFlag));
					params.add(new BasicNameValuePair("wifi", wifiFlag));
					params.add(new BasicNameValuePair("charger", chargerFlag));
					params.add(new BasicNameValuePair("pets", petsFlag));
					params.add(new BasicNameValuePair("delivery_jobs", delivaryJobsFlag));
					
					service.getService(getActivity(), Constant.saveCabFeatures,
							params);	
				}catch(NullPointerException e)
				{
					System.out.println("Nullpointer Exception at Login Screen"+e);	
				}
			}
	}
	/**
	 * Handles the save reply; parseResultCabFeatures reads only the status and message, not
	 * feature values.
	 */
	WebService.Callback callbackSaveCabFeatures = new WebService.Callback() {


		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
				
parseResultCabFeatures(rootjson);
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
	private void parseResultCabFeatures(JSONObject json) {
		
		try {
			JSONObject results = json.getJSONObject("Result");
			if (results.getString("ErrorCode").equals("0")) {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Success", results.getString("ErrorMessage"));
				// Marks the cache as stale: Constant.jsonObjectCabFeatures still holds the state
				// from before this save, so the next init must reload instead of replaying it.
				SharedPref.writeString(SharedPref.LOADMYCABFEATURES, "Y");
				
			} else {
				// On failure the flag is left as it is and the icons keep the driver's unsaved
				// choices.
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
	/**
	 * Same request shape as saveCabFeatures but with only the driver id; the reply arrives through
	 * callback.
	 */
	private void getCabFeatures() {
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
				params.add(new BasicNameValuePair("driver_id", SharedPref.getPreferences().getString(SharedPref.USER_ID,
						"")));
				
				service.getService(getActivity(), Constant.getCabFeatures,
						params);	
			}catch(NullPointerException e)
			{
				System.out.println("Nullpointer Exception at Login Screen"+e);	
			}
		
		}
	}
	 WebService.Callback callback = new WebService.Callback() {


			@Override
			public void onSuccess(int reqestcode, JSONObject rootjson) {
					
				// Parse first, then cache: parseResult sets LOADMYCABFEATURES to "N" on ErrorCode
				// 0, and this assignment supplies the response that later visits replay.
				parseResult(rootjson);
				Constant.jsonObjectCabFeatures=rootjson;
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
		 * Reads the six features from Result.result, drawing each icon before storing its flag, so
		 * icons and flags match after a successful parse. A missing key throws JSONException
		 * partway through, which leaves earlier features updated and later ones as before, and
		 * shows the generic connection alert.
		 */
		private void parseResult(JSONObject json)
		{
			try {
				JSONObject results = json.getJSONObject("Result");
				
				
				if (results.getString("ErrorCode").equals("0")) {
					SharedPref.writeString(SharedPref.LOADMYCABFEATURES, "N");
				JSONObject result = results.getJSONObject("result");
				setButtons(imgAcToggle,result.getString("aircondition"));
				acFlag=result.getString("aircondition");
				setButtons(imgChargerToggle,result.getString("charger"));
				chargerFlag=result.getString("charger");
				setButtons(imgPetsToggle,result.getString("pets"));
				petsFlag=result.getString("pets");
				setButtons(imgWifiToggle,result.getString("wifi"));
				wifiFlag=result.getString("wifi");
				setButtons(imgWchairToggle,result.getString("wheelchair"));
				wheelchairFlag=result.getString("wheelchair");
				setButtons(imgJobsToggle,result.getString("delivery_jobs"));
				delivaryJobsFlag=result.getString("delivery_jobs");
					
				}
				else
				{
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(), "Error", results.getString("ErrorMessage"));
				}
				
				
			}
			catch (JSONException e) {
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
		 * Any status other than "YES" (case ignored), including "", "NO" or the text "null", draws
		 * the off icon.
		 */
		private void setButtons(ImageView imgView, String status)
		{
			if(status.equalsIgnoreCase("YES"))
			{
				imgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_toggle));	
			}
			else
			{
				imgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_angelred));
			}
		}

}
