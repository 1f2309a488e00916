package com.velvevex.taxiapp.json;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts the driver's position form-encoded to the url and calls back, always with request code 0.
 * No dialog is shown: it is called from a BroadcastReceiver's context.
 */
public class WebServiceLocationUpdate
{
	private CallbackLocationUpdate resultCallback;

	public WebServiceLocationUpdate(CallbackLocationUpdate mAsyncResponse) {
		this.resultCallback = mAsyncResponse;
	}

	public interface CallbackLocationUpdate {
		void onSuccess(int reqestcode, JSONObject rootjson);
		void onError(int reqestcode, String error);
	}

	public void getService(Context context, String url, List<NameValuePair> params) {
		new PostTask(null, url, params, null) {
			@Override
			void onReply(JSONObject rootjson) {
				resultCallback.onSuccess(0, rootjson);
			}
			@Override
			void onFailure(String message) {
				resultCallback.onError(0, message);
			}
		}.execute();
	}
}
