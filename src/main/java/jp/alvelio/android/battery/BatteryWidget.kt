/*
 * Provides a home-screen battery widget that shows an icon bitmap and a percentage, and refreshes
 * itself about once a minute. onEnabled arms a one-shot alarm, and the alarm sends an update
 * broadcast back to this provider. onReceive then re-arms the alarm and pushes fresh views to
 * every instance, so the chain keeps going while any widget is placed. onUpdate and
 * sendUpdateBroadcast lead into the same view-building path, which also updates the status
 * notification when it is enabled.
 */
package jp.alvelio.android.battery

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews

import jp.hituzi.battery.widget.BatteryIcon
import jp.hituzi.battery.widget.WidgetSettings
import jp.hituzi.android.util.BatteryMonitor
import jp.hituzi.android.util.DebugLog

class BatteryWidget : AppWidgetProvider() {
    override
    /**
     * Each id gets its own freshly built RemoteViews, so battery status and settings are read
     * again for every widget.
     */
    fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        DebugLog.log("Update widgets")
        for (appWidgetId in appWidgetIds) {
            pushWidgetUpdateById(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Starts the alarm chain when the first instance is placed; onReceive re-arms each later tick.
     */
    override fun onEnabled(context: Context) {
        scheduleAlarm(context)
    }

    override fun onDisabled(context: Context) {
    }

    /**
     * Runs for every broadcast this provider receives, not only updates, after the framework has
     * dispatched its own callbacks.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Once the last widget is removed, the per-minute chain stops here.
        if (appWidgetManager.getAppWidgetIds(
                        ComponentName(context, BatteryWidget::class.java)).isEmpty()) return
        DebugLog.log("Receive ACTION_APPWIDGET_UPDATE")
        scheduleAlarm(context)
        pushWidgetUpdate(context, appWidgetManager)
    }

    companion object {
        /**
         * Updates all instances at once through the provider's ComponentName, instead of one id at
         * a time.
         */
        private fun pushWidgetUpdate(context: Context, manager: AppWidgetManager) {
            val remoteViews = buildRemoteViews(context)
            val componentName = ComponentName(context, BatteryWidget::class.java)
            manager.updateAppWidget(componentName, remoteViews)
        }

        private fun pushWidgetUpdateById(context: Context, manager: AppWidgetManager,
                                         appWidgetId: Int) {
            val remoteViews = buildRemoteViews(context)
            manager.updateAppWidget(appWidgetId, remoteViews)
        }

        private fun buildRemoteViews(context: Context): RemoteViews {
            val icon = BatteryIcon.getSelected(context)
            val settings = WidgetSettings.load(context)
            val status = BatteryMonitor.getInstance().getStatus(context)
            // A side effect of building the views: every widget refresh also calls
            // NotificationHelper.showNotification with the same level and a separately created
            // bitmap.
            if (settings.isNotificationEnabled()) {
                NotificationHelper.showNotification(context,
                        icon.getStatusBarIcon(context),
                        status.level,
                        icon.createBitmap(status.level, context))
            }
            val remoteViews = RemoteViews(context.packageName, R.layout.battery_widget)
            // Bitmapの差し替え
            remoteViews.setImageViewBitmap(
                    R.id.widgetImageView,
                    icon.createBitmap(status.level, context))

            val intent = Intent(context, MainActivity::class.java)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across refreshes,
            // and tapping the image opens MainActivity.
            val pi = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.widgetImageView, pi)

            remoteViews.setTextViewText(R.id.percentTextView, "${status.percentage()}%")
            // INVISIBLE, rather than GONE, keeps the text view's space in the layout while the
            // percentage is hidden.
            val visibility = if (settings.isLevelVisible()) View.VISIBLE else View.INVISIBLE
            // VISIBILITYの変更
            remoteViews.setViewVisibility(R.id.percentTextView, visibility)
            return remoteViews
        }

        // 次の分の区切りにアラームをセットする
        private fun scheduleAlarm(context: Context) {
            val now = System.currentTimeMillis()
            // Rounds up to the next whole minute: now = 125000 gives 180000; on an exact boundary
            // the alarm lands a full minute later.
            val nextMinute = now + 60000 - now % 60000
            val intent = Intent(context, BatteryWidget::class.java).apply {
                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            }
            // The intent and request code are the same on each call, so the matching PendingIntent
            // is reused, and set replaces any pending alarm instead of adding a second one.
            val pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // One-shot, non-waking alarm; onReceive re-arms it on every broadcast while a widget is
            // placed, to keep the per-minute chain going.
            am.set(AlarmManager.RTC, nextMinute, pi)
        }

        /**
         * Sends the same action the alarm uses, so callers get an immediate refresh and a re-armed
         * alarm through onReceive.
         */
        fun sendUpdateBroadcast(context: Context) {
            val intent = Intent(context, BatteryWidget::class.java).apply {
                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            }
            context.sendBroadcast(intent)
        }
    }
}
