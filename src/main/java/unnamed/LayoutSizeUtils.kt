package unnamed

/** Sizes a box of the video's aspect ratio to fit inside the preview, touching it on one side. */
object LayoutSizeUtils {
    fun computeWidth(previewHeight: Int, previewWidth: Int, videoHeight: Int, videoWidth: Int): Int =
        if (fitsByWidth(previewHeight, previewWidth, videoHeight, videoWidth)) previewWidth
        else (previewHeight.toLong() * videoWidth / videoHeight).toInt()

    fun computeHeight(previewHeight: Int, previewWidth: Int, videoHeight: Int, videoWidth: Int): Int =
        if (fitsByWidth(previewHeight, previewWidth, videoHeight, videoWidth)) (previewWidth.toLong() * videoHeight / videoWidth).toInt()
        else previewHeight

    /** True when the video is relatively wider than the preview, so its width fills the preview. */
    private fun fitsByWidth(previewHeight: Int, previewWidth: Int, videoHeight: Int, videoWidth: Int): Boolean =
        videoWidth.toLong() * previewHeight >= previewWidth.toLong() * videoHeight
}
