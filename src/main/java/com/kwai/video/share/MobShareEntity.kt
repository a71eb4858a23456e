package com.kwai.video.share

import java.io.Serializable

/**
 * Serializable, so every field must stay serializable; all are currently String or Int.
 */
data class MobShareEntity (
        var shareType: Int,
        var imageUrl: String?,  //分享图⽚
        var imagePath: String?, //分享图路径
        var filePath: String?, //分享视频、文件的路径（重要）
        var url: String?,  //链接
        var text: String?,  //内容
        var title: String?,  //标题
        var titleUrl: String?,  //标题的超链接
        var platformName: String?,
        var wxUserName: String?,  //微信小程序 UserName
        var wxPath: String?,  //微信小程序路径
        var wxMiniProgramType: Int //微信小程序版本类型
) : Serializable
