/*
 * Draws a clock, date, weekday, battery and weather widget into one shared off-screen bitmap and
 * pushes it to every instance of this provider through AppWidgetManager. Each refresh entry point
 * stores the battery level and goes through buildViews, which compares the current location id
 * with the last one seen and has createViews force a weather fetch when it changed. createViews
 * sets the clock formats, may start a fetch, renders the bitmap and wires the two click targets.
 * fetchWeather and queryWeather track progress in the static loadState, which drawWidget reads to
 * pick placeholder text while no current weather is cached. All state is static, so every widget
 * instance and every caller share one bitmap, one canvas and one load state.
 */
package app.theme.boating.funnyliyifeng;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import app.theme.weather.pref.WeatherLocationPreference;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import util.CitySearchListener;
import util.ClockFormat;
import util.ClockIntentHelper;
import util.CurrentWeatherListener;
import util.DisplayUtils;
import util.FontUtils;
import util.ForecastWeatherListener;
import util.WeatherIcons;
import util.WeatherManager;
import util.WeatherSettings;
import util.WidgetEvents;

import java.lang.reflect.Field;
import java.util.Locale;

public class SecondWidgetProvider extends AppWidgetProvider {
	/**
	 * Last level handed to refreshBattery or refreshWithBattery; drawWidget draws it only when
	 * above zero, so the initial 0 hides the battery text.
	 */
	public static int batteryLevel;
	/**
	 * Resolved once by createViews; clockIntentReady is set even when the lookup returns null, so
	 * a missing clock app is not looked up again.
	 */
	private static PendingIntent clockIntent;
	private static boolean clockIntentReady = false;
	/**
	 * Allocated on first render, reused by every later render and released in onDisabled; canvas
	 * always draws into this same bitmap.
	 */
	private static Bitmap bitmap;
	private static Canvas canvas;
	private static final float refWidth = DisplayUtils.dpToPx(1080.0F);
	private static final float refHeight = DisplayUtils.dpToPx(786.0F);
	private static final float refAltHeight = DisplayUtils.dpToPx(524.0F);
	/**
	 * Screens wider than 1080 px enlarge the reference height by 20%, while the alternate height
	 * below only grows above 1920 px, so the two ratios differ between those widths.
	 */
	private static final float scaledHeight = DisplayUtils.getScreenWidth() > 1080 ? (refHeight * 120.0f / 100.0f) : refHeight;
	private static final float scaledAltHeight = DisplayUtils.getScreenWidth() > 1920 ? (refAltHeight * 120.0f / 100.0f) : refAltHeight;
	/**
	 * Example on a 1080 px screen: neither height is enlarged, altRatio is about 524/786 ≈ 0.667
	 * and widthRatio about 786/1080 ≈ 0.728, giving a bitmap near 786 × 524 px before padding. At
	 * 1200 px only scaledHeight grows, so altRatio drops to about 0.556 and the bitmap gets
	 * flatter.
	 */
	private static final float altRatio = (scaledAltHeight / scaledHeight);
	private static final float widthRatio = (scaledHeight / refWidth);
	private static final int bitmapWidth = Math.min((int) (DisplayUtils.getScreenWidth() * widthRatio), (int) scaledHeight);
	private static final int bitmapHeight = (int) (bitmapWidth * altRatio);
	/**
	 * Added on every side of the bitmap; the background is centred inside this margin.
	 */
	private static final int padding = DisplayUtils.dpToPx(10.0F);
	/**
	 * Location id seen by the previous buildViews; a differing id forces a weather fetch and
	 * replaces this value.
	 */
	private static String lastLocation = "";
	/**
	 * Set by setFormats from the system 24-hour setting; only when true is the AM/PM text drawn.
	 */
	private static boolean use12HourClock = false;
	private static String[] weekDayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	/**
	 * drawWidget compares the stored temperature unit with this value to tell convertTemperature
	 * whether Celsius is wanted.
	 */
	private static String celsiusUnit = "C";
	private static String fahrenheitUnit = "F";
        
