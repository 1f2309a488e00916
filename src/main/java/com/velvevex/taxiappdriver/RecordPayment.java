/*
 * Shows a trip's meter fare, tip and total from the fragment arguments, lets the driver edit fare
 * and tip, and sends the confirmed amounts to the server. onCreateView stores the arguments and
 * calls init, which wires every listener. Edit swaps the labels for text fields, the two text
 * watchers keep the total label current while typing, and Save copies valid input back into the
 * labels. Record Payment opens a confirm dialog whose Confirm posts trip id, total and tip through
 * WebService, and the callback passes the reply to parseResult, which opens PaymentReceived on
 * success. fareValue, tipValue and tot_fareValue are shared by all these listeners and hold the
 * values last shown or sent.
 */
package com.velvevex.taxiappdriver;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.velvevex.taxiapp.json.WebService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordPayment extends BaseFragment {

	private TextView txtMeterValue;
	private TextView txtTipValue;
	private TextView txtTotal;
	private Button btnRecordPayment;

	/**
	 * Start as the argument values in init; Save and Record Payment replace all three, while the
	 * text watchers change only tot_fareValue.
	 */
	String tripId = "";
	String fareValue = "";
	String tot_fareValue = "";
	String tipValue = "";
	Bundle bundle;
	private TextView txtEdit;
	private TextView txtSave;
	private EditText edtFairValue;
	private EditText edtTipValue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.record_payment, container, false);
		// The object is not kept; it is constructed only for its effect, and parseResult later
		// writes through static SharedPref methods.
		new SharedPref(getActivity());
		// init reads meter, tip, total and tripid from this bundle, so the fragment must be
		// created with arguments; a missing key gives null, which shows as "$null".
		bundle = this.getArguments();
		init(view);

		return view;
	}

	private void init(View view) {

		txtMeterValue = (TextView) view.findViewById(R.id.txtMeterValue);
		txtTipValue = (TextView) view.findViewById(R.id.txtTipValue);
		txtTotal = (TextView) view.findViewById(R.id.txtTotal);
		btnRecordPayment = (Button) view.findViewById(R.id.btnRecordPayment);
		txtEdit = (TextView) view.findViewById(R.id.txtEdit);
		txtSave = (TextView) view.findViewById(R.id.txtSave);
		edtFairValue = (EditText) view.findViewById(R.id.edtFairValue);
		edtTipValue = (EditText) view.findViewById(R.id.edtTipValue);

		txtEdit.setVisibility(View.VISIBLE);
		txtMeterValue.setText("$" + bundle.getString("meter"));
		txtTipValue.setText("$" + bundle.getString("tip"));
		txtTotal.setText("$" + bundle.getString("total"));
		tripId = bundle.getString("tripid");
		fareValue = bundle.getString("meter");
		// Until something is edited, the confirm dialog and the request use this total from the
		// arguments.
		tot_fareValue = bundle.getString("total");
		tipValue = bundle.getString("tip");

		/**************** Record Payment button listener *******************/

		btnRecordPayment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty field shows a toast. While the fields are being edited it stops there;
				// otherwise execution falls through, so the labels and the confirm dialog below use
				// the values already stored.
				if (edtFairValue.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(mActivity, "Enter fare", Toast.LENGTH_LONG)
							.show();
					if (edtFairValue.getVisibility() == View.VISIBLE)
						return;
				} else if (edtTipValue.getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(mActivity, "Enter tip", Toast.LENGTH_LONG)
							.show();
					// The fare and tip fields are always shown and hidden together, so the fare
					// field's visibility marks edit mode here as well.
					if (edtFairValue.getVisibility() == View.VISIBLE)
						return;
				} else {
					fareValue = edtFairValue.getText().toString();
					tipValue = edtTipValue.getText().toString();
					// The total is the exact decimal sum shown as a float, so the text gains a
					// decimal. Fare "10" and tip "2" give "12.0".
					try {
						tot_fareValue = Float.toString(new BigDecimal(edtFairValue
								.getText().toString())
								.add(new BigDecimal(tipValue)).floatValue());
					} catch (NumberFormatException e) {
						Toast.makeText(mActivity, "Enter a valid fare and tip",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Returns the screen to labels showing the values that the dialog is about to
				// confirm.
				txtMeterValue.setVisibility(View.VISIBLE);
				txtTipValue.setVisibility(View.VISIBLE);
				txtMeterValue.setText("$" + fareValue);
				txtTipValue.setText("$" + tipValue);
				txtTotal.setText("$" + tot_fareValue);
				edtFairValue.setVisibility(View.GONE);
				edtTipValue.setVisibility(View.GONE);

				final Dialog dialog = new Dialog(mActivity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.popup_confirmfair);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				// Back and outside taps do nothing; only Cancel or a Confirm that passes the
				// network check closes it.
				dialog.setCancelable(false);

				TextView txtAmount = (TextView) dialog
						.findViewById(R.id.txtAmount);
				TextView txtConfirm = (TextView) dialog
						.findViewById(R.id.txtConfirm);
				TextView txtCancel = (TextView) dialog
						.findViewById(R.id.txtCancel);

				txtAmount.setText("$" + tot_fareValue);

				// Runs after setContentView, so the crawler finds the dialog's views in its decor
				// view; fontChanger is inherited.
				fontChanger = new FontChangeCrawler(getActivity().getAssets());
				fontChanger.replaceFonts((ViewGroup) dialog.getWindow()
						.getDecorView());

				txtConfirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String network_status = NetworkStatus
								.checkConnection(getActivity());
						// The status comes back as a string; only "false" blocks the request, and
						// the dialog stays open behind the alert.
						if (network_status.equals("false")) {
							AlertClass alert = new AlertClass();
							alert.customDialogforAlertMessage(getActivity(),
									"No internet connection",
									"Please check your internet connection");

						} else {

							try {
								// Closed before the request, so the reply is handled with no
								// dialog on screen.
								dialog.dismiss();
								WebService service = new WebService(callback);
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("trip_id",
										tripId));
								// The fare parameter carries the total, not the meter value: fare
								// "10" and tip "2" send fare "12.0" and tip "2".
								params.add(new BasicNameValuePair("fare",
										tot_fareValue));
								params.add(new BasicNameValuePair("tip",
										tipValue));
								service.getService(getActivity(),
										Constant.confirmFare, params);
							} catch (NullPointerException e) {
								System.out
										.println("Nullpointer Exception at Login Screen"
												+ e);
							}
						}

					}

				});

				txtCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}

				});

				dialog.show();

			}

		});

		txtEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				txtEdit.setVisibility(View.GONE);
				txtSave.setVisibility(View.VISIBLE);
				txtMeterValue.setVisibility(View.GONE);
				txtTipValue.setVisibility(View.GONE);
				edtFairValue.setVisibility(View.VISIBLE);
				edtTipValue.setVisibility(View.VISIBLE);

				// Prefills from the original arguments, not from values saved earlier. Each
				// setText fires the text watchers, so the total label is recomputed from these
				// values.
				edtFairValue.setText(bundle.getString("meter"));
				edtTipValue.setText(bundle.getString("tip"));

			}

		});

		// Recomputes the total on every tip change. An empty field counts as zero. Unparseable
		// text stores "0".
		edtTipValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (!edtFairValue.getText().toString().equalsIgnoreCase("")) {
					try {
						if (!edtTipValue.getText().toString()
								.equalsIgnoreCase("")) {

							// Both fields filled: fare "10.5" and tip "2" give "12.5".
							tot_fareValue = Float.toString(new BigDecimal(
									edtFairValue.getText().toString()).add(
									new BigDecimal(edtTipValue.getText()
											.toString())).floatValue());
						} else {
							// An empty tip counts as zero, so fare "10" gives "10.0".
							tot_fareValue = Float
									.toString(Float.valueOf(edtFairValue
											.getText().toString()));
						}
						// Written without the "$" prefix the label gets elsewhere.
						txtTotal.setText(tot_fareValue + "");

					} catch (NumberFormatException e) {
						// A parse failure shows "0.0" but stores "0".
						txtTotal.setText("0.0");
						tot_fareValue = "0";
						System.out.println(e);
					} catch (Exception e) {
						System.out.println(e);
					}
				} else {
					if (!edtTipValue.getText().toString()
							.equalsIgnoreCase("")) {

						try {
							tot_fareValue = Float.toString(Float.valueOf(edtTipValue
									.getText().toString()));
						} catch (NumberFormatException e) {
							tot_fareValue = "0";
						}

					}
					else
					{
						tot_fareValue = "0";
					}
					txtTotal.setText(tot_fareValue + "");
					
				}

			}
		});

		// Mirrors the tip watcher with the roles swapped: an empty fare counts as zero and a bad
		// number gives "0".
		edtFairValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (!edtTipValue.getText().toString().equalsIgnoreCase("")) {
					try {
						if (!edtFairValue.getText().toString()
								.equalsIgnoreCase("")) {

							tot_fareValue = Float.toString(new BigDecimal(
									edtFairValue.getText().toString()).add(
									new BigDecimal(edtTipValue.getText()
											.toString())).floatValue());
						} else {
							tot_fareValue = Float.toString(Float
									.valueOf(edtTipValue.getText().toString()));
						}
						txtTotal.setText(tot_fareValue + "");

					} catch (NumberFormatException e) {
						txtTotal.setText("0.0");
						tot_fareValue = "0";
						System.out.println(e);
					} catch (Exception e) {
						System.out.println(e);
					}
				} else {
					if (!edtFairValue.getText().toString()
							.equalsIgnoreCase("")) {

						try {
							tot_fareValue = Float.toString(Float
									.valueOf(edtFairValue.getText().toString()));
						} catch (NumberFormatException e) {
							tot_fareValue = "0";
						}

					}
					else
					{
						tot_fareValue = "0";
					}
					txtTotal.setText(tot_fareValue + "");
				}
			}
		});

		txtSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Enabled before validation runs, so the button stays enabled even when Save
				// returns early.
				btnRecordPayment.setEnabled(true);
				// The same validation as Record Payment. With an empty field, editing goes on.
				if (edtFairValue.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(mActivity, "Enter fare", Toast.LENGTH_LONG)
							.show();
					return;
				} else if (edtTipValue.getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(mActivity, "Enter tip", Toast.LENGTH_LONG)
							.show();
					return;
				} else {
					fareValue = edtFairValue.getText().toString();
					tipValue = edtTipValue.getText().toString();
					try {
						tot_fareValue = Float.toString(new BigDecimal(edtFairValue
								.getText().toString())
								.add(new BigDecimal(tipValue)).floatValue());
					} catch (NumberFormatException e) {
						Toast.makeText(mActivity, "Enter a valid fare and tip",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Leaves edit mode: labels and the Edit link return, and Save and the fields are
				// hidden.
				txtMeterValue.setVisibility(View.VISIBLE);
				txtTipValue.setVisibility(View.VISIBLE);
				txtEdit.setVisibility(View.VISIBLE);

				txtMeterValue.setText("$" + fareValue);
				txtTipValue.setText("$" + tipValue);
				txtTotal.setText("$" + tot_fareValue);
				txtSave.setVisibility(View.GONE);
				edtFairValue.setVisibility(View.GONE);
				edtTipValue.setVisibility(View.GONE);
			}

		});

	}

	/**
	 * Interface for getting the response from server
	 */

	WebService.Callback callback = new WebService.Callback() {

		// The request code is ignored; this callback serves only the confirm-fare request.
		@Override
		public void onSuccess(int requestCode, JSONObject rootJson) {

			parseResult(rootJson);

		}

		@Override
		public void onError(int requestCode, String error) {
			// Any exception while showing the alert is printed, not thrown.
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
	 * Expects "Result" holding "ErrorCode" and, on success, a nested "result" object with meter,
	 * tip, total, pickup_location, drop_location and paid_by.
	 */
	private void parseResult(JSONObject json) {

		String errorcode;
		JSONObject results;
		try {

			results = json.getJSONObject("Result");

			errorcode = results.getString("ErrorCode");

			// Only "0" counts as success; any other code shows the server's ErrorMessage.
			if (errorcode.equals("0")) {

				// Blanks the stored current trip id once the payment is accepted.
				SharedPref.writeString(SharedPref.CURRENTTRIPID, "");

				JSONObject result = results.getJSONObject("result");

				Bundle myBundle = new Bundle();
				myBundle.putString("meter", result.getString("meter"));
				myBundle.putString("tip", result.getString("tip"));
				myBundle.putString("total", result.getString("total"));
				// The locally entered fare travels alongside the server's own meter figure.
				myBundle.putString("meterValue", fareValue);
				myBundle.putString("tripid", tripId);
				myBundle.putString("pickup",
						result.getString("pickup_location"));
				myBundle.putString("drop", result.getString("drop_location"));
				myBundle.putString("paidby", result.getString("paid_by"));

				// PaymentReceived opens on the current tab with the server's figures and the trip
				// details.
				mActivity.pushFragments(Constant.currentTabId,
						new PaymentReceived(), true, true, myBundle);

			} else {

				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",
						results.getString("ErrorMessage"));
			}

		} catch (JSONException e) {
			// A missing key or wrong type in the reply lands here and shows a generic connection
			// alert.
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error",
					"Problem in network connection");
		}

		catch (Exception e) {
			Log.e("log_tag", "Problem in connection " + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error",
					"Problem in network connection");

		}

	}

}
