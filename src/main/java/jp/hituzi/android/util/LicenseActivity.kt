/*
 * Shows a raw text resource in a scrolling TextView under a title, both taken from intent extras.
 * The extra keys are private, so callers build the intent with createIntent.
 */
package jp.hituzi.android.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView

class LicenseActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(TITLE)
        val textView = TextView(this)
        // Reads the whole resource into one string and closes the reader afterwards; without the
        // extra the id is 0, which openRawResource cannot resolve.
        textView.text = resources.openRawResource(intent.getIntExtra(RAW_RES_ID, 0)).bufferedReader().use { it.readText() }
        setContentView(ScrollView(this).apply { addView(textView) })
    }

    companion object {
        private const val TITLE = "jp.hituzi.android.util.TITLE"
        private const val RAW_RES_ID = "jp.hituzi.android.util.RAW_RES_ID"

        fun createIntent(context: Context, title: String, rawResId: Int): Intent =
                Intent(context, LicenseActivity::class.java).putExtra(TITLE, title).putExtra(RAW_RES_ID, rawResId)
    }
}
