/*
 * Keeps the widgets current from the background: it starts location, battery and network monitors,
 * schedules updates, and on each start command redraws the three widget providers with the latest
 * battery level. Callers start it with action intents: the full action forces a complete redraw
 * and re-initializes widgets, the plain update redraws with the battery level, and a third
 * refreshes only the clock provider. Location and battery monitors are created lazily and cleared
 * on disposal, so the static start and release helpers can be called repeatedly. START_STICKY lets
 * the system recreate the service after it is killed.
 */
package app.theme.boating.funnyliyifeng;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import util.BatteryChangeListener;
import util.BatteryMonitor;
import util.LocationChangeListener;
import util.LocationMonitor;
import util.NetworkChangeListener;
import util.NetworkMonitor;
import util.ServiceBinder;
import util.UpdateChecker;
import util.UpdateScheduler;
import util.WidgetInitializer;

public class WeatherUpdateService extends Service {
	private BatteryMonitor batteryMonitor;
	private LocationMonitor locationMonitor;
	private NetworkMonitor networkMonitor;
	/**
	 * Stays 0 until a battery monitor reports, and SecondWidgetProvider hides the battery text at
	 * 0.
	 */
	private int batteryLevel = 0;
	private ServiceBinder binder = new ServiceBinder();

	public static void releaseMonitors(WeatherUpdateService service) {
		service.disposeMonitors();
	}

	public static void startMonitors(WeatherUpdateService service) {
		service.initMonitors();
	}

	public static void sendFullUpdate(Context context) {
		if (context != null) {
			Intent i = new Intent("app.theme.boating.funnyliyifeng.ACTION_WOPJvvoiJek");
			i.setComponent(new ComponentName(context, WeatherUpdateService.class));
			context.startService(i);
		}
	}

	public static void sendUpdate(Context context) {
		if (context != null) {
			Intent i = new Intent("app.theme.boating.funnyliyifeng.ACTION_UySRKrfbUDv");
			i.setComponent(new ComponentName(context, WeatherUpdateService.class));
			context.startService(i);
		}
	}

	public static void stopUpdates(Context context) {
		if (context != null) {
			context.stopService(new Intent(context, WeatherUpdateService.class));
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initMonitors();
		// The network monitor is kept out of initMonitors, so releaseMonitors leaves it running
		// and only onDestroy stops it.
		networkMonitor = NetworkMonitor.getInstance(this);
		networkMonitor.setListener(new NetworkChangeListener(this));
		networkMonitor.start();
		UpdateScheduler.schedule(this);
	}

	private void initMonitors() {
		// monitor location changes for weather location
		if (locationMonitor == null) {
			locationMonitor = LocationMonitor.getInstance(this);
			locationMonitor.setListener(new LocationChangeListener(this));
		}
		locationMonitor.start();
		// monitor battery changes
		if (batteryMonitor == null) {
			batteryMonitor = BatteryMonitor.getInstance(getApplication());
			batteryMonitor.setListener(new BatteryChangeListener(this));
		}
		batteryMonitor.start();
	}

	/**
	 * Fields are nulled so the next initMonitors gets and registers fresh instances.
	 */
	private void disposeMonitors() {
		if (locationMonitor != null) {
			locationMonitor.stop();
			locationMonitor = null;
		}
		if (batteryMonitor != null) {
			batteryMonitor.stop();
			batteryMonitor = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = null;
		// A sticky restart can deliver a null intent; action then stays null, matches no branch,
		// and only the update check runs.
		if (intent != null) {
			action = intent.getAction();
		}
		// get the most recent battery level
		if (batteryMonitor != null) {
			batteryLevel = batteryMonitor.getBatteryLevel();
		}
		if ("app.theme.boating.funnyliyifeng.ACTION_WOPJvvoiJek".equals(action)) {
			// Full update forces each provider to refetch weather, then re-initializes the
			// widgets.
			ClockWidgetProvider.updateBatteryLevel(this, true, batteryLevel);
			SecondWidgetProvider.refreshWithBattery(this, true, batteryLevel);
			ThirdWidgetProvider.refreshWithBattery(this, true, batteryLevel);
			WidgetInitializer.init(this);
		} else if ("app.theme.boating.funnyliyifeng.ACTION_TlFJpotEPQx".equals(action)) {
			ClockWidgetProvider.refresh(this);
		} else if ("app.theme.boating.funnyliyifeng.ACTION_UySRKrfbUDv".equals(action)) {
			ClockWidgetProvider.setBatteryLevel(this, batteryLevel);
			SecondWidgetProvider.refreshBattery(this, batteryLevel);
			ThirdWidgetProvider.refreshBattery(this, batteryLevel);
		} 
		// Runs after every start command, whatever the action.
		UpdateChecker.getInstance(getApplicationContext()).check();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		disposeMonitors();
		if (networkMonitor != null) {
			networkMonitor.stop();
			networkMonitor = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

}
