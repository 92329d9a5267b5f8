/*
 * Bridges LocationMonitor to WeatherUpdateService, turning any fix into a full update request.
 */
package util;

import android.location.Location;

import app.theme.boating.funnyliyifeng.WeatherUpdateService;

public class LocationChangeListener {
	private final WeatherUpdateService service;

	public LocationChangeListener(WeatherUpdateService service) {
		this.service = service;
	}

	// A new location may be a new city: every widget asks for weather again.
	public void onLocationChanged(Location location) {
		WeatherUpdateService.sendFullUpdate(service);
	}
}
