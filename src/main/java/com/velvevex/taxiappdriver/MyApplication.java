package com.velvevex.taxiappdriver;

import android.app.Application;

/**
 * The app's Application class. It keeps whether the app's activity is on screen, which
 * GCMIntentService reads to choose between opening the job popup and storing the job for later.
 */
public class MyApplication extends Application
{
	private static boolean activityVisible;

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	public static void activityFinish() {
		activityVisible = false;
	}
}
