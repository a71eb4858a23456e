/*
 * Rescales subtitle and text sticker transforms in template projects whose projectVersion is below
 * 2; upgrade is the public entry and currently runs only this one step.
 */
package com.kwai.video.editorsdk2.spark.util

import com.kwai.video.editorsdk2.spark.subtitle.TextModelParser
import com.kwai.video.editorsdk2.spark.template.SparkTemplateInfo
import kotlin.math.min

object TemplateUpgrade {
    private fun scaleSubtitleAssets(info: SparkTemplateInfo) {
        if (info.sparkTemplateProject.projectVersion < 2) {
            info.sparkTemplateProject.subtitleStickerAssetModels.forEach {
                val textModel = TextModelParser.parseTextBean(it.textModel.flowerWordPath ?: "")
                // first() throws NoSuchElementException when an asset has no key frames; only this
                // first key frame is rescaled.
                val it1 = it.keyFrames.first().assetTransform
                if (textModel.drawableBackground == null) {
                    if (it.type == "sticker_type_subtitle") {
                        it1.scaleX = 100.0
                        it1.scaleY = 100.0

                        // Example: a 1080x1920 project gives min 1080, so scale becomes 100 * 1080
                        // / 720 = 150.
                        it1.scaleX =
                            it1.scaleX * min(
                                info.projectWidth,
                                info.projectHeight
                            ) / 720.0
                        it1.scaleY = it1.scaleX
                    } else if (it.type == "sticker_type_text") {
                        // 之前的逻辑是:
                        // text.scale = 字体; 百分比, 比如66
                        // 变换: scale = 100

                        // 新的逻辑是:
                        // text.scale = 字体, 但是这里预设一个720 * 1280的大小
                        // 变换: scale = 100. 因为在720 * 1280下渲染, 再放到终画布, 所以尺寸是跟着大小放缩的
                        it.textModel.scale = it1.scaleX / 100

                        it1.scaleX = 100.0
                        it1.scaleY = 100.0

                        // Unlike subtitles, this multiplier is fixed at 1080, not the project's
                        // shorter side, so every text sticker in this branch ends at 150.
                        it1.scaleX = it1.scaleX * 1080 / 720.0
                        it1.scaleY = it1.scaleX
                    }
                } else {
                    // With a drawable background the old X scale is divided by 0.6, e.g. 60
                    // becomes 100, for either sticker type.
                    it1.scaleX = it1.scaleX / 0.6f
                    // todo 如何给值还是有点问题
                    it1.scaleY = it1.scaleX
                }
            }
        }
    }

    fun upgrade(templateInfo: SparkTemplateInfo) {
        scaleSubtitleAssets(templateInfo)
    }
}
