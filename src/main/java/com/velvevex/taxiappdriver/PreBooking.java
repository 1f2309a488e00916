/*
 * Lets a driver book a later trip for a passenger whose name and id come from the fragment
 * arguments. Pickup and destination are chosen in a places dialog, and the trip time comes from a
 * date-time picker. onCreateView fixes a threshold one hour ahead in CurrentTime, and the picker
 * listener accepts only times at or after it, storing the chosen moment in four string formats.
 * Proceed validates the form, checks connectivity and posts everything to
 * Constant.pushPassengerRequest. The shared callback hands the JSON reply to parseResult, which
 * shows a confirmation or the server's error message.
 */
package com.velvevex.taxiappdriver;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PreBooking extends BaseFragment {

	TextView txtSetDateTime, txtPickupLocation, txtDestination, txtPassengerName;
	EditText edtInstruction;
	Button btnProceed;
	LinearLayout layContent, linLayBack;
	Bundle bundle;
	/**
	 * Each string starts empty; passengerId is set by init and the rest only by the date-time
	 * listener, so proceed sends the last accepted choice.
	 */
	String dateForamattted="", CurrentTime="", tripDate = "", passengerId="", datetodisplay="", tripTime="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.prebooking_screen, container, false);

			// init dereferences bundle, so the fragment must be created with arguments carrying
			// passengername and passengerid.
			bundle = this.getArguments();
			init(v);
			// earliest allowed booking time is one hour from now
			Calendar c = Calendar.getInstance();
			c.add(Calendar.HOUR, 1);
			System.out.println("Current time => " + c.getTime());

			// This pattern must stay identical to mdatetimeFormatter's, because the listener parses
			// CurrentTime back with that formatter. Example: created at 2:15 PM on 1 June 2030,
			// CurrentTime is "2030-06-01 03:15 PM".
			SimpleDateFormat mdatetimeFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
			// The threshold is computed once per view creation, so a screen left open keeps the
			// same cutoff; recreating the view recomputes it.
			CurrentTime = mdatetimeFormatter.format(c.getTime());
			System.out.println("Current Date and time----"+CurrentTime);
		return v;
	}

	/**
	 * Binds the views, copies the passenger from the arguments and wires five click handlers; it
	 * reads bundle, so it must run after onCreateView has assigned it.
	 */
	private void init(View v) {
		btnProceed = (Button) v.findViewById(R.id.btnConfirmBooking);
		txtPickupLocation = (TextView) v.findViewById(R.id.txtPickupLocation);
		txtDestination = (TextView) v.findViewById(R.id.txtDestination);
		txtSetDateTime = (TextView) v.findViewById(R.id.txtSetDateTime);
		txtPassengerName = (TextView) v.findViewById(R.id.txtPassengerName);
		edtInstruction = (EditText) v.findViewById(R.id.edtInstruction);
		layContent = (LinearLayout) v.findViewById(R.id.layContent);
		linLayBack = (LinearLayout) v.findViewById(R.id.linLayBack);

		txtPassengerName.setText(bundle.getString("passengername"));
		passengerId = bundle.getString("passengerid");
		txtSetDateTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker itself only forbids times before now; the one-hour rule is enforced
				// afterwards in the listener, so a time 30 minutes ahead can be picked and is then
				// rejected with an alert.
				new SlideDateTimePicker.Builder(getFragmentManager())
				.setListener(listener)
				.setInitialDate(new Date())
				.setMinDate(new Date())
				.setIs24HourTime(false)
				.build()
				.show();
			}
		});

		txtPickupLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each places dialog gets a distinct tag, PreBooking_PickUp or PreBooking_Drop,
				// and the text view it fills; the coordinates sent on proceed are read from the
				// matching Constant arrays, not from these views.
				GooglePlacesApi objGooglePlacesApi=new GooglePlacesApi(getActivity(),txtPickupLocation, "No", "", layContent,"PreBooking_PickUp");
				objGooglePlacesApi.customDialogforLocation();
			}
		});

		txtDestination.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GooglePlacesApi objGooglePlacesApi=new GooglePlacesApi(getActivity(),txtDestination, "No", "", layContent,"PreBooking_Drop");
				objGooglePlacesApi.customDialogforLocation();
			}
		});

		btnProceed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// validateFields returns the sentinel "ok" or a user-facing message, which becomes
				// the body of the error dialog.
				String validation = validateFields();
				if(validation.equals("ok")){
					if(NetworkStatus.checkConnection(getActivity()).equals("false")){
						AlertClass alert = new AlertClass();
						alert.customDialogforAlertMessage(getActivity(), "No internet connection", "Please check your internet connection");
					}else{
						try {
							WebService service = new WebService(callback);
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							
							// An unset USER_ID falls back to the empty string, which is sent as
							// is.
							params.add(new BasicNameValuePair("driver_id", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
							params.add(new BasicNameValuePair("passenger_id",  passengerId));
							params.add(new BasicNameValuePair("pickuplocation",  txtPickupLocation.getText().toString()));
							params.add(new BasicNameValuePair("droplocation",  txtDestination.getText().toString()));
							// Index 0 of each Constant coordinate array is sent as latitude and
							// index 1 as longitude.
							params.add(new BasicNameValuePair("pickuplat",  Constant.PreBookingPickUpLocationLatLong[0]));
							params.add(new BasicNameValuePair("pickuplong",  Constant.PreBookingPickUpLocationLatLong[1]));
							params.add(new BasicNameValuePair("droplat",  Constant.PreBookingDropLocationLatLong[0]));
							params.add(new BasicNameValuePair("droplong",  Constant.PreBookingDropLocationLatLong[1]));
							// The same chosen moment travels in four renderings; for 1 June 2030
							// 3:15 PM in an English locale: datetime 2030-06-01, starttime 03:15
							// PM, formattedDate 01 Jun, datetodisplay Sat 01 Jun 03:15 PM.
							params.add(new BasicNameValuePair("datetime",  tripDate));
							params.add(new BasicNameValuePair("starttime",  tripTime));
							params.add(new BasicNameValuePair("formattedDate",  dateForamattted));
							params.add(new BasicNameValuePair("instructions",  edtInstruction.getText().toString()));
							params.add(new BasicNameValuePair("datetodisplay",  datetodisplay));

							// The reply arrives through callback, either in onSuccess, which
							// passes it to parseResult, or in onError with a message.
							service.getService(getActivity(), Constant.pushPassengerRequest, params);
						} catch (NullPointerException e) {
							System.out.println("Nullpointer Exception at Login Screen" + e);
						}
					}
				}
				else
				{
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(), "Error", validation);
				}
			}
		});

		linLayBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.popFragments();
			}
		});
	}

	/**
	 * Checks pickup first, then the date-time label, and returns the first problem found. In this
	 * class the label's text is assigned only when the listener accepts a time. Text reading
	 * "null" in any case counts as empty.
	 */
	private String validateFields() {
		String stringResult = "";
		if(txtPickupLocation.getText().toString().equalsIgnoreCase("") || txtPickupLocation.getText().toString().equalsIgnoreCase("null"))
		{
			stringResult = "Please select pickup location";
		}else if(txtSetDateTime.getText().toString().equalsIgnoreCase("") || txtSetDateTime.getText().toString().equalsIgnoreCase("null"))
		{
			stringResult = "Please select date time.";
		}else{
			stringResult = "ok";
		}
		return stringResult;
	}

	/**
	 * Shared by the booking request; onError shows the message and prints, rather than throws,
	 * anything that fails while building the dialog.
	 */
	WebService.Callback callback = new WebService.Callback() {
		@Override
		public void onSuccess(int requestCode, JSONObject rootJSON) {
			parseResult(rootJSON);
		}

		@Override
		public void onError(int requestCode, String errorMessage) {
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", errorMessage);
			} catch (Exception e) {
				System.out.println(e);
			}

		}
	};

	/**
	 * Expects a reply shaped {"Result":{"ErrorCode":...,"ErrorMessage":...}}; only the string "0"
	 * counts as success. A missing key raises JSONException, which, like any other exception here,
	 * ends in the generic network-problem dialog.
	 */
	private void parseResult(JSONObject rootJSON) {
		try {
			JSONObject json = rootJSON.getJSONObject("Result");
			String ErrorCode = json.getString("ErrorCode");
			if (ErrorCode.equals("0")) {
			
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessageAtionOnOKTwoFragmentsPop(mActivity, "", 
					"Confirmation request has been sent to passenger. This trip will not be active untill passenger confirm.");
			} else {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", json.getString("ErrorMessage"));
			}
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
		} catch (Exception e) {
			Log.e("log_tag", "Problem in connection "+ e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
		}
	}

	/**
	 * Runs after the user confirms in the picker; an accepted time updates the label and the four
	 * trip strings together, while a rejected one leaves the previous choice intact.
	 */
	private SlideDateTimeListener listener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {
			Date current_t=null;
			Date sel_t=null;
           try {
			   // compare day and time of day, to the minute
			   current_t = mdatetimeFormatter.parse(CurrentTime);
			   String sel_time  = mdatetimeFormatter.format(date);
			   sel_t = mdatetimeFormatter.parse(sel_time);
		   } catch (ParseException e) {
			   e.printStackTrace();
		   }

			// The selected day and clock time are compared with the threshold's. Equal times pass:
			// with CurrentTime "2030-06-01 03:15 PM", 3:15 PM that day is accepted, 3:14 PM is
			// rejected, and any time on a later day is accepted.
			if(current_t.compareTo(sel_t)<=0)
			{
				System.out.println("sel time is Greater than my current time");
				 txtSetDateTime.setText(mFormatter.format(date));
				 dateForamattted = mSimpleFormatter.format(date);
				tripDate = mdateFormatter.format(date);
				tripTime = mtimeFormatter.format(date);
				datetodisplay =mFormatter.format(date);
			}else{
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Alert", "Select time for booking in advance beyond 1hr");
			}
		}
		@Override
		public void onDateTimeCancel() {
			Toast.makeText(getActivity(), "Canceled", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * The formatters are built with the default locale, so day and month names follow the device
	 * language.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("E dd MMM hh:mm aa");
	private SimpleDateFormat mSimpleFormatter = new SimpleDateFormat("dd MMM");
	private SimpleDateFormat mdateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat mtimeFormatter = new SimpleDateFormat("hh:mm aa");
	private SimpleDateFormat mdatetimeFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
}
