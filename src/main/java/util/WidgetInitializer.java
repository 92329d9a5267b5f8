/*
 * A broadcast receiver registered at run time for time, time-zone and locale changes; each one
 * asks WeatherUpdateService for a full update.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.theme.boating.funnyliyifeng.WeatherUpdateService;

// Redraws and refetches on time, time-zone and locale changes; registered once per process.
public class WidgetInitializer extends BroadcastReceiver {
	private static boolean initialized = false;

	public static void init(Context context) {
		// The static flag makes repeated calls do nothing. A second registration would make every
		// broadcast trigger two full updates.
		if (initialized) {
			return;
		}
		initialized = true;
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		// Registering on the application context ties the receiver to the process, not to the
		// caller's lifetime.
		context.getApplicationContext().registerReceiver(new WidgetInitializer(), filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WeatherUpdateService.sendFullUpdate(context);
	}
}
