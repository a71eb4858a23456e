/*
 * Shows the log report page by placing a LogReportFragment in the activity's content view.
 */
package com.kwai.videoeditor.setting.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import unnamed.LogReportFragment

/** Hosts the log report page. */
class LogReportActivity : AppCompatActivity() {
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a fresh start, so after recreation the fragment the manager restored is
        // kept instead of being replaced by a new one.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                .replace(android.R.id.content, LogReportFragment())
                .commit()
        }
    }
}
