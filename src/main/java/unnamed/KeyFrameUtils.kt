package unnamed

import com.kwai.videoeditor.proto.kn.PropertyKeyFrame

/** Key frame lookups over an asset's key frames (times count from the asset's start). */
object KeyFrameUtils {
    private const val TOLERANCE = 1e-3

    /** The key frame in force at [time]: the last one at or before it, else the first; an empty one when there are none. */
    fun getKeyFrameAt(time: Double, keyFrames: List<PropertyKeyFrame>?): PropertyKeyFrame {
        val frames = keyFrames.orEmpty().sortedBy { it.timeStamp }
        return frames.lastOrNull { it.timeStamp <= time + TOLERANCE } ?: frames.firstOrNull() ?: PropertyKeyFrame()
    }
}
