/*
 * Builds, from string resources, the list of picture adjustments that a dialog shows, giving each
 * one a numeric type, a display name and a slider range.
 */
package com.kwai.videoeditor.mvpModel.entity.adjustment

import com.kwai.videoeditor.R
import unnamed.AppContext

/** The picture adjustments the dialog lists, in order; each read gives fresh entries at 0. */
object PictureAdjustmentConfig {
    val pictureAdjustmentConfig: List<PictureAdjustmentEntity>
        get() {
            // The context is fetched again on every read, so the names come from the string
            // resources in effect at the moment of that read.
            val context = AppContext.getContext()
            // Types run from 1 to 13 in list order. Four adjustments (sharpness, grain, vignette
            // and fade) range from 0 to 100, and the other nine range from -100 to 100. The
            // default value of 0 therefore sits in the middle of the nine two-sided sliders and at
            // the minimum of the four one-sided ones.
            return listOf(
                PictureAdjustmentEntity(1, context.getString(R.string.picture_adjust_brightness), -100f, 100f),
                PictureAdjustmentEntity(2, context.getString(R.string.picture_adjust_contrast), -100f, 100f),
                PictureAdjustmentEntity(3, context.getString(R.string.picture_adjust_saturation), -100f, 100f),
                PictureAdjustmentEntity(4, context.getString(R.string.picture_adjust_sharpness), 0f, 100f),
                PictureAdjustmentEntity(5, context.getString(R.string.picture_adjust_vibrance), -100f, 100f),
                PictureAdjustmentEntity(6, context.getString(R.string.picture_adjust_hue), -100f, 100f),
                PictureAdjustmentEntity(7, context.getString(R.string.picture_adjust_temperature), -100f, 100f),
                PictureAdjustmentEntity(8, context.getString(R.string.picture_adjust_tint), -100f, 100f),
                PictureAdjustmentEntity(9, context.getString(R.string.picture_adjust_shadow), -100f, 100f),
                PictureAdjustmentEntity(10, context.getString(R.string.picture_adjust_highlight), -100f, 100f),
                PictureAdjustmentEntity(11, context.getString(R.string.picture_adjust_grain), 0f, 100f),
                PictureAdjustmentEntity(12, context.getString(R.string.picture_adjust_vignette), 0f, 100f),
                PictureAdjustmentEntity(13, context.getString(R.string.picture_adjust_fade), 0f, 100f)
            )
        }
}
