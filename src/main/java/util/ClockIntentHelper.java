/*
 * Builds the click intent that opens the alarms screen of the device's clock app.
 */
package util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

public class ClockIntentHelper {
	// Opens the clock app's alarms, or null when no activity handles them.
	public static PendingIntent getClockIntent(Context context) {
		Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
		// Resolved first, so callers can leave the click unset instead of firing an intent nothing
		// handles.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return null;
		}
		return PendingIntent.getActivity(context, 0, intent, 0);
	}
}
