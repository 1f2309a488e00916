/*
 * Shows one past trip from the string arguments BookingHistory packs into a Bundle, and offers a
 * receipt popup. onCreateView reads the arguments and hands them to init. init fills the text
 * views, works out the display fare and the two-decimal distance, and wires the receipt and back
 * taps. The receipt popup is kept in a field. This lets parseResult close it once the server
 * reports success for "send copy to passenger"; parseResult is reached through the web-service
 * callback.
 */
package com.velvevex.taxiappdriver;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevex.preferences.Constant;
import com.velvevex.taxiapp.json.WebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BookingDetails extends BaseFragment 
{
	/**
	 * Arguments set by the fragment that pushed this one. They are read in init and again each
	 * time the receipt popup is built.
	 */
	Bundle bundle;
	LinearLayout linLayBack;
	private TextView txtDateTriphstry, txtEuroTrip, txtTripRef, txtPickLocnTripHstry,txtPicktimeTripHstry,txtDropOffLocTripHstry,
							txtDroptimeTripHstry,txtTripDuration,txtTripDistance;
	private ImageView imgReceipt;
	/**
	 * Recreated on every receipt tap; parseResult cancels whichever instance is current.
	 */
	private Dialog activationDialog = null;
	FontChangeCrawler fontChanger;
	/**
	 * total_fare holds the symbol-prefixed fare built in init, so the receipt popup shows the same
	 * text as the detail screen.
	 */
	String total_fare,PassengerId;
	/**
	 * Set from the TripRef argument and sent as trip_id when the receipt is forwarded.
	 */
	String trip_id = "";
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.booking_trip_history, container,false);
		bundle = getArguments();
		init(view);
		return view;
	}
	
	private void init(View view)
	{
		txtDateTriphstry = (TextView)view.findViewById(R.id.txtDateTriphstry);
		txtEuroTrip = (TextView)view.findViewById(R.id.txtEuroTrip);
		txtTripRef = (TextView)view.findViewById(R.id.txtTripRef);
		txtPickLocnTripHstry = (TextView)view.findViewById(R.id.txtPickLocnTripHstry);
		txtPicktimeTripHstry = (TextView)view.findViewById(R.id.txtPicktimeTripHstry);
		txtDropOffLocTripHstry = (TextView)view.findViewById(R.id.txtDropOffLocTripHstry);
		txtDroptimeTripHstry = (TextView)view.findViewById(R.id.txtDroptimeTripHstry);
		
		txtTripDuration = (TextView)view.findViewById(R.id.txtTripDuration);
		txtTripDistance = (TextView)view.findViewById(R.id.txtTripDistance);
		
		imgReceipt=(ImageView)view.findViewById(R.id.imgReceipt);
		
		linLayBack = (LinearLayout)view.findViewById(R.id.linLayBack);
		
		
			if (bundle != null)
			{
					txtDateTriphstry.setText(bundle.getString("BookingDate"));
			}
		 
		  if (!bundle.getString("EuroBooking").equalsIgnoreCase("") && !bundle.getString("EuroBooking").equalsIgnoreCase("null"))
		  {
			  // fare[0] goes to CurrencyCode.Symbol, and the returned text prefixes fare[1]. When
			  // the fare is empty or "null", this block is skipped and total_fare keeps its null
			  // value for the receipt.
			  String [] fare = bundle.getString("EuroBooking").split(" ");
			  CurrencyCode currencyCodeObject = new CurrencyCode();
			  String text = currencyCodeObject.Symbol(fare[0]);
			 
			  total_fare = text+fare[1];
			  
		  	  txtEuroTrip.setText(text+fare[1]);
		  }
		  
		  // distance rounded to two decimals
		  final float dis = Math.round(Float.parseFloat(bundle.getString("TripDistance")) * 100.0f) / 100.0f;
		  // For "12.3456" the product 1234.56 rounds to 1235, so dis is 12.35. dis is final so the
		  // receipt click handler below can reuse it.
		  Log.v("Dist--------", bundle.getString("TripDistance"));
		  Log.v("after conversion-----", ""+dis);
		  txtTripDistance.setText(Float.toString(dis));
		
		txtTripRef.setText(bundle.getString("TripRef"));
		// The trip reference doubles as the trip_id parameter of the send-copy request.
		trip_id = bundle.getString("TripRef");
		txtPickLocnTripHstry.setText(bundle.getString("PickupLocn"));
		txtPicktimeTripHstry.setText(bundle.getString("PickupTime"));
		txtDropOffLocTripHstry.setText(bundle.getString("DropLocn"));
		txtDroptimeTripHstry.setText(bundle.getString("DropTime"));
		txtTripDuration.setText(bundle.getString("TripDuration"));
		PassengerId = bundle.getString("PassengerId");
		imgReceipt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
			
            	// A new untitled dialog is built on each tap, and the findViewById calls below
            	// search its own content layout.
            	activationDialog = new Dialog(getActivity());
	        	activationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	        	activationDialog.setContentView(R.layout.popup_currentbooking_billreceipt);
	        	
	        	TextView txtTotPrize = (TextView)activationDialog.findViewById(R.id.txtTotPrize);
	        	TextView txtPaidByCardAccount = (TextView)activationDialog.findViewById(R.id.txtPaidByCardAccount);
	        	TextView txtMeter = (TextView)activationDialog.findViewById(R.id.txtMeter);
	        	TextView txtTip = (TextView)activationDialog.findViewById(R.id.txtTip);
	        	TextView txtSendcopytoPassenger = (TextView)activationDialog.findViewById(R.id.txtSendcopytoPassenger);
	        	TextView txtDone = (TextView)activationDialog.findViewById(R.id.txtDone);
	        	
	        	// Fonts are replaced over the whole dialog decor view after its content is set, so
	        	// the popup's text views are included.
	        	fontChanger = new FontChangeCrawler(getActivity().getAssets());
	    		fontChanger.replaceFonts((ViewGroup)activationDialog.getWindow().getDecorView());
	    		txtTotPrize.setText(total_fare);
	    		// A "cash" payment, in any letter case, is labelled as POS. Other payment kinds
	    		// appear by their own name, e.g. "card" gives "Paid by card".
	    		if(bundle.getString("PaidBy").equalsIgnoreCase("cash"))
	    			txtPaidByCardAccount.setText("Paid by POS");
	    		else
	    			txtPaidByCardAccount.setText("Paid by "+bundle.getString("PaidBy"));
	    		// The meter line shows the rounded distance computed above.
	    		txtMeter.setText("Meter :"+Float.toString(dis));
	    		txtTip.setText("Tip :"+bundle.getString("Tip"));
	        	
	        	txtSendcopytoPassenger.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						// The reply arrives in callback: success goes to parseResult, and failure
						// shows the error text in an alert.
						WebService service = new WebService(callback);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("passenger_id",PassengerId ));
						params.add(new BasicNameValuePair("trip_id",trip_id ));
						service.getService(getActivity(), Constant.sendCopyToPassenger,params);
					}
				});
	        
				txtDone.setOnClickListener(new View.OnClickListener() {
		 			
					@Override
					public void onClick(View v)
					{
						// Done closes the popup without sending anything.
						activationDialog.dismiss();
	
					}
				});
	        	
	        	activationDialog.show();
			
			}
		});
		linLayBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Back returns to the previous fragment on the host activity's stack.
				mActivity.popFragments();

			}
		});
		
		
	}
	/**
	 * Shared by every send-copy request; the request code is not checked.
	 */
	WebService.Callback callback = new WebService.Callback() {

		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			
			parseResult(rootjson);
		}

		@Override
		public void onError(int reqestcode, String error) {
			
			try 
			{
				// Building the alert is wrapped, so an exception raised while showing it is
				// printed rather than thrown.
				AlertClass alert = new  AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", error);
			} 
			catch (Exception e)
			{
				System.out.println(e);
			}

		}
	};

	/**
	 * Only ErrorCode "0" shows the toast and closes the receipt dialog. Other codes and parse
	 * errors leave the dialog open and show an alert.
	 */
	protected void parseResult(JSONObject rootjson)
	{
		try
		{
			// Expects {"Result":{"ErrorCode":...,"ErrorMessage":...}}. A missing key throws and
			// lands in the catch, which shows the network alert.
			JSONObject results = rootjson.getJSONObject("Result");
			String errorcode = results.getString("ErrorCode");
			if (errorcode.equals("0"))
			{
				Toast.makeText(mActivity,"Receipt successfully sent to passenger", Toast.LENGTH_SHORT).show();
				activationDialog.cancel();
			}
			else
			{
				AlertClass alert = new  AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", results.getString("ErrorMessage"));
			}
		}
		catch(Exception e)
		{
			AlertClass alert = new  AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
		}
	}	
	
}
