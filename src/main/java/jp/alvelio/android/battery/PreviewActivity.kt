/*
 * Shows a scrolling list of every icon style drawn at ten battery levels. MainActivity passes the
 * icon list as a parcelable ArrayList under a fixed extra key. onCreate expands each icon into ten
 * PreviewItem rows, building all the bitmaps up front. PreviewListAdapter then binds each item's
 * name, range label and bitmap to a row view.
 */
package jp.alvelio.android.battery

import android.app.ListActivity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import jp.hituzi.battery.widget.BatteryIcon

class PreviewActivity : ListActivity() {

	companion object {

		/**
		 * Labels the ten-percent band that ends at upperLevel: 30 gives "21 - 30%" and 10 gives "1
		 * - 10%".
		 */
		private fun getRangeLabelString(upperLevel: Int): String {
			return (upperLevel - 10 + 1).toString() + " - " + upperLevel + "%"
		}

		/**
		 * The extra key must match the one read in onCreate.
		 */
		fun createIntent(context: Context, widgetList: ArrayList<BatteryIcon>): Intent {
			return Intent(context, PreviewActivity::class.java).putParcelableArrayListExtra("jp.alvelio.android.battery.WIDGET_LIST", widgetList)
		}

	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		actionBar?.hide()

		val widgetList: ArrayList<BatteryIcon> = intent.getParcelableArrayListExtra("jp.alvelio.android.battery.WIDGET_LIST")

		val previewItems = ArrayList<PreviewItem>()

		// Rows are grouped icon by icon, running from 10% to 100% within each icon, so N icons
		// yield 10N rows.
		widgetList.forEach { icon ->
			for (i in 1..10) {
				val level = i * 10

				val previewItem = PreviewItem(icon.getName(), getRangeLabelString(level), icon.createBitmap(level, this))
				previewItems.add(previewItem)
			}
		}

		val listAdapter = PreviewListAdapter(this, R.layout.list_item_preview, previewItems)
		setListAdapter(listAdapter)

		val listView = getListView()
		// A divider height of 0 makes the preview images sit directly against each other.
		listView.setDividerHeight(0)
	}

	class PreviewListAdapter(context: Context, private val layoutRes: Int, private val items: MutableList<PreviewItem>) : ArrayAdapter<PreviewItem>(context, layoutRes, items) {

		private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

		/**
		 * A recycled view is reused when one is given; otherwise a new one is inflated without
		 * attaching it, because the ListView adds it to the parent itself.
		 */
		override fun getView(index: Int, v: View?, parent: ViewGroup?): View {
			var convertView = v
			if (convertView == null) {
				convertView = inflater.inflate(layoutRes, parent, false)
			}

			val item = items[index]
			val nameAtListItemTextView = convertView!!.findViewById<TextView>(R.id.nameAtListItemTextView)
			nameAtListItemTextView.setText(item.name)
			val rangeAtListItemTextView = convertView.findViewById<TextView>(R.id.levelAtListItemTextView)
			rangeAtListItemTextView.setText(item.range)
			val iconAtListItemImageView = convertView.findViewById<ImageView>(R.id.iconAtListItemImageView)
			iconAtListItemImageView.setImageBitmap(item.icon)
			return convertView
		}

	}

	/**
	 * A holder for one row; its bitmap is created in onCreate, not during scrolling.
	 */
	class PreviewItem(val name: String,val range: String,val icon: Bitmap)

}
