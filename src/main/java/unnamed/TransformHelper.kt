package unnamed

import com.kwai.videoeditor.proto.kn.AssetTransform

object TransformHelper {
    /** A clip placed as it comes: centred, at full size, not turned, opaque. */
    fun defaultTransform(): AssetTransform = AssetTransform(opacity = 100.0).apply {
        positionX = 50.0
        positionY = 50.0
        scaleX = 100.0
        scaleY = 100.0
    }
}