    	// 定义一个枚举，表示Widget的数据加载状态    
	public enum LoadState {
		UNKOWN,
		LOADDING,
		SUCESSED,
		FAILED,
		NOPROVIDER
	}
	/**
	 * Starts UNKOWN, which setFormats treats as never fetched: with no cached weather and this
	 * value, the next createViews starts a fetch without any location change.
	 */
	private static LoadState loadState = LoadState.UNKOWN;
	
	/**
	 * Only stores the value and does not redraw, so the new placeholder text appears with the next
	 * refresh.
	 */
	public static LoadState setLoadState(LoadState e) {
		loadState = e;
		return loadState;
	}

	/**
	 * Public entry points that forward to the private helpers, so outside code uses the same
	 * building, querying and pushing paths as the provider.
	 */
	public static void applyViews(Context context, RemoteViews views) {
		pushViews(context, views);
	}

	public static void loadWeather(Context context, String woeid) {
		queryWeather(context, woeid);
	}

	public static RemoteViews getRemoteViews(Context context) {
		return buildViews(context);
	}

	/**
	 * Left empty, so resizing does not re-render; the bitmap size is fixed from the screen width
	 * when the class loads.
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Widget redraws go through the service, which reads the battery level first and then
		// refreshes all three providers.
		WeatherUpdateService.sendUpdate(context);
	}

	// 第一个Widget建立时调用
	@Override
	public void onEnabled(Context context) {
		WeatherUpdateService.sendFullUpdate(context);
		WidgetEvents.onWidgetEnabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	}

	// 最后一个Widget被移除时调用
	@Override
	public void onDisabled(Context context) {
		// Frees the shared bitmap once no widget remains; the next render allocates it again.
		releaseBitmaps();
		WidgetEvents.onWidgetDisabled(context);
	}

        // 刷新
	public static void refresh(Context context) {
		RemoteViews views = buildViews(context);
		pushViews(context, views);
	}
	/**
	 * Goes through buildViews, so a location change seen here also forces a weather fetch.
	 */
	public static void refreshBattery(Context context, int level) {
		batteryLevel = level;
		RemoteViews views = buildViews(context);
		pushViews(context, views);
	}
	public static void refreshWithBattery(Context context, boolean refreshAll, int level) {
		batteryLevel = level;
		// refreshAll goes straight through as forceUpdate, skipping the location comparison in
		// buildViews, so lastLocation is left unchanged.
		RemoteViews views = createViews(context, refreshAll);
		pushViews(context, views);
	}
	
