/*
 * Checks that the first icon set renders each level with the band whose upper bound covers it.
 */
package jp.hituzi.battery.widget

import android.graphics.BitmapFactory
import jp.alvelio.android.battery.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BatteryIconTest {

    @Test
    fun eachLevelDrawsTheBandThatHoldsIt() {
        val context = RuntimeEnvironment.getApplication()
        val icon = BatteryIcon.loadAll(context)[0]
        // Levels 10 and 11 straddle the first band's edge: 10 still draws the 10 band and 11 moves
        // to the 20 band, while 100 reaches the last band.
        for ((level, band) in listOf(10 to R.drawable.battery_green_10, 11 to R.drawable.battery_green_20,
                100 to R.drawable.battery_green_100)) {
            assertTrue(icon.createBitmap(level, context).sameAs(BitmapFactory.decodeResource(context.resources, band)))
        }
    }
}
