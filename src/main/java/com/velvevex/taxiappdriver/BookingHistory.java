/*
 * Lists the driver's past trips and opens BookingDetails for the one tapped. Trips are fetched
 * from the booking_history service and stored as rows of 13 strings in
 * Constant.BookingHistoryArray. The preference LOADMYBOOKINGLIST set to "N" marks that store as
 * filled, so later visits draw from it without a request. displayList turns the stored rows into
 * RowModel items in list_model, optionally filtered by pickup location as the user types. The
 * ListAdapter shows those items, and each row's arrow packs its RowModel into a Bundle for the
 * details screen.
 */
package com.velvevex.taxiappdriver;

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

public class BookingHistory extends BaseFragment
{
	private ListView listviewBookingHistory;
	private EditText edtSearchBookingHistory;
	private ListAdapter adapter;
	/**
	 * Backing list of the adapter. displayList clears and refills it in place, so the adapter
	 * keeps the same list instance.
	 */
	private ArrayList<RowModel> list_model = new ArrayList<RowModel>();
	LinearLayout linLayBack;
	private ImageView cross;
	/**
	 * Filtered rows, sized exactly to the match count; each entry refers to a stored row array
	 * rather than a copy of it.
	 */
	public static String[][]  tempHistoryList;
	/**
	 * Number of stored rows whose pickup location matches the current search text.
	 */
	int noOfReacords;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.booking_history, container,
				false);
		new SharedPref(getActivity());
		init(view);
		return view;
	}

	private void init(View view) 
	{
		listviewBookingHistory = (ListView) view.findViewById(R.id.listviewBookingHistory);
		edtSearchBookingHistory = (EditText) view.findViewById(R.id.edtSearchBookingHistory);
		linLayBack = (LinearLayout)view.findViewById(R.id.linLayBack);
		cross = (ImageView)view.findViewById(R.id.cross);
		adapter = new ListAdapter(list_model);
		

		// "N" means an earlier response already filled Constant.BookingHistoryArray, so the list
		// is built from it. Any other value, including the empty default, triggers a network
		// fetch.
		if(SharedPref.getPreferences().getString(SharedPref.LOADMYBOOKINGLIST,"").equalsIgnoreCase("N"))
			displayList("");
		else
			importbookingHistory();

		edtSearchBookingHistory.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Each keystroke rebuilds the list, and an empty string restores every stored
				// trip.
				displayList(s.toString());
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		linLayBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				mActivity.popFragments();
			}
		});
		
		cross.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Clearing the text fires onTextChanged, which shows the full list again.
				edtSearchBookingHistory.setText("");
			}
		});
	}
	private void importbookingHistory()
	{
		// checkConnection returns a string, so the check compares it with "false".
		if (NetworkStatus.checkConnection(mActivity).equals("false"))
        {
			AlertClass alert = new  AlertClass();
			alert.customDialogforAlertMessage(mActivity,"No internet connection", "Please check your internet connection");
        }
		else
		{
			try
			{
				WebService service = new WebService(callback);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The logged-in driver's id comes from preferences, and is empty if none was
				// stored.
				params.add(new BasicNameValuePair("user_id",SharedPref.getPreferences().getString(SharedPref.USER_ID,"")));
				
				service.getService(getActivity(), Constant.booking_history,params);
			}
			catch (NullPointerException e)
			{
				System.out.println("Nullpointer Exception at Login Screen"+e);
			}
		}
	}

	/**
	 * onSuccess hands the JSON to parseResult. onError shows the message and prints any exception
	 * raised while building the alert.
	 */
	WebService.Callback callback = new WebService.Callback() {

		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson)
		{
			parseResult(rootjson);
		}

		@Override
		public void onError(int reqestcode, String error)
		{
			try
			{

				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",error);
			}
			catch (Exception e)
			{
				System.out.println(e);
			}

		}
	};

	protected void parseResult(JSONObject rootjson)
	{
			
			try
			{
				
				JSONObject results = rootjson.getJSONObject("Result");
				String errorcode = results.getString("ErrorCode");
				
				if (errorcode.equals("0"))
				{
				
					// Each element must carry all thirteen keys read below. getString throws on a
					// missing one, and the catch shows the network alert.
					JSONArray bookingsArray = results.getJSONArray("result");

					int length = bookingsArray.length();
					System.out.println("*********History Length********---------"+length);
					if(length > 0)
					{
						// Written before the rows are stored, marking the store as filled for
						// later visits.
						SharedPref.writeString(SharedPref.LOADMYBOOKINGLIST,"N");
						
						Constant.BookingHistoryArray = new String[length][13];
						for (int i = 0; i < length; i++)
						{
							// Column order matters. Index 2 (pickup_location) is the search key.
							// Indices 9 to 12 reach RowModel as DetailsDate, PaidBy, Tip and
							// PassengerId in displayList.
							String details[] = {""+bookingsArray.getJSONObject(i).getString("date"),bookingsArray.getJSONObject(i).getString("fare"),
									bookingsArray.getJSONObject(i).getString("pickup_location"),bookingsArray.getJSONObject(i).getString("trip_id"),
									bookingsArray.getJSONObject(i).getString("duration"),bookingsArray.getJSONObject(i).getString("distance"),
									bookingsArray.getJSONObject(i).getString("drop_location"),bookingsArray.getJSONObject(i).getString("pickup_time"),
									bookingsArray.getJSONObject(i).getString("drop_time"),bookingsArray.getJSONObject(i).getString("details_date"),
									bookingsArray.getJSONObject(i).getString("paid_by"),bookingsArray.getJSONObject(i).getString("tip"),
									bookingsArray.getJSONObject(i).getString("pk_passenger_id")};
							
							Constant.BookingHistoryArray[i] = details;	
							Log.v("Date---------------", bookingsArray.getJSONObject(i).getString("details_date"));
						}
						displayList("");
					}
					else
					{
						// An empty array leaves the stored rows and the preference as they were,
						// so the next visit fetches again.
						Log.v("Data", "Not found-----------");
					}
				} 
				else if (errorcode.equals("-5"))
				{
					// Code "-5" shows an availability alert; any other non-zero code produces no
					// message.
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(), "Alert",	"Booking History not available");
				}
			} 
			catch (JSONException e)
			{
				Log.e("log_tag", "Error parsing data" + e.toString());
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error","Problem in network connection");
			} 
			catch (Exception e)
			{
				Log.e("log_tag", "Problem in connection " + e.toString());
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error","Problem in network connection");
			}
		
	}
	
	/**
	 * The ArrayAdapter base inflates row_bookinghistory and writes each item's text into
	 * txtBlankText. getView then fills the real fields through a ViewHolder kept in the row's tag.
	 */
	class ListAdapter extends ArrayAdapter<RowModel>
	{
		ArrayList<RowModel> list;

		public ListAdapter(ArrayList<RowModel> list)
		{
			super(getActivity(), R.layout.row_bookinghistory,R.id.txtBlankText, list);
			this.list = list;
		}

		@Override
		public int getCount() 
		{
			// Counts the shared list_model, so refills by displayList show once the adapter is set
			// again.
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final View row = super.getView(position, convertView, parent);
			ViewHolder holder = (ViewHolder) row.getTag();
			// Stored in the fragment-wide model field. getModel resolves the position through the
			// ListView, which holds this adapter.
			model = getModel(position);

			// Recycled rows already carry a holder in their tag, so only fresh rows build one. If
			// building fails, the row is returned unfilled.
			if (holder == null)
			{
				try
				{
					holder = new ViewHolder(row);
					row.setTag(holder);
				} catch (Exception e)
				{
					Log.v("Excption---------", e.toString());
					return row;
				}

			}
			try
			{
				holder.txtDateBkingHstry.setText(model.DateBookingHstry);
				
				// The fare uses the same "code amount" split as BookingDetails, and an empty or
				// "null" fare clears it.
				if (!model.Eurobooking.equalsIgnoreCase("") && !model.Eurobooking.equalsIgnoreCase("null"))
				{
					
					String [] fare = model.Eurobooking.split(" ");
					CurrencyCode currencyCodeObject = new CurrencyCode();
					String text = currencyCodeObject.Symbol(fare[0]);
				  
					holder.txtEurobkng.setText(text+fare[1]);
				}
				else
				{
					holder.txtEurobkng.setText("");
				}
			
				holder.txtPickupLocnBkngHstry.setText(model.PickupLocation);
				holder.txtTripRefBkngHstry.setText(model.TripRef);
				
				// The row's id records its position, and the click handler looks up the item at
				// that id when tapped. Rows are recycled, so the id is rewritten on each bind.
				row.setId(position);
				holder.imgArrow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						RowModel clickmodel = getModel(row.getId());
						
						// Keys here must match those BookingDetails reads. DetailsDate, not the
						// list's date column, becomes BookingDate.
						Bundle myBundle = new Bundle();
						myBundle.putString("BookingDate", clickmodel.DetailsDate);
						myBundle.putString("TripRef", clickmodel.TripRef);
						myBundle.putString("EuroBooking", clickmodel.Eurobooking);
						myBundle.putString("PickupLocn", clickmodel.PickupLocation);
						myBundle.putString("PickupTime", clickmodel.PickupTime);
						myBundle.putString("DropLocn", clickmodel.DropLocation);
						myBundle.putString("DropTime", clickmodel.DropTime);
						myBundle.putString("TripDistance", clickmodel.TripDistance);
						myBundle.putString("TripDuration", clickmodel.TripDuration);
						
						myBundle.putString("Tip", clickmodel.Tip);
						myBundle.putString("PaidBy", clickmodel.PaidBy);
						myBundle.putString("PassengerId", clickmodel.PassengerId);
						 
						// Opens BookingDetails on the current tab with the packed arguments.
						mActivity.pushFragments(
								Constant.currentTabId,
								new BookingDetails(), true, true, myBundle);
					}
				});
			} catch (Exception e)
			{
				Log.v("Excption---------", e.toString());
			}
			return row;
		}
	}

	private RowModel getModel(int position)
	{
		// Reads through the ListView, so the position is resolved against whatever adapter the
		// list currently holds.
		return ((RowModel) (listviewBookingHistory.getItemAtPosition(position)));
	}

	class RowModel
	{
		/**
		 * Fields default to empty strings, but the constructor overwrites each with the value it
		 * is given.
		 */
		String DateBookingHstry = "", Eurobooking = "", 
				PickupLocation = "",TripRef = "", TripDuration = "", TripDistance = "",DropLocation="",
				PickupTime = "", DropTime = "",DetailsDate = "",Tip = "",PaidBy = "",PassengerId = "";

		/**
		 * Argument order follows the stored columns: PaidBy comes before Tip, matching columns 10
		 * and 11.
		 */
		public RowModel(String DateBookingHstry,String Eurobooking,String PickupLocn,String TripRef, String TripDuration, 
				String TripDistance,String DropLocn,String PickupTime, String DropTime,String DetailsDate,String PaidBy, String Tip,String PassengerId)
		{
			super();
			this.DateBookingHstry = DateBookingHstry;
			this.Eurobooking = Eurobooking;
			this.PickupLocation = PickupLocn;
			this.TripRef = TripRef;
			this.TripDistance = TripDistance;
			this.TripDuration = TripDuration;
			this.DropLocation = DropLocn;
			this.PickupTime = PickupTime;
			this.DropTime = DropTime;
			this.DetailsDate = DetailsDate;
			this.Tip = Tip;
			this.PaidBy = PaidBy;
			this.PassengerId = PassengerId;
			
		}
	}

	/**
	 * Holds the five row views, looked up once per inflated row.
	 */
	public class ViewHolder
	{
		TextView txtDateBkingHstry = null;
		TextView txtEurobkng = null;
		TextView txtPickupLocnBkngHstry = null;
		TextView txtTripRefBkngHstry = null;
		ImageView imgArrow = null;

		public ViewHolder(View base)
		{
			txtDateBkingHstry = (TextView) base.findViewById(R.id.txtDateBkingHstry);
			txtEurobkng = (TextView) base.findViewById(R.id.txtEurobkng);
			txtPickupLocnBkngHstry = (TextView) base.findViewById(R.id.txtPickupLocnBkngHstry);
			txtTripRefBkngHstry = (TextView) base.findViewById(R.id.txtTripRefBkngHstry);
			imgArrow = (ImageView) base.findViewById(R.id.imgArrow);
		}
	}

	RowModel model;
	
	private void displayList(String text)
	{
		Log.v("------------", "in display" + text);
		try
		{
			int len = Constant.BookingHistoryArray.length;
			Log.v("-------length-----", "in display len = " + len);
			
			if (len != 0)
			{
				// Empty text rebuilds list_model from every stored row, in order.
				if (text.equals(""))
				{
					list_model.clear();
					Log.v("------------", "in display");
					for (int i = 0; i < len; i++)
					{
						
						String []details = Constant.BookingHistoryArray[i];
						Log.v("------------", ""+details[0]);
						list_model.add(new RowModel(details[0],details[1],details[2],details[3],details[4],details[5],details[6],
								details[7],details[8],details[9],details[10],details[11],details[12]));
					}
					 listviewBookingHistory.setAdapter(adapter);
					 listviewBookingHistory.setVisibility(View.VISIBLE);
				}
				else
				{
					// filter by pickup location
					noOfReacords = 0;
					// There are two passes: the first counts matches so tempHistoryList is
					// allocated at the exact size, and the second copies the matches in order.
					// Matching is a case-insensitive substring test on pickup location, e.g. "air"
					// matches "Airport Road".
					for(int i=0;i<len;i++)
					{
						if(Constant.BookingHistoryArray[i][2].toLowerCase().contains(text.toLowerCase()))
						{
							noOfReacords++;
						}
					}

					tempHistoryList=new String[noOfReacords][13];
					int j=0;
					for(int i=0;i<len;i++)
					{
						if(Constant.BookingHistoryArray[i][2].toLowerCase().contains(text.toLowerCase()))
						{
							tempHistoryList[j] = Constant.BookingHistoryArray[i];
							j++;
						}
					}
					
					// With no match the list is hidden, but list_model keeps its earlier rows.
					if(noOfReacords==0)
					{
						listviewBookingHistory.setVisibility(View.GONE);
					}
					else
					{
						list_model.clear();
						for (int i = 0; i < noOfReacords; i++)
						{
							String []details = tempHistoryList[i];
							list_model.add(new RowModel(details[0],details[1],details[2],details[3],details[4],details[5],details[6],
									details[7],details[8],details[9],details[10],details[11],details[12]));
						}
						 // Setting the adapter again makes the ListView redraw from the refilled
						 // list.
						 listviewBookingHistory.setAdapter(adapter);
						 listviewBookingHistory.setVisibility(View.VISIBLE);
					}
					
				}
			}
			else
			{
				// Reached when the stored array has no rows.
				AlertClass alert = new  AlertClass();
				alert.customDialogforAlertMessage(getActivity(),"Error", "No Trip History");
			}
			
		}
		catch(Exception e)
		{
			System.out.println("Execption in  at displayList()"+e);
		}
	}

}
