/*
 * Runs WeatherUpdateService as the system would. In setUp, placing one clock widget starts a full
 * update and both widgets' weather is awaited. Each test then starts an intent itself or triggers
 * a monitor: battery, location, network, time zone or the minute alarm. It checks which action the
 * service started next, or what the widgets drew.
 */
package app.theme.boating.funnyliyifeng;

import static app.theme.boating.funnyliyifeng.TestSupport.await;
import static app.theme.boating.funnyliyifeng.TestSupport.battery;
import static app.theme.boating.funnyliyifeng.TestSupport.getStatic;
import static app.theme.boating.funnyliyifeng.TestSupport.last;
import static app.theme.boating.funnyliyifeng.TestSupport.runService;
import static app.theme.boating.funnyliyifeng.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

// The service as the system runs it: started by widget 1's placement (a full update, weather fetched),
// then by its monitors and alarm.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class WeatherUpdateServiceTest {
  /**
   * These must equal the action strings the service sets on its intents, since the tests compare
   * them with getAction.
   */
  private static final String FULL = "app.theme.boating.funnyliyifeng.ACTION_WOPJvvoiJek";
  private static final String MAIN = "app.theme.boating.funnyliyifeng.ACTION_TlFJpotEPQx";
  private static final String UPDATE = "app.theme.boating.funnyliyifeng.ACTION_UySRKrfbUDv";
  /**
   * All three constants are the service's start actions as the tests observe them: FULL, MAIN and
   * UPDATE.
   */
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = TestSupport.setUp();
    Settings.System.putString(app.getContentResolver(), "weather_location", "2643743,London");
    battery(55);
    // Placing the widget makes the provider start the service; runService then runs those intents.
    shadowOf(AppWidgetManager.getInstance(app)).createWidget(ClockWidgetProvider.class, R.layout.widget_main);
    runService();
    // Each widget's own answer has come, not only the other's kept weather: no late redraw follows.
    await(() -> "57°F".equals(last(ClockWidgetProvider.class)) && "57°F".equals(last(SecondWidgetProvider.class))
        && getStatic(ClockWidgetProvider.class, "loadState") == ClockWidgetProvider.LoadState.SUCESSED
        && getStatic(SecondWidgetProvider.class, "loadState") == SecondWidgetProvider.LoadState.SUCESSED);
    // Clearing after setUp leaves each test only the texts it caused.
    TestSupport.clearTexts();
  }

  private String nextAction() {
    // Running the looper delivers pending broadcasts, whose receivers may start the service.
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent = shadowOf(app).getNextStartedService();
    // Null when nothing was started, and each call consumes one started intent.
    return intent == null ? null : intent.getAction();
  }

  private void start(String action) {
    // Reuses the instance that runService created in setUp.
    TestSupport.service.withIntent(new Intent(action)).startCommand(0, 0);
  }

  @Test
  public void mainRefreshRedrawsOnlyWidgetOneAndFullUpdateAllThree() throws Exception {
    start(MAIN);
    // MAIN redraws the clock widget with the current battery level. The second widget's empty
    // history shows it was left alone.
    assertTrue(texts(ClockWidgetProvider.class).contains("55%"));
    assertTrue(texts(SecondWidgetProvider.class).isEmpty());
    start(FULL);
    assertTrue(texts(SecondWidgetProvider.class).contains("55%"));
    // The third widget keeps its level in a static field rather than drawing into a canvas.
    assertEquals(55, ThirdWidgetProvider.batteryLevel);
  }

  @Test
  public void batteryChangeRedrawsEveryWidgetWithTheNewLevel() throws Exception {
    // The sticky battery broadcast reaches the service's battery monitor, which starts an UPDATE.
    battery(30);
    assertEquals(UPDATE, nextAction());
    start(UPDATE);
    assertTrue(texts(ClockWidgetProvider.class).contains("30%"));
    assertTrue(texts(SecondWidgetProvider.class).contains("30%"));
    assertEquals(30, ThirdWidgetProvider.batteryLevel);
  }

  @Test
  public void locationChangeAndTimeZoneChangeAskForWeather() {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(48.86);
    location.setLongitude(2.35);
    // A new fix reaches the service's location listener and starts a full update.
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    assertEquals(FULL, nextAction());
    // This reaches the receiver WidgetInitializer registered, which calls sendFullUpdate.
    app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
    assertEquals(FULL, nextAction());
  }

  @Test
  public void lostNetworkReleasesMonitorsUntilItIsBack() {
    // After losing the network, neither the battery nor the location monitor may start anything,
    // and the location listeners are removed.
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
    assertNull(nextAction());
    battery(30);
    assertNull(nextAction());
    LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    // Reconnecting starts a full update and re-registers the monitors, so the next battery change
    // starts UPDATE again.
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    assertEquals(FULL, nextAction());
    battery(20);
    assertEquals(UPDATE, nextAction());
  }

  @Test
  public void minuteAlarmRedrawsTheClocks() throws Exception {
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    // The alarm fires on a whole-minute boundary and repeats every 60000 ms.
    assertEquals(0, alarm.getTriggerAtMs() % 60000);
    assertEquals(60000, alarm.getIntervalMs());
    // Firing only sends the alarm's PendingIntent; runService must still run the service.
    alarms.fireAlarm(alarm);
    runService();
    assertTrue(texts(ClockWidgetProvider.class).contains("55%"));
  }

  @Test
  public void weatherOverAnHourOldIsAskedForAgainOncePerHour() {
    start(UPDATE);
    // The weather fetched in setUp is under an hour old, so UPDATE asks for nothing.
    assertNull(nextAction());
    ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
    start(UPDATE);
    // After 61 minutes the weather is over an hour old, so UPDATE starts one FULL.
    assertEquals(FULL, nextAction());
    start(UPDATE);
    // The FULL taken above was never run, so this needs the hour to restart when the request is
    // sent, not when weather arrives.
    assertNull(nextAction());
  }

  @Test
  public void removingTheLastWidgetKindStopsTheService() {
    // With the placed clock kind counted, enabling the second kind gives 2, and disabling the
    // clock kind leaves 1, so nothing stops yet.
    new SecondWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
    new ClockWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    assertNull(shadowOf(app).getNextStoppedService());
    new SecondWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    // The last disable brings the count to 0, and WidgetEvents stops the service.
    assertNotNull(shadowOf(app).getNextStoppedService());
  }
}
