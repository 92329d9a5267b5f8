/*
 * A process-wide singleton built on the application context, so holding it keeps no activity
 * alive. It holds one WeatherConfig reused by every client it builds. The result listeners store
 * the latest current weather and forecast here, and UpdateChecker reads the time of the last
 * request. All of this lives in memory only and is gone when the process ends.
 */
package util;

import android.content.Context;
import android.os.SystemClock;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.okhttp.WeatherDefaultClient;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

/**
 * Keeps the weather config and the last current weather and forecast received, shared by all
 * widgets and WeatherActivity.
 */
public class WeatherManager {
	private static WeatherManager instance;
	private final Context context;
	/**
	 * The same object goes to every client, so changes to it apply to later requests.
	 */
	private final WeatherConfig config = new WeatherConfig();
	private CurrentWeather currentWeather;
	private WeatherForecast forecast;
	private long requestTime;

	private WeatherManager(Context context) {
		this.context = context;
	}

	public static WeatherManager getInstance(Context context) {
		if (instance == null) {
			// Always the application context, whatever context the first caller passed.
			instance = new WeatherManager(context.getApplicationContext());
		}
		return instance;
	}

	// An OpenWeatherMap client over OkHttp; its answers come on the main looper. Null when it
	// can't be built. Each weather request asks for one, so this marks the last request's time.
	public WeatherClient getClient() {
		// Set before the build, so even a failed build counts as a request for UpdateChecker's
		// hour.
		requestTime = SystemClock.elapsedRealtime();
		try {
			return new WeatherClient.ClientBuilder().attach(context)
					.provider(new OpenweathermapProviderType())
					.httpClient(WeatherDefaultClient.class)
					.config(config)
					.build();
		} catch (WeatherProviderInstantiationException e) {
			// Callers get null instead of the exception and must check for it.
			return null;
		}
	}

	public WeatherConfig getConfig() {
		return config;
	}

	public CurrentWeather getCurrentWeather() {
		return currentWeather;
	}

	public void setCurrentWeather(CurrentWeather currentWeather) {
		this.currentWeather = currentWeather;
	}

	public WeatherForecast getForecast() {
		return forecast;
	}

	public void setForecast(WeatherForecast forecast) {
		this.forecast = forecast;
	}

	// In SystemClock.elapsedRealtime(); 0 before any request.
	public long getRequestTime() {
		return requestTime;
	}
}
