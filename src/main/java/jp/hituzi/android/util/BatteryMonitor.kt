/*
 * Reads the sticky battery broadcast on demand and turns its level and scale into a whole
 * percentage; one shared instance serves every caller.
 */
package jp.hituzi.android.util

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

class BatteryMonitor private constructor() {

    class Status(val level: Int, private val scale: Int) {
        /**
         * Integer division truncates: level 35 of scale 50 gives 3500 / 50 = 70, and a scale of 0
         * throws ArithmeticException.
         */
        fun percentage(): Int = level * 100 / scale
    }

    fun getStatus(context: Context): Status {
        // A null receiver registers nothing and returns the current sticky intent, which the !!
        // requires to exist; missing extras fall back to level 0 of scale 100.
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))!!
        return Status(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0),
                intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100))
    }

    companion object {
        private val instance = BatteryMonitor()

        fun getInstance(): BatteryMonitor = instance
    }
}
