/*
 * Robolectric tests of MainActivity covering its controls and version label, the icon picker, the
 * notification checkbox, the preview and license screens, and the store button. Every test starts
 * from a 42% battery. Several tests start a second activity to show that a choice survived in
 * preferences.
 */
package jp.alvelio.android.battery

import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.*
import jp.hituzi.android.util.LicenseActivity
import jp.hituzi.battery.widget.BatteryIcon
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {

    @Before
    fun battery() {
        setBattery(42)
    }

    /**
     * setup drives the activity through create, start and resume, so its views are laid out and
     * shown.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The icon container holds horizontal rows of buttons, and each button's background color
     * marks whether its set is chosen.
     */
    private fun iconButton(activity: MainActivity, row: Int, column: Int) =
            (activity.findViewById<LinearLayout>(R.id.iconContainer).getChildAt(row) as LinearLayout).getChildAt(column)

    private fun color(view: View) = (view.background as ColorDrawable).color

    @Test
    fun startsWithItsControlsAndTheManifestVersion() {
        val activity = start()
        for (id in listOf(R.id.levelCheckBox, R.id.notificationCheckBox, R.id.previewButton,
                R.id.licenseButton, R.id.getSnowmanButton, R.id.versionTextView)) {
            assertTrue(activity.findViewById<View>(id).isShown)
        }
        assertEquals("ver.1.0 (1r)", activity.findViewById<TextView>(R.id.versionTextView).text.toString())
    }

    @Test
    fun iconTapMovesTheHighlightStoresTheChoiceAndUpdatesTheWidget() {
        val activity = start()
        val rows = activity.findViewById<LinearLayout>(R.id.iconContainer)
        // Three sets in the first row and one in the second make four sets in all.
        assertEquals(listOf(3, 1), (0 until rows.childCount).map { (rows.getChildAt(it) as LinearLayout).childCount })
        val highlight = activity.getColor(R.color.colorPrimaryDark)
        // With nothing stored, the first set is selected and highlighted.
        assertEquals(highlight, color(iconButton(activity, 0, 0)))
        // Clearing first lets single() count only the broadcast caused by the click.
        shadowOf(activity.application).clearBroadcastIntents()
        iconButton(activity, 1, 0).performClick()
        assertEquals(activity.getColor(R.color.black), color(iconButton(activity, 0, 0)))
        assertEquals(highlight, color(iconButton(activity, 1, 0)))
        // The set at row 1, column 0 is the fourth one, named Pink.
        assertEquals("Pink", BatteryIcon.getSelected(activity).getName())
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(activity.application).broadcastIntents.single().action)
        // A new activity takes its highlight from the stored choice.
        assertEquals(highlight, color(iconButton(start(), 1, 0)))
    }

    @Test
    fun notificationCheckBoxPostsAndCancelsTheBatteryNotification() {
        val box = start().findViewById<CheckBox>(R.id.notificationCheckBox)
        // Turning the checkbox on posts notification id 1 at once. It uses the green level-list at
        // the current 42% level and opens MainActivity when tapped.
        box.performClick()
        val notifications = shadowOf(box.context.getSystemService(NotificationManager::class.java))
        val notification = notifications.getNotification(1)
        assertEquals("UPDATE_CHANNEL", notification.channelId)
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals("Battery Widget", shadowOf(notification).contentTitle)
        assertEquals("Battery level 42%", shadowOf(notification).contentText)
        assertEquals(R.drawable.battery_green, notification.smallIcon.resId)
        assertEquals(42, notification.iconLevel)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        // A fresh activity shows the box checked, so the choice was saved.
        assertTrue(start().findViewById<CheckBox>(R.id.notificationCheckBox).isChecked)
        box.performClick()
        assertEquals(0, notifications.size())
    }

    @Test
    fun previewShowsEachSetAtEachBand() {
        val activity = start()
        activity.findViewById<View>(R.id.previewButton).performClick()
        // Writing the intent to a parcel and reading it back runs the BatteryIcon extras through
        // their CREATOR, as real delivery between activities would.
        val parcel = Parcel.obtain()
        shadowOf(activity).nextStartedActivity.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, Intent.CREATOR.createFromParcel(parcel)).setup().get()
        // Four sets of ten bands give 40 rows.
        assertEquals(40, preview.listAdapter.count)
        // With ten rows per set, position 12 is set 12 / 10 = 1 (Orange) and band 12 % 10 = 2, the
        // band for 21 to 30%.
        val row = preview.listAdapter.getView(12, null, preview.listView)
        assertEquals("Orange", row.findViewById<TextView>(R.id.nameAtListItemTextView).text.toString())
        assertEquals("21 - 30%", row.findViewById<TextView>(R.id.levelAtListItemTextView).text.toString())
        val image = row.findViewById<ImageView>(R.id.iconAtListItemImageView).drawable as BitmapDrawable
        assertTrue(image.bitmap.sameAs(BitmapFactory.decodeResource(activity.resources, R.drawable.battery_orange_30)))
    }

    @Test
    fun licenseButtonOpensTheLicenceNotice() {
        val activity = start()
        val button = activity.findViewById<Button>(R.id.licenseButton)
        // The button is drawn underlined, like a link.
        assertTrue(button.paintFlags and Paint.UNDERLINE_TEXT_FLAG != 0)
        button.performClick()
        val license = Robolectric.buildActivity(LicenseActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("License", license.title)
        // LicenseActivity puts the ScrollView straight into the content view, so it is the only
        // child there.
        val scroll = license.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ScrollView
        assertTrue((scroll.getChildAt(0) as TextView).text.contains("Apache License, Version 2.0"))
    }

    @Test
    fun storeButtonOpensTheStoreUnlessTheSisterAppIsInstalled() {
        val activity = start()
        activity.findViewById<View>(R.id.getSnowmanButton).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/apps/details?id=jp.alvelio.android.battery2", intent.dataString)
        // Once the sister package is installed, a new activity hides the whole store container.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "jp.alvelio.android.battery2" })
        assertEquals(View.GONE, start().findViewById<View>(R.id.getSnowmanContainer).visibility)
    }
}
