/*
 * Drives one start of the app on Robolectric and saves PNG snapshots of it. System settings, a
 * simulated location and a battery level are filled from system properties first. Widget ids 1 to
 * 3 are then bound to the three providers, and fresh provider instances get the ENABLED and UPDATE
 * broadcasts. The service runs until WeatherManager holds current weather or five seconds pass,
 * and then the next scheduled alarm is fired. Last, each widget view and the WeatherActivity
 * opened by tapping widget 1's weather are rendered to files.
 */
package app.theme.boating.funnyliyifeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import util.WeatherManager;

/**
 * Starts the app on Robolectric, doing only the system's part: the phone's clock, settings and battery,
 * the device location, a launcher placing one widget of each kind, the service run on the intents
 * they send, the minute alarm, and a tap on widget 1's weather. Saves what each widget shows and the
 * WeatherActivity screen under target/start/. Inputs: -Dlocation="<city id>,<city name>" or
 * -Dlat= -Dlon=, -Dbattery=, -Dunit=C|F.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = WidgetHostShadow.class)
public class StartExample {
  @Test
  public void start() throws Exception {
    // The stub server as the HTTP proxy and the location permission granted at install.
    Application app = TestSupport.setUp();
    // Advances the shadow clock by its gap to System.currentTimeMillis(), so that
    // SystemClock-based times start near the real time instead of at Robolectric's fixed start.
    ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystemClock.currentTimeMillis()));
    // Without -Dlocation this stores an empty string rather than leaving the setting unset.
    Settings.System.putString(app.getContentResolver(), "weather_location", System.getProperty("location", ""));
    // Defaults to Fahrenheit; the widgets and WeatherActivity compare the unit read back through
    // WeatherSettings with "C".
    Settings.System.putString(app.getContentResolver(), "weather_temp_unit", System.getProperty("unit", "F"));
    // -Dlon is read only inside this branch and must come with -Dlat, or parseDouble is handed
    // null and throws.
    if (System.getProperty("lat") != null) {
      Location location = new Location(LocationManager.GPS_PROVIDER);
      location.setLatitude(Double.parseDouble(System.getProperty("lat")));
      location.setLongitude(Double.parseDouble(System.getProperty("lon")));
      location.setTime(System.currentTimeMillis());
      shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }
    // Battery in percent, 80 when -Dbattery is not given.
    TestSupport.battery(Integer.parseInt(System.getProperty("battery", "80")));

    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    // Widget id n (1-based) is bound to kinds[n - 1], so id 1 is the clock widget and id 3 the
    // third widget.
    Class<?>[] kinds = {ClockWidgetProvider.class, SecondWidgetProvider.class, ThirdWidgetProvider.class};
    for (int id = 1; id <= kinds.length; id++) {
      widgets.bindAppWidgetId(id, new ComponentName(app, kinds[id - 1]));
      // One new instance per kind, fed through onReceive as a launcher broadcast would be;
      // AppWidgetProvider dispatches ENABLED to onEnabled and UPDATE with the ids to onUpdate.
      AppWidgetProvider provider = (AppWidgetProvider) kinds[id - 1].getDeclaredConstructor().newInstance();
      provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
      provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
          .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
    }
    // Polls for up to five seconds. Each round runs the service on its pending intents, then
    // sleeps 50 ms so that asynchronous answers can land. The loop ends early once current weather
    // is kept; if it never arrives, the widgets are rendered without it.
    long end = System.currentTimeMillis() + 5000;
    do {
      TestSupport.runService();
      Thread.sleep(50);
    } while (WeatherManager.getInstance(app).getCurrentWeather() == null && System.currentTimeMillis() < end);
    // A further pause before the alarm, since the loop waited only for current weather and later
    // answers such as the forecast may still be coming.
    Thread.sleep(500);
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    // Fires the earliest scheduled alarm, then runs the service on the intent it sent, as at a
    // minute boundary.
    alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    TestSupport.runService();

    File dir = new File("target/start");
    dir.mkdirs();
    for (int id = 1; id <= kinds.length; id++) {
      // On a launcher's screen, as TextClock shows the time only while attached to a window.
      View widget = widgets.getViewFor(id);
      Robolectric.setupActivity(Activity.class).setContentView(widget);
      // 1080 by 640 pixels; at xxhdpi (density 3) that is 360 by about 213 dp.
      save(widget, 1080, 640, new File(dir, "widget_" + id + ".png"));
    }
    // Clicking fires the view's pending intent, which the shadow application records as a started
    // activity instead of launching it.
    widgets.getViewFor(1).findViewById(R.id.widget_weather).performClick();
    Intent tap = shadowOf(app).getNextStartedActivity();
    // The recorded intent builds WeatherActivity through create, start and resume. Its content
    // frame is saved at 1080 by 2340 pixels, which is the w360dp-h780dp screen at density 3.
    View screen = Robolectric.buildActivity(WeatherActivity.class, tap).setup().get().findViewById(android.R.id.content);
    save(screen, 1080, 2340, new File(dir, "weather_activity.png"));
    System.out.println("Saved the widgets and WeatherActivity in " + dir.getAbsolutePath());
  }

  /**
   * A view never attached to a screen has no size, so it is measured and laid out at exactly width
   * by height pixels before drawing into an ARGB bitmap. The result is written as a PNG,
   * overwriting any file of that name.
   */
  private static void save(View view, int width, int height, File file) throws Exception {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
