package com.kwai.videoeditor.mvpPresenter.cameracompletepresenter

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.proto.kn.TimeRangeModel
import com.kwai.videoeditor.proto.kn.VideoCoverModel
import unnamed.CoverAsset
import unnamed.ResourceStickerCropper
import unnamed.VideoProject

/** Makes the picture at [coverPath] the project's cover, shown for [duration] seconds from the start. */
fun ResourceStickerCropper.applyCover(project: VideoProject, coverPath: String, duration: Double) {
    val range = TimeRangeModel(0.0, duration)
    project.setCoverAsset(CoverAsset(VideoCoverModel(EditorSdk2Utils.getRandomID(), coverPath, range, range.copy())))
}
