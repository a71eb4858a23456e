// Stand-in for the vendor's downloader SDK configuration, which is not served: the stand-in downloader needs no settings.
package com.kwai.video.downloader.config

import android.content.Context

object DownloadConfig {
    @JvmStatic
    fun init(context: Context) {
    }
}
