package com.velvevex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, as the strings "true" and "false".
 */
public class NetworkStatus
{
	public static String checkConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return String.valueOf(info != null && info.isConnectedOrConnecting());
	}
}
