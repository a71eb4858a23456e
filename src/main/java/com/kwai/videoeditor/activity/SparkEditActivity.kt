package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.kwai.video.editorsdk2.PreviewTextureView
import unnamed.VideoProject

/** The spark (template) editing screen; it opens the project handed in "video_project". */
class SparkEditActivity : AppCompatActivity() {
    var editPreviewTextureView: PreviewTextureView? = null

    companion object {
        @JvmStatic
        fun start(activity: Activity, project: VideoProject) {
            activity.startActivity(Intent(activity, SparkEditActivity::class.java)
                .putExtra("video_project", VideoProject.CONVERTER.toProto(project).toByteArray()))
        }
    }
}
