package com.kwai.videoeditor.vega.profile.model

import java.io.Serializable

/** One video of a tutorial post: its cover picture and size. */
data class VideoInfoBean(val videoInfo: VideoInfo) : Serializable {
    data class VideoInfo(val coverPicUrl: String, val width: Int, val height: Int) : Serializable
}
