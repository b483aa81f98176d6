package jp.alvelio.android.battery

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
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
}
