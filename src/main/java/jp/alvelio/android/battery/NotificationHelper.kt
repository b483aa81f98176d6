/*
 * Posts or removes the app's single ongoing battery notification. Both functions use the fixed id
 * 1, so each new post replaces the previous notification and a cancel removes it. On Android O and
 * later, the channel is registered before every post. Tapping the notification reopens
 * MainActivity.
 */
package jp.alvelio.android.battery

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.app.NotificationCompat

class NotificationHelper {

	companion object {

		fun cancelNotification(context: Context) {
			val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			val id = 1
			notificationManager.cancel(id)
		}

		fun showNotification(context: Context, smallIcon: Int, level: Int, icon: Bitmap) {
			val CHANNEL_ID = "UPDATE_CHANNEL"
			// Channels exist only from API 26. Registering the same channel id again does not
			// create a second channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				val channel = NotificationChannel(
					CHANNEL_ID,
					context.getString(R.string.battery_notification),
					NotificationManager.IMPORTANCE_DEFAULT
				).apply {
					// Lights, vibration and badges are turned off so that frequent level updates
					// stay unobtrusive.
					enableLights(false)
					enableVibration(false)
					setShowBadge(false)
					vibrationPattern = longArrayOf(0, 0)
				}
				val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
				notificationManager.createNotificationChannel(channel)
			}
			// 通知バーの表示は、ここから
			// Post a notification to be shown in the status bar
			val intent = Intent(context, MainActivity::class.java)
			intent.action = Intent.ACTION_VIEW
			// Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent across
			// repeated posts instead of creating new ones.
			val contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
			// Passing level to setSmallIcon selects an image from a level-list drawable.
			// setOnlyAlertOnce keeps later updates silent, and setOngoing stops the user from
			// swiping the notification away. For example, level 42 gives the battery_level text
			// followed by " 42%".
			val notification: Notification = NotificationCompat.Builder(context, CHANNEL_ID)
				.setOngoing(true)
				.setOnlyAlertOnce(true)
				.setSmallIcon(smallIcon, level)
				.setLargeIcon(icon)
				.setContentIntent(contentIntent)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.battery_level) + " " + level.toString() + "%")
				.build()
			val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			val id = 1
			notificationManager.notify(id, notification)
		}
	}
}
