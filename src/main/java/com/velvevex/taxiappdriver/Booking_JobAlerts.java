/*
 * Shows the driver's job alerts in a searchable list and lets the driver act on each alert. On
 * creation it requests the alerts for the stored driver id. parseResult copies each alert's five
 * fields into the shared Constant.JobAlertArray. displayList then rebuilds list_model from that
 * array, either whole or filtered by the search text, and re-attaches the single adapter. Each
 * row's button posts a prebooking request with that row's reference number, and a success reply
 * sets a preference flag and fetches the alerts again.
 */
package com.velvevex.taxiappdriver;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class Booking_JobAlerts extends BaseFragment
{
	private ListView listJobAlerts;
	private EditText edtSearchJobAlert;
	LinearLayout linLayBack;
	private ImageView cross;
	/**
	 * Holds the rows matched by the last non-empty search; each entry is the same String[] object
	 * held in Constant.JobAlertArray, not a copy.
	 */
	public static String[][] tempJobList;
	/**
	 * Match count from the last filter pass; it also sizes tempJobList.
	 */
	int noOfReacords;
	/**
	 * Set to the row being bound on each getView call, so it is shared by all rows and holds only
	 * the most recently bound one.
	 */
	RowModel model;
	/**
	 * Backs the adapter; displayList clears and refills this same list object, so the adapter sees
	 * the new rows without being rebuilt.
	 */
	private ArrayList<RowModel> list_model = new ArrayList<RowModel>();
	private ListAdapter adapter;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.booking_jobalerts, container, false);
		new SharedPref(getActivity());
		init(view);
		return view;
		
	}
	private void init(View view){
		listJobAlerts = (ListView) view.findViewById(R.id.listJobAlerts);
		edtSearchJobAlert = (EditText) view.findViewById(R.id.edtSearchJobAlert);
		linLayBack = (LinearLayout) view.findViewById(R.id.linLayBack);
		cross = (ImageView) view.findViewById(R.id.cross);
		
		// Built once over the still-empty list_model; the ListView only receives it when
		// displayList runs.
		adapter = new ListAdapter(list_model);
		
		edtSearchJobAlert.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke refilters from Constant.JobAlertArray; if that array is null,
				// displayList catches the exception and the list is left unchanged.
				displayList(s.toString());
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
		// Started after the search field and its listener are set up, because parseResult reads
		// the field's current text.
		getJobAlerts();
		linLayBack.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				mActivity.popFragments();
			}
		});
		cross.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which shows the full
				// list again.
				edtSearchJobAlert.setText("");
			}
		});
		
	}
	private void getJobAlerts() {
		// checkConnection returns a string, and only the exact value "false" blocks the request.
		if(NetworkStatus.checkConnection(mActivity).equals("false")){
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(mActivity,"No internet connection", "Please check your internet connection");
		}else{
			try {
				WebService service = new WebService(callback);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Falls back to an empty driver id if none is stored.
				params.add(new BasicNameValuePair("driverid", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
				service.getService(getActivity(), Constant.getJobAlerts, params);
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception at Login Screen"+e);
			}
		}
	}
	WebService.Callback callback = new WebService.Callback() {
		
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResult(rootjson);
		}
		
		public void onError(int reqestcode, String error) {
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(),"Error",error);
			}
			 catch (Exception e) {
				System.out.println(e);
			}
		}
	};
	/**
	 * Reads Result.ErrorCode. "0" loads the alerts, "-5" shows a dialog and hides the list, and
	 * any other code changes nothing. A JSON or other exception shows a network-problem dialog
	 * instead.
	 */
	protected void parseResult(JSONObject rootjson) {
		try {
			JSONObject results = rootjson.getJSONObject("Result");
			String errorcode = results.getString("ErrorCode");
			if (errorcode.equals("0")) {
					JSONArray jobAlertArray = results.getJSONArray("result");
					int length = jobAlertArray.length();
					System.out.println("*********Array Length********---------"+length);
					
					// With zero alerts, JobAlertArray is dropped and the list hidden.
					if(length>0){
						
						// Each row holds five strings in the order date, time, pickup location,
						// reference id and status. RowModel construction and the search on index 2
						// depend on this order.
						Constant.JobAlertArray = new String[length][5];
						
						
						for(int i=0;i<length;i++){
							String tempDetails[] = new String[]{""+jobAlertArray.getJSONObject(i).getString("date"),
									jobAlertArray.getJSONObject(i).getString("time"),
									jobAlertArray.getJSONObject(i).getString("pickup_location"),
									jobAlertArray.getJSONObject(i).getString("job_referenceid"),
									jobAlertArray.getJSONObject(i).getString("status")
									};
							
							Constant.JobAlertArray[i]=tempDetails;
						}
					// Shows the rows that match the text in the search box.
					displayList(edtSearchJobAlert.getText().toString());
					}
					else{
						Log.v("Data", "Not found-----------");
						Constant.JobAlertArray = null;
						listJobAlerts.setVisibility(View.GONE);
					}
			}
			else if(errorcode.equals("-5")){
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Alert", "Job Alerts not available");
				listJobAlerts.setVisibility(View.GONE);
				Constant.JobAlertArray = null;
			}
		}
					
				
				catch (JSONException e) {
					Log.e("log_tag", "Error parsing data" + e.toString());
					AlertClass alert = new AlertClass();
					 alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
				} 
					catch (Exception e) {
						Log.e("log_tag", "Problem in connection " + e.toString());
					AlertClass alert = new AlertClass();
						alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
			
		}
	}
	/**
	 * Reads through the ListView, so a position refers to the adapter's current list_model
	 * contents.
	 */
	private RowModel getModel(int position)
	{
		return ((RowModel) listJobAlerts.getItemAtPosition(position));
	}
	
	class RowModel
	{
		String jobAlertDate="",jonAlertTime="",jobPickupLocation="",jobReferenceNo="",jobStatus="";

		public RowModel(String date, String time,String pickUpLocation,String refNo,String status)
		{
			jobAlertDate=date;
			jonAlertTime=time;
			jobPickupLocation=pickUpLocation;
			jobReferenceNo=refNo;
			jobStatus = status;
		}

		

	}
	/**
	 * super.getView inflates or reuses row_jobalerts and writes the item's toString into
	 * txtBlankText. The visible fields are then filled through a ViewHolder.
	 */
	class ListAdapter extends ArrayAdapter<RowModel>
	{
		ArrayList<RowModel> list;

		public ListAdapter(ArrayList<RowModel> list)
		{
			super(getActivity(), R.layout.row_jobalerts, R.id.txtBlankText, list);
			this.list = list;
		}

		public int getCount()
		{
			// Counts the shared list_model that displayList refills.
			return(list.size());
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			
			final View row = super.getView(position, convertView, parent);
			// The ViewHolder is cached in the row's tag, so a recycled row skips its findViewById
			// lookups.
			ViewHolder holder = (ViewHolder) row.getTag();
			model=getModel(position);
			try
			{
				if (holder == null)
				{
					holder = new ViewHolder(row);
					row.setTag(holder);
				}
				
				holder.txtDateJobAlert.setText(model.jobAlertDate);
				holder.txtTimeJobAlert.setText(model.jonAlertTime);
				holder.txtPickupLocation.setText(model.jobPickupLocation);
				holder.txtRefNo.setText(model.jobReferenceNo);
				// An "active" job is accepted; any other status is a stand-by.
				if(model.jobStatus.equalsIgnoreCase("active")){
					holder.btnAcceptorStandBy.setText("Accept");
				}
				else{
					holder.btnAcceptorStandBy.setText("Stand by");
				}
				// the row id carries the list position for the click handler
				row.setId(position);
				// The listener is replaced on every bind, so a recycled row posts the alert it
				// currently shows.
				holder.btnAcceptorStandBy.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						// Looks up the row by the id set above. For example, a row bound at
						// position 3 sends the reference number of list_model item 3.
						RowModel clickmodel=getModel(row.getId());
						Log.v("ref no---------", clickmodel.jobReferenceNo);
						if(NetworkStatus.checkConnection(mActivity).equals("false")){
							AlertClass alert = new AlertClass();
							alert.customDialogforAlertMessage(mActivity,"No internet connection", "Please check your internet connection");
						}else{
							try {
								WebService service = new WebService(callbackAcceptPrebookingRequest);
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("driverid", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
								// The alert's reference number is sent as the prebooking request
								// id.
								params.add(new BasicNameValuePair("prebookingrequestid", 	clickmodel.jobReferenceNo ));
								service.getService(getActivity(), Constant.acceptPrebookingRequest, params);
							} catch (NullPointerException e) {
								System.out.println("Nullpointer Exception at Login Screen"+e);
							}
						}
					}
				});
			}
			catch(Exception e){
				Log.v("Excption---------", e.toString());
			}
			return (row);
		}
		

	}
	public class ViewHolder
	{

		TextView txtDateJobAlert = null;
		TextView txtTimeJobAlert = null;
		TextView txtRefNo = null;
		TextView txtPickupLocation = null;
		Button btnAcceptorStandBy=null;
		
		

		public ViewHolder(View base)
		{

			txtDateJobAlert = (TextView) base.findViewById(R.id.txtDateJobAlert);
			txtTimeJobAlert = (TextView) base.findViewById(R.id.txtTimeJobAlert);
			txtRefNo = (TextView) base.findViewById(R.id.txtRefNo);
			txtPickupLocation = (TextView) base.findViewById(R.id.txtPickupLocation);
			btnAcceptorStandBy = (Button) base.findViewById(R.id.btnAcceptorStandBy);
		}

	}
	private void displayList(String search) {
		Log.v("------------", "in display"+search);
		
		try 
		{
			int length = Constant.JobAlertArray.length;
			Log.v("-------length-----", "in display len = "+length);
			if(length!=0){
				// An empty search shows every alert.
				if(search.equals(""))
				{
					list_model.clear();
					Log.v("------------", "in display");
					for(int i=0;i<length;i++){
						String[] tempDetails=Constant.JobAlertArray[i];
						Log.v("------------", ""+tempDetails[0]);
						list_model.add(new RowModel(tempDetails[0],tempDetails[1],tempDetails[2],tempDetails[3],tempDetails[4]));
						
					}
					listJobAlerts.setAdapter(adapter);
					listJobAlerts.setVisibility(View.VISIBLE);
				}
				else{
					// filter on pickup location
					noOfReacords=0;
					for(int i=0;i<length;i++){
						if(Constant.JobAlertArray[i][2].toLowerCase().contains(search.toLowerCase())){
							noOfReacords++;
						}
					}
					tempJobList = new String[noOfReacords][5];
					int matchIndex = 0;
					for(int i=0;i<length;i++){
						if(Constant.JobAlertArray[i][2].toLowerCase().contains(search.toLowerCase())){
							tempJobList[matchIndex] = Constant.JobAlertArray[i];
							matchIndex++;
						}
					}
					// With no matches, only the list is hidden; list_model still holds the
					// previous rows.
					if(noOfReacords==0){
						listJobAlerts.setVisibility(View.GONE);
					}
					else{
						list_model.clear();
						for(int i=0;i<noOfReacords;i++){
							String[] tempDetails=tempJobList[i];
							list_model.add(new RowModel(tempDetails[0],tempDetails[1],tempDetails[2],tempDetails[3],tempDetails[4]));
						}
						listJobAlerts.setAdapter(adapter);
						listJobAlerts.setVisibility(View.VISIBLE);
					}
					
				}
				
			}
			else
			{
				
				// Reached only for a zero-length array; a null array throws instead and is caught
				// below.
				AlertClass alert=new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", "No Trip History");
				
				
			}
		} 
		
		catch(Exception e)
		{
			System.out.println("Execption in  at displayList()"+e);
		}

	}
	WebService.Callback callbackAcceptPrebookingRequest = new WebService.Callback() {
		
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResultAcceptPrebookingRequest(rootjson);
		}
		
		public void onError(int reqestcode, String error) {
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(),"Error",error);
			}
			 catch (Exception e) {
				System.out.println(e);
			}
		}
	};
	protected void parseResultAcceptPrebookingRequest(JSONObject rootjson) {
		try {
			JSONObject results = rootjson.getJSONObject("Result");
			String errorcode = results.getString("ErrorCode");
			if (errorcode.equals("0")) {
				// A status of "accept" flags the active booking list to reload; any other status
				// flags the stand-by list.
				if(results.getString("status").equalsIgnoreCase("accept")){
					SharedPref.writeString(SharedPref.LOADMYACTIVIEBOOKINGLIST, "Y");
				}
				else{
					SharedPref.writeString(SharedPref.LOADMYSTANDBYEBOOKINGLIST, "Y");
				}
				// Refetches the alerts after the request succeeds, then shows the server's
				// message.
				getJobAlerts();
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Successs", results.getString("ErrorMessage"));
			}
			else if(errorcode.equals("-5")){
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", results.getString("ErrorMessage"));
			}
		}
					
				
				catch (JSONException e) {
					Log.e("log_tag", "Error parsing data" + e.toString());
					AlertClass alert = new AlertClass();
					 alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
				} 
					catch (Exception e) {
						Log.e("log_tag", "Problem in connection " + e.toString());
					AlertClass alert = new AlertClass();
						alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
			
		}
	}
}
