/*
 * Serializable guide post that also serves as VideoData and ListItem; its list identity is the
 * post id and its cover comes from its first video.
 */
package com.kwai.videoeditor.vega.profile.model

import java.io.Serializable
import unnamed.ListItem
import unnamed.VideoData

/**
 * @Desc guide
 */
data class GuideData(
    val postId: String,
    val author: Author,
    val title: String,
    val content: String,
    val videos: List<VideoInfoBean>,
    val isLike: Boolean? = null,
    val likeCount: Long? = null,
): Serializable, VideoData, ListItem{
    override fun id(): String {
        return postId
    }

    override fun videoUrls(): List<String> {
        return emptyList()
    }

    fun videoId(): String {
        return ""
    }

    /**
     * Needs at least one video, since an empty list throws here.
     */
    fun coverUrl(): String {
        return videos[0].videoInfo.coverPicUrl
    }
}
