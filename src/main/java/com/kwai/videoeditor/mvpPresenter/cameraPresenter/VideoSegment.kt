package com.kwai.videoeditor.mvpPresenter.cameraPresenter

import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity

/** One recorded take: its file, its length in ms, and the music that played under it from [musicStartPos] ms. */
class VideoSegment(val filePath: String, val duration: Long) {
    var musicData: MusicUsedEntity? = null
    var musicStartPos: Long = 0
    var recordMusic: Boolean = false
}
