package com.kwai.videoeditor.mv

import android.app.Activity
import com.kwai.videoeditor.activity.MainActivity
import unnamed.VideoProject

/** The MV tab of the home screen, opened on the template the project was made from. */
object MvFragment {
    const val TAB_ID = "mv_fragment"

    @JvmStatic
    fun open(project: VideoProject, activity: Activity?) {
        activity ?: return
        MainActivity.launchWithTab(activity, TAB_ID, project.projectModel.mvAsset?.mvId, false)
    }
}
