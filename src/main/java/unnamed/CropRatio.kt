/*
 * Pairs a crop ratio type with two integer ids and a mutable selection flag.
 */
package unnamed

import com.kwai.videoeditor.support.crop.CropConfig

data class CropRatio(
        val ratio: CropConfig.RatioType,
        val drawableId: Int,
        val rationNameId: Int,
        var isSelected: Boolean)
