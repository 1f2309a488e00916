/*
 * Shows the driver's cab details passed in the fragment's arguments, lets them be edited and posts
 * them to the saveCabDetails endpoint. onCreateView inflates the layout and calls init to bind
 * views, spinner adapters and listeners. displayData then fills the fields from the Bundle and
 * maps the vehicle_type and max_passengers strings to spinner positions. Choosing a vehicle type
 * shows or hides the maximum-passenger row, and saveProfile checks the spinners against that
 * visibility before sending. On ErrorCode "0", parseResultEdit sets LOADMYCABDETAILS to "Y" and
 * shows a success dialog whose OK button pops this fragment.
 */
package com.velvevex.taxiappdriver;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.velvevex.taxiapp.json.WebService;
import com.velvevex.taxiapp.json.WebService.Callback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileCabDetails extends BaseFragment {

	private EditText edtxtRegPlateNumber,edtxtRoofSignNumber,edtxtManufacturer,edtxtModel,edtxtColour;
	private Button btnEditCabDetails;
	Bundle bundle;
	Spinner spnVehicleType,spnNumberOfPassenger;
	/**
	 * Index 0 is a placeholder prompt, and displayData and the validation rely on this exact order
	 * and text, e.g. "Bus" is position 3.
	 */
	public static String[] vehicleTypeArray={"*Select Car Type","Sedan","SUV","Bus","Moving Van","Towing Van"};
	/**
	 * Same layout as the vehicle list: placeholder at 0, then "4" at 1 up to "More" at 5.
	 */
	public static String[] numberOfPassengerArray={"*Select Maximum Passengers","4","6","8","10","More"};

	LinearLayout linLayBack,linLayMaxPassenger;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.edit_profile_cab_details, container, false);
		bundle=getArguments();

		Log.e("Bundle++++++++++++++++++",""+bundle);
		new SharedPref(getActivity());
		// Must run before displayData, which calls setSelection on the spinners and setText on the
		// fields that init assigns.
		init(view);
		Log.v("VISIBILITY---------", spnNumberOfPassenger.getVisibility()+"");
		// A null Bundle or a missing vehicle_type or max_passengers entry makes displayData throw.
		// Catching it here still returns the view, with whatever fields were filled before the
		// failure.
		try {
			displayData();
		} catch (Exception e) {
			Log.e("here++++++++++++++++++","");
			e.printStackTrace();
		}
	
		return view;
	}

	private void displayData() {
		
		Log.e("here++++++++++++++++++","");
		edtxtModel.setText(bundle.getString("car_model"));
		edtxtManufacturer.setText(bundle.getString("manufacturer"));
		edtxtRoofSignNumber.setText(bundle.getString("sign_number"));
		edtxtRegPlateNumber.setText(bundle.getString("plate_number"));
		edtxtColour.setText(bundle.getString("colour"));
		Log.e("here++++++++++++++++++","");

		// Case-insensitive match against the stored type; any unrecognised value falls back to the
		// placeholder at 0, which then blocks saving until a type is chosen.
		if(bundle.getString("vehicle_type").equalsIgnoreCase("Sedan"))
		{
			spnVehicleType.setSelection(1);
		}else if(bundle.getString("vehicle_type").equalsIgnoreCase("SUV"))
		{
			spnVehicleType.setSelection(2);
		}else if(bundle.getString("vehicle_type").equalsIgnoreCase("Bus"))
		{
			spnVehicleType.setSelection(3);
		}else if(bundle.getString("vehicle_type").equalsIgnoreCase("Moving Van"))
		{
			spnVehicleType.setSelection(4);
		}else if(bundle.getString("vehicle_type").equalsIgnoreCase("Towing Van"))
		{
			spnVehicleType.setSelection(5);
		}else
		{
			spnVehicleType.setSelection(0);	
		}

		// Maps e.g. "8" to position 3 and "More" to 5; an unknown value selects the placeholder,
		// which only blocks saving while the passenger row is visible.
		if(bundle.getString("max_passengers").equalsIgnoreCase("4"))
		{
			spnNumberOfPassenger.setSelection(1);
		}else if(bundle.getString("max_passengers").equalsIgnoreCase("6"))
		{
			spnNumberOfPassenger.setSelection(2);
		}else if(bundle.getString("max_passengers").equalsIgnoreCase("8"))
		{
			spnNumberOfPassenger.setSelection(3);
		}else if(bundle.getString("max_passengers").equalsIgnoreCase("10"))
		{
			spnNumberOfPassenger.setSelection(4);
		}else if(bundle.getString("max_passengers").equalsIgnoreCase("More"))
		{
			spnNumberOfPassenger.setSelection(5);
		}else
		{
			spnNumberOfPassenger.setSelection(0);	
		}
		edtxtRegPlateNumber.requestFocus();
		Log.e("here++++++++++++++++++","");
	}

	private void init(View view) {
		spnVehicleType=(Spinner)view.findViewById(R.id.spnVehicleType);
		spnNumberOfPassenger=(Spinner)view.findViewById(R.id.spnNumberOfPassenger);
		edtxtRegPlateNumber=(EditText)view.findViewById(R.id.edtxtRegPlateNumber);
		edtxtRoofSignNumber=(EditText)view.findViewById(R.id.edtxtRoofSignNumber);
		edtxtManufacturer=(EditText)view.findViewById(R.id.edtxtManufacturer);
		edtxtModel=(EditText)view.findViewById(R.id.edtxtModel);
		edtxtColour=(EditText)view.findViewById(R.id.edtxtColour);
		btnEditCabDetails=(Button)view.findViewById(R.id.btnEditCabDetails);

		linLayBack=(LinearLayout)view.findViewById(R.id.linLayBack);
		linLayMaxPassenger=(LinearLayout)view.findViewById(R.id.linLayMaxPassenger);

		btnEditCabDetails.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});
		
		ArrayAdapter<String> adaptermodelVehicleType = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, vehicleTypeArray);
			adaptermodelVehicleType.setDropDownViewResource(R.layout.custom_spinner_dropdown);
		spnVehicleType.setAdapter(adaptermodelVehicleType);

		ArrayAdapter<String> adaptermodelNoofPassenger = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, numberOfPassengerArray);
			adaptermodelNoofPassenger.setDropDownViewResource(R.layout.custom_spinner_dropdown);
		spnNumberOfPassenger.setAdapter(adaptermodelNoofPassenger);

		// Also runs for the selection applied in displayData, so the passenger row's visibility
		// follows the loaded vehicle type.
		spnVehicleType.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				// Moving Van, Towing Van and the placeholder hide the passenger row; Bus and every
				// other type show it. Each branch turns the selected item's text white.
				if(spnVehicleType.getSelectedItem().toString().equalsIgnoreCase("Moving Van")  || spnVehicleType.getSelectedItem().toString().equalsIgnoreCase("Towing Van"))
				{
					((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
					linLayMaxPassenger.setVisibility(View.GONE);

				}else if(spnVehicleType.getSelectedItem().toString().equalsIgnoreCase("*Select Car Type")){
					((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
					linLayMaxPassenger.setVisibility(View.GONE);

				}else if(spnVehicleType.getSelectedItem().toString().equalsIgnoreCase("Bus")){
					((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
					linLayMaxPassenger.setVisibility(View.VISIBLE);

				}else{
					((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
					linLayMaxPassenger.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Only restyles the selected item's text; it has no effect on validation.
		spnNumberOfPassenger.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		linLayBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to the previous fragment through the host activity without saving.
				mActivity.popFragments();
			}
		});
	}

	private void saveProfile() {
		if (NetworkStatus.checkConnection(getActivity()).equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "No internet connection", "Please check your internet connection");

		} else {
			AlertClass alert = new AlertClass();
			// The passenger placeholder counts only while its row is visible, so a van with no
			// passenger count passes. With the car-type placeholder the row is hidden, so the
			// car-type message is the one shown.
			if((spnNumberOfPassenger.getSelectedItem().toString().equalsIgnoreCase("*Select Maximum Passengers")) && (linLayMaxPassenger.getVisibility()==View.VISIBLE))
			{
				alert.customDialogforAlertMessage(getActivity(), "Alert", "Please select Maximum Passengers");
			}else if((spnVehicleType.getSelectedItem().toString().equalsIgnoreCase("*Select Car Type"))) 
			{
				alert.customDialogforAlertMessage(getActivity(), "Alert", "Please select Car Type");

			}else{
				try {
					WebService webService = new WebService(callbackEdit);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("driver_id",SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
					params.add(new BasicNameValuePair("car_model",edtxtModel.getText().toString()));
					params.add(new BasicNameValuePair("plate_number",edtxtRegPlateNumber.getText().toString()));
					params.add(new BasicNameValuePair("sign_number",edtxtRoofSignNumber.getText().toString()));
					params.add(new BasicNameValuePair("manufacturer",edtxtManufacturer.getText().toString()));
					params.add(new BasicNameValuePair("vehicle_type",spnVehicleType.getSelectedItem().toString()));
					// For the two van types max_passengers is sent empty, whatever the hidden
					// passenger spinner shows.
					if (spnVehicleType.getSelectedItem().toString().equalsIgnoreCase("Moving Van") || spnVehicleType.getSelectedItem().toString().equalsIgnoreCase("Towing Van")) {
						params.add(new BasicNameValuePair("max_passengers",""));
						System.out.println("Other than movers truk");
					} else {
						params.add(new BasicNameValuePair("max_passengers",spnNumberOfPassenger.getSelectedItem().toString()));
					}
					params.add(new BasicNameValuePair("colour",edtxtColour.getText().toString()));
					// Asynchronous; the reply arrives through callbackEdit.
					webService.getService(getActivity(), Constant.saveCabDetails, params);
				} catch (Exception e) {
					Log.e("log_tag", "Error data at getDriverListArroundMe funtion in HomeScreen "+ e.toString());
				}
			}
		}

	}

	/**
	 * Passes successful replies to parseResultEdit; transport errors show the error text in an
	 * alert.
	 */
	Callback callbackEdit=new Callback() 
	{		
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) 
		{
			parseResultEdit(rootjson);
		}

		@Override
		public void onError(int reqestcode, String error) 
		{
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",error);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	};
	private void parseResultEdit(JSONObject rootjson)
	{
		try {
			JSONObject json = rootjson.getJSONObject("Result");
			if (json.getString("ErrorCode").equals("0")) {
				Log.v("TRANSPORT", "JASON STRING===");
				// Written only when the server reports ErrorCode "0", before the dialog is shown.
				SharedPref.writeString(SharedPref.LOADMYCABDETAILS, "Y");
				
				final Dialog dialog=new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.popup_alert);	
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// Not cancelable, so OK is the only way out, and it both dismisses the dialog and
				// pops this fragment.
				dialog.setCancelable(false);

				TextView txtOk=(TextView)dialog.findViewById(R.id.txtOk);
				TextView txtTitle=(TextView)dialog.findViewById(R.id.txtAlertTile);
				TextView txtMsg=(TextView)dialog.findViewById(R.id.txtAlertMesssage);

				fontChanger = new FontChangeCrawler(getActivity().getAssets());
				// Applies the crawler to the dialog's whole decor view before the title and
				// message text are set.
				fontChanger.replaceFonts((ViewGroup) dialog.getWindow().getDecorView());
				
				txtTitle.setText("Success");
				txtMsg.setText("Your cab details are saved successfully");

				txtOk.setOnClickListener(new OnClickListener() {
					   @Override
					public void onClick(View v) {
						   dialog.dismiss();
						   mActivity.popFragments();
							
					}
				});
				dialog.show();

			}else {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",json.getString("ErrorMessage"));
			}

		} 
		catch (JSONException e) 
		{
			// A reply that fails to parse is only logged here and no alert is shown, unlike other
			// exceptions in this method.
			Log.e("log_tag", "Error parsing data "+ e.toString());
		}
		catch (Exception e) 
		{
			Log.e("log_tag", "Error data at  "+ e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error","Problem in network connection");
		}
	}
}
