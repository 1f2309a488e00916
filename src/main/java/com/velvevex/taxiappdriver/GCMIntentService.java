/*
 * Receives GCM callbacks for the driver app and turns each pushed message into a status-bar
 * notification, plus values stored in static Constant fields and SharedPref keys. onMessage and
 * onDeletedMessages both pass text to generateNotification. That method splits the text on a fixed
 * delimiter: field 0 is a type code, field 1 is the notification text, and later fields carry data
 * for that type. The type decides which SharedPref keys are written, whether the visible
 * AppMainTabActivity opens a popup, which activity the notification opens and which sound it
 * plays.
 */
package com.velvevex.taxiappdriver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		// Passes the sender id to the base class, which uses it when registering the device with
		// GCM.
		super(Constant.Sender_Id);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		Log.i(TAG, "Device registered: regId = " + registrationId);
		// Kept in a static field so other code can read it; each registration callback overwrites
		// it.
		Constant.registrationId = registrationId;

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		Log.i(TAG, "Received message" + intent.getExtras().toString());

		// Only the "message" extra is used; if it is absent, message.contains in
		// generateNotification throws a NullPointerException that is caught there, so no
		// notification appears.
		String message = intent.getExtras().getString("message");
		System.out.println("Message >>>>>>>>>>>>>>>>>>>" + message);

		generateNotification(context, message);

		Intent loadDefaultIntent = new Intent(Intent.ACTION_MAIN);
		loadDefaultIntent.setClass(getApplicationContext(), AppMainTabActivity.class);

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		// Prefixing type code "0" and the delimiter makes this text parse as type 0: the split
		// gives {"0", text}, no type branch matches, and the notification opens AppMainTabActivity
		// with the default sound.
		String message = "0wwwqxy" + getString(R.string.gcm_deleted, total);
		generateNotification(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Returns the base class decision on whether to retry.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message) {

		int icon = R.drawable.ic_launcher;

		long when = System.currentTimeMillis();
		try {
			// Text without the delimiter produces no notification and changes no state.
			if (message.contains("wwwqxy")) {

				// For example, a type 1 message with four data fields splits into six fields,
				// which is what the popup call below needs.
				String[] notification_message = message.split("wwwqxy");
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification notification = new Notification(icon, "" + notification_message[1], when);
				String title = context.getString(R.string.app_name);
				// Set for every delimited message, before the type is examined.
				Constant.nav_from = "gcm";
				// Constructed with the context ahead of the static SharedPref.writeString calls
				// that follow.
				new SharedPref(context);

				if (notification_message[0].equalsIgnoreCase("1")) {

					// With the app in the foreground, type 1 opens the popup at once from fields 2
					// to 5; otherwise it only records "1" in LOADSCREEN.
					if (MyApplication.isActivityVisible()) {
						System.out.println("App is open================");
						AppMainTabActivity.getInstace().openPopup(notification_message[2], notification_message[3],
								notification_message[4], notification_message[5]);
					} else {
						SharedPref.writeString(SharedPref.LOADSCREEN, "1");
					}
				} else if (notification_message[0].equalsIgnoreCase("3")) {
					SharedPref.writeString(SharedPref.LOADSCREEN, "3");
				} else if (notification_message[0].equalsIgnoreCase("2")) {
					SharedPref.writeString(SharedPref.LOADSCREEN, "2");
				} else if (notification_message[0].equalsIgnoreCase("4")) {

					// Type 4 stores the trip id from field 2 and leaves LOADSCREEN unchanged.
					SharedPref.writeString(SharedPref.CURRENTTRIPID, notification_message[2]);
				} else if (notification_message[0].equalsIgnoreCase("5")) {
					SharedPref.writeString(SharedPref.LOADSCREEN, "5");
				} else if (notification_message[0].equalsIgnoreCase("6")) {
					// Type 6 stores the count from field 2 and sets the LOADBURSTLIST flag to "Y".
					SharedPref.writeString(SharedPref.BURSTCROUDCOUNT, notification_message[2]);
					SharedPref.writeString(SharedPref.LOADBURSTLIST, "Y");
				}

				// Type 7 is checked separately because the chain above has no branch for it. It
				// needs at least 11 fields; with fewer, the index exception is caught below and no
				// notification is shown.
				if (notification_message[0].equalsIgnoreCase("7")) {

					// Fields 2 to 10 are rejoined with "##"; for example, fields a through i
					// become "a##b##c##d##e##f##g##h##i".
					String values = notification_message[2] + "##" + notification_message[3] + "##"
							+ notification_message[4] + "##" + notification_message[5] + "##" + notification_message[6]
							+ "##" + notification_message[7] + "##" + notification_message[8] + "##"
							+ notification_message[9] + "##" + notification_message[10];

					SharedPref.writeString(SharedPref.BURSTDETAILS, values);
					SharedPref.writeString(SharedPref.BURSTCALLEDFROM, "notifications");

					Intent notificationIntent = new Intent(context, BurstDetails.class);

					notificationIntent.setAction(Intent.ACTION_MAIN);
					notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
					notification.setLatestEventInfo(context, title, "" + notification_message[1], intent);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					// Play default notification sound
					notification.defaults |= Notification.DEFAULT_SOUND;

					// Vibrate if vibrate is enabled
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					// Id 0 is used for every notification, so a new one replaces any earlier one
					// still shown.
					notificationManager.notify(0, notification);
				} else {
					// Every type other than 7, including unknown codes, opens AppMainTabActivity.
					Intent notificationIntent = new Intent(context, AppMainTabActivity.class);

					notificationIntent.setAction(Intent.ACTION_MAIN);
					notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
					notification.setLatestEventInfo(context, title, "" + notification_message[1], intent);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					if (notification_message[0].equalsIgnoreCase("2")) {
						Log.i(TAG, "New Job entry==============");
						// The URI is built from the package name and the raw resource id, so type
						// 2 plays the bundled sound instead of the default one.
						notification.sound = Uri.parse("android.resource://com.velvevex.taxiappdriver/" + R.raw.beep_beep);
					} else if (notification_message[0].equalsIgnoreCase("1")) {
						notification.sound = Uri.parse("android.resource://com.velvevex.taxiappdriver/" + R.raw.taxiwhistle);
					} else {
						Log.i(TAG, "Else New Job entry==============");
						// Play default notification sound
						notification.defaults |= Notification.DEFAULT_SOUND;
					}

					// Vibrate if vibrate is enabled
					notification.defaults |= Notification.DEFAULT_VIBRATE;

					notificationManager.notify(0, notification);

				}
			}
		} catch (NullPointerException np) {
			// An exception at any step before notify ends processing, and the message is dropped
			// with no notification.
			System.out.println("Null pointer Exception : GCm Intent Service: " + np);
		} catch (Exception e) {
			System.out.println("Exception : GCm Intent Service: " + e);
		}

	}
}
