/*
 * Renders a home-screen clock widget as one bitmap: a background, an overlay, time, AM/PM,
 * weekday, date, battery percentage and either the current weather or a loading or no-data
 * message, then pushes it to every instance of this provider. Entry points such as refresh,
 * setBatteryLevel and updateBatteryLevel run createViews or buildRemoteViews, then renderWidget
 * and drawWidgetContent, and finally pushViews. All of these share static state: the reused bitmap
 * and canvas, the last seen location, the 12/24-hour flag, the battery level and loadState.
 * updateDateFormats must run before drawing, and it may start a weather request. That request
 * moves loadState through LOADDING to FAILED or NOPROVIDER and redraws the widget on each failure.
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

import util.ClockFormat;
import util.ClockIntentHelper;
import support.CurrentWeatherCallback;
import util.DisplayUtils;
import util.FontUtils;
import support.ForecastCallback;
import util.WeatherIcons;
import support.SearchCallback;
import util.WeatherSettings;
import util.WeatherManager;
import util.WidgetEvents;

import java.lang.reflect.Field;
import java.util.Locale;

public class ClockWidgetProvider extends AppWidgetProvider {

  /**
   * Weather progress shared by the request path and the renderer. With no cached weather, the
   * state chooses which message is drawn. While it is LOADDING, requestWeather does nothing.
   */
  private static LoadState loadState = LoadState.UNKOWN;
  public static LoadState setLoadState(LoadState loadState) {
    ClockWidgetProvider.loadState = loadState;
    return loadState;
  }

  /**
   * Zero or any negative value hides the battery text, because drawWidgetContent draws it only
   * when the level is above zero.
   */
  public static int batteryLevel = 0;

  /**
   * The canvas and bitmap are created lazily on the first render and reused until clearBitmaps
   * drops them. The canvas always draws into the current bitmap.
   */
  private static Canvas canvas;
  private static Bitmap bitmap;
  private static PendingIntent clockIntent;
  /**
   * Set after the first lookup even when that lookup returns null, so the clock intent is resolved
   * only once per process.
   */
  private static boolean clockIntentSet = false;

  private static final float baseWidth = DisplayUtils.dpToPx(1080f);
  private static final float baseHeight = DisplayUtils.dpToPx(786f);
  private static final float minHeight = DisplayUtils.dpToPx(524f);

  /**
   * The width grows by 20% above a 1080 screen width, the height only above 1920. When both or
   * neither grow, aspectRatio equals minHeight/baseHeight, which is 524/786 or about 0.667.
   * Between the two thresholds it is that value divided by 1.2, about 0.556.
   */
  private static final float scaledWidth = DisplayUtils.getScreenWidth() > 1080 ? (baseHeight * 120f / 100f) : baseHeight;  // 根据分辨率计算宽度
  private static final float scaledHeight = DisplayUtils.getScreenWidth() > 1920 ? (minHeight * 120f / 100f) : minHeight; // 根据分辨率计算高度
  private static final float aspectRatio = scaledHeight / scaledWidth; // 计算比例
  private static final float widthScale = scaledWidth / baseWidth;      // 计算宽度变化尺度
  /**
   * The screen width is scaled by widthScale and capped at scaledWidth. The height follows from
   * the aspect ratio, and the bitmap adds widgetPadding on every side.
   */
  private static final int widgetWidth = Math.min((int) (DisplayUtils.getScreenWidth() * widthScale), (int) scaledWidth) ;
  private static final int widgetHeight = (int) (widgetWidth * aspectRatio);
  private static final int widgetPadding = DisplayUtils.dpToPx(10f);

  private static String lastLocation = "";
  private static boolean use12HourClock = false;
  private static String[] weekDayNames = new String[]{
          "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
  };
  private static String celsiusUnit = "C";
  private static String fahrenheitUnit = "F";

  public static void updateViews(Context context, RemoteViews views) {
    pushViews(context, views);
  }

  public static void updateWeather(Context context, String location) {
    loadWeather(context, location);
  }

  public static RemoteViews buildViews(Context context) {
    return createViews(context);
  }

  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // Every update is handed to WeatherUpdateService; the ids are not used here.
    WeatherUpdateService.sendUpdate(context);
  }

  @Override
  public void onEnabled(Context context) {
    // Requests a full refresh from the update service and records the enable event. Nothing is
    // drawn here directly.
    WeatherUpdateService.sendFullUpdate(context);
    WidgetEvents.onWidgetEnabled(context);
  }

  @Override
  public void onDisabled(Context context) {
    // Frees the shared bitmap when the last widget goes away. The next render rebuilds the bitmap
    // and canvas from scratch.
    clearBitmaps();
    WidgetEvents.onWidgetDisabled(context);
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
  }

  private static void clearBitmaps() {
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
      bitmap = null;
    }
    if (canvas != null) {
      // The canvas is dropped together with the bitmap, because a canvas kept alive would still
      // draw into the recycled bitmap.
      canvas = null;
    }
  }

  /**
   * Builds a complete RemoteViews. It refreshes the formats, which may start a weather request
   * when requestWeather is true, draws the bitmap, and attaches the clock and weather click
   * targets. It does not push anything to the widget manager.
   */
  private static RemoteViews buildRemoteViews(Context context, boolean requestWeather) {
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
    // Must run before renderWidget so ClockFormat holds the current time and formats when the
    // bitmap is drawn.
    updateDateFormats(context, requestWeather);
    views.setImageViewBitmap(R.id.widget, renderWidget(context));
    // Click listener to launch clock app
    if (!clockIntentSet) {
      // Resolved only once and cached. If no clock app intent is found, the clock area simply gets
      // no click handler.
      clockIntent = ClockIntentHelper.getClockIntent(context);
      clockIntentSet = true;
    }
    if (clockIntent != null) {
      views.setOnClickPendingIntent(R.id.widget_clock, clockIntent);
    }
    // Click listener on the weather area
    views.setOnClickPendingIntent(R.id.widget_weather, createClickIntent(context));

    return views;
  }

  /**
   * Compares the configured location with the last one seen, so that a weather request is forced
   * only when the location changes. For example, if lastLocation is "123" and the current value is
   * "456", the request flag is true and lastLocation becomes "456", so the next call with "456"
   * passes false.
   */
  private static RemoteViews createViews(Context context) {
    boolean request = false;

    // check if location changed
    String currentLocation = WeatherLocationPreference.getWoeid(
            WeatherSettings.getLocationSetting(context.getContentResolver()));
    // Two empty values, whether null or "", count as unchanged and never trigger a request.
    if ((TextUtils.isEmpty(currentLocation) && TextUtils.isEmpty(lastLocation)) ||
        lastLocation.equals(currentLocation)) {
      request = false;
    } else {
      // location has changed
      lastLocation = currentLocation;
      request = true;
    }

    return buildRemoteViews(context, request);
  }

  /**
   * Chooses 24-hour ("HH") or 12-hour ("hh") hours from the system setting and records the choice
   * for the AM/PM drawing. In the CN region it uses a numeric month and English weekday names,
   * elsewhere a full month name and the default locale.
   */
  private static void updateDateFormats(Context context, boolean requestWeather) {
    if (DateFormat.is24HourFormat(context)) {
      ClockFormat.getInstance().setTimeFormat("HH", "mm");
      use12HourClock = false;
    } else {
      ClockFormat.getInstance().setTimeFormat("hh", "mm");
      use12HourClock = true;
    }
    if (Locale.getDefault().getCountry().equals("CN")) {
      ClockFormat.getInstance().setDateFormat("MM", "dd", "yyyy");
      ClockFormat.getInstance().setWeekDayFormat("EEEE", Locale.ENGLISH);
    } else {
      ClockFormat.getInstance().setDateFormat("MMMM", "dd", "yyyy");
      ClockFormat.getInstance().setWeekDayFormat("EEEE", Locale.getDefault());
    }
    ClockFormat.getInstance().update(context);

    CurrentWeather weather = WeatherManager.getInstance(context).getCurrentWeather();
    // Weather is requested when nothing is cached and no attempt has been made yet, or when the
    // caller forces it. A FAILED or NOPROVIDER state therefore stops repeated automatic requests.
    if ((weather == null && loadState == LoadState.UNKOWN) || requestWeather) {
      // Request weather
      requestWeather(context);
    }
  }

  /**
   * Returns the same bitmap instance on every call. It is wiped to transparent first, so nothing
   * from the previous frame remains.
   */
  private static Bitmap renderWidget(Context context) {
    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(
              widgetWidth + widgetPadding * 2,
              widgetHeight + widgetPadding * 2,
              Bitmap.Config.ARGB_8888);
    }
    if (canvas == null) {
      canvas = new Canvas(bitmap);
    }
    // Clear the bitmap before drawing.
    bitmap.eraseColor(Color.TRANSPARENT);
    drawWidgetContent(context);
    return bitmap;
  }

  /**
   * Draws the whole widget onto the shared canvas. Every item is placed relative to the
   * background's left/top and scaled by fractions of the background's width and height. The lato
   * paint is reused throughout: each section resets its typeface, alignment, size and color before
   * drawing.
   */
  private static void drawWidgetContent(Context context) {
    String countryCode = Locale.getDefault().getCountry();
    Paint lato = new Paint(Paint.ANTI_ALIAS_FLAG);

    Bitmap gridbg = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_1);
    Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget1_font);

    Matrix matrix = new Matrix();
    // A unit scale, so createBitmap below yields a same-size copy of the background.
    matrix.postScale(1, 1);

    gridbg = Bitmap.createBitmap(gridbg, 0, 0, gridbg.getWidth(), gridbg.getHeight(), matrix, true);

    int gridbgWidth = gridbg.getWidth();
    int gridbgHeight = gridbg.getHeight();

    // Centers the background inside the padded area. For example, with widgetWidth 900, a
    // background 800 wide and padding 30, the left edge is 30 + 50 = 80.
    int gridbgLeft = widgetPadding + (widgetWidth - gridbgWidth) / 2;
    int gridbgTop = widgetPadding + (widgetHeight - gridbgHeight) / 2;

    canvas.drawBitmap(gridbg, gridbgLeft, gridbgTop, lato);
    // The overlay is centered over the background, not over the whole bitmap.
    canvas.drawBitmap(mask, (gridbgWidth - mask.getWidth()) / 2 + gridbgLeft, (gridbgHeight - mask.getHeight()) / 2 + gridbgTop, lato);

    String pm = ClockFormat.getInstance().getAmPm();
    String hour = ClockFormat.getInstance().getHour();
    String min = ClockFormat.getInstance().getMinute();
    String month = ClockFormat.getInstance().getMonth();
    String day = ClockFormat.getInstance().getDay();
    String year = ClockFormat.getInstance().getYear();
    String weekDay = ClockFormat.getInstance().getWeekDay();

    Rect r = new Rect();
    if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(min)) {
      String hour_min = hour + ":" + min;
      lato.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.hour_font_type)));
      lato.setTextAlign(Paint.Align.CENTER);
      lato.setTextSize(context.getResources().getDimension(R.dimen.hour_font_size));
      lato.setColor(context.getResources().getColor(R.color.hour_font_color));
      lato.getTextBounds(hour_min, 0, hour_min.length(), r);

      // The text is center-aligned, so x is its midpoint. Subtracting the character count (not a
      // pixel width) shifts it only slightly: a width of 800 and "12:30" give 397 + left.
      int _hour_min_startx = (gridbgWidth - hour_min.length()) / 2 + gridbgLeft;
      // drawText places the baseline at y. Adding the measured text height moves the top of the
      // glyphs to about 191/704 of the background height, plus 2dp.
      int _hour_min_starty = (gridbgHeight * 191 / 704) + gridbgTop + r.height() + DisplayUtils.dpToPx(2f);
      canvas.drawText(hour_min, _hour_min_startx, _hour_min_starty, lato);
    }

    // Drawn only in 12-hour mode, and only when ClockFormat returns a non-empty marker.
    if (use12HourClock && !TextUtils.isEmpty(pm)) {
      lato.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.pm_font_type)));
      lato.setTextAlign(Paint.Align.LEFT);
      lato.setTextSize(context.getResources().getDimension(R.dimen.pm_font_size));
      lato.setColor(context.getResources().getColor(R.color.pm_font_color));
      lato.getTextBounds(pm, 0, pm.length(), r);

      int _pm_startx = gridbgWidth * 561 / 997 + gridbgLeft + DisplayUtils.dpToPx(5f);
      int _pm_starty = gridbgHeight * 340 / 704 + gridbgTop + r.height() +  DisplayUtils.dpToPx(4f);
      canvas.drawText(pm, _pm_startx, _pm_starty, lato);
    }

    if (!TextUtils.isEmpty(weekDay)) {
      // If the lookup fails, the exception is printed and weekDay keeps the formatted text, so the
      // weekday is still drawn.
      try {
        // The formatted weekday is used as an R.string field name. If no such field exists, the
        // raw formatted text is drawn.
        Field field = R.string.class.getField(weekDay);
        int resId = (Integer) field.get(null);
        weekDay = context.getResources().getString(resId);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (NoSuchFieldException e) {
        e.printStackTrace();
      }

      lato.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.week_font_type)));
      lato.setTextAlign(Paint.Align.LEFT);
      lato.setTextSize(context.getResources().getDimension(R.dimen.week_font_size));
      lato.setColor(context.getResources().getColor(R.color.week_font_color));
      lato.getTextBounds(weekDay, 0, weekDay.length(), r);

      int _week_startx = gridbgWidth * 321 / 997 + gridbgLeft - DisplayUtils.dpToPx(2f);
      int _week_starty = gridbgHeight * 339 / 704 + gridbgTop + r.height() + DisplayUtils.dpToPx(4f) ;
      canvas.drawText(weekDay, _week_startx, _week_starty, lato);
    }

    String month_day_year;
    if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(day) && !TextUtils.isEmpty(month)) {
      // Both branches build the same month.day.year text. In the CN branch the paint is replaced
      // with a fresh anti-aliased Paint that uses the default typeface. The battery and weather
      // sections that follow keep using that new paint.
      if (countryCode.equals("CN")) {
        month_day_year = month + "." + day + "." + year;
        lato = new Paint(Paint.ANTI_ALIAS_FLAG);
      } else {
        month_day_year = month + "." + day + "." + year ;
        lato.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.date_font_type)));
      }
      lato.setTextAlign(Paint.Align.CENTER);
      lato.setTextSize(context.getResources().getDimension(R.dimen.date_font_size));
      lato.setColor(context.getResources().getColor(R.color.date_font_color));
      lato.getTextBounds(month_day_year, 0, month_day_year.length(), r);

      int _month_day_year_startx = (gridbgWidth - month_day_year.length()) / 2 + gridbgLeft;
      int _month_day_year_starty = gridbgHeight * 414 / 704 + gridbgTop + r.height() + DisplayUtils.dpToPx(10f);
      canvas.drawText(month_day_year, _month_day_year_startx, _month_day_year_starty, lato);
    }

    // Battery
    if (batteryLevel > 0) {
      String batterys = batteryLevel + "%";

      lato.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.battery_font_type)));
      lato.setTextAlign(Paint.Align.LEFT);
      lato.setTextSize(context.getResources().getDimension(R.dimen.battery_font_size));
      lato.setColor(context.getResources().getColor(R.color.battery_font_color));
      lato.getTextBounds(batterys, 0, batterys.length(), r);

      int _battery_startx = gridbgWidth * 221 / 997 + gridbgLeft - DisplayUtils.dpToPx(10f);
      int _battery_starty = gridbgHeight * 424 / 704 + gridbgTop + r.height() + DisplayUtils.dpToPx(10f);
      canvas.drawText(batterys, _battery_startx, _battery_starty, lato);
    }

    // The weather is read again here. It may have changed since updateDateFormats checked it.
    CurrentWeather weather = WeatherManager.getInstance(context).getCurrentWeather();

    if (weather != null) {
      int resourceId = WeatherIcons.getIconRes(weather.weather.currentCondition.getCondition(),
              weather.weather.currentCondition.getWeatherId());

      Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resourceId);
    
      int width = bmp.getWidth();
      int height = bmp.getHeight();
      
      Matrix bmpMatrix = new Matrix();
      // The icon is scaled to 40%, so a 200x200 icon becomes 80x80. Its top-left corner is placed
      // at 47% and 48% of the background's width and height.
      bmpMatrix.postScale(0.4f, 0.4f);
      
      bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, bmpMatrix, true);
      
      int _bmp_startx = (int) (gridbgWidth * 47 / 100f) + gridbgLeft;
      int _bmp_starty = (int) (gridbgHeight * 48 / 100f) + gridbgTop + DisplayUtils.dpToPx(0f);

      canvas.drawBitmap(bmp, _bmp_startx, _bmp_starty, lato);

      String temp_unit = WeatherSettings.getTemperatureUnit(context.getContentResolver());
      WeatherSettings.getLocationSetting(context.getContentResolver());

      // Temperature
      String temperature = WeatherSettings.convertTemperature((int) weather.weather.temperature.getTemp(), temp_unit.equals(celsiusUnit)) + "°" + temp_unit;
      if (!TextUtils.isEmpty(temperature)) {
        lato.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.temp_font_type)));
        lato.setTextAlign(Paint.Align.LEFT);
        lato.setTextSize(context.getResources().getDimension(R.dimen.temp_font_size));
        lato.setColor(context.getResources().getColor(R.color.temp_font_color));
        lato.getTextBounds(temperature, 0, temperature.length(), r);

        int _temperature_startx = gridbgWidth * 652 / 997 + gridbgLeft + DisplayUtils.dpToPx(12f);
        int _temperature_starty = gridbgHeight * 423 / 704 + gridbgTop + r.height() + DisplayUtils.dpToPx(10f);
        canvas.drawText(temperature, _temperature_startx, _temperature_starty, lato);
      }
    } else {
      String temperature = "";

      lato.setTypeface(FontUtils.getTypeface(context, context.getResources().getString(R.string.loading_font_type)));
      lato.setTextAlign(Paint.Align.LEFT);
      lato.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size));
      lato.setColor(context.getResources().getColor(R.color.loading_font_color));

      // With no weather data, the message follows loadState. SUCESSED matches no branch, so an
      // empty string is measured and drawn and the area stays blank.
      if (loadState == LoadState.FAILED || loadState == LoadState.UNKOWN) {
        temperature = context.getResources().getString(R.string.weather_no_data_1);
      } else if (loadState == LoadState.LOADDING) {
        temperature = context.getResources().getString(R.string.text_loading);
      } else if (loadState == LoadState.NOPROVIDER) {
        temperature = context.getResources().getString(R.string.weather_no_location);
      }

      lato.getTextBounds(temperature, 0, temperature.length(), r);

      int _temperature_startx = gridbgWidth * 652 / 997 + gridbgLeft + DisplayUtils.dpToPx(12f);
      int _temperature_starty = gridbgHeight * 423 / 704 + gridbgTop + r.height() + DisplayUtils.dpToPx(10f);
      canvas.drawText(temperature, _temperature_startx, _temperature_starty, lato);

    }
  }

  /**
   * Updates the battery level and redraws right away. The caller's flag decides directly whether
   * weather is requested, bypassing the location-change check that createViews performs.
   */
  public static void updateBatteryLevel(Context context, boolean requestWeather, int level) {
    batteryLevel = level;
    RemoteViews views = buildRemoteViews(context, requestWeather);
    pushViews(context, views);
  }

  /**
   * Like updateBatteryLevel, but createViews decides whether a weather request is needed, based on
   * a location change.
   */
  public static void setBatteryLevel(Context context, int level) {
    batteryLevel = level;
    RemoteViews views = createViews(context);
    pushViews(context, views);
  }

  public static void refresh(Context context) {
    RemoteViews views = createViews(context);
    pushViews(context, views);
  }

  /**
   * loadState is set to LOADDING before createViews is called. That render may call requestWeather
   * again through updateDateFormats, and the LOADDING guard stops that second call.
   */
  public static void requestWeather(Context context) {
    // Start update
    if (loadState != LoadState.LOADDING) {
      loadState = LoadState.LOADDING;

      createViews(context);

      String loc = WeatherLocationPreference.getWoeid(
              WeatherSettings.getLocationSetting(context.getContentResolver()));
      // With no configured location, a device provider is needed to search for the city by
      // position. The SearchCallback handles the result. With no provider the state becomes
      // NOPROVIDER and the widget is redrawn and pushed.
      if (TextUtils.isEmpty(loc)) {
        String provider = WeatherSettings.getLocationProvider(context);
        if (provider == null) {
          //No one location provider found.
          loadState = LoadState.NOPROVIDER;
          createViews(context);
          ClockWidgetProvider.refresh(context);
        } else {
          WeatherClient client = WeatherManager.getInstance(context).getClient();
          if (client != null) {
            try {
              client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new SearchCallback(context));
            } catch (LocationProviderNotFoundException e) {
              loadState = LoadState.FAILED;
              ClockWidgetProvider.pushViews(context, ClockWidgetProvider.createViews(context));
            } catch (SecurityException e) {
              loadState = LoadState.FAILED;
              ClockWidgetProvider.pushViews(context, ClockWidgetProvider.createViews(context));
            }
          } else {
            loadState = LoadState.FAILED;
            ClockWidgetProvider.pushViews(context, ClockWidgetProvider.createViews(context));
          }
        }
      } else {
        loadWeather(context, loc);
      }
    }
  }

  /**
   * Without a client, it marks the request FAILED and pushes a redraw so the no-data message
   * appears. Otherwise it updates the shared config (3 results, 3 days, unit system I) and
   * requests current conditions and the forecast in parallel, each with its own callback.
   */
  private static void loadWeather(Context context, String cityId) {
    SharedPreferences pref = PreferenceManager
            .getDefaultSharedPreferences(context);
    WeatherClient weatherClient = WeatherManager.getInstance(context).getClient();
    if (weatherClient == null) {
      loadState = LoadState.FAILED;
      ClockWidgetProvider.pushViews(context, ClockWidgetProvider.createViews(context));
      return;
    }
    WeatherConfig config = WeatherManager.getInstance(context).getConfig();
    // Get config
    config.ApiKey = "YOUR_API_KEY";
    pref.getString(context.getString(R.string.pref_key_temp_unit), "F");
    config.maxResult = 3;
    config.numDays = 3;
    config.unitSystem = WeatherConfig.UNIT_SYSTEM.I;
    weatherClient.updateWeatherConfig(config);

    WeatherRequest request = new WeatherRequest(cityId);
    weatherClient.getCurrentCondition(request, new CurrentWeatherCallback(context));
    weatherClient.getForecastWeather(request, new ForecastCallback(context));
  }

  /**
   * Targets the provider's ComponentName, so every placed instance of the widget receives the same
   * views.
   */
  private static void pushViews(Context context, RemoteViews views) {
    ComponentName widget = new ComponentName(context, ClockWidgetProvider.class);
    AppWidgetManager.getInstance(context).updateAppWidget(widget, views);
  }

  private static PendingIntent createClickIntent(Context context) {
    // Request code 0 with no flags. Every call therefore describes the same PendingIntent for
    // WeatherActivity.
    return PendingIntent.getActivity(context, 0,
            new Intent(context, WeatherActivity.class), 0);
  }

  /**
   * UNKOWN is the state before any request. LOADDING blocks new requests. FAILED and NOPROVIDER
   * choose the message shown when no weather data is cached.
   */
  static public enum LoadState {UNKOWN, LOADDING, SUCESSED, FAILED, NOPROVIDER}
}
