package unnamed

import com.kwai.videoeditor.proto.kn.AssetTransform

/** A template clip the user may replace: its place on the timeline, its size and file, and how the replacement is framed. */
class ReplaceableAssetInfo(val id: Long, val startTime: Double, val duration: Double, val width: Int, val height: Int, val path: String) {
    /** Replaceable assets are listed in timeline order. */
    val sortKey: Double
        get() = startTime
    var transform: AssetTransform? = null
    var cropX = 0.0
    var cropY = 0.0
}
