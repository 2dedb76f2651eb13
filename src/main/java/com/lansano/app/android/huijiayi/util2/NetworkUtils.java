package com.lansano.app.android.huijiayi.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetworkUtils {

	/**
	 * Whether the active network is a mobile (cellular) one.
	 */
	public static boolean isMobileConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network counts as not mobile.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A mobile network that is still connecting also gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
