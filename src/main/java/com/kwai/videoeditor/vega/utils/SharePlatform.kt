/*
 * Serializable pairing of a drawable icon with a display name for one share option. The companion
 * holds fixed display-name strings as compile-time constants, so they can be used in `when`
 * branches and annotations.
 */
package com.kwai.videoeditor.vega.utils

import androidx.annotation.DrawableRes

import java.io.Serializable

class SharePlatform (@DrawableRes val platformIcon: Int,
                     val platformName: String): Serializable{
    companion object {
        const val WECHAT = "微信"
        const val WECHAT_MOMENTS = "朋友圈"
        const val QQ = "QQ"
        const val QZONE = "QQ空间"
        const val WEIBO = "微博"
        const val DOUYIN = "抖音"
        const val KWAI = "快手"
        const val ACFUN = "A站"
        const val COPYLINK = "复制链接"
        const val REPORT = "举报"
    }

}
