/*
 * A lazily made singleton that compares elapsed realtime with its own last trigger and with
 * WeatherManager's last request time. check() may be called often; it sends a full update only
 * once both gaps reach an hour.
 */
package util;

import android.content.Context;
import android.os.SystemClock;

import app.theme.boating.funnyliyifeng.WeatherUpdateService;

// Asks for a full update when the last weather request is over an hour old, at most once an hour.
public class UpdateChecker {
	private static final long HOUR = 60 * 60 * 1000;
	private static UpdateChecker instance;
	private final Context context;
	/**
	 * Starts at creation, so the first update from here comes at least an hour after the checker
	 * is made.
	 */
	private long lastCheck = SystemClock.elapsedRealtime();

	private UpdateChecker(Context context) {
		this.context = context;
	}

	public static UpdateChecker getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateChecker(context);
		}
		return instance;
	}

	public void check() {
		long now = SystemClock.elapsedRealtime();
		// With 70 minutes since the last check but 20 since the last request, nothing happens;
		// lastCheck moves only when an update is sent.
		if (now - lastCheck >= HOUR && now - WeatherManager.getInstance(context).getRequestTime() >= HOUR) {
			lastCheck = now;
			WeatherUpdateService.sendFullUpdate(context);
		}
	}
}
