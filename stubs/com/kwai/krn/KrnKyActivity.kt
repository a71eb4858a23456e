// Stand-in for the vendor's KRN (React Native) page host, which is not served: there is no RN runtime, so the page closes at once.
package com.kwai.krn

import android.app.Activity
import android.content.Intent
import android.os.Bundle

open class KrnKyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }

    companion object {
        fun launch(activity: Activity, intent: Intent?, source: String) {
            val start = Intent(activity, KrnKyActivity::class.java)
            intent?.data?.let { start.data = it }
            intent?.extras?.let { start.putExtras(it) }
            start.putExtra("source", source)
            activity.startActivity(start)
        }
    }
}
