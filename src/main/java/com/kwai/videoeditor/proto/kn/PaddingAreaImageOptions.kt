package com.kwai.videoeditor.proto.kn

/** A picture or pattern painted behind a clip: its file, resource id, kind (0 picture, 1 video) and blur. */
data class PaddingAreaImageOptions(
    var path: String = "",
    var resourceId: String = "",
    var type: Int = 0,
    var blurOptions: BlurOptions? = null
) {
    fun clone(): PaddingAreaImageOptions = copy(blurOptions = blurOptions?.clone())
}
