/*
 * Static helpers that read the widget settings from Settings.System, find a location provider and
 * convert temperatures; they keep no state, so they can be called in any order.
 */
package util;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.survivingwithandroid.weather.lib.WeatherClient;

/**
 * Reads the phone's weather settings: the location as "<city id>,<city name>" and the
 * temperature unit, C or F.
 */
public class WeatherSettings {
	public static String getLocationSetting(ContentResolver resolver) {
		// Gives null when the key was never written; callers split the "<id>,<name>" value
		// themselves.
		return Settings.System.getString(resolver, "weather_location");
	}

	public static String getTemperatureUnit(ContentResolver resolver) {
		String unit = Settings.System.getString(resolver, "weather_temp_unit");
		// A missing unit counts as Fahrenheit; any stored value is returned as it is, so callers
		// decide which text means Celsius.
		return unit == null ? "F" : unit;
	}

	// The best enabled provider for the library's default criteria, or null when none is enabled.
	public static String getLocationProvider(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Passing true limits the choice to enabled providers, so switching location off yields
		// null here.
		return manager.getBestProvider(WeatherClient.createDefaultCriteria(), true);
	}

	// Weather comes in Fahrenheit; Celsius is rounded to whole degrees.
	public static int convertTemperature(int fahrenheit, boolean celsius) {
		// The 9f makes the division floating point before rounding. For example, 57°F gives (57 -
		// 32) * 5 = 125, then 125 / 9f ≈ 13.89, which rounds to 14.
		return celsius ? Math.round((fahrenheit - 32) * 5 / 9f) : fahrenheit;
	}
}
