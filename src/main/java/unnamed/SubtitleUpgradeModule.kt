/*
 * Upgrades a project's subtitle data in steps selected by its subtitleCount value, and writes
 * every result through one SubtitleProvider. prepare runs layout when the value is 2,
 * legacy-sticker conversion when it is 5, and sticker rebuilding whenever it is below 16. A
 * project at 2 or 5 therefore also gets the rebuild, always after its first step. needsUpgrade
 * uses the same below-16 test. All work runs synchronously inside prepare, and the returned
 * Observable only emits true afterward.
 */
package unnamed

import android.content.Context
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.proto.kn.SubtitleStyle
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame
import com.zone.max.R
import io.reactivex.Observable

class SubtitleUpgradeModule(private val videoProject: VideoProject) : FilterPreparer {

    companion object {
        private const val TAG = "SubtitleUpgradeModule"
    }

    private val context: Context = AppContext.getContext()
    /**
     * Receives every converted subtitle, sticker and style; all three upgrade steps write through
     * it.
     */
    private var subtitleProvider: SubtitleProvider = LegacySubtitleProvider(videoProject)

    override fun prepare(): Observable<Boolean> {
        // The three checks are independent ifs, so for 2 or 5 the first step runs before the
        // rebuild step reads subtitleAssets.
        if (videoProject.subtitleCount == 2) {
            layoutSubtitles(videoProject.subtitleAssets)
        }
        if (videoProject.subtitleCount == 5) {
            upgradeLegacySubtitles()
        }
        if (videoProject.subtitleCount < 16) {
            rebuildSubtitleStickers()
        }
        // The upgrade has already happened when prepare returns; subscribing only yields true.
        return Observable.fromCallable { true }
    }

    override fun needsUpgrade(): Boolean {
        return videoProject.subtitleCount < 16
    }

    /**
     * Removes subtitle and text stickers from the sticker list, and turns only the subtitle
     * stickers into SubtitleAssets. Text stickers are dropped without any replacement.
     */
    private fun upgradeLegacySubtitles() {
        var movedLegacySubtitles = false
        // 生成旧字幕
        val stickers = videoProject.stickers
        val newSubtitleList = mutableListOf<SubtitleAsset>()
        val newStickerList = mutableListOf<StickerEffect>()
        // 生成旧字幕样式
        val oldSubtitleStyle = SubtitleStyle().also {
            val typefaceResourceManager =
                AppContext.getInstance().singleInstanceManager.typefaceResourceManager
            it.enabled = true
            it.effectPath = ""
            it.alignment = 0
            it.fontSize = context.resources.getDimension(R.dimen.font_default).toDouble()
            it.fontColor = typefaceResourceManager.getFontColors()[0].fontColor
        }

        stickers.forEach { sticker ->
            if (sticker.name != "sticker_type_subtitle" && sticker.name != "sticker_type_text") {
                newStickerList.add(sticker)
            } else {
                movedLegacySubtitles = true
            }

            if (sticker.name == "sticker_type_subtitle") {
                try {
                    val subtitle = SubtitleAsset.create().apply {
                        id = EditorSdk2Utils.getRandomID()
                        autoLayout = true
                        // x comes from the first key frame's position, or 50.0 when that frame has
                        // no transform. A null or empty key frame list throws, and the catch skips
                        // that sticker.
                        x = sticker.keyFrames!![0].assetTransform?.position ?: 50.0
                        height = 50.0
                        text = sticker.textModel?.text ?: ""
                        enabled = sticker.textModel?.enabled ?: false
                        startTime = sticker.startTime
                        scaleValue = sticker.scale
                        rotationValue = sticker.rotation
                        alphaValue = sticker.alpha
                        duration = sticker.duration
                        styleFontSize = oldSubtitleStyle.fontSize
                        lineSpacing = oldSubtitleStyle.lineSpacing
                        alignment = oldSubtitleStyle.alignment
                        fontId = sticker.textModel?.fontId ?: "-1"
                        path = "${EditorResManager.subtitleDir}/${System.currentTimeMillis()}.png"
                    }
                    // Each converted subtitle overwrites effectPath, so the style ends up with the
                    // last converted subtitle's path.
                    oldSubtitleStyle.effectPath = subtitle.path!!
                    newSubtitleList.add(subtitle)
                } catch (ex: Throwable) {
                    Logger2.error(TAG, ex)
                }
            }
        }

        // Writes back only when at least one subtitle or text sticker was found; a sticker whose
        // conversion threw is still removed from the list.
        if (movedLegacySubtitles) {
            subtitleProvider.updateSubtitles(newSubtitleList)
            subtitleProvider.updateStickers(newStickerList)
            subtitleProvider.updateStyle(oldSubtitleStyle)
        }
    }

