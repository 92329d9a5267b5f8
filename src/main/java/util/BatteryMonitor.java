/*
 * A receiver whose start() registers it and at once takes the level from the sticky battery
 * intent. Later broadcasts store the level and call the listener only when the percent differs.
 * Each getInstance call makes a new monitor, so stop() must go to the same object that was
 * started.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

// Follows the sticky battery broadcast and tells its listener when the level in percent changes.
public class BatteryMonitor extends BroadcastReceiver {
	private final Context context;
	private BatteryChangeListener listener;
	/**
	 * 0 until start() reads a level.
	 */
	private int batteryLevel = 0;

	private BatteryMonitor(Context context) {
		this.context = context;
	}

	public static BatteryMonitor getInstance(Context context) {
		return new BatteryMonitor(context);
	}

	public void setListener(BatteryChangeListener listener) {
		this.listener = listener;
	}

	public void start() {
		// registerReceiver returns the last sticky battery intent, or null when none has been sent
		// yet.
		Intent battery = context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			batteryLevel = getLevel(battery);
		}
	}

	public void stop() {
		context.unregisterReceiver(this);
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// start() took the level from the sticky answer already.
		int level = getLevel(intent);
		// Equal percents are dropped, so charge changes within one percent cause no update.
		if (!isInitialStickyBroadcast() && level != batteryLevel) {
			batteryLevel = level;
			if (listener != null) {
				listener.onBatteryChanged(level);
			}
		}
	}

	private static int getLevel(Intent battery) {
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Integer percent of the scale: level 45 of scale 50 gives 90, and a missing scale counts
		// as 100.
		return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
	}
}
