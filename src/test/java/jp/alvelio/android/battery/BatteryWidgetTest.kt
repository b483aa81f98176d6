/*
 * Robolectric tests that drive BatteryWidget through update broadcasts and check the views it
 * pushes, the alarm it arms, the level checkbox and the notification. WidgetHost applies
 * component-wide updates to the created widgets. Native graphics let bitmaps be compared pixel by
 * pixel, and every test starts from a 42% battery.
 */
package jp.alvelio.android.battery

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.*
import jp.hituzi.battery.widget.BatteryIcon
import jp.hituzi.battery.widget.WidgetSettings
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [WidgetHost::class])
class BatteryWidgetTest {

    private val context = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(context))

    @Before
    fun battery() {
        setBattery(42)
    }

    /**
     * Running the main looper delivers the broadcast, so the widget has been updated by the time
     * this returns.
     */
    private fun update() {
        BatteryWidget.sendUpdateBroadcast(context)
        shadowOf(context.mainLooper).idle()
    }

    private fun percent(id: Int) = widgets.getViewFor(id).findViewById<TextView>(R.id.percentTextView)

    @Test
    fun updateShowsTheSelectedIconAndLevelAndOpensMainActivity() {
        val id = widgets.createWidget(BatteryWidget::class.java, R.layout.battery_widget)
        val image = widgets.getViewFor(id).findViewById<ImageView>(R.id.widgetImageView)
        // The expected image is drawn by the same code at level 42, so the comparison checks that
        // the widget used the selected set and the current level.
        val expected = BatteryIcon.getSelected(context).createBitmap(42, context)
        assertTrue((image.drawable as BitmapDrawable).bitmap.sameAs(expected))
        assertEquals("42%", percent(id).text.toString())
        // 35 of 50 gives 35 * 100 / 50 = 70%.
        setBattery(35, 50)
        update()
        assertEquals("70%", percent(id).text.toString())
        widgets.getViewFor(id).findViewById<View>(R.id.widgetImageView).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
    }

    @Test
    fun enablingAndEveryUpdateArmOneAlarmAtTheNextWholeMinute() {
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        // With no widget yet, an update arms nothing.
        update()
        assertTrue(alarms.scheduledAlarms.isEmpty())
        widgets.createWidget(BatteryWidget::class.java, R.layout.battery_widget)
        BatteryWidget().onEnabled(context)
        assertEquals(1, alarms.scheduledAlarms.size)
        val before = System.currentTimeMillis()
        update()
        // single shows that the update replaced the alarm from onEnabled instead of adding a
        // second one.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.RTC, alarm.type)
        // A trigger time divisible by 60000 ms lies on a whole minute: an update at 12:00:30 gives
        // 12:01:00, which is also within the next minute.
        assertEquals(0, alarm.triggerAtTime % 60000)
        assertTrue(alarm.triggerAtTime > before && alarm.triggerAtTime <= System.currentTimeMillis() + 60000)
        val intent = shadowOf(alarm.operation).savedIntent
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, intent.action)
        assertEquals(BatteryWidget::class.java.name, intent.component!!.className)
    }

    @Test
    fun levelCheckBoxHidesAndShowsTheWidgetLevel() {
        val id = widgets.createWidget(BatteryWidget::class.java, R.layout.battery_widget)
        for (visibility in listOf(View.INVISIBLE, View.VISIBLE)) {
            // A fresh activity each round reads the saved settings. The box starts checked because
            // the level is shown by default, so the first click hides it; the second round starts
            // unchecked, and its click shows the level again.
            val box = Robolectric.buildActivity(MainActivity::class.java).setup().get()
                    .findViewById<CheckBox>(R.id.levelCheckBox)
            assertEquals(visibility == View.INVISIBLE, box.isChecked)
            box.performClick()
            shadowOf(context.mainLooper).idle()
            assertEquals(visibility, percent(id).visibility)
        }
    }

    @Test
    fun updatePostsTheNotificationOnlyWhileItIsEnabled() {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        widgets.createWidget(BatteryWidget::class.java, R.layout.battery_widget)
        update()
        // Notifications are off by default, so the update posts nothing.
        assertEquals(0, notifications.size())
        WidgetSettings.load(context).apply { setNotificationEnabled(true) }.save(context)
        setBattery(57)
        update()
        // The notification uses id 1 and shows the new 57% level.
        assertEquals("Battery level 57%", shadowOf(notifications.getNotification(1)).contentText)
        assertTrue(notifications.getNotification(1).flags and Notification.FLAG_ONLY_ALERT_ONCE != 0)
    }
}
