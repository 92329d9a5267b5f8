/*
 * Keeps a persistent count in default SharedPreferences, raised once per enabled widget kind and
 * lowered once per disabled kind; the drop to zero stops the update service.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.theme.boating.funnyliyifeng.WeatherUpdateService;

/**
 * Counts the widget kinds that have instances; the service stops when the last kind is removed.
 */
public class WidgetEvents {
	private static final String KEY_ENABLED = "enabled_widgets";

	public static void onWidgetEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes synchronously, so a later read in this process sees the new count.
		prefs.edit().putInt(KEY_ENABLED, prefs.getInt(KEY_ENABLED, 0) + 1).commit();
	}

	public static void onWidgetDisabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With no stored value this starts from 0, so a disable with nothing enabled gives -1.
		int count = prefs.getInt(KEY_ENABLED, 0) - 1;
		prefs.edit().putInt(KEY_ENABLED, count).commit();
		// The test is <= 0 rather than == 0, so a count below zero still stops the updates.
		if (count <= 0) {
			WeatherUpdateService.stopUpdates(context);
		}
	}
}
