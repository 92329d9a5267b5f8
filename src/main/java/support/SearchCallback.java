/*
 * Handles a city search answer for ClockWidgetProvider. The first city's id goes on to
 * updateWeather. A null list, an empty list, an error or a lost connection all set FAILED and
 * redraw.
 */
package support;

import android.content.Context;

import app.theme.boating.funnyliyifeng.ClockWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

/**
 * The nearest city found from the device location is loaded for ClockWidgetProvider.
 */
public class SearchCallback implements WeatherClient.CityEventListener {
  private final Context context;

  public SearchCallback(Context context) {
    this.context = context;
  }

  @Override
  public void onCityListRetrieved(List<City> cities) {
    // A search that finds nothing counts as a failure; otherwise only index 0 is used.
    if (cities == null || cities.isEmpty()) {
      onWeatherError(null);
      return;
    }
    ClockWidgetProvider.updateWeather(context, cities.get(0).getId());
  }

  @Override
  public void onWeatherError(WeatherLibException e) {
    ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.FAILED);
    ClockWidgetProvider.updateViews(context, ClockWidgetProvider.buildViews(context));
  }

  @Override
  public void onConnectionError(Throwable t) {
    onWeatherError(null);
  }
}
