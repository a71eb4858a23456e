/*
 * Turns a lottie cover's config.json into a CoverConfig, checks it, and uses it to find the
 * animation file and to fill the title text layers. A caller parses first, then sets coverPath to
 * the directory the config came from, since resolveLottieFile needs it. applyConfig then writes
 * the model's titles into the named layers through lottie's TextDelegate.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import com.airbnb.lottie.TextDelegate
import com.google.gson.Gson
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import com.kwai.videoeditor.proto.kn.VideoCoverStickerModel
import java.io.File

/**
 * Reads a lottie cover's config.json: the animation file, and the text layers that show the main
 * title and the subtitle.
 */
class LottieCoverConfigParser {

    class CoverConfig(var lottieFile: String?, var textLayers: List<String>?) {
        /**
         * This is the directory that holds the cover's files. resolveLottieFile returns null while
         * it is unset.
         */
        var coverPath: File? = null
    }

    fun parseConfig(configJson: File): CoverConfig? =
        Gson().fromJson(configJson.readText(), CoverConfig::class.java)

    fun isConfigValid(config: CoverConfig, coverBean: CoverResourceBean): Boolean =
        !config.lottieFile.isNullOrEmpty() && coverBean.id != null

    fun resolveLottieFile(config: CoverConfig, model: VideoCoverStickerModel): File? {
        val dir = config.coverPath ?: return null
        val name = config.lottieFile ?: return null
        // This yields null when the named path does not exist or is a directory.
        return File(dir, name).takeIf { it.isFile }
    }

    fun applyConfig(config: CoverConfig, textDelegate: TextDelegate, model: VideoCoverStickerModel) {
        val layers = config.textLayers ?: return
        // The first layer name gets the main title and the second gets the subtitle. Missing
        // layers are skipped, and null titles are written as empty text.
        layers.getOrNull(0)?.let { textDelegate.setText(it, model.mainTitle ?: "") }
        layers.getOrNull(1)?.let { textDelegate.setText(it, model.subTitle ?: "") }
    }
}
