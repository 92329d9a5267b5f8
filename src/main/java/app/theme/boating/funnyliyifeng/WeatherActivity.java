/*
 * Fills the weather screen once, in onCreate, from what WeatherManager keeps. It sends no request
 * itself, so it shows whatever the last answers left. Without current weather, only the city line
 * is set, to the no-data text.
 */
package app.theme.boating.funnyliyifeng;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.DayForecast;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

import util.WeatherManager;
import util.WeatherSettings;

/**
 * Shows the kept weather: city, condition, temperature and the forecast days, in the unit set.
 */
public class WeatherActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		CurrentWeather weather = WeatherManager.getInstance(this).getCurrentWeather();
		TextView city = findViewById(R.id.weather_city);
		// Returns before the unit is read, leaving the other views as the layout defines them.
		if (weather == null) {
			city.setText(R.string.weather_no_data_1);
			return;
		}
		String unit = WeatherSettings.getTemperatureUnit(getContentResolver());
		boolean celsius = unit.equals("C");
		city.setText(weather.weather.location.getCity());
		((TextView) findViewById(R.id.weather_condition)).setText(weather.weather.currentCondition.getDescr());
		((TextView) findViewById(R.id.weather_temp)).setText(
				WeatherSettings.convertTemperature((int) weather.weather.temperature.getTemp(), celsius) + "°" + unit);
		WeatherForecast forecast = WeatherManager.getInstance(this).getForecast();
		if (forecast != null) {
			// Filled only when a forecast is kept. Each day adds one line ending in a newline, and
			// trim drops the last one before display.
			StringBuilder days = new StringBuilder();
			// A line holds the short weekday and day of month, the condition, then min and max
			// converted, with the unit written once after max.
			for (DayForecast day : forecast.getForecast()) {
				// The forecast's timestamp is in seconds.
				days.append(DateFormat.format("EEE dd", day.timestamp * 1000)).append("  ")
						.append(day.weather.currentCondition.getDescr()).append("  ")
						.append(WeatherSettings.convertTemperature((int) day.forecastTemp.min, celsius)).append("° / ")
						.append(WeatherSettings.convertTemperature((int) day.forecastTemp.max, celsius)).append("°")
						.append(unit).append('\n');
			}
			((TextView) findViewById(R.id.weather_forecast)).setText(days.toString().trim());
		}
	}
}