    /**
     * Turns each SubtitleAsset into a subtitle TextTrackItem and appends it after the existing
     * subtitleStickers. The sticker list is replaced with the result, and the subtitle list is cut
     * down to the assets whose conversion threw, so each asset ends up in one list. Nothing
     * changes when there are no subtitles.
     */
    private fun rebuildSubtitleStickers() {
        val subtitles = videoProject.subtitleAssets
        val subtitleStickers = videoProject.subtitleStickers
        val subtitleStyle = videoProject.getSubtitleStyle()

        // When the project has a subtitle style, adds a subtitle text model that carries the
        // style's flower-word path and alignment.
        if (subtitleStyle != null) {
            subtitleProvider.addTextModel(TextModelFactory.createTextModel(
                videoProject,
                "sticker_type_subtitle"
            ).apply {
                flowerWordPath = subtitleStyle.flowerWordPath
                alignment = subtitleStyle.alignment
            })
        }

        if (subtitles.isEmpty().not()) {
            val newStickers = mutableListOf<TextTrackItem>().apply {
                addAll(subtitleStickers)
            }
            val failedSubtitles = mutableListOf<SubtitleAsset>()
            subtitles.forEach {
                try {

                    val newSticker = TextTrackItem.create().apply {
                        id = EditorSdk2Utils.getRandomID()
                        stickerType = "sticker_type_subtitle"
                        startTime = it.startTime
                        it.rotationValue?.let { rotation ->
                            this.rotation = rotation
                        }
                        it.scaleValue?.let { scale ->
                            this.scale = scale
                        }
                        it.alphaValue?.let { alpha ->
                            this.alpha = alpha
                        }
                        duration = it.duration
                    }
                    // A single key frame at time 0 places the sticker at the subtitle's x.
                    val keyFrame = PropertyKeyFrame()
                    val transform = FadeCalculator.defaultTransform()
                    transform.position = it.x
                    keyFrame.assetTransform = transform
                    keyFrame.timeStamp = 0.0
                    newSticker.keyFrames = listOf(keyFrame)

                    val textModel = TextModelFactory.createTextModel(
                        videoProject, "sticker_type_subtitle"
                    ).apply {
                        text = it.text
                        flowerWordPath = it.path ?: ""
                        alignment = it.alignment
                        locked = it.pinned
                    }
                    // The text model is upgraded before the sticker applies its transform and
                    // takes the model.
                    TextTrackItemUpgrader.upgrade(textModel)
                    newSticker.applyTransform(newSticker.textMode)
                    newSticker.textModel = textModel
                    newStickers.add(newSticker)

                } catch (ex: Throwable) {
                    Logger2.error(TAG, ex)
                    // A failed asset is kept as a subtitle instead of being lost, and the loop
                    // goes on with the rest.
                    failedSubtitles.add(it)
                }
            }
            subtitleProvider.updateSubtitles(failedSubtitles)
            subtitleProvider.replaceStickers(newStickers)
        }
    }

    /**
     * Gives all unpinned subtitles one shared x, keeps the pinned ones plus the unpinned ones that
     * do not overlap in time, sets their font sizes and pivots, and then replaces the subtitle
     * list with that kept set. Unpinned subtitles that overlap are not written back.
     */
    private fun layoutSubtitles(subtitles: List<SubtitleAsset>) {
        // 首先按照pinned值分开
        val pinnedSubtitles = mutableListOf<SubtitleAsset>()
        val unPinnedSubtitles = mutableListOf<SubtitleAsset>()
        subtitles.forEach {
            if (it.pinned) {
                pinnedSubtitles.add(it)
            } else {
                unPinnedSubtitles.add(it)
            }
        }

        // 合并x坐标
        if (pinnedSubtitles.size == 0) {
            if (unPinnedSubtitles.size != 0)
                for (unPinnedSubtitle in unPinnedSubtitles) {
                    unPinnedSubtitle.x = unPinnedSubtitles[0].x
                }
        } else {
            for (unPinnedSubtitle in unPinnedSubtitles) {
                unPinnedSubtitle.x = pinnedSubtitles[0].x
            }
        }

        // 依次添加互不重叠的非锁定字幕
        val targetSubtitles = mutableListOf<SubtitleAsset>()
        targetSubtitles.addAll(pinnedSubtitles)
        // Greedy pass in list order: an unpinned subtitle is kept only if its range overlaps none
        // already kept, pinned ones included. Pinned subtitles are never checked against each
        // other, and ranges that only touch, such as 0 to 5 and 5 to 8, count as free.
        for (idx in 0 until unPinnedSubtitles.size) {
            val start = FadeCalculator.calculate(unPinnedSubtitles[idx], videoProject).start
            val end = FadeCalculator.calculate(unPinnedSubtitles[idx], videoProject).end
            var isAvailable = true
            for (subtitle in targetSubtitles) {
                val startTime = FadeCalculator.calculate(subtitle, videoProject).start
                val endTime = FadeCalculator.calculate(subtitle, videoProject).end
                if (start < endTime && end > startTime) {
                    isAvailable = false
                    break
                }
            }
            if (isAvailable) {
                targetSubtitles.add(unPinnedSubtitles[idx])
            }
        }

        val minFontSize = context.resources.getDimension(R.dimen.font_small)
        val maxFontSize = context.resources.getDimension(R.dimen.font_large)
        for (subtitle in targetSubtitles) {
            // 根据字幕大小设置字体大小
            var targetFontSize = subtitle.baseSize * subtitle.scale / 100
            targetFontSize = targetFontSize.coerceAtMost(maxFontSize.toDouble())
            targetFontSize = targetFontSize.coerceAtLeast(minFontSize.toDouble())
            subtitle.fontSize = targetFontSize.toFloat()
            // 设置锚点
            subtitle.pivotX = 100.0
            subtitle.pivotY = 100.0
        }

        subtitleProvider.updateSubtitles(targetSubtitles)
    }
}
