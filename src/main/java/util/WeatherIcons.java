/*
 * Picks a weather icon from the provider's numeric condition id.
 */
package util;

import app.theme.boating.funnyliyifeng.R;

public class WeatherIcons {
	// Maps the provider's weather id group to an icon; ids outside the groups show clouds.
	public static int getIconRes(String condition, int weatherId) {
		// Grouped by hundreds, e.g. 502 / 100 = 5 gives rain.
		switch (weatherId / 100) {
			case 2:
				return R.drawable.weather_thunder;
			case 3:
				return R.drawable.weather_drizzle;
			case 5:
				return R.drawable.weather_rain;
			case 6:
				return R.drawable.weather_snow;
			case 7:
				return R.drawable.weather_mist;
		}
		// 800 alone is clear; 801 and up, and any id outside the groups above, show clouds.
		return weatherId == 800 ? R.drawable.weather_clear : R.drawable.weather_clouds;
	}
}
