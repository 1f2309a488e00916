/*
 * Lets the driver identify the customer for a new booking by mobile number, with the argument
 * "screencalledfrom" choosing between two modes. When it equals "newcustomer" (ignoring case), the
 * name field is shown and Next asks the server to create a passenger. Any other value makes Next
 * look up an existing passenger. Both requests go through WebServiceVerify with their own
 * callback, and both read the same reply shape. On success the passenger id and name are put into
 * a Bundle and PreBooking is pushed on the current tab; the lookup path first asks the driver to
 * confirm the name in a dialog.
 */
package com.velvevex.taxiappdriver;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.taxiapp.json.WebServiceVerify;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBookingMobyCustomer extends BaseFragment {

	private Button btnNextStep, btnCancel;
	private EditText edtMobileNumber, edtName;
	private TextView txtCustomerType;
	Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.citidrivecustomer_newbooking,
				container, false);
		// Kept in a field because init and the Next listener both read "screencalledfrom" from it.
		// The arguments must carry that string, since equalsIgnoreCase is called on it directly.
		bundle = getArguments();
		init(view);
		return view;
	}

	private void init(View view) {
		btnNextStep = (Button) view.findViewById(R.id.btnNextStep);
		edtMobileNumber = (EditText) view.findViewById(R.id.edtMobileNumber);
		edtName = (EditText) view.findViewById(R.id.edtName);
		txtCustomerType = (TextView) view.findViewById(R.id.txtCustomerType);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		// For any other mode the layout's own label and name field state are left as they are.
		if (bundle.getString("screencalledfrom").equalsIgnoreCase("newcustomer")) {
			txtCustomerType.setText("Customer Type : New Customer");
			edtName.setVisibility(View.VISIBLE);
		}
		btnNextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode is read again on each click with the same test as in init, so the
				// action always matches the label shown.
				if (bundle.getString("screencalledfrom").equalsIgnoreCase(
						"newcustomer")) {
					createNewPassenger();
				} else {
					verification();
				}

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mActivity.popFragments();
			}
		});
	}

	/**
	 * Handles the response of the mobile number verification; on success asks
	 * the driver to confirm the customer and passes his passenger id on
	 */
	WebServiceVerify.CallbackVerify callbackVerification = new WebServiceVerify.CallbackVerify() {

		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			try {
				// The reply must hold a "Result" object with a string "ErrorCode". "0" means
				// success, and a nested "result" object then carries "passenger_id" and "name".
				// Any other code shows the server's "ErrorMessage". A missing key raises a
				// JSONException, which is only printed, so nothing is shown.
				JSONObject results = rootjson.getJSONObject("Result");
				final String ErrorCode = results.getString("ErrorCode");
				if (ErrorCode.equals("0")) {
					final JSONObject result = results
							.getJSONObject("result");

					final Dialog dialog = new Dialog(mActivity);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.popup_confirmcustomer);
					// The dialog is not cancelable, so the driver must choose Confirm or Wrong.
					// Wrong only dismisses it and leaves the entered number for another try.
					dialog.setCancelable(false);
					TextView txtCustomerName = (TextView) dialog
							.findViewById(R.id.txtCustomerName);
					TextView txtConfirm = (TextView) dialog
							.findViewById(R.id.txtConfirm);
					TextView txtWrong = (TextView) dialog
							.findViewById(R.id.txtWrong);

					txtCustomerName.setText("Customer : "
							+ result.getString("name"));
					// The dialog has its own window outside the fragment's view tree, so its fonts
					// are replaced on its decor view separately.
					fontChanger = new FontChangeCrawler(getActivity()
							.getAssets());
					fontChanger.replaceFonts((ViewGroup) dialog.getWindow()
							.getDecorView());
					txtConfirm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

							try {
								Bundle myBundle = new Bundle();
								// These are the same two keys the create path uses, so PreBooking
								// gets the same arguments in either mode.
								myBundle.putString("passengerid",
										result.getString("passenger_id"));
								myBundle.putString("passengername",
										result.getString("name"));
								mActivity.pushFragments(
										Constant.currentTabId, new PreBooking(),
										true, true, myBundle);
							} catch (JSONException e) {

								e.printStackTrace();
							}

						}
					});
					txtWrong.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
					dialog.show();

				} else {
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(), "Error",
							results.getString("ErrorMessage"));
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		@Override
		public void onError(int reqestcode, String error) {
			// The network layer's error text is shown as is. Any exception while showing the alert
			// is printed instead of propagating.
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", error);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	};

	/**
	 * Verify the customer by his mobile number
	 * 
	 */
	public void verification() {
		// Only an empty field is rejected. The number's format is not checked, so spaces alone
		// count as input.
		if (edtMobileNumber.getText().toString().equalsIgnoreCase("")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Alert",
					"Please enter mobile number");
		} else {
			// The connection check returns a string, and only the value "false" stops the request.
			if (NetworkStatus.checkConnection(getActivity()).equals("false")) {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(),
						"No internet connection",
						"Please check your internet connection");
			} else {

				try {
					WebServiceVerify service = new WebServiceVerify(
							callbackVerification);
					// The only parameter is "mobilenumber". The reply arrives in
					// callbackVerification.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("mobilenumber",
							edtMobileNumber.getText().toString()));
					service.getService(getActivity(),
							Constant.mobycustomerverify, params);

				} catch (NullPointerException e) {
					System.out.println("Nullpointer Exception" + e);
				}

			}
		}

	}

	/**
	 * Handles the create-passenger reply with the same envelope as the lookup. On "0" it pushes
	 * PreBooking at once without a confirm dialog, because the driver has just typed the name.
	 */
	WebServiceVerify.CallbackVerify callbackCreateNewPassenger = new WebServiceVerify.CallbackVerify() {

		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			try {
				JSONObject results = rootjson.getJSONObject("Result");
				final String ErrorCode = results.getString("ErrorCode");
				if (ErrorCode.equals("0")) {
					final JSONObject result = results
							.getJSONObject("result");
					Bundle myBundle = new Bundle();
					myBundle.putString("passengerid", result.getString("passenger_id"));
					myBundle.putString("passengername", result.getString("name"));
					mActivity.pushFragments(
							Constant.currentTabId, new PreBooking(),
							true, true, myBundle);

				} else {
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(), "Error",
							results.getString("ErrorMessage"));
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		@Override
		public void onError(int reqestcode, String error) {
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", error);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	};

	/**
	 * Create new customer with given mobile number and name
	 * 
	 */
	public void createNewPassenger() {
		// The number is checked before the name, so only the first empty field is reported.
		if (edtMobileNumber.getText().toString().equalsIgnoreCase("")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Alert",
					"Please enter mobile number");
		} else if (edtName.getText().toString()
				.equalsIgnoreCase("")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Alert",
					"Please enter namer");
		} else {
			if (NetworkStatus.checkConnection(getActivity()).equals("false")) {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(),
						"No internet connection",
						"Please check your internet connection");
			} else {

				try {
					WebServiceVerify service = new WebServiceVerify(
							callbackCreateNewPassenger);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("mobilenumber",
							edtMobileNumber.getText().toString()));
					// Unlike the lookup, this request sends both "mobilenumber" and "name".
					params.add(new BasicNameValuePair("name", edtName.getText()
							.toString()));
					service.getService(getActivity(),
							Constant.createNewPassenger, params);

				} catch (NullPointerException e) {
					System.out.println("Nullpointer Exception" + e);
				}

			}
		}

	}
}
