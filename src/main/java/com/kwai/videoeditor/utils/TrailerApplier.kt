package com.kwai.videoeditor.utils

import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerJsonBean
import com.kwai.videoeditor.proto.kn.TrailerAssetModel
import com.kwai.videoeditor.proto.kn.VideoAssetModel
import unnamed.FadeCalculator
import unnamed.TrailerAsset
import unnamed.VideoEditorApplication

/**
 * Makes [trailer] the end trailer projects get: when [download] is set, fetches its template if
 * it is not here yet (this blocks, so call it off the main thread), records it as the chosen
 * trailer, then calls [onApplied] with true; with false, recording nothing, when the template could not be fetched.
 */
fun FadeCalculator.applyTrailer(trailer: TrailerJsonBean, download: Boolean, onApplied: (Boolean) -> Unit) {
    val info = trailer.resInfo
    val manager = VideoEditorApplication.getInstance().singleInstanceManager.resourceManager
    if (download && info != null && !manager.isResFileDownloaded(info) && !manager.downloadResFile(info).blockingLast(false)) {
        onApplied(false)
        return
    }
    TrailerUtils.saveSelectedTrailerId(trailer.id ?: "")
    onApplied(true)
}

/**
 * Makes [trailer] the chosen end trailer (see [applyTrailer]) and hands [onBuilt] the project
 * trailer asset for it: the trailer's template where the resource manager unpacked it, under its
 * id and name; null when the template could not be fetched.
 */
fun FadeCalculator.buildTrailerAsset(trailer: TrailerJsonBean, download: Boolean, onBuilt: (TrailerAsset?) -> Unit) {
    applyTrailer(trailer, download) { applied ->
        if (!applied) return@applyTrailer onBuilt(null)
        val id = trailer.id ?: ""
        val manager = VideoEditorApplication.getInstance().singleInstanceManager.resourceManager
        val path = trailer.resInfo?.let { manager.getResFilePath(it) } ?: TrailerUtils.getTrailerLocalPath(id)
        val asset = VideoAssetModel(assetPath = path, speed = 1.0)
        onBuilt(TrailerAsset(TrailerAssetModel(asset = asset, resID = id, name = trailer.name ?: "")))
    }
}

/** [buildTrailerAsset] for a caller already off the main thread: the asset, once its template is here. */
fun buildTrailerAsset(trailer: TrailerJsonBean): TrailerAsset {
    var built: TrailerAsset? = null
    FadeCalculator.buildTrailerAsset(trailer, true) { built = it }
    return built ?: throw IllegalStateException("trailer ${trailer.id} was not built")
}
