/*
 * Asks for updates from the provider WeatherSettings picks and forwards each fix to the listener.
 * start() returns quietly when no provider is picked or the permission is missing, and stop()
 * removes this listener. Each getInstance call makes a new monitor, so the started object must be
 * the one stopped.
 */
package util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

// Location updates from the best enabled provider; nothing without a provider or permission.
public class LocationMonitor implements LocationListener {
	/**
	 * 30 minutes (1,800,000 ms) and 1000 m: the least time and distance between fixes asked of the
	 * provider.
	 */
	private static final long MIN_TIME = 30 * 60 * 1000;
	private static final float MIN_DISTANCE = 1000;
	private final Context context;
	private LocationChangeListener listener;

	private LocationMonitor(Context context) {
		this.context = context;
	}

	public static LocationMonitor getInstance(Context context) {
		return new LocationMonitor(context);
	}

	public void setListener(LocationChangeListener listener) {
		this.listener = listener;
	}

	public void start() {
		String provider = WeatherSettings.getLocationProvider(context);
		if (provider == null) {
			return;
		}
		try {
			// Without a Looper argument, fixes arrive on the looper of the thread that calls
			// start().
			getManager().requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
		} catch (SecurityException e) {
			// no location permission
		}
	}

	public void stop() {
		getManager().removeUpdates(this);
	}

	private LocationManager getManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes that come before setListener are dropped.
		if (listener != null) {
			listener.onLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
