/*
 * Handles a current-weather answer for SecondWidgetProvider's requests. A success stores the
 * weather before SUCESSED is set and views are pushed, and every failure path ends in FAILED.
 */
package util;

import android.content.Context;

import app.theme.boating.funnyliyifeng.SecondWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

// Keeps the current weather and redraws SecondWidgetProvider with it or with the no-data text.
public class CurrentWeatherListener implements WeatherClient.WeatherEventListener {
	private final Context context;

	public CurrentWeatherListener(Context context) {
		this.context = context;
	}

	@Override
	public void onWeatherRetrieved(CurrentWeather weather) {
		// Kept in the shared WeatherManager, where ThirdWidgetProvider and WeatherActivity also
		// read it.
		WeatherManager.getInstance(context).setCurrentWeather(weather);
		SecondWidgetProvider.setLoadState(SecondWidgetProvider.LoadState.SUCESSED);
		SecondWidgetProvider.applyViews(context, SecondWidgetProvider.getRemoteViews(context));
	}

	@Override
	public void onWeatherError(WeatherLibException e) {
		SecondWidgetProvider.setLoadState(SecondWidgetProvider.LoadState.FAILED);
		SecondWidgetProvider.applyViews(context, SecondWidgetProvider.getRemoteViews(context));
	}

	@Override
	public void onConnectionError(Throwable t) {
		// A lost connection is handled like a weather error, with no exception.
		onWeatherError(null);
	}
}
