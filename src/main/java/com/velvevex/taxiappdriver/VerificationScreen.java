/*
 * Lets a driver confirm the one-time password sent by SMS. onCreateView stores this instance in a
 * static field and reads the "verificationCalledfrom" argument, which names the screen that opened
 * it. init wires the buttons and starts a 60-second timer that enables Resend. verification posts
 * the typed code with the stored driver id. On ErrorCode "0", callbackOTP saves the returned
 * profile in SharedPref, pops this screen and, for the login, registration or startup callers,
 * opens DriverDocuments on tab 2. Code elsewhere can fill in and submit a received code through
 * getInstace().setActivationCode.
 */
package com.velvevex.taxiappdriver;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.velvevex.taxiapp.json.WebService;
import com.velvevex.taxiapp.json.WebServiceVerify;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificationScreen extends BaseFragment {
	
	private TextView txtMobileNumber;
	private Button btnVerify,btnResend;
	private EditText edtOneTimePassword;
	LinearLayout linLayBack;
	private Dialog activationDialog = null;
	/**
	 * Stays "" when there are no arguments. callbackOTP compares it case-insensitively with
	 * "login", "registrationscreen" and "appstartupscreen" to decide whether DriverDocuments
	 * follows a successful check.
	 */
	String screenCalledFrom = "";

    /**
     * Holds the most recently created instance so code without a reference to this fragment can
     * reach it through getInstace(). It is null until the first onCreateView and again once that
     * instance is destroyed.
     */
    private static VerificationScreen verificationScreenObj;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Overwrites any earlier instance. onDestroy clears the field only while it still points
		// at that same instance.
		verificationScreenObj =this;
	    View view = inflater.inflate(R.layout.verification_screen, container, false);
	    Bundle bundle = this.getArguments();
	    if (bundle != null) {
	    	screenCalledFrom = bundle.getString("verificationCalledfrom");
		}
	    // Constructed before init, which reads SharedPref.getPreferences(). The object itself is
	    // not kept.
	    new SharedPref(getActivity());
	    init(view);
	    return view;
	}
	
	
	private void init(View view)
	{
		txtMobileNumber = (TextView)view.findViewById(R.id.txtMobileNumber);
		btnVerify = (Button)view.findViewById(R.id.btnVerify);
		btnResend = (Button)view.findViewById(R.id.btnResend);
		linLayBack  =(LinearLayout)view.findViewById(R.id.linLayBack);
		edtOneTimePassword = (EditText)view.findViewById(R.id.edtOneTimePassword);
		
		// Shows the mobile number stored in preferences. When none is stored, the text reads just
		// "SMS sent to ".
		txtMobileNumber.setText("SMS sent to "+SharedPref.getPreferences().getString(SharedPref.USER_MOBILE,""));
		linLayBack.setOnClickListener(new OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   mActivity.popFragments();
			   }
		});
		btnVerify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				verification();				
			}
	    });
		
		btnResend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// NetworkStatus reports the connection as a string, so it is compared with "false"
				// rather than tested as a boolean.
				if (NetworkStatus.checkConnection(getActivity()).equals("false")) {
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(), "No internet connection", "Please check your internet connection");
				} 
				else{
				try {
					// Only the driver id is sent. callbackResendOTP handles the reply and restarts
					// the timer on success.
					WebService	service = new WebService(callbackResendOTP);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("driver_id", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
					service.getService(getActivity(), Constant.resendotp, params);
					} catch (NullPointerException e) {
						System.out.println("Nullpointer Exception" + e);
				}
			}
			
			}
	    });
		
		// Runs on every init, so Resend is enabled 60 seconds after each view creation.
		customTimer();
		
	}
	
	 /**
	  * Counts 60000 ms in 1000 ms ticks. onTick does nothing, so only onFinish matters. The timer
	  * is not stored anywhere, so nothing here cancels it.
	  */
	 private void customTimer(){
		 /**Resend button enable after 60 sec.**/
		 CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

			    public void onTick(long millisUntilFinished) {
			    }

			    public void onFinish() {
			    	btnResend.setEnabled(true);
			    }

			 }.start();
	 }
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The check stops an older instance from wiping out a newer one that has already replaced
		// it in the static field.
		if (verificationScreenObj == this)
			verificationScreenObj = null;
	}
	
	/**
	 * Posts to the UI thread so callers on any thread can fill the field. It then submits right
	 * away, so the user never presses Verify for this code. A code that arrives once the screen
	 * has left its activity is dropped.
	 */
	public void setActivationCode(final String activataionCode)
	{
		if (getActivity() == null)
			return;
		getActivity().runOnUiThread(new Runnable()
		{

			@Override
			public void run(){
		System.out.println("at Verification screen:"+activataionCode);
		edtOneTimePassword.setText(activataionCode);
		verification();
		}
	});

	}

    /**
     * Returns null before the first onCreateView and after the stored instance is destroyed, so
     * callers must check for null.
     */
    public static VerificationScreen getInstace()
	{
		return  verificationScreenObj;
	}

	/**Click event for Verification ***/
		public void verification() {
			// Only an exactly empty field is rejected. A code made of spaces is still sent.
			if (edtOneTimePassword.getText().toString().equalsIgnoreCase("")) {
				Toast.makeText(getActivity(), "Please Enter OTP", Toast.LENGTH_SHORT).show();
		     } else {
				if (NetworkStatus.checkConnection(getActivity()).equals("false")) {
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(), "No internet connection", "Please check your internet connection");
				} else {
					try {
						// The verify request uses WebServiceVerify and its CallbackVerify type,
						// while resend uses WebService and its Callback.
						WebServiceVerify	service = new WebServiceVerify(callbackOTP);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// The server gets the typed code as "otp" together with the stored driver
						// id.
						params.add(new BasicNameValuePair("otp", edtOneTimePassword.getText().toString()));
						params.add(new BasicNameValuePair("driver_id",SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
						service.getService(getActivity(), Constant.otpverify, params);
					} catch (NullPointerException e) {
						System.out.println("Nullpointer Exception" + e);
					}
				}
			 }
	      }
		
		
		WebServiceVerify.CallbackVerify callbackOTP = new WebServiceVerify.CallbackVerify() {
		    
			@Override
			public void onSuccess(int reqestcode,JSONObject rootjson) {
				String errorcode = "";
				try {
		        
					// The reply holds a "Result" object with a string ErrorCode. "0" is success,
					// "-3" is a wrong code, and any other value shows the server's ErrorMessage.
					JSONObject results = rootjson.getJSONObject("Result");
					errorcode = results.getString("ErrorCode");
					if (errorcode.equals("0")) {
						// Marks the driver logged in. The lines below then overwrite the stored
						// id, email, name, photos and mobile number with the server's values.
						SharedPref.writeString(SharedPref.LOGIN_STATUS, "Y");
						JSONObject result = results.getJSONObject("result");
						SharedPref.writeString(SharedPref.USER_ID,result.getString("driver_id"));
						SharedPref.writeString(SharedPref.USER_EMAIL,result.getString("email"));
						SharedPref.writeString(SharedPref.USER_DISPLAYNAME,result.getString("name"));
						SharedPref.writeString(SharedPref.USER_PROFILEPIC,result.getString("photo"));
						SharedPref.writeString(SharedPref.USER_ORIGINALPROFILEPIC,result.getString("original_photo"));
						SharedPref.writeString(SharedPref.USER_MOBILE,result.getString("mobile_number"));
						
						/*Alert dialog for succesful activation.*/
						AlertClass alert = new AlertClass();
						alert.customDialogforAlertMessage(getActivity(), "Success","Registration successfully");
						// The pop happens whatever the caller was. setCurrentTab(2) runs before
						// pushFragments, which is given Constant.currentTabId.
						mActivity.popFragments();

						if(screenCalledFrom.equalsIgnoreCase("login") ||screenCalledFrom.equalsIgnoreCase("registrationscreen") || screenCalledFrom.equalsIgnoreCase("appstartupscreen")){
							Bundle myBundle = new Bundle();
							// Tells DriverDocuments that it was opened from this screen.
							myBundle.putString("driverdocuments","verificationscreen");
								mActivity.setCurrentTab(2);
							mActivity.pushFragments(Constant.currentTabId, new DriverDocuments(), true, true,myBundle);
						}
					}
				else if (errorcode.equals("-3")) {
						
						// A wrong code turns the field red and its text red before the error
						// dialog appears.
						edtOneTimePassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.editfield_style_red));
						edtOneTimePassword.setTextColor(Color.RED);
						AlertClass alert = new AlertClass();
						alert.customDialogforAlertMessage(getActivity(), "Error", "Incorrect please try again");
					} else {
						AlertClass alert = new AlertClass();
						alert.customDialogforAlertMessage(getActivity(), "Error", results.getString("ErrorMessage"));
					}

				} catch (JSONException e) {
					// A reply missing any expected key only prints a stack trace, and the user
					// sees no dialog.
					e.printStackTrace();
				}
				
			}
			@Override
			public void onError(int reqestcode,String error) {
				// Any exception thrown while showing the error dialog is printed and dropped.
				try {
					AlertClass alert = new AlertClass();
			        alert.customDialogforAlertMessage(getActivity(), "Error", error);
				} 
				catch (Exception e) {
					System.out.println(e);
				}
			}
			
			
		};
		
		
		WebService.Callback callbackResendOTP = new WebService.Callback() {
		    
			@Override
			public void onSuccess(int reqestcode,JSONObject rootjson) {
				String errorcode = "";
				try {
		        
					JSONObject results = rootjson.getJSONObject("Result");
					errorcode = results.getString("ErrorCode");
					if (errorcode.equals("0"))
					{
						// Disables Resend and restarts the 60-second timer, which enables it again
						// when it finishes.
						btnResend.setEnabled(false);
						customTimer();
						AlertClass alert = new AlertClass();
						// The server's ErrorMessage is shown in both the success and the error
						// dialog.
						alert.customDialogforAlertMessage(getActivity(), "Success", results.getString("ErrorMessage"));
					} 	
					else {
						AlertClass alert = new AlertClass();
						alert.customDialogforAlertMessage(getActivity(), "Error", results.getString("ErrorMessage"));
					}

				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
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


	}
