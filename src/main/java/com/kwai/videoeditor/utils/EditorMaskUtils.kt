package com.kwai.videoeditor.utils

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.proto.kn.AssetTransform
import com.kwai.videoeditor.proto.kn.MaskOption
import com.kwai.videoeditor.proto.kn.MaskType
import io.reactivex.disposables.CompositeDisposable
import unnamed.MaskOperationView
import unnamed.TransformUtils

/**
 * Places a clip's mask over the preview and back. A mask's transform is kept against the asset:
 * its position is its centre's offset from the asset's centre and its scale its size, both in
 * percent of the asset's size on the preview; its rotation is in degrees. [scale] is the preview's
 * pixels per asset pixel, in percent; asset centres are in project pixels.
 */
object EditorMaskUtils {
    /** The size in preview pixels a new mask of the type starts with: a band across for lines, a square for shapes. */
    @JvmStatic
    fun computeStartPoint(type: Int, container: View, assetCenter: PointF, scale: Float): PointF {
        val side = minOf(container.width, container.height) / 2f
        return when (MaskType.fromValue(type)) {
            MaskType.LINE, MaskType.PARALLEL -> PointF(container.width.toFloat(), side)
            else -> PointF(side, side)
        }
    }

    /** The asset's size in preview pixels: the frame it fills. */
    @JvmStatic
    fun computeEndPoint(type: Int, container: View, assetCenter: PointF, scale: Float): PointF =
        PointF(container.width.toFloat(), container.height.toFloat())

    /** The mask's placement in the container for its option, turned with the asset by [rotation] degrees. */
    @JvmStatic
    fun createMaskOperation(trackType: TrackType, container: View, preview: View, option: MaskOption, assetCenter: PointF,
                            scale: Float, rotation: Int): MaskOperationView.Property {
        val transform = option.transform ?: AssetTransform()
        val center = toContainer(container, preview, assetCenter, scale)
        return MaskOperationView.Property(
            (center.x + transform.positionX / 100 * container.width).toFloat(),
            (center.y + transform.positionY / 100 * container.height).toFloat(),
            (transform.scaleX / 100 * container.width).toFloat(),
            (transform.scaleY / 100 * container.height).toFloat(),
            (transform.rotation + rotation).toFloat())
    }

    /** Shows the mask's outline in the container; it redraws on every change until [disposables] is cleared. */
    @JvmStatic
    fun showMaskPopupOperation(disposables: CompositeDisposable, container: ViewGroup, preview: View, trackType: TrackType,
                               assetCenter: PointF, scale: Float, option: MaskOption, rotation: Int) {
        val view = MaskOperationView(container.context, option.type)
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        disposables.add(MaskOperationView.observeChanges().subscribe { view.invalidate() })
        val property = createMaskOperation(trackType, container, preview, option, assetCenter, scale, rotation)
        property.setFromUser(false)
        MaskOperationView.setCurrentProvider { property }
    }

    /** Writes the outline's placement into the option's transform; the rotation still holds the asset's own turn. */
    @JvmStatic
    fun applyMaskTransform(property: MaskOperationView.Property, scale: Float, assetTransform: AssetTransform, frameCenter: PointF,
                           container: View, preview: View, option: MaskOption) {
        val center = toContainer(container, preview, TransformUtils.applyTransform(frameCenter, assetTransform), scale)
        val transform = option.transform ?: AssetTransform().also { option.transform = it }
        if (container.width <= 0 || container.height <= 0) {
            return
        }
        transform.positionX = (property.centerX - center.x) * 100.0 / container.width
        transform.positionY = (property.centerY - center.y) * 100.0 / container.height
        transform.setScaleX(property.width * 100.0 / container.width)
        transform.rotation = property.rotation.toDouble()
    }

    private fun toContainer(container: View, preview: View, assetCenter: PointF, scale: Float): PointF =
        PointF((container.width - preview.width) / 2f + assetCenter.x * scale / 100,
            (container.height - preview.height) / 2f + assetCenter.y * scale / 100)
}
