package unnamed

import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.proto.kn.AssetTransform
import com.kwai.videoeditor.proto.kn.CropOptions
import com.kwai.videoeditor.support.crop.CropConfig
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The crop chosen for a clip or photo: its ratio, the cropped size in source pixels (clippedWidth,
 * clippedHeight) and how the source sits under the crop frame, in the SDK's transform units
 * (position in percent of the frame, scale in percent, rotation in degrees).
 */
data class CropInfo(
    var ratioType: CropConfig.RatioType = CropConfig.RatioType.FREE,
    var clippedWidth: Float = 0f,
    var clippedHeight: Float = 0f,
    var positionX: Float = 50f,
    var positionY: Float = 50f,
    var scaleX: Float = 100f,
    var scaleY: Float = 100f,
    var rotate: Float = 0f,
    var shortcutRotate: Float = 0f,
    var flipX: Boolean = false,
    var flipY: Boolean = false
) {
    val width: Float
        get() = clippedWidth

    val height: Float
        get() = clippedHeight

    fun toAssetTransform(): EditorSdk2.AssetTransform = EditorSdk2.AssetTransform().also {
        it.positionX = positionX.toDouble()
        it.positionY = positionY.toDouble()
        it.scaleX = scaleX.toDouble()
        it.scaleY = scaleY.toDouble()
        it.rotate = (rotate + shortcutRotate).toDouble()
        it.flipX = flipX
        it.flipY = flipY
        it.opacity = 1.0
    }

    /**
     * The clip's saved crop. Its transform holds the SDK transform by field number:
     * 1 positionX, 2 positionY, 3 scaleX, 4 scaleY, 5 rotate, 9 flipX (1.0 when flipped), 10 flipY.
     */
    fun toCropOptions(): CropOptions = CropOptions(
        cropX = clippedWidth.toDouble(),
        cropY = clippedHeight.toDouble(),
        transform = AssetTransform(
            position = positionX.toDouble(),
            scale = positionY.toDouble(),
            rotation = scaleX.toDouble(),
            anchor = scaleY.toDouble(),
            crop = (rotate + shortcutRotate).toDouble(),
            opacity = if (flipX) 1.0 else 0.0,
            uniformScaleEnabled = flipY
        )
    )

    companion object {
        private val changes = PublishSubject.create<CropInfo>()

        /** Publishes the crop the block returns to every observer. */
        fun update(block: () -> CropInfo) {
            changes.onNext(block())
        }

        fun observe(): Observable<CropInfo> = changes

        /** Reads a clip's saved crop back; see [toCropOptions]. The quarter turns go to shortcutRotate. */
        fun fromCropOptions(options: CropOptions, width: Float, height: Float): CropInfo {
            val transform = options.transform ?: AssetTransform(position = 50.0, scale = 50.0, rotation = 100.0, anchor = 100.0)
            val degree = transform.crop.toFloat()
            val quarterTurns = Math.round(degree / 90f) * 90f
            val info = CropInfo(
                clippedWidth = if (options.cropX > 0) options.cropX.toFloat() else width,
                clippedHeight = if (options.cropY > 0) options.cropY.toFloat() else height,
                positionX = transform.position.toFloat(),
                positionY = transform.scale.toFloat(),
                scaleX = transform.rotation.toFloat(),
                scaleY = transform.anchor.toFloat(),
                rotate = degree - quarterTurns,
                shortcutRotate = quarterTurns,
                flipX = transform.opacity != 0.0,
                flipY = transform.uniformScaleEnabled
            )
            val ratio = info.clippedWidth / info.clippedHeight
            info.ratioType = CropConfig.RatioType.values().firstOrNull {
                it != CropConfig.RatioType.FREE &&
                    Math.abs(CropConfig.computeRatio(CropInfo(it, info.clippedWidth, info.clippedHeight)) - ratio) < 0.001f
            } ?: CropConfig.RatioType.FREE
            return info
        }
    }
}
