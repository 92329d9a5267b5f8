/*
 * Sets the repeating minute alarm that starts WeatherUpdateService.
 */
package util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.theme.boating.funnyliyifeng.WeatherUpdateService;

public class UpdateScheduler {
	private static final long MINUTE = 60 * 1000;

	// Sends the service's update action at the start of every minute, so the drawn clocks move.
	public static void schedule(Context context) {
		Intent intent = new Intent("app.theme.boating.funnyliyifeng.ACTION_UySRKrfbUDv");
		// An explicit component, so the action reaches only WeatherUpdateService.
		intent.setComponent(new ComponentName(context, WeatherUpdateService.class));
		// Request code 0 and an equal intent give the same PendingIntent each time, so scheduling
		// again replaces the alarm instead of adding a second one.
		PendingIntent operation = PendingIntent.getService(context, 0, intent, 0);
		long now = System.currentTimeMillis();
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// First trigger at the next whole minute: at now = 125,000 ms, now % MINUTE is 5,000,
		// giving 125,000 - 5,000 + 60,000 = 180,000. RTC does not wake a sleeping device; a due
		// alarm goes off at the next wake.
		alarms.setRepeating(AlarmManager.RTC, now - now % MINUTE + MINUTE, MINUTE, operation);
	}
}
