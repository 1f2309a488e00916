/*
 * Shows a sign-up form and sends its values to the registration endpoint. The Sign Up listener
 * hides the keyboard and runs validateSignUpFields, which returns "ok" or the first error message.
 * If the check passes and the network check does not report "false", it posts name, email, mobile,
 * password, the device ID, the stored registration id and type "a". The server reply reaches
 * parseResultSignUp through callbackSignUp: code "0" stores the driver id and mobile number and
 * moves to VerificationScreen, code "3" reports an existing account, and any other code shows the
 * server message. The back row pops this fragment and the terms link pushes Policy.
 */
package com.velvevex.taxiappdriver;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

/*******
 * This screen displays registration form for the new use to create account .
 * 
 *********/

public class RegistrationScreen extends BaseFragment {

	TextView txtTerms;
	Button btnSignUp;
	LinearLayout linLayBack;
	Button btnLogin = null;
	EditText edtName;
	EditText edtEmail;
	EditText edtMobaileNumber;
	EditText edtPassword;
	EditText edtReenterPassword;

	String screenCalledFrom = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.createaccount_screen, container, false);
		this.getArguments();
		init(view);

		return view;
	}

	private void init(View view) {
		txtTerms = (TextView) view.findViewById(R.id.txtLink);
		btnSignUp = (Button) view.findViewById(R.id.btnSignUp);
		linLayBack = (LinearLayout) view.findViewById(R.id.linLayBack);
		edtName = (EditText) view.findViewById(R.id.edtName);
		edtEmail = (EditText) view.findViewById(R.id.edtEmail);
		edtMobaileNumber = (EditText) view.findViewById(R.id.edtMobaileNumber);
		edtPassword = (EditText) view.findViewById(R.id.edtPassword);
		edtReenterPassword = (EditText) view
				.findViewById(R.id.edtReenterPassword);

		btnSignUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hides the keyboard.
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Any view's window token serves to close the keyboard for this window.
				imm.hideSoftInputFromWindow(edtMobaileNumber.getWindowToken(),
						0);

				/**
				 * Validates the entered values in the textfields
				 */

				String validation = validateSignUpFields();

				if (validation.equals("ok")) {

					String network_status = NetworkStatus
							.checkConnection(getActivity());
					TelephonyManager tm = (TelephonyManager) getActivity()
							.getSystemService(Context.TELEPHONY_SERVICE);
					// getDeviceId needs the phone-state permission; the value is sent as the imei
					// parameter.
					String device_id = tm.getDeviceId();

					if (network_status.equals("false")) {
						AlertClass alert = new AlertClass();
						alert.customDialogforAlertMessage(getActivity(),
								"No internet connection",
								"Please check your internet connection");

					} else {

						try {

							WebService service = new WebService(callbackSignUp);
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("name", edtName
									.getText().toString()));
							params.add(new BasicNameValuePair("email", edtEmail
									.getText().toString()));
							params.add(new BasicNameValuePair("mobile",
									edtMobaileNumber.getText().toString()));
							params.add(new BasicNameValuePair("password",
									edtPassword.getText().toString()));
							params.add(new BasicNameValuePair("imei", device_id));
							// The registration id comes from Constant, so it must be set before
							// Sign Up is pressed.
							params.add(new BasicNameValuePair(
									"registration_id", Constant.registrationId));
							params.add(new BasicNameValuePair("type", "a"));
							service.getService(getActivity(),
									Constant.registration, params);
						} catch (NullPointerException e) {
							System.out.println("Nullpointer Exception" + e);
						}
					}
				}

				else {
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(), "Error",
							validation);

				}

			}
		});

		linLayBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mActivity.popFragments();

			}
		});

		txtTerms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mActivity.pushFragments(Constant.currentTabId, new Policy(),
						true, true, null);

			}
		});
	}

	/**
	 * Validates all the fields and returns string "ok" when all the fields
	 * are entered correctly, otherwise the error message.
	 **/

	private String validateSignUpFields() {

		String validate = "";

		String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-]+\\.)+[\\w]+[\\w]$";
		// Computed up front but consulted only after name and email are known to be non-empty.
		Boolean isEmail = edtEmail.getText().toString().matches(EMAIL_REGEX);
		System.out.println(" Email>>>>>>>>>>>>>>" + isEmail);

		// Checks run in this order and the first failure decides the message, which the caller
		// shows as-is in an alert.
		if (edtName.getText().toString().equals("")) {

			validate = "Please enter your Name.";

		} else if (edtEmail.getText().toString().equals("")) {

			validate = "Please enter your Email";
		} else if (!isEmail) {

			validate = "Please enter valid Email.";

		} else if (edtMobaileNumber.getText().toString().equals("")) {

			validate = "Please enter Mobile Number.";

		} else if (edtPassword.getText().toString().equals("")) {

			validate = "Please enter Password.";

		} else if (edtReenterPassword.getText().toString().equals("")) {

			validate = "Please Re enter your Password.";

		}

		else if (!edtPassword.getText().toString()
				.equals(edtReenterPassword.getText().toString())) {
			validate = "Password not matched";
		} else {

			validate = "ok";
		}

		return validate;

	}

	/**
	 * Interface for getting the response from server
	 */

	WebService.Callback callbackSignUp = new WebService.Callback() {

		@Override
		public void onSuccess(int requestCode, JSONObject rootJson) {

			parseResultSignUp(rootJson);

		}

		@Override
		public void onError(int requestCode, String error) {
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",
						error);

			} catch (Exception e) {
				System.out.println(e);
			}

		}

	};

	/**
	 * Parses the response from server. Error code "0" navigates to
	 * Verification screen.
	 */

	private void parseResultSignUp(JSONObject json) {

		String errorcode;
		JSONObject results;
		try {

			// Expects "Result" with "ErrorCode"; on success driver_id and mobile_number sit
			// directly in that object.
			results = json.getJSONObject("Result");
			errorcode = results.getString("ErrorCode");

			if (errorcode.equals("0")) {

				// Constructed before the static writes below, as the payment screen also does.
				new SharedPref(getActivity());
				SharedPref.writeString(SharedPref.USER_ID,
						results.getString("driver_id"));
				SharedPref.writeString(SharedPref.USER_MOBILE,
						results.getString("mobile_number"));

				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(
						mActivity,
						"Success",
						"One Time Password (OTP) has been sent to your mobile, please enter the OTP to login.");

				// Pops this screen first, then pushes VerificationScreen with a flag naming
				// registration as its caller.
				mActivity.popFragments();

				Bundle myBundle = new Bundle();
				myBundle.putString("verificationCalledfrom",
						"registrationscreen");
				mActivity.pushFragments(Constant.currentTabId,
						new VerificationScreen(), true, true, myBundle);

			} else if (errorcode.equals("3")) {

				// Code "3" uses the alert variant that acts when OK is pressed, in place of the
				// plain one.
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessageAtionOnOK(mActivity,
						"Success",
						"You are allready register, please activate your account");
			} else {

				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",
						results.getString("ErrorMessage"));
			}

		} catch (JSONException e) {

			// Any missing or mistyped key in the reply shows a generic connection error.
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error",
					"Problem in network connection");
		}

		catch (Exception e) {

			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error",
					"Problem in network connection");

		}

	}
}
