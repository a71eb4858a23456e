package com.kwai.videoeditor.mvpModel.entity.projectList

import unnamed.DownloadProgressEvent
import unnamed.VideoProject

/** One draft of the home list: whether manage mode has it selected, and its download progress. */
class NewProjectData(val data: VideoProject, var isDeleteSelected: Boolean) {
    var progressData: DownloadProgressEvent? = null
}
