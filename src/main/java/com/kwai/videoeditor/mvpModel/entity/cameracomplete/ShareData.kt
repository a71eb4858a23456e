package com.kwai.videoeditor.mvpModel.entity.cameracomplete

import unnamed.VideoProject

/** What a share sends: an exported project, or a plain video file, with the tags to post with it; or what a web page asked to share. */
class ShareData @JvmOverloads constructor(
    var videoProject: VideoProject? = null,
    var filePath: String? = null,
    var tags: String? = null,
    var shareDataEntity: ShareDataEntity? = null
)
