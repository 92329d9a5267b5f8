/*
 * Places each widget through ShadowAppWidgetManager, runs the service on the intents that starts,
 * then checks the inflated view and the texts drawn into the provider's bitmap. Settings drive the
 * cases: the stored city, the battery level, the 12/24-hour format, the temperature unit and the
 * locale. Tap targets are checked by the activities their clicks start.
 */
package app.theme.boating.funnyliyifeng;

import static app.theme.boating.funnyliyifeng.TestSupport.await;
import static app.theme.boating.funnyliyifeng.TestSupport.getStatic;
import static app.theme.boating.funnyliyifeng.TestSupport.last;
import static app.theme.boating.funnyliyifeng.TestSupport.runService;
import static app.theme.boating.funnyliyifeng.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Each widget placed as a launcher does, run by the service, read back from AppWidgetManager.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class WidgetsTest {
  private Application app;
  private ShadowAppWidgetManager widgets;

  @Before
  public void setUp() throws Exception {
    app = TestSupport.setUp();
    // The shadow lets tests create widgets and read back their inflated views.
    widgets = shadowOf(AppWidgetManager.getInstance(app));
    Settings.System.putString(app.getContentResolver(), "weather_location", "2643743,London");
    TestSupport.battery(55);
  }

  private View place(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
    // Creating the widget inflates the layout and calls the provider, which starts the service;
    // runService then runs it.
    int id = widgets.createWidget(provider, layout);
    runService();
    return widgets.getViewFor(id);
  }

  private static String now(String pattern) {
    // Uses the default locale, as the widgets do, so the texts match the same formatting rules.
    return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
  }

  // The widget's ImageView shows the provider's bitmap, and the bitmap got these texts.
  private void assertPlacedWidgetShows(Class<? extends AppWidgetProvider> provider, int layout, int image,
      String... expected) throws Exception {
    View widget = place(provider, layout);
    // Waits for the weather text, the last drawn, so the bitmap holds the finished drawing.
    await(() -> "57°F".equals(last(provider)));
    // assertSame proves the ImageView shows the provider's own bitmap, not a copy.
    assertSame(getStatic(provider, "bitmap"), ((BitmapDrawable) ((ImageView) widget.findViewById(image)).getDrawable()).getBitmap());
    List<String> texts = texts(provider);
    for (String text : expected) {
      assertTrue(text + " in " + texts, texts.contains(text));
    }
  }

  @Test
  public void clockWidgetShowsTimeDateWeekdayBatteryAndWeather() throws Exception {
    // The clock widget's formats: a 12-hour time with a separate am/pm, the full weekday name and
    // the month name with the date.
    assertPlacedWidgetShows(ClockWidgetProvider.class, R.layout.widget_main, R.id.widget,
        now("hh:mm"), now("a"), now("EEEE"), now("MMMM.dd.yyyy"), "55%");
  }

  @Test
  public void secondWidgetShowsTimeDateWeekdayBatteryAndWeather() throws Exception {
    // The second widget uses the short weekday and a numeric day.month.year.
    assertPlacedWidgetShows(SecondWidgetProvider.class, R.layout.widget_main_2, R.id.widget_2,
        now("hh:mm"), now("a"), now("EEE"), now("dd.MM.yyyy"), "55%");
  }

  @Test
  public void thirdWidgetShowsBatteryAndKeptWeather() throws Exception {
    View widget = place(ThirdWidgetProvider.class, R.layout.widget_main_3);
    // The third widget shows the battery level in a TextView rather than drawing it into a bitmap.
    assertEquals("55%", ((TextView) widget.findViewById(R.id.widget_battery_3)).getText().toString());
    // The third widget fetches nothing itself; it shows the weather the second widget leaves in
    // WeatherManager.
    await(() -> "57°F".equals(last(SecondWidgetProvider.class)));
    // The third widget is redrawn only after that weather is kept.
    WeatherUpdateService.sendUpdate(app);
    runService();
    assertEquals("57°F", ((TextView) widget.findViewById(R.id.widget_temp_3)).getText().toString());
    ImageView icon = widget.findViewById(R.id.widget_icon_3);
    // The icon is the drawable chosen for the kept London weather.
    assertEquals(R.drawable.weather_rain, shadowOf(icon.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void tapsOpenTheClockAppAndWeatherActivity() throws Exception {
    ResolveInfo clockApp = new ResolveInfo();
    clockApp.activityInfo = new ActivityInfo();
    clockApp.activityInfo.packageName = "com.android.deskclock";
    clockApp.activityInfo.name = "com.android.deskclock.DeskClock";
    // Registering a clock activity lets ACTION_SHOW_ALARMS resolve, so the click can start it.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(AlarmClock.ACTION_SHOW_ALARMS), clockApp);
    View[] widgets = {place(ClockWidgetProvider.class, R.layout.widget_main),
        place(ThirdWidgetProvider.class, R.layout.widget_main_3)};
    // Each row holds the clock and weather tap ids for the matching entry in widgets.
    int[][] taps = {{R.id.widget_clock, R.id.widget_weather}, {R.id.widget_clock_3, R.id.widget_weather_3}};
    for (int i = 0; i < widgets.length; i++) {
      widgets[i].findViewById(taps[i][0]).performClick();
      // getNextStartedActivity consumes one started activity, so each click is checked against its
      // own result.
      assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
      widgets[i].findViewById(taps[i][1]).performClick();
      assertEquals(WeatherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
  }

  @Test
  public void twentyFourHourClockDropsAmPmAndCelsiusConverts() throws Exception {
    // Fetching first gives both widgets kept weather to redraw in the new unit.
    SecondWidgetProvider.fetchWeather(app);
    await(() -> "57°F".equals(last(SecondWidgetProvider.class)));
    // With "24", the widgets switch to HH:mm and draw no am/pm text.
    Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
    // 57°F becomes (57 - 32) * 5 / 9 ≈ 13.89, which shows as 14°C.
    Settings.System.putString(app.getContentResolver(), "weather_temp_unit", "C");
    // Clearing here leaves only the refresh's texts to check.
    TestSupport.clearTexts();
    // refresh redraws from kept state without fetching, so no await is needed.
    ClockWidgetProvider.refresh(app);
    SecondWidgetProvider.refresh(app);
    for (Class<?> provider : new Class<?>[] {ClockWidgetProvider.class, SecondWidgetProvider.class}) {
      List<String> texts = texts(provider);
      assertTrue(texts.contains(now("HH:mm")));
      assertFalse(texts.contains(now("a")));
      assertEquals("14°C", last(provider));
    }
  }

  @Test
  @Config(qualifiers = "zh-rCN")
  public void chineseLocaleLooksUpTheWeekdayAndShowsNumericMonth() throws Exception {
    ClockWidgetProvider.refresh(app);
    // The English weekday name is used as the R.string field name, for example "Monday" becomes
    // R.string.Monday; getField throws if that string is missing.
    String weekday = app.getString(R.string.class.getField(
        new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date())).getInt(null));
    // The localized weekday in the zh-rCN resources begins with 星期.
    assertTrue(weekday.startsWith("星期"));
    List<String> texts = texts(ClockWidgetProvider.class);
    assertTrue(texts.contains(weekday));
    // Under this locale the month is shown as a number.
    assertTrue(texts.contains(now("MM.dd.yyyy")));
  }
}
