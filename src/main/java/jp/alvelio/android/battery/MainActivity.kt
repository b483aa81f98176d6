/*
 * Builds the settings screen that lets the user choose an icon style and widget options. It lays
 * out one image button per icon from BatteryIcon.loadAll in rows of three and highlights the one
 * that is currently selected. It also wires two option checkboxes, a preview button, a license
 * button, a promotion button and a version label. Each change is saved through BatteryIcon or
 * WidgetSettings, and only then does BatteryWidget.sendUpdateBroadcast run, so the widget redraws
 * from the stored values. The selectedButton field keeps a single highlighted button across
 * clicks.
 */
package jp.alvelio.android.battery

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import jp.hituzi.android.util.AppInfo
import jp.hituzi.android.util.BatteryMonitor
import jp.hituzi.android.util.LicenseActivity
import jp.hituzi.battery.widget.BatteryIcon
import jp.hituzi.battery.widget.WidgetSettings

class MainActivity : Activity() {

	/**
	 * The button that currently shows the highlight color; it stays null until a selected icon is
	 * found or a button is clicked.
	 */
	private var selectedButton: ImageButton? = null

	/**
	 * Resets the previous button to black before coloring the new one, so at most one button is
	 * highlighted at a time; passing null only clears the highlight.
	 */
	private fun setSelectedButton(button: ImageButton?) {
		selectedButton?.setBackgroundColor(resources.getColor(R.color.black))
		button?.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
		selectedButton = button
	}

	/**
	 * The list is built on first access in onCreate, and the same instance is later handed to the
	 * preview screen.
	 */
	private val widgetList: ArrayList<BatteryIcon> by lazy { BatteryIcon.loadAll(this) }

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_main)

		actionBar?.hide()

		val iconContainer = findViewById<LinearLayout>(R.id.iconContainer)
		var currentLinearLayout: LinearLayout? = null
		// Rows fill three at a time: index 0 creates row one, index 3 creates row two, and index 4
		// joins row two. The null check covers the very first icon.
		widgetList.forEachIndexed { index, icon ->
			// Start a new row every three icons
			if (currentLinearLayout == null || index % 3 == 0) {
				currentLinearLayout = LinearLayout(this).apply {
					orientation = LinearLayout.HORIZONTAL
					layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
				}
				iconContainer.addView(currentLinearLayout)
			}

			val button = ImageButton(this)
			// Each button shows its icon drawn at level 100.
			button.setImageBitmap(icon.createBitmap(100, this))

			// A width of 0 with a weight of 1 shares each row evenly, so a last row holding only
			// one or two icons stretches them across the full width.
			val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
				weight = 1.0f
			}

			button.layoutParams = params

			// If several icons report themselves selected, the last one keeps the highlight,
			// because setSelectedButton clears the earlier ones.
			val isSelected = icon.isSelected(applicationContext)
			if (isSelected) {
				setSelectedButton(button)
			} else {
				button.setBackgroundColor(resources.getColor(R.color.black))
			}

			button.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					setSelectedButton(v as ImageButton)
					// The selection is saved before the broadcast, so the widget reads the new
					// choice when it redraws.
					icon.select(applicationContext)
					BatteryWidget.sendUpdateBroadcast(applicationContext)
				}
			})

			// This assertion holds because the first iteration always creates a row.
			currentLinearLayout!!.addView(button)
		}

		// Both checkbox listeners share this one settings object, so each save also writes the
		// other checkbox's latest value.
		val settings = WidgetSettings.load(this)

		val levelCheckBox = findViewById<CheckBox>(R.id.levelCheckBox)

		// The checked state is set before the listener is attached, so restoring it does not
		// trigger a save or a broadcast.
		levelCheckBox.isChecked = settings.isLevelVisible()

		levelCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
			override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
				settings.setLevelVisible(isChecked)
				settings.save(applicationContext)
				BatteryWidget.sendUpdateBroadcast(applicationContext)
			}
		})

		val notificationCheckBox = findViewById<CheckBox>(R.id.notificationCheckBox)

		notificationCheckBox.isChecked = settings.isNotificationEnabled()

		notificationCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
			override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
				settings.setNotificationEnabled(isChecked)
				settings.save(applicationContext)
				// Enabling posts the notification at once, using the current battery level with
				// the selected icon's status-bar drawable and bitmap; disabling removes it.
				if (settings.isNotificationEnabled()) {
					val selectedIcon = BatteryIcon.getSelected(applicationContext)
					val status = BatteryMonitor.getInstance().getStatus(applicationContext)
					NotificationHelper.showNotification(
						applicationContext,
						selectedIcon.getStatusBarIcon(applicationContext),
						status.level,
						selectedIcon.createBitmap(status.level, applicationContext)
					)
				} else {
					NotificationHelper.cancelNotification(applicationContext)
				}
			}
		})

		val previewImageButton = findViewById<ImageButton>(R.id.previewButton)

		previewImageButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				startActivity(PreviewActivity.createIntent(this@MainActivity, widgetList))
			}
		})

		val licenseButton = findViewById<Button>(R.id.licenseButton)

		licenseButton.setPaintFlags(licenseButton.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

		licenseButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				startActivity(
					LicenseActivity.createIntent(
						this@MainActivity,
						getString(R.string.license),
						R.raw.license
					)
				)
			}
		})

		// AppInfo must be initialized before the package check and the version calls below.
		AppInfo.init(applicationContext)

		// When the other package is absent, the button opens its store listing; otherwise the
		// whole promotion container is hidden.
		if (!AppInfo.isPackageInstalled("jp.alvelio.android.battery2")) {
			val getSnowmanImageButton = findViewById<ImageButton>(R.id.getSnowmanButton)

			getSnowmanImageButton.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					startActivity(
						Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=jp.alvelio.android.battery2")
						)
					)
				}
			})
		} else {
			val getSnowmanContainer = findViewById<LinearLayout>(R.id.getSnowmanContainer)
			getSnowmanContainer.visibility = LinearLayout.GONE
		}

		val versionTextView = findViewById<TextView>(R.id.versionTextView)

		versionTextView.text = "ver." + AppInfo.getVersionName() + " (" + AppInfo.getVersionCode() + "r)"

		// The broadcast is sent on every creation, so the widget matches the stored settings
		// whenever the screen opens.
		BatteryWidget.sendUpdateBroadcast(this)
	}
}
