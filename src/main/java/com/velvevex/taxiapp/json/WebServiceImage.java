package com.velvevex.taxiapp.json;

import android.content.Context;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * Posts the multipart entity (photo and document uploads) to the url and calls back on the UI
 * thread, always with request code 0.
 */
public class WebServiceImage
{
	private CallbackImage resultCallback;

	public WebServiceImage(CallbackImage mAsyncResponse) {
		this.resultCallback = mAsyncResponse;
	}

	public interface CallbackImage {
		void onSuccessImage(int reqestcode, JSONObject rootjson);
		void onErrorImage(int reqestcode, String error);
	}

	public void getService(Context context, String url, MultipartEntity reqEntity) {
		new PostTask(context, url, null, reqEntity) {
			@Override
			void onReply(JSONObject rootjson) {
				resultCallback.onSuccessImage(0, rootjson);
			}
			@Override
			void onFailure(String message) {
				resultCallback.onErrorImage(0, message);
			}
		}.execute();
	}
}