	/**
	 * Bitmap and canvas are cleared together, because a canvas kept on a recycled bitmap could not
	 * be drawn into again.
	 */
	private static void releaseBitmaps() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		if (canvas != null) {
			canvas = null;
		}
	}
        // 创建RemoteViews
	private static RemoteViews createViews(Context context, boolean forceUpdate) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main_2);
		// Formats are set before rendering so the clock strings are current; setFormats may also
		// start a fetch, so the bitmap can already show the loading text.
		setFormats(context, forceUpdate);
		views.setImageViewBitmap(R.id.widget_2, renderBitmap(context));
		if (!clockIntentReady) {
			clockIntent = ClockIntentHelper.getClockIntent(context);
			clockIntentReady = true;
		}
		if (clockIntent != null) {
			views.setOnClickPendingIntent(R.id.widget_clock_2, clockIntent);
		}
		// A tap on the weather area opens WeatherActivity; PendingIntent request code and flags
		// are both 0.
		views.setOnClickPendingIntent(R.id.widget_weather_2, createClickIntent(context));
		return views;
	}
	// 根据位置是否变化创建RemoteViews，位置变化时重新加载天气信息
	private static RemoteViews buildViews(Context context) {
		String woeid = WeatherLocationPreference.getWoeid(WeatherSettings.getLocationSetting(context.getContentResolver()));
		// Example: lastLocation "123" and woeid "123" reuses cached data; woeid "456" stores "456"
		// and forces a fetch. Both empty counts as unchanged.
		if ((TextUtils.isEmpty(woeid)) && (TextUtils.isEmpty(lastLocation))) {
			return createViews(context, false);
		} else if (lastLocation.equals(woeid)) {
			return createViews(context, false);
		} else {
			lastLocation = woeid;
			return createViews(context, true);
		}
	}
	/**
  	* 更新日期格式
  	* 系统时间格式
  	* 或者更新Weather，如果没有Location记录的话需要重新去Check位置信息
  	* 
  	* */
	private static void setFormats(Context context, boolean forceUpdate) {
		// Picks the hour pattern from the system setting and records it for the AM/PM check in
		// drawWidget.
		if (DateFormat.is24HourFormat(context)) {
			ClockFormat.getInstance().setTimeFormat("HH", "mm");
			use12HourClock = false;
		} else {
			ClockFormat.getInstance().setTimeFormat("hh", "mm");
			use12HourClock = true;
		}
		// In CN the weekday is the full English name and elsewhere the short name in the default
		// locale; drawWidget then uses that text as a string resource name.
		if (Locale.getDefault().getCountry().equals("CN")) {
			ClockFormat.getInstance().setDateFormat("MM", "dd", "yyyy");
			ClockFormat.getInstance().setWeekDayFormat(
					"EEEE", 
					Locale.ENGLISH);
		} else {
			ClockFormat.getInstance().setDateFormat("MM", "dd", "yyyy");
			ClockFormat.getInstance().setWeekDayFormat("EEE", 
					Locale.getDefault());
		}
		ClockFormat.getInstance().update(context);
                // 如果有数据则不需要再考虑是不是在刷新
		if (((WeatherManager.getInstance(context).getCurrentWeather() != null)
				|| 
				(loadState != 
				LoadState.UNKOWN)) && (!forceUpdate)) {
			return;
		}
		fetchWeather(context);
	}
	
   	// 通过Bitmap创建Widget时间显示画布，并绘制内容
	private static Bitmap renderBitmap(Context context) {
		if (bitmap == null) {
			// Sized to the computed area plus padding on both sides, in ARGB_8888 so the widget
			// background can stay transparent.
			bitmap = Bitmap.createBitmap(bitmapWidth + padding * 2, bitmapHeight + padding * 2, Bitmap.Config.ARGB_8888);
		}
		if (canvas == null) {
			canvas = new Canvas(bitmap);
		}
		// Clearing is needed because the canvas is reused; without it the previous time and text
		// would stay under the new ones.
		bitmap.eraseColor(Color.TRANSPARENT);
		drawWidget(context);
		return bitmap;
	}
	// 绘制屏幕上的文字等内容，用于显示日期等信息，可以根据实际UI要求修改xml中的文字样式
	private static void drawWidget(Context context) {
		// Positions are fractions of a 1102 × 696 background design, computed in integers by
		// multiplying before dividing. Example: with bgWidth 551 the time starts at 551*260/1102 =
		// 130 px from bgLeft, plus 1 dp.
		String country = Locale.getDefault().getCountry();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                
		// Both images are decoded again on every draw; the 1.0 scale matrix makes bgResized a
		// same-size copy of bg.
		Bitmap bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_2); 
		Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget2_font);
		Matrix matrix = new Matrix();
		matrix.postScale(1.0f, 1.0f);
		Bitmap bgResized = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(), matrix, true);
		final int bgWidth = bgResized.getWidth();
		final int bgHeight = bgResized.getHeight();
		// Centres the background inside the padded area. Example: bitmapWidth 786 and bgWidth 700
		// give bgLeft = padding + 43; a background wider than bitmapWidth starts left of the
		// padding.
		final int bgLeft = padding + (bitmapWidth - bgWidth) / 2;
		final int bgTop = padding + (bitmapHeight - bgHeight) / 2;
		canvas.drawBitmap(bgResized, bgLeft, bgTop, paint);
		// The mask is centred on the background using its own size.
		canvas.drawBitmap(mask, bgLeft + (bgWidth - mask.getWidth()) / 2, bgTop + (bgHeight - mask.getHeight()) / 2, paint);
		String amPmString = ClockFormat.getInstance().getAmPm();
		String hourString = ClockFormat.getInstance().getHour();
		String minuteString = ClockFormat.getInstance().getMinute();
		String dayString = ClockFormat.getInstance().getDay();
		String monthString = ClockFormat.getInstance().getMonth();
		String yearString = ClockFormat.getInstance().getYear();
		String weekDayString = ClockFormat.getInstance().getWeekDay();
		Rect bounds = new Rect();

		if ((!TextUtils.isEmpty(hourString)) && (!TextUtils.isEmpty(minuteString))) {
			// Hour and minute are joined with a colon and drawn only when both are non-empty.
			hourString = hourString + ":" + minuteString;
			paint.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.hour_font_type_2)));
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(context.getResources().getDimension(R.dimen.hour_font_size_2));
			paint.setColor(context.getResources().getColor(R.color.hour_font_color_2));
			paint.getTextBounds(hourString, 0, hourString.length(), bounds);
			
			int strX = bgLeft + bgWidth * 260 / 1102 +(DisplayUtils.dpToPx(1.0F));
			// drawText takes the baseline, so adding the text height makes each fraction act
			// roughly as the top edge of the text.
			int strY = bgTop + bgHeight * 205 / 696 + bounds.height()-(DisplayUtils.dpToPx(5.0F));
			canvas.drawText(hourString, strX, strY, paint);
			 
		}
		// AM/PM is drawn only in 12-hour mode, and only when ClockFormat returned text for it.
		if ((use12HourClock) && (!TextUtils.isEmpty(amPmString))) {
			paint.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.pm_font_type_2)));
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(context.getResources().getDimension(R.dimen.pm_font_size_2));
			paint.setColor(context.getResources().getColor(R.color.pm_font_color_2));
			paint.getTextBounds(amPmString, 0, amPmString.length(), bounds);
			
			int strX = bgLeft + bgWidth * 610 / 1102 +(DisplayUtils.dpToPx(1.0F));
			int strY = bgTop + bgHeight * 272 / 696 + bounds.height()-(DisplayUtils.dpToPx(2.0F));
			
			canvas.drawText(amPmString, strX, strY, paint);
			
		}
		
		 if ((!TextUtils.isEmpty(weekDayString))) { 
			 try { 
				 // The formatted week day text is used as the name of a string resource. R.string
				 // fields are static, so get takes no instance. When no field has
				 // that name, the exception is printed and the unlocalized text is drawn as is.
				 Field field = R.string.class.getField(weekDayString);
				 int resId = (Integer) field.get(null); 
				 weekDayString = context.getResources().getString(resId); } 
			 catch (IllegalAccessException e)
			 { 
				 e.printStackTrace(); }
			 catch (IllegalArgumentException e)
			 { e.printStackTrace(); } catch(NoSuchFieldException e)
			 { e.printStackTrace(); }
             
			paint.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.week_font_type_2)));
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(context.getResources().getDimension(R.dimen.week_font_size_2));
			paint.setColor(context.getResources().getColor(R.color.week_font_color_2));
			paint.getTextBounds(weekDayString, 0, weekDayString.length(), bounds);
			
		    int strX = bgLeft + bgWidth * 394 / 1102 - (DisplayUtils.dpToPx(15.0F));
			int strY = bgTop + bgHeight * 451 / 696 + bounds.height()+(DisplayUtils.dpToPx(2.0F));
			canvas.drawText(weekDayString, strX, strY, paint);
			
		}
		 
		 // Drawn as level plus "%", e.g. 57 gives "57%"; a level of 0 or below draws nothing.
		 if (batteryLevel > 0) {
			 String batStr = batteryLevel + "%";
			 paint.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.battery_font_type_2)));
			 paint.setTextAlign(Paint.Align.LEFT);
			 paint.setTextSize(context.getResources().getDimension(R.dimen.battery_font_size_2)); 
			 paint.setColor(context.getResources().getColor(R.color.battery_font_color_2));
			 paint.getTextBounds(batStr, 0, batStr.length(), bounds);
			 
			 int strX = bgLeft + bgWidth * 564 / 1102 + (DisplayUtils.dpToPx(1.0F));
			 int strY = bgTop + bgHeight * 451 / 696 + bounds.height()+(DisplayUtils.dpToPx(5.0F));
			 canvas.drawText(batStr, strX, strY, paint);
		 }
		 
		   String dateStr;
		if ((!TextUtils.isEmpty(yearString)) && (!TextUtils.isEmpty(monthString)) && (!TextUtils.isEmpty(dayString))) {
			if (country.equals("CN")) {
				// Day, month and year are joined with dots, e.g. "05.03.2024"; in CN a fresh Paint
				// is used, so the text keeps the default typeface.
				dateStr = dayString + "." + monthString + "." + yearString;
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			} else {
				dateStr = dayString + "." + monthString + "." + yearString;
				paint.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.date_font_type_2)));
			}
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_2));
			paint.setColor(context.getResources().getColor(R.color.date_font_color_2));
			paint.getTextBounds(dateStr, 0, dateStr.length(), bounds);

			int strX = bgLeft+bgWidth * 599 / 1102-(DisplayUtils.dpToPx(8.0F));
			int strY = bgTop + bgHeight * 356 / 696 + bounds.height()+(DisplayUtils.dpToPx(0.0F));
			canvas.drawText(dateStr, strX, strY, paint);
			 
		}
		
		 CurrentWeather currweather = WeatherManager.getInstance(context).getCurrentWeather(); 
		if (currweather != null) { 
			// The icon resource is picked from both the condition text and the weather id of the
			// cached current weather.
			int weatherResId = WeatherIcons.getIconRes(currweather.weather.currentCondition.getCondition(),
					currweather.weather.currentCondition.getWeatherId()); 
			Bitmap sky = BitmapFactory.decodeResource(context.getResources(), weatherResId);
			int sky_width = sky.getWidth();
			int sky_height = sky.getHeight();
			Matrix mat = new Matrix();
			// Icons are shrunk to 40% of their decoded size before drawing.
			mat.postScale(0.4f, 0.4f);
			sky =Bitmap.createBitmap(sky, 0, 0, sky_width, sky_height, mat, true);
			int skyleft = bgLeft +(int) (bgWidth * 32 / 100.0F);
			int skytop = bgTop + (int)(bgHeight * 48 / 100.0F)-(DisplayUtils.dpToPx(1.0F));
			canvas.drawBitmap(sky, skyleft, skytop, paint);
			String temp_unit = WeatherSettings.getTemperatureUnit(context.getContentResolver());
			WeatherSettings.getLocationSetting(context.getContentResolver());
			// The reading is cut to an int, converted for the chosen unit and followed by "°" and
			// the unit, e.g. "°C" when the unit matches celsiusUnit.
			String tempature_string = WeatherSettings.convertTemperature((int) currweather.weather.temperature.getTemp(), temp_unit.equals(celsiusUnit)) + "°" + temp_unit;
			
			if (!TextUtils.isEmpty(tempature_string)) {
				paint.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.temp_font_type_2)));
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTextSize(context.getResources().getDimension(R.dimen.temp_font_size_2));
				paint.setColor(context.getResources().getColor(R.color.temp_font_color_2));
				paint.getTextBounds(tempature_string, 0, tempature_string.length(), bounds);
				int strX = bgLeft + bgWidth * 715 / 1102+(DisplayUtils.dpToPx(5.0F));
				int strY = bgTop + bgHeight * 422 / 696 + bounds.height()+(DisplayUtils.dpToPx(5.0F));
				canvas.drawText(tempature_string, strX, strY, paint);
				
			} 
					
		} else { String weatherString = "";
		            paint.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.loading_font_type_2)));
			     paint.setTextAlign(Paint.Align.LEFT);
			     paint.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size_2));
			     paint.setColor(context.getResources().getColor(R.color.loading_font_color_2)); 
			    // Picks the placeholder from loadState: no-data text for FAILED or UNKOWN, loading
			    // text for LOADDING, no-location text for NOPROVIDER; any other state draws an
			    // empty string.
			    if ((loadState == LoadState.FAILED) || (loadState == LoadState.UNKOWN)) {
				     weatherString = context.getResources().getString(R.string.weather_no_data_1);
			     } else if (loadState == LoadState.LOADDING) {
				     weatherString = context.getResources().getString(R.string.text_loading);
			     } else if (loadState == LoadState.NOPROVIDER) { 
				    weatherString = context.getResources().getString(R.string.weather_no_location); 
			    }
			      paint.getTextBounds(weatherString, 0, weatherString.length(), bounds);
			      int strX = bgLeft + bgWidth * 715 / 1102+(DisplayUtils.dpToPx(5.0F));
			      int strY = bgTop + bgHeight * 422 / 696 + bounds.height()+(DisplayUtils.dpToPx(5.0F));
			      canvas.drawText(weatherString, strX, strY, paint); } }

	public static void fetchWeather(Context context) {
		// A fetch already marked LOADDING is not restarted, so repeated refreshes do not send
		// duplicate requests.
		if (loadState != LoadState.LOADDING) {
			loadState = LoadState.LOADDING;
			// loadState is set first, so the fetchWeather reached again through buildViews and
			// setFormats does nothing, which ends the recursion.
			buildViews(context);
			PreferenceManager.getDefaultSharedPreferences(context);
			String woeid = WeatherLocationPreference.getWoeid(WeatherSettings.getLocationSetting(context.getContentResolver()));
			// With no stored location id the city is looked up from the device position; without a
			// location provider the state becomes NOPROVIDER and the widget is redrawn.
			if (TextUtils.isEmpty(woeid)) {
				String provider = WeatherSettings.getLocationProvider(context);
				if (provider == null) {
					loadState = LoadState.NOPROVIDER;
					buildViews(context);
					refresh(context);
					return;
				} else {
					WeatherClient client = WeatherManager.getInstance(context).getClient();
					if (client != null) {
						try {
							// The city found here is handled by CitySearchListener; a missing
							// provider or denied permission ends in FAILED and a redraw.
							client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new CitySearchListener(context));
						} catch (LocationProviderNotFoundException e) {
							loadState = LoadState.FAILED;
							RemoteViews views = buildViews(context);
							pushViews(context, views);
							return;
						} catch (SecurityException e) {
							loadState = LoadState.FAILED;
							RemoteViews views = buildViews(context);
							pushViews(context, views);
							return;
						}

					} else {
						loadState = LoadState.FAILED;
						RemoteViews views = buildViews(context);
						pushViews(context, views);
						return;
					}
				
				}
			} else {
				queryWeather(context, woeid);
			}

		}
	}

	private static void queryWeather(Context context, String woeid) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		WeatherClient client = WeatherManager.getInstance(context).getClient();
		// Without a client no request can be sent, so the state becomes FAILED and the widget
		// shows the no-data text.
		if (client == null) {
			loadState = LoadState.FAILED;
			pushViews(context, buildViews(context));
			return;
		}
		WeatherConfig weatherConfig = WeatherManager.getInstance(context).getConfig();
		weatherConfig.ApiKey = "YOUR_API_KEY";
		String temp_unit = prefs.getString(context.getString(R.string.pref_key_temp_unit), "F");
		// Up to 3 results and 3 forecast days are requested in the imperial unit system;
		// drawWidget converts the temperature to the chosen unit.
		weatherConfig.maxResult = 3;
		weatherConfig.numDays = 3;
		weatherConfig.unitSystem = WeatherConfig.UNIT_SYSTEM.I;
		client.updateWeatherConfig(weatherConfig);
		WeatherRequest request = new WeatherRequest(woeid);
		// The same request feeds two calls, current conditions to CurrentWeatherListener and the
		// forecast to ForecastWeatherListener; this method does not change loadState.
		client.getCurrentCondition(request, new CurrentWeatherListener(context));
		client.getForecastWeather(request, new ForecastWeatherListener(context));
	}

	private static void pushViews(Context context, RemoteViews views) {
		// Updating by ComponentName applies the same views to every placed instance of this
		// provider.
		ComponentName thisWidget = new ComponentName(context, SecondWidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(thisWidget, views);
	}
//点击进入activity
	private static PendingIntent createClickIntent(Context context) {
		return PendingIntent.getActivity(context, 0, new Intent(context, WeatherActivity.class), 0);
	}

}
