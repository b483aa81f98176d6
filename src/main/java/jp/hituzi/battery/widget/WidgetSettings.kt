package jp.hituzi.battery.widget

import android.content.Context
import android.content.SharedPreferences

/**
 * The widget's settings, kept in SharedPreferences. The level is shown and the notification is off
 * until the user changes them.
 */
class WidgetSettings private constructor(private var levelVisible: Boolean,
                                         private var notificationEnabled: Boolean) {

    fun isLevelVisible(): Boolean = levelVisible

    fun setLevelVisible(visible: Boolean) {
        levelVisible = visible
    }

    fun isNotificationEnabled(): Boolean = notificationEnabled

    fun setNotificationEnabled(enabled: Boolean) {
        notificationEnabled = enabled
    }

    fun save(context: Context) {
        preferences(context).edit()
                .putBoolean(KEY_LEVEL_VISIBLE, levelVisible)
                .putBoolean(KEY_NOTIFICATION_ENABLED, notificationEnabled)
                .apply()
    }

    companion object {
        private const val KEY_LEVEL_VISIBLE = "levelVisible"
        private const val KEY_NOTIFICATION_ENABLED = "notificationEnabled"

        private fun preferences(context: Context): SharedPreferences =
                context.getSharedPreferences("widget_settings", Context.MODE_PRIVATE)

        fun load(context: Context): WidgetSettings {
            val preferences = preferences(context)
            return WidgetSettings(preferences.getBoolean(KEY_LEVEL_VISIBLE, true),
                    preferences.getBoolean(KEY_NOTIFICATION_ENABLED, false))
        }
    }
}
