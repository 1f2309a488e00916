/*
 * Fragment showing one active booking from the arguments bundle it is given, with shortcuts to
 * call or text the passenger, view the route and cancel the booking. onCreateView keeps the
 * arguments, and init copies them into the views and into fields the click listeners read later.
 * These are the contact number for call and SMS, the four coordinate strings for the ViewMap route
 * screen, and the reference number passed to CancelJob. It sends no network request of its own;
 * Done and the back row both just pop the fragment.
 */
package com.velvevex.taxiappdriver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevex.preferences.Constant;

public class ActiveBookingDetails extends BaseFragment {

	private TextView txtReferenceNo;
	private TextView txtDate;
	private TextView txtTime;
	private TextView txtPassengerName;
	private TextView txtPickupLocation;
	private TextView txtDropLocation;
	private TextView txtPaymemtType;
	private TextView txtPickUpTime;
	private Button btnDone;
	private Button btnCancelBooking;

	private ImageView imgCall;
	private ImageView imgSMS;
	private ImageView imgRoute;

	/**
	 * Must be non-null, because init reads it without a check.
	 */
	Bundle bundle;

	String contactNumber = "";
	String tripReferenceNo="";
	private String pickupLat = "";
	private String pickupLong = "";
	private String dropLat = "";
	private String dropLong = "";

	LinearLayout linLayBack;

	public ActiveBookingDetails() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.booking_activedetails, container, false);

		/*
		 * Getting the passed values
		 */
		bundle = this.getArguments();

		init(view);
		return view;
	}

	private void init(View view) {
		txtReferenceNo = (TextView) view.findViewById(R.id.txtReferenceNo);
		txtDate = (TextView) view.findViewById(R.id.txtDate);
		txtTime = (TextView) view.findViewById(R.id.txtTime);
		txtPassengerName = (TextView) view.findViewById(R.id.txtPassengerName);
		txtPickUpTime = (TextView) view.findViewById(R.id.txtPickUpTime);
		txtPickupLocation = (TextView) view
				.findViewById(R.id.txtPickupLocation);
		txtDropLocation = (TextView) view.findViewById(R.id.txtDropLocation);
		txtPaymemtType = (TextView) view.findViewById(R.id.txtPaymemtType);

		imgCall = (ImageView) view.findViewById(R.id.imgCall);
		imgRoute = (ImageView) view.findViewById(R.id.imgRoute);
		imgSMS = (ImageView) view.findViewById(R.id.imgSMS);

		btnDone = (Button) view.findViewById(R.id.btnDone);
		btnCancelBooking = (Button) view.findViewById(R.id.btnCancelBooking);
		
		linLayBack = (LinearLayout) view.findViewById(R.id.linLayBack);

		txtReferenceNo.setText(bundle.getString("jobreferenceno"));
		tripReferenceNo=bundle.getString("jobreferenceno");
		txtDate.setText(bundle.getString("jobdate"));
		txtTime.setText(bundle.getString("jobtime"));
		txtPickUpTime.setText(bundle.getString("jobtime"));
		txtPassengerName.setText(bundle.getString("passengername"));
		// Read from the key "conatctnumber"; if that key is missing, the field becomes null and
		// the call and SMS checks below throw on click.
		contactNumber = bundle.getString("conatctnumber");
		txtPickupLocation.setText(bundle.getString("jobpickuplocation"));
		txtDropLocation.setText(bundle.getString("jobdroplocation"));
		// Requires a non-null "paymenttype". "cash" in any letter case is shown as "POS", and
		// every other value is shown as sent.
		if (bundle.getString("paymenttype").equalsIgnoreCase("cash"))
			txtPaymemtType.setText("POS");
		else
			txtPaymemtType.setText(bundle.getString("paymenttype"));
		// The coordinates stay strings here and are forwarded unparsed to ViewMap.
		pickupLat = bundle.getString("pickuplat");
		pickupLong = bundle.getString("pickuplong");
		dropLat = bundle.getString("droplat");
		dropLong = bundle.getString("droplong");

		
		imgRoute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ViewMap.class);
				intent.putExtra("pickuplat", pickupLat);
				intent.putExtra("pickuplong", pickupLong);
				intent.putExtra("droplat", dropLat);
				intent.putExtra("droplong", dropLong);
				intent.putExtra("screencalledfrom", "ActiveBookingDetails");
				startActivity(intent);
			}
		});
		
		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Done only pops this fragment; it sends no update about the booking.
				mActivity.popFragments();
			}
		});

		imgCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Treats the literal text "null" the same as an empty number.
				if (!contactNumber.equalsIgnoreCase("null")
						&& !contactNumber.equalsIgnoreCase("")) {
					// ACTION_CALL places the call without a dialer confirmation and needs the
					// CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + contactNumber));
					startActivity(callIntent);
				} else {
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(), "Alert",
							"Contact Number not available");
				}
			}
		});

		imgSMS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!contactNumber.equalsIgnoreCase("null")
						&& !contactNumber.equalsIgnoreCase("")) {

					try {
						// Opens a messaging app with the number filled in and an empty body
						// through the mms-sms type; if no app handles it, startActivity throws and
						// the catch shows the failure alert.
						Intent send = new Intent(Intent.ACTION_VIEW);
						send.putExtra("sms_body", "");

						send.putExtra("address", contactNumber);
						send.setType("vnd.android-dir/mms-sms");
						startActivity(send);

					} catch (Exception e) {

						AlertClass alert = new AlertClass();
						alert.customDialogforAlertMessage(
								getActivity(),
								"Error",
								"SMS sending failed, please try again later!");

						e.printStackTrace();
					}
				} else {
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(), "Alert",
							"Contact Number not available");
				}

			}
		});
		
		btnCancelBooking.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CancelJob receives only the reference number and the caller name, and is pushed
				// on the current tab with both boolean arguments true.
				Bundle myBundle = new Bundle();
				myBundle.putString("jobreferenceno", tripReferenceNo);
				myBundle.putString("screencalledfrom", "ActiveBookingDetails");
				mActivity.pushFragments(Constant.currentTabId,new CancelJob(),true,true,myBundle);
			}
		});
		/**
		 * Back button click
		 */
		linLayBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.popFragments();
			}
		});
	}

}
