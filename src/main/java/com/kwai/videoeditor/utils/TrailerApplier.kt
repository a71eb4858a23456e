package com.kwai.videoeditor.utils

import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerJsonBean
import unnamed.FadeCalculator
import unnamed.VideoEditorApplication

/**
 * Makes [trailer] the end trailer projects get: when [download] is set, fetches its template if
 * it is not here yet (this blocks, so call it off the main thread), records it as the chosen
 * trailer, then calls [onApplied].
 */
fun FadeCalculator.applyTrailer(trailer: TrailerJsonBean, download: Boolean, onApplied: () -> Unit) {
    val info = trailer.resInfo
    val manager = VideoEditorApplication.getInstance().singleInstanceManager.resourceManager
    if (download && info != null && !manager.isResFileDownloaded(info)) {
        manager.downloadResFile(info).blockingLast(false)
    }
    TrailerUtils.saveSelectedTrailerId(trailer.id ?: "")
    onApplied()
}
