/*
 * Entry screen where a driver can sign in, register, open the tour or submit a mobile number to
 * the sentverificationcode service. The reply goes through callback to parseResult. ErrorCode "0"
 * clears the field and tells the user to log in. "-7" stores the returned driver id and mobile
 * number in preferences, then opens VerificationScreen with a bundle marking this screen as the
 * caller. Any other code shows the server's ErrorMessage.
 */
package com.velvevex.taxiappdriver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class AppStartUpScreen extends BaseFragment {
private TextView txtSignIn;
private ImageView txtTakeATour;
private Button btnNewUser,btnNextStep;
private EditText edtMobileNumber;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.appstartup_screen, container, false);
		getArguments();
		init(view);
		return view;
	}
	private void init(View view) {
		txtSignIn=(TextView)view.findViewById(R.id.txtSignIn);
		txtTakeATour=(ImageView)view.findViewById(R.id.txtTakeATour);
		btnNewUser=(Button)view.findViewById(R.id.btnNewUser);
		btnNextStep=(Button)view.findViewById(R.id.btnNextStep);
		edtMobileNumber=(EditText)view.findViewById(R.id.edtMobileNumber);
		txtSignIn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.pushFragments(Constant.currentTabId, new LoginScreen(), true, true, null);
			}
			
		});
		btnNewUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.pushFragments(Constant.currentTabId, new RegistrationScreen(), true, true, null);
			}
			
		});
		btnNextStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an exactly empty field is refused; spaces alone pass and are sent.
				if(edtMobileNumber.getText().toString().equalsIgnoreCase("")){
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(),"Alert","Please enter mobile number");
				} else {
					// The keyboard is hidden before the network check, so it is already gone when
					// either the alert or the request's outcome appears.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edtMobileNumber.getWindowToken(), 0);
					String networkStatus = NetworkStatus.checkConnection(getActivity());
					if(networkStatus.equals("false")){
						AlertClass ac = new AlertClass();
						ac.customDialogforAlertMessage(getActivity(),"No internet connection","Please check your internet connection");		
					} else{
					try {
						WebService service = new WebService(callback);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// The number is sent exactly as typed, with no trimming or format check.
						params.add(new BasicNameValuePair("mobile_number",edtMobileNumber.getText().toString()));
						service.getService(getActivity(), Constant.sentverificationcode, params);
						} catch (NullPointerException e) {
						System.out.println("Nullpointer Exception at Login Screen" + e);
						}
					}	
				}
			}
			
		});
		
		txtTakeATour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent (getActivity(),QuickTour.class));
			}
		});
		
	}
	
	/**
	 * A successful reply goes to parseResult. An error shows its text in a dialog, and anything
	 * thrown while doing so is only printed.
	 */
	WebService.Callback callback =new WebService.Callback() {
		
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResult(rootjson);
		}
		@Override
		public void onError(int reqestcode, String error) {
			try{
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error",error);
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
		}
	};
private void parseResult(JSONObject json) {
		try {
			JSONObject results = json.getJSONObject("Result");
			String errorcode = results.getString("ErrorCode");
			if(errorcode.equals("0")){
				edtMobileNumber.setText("");
				AlertClass alert=new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Success", "You are verified user, please login with your credentials");
			}
			else if(errorcode.equals("-7")) {
			
				// USER_ID written here is the value ActiveBookings later sends as driverid.
				JSONObject result=results.getJSONObject("result");
				SharedPref.writeString(SharedPref.USER_ID, result.getString("driver_id"));
				SharedPref.writeString(SharedPref.USER_MOBILE, result.getString("mobile_number"));
				Bundle myBundle=new Bundle();
				// The value "appstartupscreen" tells VerificationScreen which screen opened it.
				myBundle.putString("verificationCalledfrom", "appstartupscreen");
				mActivity.pushFragments(Constant.currentTabId, new VerificationScreen(), true, true, myBundle);
				
			}
			
			else {
				AlertClass alert=new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", results.getString("ErrorMessage"));
			}
		}
		catch(JSONException e)
		{
			Log.e("log_tag", "Error parsing data"+e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(),"Error","Problem in network connection");
		}
		catch(Exception e)
		{
			Log.e("log_tag","Problem in connection "+e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(),"Error","Problem in network connection");
		}
		
		
	}
}
