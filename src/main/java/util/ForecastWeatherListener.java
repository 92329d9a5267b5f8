/*
 * Handles the forecast answer for SecondWidgetProvider's requests. A forecast is only stored,
 * while both failure kinds set FAILED and push new views.
 */
package util;

import android.content.Context;

import app.theme.boating.funnyliyifeng.SecondWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

// Keeps the forecast for WeatherActivity. A failed forecast redraws SecondWidgetProvider with the
// no-data text unless current weather is kept: weatherlib reports an unknown city only here.
public class ForecastWeatherListener implements WeatherClient.ForecastWeatherEventListener {
	private final Context context;

	public ForecastWeatherListener(Context context) {
		this.context = context;
	}

	@Override
	public void onWeatherRetrieved(WeatherForecast forecast) {
		// Replaces the kept forecast; WeatherActivity reads it when it is next created.
		WeatherManager.getInstance(context).setForecast(forecast);
	}

	@Override
	public void onWeatherError(WeatherLibException e) {
		SecondWidgetProvider.setLoadState(SecondWidgetProvider.LoadState.FAILED);
		SecondWidgetProvider.applyViews(context, SecondWidgetProvider.getRemoteViews(context));
	}

	@Override
	public void onConnectionError(Throwable t) {
		// Same outcome as a weather error, with no exception.
		onWeatherError(null);
	}
}
