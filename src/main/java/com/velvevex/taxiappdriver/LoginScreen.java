/*
 * Signs a driver in by validating the email and password, posting them with the device
 * registration id to the login service, and acting on the returned error code. The login button
 * runs validateFields, checks connectivity and starts a WebService request. Its reply reaches
 * callback, which passes it to parseResult. parseResult stores the driver profile and replaces
 * this screen with JobMainScreen, sends an unverified driver to VerificationScreen, or shows an
 * alert. A second flow, started from the forgot-password link, opens a dialog whose email goes to
 * the forgotpassword service. callbackForgotPassword answers that request and closes the dialog on
 * success.
 */
package com.velvevex.taxiappdriver;

import android.app.Dialog;
import android.app.Service;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class LoginScreen extends BaseFragment {

	EditText edtFirstName, edtEmail, edtPassword;
	TextView txtLogin, txtLoginWith, txtOk, txtForgotPassword;
	Button btnLogin = null;
	LinearLayout linLayBack;
	String screen_width, screen_height;
	double width_ratio, height_ratio;
	/**
	 * Holds the email last submitted from the forgot-password dialog; it is written before the
	 * connectivity check.
	 */
	String EmaiIdFromDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.signin_screen, container, false);

		getArguments();

		new SharedPref(getActivity());
		init(view);
		return view;
	}

	private void init(View v) {

		linLayBack = (LinearLayout) v.findViewById(R.id.linLayBack);
		txtForgotPassword = (TextView) v.findViewById(R.id.txtforgotpassword);

		edtFirstName = (EditText) v.findViewById(R.id.edtName);
		edtEmail = (EditText) v.findViewById(R.id.edtemail);
		edtPassword = (EditText) v.findViewById(R.id.edtpassword);

		linLayBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Back pops this fragment off the tab stack.
				mActivity.popFragments();
			}
		});

		txtForgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				customDialogforForgotPassword();

			}
		});

		btnLogin = (Button) v.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The soft keyboard is hidden through the password field's window token before any
				// alert or request follows.
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);

				// The result is either "ok" or the exact message to show in the error alert.
				String returnValue = validateFields();

				if (returnValue.equals("ok")) {
					// Only the string "false" blocks the request; any other value lets the login
					// go ahead.
					if (NetworkStatus.checkConnection(getActivity()).equals(
							"false")) {
						AlertClass alert = new AlertClass();
						alert.customDialogforAlertMessage(getActivity(),
								"No internet connection",
								"Please check your internet connection");
					}

					else {

						try {

							// The request sends email, password, registration_id from Constant,
							// and type "a". The outcome arrives through callback, not as a return
							// value here.
							WebService webservice = new WebService(callback);
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("email",
									edtEmail.getText().toString()));
							nameValuePairs.add(new BasicNameValuePair(
									"password", edtPassword.getText()
											.toString()));
							nameValuePairs.add(new BasicNameValuePair(
									"registration_id",
									Constant.registrationId));
							nameValuePairs.add(new BasicNameValuePair("type",
									"a"));

							webservice.getService(getActivity(),
									Constant.login, nameValuePairs);
						} catch (NullPointerException nullex) {
							// A NullPointerException here is only printed, so the user sees no
							// alert and no request is sent.
							System.out
									.println("Nullpointer Exception at Login Screen"
											+ nullex);
						}

					}

				} else {
					AlertClass a = new AlertClass();
					a.customDialogforAlertMessage(getActivity(), "Error",
							returnValue);
				}
			}
		});
	}

	private String validateFields() {

		String message = "";
		String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-]+\\.)+[\\w]+[\\w]$";
		Boolean isEmail = edtEmail.getText().toString().matches(EMAIL_REGEX);

		if (edtEmail.getText().toString().equals("")) {
			message = "Please enter your Email";
		} else if (!isEmail) {

			message = "Please enter valid Email.";
		} else if (edtPassword.getText().toString().equals("")) {

			message = "Please enter Password.";
		}

		else {
			message = "ok";

		}

		return message;
	}

	/**
	 * Routes on Result.ErrorCode: "0" means success, "-6" a wrong password, "-7" a driver who must
	 * verify, and any other code shows the server's ErrorMessage.
	 */
	private void parseResult(JSONObject obj) {

		try {
			JSONObject resultobj = obj.getJSONObject("Result");
			String ErrorCode = resultobj
					.getString("ErrorCode");
			if (ErrorCode.equals("0")) {

				// Each profile key is read with getString, so a missing key throws JSONException.
				// That exception is caught below and shown as a network-problem alert.
				SharedPref.writeString(SharedPref.LOGIN_STATUS, "Y");

				// Saving user details into sharedpreferences
				JSONObject usrobj = resultobj.getJSONObject("result");
				SharedPref.writeString(SharedPref.USER_ID,
						usrobj.getString("driver_id"));
				SharedPref.writeString(SharedPref.USER_EMAIL,
						usrobj.getString("email"));
				SharedPref.writeString(SharedPref.USER_DISPLAYNAME,
						usrobj.getString("name"));
				SharedPref.writeString(SharedPref.USER_PROFILEPIC,
						usrobj.getString("photo"));
				SharedPref.writeString(SharedPref.USER_ORIGINALPROFILEPIC,
						usrobj.getString("original_photo"));
				SharedPref.writeString(SharedPref.USER_MOBILE,
						usrobj.getString("mobile_number"));
				// JobMainScreen.init reads this value and shows the toggle icon only for "H".
				SharedPref.writeString(SharedPref.USER_DUTYSTATUS,
						usrobj.getString("ondutystatus"));
				// burst_flag is cached as the count that JobMainScreen's badge shows on resume.
				SharedPref.writeString(SharedPref.BURSTCROUDCOUNT,
						usrobj.getString("burst_flag"));

				// For Popback from login screen
				mActivity.popFragments();

				// The login screen has already been popped, so JobMainScreen replaces it instead
				// of being stacked above it.
				mActivity.pushFragments(Constant.currentTabId,
						new JobMainScreen(), true, true, null);

				// Switch to tab 2 on the first login
				if (SharedPref.getPreferences()
						.getString(SharedPref.FIRSTLOGIN, "")
						.equalsIgnoreCase("")) {
					// FIRSTLOGIN is empty only until the first successful login. Writing "0" means
					// later logins stay on the current tab instead of switching to tab 2.
					mActivity.setCurrentTab(2);
					SharedPref.writeString(SharedPref.FIRSTLOGIN, "0");
				}

			}

			else if (ErrorCode.equals("-6")) {

				AlertClass a = new AlertClass();
				a.customDialogforAlertMessage(getActivity(),
						"Incorrect Password",
						"The password you entered is incorrect."
								+ "Please try again.");

			}

			else if (ErrorCode.equals("-7")) {
				// For "-7", only driver_id and mobile_number are saved and LOGIN_STATUS is left
				// unset. VerificationScreen is told it came from "login".
				mActivity.popFragments();

				// Saving user details into sharedpreferences
				JSONObject usrobj = resultobj.getJSONObject("result");
				SharedPref.writeString(SharedPref.USER_ID,
						usrobj.getString("driver_id"));
				SharedPref.writeString(SharedPref.USER_MOBILE,
						usrobj.getString("mobile_number"));

				Bundle myBundle = new Bundle();
				myBundle.putString("verificationCalledfrom", "login");

				mActivity.pushFragments(Constant.currentTabId,
						new VerificationScreen(), true, true, myBundle);

			}

			else {
				AlertClass a = new AlertClass();
				a.customDialogforAlertMessage(getActivity(), "Error",
						resultobj.getString("ErrorMessage"));

			}

		} catch (JSONException e) {
			// Malformed JSON and any other exception both end in the same network-problem alert;
			// they differ only in the log text.
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass a = new AlertClass();
			a.customDialogforAlertMessage(getActivity(), "Error",
					"Problem in network connection");

		} catch (Exception e) {
			Log.e("log_tag", "Problem in connection " + e.toString());
			AlertClass a = new AlertClass();
			a.customDialogforAlertMessage(getActivity(), "Error",
					"Problem in network connection");
		}

	}

	/**
	 * Callback for the login request: a reply goes to parseResult, and a transport error shows its
	 * text in an alert. Any exception raised while showing that alert is printed and dropped.
	 */
	WebService.Callback callback = new WebService.Callback() {

		@Override
		public void onSuccess(int reqestcode, JSONObject result) {

			parseResult(result);
		}

		@Override
		public void onError(int reqestcode, String error) {

			try {

				AlertClass a = new AlertClass();
				a.customDialogforAlertMessage(getActivity(), "Error",
						error);
			} catch (Exception ex) {

				System.out.println(ex);

			}

		}
	};

	/**
	 * On "0" the dialog is closed and success is confirmed. On "-1" the dialog stays open so
	 * another email can be tried. A JSONException is only printed and shows nothing.
	 */
	WebService.Callback callbackForgotPassword = new WebService.Callback() {

		@Override
		public void onSuccess(int reqestcode, JSONObject result) {

			try {

				JSONObject resultObj = result.getJSONObject("Result");

				String errorcode = resultObj.getString("ErrorCode");
				if (errorcode.equals("0")) {

					activationDialog.cancel();
					AlertClass a = new AlertClass();
					a.customDialogforAlertMessage(getActivity(),
							"Success", "Password sent");

				} else if (errorcode.equals("-1")) {

					AlertClass a = new AlertClass();
					a.customDialogforAlertMessage(getActivity(),
							"Error",
							"Email id does not exist. Please enter a registered email Id.");

				} else {
					AlertClass a = new AlertClass();
					a.customDialogforAlertMessage(getActivity(),
							"Error", resultObj.getString("ErrorMessage"));

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(int reqestcode, String error) {

			try {

				AlertClass a = new AlertClass();
				a.customDialogforAlertMessage(getActivity(), "Error",
						error);
			} catch (Exception ex) {

				System.out.println(ex);

			}

		}
	};

	/**
	 * Kept as a field so callbackForgotPassword can cancel the dialog. Each tap on the link
	 * replaces it with a new dialog.
	 */
	private Dialog activationDialog = null;

	private void customDialogforForgotPassword() {

		activationDialog = new Dialog(getActivity());

		activationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		activationDialog.setContentView(R.layout.popup_forgotpassword);

		activationDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		Button btn_Ok = (Button) activationDialog.findViewById(R.id.btnSubmit);

		// This local edtEmail shadows the field, so the dialog's email never touches the login
		// form.
		final EditText edtEmail = (EditText) activationDialog.findViewById(R.id.edtEmail);
		
		// Fonts are replaced after setContentView so the dialog's views exist when the crawler
		// runs.
		fontChanger = new FontChangeCrawler(getActivity().getAssets());
		fontChanger.replaceFonts((ViewGroup) activationDialog.getWindow()
				.getDecorView());

		btn_Ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses the same pattern as validateFields, but failures appear as toasts, which
				// leave the dialog open for correction.
				String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-]+\\.)+[\\w]+[\\w]$";
				Boolean isEmail = edtEmail.getText().toString()
						.matches(EMAIL_REGEX);

				if (edtEmail.getText().toString().equalsIgnoreCase("")) {

					Toast.makeText(getActivity(),
							"Please Enter Email address", Toast.LENGTH_SHORT)
							.show();

				} else if (!isEmail) {

					Toast.makeText(getActivity(),
							"Please enter valid Email.", Toast.LENGTH_SHORT)
							.show();

				} else {

					EmaiIdFromDialog = edtEmail.getText().toString();

					// Checking network before sending the webservice request
					if (NetworkStatus.checkConnection(getActivity()).equals(
							"false")) {
						AlertClass alert = new AlertClass();
						alert.customDialogforAlertMessage(getActivity(),
								"No internet connection",
								"Please check your internet connection");
					}

					else {

						try {

							WebService webService = new WebService(
									callbackForgotPassword);
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

							nameValuePairs.add(new BasicNameValuePair("email",
									EmaiIdFromDialog));

							webService.getService(getActivity(),
									Constant.forgotpassword, nameValuePairs);

						} catch (NullPointerException nullex) {
							System.out
									.println("Nullpointer Exception"
											+ nullex);
						}

					}

				}

			}
		});

		// The dialog stays open until a "0" reply cancels it or the user dismisses it.
		activationDialog.show();

	}

}
