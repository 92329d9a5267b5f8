/*
 * Splits a stored location setting to get its city id part.
 */
package app.theme.weather.pref;

import android.text.TextUtils;

public class WeatherLocationPreference {
	// The city id of a "<city id>,<city name>" location setting; "" when none is set.
	public static String getWoeid(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		// Text before the first comma; with no comma the whole value comes back, e.g. "123,Paris"
		// and "123" both give "123".
		return value.split(",")[0];
	}
}
