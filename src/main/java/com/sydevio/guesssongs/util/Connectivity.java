/*
 * Reports whether the device has a connected network at the moment of the call.
 */
package com.sydevio.guesssongs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells about the device's network
 */
public class Connectivity {

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, so that case reads as no
		// connection instead of throwing.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
