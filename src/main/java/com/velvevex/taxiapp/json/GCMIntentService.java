/*
 * Receives Google Cloud Messaging callbacks for the driver app. The base class, built with
 * Constant.Sender_Id, calls these hooks on registration, incoming messages, deleted messages and
 * errors. Registration stores the ID in the static Constant.registrationId for other code to read.
 * Messages and deleted-message counts become a system notification that opens AppMainTabActivity.
 * Errors are only logged, and recoverable ones return whatever the base class decides.
 */
package com.velvevex.taxiapp.json;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvevex.preferences.Constant;
import com.velvevex.taxiappdriver.AppMainTabActivity;
import com.velvevex.taxiappdriver.R;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(Constant.Sender_Id);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		
		// A static field, so it holds the ID only for this process, and each new registration
		// overwrites it.
		Constant.registrationId=registrationId;
		
		
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		// Only the "price" extra is shown; if it is absent, getString returns null and the
		// notification has no text.
		String message = intent.getExtras().getString("price");
		generateNotification(context, message);
		Intent iDriverJobRequest = new Intent(Intent.ACTION_MAIN);
		iDriverJobRequest.setClass(getApplicationContext(), AppMainTabActivity.class);

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		// gcm_deleted is formatted with the number of messages the server dropped, for example
		// total 3.
		String message = getString(R.string.gcm_deleted, total);
		generateNotification(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.user_profile;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, AppMainTabActivity.class);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// With request code and flags both 0, an existing matching PendingIntent is reused as it
		// is.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Default vibration
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The fixed id 0 makes each new notification replace the previous one instead of stacking.
		notificationManager.notify(0, notification);
	}
	

}
