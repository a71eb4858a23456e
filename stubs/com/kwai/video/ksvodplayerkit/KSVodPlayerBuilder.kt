// Stand-in for the vendor's on-demand player kit (com.kwai.video.ksvodplayerkit), which is not served: builds a player on the platform's MediaPlayer.
package com.kwai.video.ksvodplayerkit

import android.content.Context
import unnamed.PlayerClickInfo
import unnamed.VodPlayer

class KSVodPlayerBuilder(private val context: Context) {
    private var videoUrl: String? = null
    private var clickInfo: PlayerClickInfo? = null

    fun setVideoUrl(url: String?): KSVodPlayerBuilder = apply { videoUrl = url }

    fun setClickInfo(info: PlayerClickInfo?): KSVodPlayerBuilder = apply { clickInfo = info }

    fun build(): VodPlayer = VodPlayer(videoUrl, clickInfo)
}
