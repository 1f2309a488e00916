/*
 * Shows the driver's active bookings in a searchable list and lets each row open a details screen
 * or start a phone call. getMyActiveBookings asks the server for the driver's bookings, and the
 * reply comes back through callback into parseResult. parseResult stores each booking as a
 * 12-column row in the shared table Constant.ActiveBookingsArray and sets a preference flag.
 * displayList rebuilds list_model from that table, either whole or filtered by the search text,
 * and ListAdapter binds list_model to the rows. Later openings read the stored table instead of
 * fetching again.
 */
package com.velvevex.taxiappdriver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.velvevex.taxiapp.json.WebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveBookings extends BaseFragment {
	private ListView listActiveBooking;
	private EditText edtSearchActiveBooking;
	/**
	 * This is the same list object the adapter wraps, so displayList clears and refills it in
	 * place rather than creating a new one.
	 */
	private ArrayList<RowModel> list_model = new ArrayList<ActiveBookings.RowModel>();
	private ListAdapter adapter;
	private ImageView cross;
	/**
	 * getView overwrites this on every bind, so it holds whichever row was bound last.
	 */
	RowModel model;
	LinearLayout linLayBack;
	int noOfReacords;
	/**
	 * Public and static, and rebuilt on every non-empty search with the matching rows of
	 * ActiveBookingsArray, kept in table order.
	 */
	public static String[][] tempJobList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bookings_active, container, false);
		// The new instance is thrown away, so only the side effects of constructing it matter
		// before the static SharedPref calls in init.
		new SharedPref(getActivity());

		init(view);

		return view;
	}

	private void init(View view) {
		listActiveBooking = (ListView) view
				.findViewById(R.id.listActiveBooking);
		edtSearchActiveBooking = (EditText) view
				.findViewById(R.id.edtSearchActiveBooking);
		cross = (ImageView) view.findViewById(R.id.cross);
		linLayBack = (LinearLayout) view.findViewById(R.id.linLayBack);
		adapter = new ListAdapter(list_model);
		
		// Every keystroke filters the full stored table again, not the previous result, so
		// deleting characters widens the matches again.
		edtSearchActiveBooking.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				displayList(s.toString());
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// Fetches from the server unless the flag is "N" and the array is held. parseResult sets
		// it to "N" once a non-empty list arrives, so later openings reuse the stored array
		// without a request; after a process restart or an empty reply the array is null.
		if (!SharedPref.getPreferences().getString(
				SharedPref.LOADMYACTIVIEBOOKINGLIST, "")
				.equalsIgnoreCase("N") || Constant.ActiveBookingsArray == null) {
			getMyActiveBookings();
		} else {
			displayList("");
		}

		linLayBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.popFragments();
			}
		});

		cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with "", so displayList shows every stored
				// row again.
				edtSearchActiveBooking.setText("");

			}
		});
	}

	/**
	 * Sends driverid, read from USER_ID and empty if never stored, to the active-bookings service.
	 * The reply arrives later through callback, not as a return value.
	 */
	private void getMyActiveBookings() {
		// ---------Checking network type before fetching bookings ---------------------
		String networkStatus = NetworkStatus.checkConnection(mActivity);
		// checkConnection returns a string, and only the exact value "false" stops the request.
		if (networkStatus.equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(mActivity,
					"No internet connection",
					"Please check your internet connection");
		} else {
			try {
				WebService service = new WebService(callback);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("driverid",
						SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
				service.getService(getActivity(), Constant.getActiveBookings, params);
			} catch (NullPointerException e) {
				System.out
						.println("Nullpointer Exception at Login Screen" + e);
			}
		}
	}

	/**
	 * A successful reply goes to parseResult. An error shows its text in a dialog, and anything
	 * thrown while showing that dialog is only printed.
	 */
	WebService.Callback callback = new WebService.Callback() {

		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResult(rootjson);
		}

		@Override
		public void onError(int reqestcode, String error) {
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
	 * Reads Result.ErrorCode. "0" replaces the stored table, "-5" clears it with an alert, and any
	 * other code leaves the list and the table untouched. Parse failures and other exceptions all
	 * end in the same "Problem in network connection" dialog.
	 */
	protected void parseResult(JSONObject rootjson) {

		try {
			JSONObject results = rootjson.getJSONObject("Result");
			final String errorcode = results.getString("ErrorCode");
			if (errorcode.equals("0")) {
				JSONArray bookingsArray = results.getJSONArray("result");
				final int length = bookingsArray.length();
				System.out.println("*********Array Length********---------"
						+ length);
				// An empty result with ErrorCode "0" drops the stored array and hides the list.
				if (length > 0) {
					SharedPref.writeString(
							SharedPref.LOADMYACTIVIEBOOKINGLIST, "N");
					// Column order is 0 date, 1 time, 2 pickup location, 3 reference id, 4 drop
					// location, 5 contact number, 6 passenger name, 7 payment type, 8–11 pickup
					// lat/long and drop lat/long. It must match the RowModel constructor order
					// used in displayList.
					Constant.ActiveBookingsArray = new String[length][12];
					for (int i = 0; i < length; i++) {
						// getString throws JSONException when a key is missing, which the catch
						// below turns into an error dialog.
						String[] tempDetails = { "" +
								bookingsArray.getJSONObject(i).getString(
										"date"),
								bookingsArray.getJSONObject(i).getString("time"),
								bookingsArray.getJSONObject(i).getString(
										"pickup_location"),
								bookingsArray.getJSONObject(i).getString(
										"job_referenceid"),
								bookingsArray.getJSONObject(i).getString(
										"drop_location"),
								bookingsArray.getJSONObject(i).getString(
										"contact_number"),
								bookingsArray.getJSONObject(i).getString(
										"passenger_name"),
								bookingsArray.getJSONObject(i).getString(
										"payment_type"),
								bookingsArray.getJSONObject(i).getString(
										"pickup_lat"),
								bookingsArray.getJSONObject(i).getString(
										"pickup_long"),
								bookingsArray.getJSONObject(i).getString(
										"drop_lat"),
								bookingsArray.getJSONObject(i).getString(
										"drop_long")};
						Constant.ActiveBookingsArray[i] = tempDetails;
					}
					displayList("");
				} else {
					Log.v("Data", "Not found-----------");
					Constant.ActiveBookingsArray = null;
					listActiveBooking.setVisibility(View.GONE);
				}

			} else if (errorcode.equals("-5")) {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Alert",
						"Active Bookings not available");
				// Hides the list and drops ActiveBookingsArray, so a search shows no old rows.
				listActiveBooking.setVisibility(View.GONE);
				Constant.ActiveBookingsArray = null;

			}
		}

		catch (JSONException e) {
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error",
					"Problem in network connection");
		} catch (Exception e) {
			Log.e("log_tag", "Problem in connection " + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error",
					"Problem in network connection");
		}

	}

	/**
	 * getItemAtPosition reads from the adapter set on the list, so it returns the list_model entry
	 * at that position.
	 */
	private RowModel getModel(int position) {
		return (RowModel) listActiveBooking.getItemAtPosition(position);
	}

	/**
	 * An empty string lists every stored row; any other text keeps only rows whose pickup location
	 * contains it, ignoring case. A null ActiveBookingsArray throws when its length is read, and
	 * the catch at the end only prints it.
	 */
	private void displayList(String str) {
		
		Log.v("------------", "in display" + str);
		try {
			int len = Constant.ActiveBookingsArray.length;
			Log.v("-------length-----", "in display len = " + len);

			if (len != 0) {

				if (str.equals("")) {
					list_model.clear();
					Log.v("------------", "in display");
					for (int i = 0; i < len; i++) {

						String[] tempDetails = Constant.ActiveBookingsArray[i];
						Log.v("------------",
								"" + tempDetails[0]);

						list_model.add(new RowModel(tempDetails[0],tempDetails[1],
								tempDetails[2], tempDetails[3], tempDetails[4],tempDetails[5]
										, tempDetails[6], tempDetails[7],tempDetails[8], tempDetails[9],tempDetails[10],
										tempDetails[11]));
					}
					listActiveBooking.setAdapter(adapter);
					listActiveBooking.setVisibility(View.VISIBLE);
				} else {

					noOfReacords = 0;

					// The first pass counts the matches so the second can fill an array of exactly
					// that size. For example, searching "air" over pickups "Airport", "Mall" and
					// "Hairdresser" counts 2 and copies rows 0 and 2.
					for (int i = 0; i < len; i++) {
						// match the search text against the pickup location column
						if (Constant.ActiveBookingsArray[i][2].toLowerCase()
								.contains(str.toLowerCase())) {
							noOfReacords++;
						}

					}
					tempJobList = new String[noOfReacords][5];
					int k = 0;
					for (int i = 0; i < len; i++) {
						if (Constant.ActiveBookingsArray[i][2].toLowerCase()
								.contains(str.toLowerCase())) {
							tempJobList[k++] = Constant.ActiveBookingsArray[i];
						}
					}
					// With no matches the list is hidden but list_model keeps its previous rows.
					if(noOfReacords == 0) {
						listActiveBooking.setVisibility(View.GONE);
					} else {

					list_model.clear();

					for (int i = 0; i < noOfReacords; i++) {

						String[] tempDetails = tempJobList[i];
						list_model.add(new RowModel(tempDetails[0],tempDetails[1],
								tempDetails[2], tempDetails[3], tempDetails[4],tempDetails[5]
										, tempDetails[6], tempDetails[7],tempDetails[8], tempDetails[9],tempDetails[10],
										tempDetails[11]));
					}
					listActiveBooking.setAdapter(adapter);
					listActiveBooking.setVisibility(View.VISIBLE);

					}

				}
			} else {
				
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",
						"No Active bookings");
			}
		} catch (Exception e) {
			System.out.println("Execption in  at displayList()" + e);
		}

	}

	/**
	 * An ArrayAdapter over list_model that fills the date, time, pickup, reference and passenger
	 * fields of each row and wires its details and call buttons.
	 */
	class ListAdapter extends ArrayAdapter<RowModel> {
		ArrayList<RowModel> list;

		public ListAdapter(ArrayList<RowModel> list) {
			super(getActivity(), R.layout.row_activebooking, R.id.txtBlankText,
					list);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The superclass inflates or reuses row_activebooking and writes the item's toString
			// into txtBlankText. The ViewHolder cached in the row's tag avoids repeating
			// findViewById on recycled rows.
			final View row = super.getView(position, convertView, parent);
			ViewHolder holder = (ViewHolder) row.getTag();
			model = getModel(position);

			try {
				if (holder == null) {

					holder = new ViewHolder(row);
					row.setTag(holder);
				}

				holder.txtDate.setText(model.jobDate);
				holder.txtTime.setText(model.jobTime);
				holder.txtPickupLocation.setText(model.jobPickupLocation);
				holder.txtRefNo.setText(model.jobReferenceNo);
				holder.txtPassengerName.setText(model.passengerName);
				

				// The row's id holds its bound position, so the listeners below look up the
				// booking by the position at click time. The listeners are replaced on every bind.
				row.setId(position);
				holder.imgDeatils.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RowModel clickmodel = getModel(row.getId());
						Log.v("ref no---------", clickmodel.jobReferenceNo);
						// The pushed ActiveBookingDetails fragment receives the booking only under
						// these exact keys.
						Bundle myBundle = new Bundle();
						myBundle.putString("jobdate", clickmodel.jobDate);
						myBundle.putString("jobtime", clickmodel.jobTime);
						myBundle.putString("jobpickuplocation",
								clickmodel.jobPickupLocation);
						myBundle.putString("jobdroplocation",
								clickmodel.jobDropLocation);
						myBundle.putString("passengername",
								clickmodel.passengerName);
						myBundle.putString("paymenttype",
								clickmodel.paymentType);
						myBundle.putString("conatctnumber",
								clickmodel.contactNumber);
						myBundle.putString("jobreferenceno",
								clickmodel.jobReferenceNo);
						myBundle.putString("pickuplat", clickmodel.pickupLat);
						myBundle.putString("pickuplong", clickmodel.pickupLong);
						myBundle.putString("droplat", clickmodel.dropLat);
						myBundle.putString("droplong", clickmodel.dropLong);

						mActivity.pushFragments(Constant.currentTabId,
								new ActiveBookingDetails(), true, true,
								myBundle);

					}
				});

				holder.imgCall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RowModel clickmodel = getModel(row.getId());
						Log.v("ref no---------", clickmodel.jobReferenceNo);
						// Rejects both an empty number and the literal text "null" in any case.
						// ACTION_CALL places the call directly, which Android allows only with the
						// CALL_PHONE permission.
						if (!clickmodel.contactNumber
								.equalsIgnoreCase("null") && !clickmodel.contactNumber.equalsIgnoreCase("")) {
						Intent callIntent = new Intent(
								Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"
								+ clickmodel.contactNumber));
						startActivity(callIntent);
						} else {
							AlertClass alert=new AlertClass();
							alert.customDialogforAlertMessage(getActivity(), "Alert", "Contact Number not available");
						}

					}
				});

			} catch (Exception e) {

				Log.v("Excption---------", e.toString());
			}

			return(row);
		}
	}

	/**
	 * Holds one booking's twelve fields as strings, with "" until the constructor assigns them.
	 */
	class RowModel {
		
		String jobDate = "";
		String jobTime = "";
		String jobPickupLocation = "";
		String jobReferenceNo = "";
		String jobDropLocation = "";
		String passengerName = "";
		String contactNumber = "";
		String paymentType = "";
		String pickupLat = "";
		String pickupLong = "";
		String dropLat = "";
		String dropLong = "";
		public RowModel(String date, String time, String pickuplocation, String refno, String droplocation,
				String contactNumber, String passengername, String paymenttype, String pickuplat, String pickuplong,
				String droplat, String droplong) {
				jobDate = date;
				jobTime = time;
				jobPickupLocation = pickuplocation;
				jobReferenceNo = refno;
				jobDropLocation = droplocation;
				passengerName = passengername;
				this.contactNumber = contactNumber;
				this.paymentType = paymenttype;
				this.pickupLat = pickuplat;
				this.pickupLong = pickuplong;
				this.dropLat = droplat;
				this.dropLong = droplong;
		}

	}

	/**
	 * Caches the row's views, looked up once per inflated row in getView.
	 */
	public class ViewHolder {

		TextView txtDate = null;
		TextView txtTime = null;
		TextView txtRefNo = null;
		TextView txtPickupLocation = null;
		TextView txtPassengerName = null;
		ImageView imgCall = null;
		ImageView imgDeatils = null;

		public ViewHolder(View base) {
			txtDate = (TextView) base.findViewById(R.id.txtDate);
			txtTime = (TextView) base.findViewById(R.id.txtTime);
			txtRefNo = (TextView) base.findViewById(R.id.txtRefNo);
			txtPickupLocation = (TextView) base
					.findViewById(R.id.txtPickupLocation);
			imgCall = (ImageView) base.findViewById(R.id.imgCall);
			imgDeatils = (ImageView) base.findViewById(R.id.imgDeatils);
			txtPassengerName = (TextView) base
					.findViewById(R.id.txtPassengerName);

		}

	}

}
