/*
 * Handles a city search answer for SecondWidgetProvider. The first city's id goes on to
 * loadWeather. A null list, an empty list, an error or a lost connection all set FAILED and push
 * new views.
 */
package util;

import android.content.Context;

import app.theme.boating.funnyliyifeng.SecondWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

// The nearest city found from the device location is loaded for SecondWidgetProvider.
public class CitySearchListener implements WeatherClient.CityEventListener {
	private final Context context;

	public CitySearchListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCityListRetrieved(List<City> cities) {
		// A search that finds nothing counts as a failure; otherwise only index 0 is used.
		if (cities == null || cities.isEmpty()) {
			onWeatherError(null);
			return;
		}
		SecondWidgetProvider.loadWeather(context, cities.get(0).getId());
	}

	@Override
	public void onWeatherError(WeatherLibException e) {
		SecondWidgetProvider.setLoadState(SecondWidgetProvider.LoadState.FAILED);
		SecondWidgetProvider.applyViews(context, SecondWidgetProvider.getRemoteViews(context));
	}

	@Override
	public void onConnectionError(Throwable t) {
		onWeatherError(null);
	}
}
