/*
 * Looks up coordinates for a street address off the main thread and reports the outcome to a
 * LocationCallBackPickupLatLong. getService stores the context and address, then starts an
 * AsyncTask whose doInBackground calls ReverseGeoCoder.getLatLongFromAddress. onPostExecute runs
 * on the UI thread and passes the returned string to onSuccess, or a fixed network message to
 * onError. retry reruns the lookup with the last stored address, so it must follow a getService
 * call. Every callback carries request code 0.
 */
package com.velvevex.taxiapp.json;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;

public class LatLongfromAddress
{
	Context context;
	public final static String baseUrl = "";
	private List<NameValuePair> param;
	private String method;
	private int requestcode;
	String address;
	public LatLongfromAddress(LocationCallBackPickupLatLong mAsyncResponse) {
		this.resultCallback = mAsyncResponse;
	}
	LocationCallBackPickupLatLong resultCallback;
	public  interface LocationCallBackPickupLatLong{
        void onSuccess(int reqcode,String result);
        void onError(int reqcode,String message);
    }
	public void getService(Context context,String address){	
		this.context = context;
		this.address = address;
		this.requestcode = 0;
		BackgroundTask backgroundTask = new BackgroundTask(context);
		backgroundTask.execute();
	}
	public void retry()
	{
		if (TextUtils.isEmpty(address)) {
			// Reached when retry runs before any getService call or after an empty address; no
			// task is started.
			resultCallback.onError(requestcode, "Method empty");
		} else {
			BackgroundTask backgroundTask = new BackgroundTask(context);
			backgroundTask.execute();
		}
	}
	class BackgroundTask extends AsyncTask<String, String, String> {
		Context context;
		public BackgroundTask(Context context) {
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... args){
			String result = null;
			try {
				System.out.println("Inside doInBackground>>>>>>>>>");
				// Any exception here becomes a Java null, which goes to onError.
				result = ReverseGeoCoder.getLatLongFromAddress(address);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.v("TAXIAPP", "ON POST EXECUTE RESULT =" + result);
			if (result == null) {
				resultCallback.onError(requestcode, "Network connection error, Please try again");
			} else {
				try {
					// If the listener's onSuccess throws, the same listener then also gets
					// onError, so one lookup can produce both calls.
					resultCallback.onSuccess(requestcode, "" + result);
				} catch (Exception e) {
					resultCallback.onError(requestcode, "Network connection error, Please try again");
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}
	}
}
