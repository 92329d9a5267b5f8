/*
 * Bridges BatteryMonitor to WeatherUpdateService: a level change becomes an update request to the
 * service it was built with.
 */
package util;

import app.theme.boating.funnyliyifeng.WeatherUpdateService;

public class BatteryChangeListener {
	private final WeatherUpdateService service;

	public BatteryChangeListener(WeatherUpdateService service) {
		this.service = service;
	}

	// The service reads the new level from its monitor and redraws every widget.
	public void onBatteryChanged(int level) {
		WeatherUpdateService.sendUpdate(service);
	}
}
