/*
 * Drives ClockWidgetProvider and SecondWidgetProvider to fetch weather, each through its own entry
 * point. Every case sets a stored city, a simulated GPS fix or a disabled location, then reads the
 * last text each widget drew. WeatherManager's kept weather and WeatherActivity are also checked,
 * against answers from the local weather server.
 */
package app.theme.boating.funnyliyifeng;

import static app.theme.boating.funnyliyifeng.TestSupport.await;
import static app.theme.boating.funnyliyifeng.TestSupport.last;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.WeatherManager;

// Both widgets fetch through their own code and listeners, against the stub weather server.
@RunWith(RobolectricTestRunner.class)
public class WeatherFlowTest {
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = TestSupport.setUp();
  }

  private void fetchBoth() {
    // The two providers expose differently named fetch methods, and both are exercised.
    ClockWidgetProvider.requestWeather(app);
    SecondWidgetProvider.fetchWeather(app);
  }

  private void awaitBoth(String text) throws Exception {
    // Both widgets must show the text; one alone would let the other's listener go untested.
    await(() -> text.equals(last(ClockWidgetProvider.class)) && text.equals(last(SecondWidgetProvider.class)));
  }

  private LocationManager locationManager() {
    return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
  }

  private void deviceAt(double lat, double lon) {
    // A GPS fix stamped with the current time, pushed to the location manager's listeners.
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(lat);
    location.setLongitude(lon);
    location.setTime(System.currentTimeMillis());
    shadowOf(locationManager()).simulateLocation(location);
  }

  @Test
  public void storedCityShowsLoadingThenItsWeather() throws Exception {
    // The stored value uses the "<id>,<name>" form that WeatherSettings returns.
    Settings.System.putString(app.getContentResolver(), "weather_location", "2643743,London");
    fetchBoth();
    // Checked before any looper run, so this is drawn synchronously before any answer arrives.
    assertEquals("Loading…", last(ClockWidgetProvider.class));
    assertEquals("Loading…", last(SecondWidgetProvider.class));
    // The temperature the server's London row gives in °F.
    awaitBoth("57°F");
    // The kept weather comes from the server's answer for the stored id.
    assertEquals("London", WeatherManager.getInstance(app).getCurrentWeather().weather.location.getCity());
  }

  @Test
  public void deviceLocationFindsTheNearestCity() throws Exception {
    // The server's find answer lists the cities within 100 km, nearest first, and Paris must be
    // the one used.
    deviceAt(48.86, 2.35);
    fetchBoth();
    awaitBoth("64°F");
    assertEquals("Paris", WeatherManager.getInstance(app).getCurrentWeather().weather.location.getCity());
  }

  @Test
  public void noCityNearTheDeviceShowsNoData() throws Exception {
    // No table city lies within 100 km of this point, so find returns an empty list.
    deviceAt(0, -30);
    fetchBoth();
    awaitBoth("No data");
  }

  @Test
  public void noLocationProviderShowsNoLocation() throws Exception {
    // With location off, getLocationProvider gives null, and the widgets draw "No location"
    // without awaiting any network answer.
    shadowOf(locationManager()).setLocationEnabled(false);
    fetchBoth();
    assertEquals("No location", last(ClockWidgetProvider.class));
    assertEquals("No location", last(SecondWidgetProvider.class));
  }

  @Test
  public void unknownCityShowsNoData() throws Exception {
    // This id is not in the server's table, so the server answers 404 "city not found".
    Settings.System.putString(app.getContentResolver(), "weather_location", "1,Nowhere");
    fetchBoth();
    awaitBoth("No data");
  }

  @Test
  public void weatherActivityShowsKeptWeatherInSetUnit() throws Exception {
    TextView city = Robolectric.setupActivity(WeatherActivity.class).findViewById(R.id.weather_city);
    // Before any fetch, the activity shows "No data".
    assertEquals("No data", city.getText().toString());

    Settings.System.putString(app.getContentResolver(), "weather_location", "1816670,Beijing");
    Settings.System.putString(app.getContentResolver(), "weather_temp_unit", "C");
    // Only the second widget fetches here; the activity reads what WeatherManager kept.
    SecondWidgetProvider.fetchWeather(app);
    // The forecast is awaited as well because the activity's forecast text reads it.
    await(() -> WeatherManager.getInstance(app).getForecast() != null && "5°C".equals(last(SecondWidgetProvider.class)));
    WeatherActivity activity = Robolectric.setupActivity(WeatherActivity.class);
    assertEquals("Beijing", ((TextView) activity.findViewById(R.id.weather_city)).getText().toString());
    assertEquals("haze", ((TextView) activity.findViewById(R.id.weather_condition)).getText().toString());
    assertEquals("5°C", ((TextView) activity.findViewById(R.id.weather_temp)).getText().toString());
    String[] days = ((TextView) activity.findViewById(R.id.weather_forecast)).getText().toString().split("\n");
    // Three forecast lines are expected.
    assertEquals(3, days.length);
    // The substring skips the day label, which depends on the date. The rest is the condition and
    // the min/max in °C.
    assertEquals("light snow  -4° / 1°C", days[2].substring(days[2].indexOf("light")));
  }
}
