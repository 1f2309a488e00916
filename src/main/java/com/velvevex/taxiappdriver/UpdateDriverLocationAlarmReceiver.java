/*
 * A broadcast receiver that, on its alarm action, reads the device's GPS position and posts it
 * with the stored driver id to the location update service. It acts only on that one action, and
 * it sends nothing when there is no connection. Replies to the update are received and dropped.
 */
package com.velvevex.taxiappdriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvevex.gps.GPSTracker;
import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.velvevex.taxiapp.json.WebServiceLocationUpdate;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateDriverLocationAlarmReceiver extends BroadcastReceiver
{

	/**
	 * Only an incoming intent whose action equals this string triggers an update.
	 */
	private final String SOMEACTION = "com.velvevex.alarm.ACTION";
	// Responses to location updates are ignored
	WebServiceLocationUpdate.CallbackLocationUpdate callback = new WebServiceLocationUpdate.CallbackLocationUpdate()
	{
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson)
		{}
		@Override
		public void onError(int reqestcode, String error)
		{}
	};
	public void onReceive(Context context, Intent intent)
	{
	    final String action = intent.getAction();
	    // The constant comes first, so an intent with a null action is simply ignored.
	    if (SOMEACTION.equals(action))
		{
	        sendLocationUpdate(context, "Update Location");
	    }

	}

	// Sends the current GPS position of the driver to the server
	private void sendLocationUpdate(Context context, String message)
	{	
		System.out.println(message +"++++++++++update Location Notification");
		
		// A new tracker is made on each broadcast, and the same instance supplies both the logged
		// and the sent coordinates.
		GPSTracker mGpsTracker = new GPSTracker(context);
		
		System.out.println("Lat=========="+String.valueOf(mGpsTracker.getLatitude()));
		System.out.println("Long=========="+String.valueOf(mGpsTracker.getLongitude()));
		
		// When offline the update is skipped, and nothing is stored for a later retry.
		if (!NetworkStatus.checkConnection(context).equals("false"))
		{
			try
			{				
				// Made only for its side effect before the static SharedPref.getPreferences() is
				// read, as the fragment does.
				new SharedPref(context);
				WebServiceLocationUpdate service = new WebServiceLocationUpdate(callback);						
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("driverid",SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
				// The coordinates are sent as String.valueOf(double) text under the keys "lat" and
				// "long".
				params.add(new BasicNameValuePair("lat",String.valueOf(mGpsTracker.getLatitude())));
				params.add(new BasicNameValuePair("long",String.valueOf(mGpsTracker.getLongitude())));
				service.getService(context, Constant.updateLocation, params);
	
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception at Login Screen" + e);
			}
		}
	}
}
