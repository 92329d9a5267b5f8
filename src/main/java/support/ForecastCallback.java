/*
 * Handles the forecast answer for ClockWidgetProvider's requests. A forecast is only stored, with
 * no redraw, while both failure kinds go through onWeatherError.
 */
package support;

import android.content.Context;

import app.theme.boating.funnyliyifeng.ClockWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

import util.WeatherManager;

/**
 * Keeps the forecast for WeatherActivity. A failed forecast redraws ClockWidgetProvider with the
 * no-data text unless current weather is kept: weatherlib reports an unknown city only here.
 */
public class ForecastCallback implements WeatherClient.ForecastWeatherEventListener {
  private final Context context;

  public ForecastCallback(Context context) {
    this.context = context;
  }

  @Override
  public void onWeatherRetrieved(WeatherForecast forecast) {
    // Replaces the kept forecast; WeatherActivity reads it when it is next created.
    WeatherManager.getInstance(context).setForecast(forecast);
  }

  @Override
  public void onWeatherError(WeatherLibException e) {
    ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.FAILED);
    ClockWidgetProvider.updateViews(context, ClockWidgetProvider.buildViews(context));
  }

  @Override
  public void onConnectionError(Throwable t) {
    // Same outcome as a weather error, with no exception.
    onWeatherError(null);
  }
}
