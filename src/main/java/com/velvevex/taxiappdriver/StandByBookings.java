/*
 * A fragment that lists the driver's stand-by bookings and filters them by pickup location as the
 * driver types. A fetch goes through WebService to callback, then parseResult, which caches rows
 * in the static Constant.StandByArray as four strings each: date, time, pickup location and job
 * reference. displayList copies cached rows into list_model, which ListAdapter shows. A row's
 * cancel button sends a cancel request, and a successful reply refetches the list. The
 * LOADMYSTANDBYEBOOKINGLIST preference and the cached array together decide whether a visit reuses
 * the cache.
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

public class StandByBookings extends BaseFragment 
{
	private ListView lisStandByBooking;
	private EditText edtSearchStandByBookings;
	/**
	 * The adapter wraps this same list object, so displayList clears and refills it in place.
	 */
	private ArrayList<RowModel> list_model=new ArrayList<RowModel>();
	private ListAdapter adapter;
	/**
	 * Overwritten on every getView call with the row being bound.
	 */
	RowModel model ;
	/**
	 * The number of matches from the last filter pass; it sets the size of tempJobList.
	 */
	int noOfReacords;
	LinearLayout linLayBack;
	private ImageView cross;
	/**
	 * Rows that matched the last non-empty search. The entries are the same array objects held in
	 * StandByArray, not copies.
	 */
	public static String[][] tempJobList;

	/**
	 * Handles the list fetch; the request code is not checked.
	 */
	WebService.Callback callback = new WebService.Callback()
	{
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson)
		{
			parseResult(rootjson);
		}
		@Override
		public void onError(int reqestcode, String error)
		{
			// An error while showing the alert is only printed, so the callback does not throw.
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",error);
			}catch (Exception e)
			{
				System.out.println(e);
			}
		}
	};

	/**
	 * Handles the reply to a cancel request sent from a row button.
	 */
	WebService.Callback callbackCancelStandByPrebookingRequest = new WebService.Callback()
	{
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson)
		{
			parseResultCancelStandByPrebookingRequest(rootjson);
		}
		@Override
		public void onError(int reqestcode, String error)
		{
			try 
			{
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",error);
			}catch (Exception e) 
			{
				System.out.println(e);
			}
		}
	};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{		 
        View view = inflater.inflate(R.layout.booking_standby, container, false);
        // The instance is discarded and is made only for its side effect, just before init reads
        // the static SharedPref.getPreferences().
        new SharedPref(getActivity());
        init(view);
        return view; 
    }
	private void init(View view)
	{
		lisStandByBooking=(ListView)view.findViewById(R.id.lisStandByBooking);
		edtSearchStandByBookings=(EditText)view.findViewById(R.id.edtSearchStandByBookings);
		linLayBack=(LinearLayout)view.findViewById(R.id.linLayBack);
		cross=(ImageView)view.findViewById(R.id.cross);
		// The adapter is made once; displayList attaches it to the list only when there are rows
		// to show.
		adapter=new ListAdapter(list_model);
		
		edtSearchStandByBookings.addTextChangedListener(new TextWatcher() 
		{
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Refilters on every change. Empty text restores the full list.
				displayList(s.toString());
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{}
			public void afterTextChanged(Editable s)
			{}
		});
		// Fetch from the server until a list has been loaded, and again once it is gone
		if(!SharedPref.getPreferences().getString(SharedPref.LOADMYSTANDBYEBOOKINGLIST, "").equalsIgnoreCase("N") || Constant.StandByArray==null)
		{
			// "N" is written only after a reply with at least one row. An empty reply, like a
			// process restart, leaves StandByArray null, so each later visit fetches again.
			getStandByBookings();
		}
		else
		{
			displayList("");
		}
		
		cross.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Clearing the text fires onTextChanged with "", which shows the full list again.
				edtSearchStandByBookings.setText("");
			}
		});
		
		linLayBack.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				mActivity.popFragments();
			}
		});
	}
	private void getStandByBookings() 
	{
		// checkConnection returns a string; "false" shows an alert, and no request is sent, so the
		// list stays as it was.
		if (NetworkStatus.checkConnection(mActivity).equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(mActivity, "No internet connection",
					"Please check your internet connection");
		}else{
			try {
	             WebService	service = new WebService(callback);						
	             List<NameValuePair> params = new ArrayList<NameValuePair>();
	             // The driver id comes from preferences and is "" when none is stored.
	             params.add(new BasicNameValuePair("driverid",SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
			     service.getService(getActivity(),Constant.getMyStandByBookings, params);
				
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception at Login Screen"+e);
			}
	     }	
	}
	
	/**
	 * ErrorCode "0" with rows caches them and shows them. "0" with no rows, or "-5", drops the
	 * cache and hides the list. Any other code changes nothing. A missing key throws JSONException
	 * and shows the generic network alert.
	 */
	protected void parseResult(JSONObject rootjson) 
	{
		try
		{
			 JSONObject results =  rootjson.getJSONObject("Result");			
			 String errorcode = results.getString("ErrorCode");
			
			if(errorcode.equals("0"))
			{
				 JSONArray bookingsArray=results.getJSONArray("result");
				 int length=bookingsArray.length();
				 System.out.println("*********Array Length********---------"+length);
				 
				 // An empty result array drops the cached rows and hides the list.
				 if(length>0)
				 {
					 SharedPref.writeString(SharedPref.LOADMYSTANDBYEBOOKINGLIST,"N");
					 // Column order matters: displayList filters on index 2 and RowModel takes the
					 // reference from index 3.
					 Constant.StandByArray=new String[length][4];
					 
					 for(int i=0;i<length;i++)
					 {
						 // getString throws JSONException when an item lacks any of the four keys,
						 // and the outer catch handles it.
						 String[] tempDetails=new String[]{""+bookingsArray.getJSONObject(i).getString("date"),
								  	bookingsArray.getJSONObject(i).getString("time"),
								  	bookingsArray.getJSONObject(i).getString("pickup_location"),
								    bookingsArray.getJSONObject(i).getString("job_referenceid")
						  };
						 Constant.StandByArray[i]=tempDetails;
					 }
					 // Shows every row, even when the search box still holds text.
					 displayList("");
				 }
				 else
				 {
					 Log.v("Data","Not found-----------");
					 Constant.StandByArray=null;
					 // Only the list view is hidden; list_model keeps its previous rows.
					 lisStandByBooking.setVisibility(View.GONE);
				 }
			}
			else  if (errorcode.equals("-5")) 
			{
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Alert","StandBy Bookings not available");
				lisStandByBooking.setVisibility(View.GONE);
				Constant.StandByArray=null;
			}
			
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
		}catch (Exception e) {
			Log.e("log_tag", "Problem in connection " + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
		}
	}
	
	 /**
	  * Goes through the ListView to the adapter, so the position indexes list_model.
	  */
	 private RowModel getModel(int position) 
	 {
	 	 return(((RowModel)lisStandByBooking.getItemAtPosition(position)));
	 }
	 
	// Shows all bookings, or only those whose pickup location contains str
	private void displayList(String str) 
	{
		Log.v("------------", "in display"+str);
		try
		{
	       	// When StandByArray is null, as after an empty reply, this throws
	       	// NullPointerException, and the catch below only prints it, so typing then shows
	       	// nothing.
	       	int length = Constant.StandByArray.length;
	    	Log.v("-------length-----", "in display len = "+length);
	    	
	    	if(length!=0)
	    	{
	          	if (str.equals("")) 
            	{
               		list_model.clear();
            		Log.v("------------", "in display");
               		for(int i=0;i<length;i++)
	    	   	    	{
		    		    String[] tempDetails=Constant.StandByArray[i];
		            	Log.v("------------", ""+tempDetails[0]);
		            	list_model.add(new RowModel(tempDetails[0],tempDetails[1],tempDetails[2],tempDetails[3]));
               		} 
	   		      	lisStandByBooking.setAdapter(adapter) ;
	   		      	lisStandByBooking.setVisibility(View.VISIBLE) ;
            	}
            	else
            	{
     		 	    // Two passes over the cache: the first counts matches to size tempJobList, the
     		 	    // second fills it. For example, with locations "Airport", "Main St" and
     		 	    // "airport road", a search for "AIR" lowercases to "air" and matches rows 0
     		 	    // and 2, so noOfReacords is 2.
     		 	    noOfReacords=0;
                    for(int i=0;i<length;i++)
                    {
	    	 	        if (Constant.StandByArray[i][2].toLowerCase().contains(str.toLowerCase()))                                              
	    	 	        {
                            noOfReacords=noOfReacords+1;
	    	         }
	                }	    	 
               
				    // k advances only on a match, so it ends equal to noOfReacords.
				    tempJobList=new String[noOfReacords][4];
				    int k=0;

                    for(int i=0;i<length;i++)
                    {

                        if (Constant.StandByArray[i][2].toLowerCase().contains(str.toLowerCase()))                                              
                        {

                          tempJobList[k]=Constant.StandByArray[i] ;
                          k=k+1;
                        }
                    }

                    // No match hides the list but leaves list_model as it was.
                    if(noOfReacords==0)
                   	{
                    	lisStandByBooking.setVisibility(View.GONE) ;
                   	}
                   	else
                   	{
                   		 list_model.clear();
                   		 for(int i=0;i<noOfReacords;i++)
           	   			 {
                   			String[] tempDetails=tempJobList[i];
       		            	list_model.add(new RowModel(tempDetails[0],tempDetails[1],tempDetails[2],tempDetails[3]));
                   		 } 
            	   		 lisStandByBooking.setAdapter(adapter) ;
            	   		 lisStandByBooking.setVisibility(View.VISIBLE) ;
                  	}
            	}
	    	
	    	}
	    	else
	    	{
	    		// Reached when the cached array has zero rows.
	    		AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", "No Trip History");
	    	}
	    } catch (Exception e) {
	        System.out.println("Execption in  at displayList()"+e);
        }
	}
	
	/**
	 * ErrorCode "0" refetches the list and shows the server's ErrorMessage as success; any other
	 * code shows that message as an error. A missing ErrorMessage throws JSONException and shows
	 * the generic alert instead.
	 */
	protected void parseResultCancelStandByPrebookingRequest(JSONObject rootjson)
	{
		try
		{
			 JSONObject results =  rootjson.getJSONObject("Result");			
			 String errorcode = results.getString("ErrorCode");
			
			if(errorcode.equals("0"))
			{
				// The list is refetched before the result message is shown. An empty reply drops
				// the cached rows.
				getStandByBookings();
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Successs",results.getString("ErrorMessage"));
			}
			else
			{
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",results.getString("ErrorMessage"));
			}
			
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
		}catch (Exception e) {
			Log.e("log_tag", "Problem in connection " + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
		}
	}
	
	/**
	 * One booking row; the fields keep "" defaults until the constructor sets them.
	 */
	class RowModel 
	{
		String standByDate="";
		String standByTime="";
		String jobPickupLocation="";
		String jobReferenceNo="";
		
		public RowModel(String date,String time,String location,String referenceno)
		{
			standByDate=date;
			standByTime=time;
			jobPickupLocation=location;
			jobReferenceNo=referenceno;
		}
	}
	
	/**
	 * super.getView inflates row_standbybooking, or reuses convertView, and writes the item's
	 * toString into txtBlankText; getView then fills the real fields.
	 */
	class ListAdapter extends ArrayAdapter<RowModel> 
	{
		ArrayList<RowModel> list;
		
		public ListAdapter(ArrayList<RowModel> list) 
		{
			super(getActivity(),R.layout.row_standbybooking, R.id.txtBlankText, list);
			this.list=list;	
		}
		/**
		 * Reads the size of the shared list_model, so the count follows each refill.
		 */
		public int getCount() 
   	    {
			return list.size();
	    }
		public View getView(final int position, View convertView, ViewGroup parent)
		{	
			 View row= super.getView(position,convertView,parent);
			 // The holder is cached in the row's tag, so a reused row skips the findViewById
			 // lookups.
			 ViewHolder holder = (ViewHolder)row.getTag();
			 // Reads the item back through the ListView rather than the adapter's own list.
			 model = getModel(position);
			 try
			 {	
				 if(holder == null)
				 {
					holder = new ViewHolder(row);			
					row.setTag(holder);
				 }
	
				holder.txtDateStandbyBooking.setText(model.standByDate);
				holder.txtTimeStandbyBooking.setText(model.standByTime);
				holder.txtPickupLocation.setText(model.jobPickupLocation);
				holder.txtRefNo.setText(model.jobReferenceNo);
				
				// The row id carries the position for the cancel button
				row.setId(position);
				
				// A new listener replaces the old one each time the row is bound.
				holder.btnCancel.setOnClickListener(new OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						// The position is read from the id at click time, so a reused row cancels
						// the booking it currently shows.
						RowModel clickmodel = getModel(row.getId());
						Log.v("ref no---------", ""+clickmodel.jobReferenceNo);
						if (NetworkStatus.checkConnection(mActivity).equals("false"))
						{
							AlertClass alert = new AlertClass();
							alert.customDialogforAlertMessage(mActivity, "No internet connection","Please check your internet connection");
						}
						else
						{
							try
							{
				     	        WebService	service = new WebService(callbackCancelStandByPrebookingRequest);
				     	
				     	       List<NameValuePair> params = new ArrayList<NameValuePair>();
				     	       params.add(new BasicNameValuePair("driverid",SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
				     	       // The job reference from the row is sent as the request id to
				     	       // cancel.
				     	       params.add(new BasicNameValuePair("prebookingrequestid",clickmodel.jobReferenceNo));
						       service.getService(getActivity(), Constant.cancelStandByPrebookingRequest, params);
				     	} 
			     	    catch (NullPointerException e) 
			     	    {
			     		  System.out.println("Nullpointer Exception at Login Screen"+e);
			     	   }
					       
				    }
					}
				});
		    }
			catch(Exception e)
			{
				Log.v("Excption---------", e.toString());
			}
		    
			return(row);
		}
	 }
	
	/**
	 * Caches the five child views of one row layout.
	 */
	public class ViewHolder
	{	 
		TextView txtDateStandbyBooking=null;
		TextView txtTimeStandbyBooking=null;
		TextView txtRefNo=null;
		TextView txtPickupLocation=null;
		Button btnCancel=null;
		
		public ViewHolder(View base)
		{
		      this.txtDateStandbyBooking=(TextView)base.findViewById(R.id.txtDateStandbyBooking);
		      this.txtTimeStandbyBooking=(TextView)base.findViewById(R.id.txtTimeStandbyBooking);
		      this.txtRefNo=(TextView)base.findViewById(R.id.txtRefNo);
		      this.txtPickupLocation=(TextView)base.findViewById(R.id.txtPickupLocation);
		      this.btnCancel=(Button)base.findViewById(R.id.btnCancel);
		}
	}
}
