/*
 * Test helper that sets the battery state seen by code under Robolectric.
 */
package jp.alvelio.android.battery

import android.content.Intent
import android.os.BatteryManager
import org.robolectric.RuntimeEnvironment

/** Robolectric stands in for the battery: the sticky broadcast that BatteryMonitor reads. */
fun setBattery(level: Int, scale: Int = 100) {
    // Each sticky broadcast replaces the previous one, so the next read sees these values; with
    // the default scale of 100, the level is the percentage.
    RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, scale))
}
