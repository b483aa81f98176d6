package jp.hituzi.android.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView

/**
 * Shows a title and the text of a raw resource, scrollable.
 */
class LicenseActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        val textView = TextView(this)
        textView.text = resources.openRawResource(intent.getIntExtra(EXTRA_RAW_RES_ID, 0))
                .bufferedReader().use { it.readText() }
        val scrollView = ScrollView(this)
        scrollView.addView(textView)
        setContentView(scrollView)
    }

    companion object {
        private const val EXTRA_TITLE = "jp.hituzi.android.util.TITLE"
        private const val EXTRA_RAW_RES_ID = "jp.hituzi.android.util.RAW_RES_ID"

        fun createIntent(context: Context, title: String, rawResId: Int): Intent {
            return Intent(context, LicenseActivity::class.java)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_RAW_RES_ID, rawResId)
        }
    }
}
