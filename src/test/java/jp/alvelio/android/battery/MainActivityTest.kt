package jp.alvelio.android.battery

import android.appwidget.AppWidgetManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import jp.hituzi.battery.widget.BatteryIcon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {

    @Before
    fun battery() {
        setBattery(42)
    }

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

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
        assertEquals(listOf(3, 1), (0 until rows.childCount).map { (rows.getChildAt(it) as LinearLayout).childCount })
        val first = (rows.getChildAt(0) as LinearLayout).getChildAt(0)
        val last = (rows.getChildAt(1) as LinearLayout).getChildAt(0)
        val highlight = activity.getColor(R.color.colorPrimaryDark)
        assertEquals(highlight, (first.background as ColorDrawable).color)
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents()

        last.performClick()

        assertEquals(activity.getColor(R.color.black), (first.background as ColorDrawable).color)
        assertEquals(highlight, (last.background as ColorDrawable).color)
        assertEquals("Pink", BatteryIcon.getSelected(activity).getName())
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE,
                shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.single().action)
        val again = start().findViewById<LinearLayout>(R.id.iconContainer).getChildAt(1) as LinearLayout
        assertEquals(highlight, (again.getChildAt(0).background as ColorDrawable).color)
    }

    @Test
    fun previewShowsEachSetAtEachBand() {
        val activity = start()
        activity.findViewById<ImageButton>(R.id.previewButton).performClick()
        val preview = Robolectric.buildActivity(PreviewActivity::class.java,
                shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(40, preview.listAdapter.count)
        val row = preview.listAdapter.getView(12, null, preview.listView)
        assertEquals("Orange", row.findViewById<TextView>(R.id.nameAtListItemTextView).text.toString())
        assertEquals("21 - 30%", row.findViewById<TextView>(R.id.levelAtListItemTextView).text.toString())
        val image = row.findViewById<ImageView>(R.id.iconAtListItemImageView).drawable as BitmapDrawable
        assertTrue(image.bitmap.sameAs(BitmapFactory.decodeResource(activity.resources, R.drawable.battery_orange_30)))
    }
}
