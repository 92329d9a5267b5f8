/*
 * Draws the third widget's RemoteViews: the battery text, an icon and temperature from the weather
 * WeatherManager keeps, and click targets for the clock and for WeatherActivity. The lifecycle
 * callbacks only hand work to WeatherUpdateService. Only refreshWithBattery builds views, and it
 * pushes them to every instance of this provider at once.
 */
package app.theme.boating.funnyliyifeng;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.survivingwithandroid.weather.lib.model.CurrentWeather;

import util.ClockIntentHelper;
import util.WeatherIcons;
import util.WeatherManager;
import util.WeatherSettings;
import util.WidgetEvents;

/**
 * A plain layout: TextClocks keep the time and date, so only the battery and the weather are set
 * here. Weather is fetched through SecondWidgetProvider and drawn from the kept weather.
 */
public class ThirdWidgetProvider extends AppWidgetProvider {
	/**
	 * Last level passed to refreshWithBattery; static so that it outlives the provider object,
	 * which the system makes anew per broadcast.
	 */
	public static int batteryLevel;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Draws nothing here; the ids are ignored and the redraw goes through the service.
		WeatherUpdateService.sendUpdate(context);
	}

	@Override
	public void onEnabled(Context context) {
		// The first instance asks the service for a full update, weather included, before
		// WidgetEvents is told.
		WeatherUpdateService.sendFullUpdate(context);
		WidgetEvents.onWidgetEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		WidgetEvents.onWidgetDisabled(context);
	}

	public static void refreshBattery(Context context, int level) {
		refreshWithBattery(context, false, level);
	}

	/**
	 * With fetch true, weather is requested through SecondWidgetProvider first. That answer comes
	 * later, so this drawing still uses the weather kept before, or the loading text when none is
	 * kept.
	 */
	public static void refreshWithBattery(Context context, boolean fetch, int level) {
		batteryLevel = level;
		if (fetch) {
			SecondWidgetProvider.fetchWeather(context);
		}
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main_3);
		// A level of 0 or below shows no battery text; 57 shows "57%".
		views.setTextViewText(R.id.widget_battery_3, batteryLevel > 0 ? batteryLevel + "%" : "");
		CurrentWeather weather = WeatherManager.getInstance(context).getCurrentWeather();
		if (weather != null) {
			views.setImageViewResource(R.id.widget_icon_3, WeatherIcons.getIconRes(
					weather.weather.currentCondition.getCondition(), weather.weather.currentCondition.getWeatherId()));
			String unit = WeatherSettings.getTemperatureUnit(context.getContentResolver());
			// The temperature is cast to int before conversion, dropping the fraction, so 21.8
			// becomes 21.
			views.setTextViewText(R.id.widget_temp_3, WeatherSettings.convertTemperature(
					(int) weather.weather.temperature.getTemp(), unit.equals("C")) + "°" + unit);
		} else {
			// Loading text only right after a fetch was started; otherwise the no-data text.
			views.setTextViewText(R.id.widget_temp_3,
					context.getString(fetch ? R.string.text_loading : R.string.weather_no_data_1));
		}
		PendingIntent clockIntent = ClockIntentHelper.getClockIntent(context);
		// Left without a click target when no app handles the alarms screen.
		if (clockIntent != null) {
			views.setOnClickPendingIntent(R.id.widget_clock_3, clockIntent);
		}
		views.setOnClickPendingIntent(R.id.widget_weather_3,
				PendingIntent.getActivity(context, 0, new Intent(context, WeatherActivity.class), 0));
		// Updating by ComponentName replaces the views of every instance of this provider.
		AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, ThirdWidgetProvider.class), views);
	}
}
