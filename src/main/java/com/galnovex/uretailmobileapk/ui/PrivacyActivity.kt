/*
 * Shows the privacy policy text as a padded, scrollable page that is built in code rather than
 * inflated from a layout.
 */
package com.galnovex.uretailmobileapk.ui

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.galnovex.uretailmobileapk.R

/**
 * 隐私权政策
 */
class PrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val textView = TextView(this)
        // This is 16 dp converted to pixels, so a density of 2.0 gives 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        textView.setText(R.string.privacy_policy)
        val scrollView = ScrollView(this)
        scrollView.addView(textView)
        setContentView(scrollView)
    }
}
