/*
 * A small stand-in written for this project for the GCM client library (com.google.android.gcm),
 * which no package registry serves. The push server itself is Google's; none exists here.
 */
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push service's broadcasts and hands each to the app's service
 * "<package>.GCMIntentService".
 */
public class GCMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
		setResult(Activity.RESULT_OK, null, null);
	}
}
