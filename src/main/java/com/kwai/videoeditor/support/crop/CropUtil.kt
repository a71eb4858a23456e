/*
 * Converts between PlayerTrackType integer crop codes and CropConfig.RatioType in both directions,
 * and swaps a ratio between portrait and landscape. The two conversions are stored as
 * function-typed vals, so callers invoke them like functions. Any unrecognised integer code maps
 * to FREE.
 */
package com.kwai.videoeditor.support.crop

import unnamed.PlayerTrackType

object CropUtil {

    /**
     * Any code outside the six known constants falls back to FREE, so invalid input never throws.
     */
    val getCropType: (Int) -> CropConfig.RatioType = { cropType ->
        when (cropType) {
            PlayerTrackType.cropTypeFree -> CropConfig.RatioType.FREE
            PlayerTrackType.cropType1x1 -> CropConfig.RatioType.RATIO_1_1
            PlayerTrackType.cropType16x9 -> CropConfig.RatioType.RATIO_16_9
            PlayerTrackType.cropType9x16 -> CropConfig.RatioType.RATIO_9_16
            PlayerTrackType.cropType3x4 -> CropConfig.RatioType.RATIO_3_4
            PlayerTrackType.cropType4x3 -> CropConfig.RatioType.RATIO_4_3
            else -> CropConfig.RatioType.FREE
        }
    }

    val getVideoProjectCropType: (CropConfig.RatioType) -> Int = { ratio ->
        when (ratio) {
            CropConfig.RatioType.FREE -> PlayerTrackType.cropTypeFree
            CropConfig.RatioType.RATIO_1_1 -> PlayerTrackType.cropType1x1
            CropConfig.RatioType.RATIO_16_9 -> PlayerTrackType.cropType16x9
            CropConfig.RatioType.RATIO_9_16 -> PlayerTrackType.cropType9x16
            CropConfig.RatioType.RATIO_3_4 -> PlayerTrackType.cropType3x4
            CropConfig.RatioType.RATIO_4_3 -> PlayerTrackType.cropType4x3
            else -> PlayerTrackType.cropTypeFree
        }
    }

    /**
     * Swaps each portrait ratio with its landscape counterpart, for example 9:16 with 16:9. FREE
     * and 1:1 are returned unchanged.
     */
    fun flipOrientation(ratio: CropConfig.RatioType): CropConfig.RatioType {
        return when (ratio) {
            CropConfig.RatioType.RATIO_9_16 -> CropConfig.RatioType.RATIO_16_9
            CropConfig.RatioType.RATIO_3_4 -> CropConfig.RatioType.RATIO_4_3
            CropConfig.RatioType.RATIO_16_9 -> CropConfig.RatioType.RATIO_9_16
            CropConfig.RatioType.RATIO_4_3 -> CropConfig.RatioType.RATIO_3_4
            else -> ratio
        }
    }

}
