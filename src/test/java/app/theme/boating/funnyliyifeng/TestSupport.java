/*
 * Shared test steps. setUp resets static state and points HTTP at the local weather server.
 * runService feeds started intents to one service instance, and texts and last read back what a
 * widget's canvas drew. Each test calls setUp first; await then drives the main looper until
 * asynchronous answers have been drawn.
 */
package app.theme.boating.funnyliyifeng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import util.UpdateChecker;
import util.WeatherManager;
import util.WidgetInitializer;
import weatherserver.WeatherServer;

/**
 * Shared steps: the app's static state as in a new process, the stub weather server as the HTTP
 * proxy, the service run on the intents started for it, and the texts a widget drew.
 */
final class TestSupport {
  /**
   * The application of the current test, set by setUp; battery and runService rely on it.
   */
  static Application app;
  /**
   * Null until runService builds the first instance; tests that start commands directly need
   * runService to have run first.
   */
  static ServiceController<WeatherUpdateService> service;

  static Application setUp() throws Exception {
    // Must come before any fetch, since the proxy properties are read when a request is made.
    WeatherServer.useAsProxy();
    // Late answers to the previous test's requests land before the state is reset.
    Thread.sleep(100);
    // Running the looper here delivers callbacks posted by the late answers, so they cannot redraw
    // after the reset.
    shadowOf(Looper.getMainLooper()).idle();
    // Each field name must match the declared static field exactly, or getDeclaredField throws
    // NoSuchFieldException and setUp fails.
    setStatic(WeatherManager.class, "instance", null);
    setStatic(UpdateChecker.class, "instance", null);
    setStatic(WidgetInitializer.class, "initialized", false);
    setStatic(ClockWidgetProvider.class, "lastLocation", "");
    setStatic(SecondWidgetProvider.class, "lastLocation", "");
    setStatic(ClockWidgetProvider.class, "clockIntentSet", false);
    setStatic(SecondWidgetProvider.class, "clockIntentReady", false);
    // Load state goes through the providers' own setters rather than reflection.
    ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.UNKOWN);
    SecondWidgetProvider.setLoadState(SecondWidgetProvider.LoadState.UNKOWN);
    clearTexts();
    service = null;
    app = RuntimeEnvironment.getApplication();
    // Without these grants the app's location lookups would be refused under the test runtime.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    return app;
  }

  static void clearTexts() throws Exception {
    for (Class<?> provider : new Class<?>[] {ClockWidgetProvider.class, SecondWidgetProvider.class}) {
      // The canvas field stays null until the provider has drawn once, so there is nothing to
      // reset.
      if (canvas(provider) != null) {
        canvas(provider).resetCanvasHistory();
      }
    }
  }

  static void setStatic(Class<?> owner, String name, Object value) throws Exception {
    Field field = owner.getDeclaredField(name);
    field.setAccessible(true);
    // Passing null as the target works only for static fields; an instance field would throw
    // NullPointerException.
    field.set(null, value);
  }

  static Object getStatic(Class<?> owner, String name) throws Exception {
    Field field = owner.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(null);
  }

  private static ShadowCanvas canvas(Class<?> provider) throws Exception {
    Canvas canvas = (Canvas) getStatic(provider, "canvas");
    // Shadow.extract reaches the ShadowCanvas that records drawText calls.
    return canvas == null ? null : (ShadowCanvas) Shadow.extract(canvas);
  }

  // Every text the widget's bitmap got since setUp, in drawing order.
  static List<String> texts(Class<?> provider) throws Exception {
    List<String> texts = new ArrayList<>();
    ShadowCanvas canvas = canvas(provider);
    // A null canvas ends the loop at once, so a widget that never drew yields an empty list.
    for (int i = 0; canvas != null && i < canvas.getTextHistoryCount(); i++) {
      texts.add(canvas.getDrawnTextEvent(i).text);
    }
    return texts;
  }

  // The weather text is drawn last.
  static String last(Class<?> provider) throws Exception {
    List<String> texts = texts(provider);
    // Gives null rather than throwing when nothing was drawn, so await checks can compare with
    // equals.
    return texts.isEmpty() ? null : texts.get(texts.size() - 1);
  }

  interface Check {
    boolean done() throws Exception;
  }

  // Runs the main looper, where weatherlib posts its answers, until done or 10 s have passed.
  static void await(Check check) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!check.done()) {
      // The deadline is checked before each pass, so a check that never succeeds fails with "timed
      // out" instead of hanging.
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      // The short sleep gives the HTTP threads time to answer between looper runs.
      Thread.sleep(10);
    }
  }

  static void battery(int level) {
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    shadowOf(Looper.getMainLooper()).idle();
  }

  // Hands each intent started for WeatherUpdateService to one service instance, as the system does.
  static void runService() {
    // Running the looper first queues intents that posted work starts.
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent;
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      // Only the first intent creates the service; later intents reuse it, as one running service
      // would.
      if (service == null) {
        service = Robolectric.buildService(WeatherUpdateService.class, intent).create();
      }
      // The creating intent is also passed to startCommand, so every queued intent runs exactly
      // once.
      service.withIntent(intent).startCommand(0, 0);
    }
  }
}
