package com.velvevex.taxiapp.json;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts the pairs of the verification and customer calls form-encoded to the url and calls back on
 * the UI thread, always with request code 0.
 */
public class WebServiceVerify
{
	private CallbackVerify resultCallback;

	public WebServiceVerify(CallbackVerify mAsyncResponse) {
		this.resultCallback = mAsyncResponse;
	}

	public interface CallbackVerify {
		void onSuccess(int reqestcode, JSONObject rootjson);
		void onError(int reqestcode, String error);
	}

	public void getService(Context context, String url, List<NameValuePair> params) {
		new PostTask(context, url, params, null) {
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
