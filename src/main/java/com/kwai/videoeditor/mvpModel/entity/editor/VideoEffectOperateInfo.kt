package com.kwai.videoeditor.mvpModel.entity.editor

import com.kwai.videoeditor.models.project.videoeffect.VideoEffect

/** One act on a video effect, passed through the view model: which effect, the effect itself if any, and the act's code. */
class VideoEffectOperateInfo(val trackId: Long, val effect: VideoEffect? = null, val operateType: Int) {
    val id: Long
        get() = trackId

    val operate: Int
        get() = operateType
}
