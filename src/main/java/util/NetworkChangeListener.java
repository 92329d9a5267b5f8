/*
 * Bridges NetworkMonitor to WeatherUpdateService, restarting or releasing the service's monitors
 * as connectivity comes and goes.
 */
package util;

import app.theme.boating.funnyliyifeng.WeatherUpdateService;

public class NetworkChangeListener {
	private final WeatherUpdateService service;

	public NetworkChangeListener(WeatherUpdateService service) {
		this.service = service;
	}

	// Back online: monitor again and fetch weather. Offline: release the location and battery
	// monitors.
	public void onNetworkChanged(boolean connected) {
		if (connected) {
			// Monitors go back on first, then weather is fetched again.
			WeatherUpdateService.startMonitors(service);
			WeatherUpdateService.sendFullUpdate(service);
		} else {
			WeatherUpdateService.releaseMonitors(service);
		}
	}
}
