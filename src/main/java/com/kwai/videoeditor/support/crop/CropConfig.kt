/*
 * Holds the settings for one crop session: drawing sizes and colours, the crop rectangle, the
 * scale limits, the locked and cropping flags, and the report type. CropConfigBuilder mutates a
 * single CropConfig and returns that same instance from build, so builder calls made after build
 * still change the returned object. The companion builds the six ratio choices with exactly one
 * marked selected, and turns a CropInfo's ratio type into a width-to-height float.
 */
package com.kwai.videoeditor.support.crop

import android.graphics.Color
import android.graphics.RectF
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.manager.CropReporter
import unnamed.CropHandler
import unnamed.CropInfo
import unnamed.CropRatio
import unnamed.DefaultCropHandler
import unnamed.dpToPx

class CropConfig {
    val enabled: Boolean = true
    var cropping: Boolean = false
    var targetSize: Double = 0.0
    var minScale: Double = 0.0
    var locked: Boolean = false
    val mode: Int = 1
    val flagged: Boolean = true

    val strokeWidth: Float = 0.5f.dpToPx().toFloat()
    val cornerRadius: Float = 2f.dpToPx().toFloat()
    val gridStrokeWidth: Float = 0.25f.dpToPx().toFloat()
    val maskColor: Int = Color.WHITE
    val borderColor: Int = Color.parseColor("#777777")

    val duration: Long = 500L
    /**
     * setCropRect copies values into this RectF instance rather than replacing it.
     */
    val cropRect: RectF = RectF(40f, 49f.dpToPx().toFloat(), 40f, 40f)

    val showGrid: Boolean = true
    val showHandles: Boolean = true
    val showShadow: Boolean = true
    val showLabel: Boolean = true
    val showRatioList: Boolean = true

    /**
     * Starts empty; nothing in this class fills it.
     */
    val ratioItems: List<CropRatio> = ArrayList()
    /**
     * Holds the UNSET sentinel (Double.MAX_VALUE) until setSizes supplies a value.
     */
    var initialScale = UNSET
    var maxScale: Double = 1.0

    var reportType = CropReporter.Type.VIDEO

    val handler: CropHandler = DefaultCropHandler()

    enum class RatioType {
        FREE,
        RATIO_9_16,
        RATIO_3_4,
        RATIO_1_1,
        RATIO_4_3,
        RATIO_16_9,
    }

    companion object CropConfigCompanion {
        /**
         * UNSET is a mutable companion var, so reassigning it changes the sentinel for every
         * config.
         */
        var UNSET: Double = Double.MAX_VALUE
        /**
         * Always returns six entries in the order FREE, 9:16, 3:4, 1:1, 4:3, 16:9. The final flag
         * is true only for the entry whose type equals ratioType.
         */
        fun buildRatioItems(ratioType: RatioType): List<CropRatio> {
            val list = ArrayList<CropRatio>()
            list.add(CropRatio(RatioType.FREE, R.drawable.drawable_scale_origin, R.string.all_free, ratioType == RatioType.FREE))
            list.add(CropRatio(RatioType.RATIO_9_16, R.drawable.drawable_scale_9_16, R.string.editor_scle_type_916, ratioType == RatioType.RATIO_9_16))
            list.add(CropRatio(RatioType.RATIO_3_4, R.drawable.drawable_scale_3_4, R.string.editor_scle_type_34, ratioType == RatioType.RATIO_3_4))
            list.add(CropRatio(RatioType.RATIO_1_1, R.drawable.drawable_scale_1_1, R.string.editor_scle_type_11, ratioType == RatioType.RATIO_1_1))
            list.add(CropRatio(RatioType.RATIO_4_3, R.drawable.drawable_scale_4_3, R.string.editor_scle_type_43, ratioType == RatioType.RATIO_4_3))
            list.add(CropRatio(RatioType.RATIO_16_9, R.drawable.drawable_scale_16_9, R.string.editor_scle_type_169, ratioType == RatioType.RATIO_16_9))
            return list
        }

        /**
         * Returns width divided by height. FREE uses the CropInfo's own size, and each fixed type
         * returns its constant, for example 0.5625 = 9/16 and 4/3f ≈ 1.333.
         */
        fun computeRatio(cropInfo: CropInfo): Float {
            // The when has no else branch, so adding a RatioType constant will not compile until a
            // branch is added here.
            return when (cropInfo.ratioType) {
                RatioType.FREE -> (cropInfo.width / cropInfo.height)
                RatioType.RATIO_1_1 -> 1f
                RatioType.RATIO_3_4 -> 0.75f
                RatioType.RATIO_9_16 -> 0.5625f
                RatioType.RATIO_4_3 -> 4 / 3f
                RatioType.RATIO_16_9 -> 16 / 9f
            }
        }
    }

    class CropConfigBuilder {
        private val config = CropConfig()

        fun setCropping(b: Boolean): CropConfigBuilder {
            config.cropping = b
            return this
        }

        fun setLocked(b: Boolean): CropConfigBuilder {
            config.locked = b
            return this
        }

        fun setCropRect(rect: RectF): CropConfigBuilder {
            // Copies the rect's values, so later changes to the caller's RectF do not reach the
            // config.
            config.cropRect.set(rect)
            return this
        }

        /**
         * Sets all three values together; initialScale stays UNSET unless this method is called.
         */
        fun setSizes(targetSize: Double, initialScale: Double, minScale: Double): CropConfigBuilder {
            config.targetSize = targetSize
            config.initialScale = initialScale
            config.minScale = minScale
            return this
        }

        fun setMaxScale(scale: Double): CropConfigBuilder {
            config.maxScale = scale
            return this
        }

        fun setReportType(type: CropReporter.Type): CropConfigBuilder {
            config.reportType = type
            return this
        }

        fun build(): CropConfig {
            return config
        }
    }
}
