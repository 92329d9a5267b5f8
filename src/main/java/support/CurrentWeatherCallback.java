/*
 * Handles a current-weather answer for ClockWidgetProvider's requests. A success stores the
 * weather before the state is set and the widget redrawn. Every failure path ends in the same
 * FAILED state and redraw.
 */
package support;

import android.content.Context;

import app.theme.boating.funnyliyifeng.ClockWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

import util.WeatherManager;

/**
 * Keeps the current weather and redraws ClockWidgetProvider with it or with the no-data text.
 */
public class CurrentWeatherCallback implements WeatherClient.WeatherEventListener {
  /**
   * Used for WeatherManager and for pushing widget views; the listener holds it for as long as it
   * lives.
   */
  private final Context context;

  public CurrentWeatherCallback(Context context) {
    this.context = context;
  }

  @Override
  public void onWeatherRetrieved(CurrentWeather weather) {
    // Kept in the shared WeatherManager, where ThirdWidgetProvider and WeatherActivity also read
    // it.
    WeatherManager.getInstance(context).setCurrentWeather(weather);
    ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.SUCESSED);
    ClockWidgetProvider.updateViews(context, ClockWidgetProvider.buildViews(context));
  }

  @Override
  public void onWeatherError(WeatherLibException e) {
    ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.FAILED);
    ClockWidgetProvider.updateViews(context, ClockWidgetProvider.buildViews(context));
  }

  @Override
  public void onConnectionError(Throwable t) {
    // A lost connection is handled like a weather error, with no exception passed on.
    onWeatherError(null);
  }
}
