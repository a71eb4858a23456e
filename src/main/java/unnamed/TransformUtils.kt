package unnamed

import android.graphics.PointF
import com.kwai.videoeditor.proto.kn.AssetTransform

object TransformUtils {
    /** Where a transform puts an asset's centre, in the units of [frameCenter] (the frame's centre): its position is in percent of the frame. */
    @JvmStatic
    fun applyTransform(frameCenter: PointF, transform: AssetTransform): PointF =
        PointF((frameCenter.x * 2 * transform.positionX / 100).toFloat(), (frameCenter.y * 2 * transform.positionY / 100).toFloat())
}
