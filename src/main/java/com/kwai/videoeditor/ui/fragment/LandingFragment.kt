/*
 * Shows the landing screen as a nested Flutter fragment; on creation it reports the "landing" task
 * with the current task id and logs the page view.
 */
package com.kwai.videoeditor.ui.fragment

import android.os.Bundle

import unnamed.Analytics
import unnamed.TaskParams

class LandingFragment : MainNestedFlutterFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TaskParams.report("landing", TaskParams.getTaskId())
        Analytics.logPage("landing")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
