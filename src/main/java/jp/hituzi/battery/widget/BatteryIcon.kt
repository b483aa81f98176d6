/*
 * Models one battery icon set as a display name plus a level-list drawable, renders a bitmap for
 * any level, and remembers the chosen set by name in the battery_icon SharedPreferences. loadAll
 * builds every set from two parallel resource arrays, and getSelected picks from that list.
 * isSelected and select compare and store names rather than instances. Being Parcelable, a set can
 * travel in intent extras.
 */
package jp.hituzi.battery.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Parcel
import android.os.Parcelable
import jp.alvelio.android.battery.R

/**
 * One icon set: a name and a level-list drawable of ten bands, levels up to 10, 20 … 100.
 */
class BatteryIcon(private val name: String, private val drawableId: Int) : Parcelable {

    fun getName(): String = name

    fun createBitmap(level: Int, context: Context): Bitmap {
        // Setting the level makes the level-list pick its band, so level 11 draws the band for
        // levels up to 20.
        val drawable = context.getDrawable(drawableId)!!
        drawable.level = level
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    // The level-list itself, for Notification's setSmallIcon(icon, level).
    fun getStatusBarIcon(context: Context): Int = drawableId

    /**
     * Reloads every set and reads preferences on each call; a set reached by the fallback to the
     * first one also counts as selected.
     */
    fun isSelected(context: Context): Boolean = getSelected(context).name == name

    fun select(context: Context) {
        preferences(context).edit().putString(SELECTED, name).apply()
    }

    /**
     * Name first, then id; createFromParcel must read them in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(drawableId)
    }

    override fun describeContents(): Int = 0

    companion object {
        private const val SELECTED = "selectedIcon"

        @JvmField
        val CREATOR = object : Parcelable.Creator<BatteryIcon> {
            override fun createFromParcel(parcel: Parcel) = BatteryIcon(parcel.readString()!!, parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<BatteryIcon>(size)
        }

        private fun preferences(context: Context) = context.getSharedPreferences("battery_icon", Context.MODE_PRIVATE)

        fun loadAll(context: Context): ArrayList<BatteryIcon> {
            val drawables = context.resources.obtainTypedArray(R.array.battery_icons)
            // Names and drawables pair by index, so both arrays need the same order; a missing
            // drawable gives id 0.
            val icons = context.resources.getStringArray(R.array.battery_icon_names)
                    .mapIndexedTo(ArrayList()) { index, name -> BatteryIcon(name, drawables.getResourceId(index, 0)) }
            drawables.recycle()
            return icons
        }

        // The stored choice, else the first set.
        fun getSelected(context: Context): BatteryIcon {
            val icons = loadAll(context)
            val name = preferences(context).getString(SELECTED, null)
            // An unknown or absent name falls back to the first set, and an empty array throws
            // here.
            return icons.firstOrNull { it.name == name } ?: icons[0]
        }
    }
}
