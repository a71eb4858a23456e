package com.kwai.videoeditor.activity

import android.app.Activity
import com.kwai.videoeditor.neptune.Neptune
import com.kwai.videoeditor.neptune.NeptuneFlutterActivity
import unnamed.ActivityLauncher
import unnamed.VideoProject

/** Host of the Flutter text-video page, which edits the project it was opened with. */
class TextVideoActivity : NeptuneFlutterActivity() {

    companion object {
        private const val ROUTE = "kwaiying://text_video"

        /** The project the page edits; set when the page is opened. */
        var videoProject: VideoProject? = null
            private set

        fun showActivity(videoProject: VideoProject, activity: Activity) {
            this.videoProject = videoProject
            Neptune.open(ROUTE, object : ActivityLauncher {
                override fun launch(url: String, type: Int) {
                    activity.startActivity(createIntent(activity, url, type, activityClass = TextVideoActivity::class.java))
                }
            })
        }
    }
}
