/*
 * Toggles the driver's on-duty status on the server and mirrors it in stored preferences, in a
 * toggle view's background and in a repeating location-update alarm. The constructor builds a
 * broadcast PendingIntent for UpdateDriverLocationAlarmReceiver and keeps it, with the
 * AlarmManager, in static fields, so the static fire and stop methods need an instance to have
 * been constructed first. updateDutyStatus posts the driver id and the requested status, and the
 * callback passes the reply to parseResultUpdateDutyStatus. On ErrorCode "0" that method flips the
 * stored status, the drawable and the alarm, or, when built for "Logout", clears the stored
 * session and restarts AppMainTabActivity.
 */
package com.velvevex.taxiappdriver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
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

public class DutyStatus {

	/**
	 * Static so the alarm can be started or cancelled without an instance; it holds whatever the
	 * most recently constructed instance assigned.
	 */
	static AlarmManager ShareLocationAlarmManager;
	/**
	 * Built with the same receiver, action and request code 111 each time, so Android treats it as
	 * a matching PendingIntent and a cancel from a later instance stops an alarm set by an earlier
	 * one.
	 */
	static PendingIntent pendingShareLocationIntent;

	TextView textview;
	FragmentActivity activityObject;
	/**
	 * "Logout" (compared case-insensitively) selects the logout path in both the request and the
	 * reply handling; any other value toggles the status.
	 */
	String classCalledFrom = "";
	public DutyStatus(FragmentActivity activity, TextView txtDuty, String calledFrom)
	{
		activityObject = activity;
		textview = txtDuty;
		classCalledFrom = calledFrom;
		new SharedPref(activityObject);

		Intent intentShareLocationOpen = new Intent(activity,UpdateDriverLocationAlarmReceiver.class);
		intentShareLocationOpen.setAction("com.velvevex.alarm.ACTION");   
		pendingShareLocationIntent = PendingIntent.getBroadcast(activity, 111,
				intentShareLocationOpen, 0);            
		ShareLocationAlarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);

	}
	public void updateDutyStatus() {

		// checkConnection reports through a string, so the test is against the text "false".
		if (NetworkStatus.checkConnection(activityObject).equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(activityObject,
					"No internet connection",
					"Please check your internet connection");

		} else {
			try {
				WebService webService = new WebService(callbackUpdateDutyStatus);

				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("driverid", SharedPref.getPreferences().getString(SharedPref.USER_ID,"")));

				// Logout always requests "NH". Otherwise the request asks for the opposite of the
				// stored status: stored "H" sends "NH", while stored "NH" or empty sends "H".
				if(classCalledFrom.equalsIgnoreCase("Logout")){
					parameters.add(new BasicNameValuePair("ondutystatus","NH"));
				}else{
					if (SharedPref.getPreferences().getString(SharedPref.USER_DUTYSTATUS,"").equalsIgnoreCase("H")) {
						parameters.add(new BasicNameValuePair("ondutystatus","NH"));
					} else {
						parameters.add(new BasicNameValuePair("ondutystatus","H"));
					}
				}
				// The call is asynchronous and nothing local changes here, so a failed request
				// leaves the stored status and the alarm as they were.
				webService.getService(activityObject, Constant.updateDutyStatus,parameters);
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception at Login Screen" + e);
			}
		}
	}
	private void parseResultUpdateDutyStatus(JSONObject rootjson) {

		try {
			JSONObject json = rootjson.getJSONObject("Result");
			if (json.getString("ErrorCode").equals("0")) {

				if(classCalledFrom.equalsIgnoreCase("Logout")){
					// The alarm is cancelled before the session keys are wiped. USER_DUTYSTATUS is
					// set to "NH" here and then overwritten with "" below.
					SharedPref.writeString(SharedPref.USER_DUTYSTATUS, "NH");
					stopUpdateLocationAlarm();
					new SharedPref(activityObject);
					SharedPref.writeString(SharedPref.LOGIN_STATUS,"N");
					SharedPref.writeString(SharedPref.USER_ID,"");
					SharedPref.writeString(SharedPref.USER_EMAIL,"");
					SharedPref.writeString(SharedPref.USER_DISPLAYNAME,"");
					SharedPref.writeString(SharedPref.USER_PROFILEPIC,"");
					SharedPref.writeString(SharedPref.USER_ORIGINALPROFILEPIC,"");
					SharedPref.writeString(SharedPref.USER_MOBILE,"");
					SharedPref.writeString(SharedPref.USER_DUTYSTATUS,"");
					SharedPref.writeString(SharedPref.BURSTCROUDCOUNT,"");

					Constant.Destination ="";
					Constant.currentTabId="";

					activityObject.finish();
					activityObject.startActivity(new Intent(activityObject, AppMainTabActivity.class));
				}else{
					// Decides from the stored value again rather than from what was sent, e.g.
					// stored "H" becomes "NH", shows the red drawable and cancels the alarm.
					if (SharedPref.getPreferences().getString(SharedPref.USER_DUTYSTATUS,"").equalsIgnoreCase("H")) {
						SharedPref.writeString(SharedPref.USER_DUTYSTATUS, "NH");
						textview.setBackgroundDrawable(activityObject.getResources().getDrawable(R.drawable.icon_angelred));
						stopUpdateLocationAlarm();
					} else {
						//call every 45 sec
						SharedPref.writeString(SharedPref.USER_DUTYSTATUS, "H");
						textview.setBackgroundDrawable(activityObject.getResources().getDrawable(R.drawable.icon_toggle));
						// 45 * 1000 = 45000 ms between broadcasts; the first one fires at once
						// because the start time passed in is the current time.
						fireUpdateLocationAlarm(45*1000); 
					}
				}
			} else {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(activityObject, "Error",json.getString("ErrorMessage"));
			}
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(activityObject, "Error","Problem in network connection");
		} catch (Exception e) {
			Log.e("log_tag", "Problem in connection " + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(activityObject, "Error","Problem in network connection");
		}
	}
	WebService.Callback callbackUpdateDutyStatus = new WebService.Callback() {
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResultUpdateDutyStatus(rootjson);
		}

		@Override
		public void onError(int reqestcode, String error) {
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(activityObject, "Error",error);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	};
	public static void fireUpdateLocationAlarm(long time){ 
		System.out.println("Fire Share Location Alarm=================="+time); 
		// RTC_WAKEUP wakes the device at each trigger, and setting a matching PendingIntent again
		// replaces the earlier repeating alarm rather than adding a second one.
		ShareLocationAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,  System.currentTimeMillis(),  time, pendingShareLocationIntent);    
	}
	public static void stopUpdateLocationAlarm(){  
		System.out.println("Stop ShareLocation Alarm=================="); 
		ShareLocationAlarmManager.cancel(pendingShareLocationIntent); 
	}
}
