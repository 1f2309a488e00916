/*
 * Shows one reported burst event, read from a "##"-joined string stored in preferences, and lets
 * the driver report whether fares remain there. displayData splits that string into fixed
 * positions: id, location text, latitude, longitude, size code, two fields shown together, the
 * reporter's name, and an optional photo URL. Both buttons post the burst id and a status through
 * the shared callback, which shows the server's ErrorMessage in a dialog. The map link is made
 * visible only when the screen was opened from notifications, and it passes the coordinates and
 * size to ViewMap.
 */
package com.velvevex.taxiappdriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevex.imageloading.ImageLoader;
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

public class BurstDetails extends Activity
{
	ImageLoader imageloader;
	private TextView txtBurstSize,txtBurstSizeDetails,txtBurstLocation,txtDriverName,txtLocatioTimeDistance;
	private Button btnStillFareHere,btnNoFaresLeftHere;
	private ImageView imgDriverPhoto;
	private RelativeLayout relShowEventOnMap;
	LinearLayout linLayBack;
	/**
	 * Filled by displayData and empty strings until then. The buttons and map link send these
	 * values.
	 */
	String burst_ID="",lattitude="",longitude= "",burstSize = "";
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.burstdetails_screen);
		new SharedPref(this);
		init();
	}
	private void init()
	{
		imageloader=new ImageLoader(BurstDetails.this);
		txtBurstSize=(TextView) findViewById(R.id.txtBurstSize);
		txtBurstSizeDetails=(TextView) findViewById(R.id.txtBurstSizeDetails);
		txtBurstLocation=(TextView) findViewById(R.id.txtBurstLocation);
		txtDriverName=(TextView) findViewById(R.id.txtDriverName);
		txtLocatioTimeDistance=(TextView) findViewById(R.id.txtLocatioTimeDistance);
		
		btnStillFareHere=(Button) findViewById(R.id.btnStillFareHere);
		btnNoFaresLeftHere=(Button) findViewById(R.id.btnNoFaresLeftHere);
		
		imgDriverPhoto=(ImageView) findViewById(R.id.imgDriverPhoto);
		relShowEventOnMap=(RelativeLayout) findViewById(R.id.relShowEventOnMap);
		linLayBack=(LinearLayout) findViewById(R.id.linLayBack);
		btnStillFareHere.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Status "0" reports fares still here. "1" reports none left.
				updateBurstStatus("0");
			}
		});
		btnNoFaresLeftHere.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				updateBurstStatus("1");
			}
		});
		
		relShowEventOnMap.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent(BurstDetails.this,ViewMap.class);
				intent.putExtra("screencalledfrom", "BurstDetails");
				intent.putExtra("lattitude",lattitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("burstsize",burstSize);
				startActivity(intent);
			}
		});
		linLayBack.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				BurstDetails.this.finish();
			}
		});
		// Runs last, after every view is found, because it writes into those views.
		displayData();
	}
	private void displayData()
	{
		// Only ever made visible here; for any other source it keeps whatever visibility the
		// layout gives it.
		if(SharedPref.getPreferences().getString(SharedPref.BURSTCALLEDFROM, "").equalsIgnoreCase("notifications"))
		{
			relShowEventOnMap.setVisibility(View.VISIBLE);
		}
		System.out.println("At Display Data:"+SharedPref.getPreferences().getString(SharedPref.BURSTDETAILS, ""));
		// stored burst details are joined with "##"
		String[] detailsArray=SharedPref.getPreferences().getString(SharedPref.BURSTDETAILS, "").split("##", -1);
		Log.v("IMAGE----------", ""+detailsArray.length);
		burst_ID = detailsArray[0];
	for(int i=0; i<detailsArray.length ;i++)
	{
		System.out.println(detailsArray[i]);
	}	
		
		// Precondition: the stored string must have at least eight fields, because indexes 0 to 7
		// are read without a length check.
		txtBurstSize.setText(detailsArray[4]);
		burstSize = detailsArray[4];
		lattitude = detailsArray[2];
		longitude = detailsArray[3];
		
		// The size code is matched case-insensitively; any other code leaves the details text as
		// the layout sets it.
		if(detailsArray[4].equalsIgnoreCase("L"))
		{
			txtBurstSizeDetails.setText("Large");
		}
		else if(detailsArray[4].equalsIgnoreCase("S"))
		{
			txtBurstSizeDetails.setText("Small");
		}
		else if(detailsArray[4].equalsIgnoreCase("M"))
		{
			txtBurstSizeDetails.setText("Medium");
		}
		
		txtBurstLocation.setText(detailsArray[1]);
		// Field 6 is shown first and field 5 second, separated by " | ".
		txtLocatioTimeDistance.setText(detailsArray[6]+" | "+detailsArray[5]);
		txtDriverName.setText(detailsArray[7]+" reported this event");
		// The split keeps trailing empty fields, so a blank photo field is an empty element. The
		// literal "null" is also skipped.
		if(detailsArray.length>8&&!detailsArray[8].equalsIgnoreCase("")&&!detailsArray[8].equalsIgnoreCase("null"))
		{
			imageloader.DisplayImage(detailsArray[8], imgDriverPhoto);
		}
		
	}
	private void updateBurstStatus(String status) {
		if(NetworkStatus.checkConnection(BurstDetails.this).equals("false")){
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(BurstDetails.this,"No internet connection", "Please check your internet connection");
		}else{
			try {
				WebService service = new WebService(callback);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("driver_id", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
				params.add(new BasicNameValuePair("burst_id", burst_ID));
				params.add(new BasicNameValuePair("status", status));
				service.getService(this, Constant.updateBurstStatus, params);
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception"+e);
			}
		}
	}
	/**
	 * Any code other than "0" shows an Error dialog with the server's message. A JSON parse
	 * failure only prints the stack trace and shows no dialog.
	 */
	WebService.Callback callback = new WebService.Callback() {
		
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			try {
				JSONObject results = rootjson.getJSONObject("Result");
				String errorcode = results.getString("ErrorCode");
				if (errorcode.equals("0")) {
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(BurstDetails.this,"Success",results.getString("ErrorMessage"));
				}else{
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(BurstDetails.this,"Error",results.getString("ErrorMessage"));
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		public void onError(int reqestcode, String error) {
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(BurstDetails.this,"Error",error);
			}
			 catch (Exception e) {
				System.out.println(e);
			}
		}
	};
}
