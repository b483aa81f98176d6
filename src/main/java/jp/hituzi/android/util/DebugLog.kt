/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package jp.hituzi.android.util

import android.util.Log

object DebugLog {
    private const val TAG = "BatteryWidget"

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
