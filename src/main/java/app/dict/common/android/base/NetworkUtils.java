/*
 * Connectivity checks read the active network reported by the ConnectivityManager. Both public
 * checks go through getActiveNetwork, so a missing service or no active network counts as not
 * connected.
 */
package app.dict.common.android.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, and whether it is Wi-Fi.
 */
public class NetworkUtils {
	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (manager != null) ? manager.getActiveNetworkInfo() : null;
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Wi-Fi also needs a live connection, so an active but disconnected Wi-Fi network gives
		// false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
