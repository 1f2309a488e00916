package com.velvevex.taxiapp.json;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.velvevex.taxiappdriver.R;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts one request on a background thread, the pairs form-encoded or a ready entity, and hands the
 * JSON reply to onReply, or a message to onFailure, on the UI thread. While it runs a progress dialog
 * is shown when the context is an Activity. Shared by the WebService classes of this package.
 */
abstract class PostTask extends AsyncTask<Void, Void, JSONObject>
{
	static final String NETWORK_ERROR = "Network connection error, Please try again";
	private final String url;
	private final List<NameValuePair> params;
	private final HttpEntity entity;
	private Dialog dialog;

	PostTask(Context context, String url, List<NameValuePair> params, HttpEntity entity) {
		this.url = url;
		this.params = params;
		this.entity = entity;
		if (context instanceof Activity) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_progressbar);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
		}
	}

	abstract void onReply(JSONObject rootjson);

	abstract void onFailure(String message);

	@Override
	protected void onPreExecute() {
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	protected JSONObject doInBackground(Void... args) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(entity != null ? entity : new UrlEncodedFormEntity(params, "UTF-8"));
			return new JSONObject(EntityUtils.toString(client.execute(post).getEntity(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (result == null) {
			onFailure(NETWORK_ERROR);
		} else {
			onReply(result);
		}
	}
}
