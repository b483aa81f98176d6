/*
 * Holds the widget's two options in memory after load reads them from the widget_settings
 * preferences. When nothing is stored, the level is shown and the notification is off. Setters
 * change only this object, and save writes both values back, so callers load, change and then
 * save.
 */
package jp.hituzi.battery.widget

import android.content.Context

/**
 * The widget's settings in SharedPreferences: the level shown and no notification until changed.
 */
class WidgetSettings private constructor(private var levelVisible: Boolean, private var notificationEnabled: Boolean) {

    fun isLevelVisible(): Boolean = levelVisible

    fun setLevelVisible(visible: Boolean) {
        levelVisible = visible
    }

    fun isNotificationEnabled(): Boolean = notificationEnabled

    fun setNotificationEnabled(enabled: Boolean) {
        notificationEnabled = enabled
    }

    fun save(context: Context) {
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // both keys are always written together.
        preferences(context).edit().putBoolean(LEVEL_VISIBLE, levelVisible)
                .putBoolean(NOTIFICATION_ENABLED, notificationEnabled).apply()
    }

    companion object {
        private const val LEVEL_VISIBLE = "levelVisible"
        private const val NOTIFICATION_ENABLED = "notificationEnabled"

        private fun preferences(context: Context) = context.getSharedPreferences("widget_settings", Context.MODE_PRIVATE)

        fun load(context: Context): WidgetSettings {
            val preferences = preferences(context)
            return WidgetSettings(preferences.getBoolean(LEVEL_VISIBLE, true), preferences.getBoolean(NOTIFICATION_ENABLED, false))
        }
    }
}
