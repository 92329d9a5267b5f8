/*
 * Registers for connectivity broadcasts on start() and reports each later one as connected or not.
 * Each getInstance call gives a new receiver, so stop() must go to the started one.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

// Tells its listener of connectivity changes; the sticky answer at registration is not a change.
public class NetworkMonitor extends BroadcastReceiver {
	private final Context context;
	private NetworkChangeListener listener;

	private NetworkMonitor(Context context) {
		this.context = context;
	}

	public static NetworkMonitor getInstance(Context context) {
		return new NetworkMonitor(context);
	}

	public void setListener(NetworkChangeListener listener) {
		this.listener = listener;
	}

	public void start() {
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void stop() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Also drops broadcasts that arrive before a listener is set.
		if (isInitialStickyBroadcast() || listener == null) {
			return;
		}
		// A broadcast without EXTRA_NO_CONNECTIVITY, or with it false, reads as connected.
		listener.onNetworkChanged(!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
	}
}
